package com.google.ads;

/**
 * Stand-in for the AdMob SDK's Ad, which cannot be had here: the ad that AdListener's callbacks name.
 */
public interface Ad {
}
