/*
 * Maps a provider name to a fresh adapter instance, with separate lookups for interstitials and
 * videos.
 */
package com.brasatec.unity.ads;

import com.brasatec.unity.ads.network.AdhancrInterstitialAdapter;
import com.brasatec.unity.ads.network.AdhancrVideoAdapter;
import com.brasatec.unity.ads.network.DummyAdapter;
import com.brasatec.unity.ads.network.InMobiAdapter;
import com.brasatec.unity.ads.network.VungleVideoAdapter;

public class MediationAdapterFactory {

	public static final String AD_PROVIDER_ADHANCR = "ADHANCR";
	public static final String AD_PROVIDER_DUMMY = "DUMMY";
	public static final String AD_PROVIDER_INMOBI = "INMOBI";
	public static final String AD_PROVIDER_VUNGLE = "VUNGLE";

	/**
	 * Matching is exact and case-sensitive: "DUMMY", "ADHANCR" and "INMOBI" yield interstitial
	 * adapters, any other name returns null, and a null provider throws NullPointerException.
	 */
	public static MediationInterstitialAdapter buildInterstitialAdapterFor(String provider) {
		return provider.equals(AD_PROVIDER_DUMMY) ? new DummyAdapter() :
				provider.equals(AD_PROVIDER_ADHANCR) ? new AdhancrInterstitialAdapter() :
				provider.equals(AD_PROVIDER_INMOBI) ? new InMobiAdapter() : null;
	}

	/**
	 * Only "ADHANCR" and "VUNGLE" have video adapters, so "INMOBI" here returns null.
	 */
	public static MediationVideoAdapter buildVideoAdapterFor(String provider) {
		return provider.equals(AD_PROVIDER_ADHANCR) ? new AdhancrVideoAdapter() :
				provider.equals(AD_PROVIDER_VUNGLE) ? new VungleVideoAdapter() : null;
	}
}
