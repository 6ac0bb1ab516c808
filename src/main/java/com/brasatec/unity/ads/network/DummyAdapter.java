/*
 * Interstitial adapter backed by a DummyInterstitial. Each request builds a new one, configures it
 * from the request parameters and routes its events to the mediation listener through a forwarder.
 */
package com.brasatec.unity.ads.network;

import android.app.Activity;

import com.brasatec.unity.ads.AdService;
import com.brasatec.unity.ads.MediationInterstitialAdapter;
import com.brasatec.unity.ads.MediationInterstitialListener;

import org.json.JSONObject;

public class DummyAdapter extends MediationInterstitialAdapter {

    private DummyInterstitial dummyInterstitial;
	private MediationInterstitialListener listener;

	@Override
	public void requestInterstitialAd(Activity unityPlayer,
	        MediationInterstitialListener listener,
            JSONObject parameters) {

		this.listener = listener;
		this.dummyInterstitial = new DummyInterstitial(unityPlayer);

		// Without parameters the load fails at once with ERROR_CODE_INVALID_REQUEST, and loadAd is
		// never called.
		if (parameters == null) {
			listener.onInterstitialFailedToLoad(this, AdService.ERROR_CODE_INVALID_REQUEST);
		} else {
			// optInt yields 0 when "q" or "p" is absent or not numeric.
			dummyInterstitial.setQ(parameters.optInt("q"));
			dummyInterstitial.setP(parameters.optInt("p"));

			DummyMediationInterstitialEventForwarder forwarder =
			        new DummyMediationInterstitialEventForwarder(listener, this);
			dummyInterstitial.setListener(forwarder);

			dummyInterstitial.loadAd("request");
		}
	}

	/**
	 * Does nothing until a request has run. Otherwise it reports showing right after show(), not
	 * from an event of the interstitial.
	 */
	@Override
	public void showInterstitialAd() {
		if (dummyInterstitial != null) {
			dummyInterstitial.show();
			listener.onInterstitialShowing(this);
		}
	}

	@Override
	public String getProviderString() {
		return "Dummy";
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		if (dummyInterstitial != null) {
			dummyInterstitial.destroy();
		}
	}
}
