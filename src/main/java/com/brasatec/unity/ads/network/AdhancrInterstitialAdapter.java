/*
 * Bridges the Adhancr library's interstitials to the mediation listener by polling. The first
 * request calls AdhancrHelper.initialise and starts a timer that checks availability every second.
 * Loaded events therefore arrive on the timer's thread.
 */
package com.brasatec.unity.ads.network;

import android.app.Activity;

import com.adhancr.Adhancr;
import com.brasatec.unity.ads.AdService;
import com.brasatec.unity.ads.MediationInterstitialAdapter;
import com.brasatec.unity.ads.MediationInterstitialListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AdhancrInterstitialAdapter extends MediationInterstitialAdapter {

    private MediationInterstitialListener listener;
    /**
     * Shared by the timer thread and showInterstitialAd, so that each stretch of availability
     * yields one onInterstitialLoaded.
     */
    private boolean notified = false;
    private Timer timer;

	@Override
	public void requestInterstitialAd(Activity unityPlayer,
	        final MediationInterstitialListener listener,
            final JSONObject parameters) {
		this.listener = listener;
        // A repeated request only swaps in the new listener; setup runs once per adapter instance.
        if (timer == null) {
            AdhancrHelper.initialise(unityPlayer, parameters);

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
				public void run() {
					checkAdLoaded();
                }
			}, 0, 1000);
        }
	}

	@Override
	public void showInterstitialAd() {
		if (Adhancr.canShowInterstitial()) {
			Adhancr.showInterstitial();
			notified = false;
			listener.onInterstitialShowing(this);
		} else {
			listener.onInterstitialFailedToShow(this, AdService.ERROR_CODE_NO_FILL);
		}
	}

	@Override
	public String getProviderString() {
		return "Adhancr";
	}

	@Override
	public void onPause() {
		Adhancr.onPause();
	}

	@Override
	public void onResume() {
		Adhancr.onResume();
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		Adhancr.destroy();
	}

	/**
	 * Example: polls at 0 s and 1 s find nothing, the poll at 2 s fires one loaded event, and the
	 * poll at 3 s stays silent. After the ad is gone or shown, the flag clears and the next
	 * availability fires again.
	 */
	private void checkAdLoaded() {
		if (!notified && Adhancr.canShowInterstitial()) {
			listener.onInterstitialLoaded(this);
			notified = true;
		} else if (notified && !Adhancr.canShowInterstitial()) {
			notified = false;
		}
	}
}
