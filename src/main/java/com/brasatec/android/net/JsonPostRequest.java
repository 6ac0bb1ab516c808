package com.brasatec.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON POST. Payload and URL are fixed at construction, and the result reaches the listener on
 * the UI thread through an AsyncTask.
 */
public class JsonPostRequest {

	private static final int CONNECT_TIMEOUT_MS = 15000; // 15 seconds
	private static final int READ_TIMEOUT_MS = 10000; // 10 seconds

	private final Context context;
	/**
	 * Created only when a hash secret is given. createEngageEndpoint needs it whenever the secret
	 * is non-empty.
	 */
	private MessageDigest md5;
	private final String url;
	private final String payload;
	private RequestListener listener;
	private int responseCode;
	private JSONObject response;
	
	public JsonPostRequest(Context context, String endPoint, String environmentKey, JSONObject jsonData) {
		this(context, endPoint, environmentKey, jsonData, null);
	}
	
	public JsonPostRequest(Context context, String endPoint, String environmentKey, JSONObject jsonData, String hashSecret) {
			
		this.context = context;
		if (hashSecret != null) {
			try {
				this.md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		
		// Serialised once, so the hash and the posted body come from the same text.
		this.payload = jsonData.toString();
		// The hash covers the whole payload text followed by the secret.
		this.url = createEngageEndpoint(payload, endPoint, environmentKey, hashSecret);
	}
		
	/**
	 * Sets the listener to be notified of changes to the 
	 * Engage request status.
	 * 
	 * @param listener
	 */
	public void setListener(RequestListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Posts the supplied data to the supplied URL
	 * asynchronously.
	 */
	public void send() {
		try {
			// With no network the listener is called at once, with responseCode still 0.
			if (isNetworkConnected()) {
				new NetworkTask().execute(url, payload);
			} else {
				if (listener != null) {
					listener.onRequestFailed(responseCode, "No network connection available.");
				}
			}
		} catch (Exception e) {
			// Failures while checking connectivity or starting the task are reported the same way,
			// with responseCode still 0.
			if (listener != null) {
				listener.onRequestFailed(responseCode, "Error sending request: " + e.getMessage());
			}
		}
	}
	
	public String getUrl() {
		return url;
	}
	
	public JSONObject getResponse() {
		return response;
	}
	
	/**
	 * A null active network counts as disconnected.
	 */
	boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	HttpURLConnection createHttpURLConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
	
	String readResponse(InputStream is) throws IOException  {
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		StringBuilder content = new StringBuilder();
		// readLine strips line endings, and each line gets a '\n' back, so a non-empty result
		// always ends in a newline.
		while ((line = in.readLine()) != null) {
			content.append(line).append('\n');
		}
		
		return content.toString();
	}
	
	String createEngageEndpoint(String payload, String engageUrl, String environmentKey, String secret) {
		String url = null;

		try {
			String hashPath = "";
			// A null or empty secret adds no hash path.
			if (secret != null && secret.length() > 0) {
			    byte[] bytesOfMessage = (payload+secret).getBytes("UTF-8");
			    byte[] digest = md5.digest(bytesOfMessage);
			    
			    StringBuilder sb = new StringBuilder();
			    for(byte b : digest) {
			    	// Two uppercase hex digits per byte, so byte -1 gives "FF" and 10 gives "0A".
			    	// A 16-byte MD5 digest gives 32 characters.
			    	sb.append(String.format("%1$02X", b));
			    }
			    
		    	hashPath = "/hash/" + sb.toString();
			}

			// For example, base "B" and key "K" give "B/K", or "B/K/hash/" plus 32 hex digits when
			// a secret is set.
			url = engageUrl + "/" + environmentKey + hashPath;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Stays null only if UTF-8 encoding is unsupported.
		return url;
	}
	
	private String postJson(String url, String payload)	throws IOException {
		InputStream is = null;
		OutputStream os = null;
		String content = "";
		
		try {
			URL jsonUrl = new URL(url);
			HttpURLConnection conn = createHttpURLConnection(jsonUrl);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The length declared here must equal the number of bytes written below.
			conn.setFixedLengthStreamingMode(payload.getBytes("UTF-8").length);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			os = conn.getOutputStream();
			os.write(payload.getBytes("UTF-8"));
			
			// Starts the query
			responseCode = conn.getResponseCode();
			
			// responseCode is kept in a field for onPostExecute. Only a 200 reads a body; other
			// codes, 204 included, return an empty string.
			if (responseCode == 200) {
				is = conn.getInputStream();
				// Convert the InputStream into a string
				content = readResponse(is);
			}
			
			return content;

		} finally {
			// Makes sure that the streams are closed after the app is
			// finished using them.
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * doInBackground runs off the UI thread and onPostExecute runs on it; the listener is called
	 * only from onPostExecute.
	 */
	private class NetworkTask extends AsyncTask<String, Void, String> {

		private String errorMessage;

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			try {
				result = postJson(params[0], params[1]);
			} catch (IOException e) {
				// Becomes the failure reason when the code is neither 200 nor 204, or when a 200's
				// body could not be read.
				errorMessage = e.toString();
			}

			return result;
		}

		// onPostExecute notifies the listener of the result.
		@Override
		protected void onPostExecute(String result) {
			// A 200 must carry a JSON object body. If parsing fails, it is reported as a failure
			// with the same code; so is a body that could not be read.
			if (responseCode == 200 && result != null) {
				// Broadcast the response to the listener
				try {
					response = new JSONObject(result);
					
					listener.onRequestSucceeded(responseCode, response);
				} catch (JSONException e) {
					listener.onRequestFailed(responseCode,
							"Not a valid JSON response: " + e.getMessage());
				}
			} else if (responseCode == 204) {
				// no response data
				listener.onRequestSucceeded(responseCode, response);
			} else {
				// Any other code, including 0 when no response arrived, or a 200 whose body could
				// not be read, fails with errorMessage. That message is null if no exception was
				// thrown.
				listener.onRequestFailed(responseCode, errorMessage);
			}
		}
	}

}
