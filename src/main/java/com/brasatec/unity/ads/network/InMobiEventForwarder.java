/*
 * Translates InMobi interstitial events into mediation listener calls, passing the InMobiAdapter
 * that created it instead of the SDK's ad object.
 */
package com.brasatec.unity.ads.network;

import android.util.Log;

import com.brasatec.unity.PluginUtils;
import com.brasatec.unity.ads.AdService;
import com.brasatec.unity.ads.MediationInterstitialListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class InMobiEventForwarder implements IMInterstitialListener {
	
	private InMobiAdapter adapter;
	private MediationInterstitialListener mediationListener;
	
	public InMobiEventForwarder(MediationInterstitialListener mediationListener, InMobiAdapter adapter) {
		this.mediationListener = mediationListener;
		this.adapter = adapter;
	}
	
	/**
	 * Every SDK failure code is logged and then reported as ERROR_CODE_NO_FILL, so the listener
	 * cannot tell network errors from an empty fill.
	 */
	@Override
	public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
		Log.d(PluginUtils.LOGTAG,"InMobi Ad Failed with "+errorCode);
		mediationListener.onInterstitialFailedToLoad(adapter, AdService.ERROR_CODE_NO_FILL);
	}
	
	@Override
	public void onInterstitialLoaded(IMInterstitial ad) {
		Log.d(PluginUtils.LOGTAG,"InMobi Ad loaded");
		mediationListener.onInterstitialLoaded(adapter);
	}
	
	/**
	 * Opening and dismissing the screen map to showing and closed, which is how InMobiAdapter's
	 * show reaches the listener.
	 */
	@Override
	public void onShowInterstitialScreen(IMInterstitial ad) {
		mediationListener.onInterstitialShowing(adapter);
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial ad) {
        mediationListener.onInterstitialClosed(adapter);
	}

	/**
	 * Any interaction counts as a click; the params map is ignored.
	 */
	@Override
	public void onInterstitialInteraction(IMInterstitial ad,
			Map<String, String> params) {
        mediationListener.onInterstitialClicked(adapter);
	}

	@Override
	public void onLeaveApplication(IMInterstitial ad) {
        mediationListener.onInterstitialLeftApplication(adapter);
	}
}
