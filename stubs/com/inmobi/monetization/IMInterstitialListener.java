/*
 * Declares the callbacks an InMobi interstitial reports to its listener.
 */
package com.inmobi.monetization;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK's interstitial callbacks.
 */
public interface IMInterstitialListener {
	void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode);
	void onInterstitialLoaded(IMInterstitial ad);
	void onShowInterstitialScreen(IMInterstitial ad);
	void onDismissInterstitialScreen(IMInterstitial ad);
	void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);
	void onLeaveApplication(IMInterstitial ad);
}
