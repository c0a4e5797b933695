package com.openfeint.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OpenFeint SDK, whose service is gone: initialize only logs the settings it got.
 */
public class OpenFeint {
	public static final String TAG = "OpenFeint";

	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		Log.d(TAG, "initialize(" + settings.name + ", " + settings.id + ")");
	}
}
