package com.openfeint.api;

/**
 * Stand-in for the OpenFeint SDK's OpenFeintDelegate, whose service is gone.
 */
public abstract class OpenFeintDelegate {
}
