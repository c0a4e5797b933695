package com.openfeint.api;

/**
 * Stand-in for the OpenFeint SDK's OpenFeintSettings, whose service is gone: it keeps the name and
 * the app id that initialize logs.
 */
public class OpenFeintSettings {
	final String name;
	final String id;

	public OpenFeintSettings(String name, String key, String secret, String id) {
		this.name = name;
		this.id = id;
	}
}
