/*
 * Bridges the InMobi interstitial to the mediation listener. On the first request it initialises
 * the SDK on the UI thread and creates the interstitial with an event forwarder. Every request
 * then posts a load, and the results come back through the forwarder.
 */
package com.brasatec.unity.ads.network;

import android.app.Activity;
import android.util.Log;

import com.brasatec.unity.ads.AdService;
import com.brasatec.unity.ads.MediationInterstitialAdapter;
import com.brasatec.unity.ads.MediationInterstitialListener;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdapter extends MediationInterstitialAdapter {
	
	private static final String TAG = "[DDSDK Android]";
	/**
	 * Key in the request parameters whose string value is passed to the SDK as the property id.
	 */
	public static final String PROPERTY_ID_KEY = "adInMobiId";
	
	private Activity activity;
	private MediationInterstitialListener listener;
	private IMInterstitial interstitial;
	
	@Override
	public void requestInterstitialAd(Activity unityPlayer,
			MediationInterstitialListener mediationListener,
            final JSONObject parameters) {
		Log.d(TAG, "Requesting an InMobi Ad");

        // activity and listener are stored only on the first request, so later requests keep
        // reporting to the first listener.
        if (interstitial == null) {
            activity = unityPlayer;
            listener = mediationListener;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing key throws JSONException and leaves interstitial null. The
                        // load step posted below then also fails and reports
                        // ERROR_CODE_MEDIATION_ADAPTER.
                        final String propertyId = parameters.getString(PROPERTY_ID_KEY);

                        InMobiEventForwarder forwarder =
                                new InMobiEventForwarder(listener, InMobiAdapter.this);

                        InMobi.initialize(activity, propertyId);
                        InMobi.setLogLevel(InMobi.LOG_LEVEL.VERBOSE);
                        interstitial = new IMInterstitial(activity, propertyId);
                        interstitial.setIMInterstitialListener(forwarder);
                    } catch (JSONException e) {
                        listener.onInterstitialFailedToLoad(InMobiAdapter.this, AdService.ERROR_CODE_MEDIATION_ADAPTER);
                    }
                }
            });
        }

		// Posted after the setup runnable on the same UI thread queue, so it runs after setup.
		// When called from the UI thread, runOnUiThread runs both at once in the same order.
		unityPlayer.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					interstitial.loadInterstitial();
				} catch (Exception e) {
					listener.onInterstitialFailedToLoad(InMobiAdapter.this, AdService.ERROR_CODE_MEDIATION_ADAPTER);
				}
			}
		});
	}
	
	@Override
	public void showInterstitialAd() {
		// The READY check runs on the caller's thread. Any other state reports ERROR_CODE_NO_FILL,
		// while a ready ad is shown on the UI thread and the forwarder reports
		// onInterstitialShowing.
		if (interstitial.getState() == IMInterstitial.State.READY) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					interstitial.show();
				}
			});
		} else {
			listener.onInterstitialFailedToShow(this, AdService.ERROR_CODE_NO_FILL);
		}
	}
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public String getProviderString() {
		return "InMobi";
	}
}
