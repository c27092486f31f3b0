/*
 * Places in the app where an ad can appear, named by AdOrder.adSite.
 */
package com.synelor.AdManager;

public enum AdSite {
	Gallery, Quit
}
