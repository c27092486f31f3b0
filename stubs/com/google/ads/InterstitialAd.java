// Stand-in for the AdMob SDK's interstitial (ad services are not rebuilt here): never receives an ad.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * isReady is always false in this stub, unlike AdMob, where it turns true once an ad is
	 * received.
	 */
	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
