/*
 * Wraps an ad agent for a host activity. init packs user, session and device fields into one JSON
 * object, gives it to both an engage service and a collect service, builds the agent from them and
 * listens to it. Agent callbacks are relayed to the AdServiceListener. The two ready callbacks
 * also set flags that the show methods clear.
 */
package com.brasatec.unity.ads;

import android.app.Activity;
import android.util.Log;

import com.brasatec.android.net.CollectService;
import com.brasatec.android.net.EngageService;
import com.brasatec.unity.PluginUtils;

import org.json.JSONObject;

public class AdService implements AdAgentListener {

	private static final String TAG = "[DDSDK Android]";

	/**
	 * Shared with the mediation adapters, which report failures with these values.
	 */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_ENGAGE_ERROR = 3;
	public static final int ERROR_CODE_MEDIATION_ADAPTER = 4;
	public static final int ERROR_CODE_NO_FILL = 5;

	private AdServiceListener listener;
	private Activity activity;
	private AdAgent agent;

	/**
	 * Set by the agent's ready callbacks and cleared after every show call, whether or not the
	 * show worked.
	 */
	private boolean isInterstitialReady;
	private boolean isVideoReady;

	public AdService(Activity unityPlayerActivity, AdServiceListener listener) {
		this.activity = unityPlayerActivity;
		this.listener = listener;
	}

	/**
	 * A failure anywhere in building the parameters, services or agent is logged and reported
	 * through onFailedToRegisterForAds instead of being thrown.
	 */
	public void init(String adDecisionPoint, String engageURL, String collectURL, String sdkKey, String secret,
			String userId, String sessionId, String version, String clientVersion, String platform,
			String timezoneOffset, String deviceManufacturer, String deviceOSVersion) {
		Log.i(TAG, "Building AdService version " + PluginUtils.VERSION);

		try {
			JSONObject parameters = new JSONObject()
			.put("userID", userId)
			.put("sessionID", sessionId)
			.put("version", version)
			.put("sdkVersion", clientVersion)
			.put("platform", platform)
			.put("timezoneOffset", timezoneOffset)
			.put("manufacturer", deviceManufacturer)
			.put("operatingSystemVersion", deviceOSVersion);

			EngageService engageService =
				new EngageService(activity, engageURL, sdkKey, secret, parameters);
			CollectService collectService =
				new CollectService(activity, collectURL, sdkKey, secret, parameters);

			agent = new AdAgent(activity, engageService, collectService);
			// Attached before init, so any callback raised during init already reaches this
			// service.
			agent.setListener(this);
			agent.init(adDecisionPoint, null);
		} catch (Exception e) {
			Log.e(TAG, "Failed to initialise AdService.", e);
			listener.onFailedToRegisterForAds("Failed to initialise the AdService");
		}
	}

	public boolean isInterstitialAdReady() {
		return isInterstitialReady;
	}

	/**
	 * Does not check isInterstitialReady; an exception from the agent, including a missing agent,
	 * is only logged.
	 */
	public void showInterstitialAd() {
		try {
			agent.showInterstitial();
		} catch (Exception e) {
			Log.e(TAG, "Problem showing interstitial ad", e);
		}
		isInterstitialReady = false;
	}

	public boolean isVideoAdReady() {
		return isVideoReady;
	}

	public void showVideoAd() {
		try {
			agent.showVideo();
		} catch (Exception e) {
			Log.e(TAG, "Problem showing video ad", e);
		}
		isVideoReady = false;
	}

	/**
	 * agent stays null until init gets as far as building it, so lifecycle calls before then do
	 * nothing.
	 */
	public void onPause() {
		if (agent !=  null) {
			agent.onPause();
		}
	}

	public void onResume() {
		if (agent !=  null) {
			agent.onResume();
		}
	}

	public void onDestroy() {
		if (agent != null) {
			agent.onDestroy();
		}
	}

	@Override
	public void onConfiguredAdAgent(AdAgent adAgent) {
		listener.onRegisteredForAds();
	}

	/**
	 * Example: ERROR_CODE_NO_FILL (5) becomes "No ad available"; a code outside 1 to 5 reaches the
	 * listener with no message text.
	 */
	@Override
	public void onFailedToConfigureAdAgent(AdAgent adAgent, int errorCode) {
		String message = "";
		switch (errorCode) {
			case ERROR_CODE_INVALID_REQUEST:
				message = "Invalid engage request";
				break;
			case ERROR_CODE_NETWORK_ERROR:
				message = "Network error";
				break;
			case ERROR_CODE_ENGAGE_ERROR:
				message = "Missing 'adProvider' game parameter";
				break;
			case ERROR_CODE_MEDIATION_ADAPTER:
				message = "Failed to build ad provider";
				break;
			case ERROR_CODE_NO_FILL:
				message = "No ad available";
				break;
		}
		listener.onFailedToRegisterForAds(message);
	}

	@Override
	public void onInterstitialAdReady() {
		isInterstitialReady = true;
		listener.onInterstitialAdReady();
	}

	@Override
	public void onInterstitialAdClosed() {
		listener.onInterstitialAdClosed();
	}

	@Override
	public void onVideoAdReady() {
		isVideoReady = true;
		listener.onVideoAdReady();
	}

	@Override
	public void onVideoAdClosed() {
		listener.onVideoAdClosed();
	}
}
