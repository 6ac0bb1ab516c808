package com.inmobi.commons;

import android.app.Activity;

/**
 * Stand-in for the InMobi SDK's set-up class, with only the members the plug-in calls.
 */
public class InMobi {

	public enum LOG_LEVEL { VERBOSE }

	/**
	 * Does nothing in this stub; the real InMobi call sets the SDK up for that property id.
	 */
	public static void initialize(Activity activity, String propertyId) {
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
