package com.brasatec.unity.ads;

/**
 * Notifications from AdAgent. onFailedToConfigureAdAgent gets AdService.ERROR_CODE_ENGAGE_ERROR
 * when Engage gave no ad provider and AdService.ERROR_CODE_MEDIATION_ADAPTER when no adapter exists
 * for one ad type.
 */
public interface AdAgentListener {

	/**
	 * Triggered when the AdAgent has been successfully configured.
	 * 
	 * @param adAgent
	 */
	void onConfiguredAdAgent(AdAgent adAgent);

	/**
	 * Triggered if the AdAgent could not be configured.
	 * 
	 * @param adAgent
	 * @param error
	 */
	void onFailedToConfigureAdAgent(AdAgent adAgent, int error);

	/**
	 * Triggered if an interstitial is ready to be shown.
	 */
	void onInterstitialAdReady();
	
	/**
	 * Triggered when an interstitial ad is closed.
	 */
	void onInterstitialAdClosed();

	/**
	 * Triggered if a video is ready to be shown.
	 */
	void onVideoAdReady();
	
	/**
	 * Triggered when a video ad is closed.
	 */
	void onVideoAdClosed();
	
}
