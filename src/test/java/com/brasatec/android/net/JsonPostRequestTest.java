/*
 * Checks JsonPostRequest against a LoopbackServer. send posts a fixed body to the server's /engage
 * path and adds each callback to results as the status code, a space and the response or reason.
 * await then runs the main looper until that line appears, so callbacks on the main thread reach
 * the list before the assertions.
 */
package com.brasatec.android.net;

import static com.brasatec.android.net.LoopbackServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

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
public class JsonPostRequestTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
	private LoopbackServer server;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void send(String secret) throws Exception {
		JsonPostRequest request = new JsonPostRequest(context, server.url("/engage"), "key", new JSONObject("{\"x\":1}"), secret);
		request.setListener(new RequestListener() {
			@Override
			public void onRequestSucceeded(int statusCode, JSONObject response) {
				results.add(statusCode + " " + response);
			}

			@Override
			public void onRequestFailed(int statusCode, String reason) {
				results.add(statusCode + " " + reason);
			}
		});
		request.send();
	}

	@Test
	public void postsJsonToTheHashedUrlAndHandsOnTheAnswer() throws Exception {
		server.body = "{\"a\":1}";
		send("secret");
		await(results, "200 {\"a\":1}", 1);
		// The expected path holds a hash fixed for this body and the secret "secret", so any
		// change to how the body prints or how the hash is built breaks it.
		assertEquals("[/engage/key/hash/2DB1F671E3E3E69189356C3E560067B9 {\"x\":1}]", server.requests.toString());
	}

	@Test
	public void addsNoHashWithoutASecret() throws Exception {
		// Both a null and an empty secret give the base, a slash and the key with no /hash/ part,
		// and getUrl needs no send.
		assertEquals("B/K", new JsonPostRequest(context, "B", "K", new JSONObject(), null).getUrl());
		assertEquals("B/K", new JsonPostRequest(context, "B", "K", new JSONObject(), "").getUrl());
	}

	@Test
	public void reportsEachStatusCodeAsItsCommentsSay() throws Exception {
		// Each step awaits its own line before the server fields change, because the server reads
		// code and body only when a request arrives.
		server.code = 204;
		send(null);
		await(results, "204 null", 1);
		server.code = 200;
		server.body = "not json";
		send(null);
		await(results, "200 Not a valid JSON response", 1);
		// A null body makes the server throw after the headers, so the read fails and the reason
		// comes out as java.io.IOException.
		server.body = null;
		send(null);
		await(results, "200 java.io.IOException", 1);
		server.code = 500;
		send(null);
		await(results, "500 null", 1);
	}

	@Test
	public void failsAtOnceWithCodeZeroWithoutANetwork() throws Exception {
		// With the shadowed active network info set to null, the device looks offline to the
		// request.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(null);
		// Asserted straight after send with no await, which shows that the failure callback runs
		// inside send itself.
		assertEquals("[0 No network connection available.]", results.toString());
	}
}
