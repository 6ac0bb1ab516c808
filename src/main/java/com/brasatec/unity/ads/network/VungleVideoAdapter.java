/*
 * Bridges the Vungle publisher SDK's video ads to the mediation listener. The first request reads
 * the app id, initialises the shared SDK instance and registers a forwarder for its events, and
 * playback is started directly through the SDK.
 */
package com.brasatec.unity.ads.network;

import android.app.Activity;

import com.brasatec.unity.ads.AdService;
import com.brasatec.unity.ads.MediationVideoAdapter;
import com.brasatec.unity.ads.MediationVideoListener;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleVideoAdapter extends MediationVideoAdapter {

    private static final String APP_ID_KEY = "adVungleAppId";

	private VunglePub vunglePub = null;

	@Override
	public void requestVideoAd(Activity unityPlayer,
	        MediationVideoListener listener,
            JSONObject parameters) {
		try {
            // Once initialised, later requests do nothing. The forwarder keeps the listener from the
            // request that initialised, and readiness arrives through onAdPlayableChanged.
            if (vunglePub == null) {
                // The app id is read before vunglePub is assigned. A missing key therefore reports
                // ERROR_CODE_MEDIATION_ADAPTER and leaves the adapter uninitialised, so a later
                // request tries again.
                String appId = parameters.getString(APP_ID_KEY);
                vunglePub = VunglePub.getInstance();
                vunglePub.init(unityPlayer, appId);
                VungleVideoEventForwarder eventForwarder = new VungleVideoEventForwarder(listener, this);
                vunglePub.setEventListeners(new EventListener[]{eventForwarder});
            }
		} catch (JSONException e) {
			listener.onVideoFailedToLoad(this, AdService.ERROR_CODE_MEDIATION_ADAPTER);
		}
	}

	/**
	 * Starts the SDK's ad directly; start and end reach the listener through the forwarder's
	 * onAdStart and onAdEnd.
	 */
	@Override
	public void showVideoAd() {
        vunglePub.playAd();
    }

	@Override
	public String getProviderString() {
		return "Vungle";
	}

	/**
	 * Both lifecycle hooks do nothing until a request has initialised the SDK.
	 */
	@Override
	public void onPause() {
		if (vunglePub != null) {
			vunglePub.onPause();
		}
	}

	@Override
	public void onResume() {
		if (vunglePub != null) {
			vunglePub.onResume();
		}
	}

	@Override
	public void onDestroy() {

    }
}
