package com.google.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest, which cannot be had here.
 */
public class AdRequest {
	boolean testing;

	public enum ErrorCode {
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
