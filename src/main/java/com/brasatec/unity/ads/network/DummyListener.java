/*
 * Callback base with empty defaults, so subclasses override only the events they need.
 */
package com.brasatec.unity.ads.network;

public abstract class DummyListener {
	public void onAdReady() {}
	public void onAdFailed(int errorCode) {}
	public void onAdClosed() {}
}
