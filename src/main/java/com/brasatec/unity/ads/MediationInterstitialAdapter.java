/*
 * Interstitial contract: requestInterstitialAd starts loading and keeps the listener that receives
 * the load result. showInterstitialAd then reports through that same listener whether the ad
 * showed.
 */
package com.brasatec.unity.ads;

import android.app.Activity;

import org.json.JSONObject;

public abstract class MediationInterstitialAdapter extends MediationAdapter {

    public abstract void requestInterstitialAd(Activity activity,
            MediationInterstitialListener mediationListener,
            JSONObject parameters);

	public abstract void showInterstitialAd();
}
