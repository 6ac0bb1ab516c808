package com.brasatec.android.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends decision-point requests to Engage and passes JsonPostRequest results on to a single
 * EngageListener, without the status code.
 */
public class EngageService implements RequestListener {

	private final Context context;
	private final String engageUrl;
	private final String environmentKey;
	private final String hashSecret;
	private final JSONObject configuration;
	
	/**
	 * May stay null. Every callback checks for that, so results are then silently discarded.
	 */
	private EngageListener listener;

	/**
	 * Constructor.
	 * 
	 * @param context Activity context
	 * @param engageUrl brasaTec Engage URL.
	 * @param environmentKey Environment Key for brasaTec Engage.
	 * @param hashSecret Hash Secret for brasaTec Engage (optional, 
	 * set to null to ignore).
	 * @param configuration Container for event request keyed by schemes in 
	 * brasaTec Engage.
	 */
	public EngageService(Context context, String engageUrl, String environmentKey, String hashSecret, JSONObject configuration) {
		this.context = context;
		this.engageUrl = engageUrl;
		this.environmentKey = environmentKey;
		this.hashSecret = hashSecret;
		this.configuration = configuration;
	}

	/**
	 * Sets the listener to be notified of changes to the 
	 * Engage request status.
	 * 
	 * @param listener
	 */
	public void setListener(EngageListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Posts the supplied decision point and optional
	 * parameters to the brasaTec Engage URL asynchronously.
	 * 
	 * @param decisionPoint Decision point name.
	 * @param engageParams Optional parameters for the 
	 * engage request.
	 */
	public void request(String decisionPoint, JSONObject engageParams) {
		try {
			// Copies configuration by re-parsing its text, so the per-request keys below never end
			// up in the shared configuration object.
			JSONObject engageRequest = new JSONObject(configuration.toString());
			// Overwrites any "decisionPoint" or "parameters" already present in configuration.
			engageRequest.put("decisionPoint", decisionPoint);
			// Null engageParams leaves out the "parameters" key entirely instead of sending null.
			if (engageParams != null) {
				engageRequest.put("parameters", engageParams);
			}
			
			JsonPostRequest request = new JsonPostRequest(context, engageUrl,
					environmentKey, engageRequest, hashSecret);
			// This service listens to every request it sends, so the callbacks below handle all
			// requests alike.
			request.setListener(this);
			request.send();
		} catch (JSONException e) {
			// Reported only as "Invalid JSON"; the exception detail is not passed on.
			if (listener != null) {
				listener.onEngageRequestFailed("Invalid JSON");
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.brasatec.android.net.RequestListener#onRequestSucceeded(int, org.json.JSONObject)
	 */
	@Override
	public void onRequestSucceeded(int statusCode, JSONObject response) {
		if (listener != null) {
			listener.onEngageRequestSucceeded(response);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.android.net.RequestListener#onRequestFailed(int, java.lang.String)
	 */
	@Override
	public void onRequestFailed(int statusCode, String reason) {
		if (listener != null) {
			listener.onEngageRequestFailed(reason);
		}
	}

}
