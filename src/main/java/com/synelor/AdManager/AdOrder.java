/*
 * Serializable record of one ad order: the site it fills, its platform, size, type, id, HTML and
 * app list.
 */
package com.synelor.AdManager;

import java.io.Serializable;
import java.util.List;

public class AdOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public AdSite adSite;
	public AdPlatform adPlatform;
	public AdSize adSize;
	public AdType adType;
	public String adId;
	public String adHtml;
	public List<AppItem> appList;
}
