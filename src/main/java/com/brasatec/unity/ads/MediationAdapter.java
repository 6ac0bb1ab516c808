/*
 * Base for ad network adapters: lifecycle hooks plus a provider name for each network.
 */
package com.brasatec.unity.ads;

public abstract class MediationAdapter {

	public abstract String getProviderString();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onDestroy();
}
