package com.adhancr;

import android.app.Activity;

/**
 * Stand-in for the Adhancr SDK, with only the members the plug-in calls. Once initialised it always
 * has an interstitial and a video to show, except while paused, until it is destroyed.
 */
public class Adhancr {

	private static volatile boolean initialised;
	private static volatile boolean paused;

	public static void init(Activity activity, String appId) {
		initialised = true;
	}

	public static boolean canShowInterstitial() {
		return initialised && !paused;
	}

	public static void showInterstitial() {
	}

	public static boolean canShowVideo() {
		return initialised && !paused;
	}

	public static void showVideo() {
	}

	public static void onPause() {
		paused = true;
	}

	public static void onResume() {
		paused = false;
	}

	public static void destroy() {
		initialised = false;
	}
}
