package com.galmeto.meshow;

/** What the Android build would generate: a release build. */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
