// Stand-in for the AdMob SDK's banner (ad services are not rebuilt here): a plain grey View of the
// banner's size; nothing is fetched or shown.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float scale = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * scale + 0.5f), (int) (size.height * scale + 0.5f)));
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * loadAd fetches nothing in this stub, unlike AdMob, where it requests a banner ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
