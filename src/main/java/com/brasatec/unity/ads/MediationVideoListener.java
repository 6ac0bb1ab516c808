/*
 * Video events mirroring the interstitial listener; each passes the adapter that raised it, and
 * the video adapters use AdService ERROR_CODE values for errors.
 */
package com.brasatec.unity.ads;

public interface MediationVideoListener {

    void onVideoLoaded(MediationVideoAdapter adapter);
    void onVideoFailedToLoad(MediationVideoAdapter adapter, int error);
    void onVideoShowing(MediationVideoAdapter adapter);
    void onVideoFailedToShow(MediationVideoAdapter adapter, int error);
    void onVideoLeftApplication(MediationVideoAdapter adapter);
    void onVideoClosed(MediationVideoAdapter adapter);
    void onVideoClicked(MediationVideoAdapter adapter);
}
