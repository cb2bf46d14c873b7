/*
 * Stand-in for the AdMob banner size; part of the no-ads AdView stand-in.
 */
package com.google.ads;

public class AdSize {
	/**
	 * Has no width or height, unlike AdMob's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
