/*
 * Guards the one Adhancr.init of the process with a static flag, so each ad adapter may call
 * initialise as often as it likes.
 */
package com.brasatec.unity.ads.network;

import android.app.Activity;
import android.util.Log;

import com.adhancr.Adhancr;
import com.brasatec.unity.PluginUtils;

import org.json.JSONObject;

/**
 * Initialises Adhancr once for both ad types, with the app id from the Engage parameters.
 */
public class AdhancrHelper {

	private static final String APP_ID_KEY = "adAdhancrAppId";

	/**
	 * Set only after Adhancr.init returns and never cleared here, so it lasts as long as the
	 * process does.
	 */
	private static boolean initialised = false;

	/**
	 * A missing app id leaves Adhancr uninitialised, so no ad is reported loaded.
	 */
	public static void initialise(Activity unityPlayer, JSONObject parameters) {
		if (initialised) {
			return;
		}

		String appId = parameters.optString(APP_ID_KEY);
		// optString gives an empty string for an absent key, so the flag stays false and a later
		// call with an id can still initialise.
		if (appId.length() == 0) {
			Log.d(PluginUtils.LOGTAG, "Missing '" + APP_ID_KEY + "' game parameter for Adhancr");
			return;
		}

		Log.d(PluginUtils.LOGTAG, "Initialising Adhancr with app id " + appId);
		Adhancr.init(unityPlayer, appId);
		initialised = true;
	}
}
