/*
 * Sizes that an AdOrder can ask for: a banner or the full screen.
 */
package com.synelor.AdManager;

public enum AdSize {
	Banner, FullScreen
}
