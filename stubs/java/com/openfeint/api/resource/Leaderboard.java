package com.openfeint.api.resource;

/**
 * Stand-in for the OpenFeint SDK's Leaderboard, whose service is gone.
 */
public class Leaderboard {
	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}
}
