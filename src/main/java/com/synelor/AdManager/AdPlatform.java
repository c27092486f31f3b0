/*
 * Ad platforms that an AdOrder can name in its adPlatform field.
 */
package com.synelor.AdManager;

public enum AdPlatform {
	Admob, InMob, Dfp, Home
}
