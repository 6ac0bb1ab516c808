package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's event callbacks.
 */
public interface EventListener {
	void onAdEnd(boolean completedDisplay);
	void onAdStart();
	void onAdUnavailable(String reason);
	void onAdPlayableChanged(boolean isAdPlayable);
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
