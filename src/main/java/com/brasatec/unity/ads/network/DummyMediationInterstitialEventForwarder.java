/*
 * Adapts DummyInterstitial events to the mediation listener, tagging each with the DummyAdapter
 * that made the request.
 */
package com.brasatec.unity.ads.network;

import com.brasatec.unity.ads.AdService;
import com.brasatec.unity.ads.MediationInterstitialListener;

public class DummyMediationInterstitialEventForwarder extends DummyListener {

    private DummyAdapter adapter;
	private MediationInterstitialListener mediationListener;

    public DummyMediationInterstitialEventForwarder(MediationInterstitialListener listener,
            DummyAdapter adapter) {
		mediationListener = listener;
        this.adapter = adapter;
	}

	@Override
	public void onAdReady() {
		mediationListener.onInterstitialLoaded(adapter);
	}

	/**
	 * Code 1 is forwarded as ERROR_CODE_INVALID_REQUEST; any other code is passed on unchanged.
	 */
	@Override
	public void onAdFailed(int error) {
		switch (error) {
		case 1:
			mediationListener.onInterstitialFailedToLoad(adapter, AdService.ERROR_CODE_INVALID_REQUEST);
			break;
		default:
			mediationListener.onInterstitialFailedToLoad(adapter, error);
		}
	}

	@Override
	public void onAdClosed() {
		mediationListener.onInterstitialClosed(adapter);
	}
}
