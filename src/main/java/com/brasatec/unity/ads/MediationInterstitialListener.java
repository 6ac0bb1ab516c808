/*
 * Events an interstitial adapter raises, each naming the adapter so one listener can serve
 * several. Error arguments from the adapters are AdService ERROR_CODE values, except that the
 * Dummy forwarder passes unmatched codes through unchanged.
 */
package com.brasatec.unity.ads;

public interface MediationInterstitialListener {

	void onInterstitialLoaded(MediationInterstitialAdapter adapter);
	void onInterstitialFailedToLoad(MediationInterstitialAdapter adapter, int error);
	void onInterstitialShowing(MediationInterstitialAdapter adapter);
	void onInterstitialFailedToShow(MediationInterstitialAdapter adapter, int error);
	void onInterstitialLeftApplication(MediationInterstitialAdapter adapter);
    void onInterstitialClosed(MediationInterstitialAdapter adapter);
	void onInterstitialClicked(MediationInterstitialAdapter adapter);
}
