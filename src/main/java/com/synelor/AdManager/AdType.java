/*
 * Content types of an ad order; Html is the only one.
 */
package com.synelor.AdManager;

public enum AdType {
	Html
}
