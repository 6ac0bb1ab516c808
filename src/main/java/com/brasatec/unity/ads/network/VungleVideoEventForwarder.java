/*
 * Turns Vungle SDK events into mediation video callbacks for the adapter that registered it.
 */
package com.brasatec.unity.ads.network;

import com.brasatec.unity.ads.MediationVideoListener;
import com.vungle.publisher.EventListener;

public class VungleVideoEventForwarder implements EventListener {

    private VungleVideoAdapter adapter;
	private MediationVideoListener listener;

    VungleVideoEventForwarder(MediationVideoListener listener, VungleVideoAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

	/**
	 * Reports closed whether or not the video played to the end, since completedDisplay is
	 * ignored.
	 */
	@Override
	public void onAdEnd(boolean completedDisplay) {
		listener.onVideoClosed(adapter);
	}

	@Override
	public void onAdStart() {
		listener.onVideoShowing(adapter);
	}

	// no error when unplayable
	@Override
	public void onAdUnavailable(String reason) {

	}

	/**
	 * Only a change to playable is reported as loaded; losing playability raises no callback.
	 */
	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
		if (isAdPlayable) {
			listener.onVideoLoaded(adapter);
		}
	}

	@Override
	public void onVideoView(boolean isCompletedView, int watchedMillis,
			int videoDurationMillis) {

	}

}
