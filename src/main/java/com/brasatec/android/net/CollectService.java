package com.brasatec.android.net;

import android.content.Context;
import android.util.Log;

import com.brasatec.unity.PluginUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds Collect event records from the shared configuration and posts each one asynchronously.
 * Results are only logged and are never reported back to the caller.
 */
public class CollectService {
		
	public static final String EVENT_KEY_NAME = "eventName";
	public static final String EVENT_KEY_USER_ID = "userID";
	public static final String EVENT_KEY_SESSION_ID = "sessionID";
	public static final String EVENT_KEY_PLATFORM = "platform";
	public static final String EVENT_KEY_SDK_VERSION = "sdkVersion";
	public static final String EVENT_KEY_PARAMS = "eventParams";

	private final Context context;
	private final String collectUrl;
	private final String environmentKey;
	private final String hashSecret;
	private final JSONObject configuration;
	
	/**
	 * Constructor.
	 * 
	 * @param context Activity context.
	 * @param collectUrl Url to brasaTec Collect.
	 * @param environmentKey Environment Key for brasaTec Collect.
	 * @param hashSecret Hash Secret for brasaTec Collect (optional, 
	 * set to null to ignore).
	 * @param configuration Container for eventData keyed by schemes in 
	 * brasaTec Collect.
	 */
	public CollectService(Context context, String collectUrl, String environmentKey, String hashSecret, JSONObject configuration) {
		this.context = context;
		this.collectUrl = collectUrl;
		this.environmentKey = environmentKey;
		this.hashSecret = hashSecret;
		this.configuration = configuration;
	}
		
	/**
	 * Posts the supplied event name and parameters to brasaTec Collect asynchronously.
	 * 
	 * @param eventName Name of the event.
	 * @param eventParams Parameters for the event.
	 */
	public void recordEvent(String eventName, JSONObject eventParams) {
		JSONObject eventRecord = new JSONObject();
		try {
			eventRecord.put(EVENT_KEY_NAME, eventName);
			// userID and sessionID always come from configuration. With optString, a missing key
			// still produces the field instead of throwing.
			eventRecord.put(EVENT_KEY_USER_ID, configuration.optString(EVENT_KEY_USER_ID));
			eventRecord.put(EVENT_KEY_SESSION_ID, configuration.optString(EVENT_KEY_SESSION_ID));
			
			//always try to add platform and sdkVersion if not set
			if(!eventParams.has(EVENT_KEY_PLATFORM)) {
				eventParams.put(EVENT_KEY_PLATFORM, configuration.optString(EVENT_KEY_PLATFORM));
			}
			
			if(!eventParams.has(EVENT_KEY_SDK_VERSION)) {
				eventParams.put(EVENT_KEY_SDK_VERSION, configuration.optString(EVENT_KEY_SDK_VERSION));
			}
			
			eventRecord.put(EVENT_KEY_PARAMS, eventParams);
			
			// A null hashSecret gives a URL with no hash path.
			JsonPostRequest request = new JsonPostRequest(context, collectUrl, environmentKey, eventRecord, hashSecret);
			request.setListener(new RequestListener() {
				
				@Override
				public void onRequestSucceeded(int statusCode, JSONObject response) {
					Log.d(PluginUtils.LOGTAG, "Posted '" + eventRecord + "' to Collect");	
				}
				
				@Override
				public void onRequestFailed(int statusCode, String reason) {
					Log.d(PluginUtils.LOGTAG, "Failed to post '" + eventRecord + "' to Collect. Returned " + statusCode + " " + reason);
				}
			});
			request.send();
		} catch (JSONException e) {
			Log.d(PluginUtils.LOGTAG, "Failed to post '" + eventRecord + "' to Collect. Error " + e);
		}		
	}
	
}
