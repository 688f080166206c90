// Stand-in for the Baidu ad SDK (not served by any registry here): a banner shown as a plain
// green box with the word 广告; a tap on it reports a click to the listener.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A TextView standing in for the banner, showing 广告 on green; it loads nothing, so it makes no
 * show, ready or failed callback, and a tap calls onAdClick with an empty JSONObject, or is
 * ignored before setListener.
 */
public class AdView extends TextView {

	private AdViewListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF2E7D32);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onAdClick(new JSONObject());
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
}
