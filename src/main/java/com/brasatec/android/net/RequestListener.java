package com.brasatec.android.net;

import org.json.JSONObject;

/**
 * Raw outcome of a JsonPostRequest. statusCode is 0 when no HTTP response was received, and
 * response is null for a 204.
 */
public interface RequestListener {

	/**
	 * Triggered when a response is received.
	 * 
	 * @param statusCode integer status code.
	 * @param response JSON response.
	 */
	void onRequestSucceeded(int statusCode, JSONObject response);
	
	/**
	 * Triggered when a request fails.
	 *
	 * @param statusCode integer status code.
	 * @param reason Description of request error.
	 */
	void onRequestFailed(int statusCode, String reason);
	
}
