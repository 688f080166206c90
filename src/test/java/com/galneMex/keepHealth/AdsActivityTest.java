/*
 * Robolectric tests drive AdsActivity through its banner, its interstitial, its home button and
 * its menu, and read the balance text after each action. Every test builds a new activity with
 * open(), so each one starts from a first run unless it changes stored state itself. The ad
 * classes used here are the stubs, which only answer after the main looper is idled. Balances are
 * traced through taps: 6 on a first run, 11 after one tap with the default step, and 13 after a
 * tap with a step of 2.
 */
package com.galneMex.keepHealth;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	// as the page's go_ads opens it
	private AdsActivity open() {
		AdsActivity activity = Robolectric.buildActivity(AdsActivity.class, new Intent(app, AdsActivity.class)).setup().get();
		// The stub InterstitialAd answers loadAd through a main-looper post, so idling here lets
		// that answer (ready or failed) reach the activity before any assertion.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private String balance(AdsActivity activity) {
		return ((TextView) activity.findViewById(R.id.balance)).getText().toString();
	}

	@Test
	public void showsTheBalanceOfAFirstRun() {
		assertEquals("6", balance(open()));
	}

	@Test
	public void bannerTapAddsTheStep() {
		AdsActivity activity = open();
		activity.findViewById(R.id.adView).performClick();
		// 6 from the first run plus the default step of 5 gives 11.
		assertEquals("11", balance(activity));

		// a step the page set through the bridge
		WebViewZhixun page = Robolectric.buildActivity(WebViewZhixun.class).setup().get();
		// The step of 2 and the balance of 11 are stored, so the reopened activity starts at 11
		// and a tap makes it 13.
		page.setBalanceStep(2);
		activity = open();
		activity.findViewById(R.id.adView).performClick();
		assertEquals("13", balance(activity));
	}

	@Test
	public void interstitialTapAddsTheStepAndClosingLoadsTheNext() {
		AdsActivity activity = open();
		activity.findViewById(R.id.click_me).performClick();
		// The stub shows the ad in a Dialog whose content is a single TextView, which is why child
		// 0 of the content frame is the clickable ad.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals("11", balance(activity));
		// Cancelling dismisses the dialog and calls onAdDismissed; the idle then runs the posted
		// answer of the next load, so the ad is ready again.
		ad.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.interAd.isAdReady());
	}

	@Test
	public void failedLoadTellsTheUser() {
		// Every network is marked disconnected before open, so the stub's load fails and the
		// activity toasts.
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			Shadows.shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		AdsActivity activity = open();
		assertEquals("获取方案一失败，请启用方案二！", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.click_me).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.interAd.isAdReady());
		// The stub's showAd returns without making a dialog while no ad is ready.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeButtonFinishes() {
		AdsActivity activity = open();
		activity.findViewById(R.id.go_mainactivity).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuHoldsSettings() {
		AdsActivity activity = open();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(activity.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
