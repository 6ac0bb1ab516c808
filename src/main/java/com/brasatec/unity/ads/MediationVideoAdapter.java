/*
 * Video counterpart of the interstitial contract: requestVideoAd keeps the listener that receives
 * load results, and showVideoAd plays a loaded video.
 */
package com.brasatec.unity.ads;

import android.app.Activity;

import org.json.JSONObject;

public abstract class MediationVideoAdapter extends MediationAdapter {

    public abstract void requestVideoAd(Activity activity,
            MediationVideoListener listener,
            JSONObject parameters);

	public abstract void showVideoAd();
}
