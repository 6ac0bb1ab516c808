/*
 * Runs each ad provider through AdService against a LoopbackServer that plays both Engage and
 * Collect. register sets the Engage answer to the given parameters, then builds a fresh activity
 * and an AdService whose callbacks are added to events. It calls init with the key "key" and the
 * secret "secret". Tests then await events, the requests the server keeps (Engage first, then
 * Collect records) or log text. events, logs and server.requests all carry over when a test calls
 * register twice.
 */
package com.brasatec.unity.ads;

import static com.brasatec.android.net.LoopbackServer.await;
import static com.brasatec.android.net.LoopbackServer.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.brasatec.android.net.LoopbackServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each provider through AdService, as the Unity game drives it, against a loopback Engage and
 * Collect.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final ByteArrayOutputStream logs = new ByteArrayOutputStream();
	private LoopbackServer server;
	private AdService adService;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		// Sends android.util.Log output into logs, so tests can await messages such as load
		// failures by their text.
		ShadowLog.stream = new PrintStream(logs, true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void register(String parameters) {
		// Set before init, because the Engage request that init starts may be answered at any
		// moment after it.
		server.body = "{\"parameters\":" + parameters + "}";
		adService = new AdService(Robolectric.buildActivity(Activity.class).setup().get(), new AdServiceListener() {
			@Override public void onRegisteredForAds() { events.add("registered"); }
			@Override public void onFailedToRegisterForAds(String message) { events.add(message); }
			@Override public void onInterstitialAdReady() { events.add("interstitialReady"); }
			@Override public void onInterstitialAdClosed() { events.add("interstitialClosed"); }
			@Override public void onVideoAdReady() { events.add("videoReady"); }
			@Override public void onVideoAdClosed() { events.add("videoClosed"); }
		});
		adService.init("ads", server.url("/engage"), server.url("/collect"), "key", "secret", "user", "session",
				"1.0", "0.3.0", "ANDROID", "+00", "maker", "15");
	}

	@Test
	public void registersWithTheProviderEngageNames() {
		register("{\"adProvider\":\"DUMMY\"}");
		await(events, "registered", 1);
		// The build failure arrives through onFailedToRegisterForAds, yet onRegisteredForAds still
		// follows, so that failure callback does not end registration.
		assertEquals("[Failed to build ad provider, registered]", events.subList(0, 2).toString());
		// A non-null secret puts /hash/ in the Engage path.
		assertTrue(server.requests.get(0).startsWith("/engage/key/hash/"));
		assertTrue(server.requests.get(0).contains("\"decisionPoint\":\"ads\""));
	}

	@Test
	public void failsToRegisterWithoutAKnownProvider() {
		register("{}");
		await(events, "Missing 'adProvider' game parameter", 1);
		// The full list holds both registrations. No provider gives only the missing-parameter
		// message, while an unknown one gives two build failures and still registers.
		register("{\"adProvider\":\"ACME\"}");
		await(events, "registered", 1);
		assertEquals("[Missing 'adProvider' game parameter, Failed to build ad provider, "
				+ "Failed to build ad provider, registered]", events.toString());
	}

	@Test
	public void showsAnInterstitialAndLoadsTheNextOnceItCloses() {
		register("{\"adProvider\":\"DUMMY\",\"q\":200}");
		await(events, "interstitialReady", 1);
		adService.showInterstitialAd();
		// Readiness drops as soon as show is called, before any Collect record is made.
		assertFalse(adService.isInterstitialAdReady());
		await(server.requests, "\"adProvider\":\"Dummy\",\"adType\":\"INTERSTITIAL\",\"adFulfilled\":true", 1);
		// Clicking Close on the dummy dialog is what reports the ad closed, and both the close
		// record and the next load follow from it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(server.requests, "\"adType\":\"INTERSTITIAL\",\"adClicked\":false,\"adLeftApplication\":false", 1);
		// The count is 2: the first ready plus the one from reloading after the close.
		await(events, "interstitialReady", 2);
		assertTrue(events.contains("interstitialClosed"));
		assertTrue(adService.isInterstitialAdReady());
	}

	@Test
	public void triesAFailedInterstitialAgainAfterTheDelayUntilDestroyed() throws Exception {
		// Threads alive before registration, so that only Timer threads started by this test are
		// checked after onDestroy.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Every load fails, so two logged failures show that a retry followed the first one.
		register("{\"adProvider\":\"DUMMY\",\"p\":100}");
		await(logs, "Failed to load an interstitial with error 5", 2);
		assertFalse(adService.isInterstitialAdReady());
		adService.onDestroy();
		// onDestroy must end the retries: each Timer thread started here has to stop within 5
		// seconds.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer") && !before.contains(thread)) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void showsAVideoAndLoadsTheNextOnceItCloses() {
		// The Vungle stub starts and ends an ad as soon as it plays, so the close record follows
		// the show with no click.
		register("{\"adProvider\":\"VUNGLE\",\"adVungleAppId\":\"v\"}");
		await(events, "videoReady", 1);
		adService.showVideoAd();
		assertFalse(adService.isVideoAdReady());
		await(server.requests, "\"adProvider\":\"Vungle\",\"adType\":\"VIDEO\",\"adFulfilled\":true", 1);
		await(server.requests, "\"adType\":\"VIDEO\",\"adClicked\":false,\"adLeftApplication\":false", 1);
		await(events, "videoReady", 2);
		assertTrue(events.contains("videoClosed"));
	}

	@Test
	public void showsAnInMobiInterstitialAndLoadsTheNext() {
		register("{\"adProvider\":\"INMOBI\",\"adInMobiId\":\"i\"}");
		await(events, "interstitialReady", 1);
		adService.showInterstitialAd();
		await(server.requests, "\"adProvider\":\"InMobi\",\"adType\":\"INTERSTITIAL\",\"adFulfilled\":true", 1);
		// The InMobi stub opens and dismisses its screen in one posted step, so no click is needed
		// before the close record.
		await(server.requests, "\"adProvider\":\"InMobi\",\"adType\":\"INTERSTITIAL\",\"adClicked\":false", 1);
		await(events, "interstitialReady", 2);
	}

	@Test
	public void failsTheLoadWithoutTheProvidersId() {
		register("{\"adProvider\":\"INMOBI\"}");
		await(logs, "Failed to load an interstitial with error 4", 1);
		// The logs carry over from the first registration, so each await needs just its own new
		// line.
		register("{\"adProvider\":\"VUNGLE\"}");
		await(logs, "Failed to load a video ad with error 4", 1);
	}

	/**
	 * Adhancr is the one provider of both types, and its state lasts the process: one test has it.
	 */
	@Test
	public void pauseResumeAndDestroyReachTheAdhancrAdapters() {
		register("{\"adProvider\":\"ADHANCR\",\"adAdhancrAppId\":\"a\"}");
		await(events, "interstitialReady", 1);
		await(events, "videoReady", 1);
		adService.showInterstitialAd();
		adService.showVideoAd();
		await(server.requests, "\"adProvider\":\"Adhancr\",\"adType\":\"INTERSTITIAL\",\"adFulfilled\":true", 1);
		await(server.requests, "\"adProvider\":\"Adhancr\",\"adType\":\"VIDEO\",\"adFulfilled\":true", 1);
		// Only one Initialising line appears for both ad types, because AdhancrHelper's static
		// flag stops a second init.
		assertEquals(1, count(logs, "Initialising Adhancr"));
		// While paused the Adhancr stub has nothing to show, so the show is recorded with
		// adFulfilled false.
		adService.onPause();
		adService.showInterstitialAd();
		await(server.requests, "\"adType\":\"INTERSTITIAL\",\"adFulfilled\":false", 1);
		adService.onResume();
		adService.showInterstitialAd();
		// The count is 2: the first fulfilled interstitial and this one after resume.
		await(server.requests, "\"adType\":\"INTERSTITIAL\",\"adFulfilled\":true", 2);
		// After destroy the stub has nothing to show, so this video show is recorded as
		// unfulfilled.
		adService.onDestroy();
		adService.showVideoAd();
		await(server.requests, "\"adType\":\"VIDEO\",\"adFulfilled\":false", 1);
	}
}
