package com.google.ads;

/**
 * Stand-in for the AdMob SDK's AdSize, which cannot be had here: the banner's height in dp.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
