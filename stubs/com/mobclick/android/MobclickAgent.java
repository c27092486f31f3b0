// Stand-in for the analytics agent (analytics services are not rebuilt here): records nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Records nothing in this stub, unlike the real agent, which logs a session here.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
