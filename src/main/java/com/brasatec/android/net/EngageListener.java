package com.brasatec.android.net;

import org.json.JSONObject;

/**
 * Receives EngageService results. No method is called if no listener has been set on the service.
 */
public interface EngageListener {

	/**
	 * Triggered when a brasaTec Engage response is received.
	 * 
	 * @param response JSON response.
	 */
	void onEngageRequestSucceeded(JSONObject response);
	
	/**
	 * Triggered when a brasaTec Engage request fails.
	 * 
	 * @param reason Description of request error.
	 */
	void onEngageRequestFailed(String reason);
	
}
