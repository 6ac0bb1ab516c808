package com.brasatec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small working replacement for the brasaTec Engage and Collect servers, on loopback. Engage
 * answers a decision point with its game parameters from stubs/engage-decisions.json; Collect prints
 * each event record on a line of its own.
 *
 * Arguments: PORT [SECRET]. With a secret every request must end in /hash/ and the uppercase hex MD5
 * of its body followed by the secret.
 */
public class EngageCollectServer implements HttpHandler {

	private final JSONObject decisions;
	private final String secret;

	public EngageCollectServer(JSONObject decisions, String secret) {
		this.decisions = decisions;
		this.secret = secret;
	}

	public static void main(String[] args) throws Exception {
		JSONObject decisions = new JSONObject(new String(
				Files.readAllBytes(Paths.get("stubs", "engage-decisions.json")), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", new EngageCollectServer(decisions, args.length > 1 ? args[1] : null));
		server.start();
		System.out.println("Engage and Collect on " + server.getAddress());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// /engage/<environmentKey>[/hash/<HASH>] or /collect/<environmentKey>[/hash/<HASH>]
		String[] path = exchange.getRequestURI().getPath().split("/");
		try {
			if (secret != null && (path.length != 5 || !path[4].equals(md5(body + secret)))) {
				answer(exchange, 403, null);
				return;
			}
			JSONObject request = new JSONObject(body);
			if (path[1].equals("engage")) {
				JSONObject parameters = decisions.optJSONObject(request.optString("decisionPoint"));
				answer(exchange, 200, new JSONObject().put("parameters",
						parameters != null ? parameters : new JSONObject()).toString());
			} else {
				System.out.println(request);
				answer(exchange, 204, null);
			}
		} catch (JSONException e) {
			answer(exchange, 400, null);
		}
	}

	private static void answer(HttpExchange exchange, int code, String json) throws IOException {
		byte[] bytes = json != null ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, json != null ? bytes.length : -1);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
