/*
 * Callbacks through which AdService tells the host about registration results and about
 * interstitial and video readiness and closing.
 */
package com.brasatec.unity.ads;

public interface AdServiceListener {
	public void onRegisteredForAds();
	public void onFailedToRegisterForAds(String message);
	public void onInterstitialAdReady();
	public void onInterstitialAdClosed();
	public void onVideoAdReady();
	public void onVideoAdClosed();
	public String toString();
}
