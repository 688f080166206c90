// Stand-in for the Baidu ad SDK (not served by any registry here): the methods AdsActivity overrides.
package com.baidu.mobads;

/**
 * Callbacks of the InterstitialAd stub; onAdClick passes the ad object itself.
 */
public interface InterstitialAdListener {
	void onAdReady();
	void onAdPresent();
	void onAdDismissed();
	void onAdFailed(String reason);
	void onAdClick(InterstitialAd ad);
}
