// Stand-in for the InMobi SDK's banner (ad services are not rebuilt here): a plain grey View; nothing
// is fetched or shown.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class IMAdView extends View {
	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setRefreshInterval(int seconds) {
	}

	/**
	 * loadNewAd fetches nothing in this stub, unlike InMobi, where it requests a banner ad.
	 */
	public void loadNewAd() {
	}

	public void setIMAdRequest(IMAdRequest request) {
	}
}
