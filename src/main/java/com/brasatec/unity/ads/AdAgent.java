package com.brasatec.unity.ads;

import android.app.Activity;
import android.util.Log;

import com.brasatec.android.net.CollectService;
import com.brasatec.android.net.EngageListener;
import com.brasatec.android.net.EngageService;
import com.brasatec.unity.PluginUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interacts with Engage to return decision points, controls the initialisation
 * and calling of Mediation providers and sends relevant events to Collect.
 */
public class AdAgent implements EngageListener, MediationInterstitialListener, MediationVideoListener {
	
	/**
	 * Sent as the "adType" value in the adShow and adClosed events posted to Collect.
	 */
	public static final String AD_TYPE_INTERSTITIAL = "INTERSTITIAL";
	public static final String AD_TYPE_VIDEO = "VIDEO";
	
	/**
	 * Milliseconds to wait before retrying a failed ad request.
	 */
	public static final int TRY_AGAIN_DELAY_MS = 30000;
	
	private Activity activity;
	private CollectService collectService;
	private EngageService engageService;	
	/**
	 * The Engage "parameters" object. It is null until the first successful Engage response and is
	 * passed to every ad request, retries included.
	 */
	private JSONObject configuration;	
	private MediationInterstitialAdapter interstitialAdapter;
	/**
	 * At most one pending retry per ad type; scheduling a new one cancels the old.
	 */
	private Timer interstitialRetryTimer;
	private MediationVideoAdapter videoAdapter;
	private Timer videoRetryTimer;
			
	/**
	 * Must be set before Engage answers, since the callbacks below call it without a null check.
	 */
	private AdAgentListener listener;
	
	/**
	 * Reset when a show starts and reported in adClosed, so these flags describe only the latest
	 * showing.
	 */
	private boolean interstitialAdClicked;
	private boolean interstitialAdLeftApplication;
	private boolean videoAdClicked;
	private boolean videoAdLeftApplication;
	
	public AdAgent(Activity activity, EngageService engageService, CollectService collectService) {
		this.activity = activity;		
		this.engageService = engageService;
		// Takes over Engage results, replacing any listener already set on engageService.
		this.engageService.setListener(this);
		this.collectService = collectService;
	}
	
	/**
	 * Sets the listener to be notified of changes to the AdAgent's status.
	 * 
	 * @param listener
	 */
	public void setListener(AdAgentListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sends the supplied decisionPoint and parameters to Engage to return a 
	 * response which indicates Ad Provider to use.
	 *  
	 * @param decisionPoint Decision point name.
	 * @param engageParams Optional parameters for the 
	 * engage request.
	 */
	public void init(String decisionPoint, JSONObject engageParams) {
		// Only starts the request; the adapters are built later in onEngageRequestSucceeded.
		// Calling this again rebuilds both adapters from the new response.
		engageService.request(decisionPoint, engageParams);
	}
	
	/**
	 * Attempts to show an interstitial ad from the configured Ad Provider.
	 */
	public void showInterstitial() {
		// Does nothing until Engage has supplied an adapter.
		if (interstitialAdapter != null) {
			interstitialAdClicked = false;
			interstitialAdLeftApplication = false;
			interstitialAdapter.showInterstitialAd();
		}
	}
	
	/**
	 * Attempts to show a video ad from the configured Ad Provider.
	 */
	public void showVideo() {
		if (videoAdapter != null) {
			videoAdClicked = false;
			videoAdLeftApplication = false;
			videoAdapter.showVideoAd();
		}
	}
	
	/**
	 * Lifecycle calls go to whichever adapters exist; none exist before Engage configures them.
	 */
	public void onPause() {
		if (interstitialAdapter != null) {
			interstitialAdapter.onPause();
		}
		
		if (videoAdapter != null) {
			videoAdapter.onPause();
		}
	}
	
	public void onResume() {
		if (interstitialAdapter != null) {
			interstitialAdapter.onResume();
		}
		
		if (videoAdapter != null) {
			videoAdapter.onResume();
		}
	}
	
    public void onDestroy() {
    	// A pending retry would otherwise fire against the destroyed adapters.
    	retryInterstitialRequest(false);
    	retryVideoRequest(false);
    	if (interstitialAdapter != null) {
    		interstitialAdapter.onDestroy();
    	}
    	
    	if (videoAdapter != null) {
    		videoAdapter.onDestroy();
    	}
    }

	/* (non-Javadoc)
	 * @see com.brasatec.android.net.EngageListener#onEngageRequestSucceeded(org.json.JSONObject)
	 */
	@Override
	public void onEngageRequestSucceeded(JSONObject response) {
		Log.d(PluginUtils.LOGTAG, "Engage request succeeded with " + response);
		
		// ERROR_CODE_ENGAGE_ERROR is reported both when "parameters" is missing and when it has no
		// "adProvider".
		// Neither adapter is built in either case.
		if(!response.has("parameters")) {
			listener.onFailedToConfigureAdAgent(this, AdService.ERROR_CODE_ENGAGE_ERROR);
			return;
		}
		
		//no ad provider defined error
		configuration = response.optJSONObject("parameters");
		if(!configuration.has("adProvider")) {
			listener.onFailedToConfigureAdAgent(this, AdService.ERROR_CODE_ENGAGE_ERROR);
			return;
		}
		
		String adProvider = configuration.optString("adProvider");		
		
		//interstitial
		interstitialAdapter = MediationAdapterFactory.buildInterstitialAdapterFor(adProvider);
		if(interstitialAdapter == null) {
			listener.onFailedToConfigureAdAgent(this, AdService.ERROR_CODE_MEDIATION_ADAPTER);
		} else {
			interstitialAdapter.requestInterstitialAd(activity, this, configuration);
		}
		
		//video
		videoAdapter = MediationAdapterFactory.buildVideoAdapterFor(adProvider);
		if(videoAdapter == null) {
			listener.onFailedToConfigureAdAgent(this, AdService.ERROR_CODE_MEDIATION_ADAPTER);
		} else {
			videoAdapter.requestVideoAd(activity, this, configuration);
		}
		
		// Called even after ERROR_CODE_MEDIATION_ADAPTER for one or both types, so the listener can
		// get a failure and this success for the same response.
		listener.onConfiguredAdAgent(this);
	}

	/* (non-Javadoc)
	 * @see com.brasatec.android.net.EngageListener#onEngageRequestFailed(java.lang.String)
	 */
	@Override
	public void onEngageRequestFailed(String reason) {
		// Only logged. AdAgentListener gets no configure callback in this case.
		Log.d(PluginUtils.LOGTAG, "Engage request failed with error: " + reason);
	}

	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationInterstitialListener#onInterstitialLoaded(com.brasatec.unity.ads.MediationInterstitialAdapter)
	 */
	@Override
	public void onInterstitialLoaded(MediationInterstitialAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Loaded an interstitial ad");
		
		//cancel retry timer and notify listener
		retryInterstitialRequest(false);
		listener.onInterstitialAdReady();
	}

	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationInterstitialListener#onInterstitialFailedToLoad(com.brasatec.unity.ads.MediationInterstitialAdapter, int)
	 */
	@Override
	public void onInterstitialFailedToLoad(MediationInterstitialAdapter adapter, int error) {
		Log.d(PluginUtils.LOGTAG, "Failed to load an interstitial with error " + error);
		// Requests again after TRY_AGAIN_DELAY_MS, 30 seconds. Each failure restarts the wait
		// instead of adding a second timer.
		retryInterstitialRequest(true);
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationInterstitialListener#onInterstitialShowing(com.brasatec.unity.ads.MediationInterstitialAdapter)
	 */
	@Override
	public void onInterstitialShowing(MediationInterstitialAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Showing an interstitial ad");
		
		try {
			//post event to Collect
			JSONObject eventParams = new JSONObject();
			eventParams.put("adProvider", adapter.getProviderString());
			eventParams.put("adType", AD_TYPE_INTERSTITIAL);
			// adShow is sent with adFulfilled true here and false in onInterstitialFailedToShow.
			eventParams.put("adFulfilled", true);
			
			collectService.recordEvent("adShow", eventParams);
		} catch (JSONException e) {
			Log.e(PluginUtils.LOGTAG, e.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationInterstitialListener#onInterstitialFailedToShow(com.brasatec.unity.ads.MediationInterstitialAdapter, int)
	 */
	@Override
	public void onInterstitialFailedToShow(MediationInterstitialAdapter adapter, int error) {
		Log.d(PluginUtils.LOGTAG, "Failed to show an interstitial ad");
		
		try {
			//post event to Collect
			JSONObject eventParams = new JSONObject();
			eventParams.put("adProvider", adapter.getProviderString());
			eventParams.put("adType", AD_TYPE_INTERSTITIAL);
			eventParams.put("adFulfilled", false);
			
			collectService.recordEvent("adShow", eventParams);
		} catch (JSONException e) {
			Log.e(PluginUtils.LOGTAG, e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationInterstitialListener#onInterstitialClicked(com.brasatec.unity.ads.MediationInterstitialAdapter)
	 */
	@Override
	public void onInterstitialClicked(MediationInterstitialAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Clicked an interstitial ad");
		// Stays true until the next showInterstitial resets it.
		interstitialAdClicked = true;
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationInterstitialListener#onInterstitialLeftApplication(com.brasatec.unity.ads.MediationInterstitialAdapter)
	 */
	@Override
	public void onInterstitialLeftApplication(MediationInterstitialAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Left application from an interstitial ad");
		interstitialAdLeftApplication = true;
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationInterstitialListener#onInterstitialClosed(com.brasatec.unity.ads.MediationInterstitialAdapter)
	 */
	@Override
	public void onInterstitialClosed(MediationInterstitialAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Closing an interstitial ad");
		
		try {
			//post event to Collect
			JSONObject eventParams = new JSONObject();
			eventParams.put("adProvider", adapter.getProviderString());
			eventParams.put("adType", AD_TYPE_INTERSTITIAL);
			eventParams.put("adClicked", interstitialAdClicked);
			eventParams.put("adLeftApplication", interstitialAdLeftApplication);
			
			collectService.recordEvent("adClosed", eventParams);
		} catch (JSONException e) {
			Log.e(PluginUtils.LOGTAG, e.getMessage());
		}
		
		//re-init interstitial
		listener.onInterstitialAdClosed();
		// Asks for the next interstitial right away with the same configuration, so one can be
		// ready for the following show.
		interstitialAdapter.requestInterstitialAd(activity, this, configuration);
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationVideoListener#onVideoLoaded(com.brasatec.unity.ads.MediationVideoAdapter)
	 */
	@Override
	public void onVideoLoaded(MediationVideoAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Loaded a video ad");
		
		//cancel retry timer and notify listener
		retryVideoRequest(false);
		listener.onVideoAdReady();
	}

	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationVideoListener#onVideoFailedToLoad(com.brasatec.unity.ads.MediationVideoAdapter, int)
	 */
	@Override
	public void onVideoFailedToLoad(MediationVideoAdapter adapter, int error) {
		Log.d(PluginUtils.LOGTAG, "Failed to load a video ad with error " + error);
		// Same 30-second retry rule as interstitials, with its own timer.
		retryVideoRequest(true);
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationVideoListener#onVideoShowing(com.brasatec.unity.ads.MediationVideoAdapter)
	 */
	@Override
	public void onVideoShowing(MediationVideoAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Showing a video ad");
		
		try {
			//post event to Collect
			JSONObject eventParams = new JSONObject();
			eventParams.put("adProvider", adapter.getProviderString());
			eventParams.put("adType", AD_TYPE_VIDEO);
			eventParams.put("adFulfilled", true);
			
			collectService.recordEvent("adShow", eventParams);
		} catch (JSONException e) {
			Log.e(PluginUtils.LOGTAG, e.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationVideoListener#onVideoFailedToShow(com.brasatec.unity.ads.MediationVideoAdapter, int)
	 */
	@Override
	public void onVideoFailedToShow(MediationVideoAdapter adapter, int error) {
		Log.d(PluginUtils.LOGTAG, "Failed to show a video ad");
		
		try {
			//post event to Collect
			JSONObject eventParams = new JSONObject();
			eventParams.put("adProvider", adapter.getProviderString());
			eventParams.put("adType", AD_TYPE_VIDEO);
			eventParams.put("adFulfilled", false);
			
			collectService.recordEvent("adShow", eventParams);
		} catch (JSONException e) {
			Log.e(PluginUtils.LOGTAG, e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationVideoListener#onVideoClicked(com.brasatec.unity.ads.MediationVideoAdapter)
	 */
	@Override
	public void onVideoClicked(MediationVideoAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Clicked a video ad");
		videoAdClicked = true;
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationVideoListener#onVideoLeftApplication(com.brasatec.unity.ads.MediationVideoAdapter)
	 */
	@Override
	public void onVideoLeftApplication(MediationVideoAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Left application from a video ad");
		videoAdLeftApplication = true;
	}
	
	/* (non-Javadoc)
	 * @see com.brasatec.unity.ads.MediationVideoListener#onVideoClosed(com.brasatec.unity.ads.MediationVideoAdapter)
	 */
	@Override
	public void onVideoClosed(MediationVideoAdapter adapter) {
		Log.d(PluginUtils.LOGTAG, "Closing a video ad");
		
		try {
			//post event to Collect
			JSONObject eventParams = new JSONObject();
			eventParams.put("adProvider", adapter.getProviderString());
			eventParams.put("adType", AD_TYPE_VIDEO);
			eventParams.put("adClicked", videoAdClicked);
			eventParams.put("adLeftApplication", videoAdLeftApplication);
			
			collectService.recordEvent("adClosed", eventParams);
		} catch (JSONException e) {
			Log.e(PluginUtils.LOGTAG, e.getMessage());
		}
		
		//re-init video
		listener.onVideoAdClosed();
		// Asks for the next video right away with the same configuration.
		videoAdapter.requestVideoAd(activity, this, configuration);
	}
	
	/**
	 * false only cancels; true cancels and then schedules one new attempt.
	 */
	private void retryInterstitialRequest(boolean retry) {
		//remove last timer if one exists
		if (interstitialRetryTimer != null) {
			interstitialRetryTimer.cancel();
			interstitialRetryTimer = null;
		}
		
		if (retry) {
			//schedule retry
			interstitialRetryTimer = new Timer();
			// java.util.Timer runs this task on its own background thread, not the UI thread.
			interstitialRetryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Uses the adapter and configuration that are current when the timer fires,
					// not when it was scheduled.
					interstitialAdapter.requestInterstitialAd(activity, AdAgent.this, configuration);
				}
			}, TRY_AGAIN_DELAY_MS);
		}
	}

	private void retryVideoRequest(boolean retry) {
		//remove last timer if one exists
		if (videoRetryTimer != null) {
			videoRetryTimer.cancel();
			videoRetryTimer = null;
		}
		
		if (retry) {
			//schedule retry
			videoRetryTimer = new Timer();
			videoRetryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					videoAdapter.requestVideoAd(activity, AdAgent.this, configuration);
				}
			}, TRY_AGAIN_DELAY_MS);
		}
	}
	
}
