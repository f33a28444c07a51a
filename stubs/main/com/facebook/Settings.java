/*
 * Stand-in for the Facebook SDK 3 Settings: the SDK-wide switch the project sets, which the
 * stand-in Session hands to its sign-in activity.
 */
package com.facebook;

public final class Settings {
	private static volatile boolean platformCompatibilityEnabled = false;

	public static void setPlatformCompatibilityEnabled(boolean platformCompatibilityEnabled) {
		Settings.platformCompatibilityEnabled = platformCompatibilityEnabled;
	}

	static boolean getPlatformCompatibilityEnabled() {
		return platformCompatibilityEnabled;
	}
}
