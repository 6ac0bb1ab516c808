/*
 * Stands behind load, show and destroy calls that report to a DummyListener, with setQ and setP
 * tuning each load. The listener must be set before a load answers or a show is closed, since both
 * call it directly. loadAd posts a task to the main looper, which reads p only when it runs. show
 * works only after that task has set loaded.
 */
package com.brasatec.unity.ads.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.brasatec.unity.ads.AdService;

import java.util.Random;

/**
 * A pretend ad network that needs no SDK and no server, so mediation can be tried end to end. A
 * load answers on the UI thread after q milliseconds and fails with a chance of p percent; a loaded
 * ad shows once, as a plain dialog with a Close button.
 */
public class DummyInterstitial {

	private final Activity activity;
	private final Random random = new Random();
	/**
	 * Both start at 0, so until they are set a load answers on the next main-loop pass and never
	 * fails.
	 */
	private int q;
	private int p;
	private DummyListener listener;
	private boolean loaded;
	private AlertDialog dialog;

	public DummyInterstitial(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param q Delay in milliseconds before a load answers.
	 */
	public void setQ(int q) {
		this.q = q;
	}

	/**
	 * @param p Chance in percent, 0 to 100, that a load fails.
	 */
	public void setP(int p) {
		this.p = p;
	}

	public void setListener(DummyListener listener) {
		this.listener = listener;
	}

	public void loadAd(String request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// nextInt(100) gives 0 to 99, so p=30 fails about 30 draws in 100, p=0 never fails
				// and p=100 always fails.
				if (random.nextInt(100) < p) {
					listener.onAdFailed(AdService.ERROR_CODE_NO_FILL);
				} else {
					loaded = true;
					listener.onAdReady();
				}
			}
		}, q);
	}

	/**
	 * Does nothing unless an ad is loaded. Closing the dialog reports onAdClosed.
	 */
	public void show() {
		if (!loaded) {
			return;
		}
		// Cleared before the dialog is posted, so a second show before another load does nothing,
		// even while the first dialog is still up.
		loaded = false;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the latest dialog is kept, and destroy dismisses that one.
				dialog = new AlertDialog.Builder(activity)
						.setMessage("Dummy ad")
						.setCancelable(false)
						.setPositiveButton("Close", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								listener.onAdClosed();
							}
						})
						.show();
			}
		});
	}

	/**
	 * Dismisses a showing ad without reporting it closed.
	 */
	public void destroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
