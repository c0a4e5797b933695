package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

/**
 * Stand-in for the OpenFeint SDK's Dashboard, whose service is gone: openLeaderboard only logs.
 */
public class Dashboard {
	public static void openLeaderboard(String id) {
		Log.d(OpenFeint.TAG, "openLeaderboard(" + id + ")");
	}
}
