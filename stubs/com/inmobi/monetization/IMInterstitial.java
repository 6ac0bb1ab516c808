package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the InMobi SDK's interstitial, with only the members the plug-in calls. A load makes
 * it READY; a show opens and then dismisses the screen. Callbacks come later on the UI thread.
 */
public class IMInterstitial {

	public enum State { INIT, READY }

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String propertyId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	/**
	 * Always succeeds in this stub and makes no request; the real InMobi SDK fetches an ad over
	 * the network and can call onInterstitialFailed.
	 */
	public void loadInterstitial() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				state = State.READY;
				listener.onInterstitialLoaded(IMInterstitial.this);
			}
		});
	}

	public void show() {
		state = State.INIT;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onShowInterstitialScreen(IMInterstitial.this);
				listener.onDismissInterstitialScreen(IMInterstitial.this);
			}
		});
	}
}
