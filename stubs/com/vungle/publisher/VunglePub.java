package com.vungle.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vungle SDK, with only the members the plug-in calls. Once initialised an ad is
 * playable; playing it starts and ends it, and the next one is playable at once. Events come later
 * on the UI thread.
 */
public class VunglePub {

	private static final VunglePub INSTANCE = new VunglePub();

	private EventListener[] listeners = new EventListener[0];

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String appId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : listeners) {
					listener.onAdPlayableChanged(true);
				}
			}
		});
	}

	public void setEventListeners(EventListener[] listeners) {
		this.listeners = listeners;
	}

	/**
	 * Shows no video in this stub and reports start, a completed end and playable again at once;
	 * real Vungle plays a full-screen video ad.
	 */
	public void playAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : listeners) {
					listener.onAdStart();
					listener.onAdEnd(true);
					listener.onAdPlayableChanged(true);
				}
			}
		});
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
