/*
 * Checks EngageService and CollectService against a LoopbackServer. Each service gets the server
 * url, the key "key", a null secret so the path carries no hash, and a configuration holding user,
 * session, platform and SDK version. Engage answers are added to answers as "answer" or "failed"
 * lines and awaited there. Collect gets no listener here, so its tests await the record the server
 * keeps instead.
 */
package com.brasatec.android.net;

import static com.brasatec.android.net.LoopbackServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * The assertions compare printed JSON strings, so they depend on these keys printing in the
	 * order they were put.
	 */
	private static final String CONFIGURATION = "{\"userID\":\"u\",\"sessionID\":\"s\",\"platform\":\"ANDROID\",\"sdkVersion\":\"0.3.0\"}";

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
	private LoopbackServer server;
	private JSONObject configuration;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		configuration = new JSONObject(CONFIGURATION);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void request(JSONObject engageParams) {
		EngageService engageService = new EngageService(context, server.url("/engage"), "key", null, configuration);
		engageService.setListener(new EngageListener() {
			@Override
			public void onEngageRequestSucceeded(JSONObject response) {
				answers.add("answer " + response);
			}

			@Override
			public void onEngageRequestFailed(String reason) {
				answers.add("failed " + reason);
			}
		});
		engageService.request("ads", engageParams);
	}

	@Test
	public void engagePostsTheDecisionPointAndHandsOnTheAnswer() throws Exception {
		server.body = "{\"parameters\":{\"adProvider\":\"DUMMY\"}}";
		request(new JSONObject("{\"level\":2}"));
		await(answers, "answer {\"parameters\":{\"adProvider\":\"DUMMY\"}}", 1);
		// The Engage body is the configuration fields, then decisionPoint, then the given
		// parameters under "parameters", sent to /engage/key with no hash.
		assertEquals("[/engage/key " + CONFIGURATION.replace("}", ",\"decisionPoint\":\"ads\",\"parameters\":{\"level\":2}}") + "]",
				server.requests.toString());
		// The caller's configuration must come back unchanged, so the service may not add
		// decisionPoint or parameters to the object it was given.
		assertEquals(CONFIGURATION, configuration.toString());
	}

	@Test
	public void engageSendsNoParametersUnlessGivenAndReportsFailures() {
		server.code = 500;
		request(null);
		await(answers, "failed", 1);
		// With null parameters the body ends right after decisionPoint, so no "parameters" key is
		// sent, and a 500 answer still reports failed.
		assertTrue(server.requests.get(0).endsWith("\"decisionPoint\":\"ads\"}"));
	}

	@Test
	public void collectPostsTheEventWithUserSessionPlatformAndSdkVersion() throws Exception {
		server.code = 204;
		new CollectService(context, server.url("/collect"), "key", null, configuration).recordEvent("adShow", new JSONObject());
		// platform and sdkVersion move from the configuration into eventParams, while userID and
		// sessionID stay at the top beside eventName.
		await(server.requests, "/collect/key {\"eventName\":\"adShow\",\"userID\":\"u\",\"sessionID\":\"s\","
				+ "\"eventParams\":{\"platform\":\"ANDROID\",\"sdkVersion\":\"0.3.0\"}}", 1);
	}

	@Test
	public void collectKeepsThePlatformAndSdkVersionTheEventGives() throws Exception {
		server.code = 204;
		// An empty configuration gives empty userID and sessionID, and the event's own platform
		// and sdkVersion are sent as they were given.
		new CollectService(context, server.url("/collect"), "key", null, new JSONObject())
				.recordEvent("adShow", new JSONObject("{\"platform\":\"IOS\",\"sdkVersion\":\"9\"}"));
		await(server.requests, "{\"eventName\":\"adShow\",\"userID\":\"\",\"sessionID\":\"\","
				+ "\"eventParams\":{\"platform\":\"IOS\",\"sdkVersion\":\"9\"}}", 1);
	}
}
