/*
 * Video counterpart of the Adhancr interstitial adapter. The first request calls
 * AdhancrHelper.initialise, and a one-second timer polls canShowVideo, firing onVideoLoaded on the
 * timer's thread.
 */
package com.brasatec.unity.ads.network;

import android.app.Activity;

import com.adhancr.Adhancr;
import com.brasatec.unity.ads.AdService;
import com.brasatec.unity.ads.MediationVideoAdapter;
import com.brasatec.unity.ads.MediationVideoListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AdhancrVideoAdapter extends MediationVideoAdapter {

    private MediationVideoListener listener;
    private boolean notified = false;
    private Timer timer;

	@Override
	public void requestVideoAd(Activity unityPlayer,
	        final MediationVideoListener listener,
            final JSONObject parameters) {
		this.listener = listener;
        // The timer is created only once, so later requests just replace the listener that the
        // poll reports to.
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
	public void showVideoAd() {
		if (Adhancr.canShowVideo()) {
			Adhancr.showVideo();
			// Resetting the flag after a show lets the next poll report a load again while the
			// library still has a video.
			notified = false;
			listener.onVideoShowing(this);
		} else {
			listener.onVideoFailedToShow(this, AdService.ERROR_CODE_NO_FILL);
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
	 * The flag turns each false-to-true change of canShowVideo into exactly one onVideoLoaded, and
	 * it resets once the video becomes unavailable.
	 */
	private void checkAdLoaded() {
		if (!notified && Adhancr.canShowVideo()) {
			listener.onVideoLoaded(this);
			notified = true;
		} else if (notified && !Adhancr.canShowVideo()) {
			notified = false;
		}
	}
}
