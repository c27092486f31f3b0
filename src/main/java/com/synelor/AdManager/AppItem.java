/*
 * Serializable entry in an ad order's app list: image URL, file name, package name and target URL.
 */
package com.synelor.AdManager;

import java.io.Serializable;

public class AppItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String AppImageUrl;
	public String FileName;
	public String PackageName;
	public String TargetUrl;
}
