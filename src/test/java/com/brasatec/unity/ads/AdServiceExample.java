/*
 * Drives a real AdService in a Robolectric activity. The server address, decision point and secret
 * come from system properties, and every callback and step is printed so a run can be followed on
 * standard output. The loop checks readiness between looper advances, shows each ad type at most
 * once and clicks Close on any dummy dialog. After the fixed run time it calls pause, resume and
 * destroy in the order a game would.
 */
package com.brasatec.unity.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the Unity game's part against the Engage/Collect replacement in stubs/: registers for ads,
 * shows each ad type once it is ready, closes a dummy ad as a player would, then pauses, resumes
 * and destroys. Run it as the README says; the name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceExample {

	/**
	 * The polling loop runs for this much wall-clock time, so an ad that becomes ready later is
	 * never shown.
	 */
	private static final long RUN_MS = 8000;

	@Test
	public void run() throws Exception {
		String server = System.getProperty("server", "http://127.0.0.1:8765");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdService adService = new AdService(activity, new AdServiceListener() {
			@Override public void onRegisteredForAds() { System.out.println("onRegisteredForAds"); }
			@Override public void onFailedToRegisterForAds(String message) { System.out.println("onFailedToRegisterForAds: " + message); }
			@Override public void onInterstitialAdReady() { System.out.println("onInterstitialAdReady"); }
			@Override public void onInterstitialAdClosed() { System.out.println("onInterstitialAdClosed"); }
			@Override public void onVideoAdReady() { System.out.println("onVideoAdReady"); }
			@Override public void onVideoAdClosed() { System.out.println("onVideoAdClosed"); }
		});
		// When EngageCollectServer is started with a secret, that secret must equal this one, or
		// every request gets 403.
		adService.init(System.getProperty("decisionPoint", "dummyAds"), server + "/engage", server + "/collect",
				"example-environment", System.getProperty("secret", "s3cret"), "example-user", "example-session",
				"1.0", "0.3.0", "ANDROID", "+00", "Example", "15");

		boolean interstitialShown = false;
		boolean videoShown = false;
		// Each pass moves the looper clock on 25 ms twice and sleeps 50 ms of wall time, so
		// replies handled on other threads can land between passes.
		for (long end = System.currentTimeMillis() + RUN_MS; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (!interstitialShown && adService.isInterstitialAdReady()) {
				System.out.println("showInterstitialAd");
				adService.showInterstitialAd();
				interstitialShown = true;
			}
			if (!videoShown && adService.isVideoAdReady()) {
				System.out.println("showVideoAd");
				adService.showVideoAd();
				videoShown = true;
			}
			// The second advance lets a show just made post its dialog before the check below.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			AlertDialog dummyAd = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog is still returned after it closes, so isShowing keeps Close from
			// being clicked twice.
			if (dummyAd != null && dummyAd.isShowing()) {
				System.out.println("Closing the dummy ad");
				dummyAd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
		adService.onPause();
		adService.onResume();
		adService.onDestroy();
		System.out.println("Shown: interstitial " + interstitialShown + ", video " + videoShown);
	}
}
