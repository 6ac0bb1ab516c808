/*
 * Serves the net tests over loopback and gives them two helpers. count counts the literal matches
 * of a text in any object's toString. await advances Robolectric's main looper until enough
 * matches appear. Tests set code and body before a request and read requests afterwards. handle
 * runs on the HttpServer's threads while the tests run on their own, which is why the list is
 * synchronized and the fields are volatile.
 */
package com.brasatec.android.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A loopback HTTP server for the tests. It keeps each request as "path body" and answers every one
 * with the code and body last set; a null body cuts the answer off after its headers.
 */
public class LoopbackServer implements HttpHandler {

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public volatile int code = 200;
	public volatile String body = "{}";
	private final HttpServer server;

	public LoopbackServer() throws IOException {
		// Port 0 lets the system pick a free port and url reads it back, so tests never clash over
		// a fixed port.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI().getPath() + " "
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (body == null) {
			exchange.sendResponseHeaders(code, 0);
			// A length of 0 starts a chunked answer, and throwing here leaves it unfinished, so
			// the client's read fails.
			throw new IOException("Cut off");
		}
		byte[] answer = body.getBytes(StandardCharsets.UTF_8);
		// -1 means no body, as a 204 must have; every other code sends exactly the body's byte
		// length.
		exchange.sendResponseHeaders(code, code == 204 ? -1 : answer.length);
		exchange.getResponseBody().write(code == 204 ? new byte[0] : answer);
		exchange.close();
	}

	public String url(String path) {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * How often text stands in what source prints: a list of requests, callbacks or logs.
	 */
	public static int count(Object source, String text) {
		// A limit of -1 keeps trailing empty pieces, so each match adds one piece: counting "x" in
		// "axbx" splits into a, b and an empty piece, which is 3 pieces and gives 2.
		return source.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	/**
	 * Runs the main looper, with its clock, until text stands count times in source; fails after 40
	 * seconds.
	 */
	public static void await(Object source, String text, int count) {
		// The 40-second limit is wall-clock time. Each pass moves the looper's clock on 10 ms and
		// then sleeps 10 ms, so server and client threads can progress.
		for (long end = System.currentTimeMillis() + 40000; count(source, text) < count; ) {
			if (System.currentTimeMillis() > end) {
				fail("'" + text + "' " + count + " times not in " + source);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
