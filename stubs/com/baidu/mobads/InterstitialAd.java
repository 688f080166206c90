// Stand-in for the Baidu ad SDK (not served by any registry here): an ad loads when a network is
// connected, answering later on the main thread, and shows in a dialog as a plain purple box with
// the word 广告; a tap on it is a click, closing the dialog dismisses the ad.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Decides a load only by the active network: loadAd reads connectivity when it is called but
 * answers through a main-looper Handler post, so ready is set and onAdReady or onAdFailed arrives
 * only once the looper runs. A listener set after loadAd still gets the answer, because the post
 * reads the field when it runs. showAd does nothing unless ready, then clears ready so each load
 * gives one showing. It puts a purple 广告 box in a plain Dialog and calls onAdPresent after show,
 * onAdClick on a tap of the box, and onAdDismissed when the dialog closes.
 */
public class InterstitialAd {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connect == null ? null : connect.getActiveNetworkInfo();
		final boolean connected = network != null && network.isConnected();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					ready = true;
					if (listener != null) listener.onAdReady();
				} else if (listener != null) {
					listener.onAdFailed("no network connected");
				}
			}
		});
	}

	public boolean isAdReady() {
		return ready;
	}

	public void showAd(Activity activity) {
		if (!ready) return;
		ready = false;
		TextView box = new TextView(activity);
		box.setText("广告");
		box.setGravity(Gravity.CENTER);
		box.setTextColor(Color.WHITE);
		box.setBackgroundColor(0xFF6A1B9A);
		box.setMinimumHeight(400);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onAdClick(InterstitialAd.this);
			}
		});
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(box);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) listener.onAdDismissed();
			}
		});
		dialog.show();
		if (listener != null) listener.onAdPresent();
	}
}
