/*
 * Robolectric tests of WebViewZhixun, which hosts the health page in a WebView and exposes itself
 * to that page as the JavaScript object SharePref. Each test starts the activity from the launcher
 * intent and then works either on the activity or on the bridge object read back from the WebView
 * shadow. Stored state lives in the "easyShare" preferences, which Robolectric resets between
 * tests, so each test begins as a first run. The tests cover page loading online and offline, link
 * handling, coins and the read mark, device facts, opening the ads screen, the exit dialog and
 * teardown.
 */
package com.galneMex.keepHealth;

import static org.junit.Assert.*;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewZhixunTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup runs create, start and resume, so the returned controller holds an activity that is
	 * already resumed.
	 */
	private ActivityController<WebViewZhixun> start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(WebViewZhixun.class, launch).setup();
	}

	// the object the page calls as "SharePref"
	private WebViewZhixun bridge(WebViewZhixun activity) {
		// The registered interface is the activity itself, which is why the cast to WebViewZhixun
		// holds.
		return (WebViewZhixun) Shadows.shadowOf(webview(activity)).getJavascriptInterface("SharePref");
	}

	private WebView webview(WebViewZhixun activity) {
		return activity.findViewById(R.id.webview);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("easyShare", Context.MODE_PRIVATE);
	}

	/**
	 * Must run before start, because the activity checks connectivity while it is being created.
	 */
	private void offline() {
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			Shadows.shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void opensTheHealthPageWhenOnline() {
		long before = System.currentTimeMillis();
		WebView webview = webview(start().get());
		String url = Shadows.shadowOf(webview).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://apk.example/keepHealth/test.html?t="));
		// The 3 skips "?t=", and the rest is the load time in milliseconds, which must fall
		// between the start and end of the test.
		long t = Long.parseLong(url.substring(url.indexOf("?t=") + 3));
		assertTrue(t >= before && t <= System.currentTimeMillis());
		assertTrue(webview.getSettings().getJavaScriptEnabled());
		assertTrue(webview.getSettings().getDomStorageEnabled());
	}

	@Test
	public void loadsNothingOffline() {
		offline();
		WebViewZhixun activity = start().get();
		// Null means loadUrl was never called.
		assertNull(Shadows.shadowOf(webview(activity)).getLastLoadedUrl());
		assertFalse(bridge(activity).isNetworkAvailable());
	}

	@Test
	public void followsLinksInsideTheApp() {
		WebView webview = webview(start().get());
		WebViewClient client = Shadows.shadowOf(webview).getWebViewClient();
		// A true return means the client took the link and loaded it in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(webview, "http://apk.example/keepHealth/news/1.html"));
		assertEquals("http://apk.example/keepHealth/news/1.html", Shadows.shadowOf(webview).getLastLoadedUrl());
	}

	@Test
	public void managesCoinsThroughTheBridge() {
		// Trace: a first run gives 5 and sets shareFlag; setting 10, adding 3 and subtracting 4
		// leaves 9 stored under "balance".
		WebViewZhixun page = bridge(start().get());
		assertEquals(5, page.getBalance());
		assertTrue(prefs().getBoolean("shareFlag", false));
		page.setBalance(10);
		page.changeBalance(3);
		assertEquals(13, page.getBalance());
		page.changeBalance(-4);
		assertEquals(9, prefs().getInt("balance", 0));
		page.setBalanceStep(7);
		assertEquals(7, prefs().getInt("balanceStep", 0));

		assertEquals(9, bridge(start().get()).getBalance()); // a second start keeps the balance
	}

	@Test
	public void keepsTheReadMark() {
		WebViewZhixun page = bridge(start().get());
		// On a first run the read mark is 1, returned as an Integer.
		assertEquals(Integer.valueOf(1), page.getIntSharePref());
		page.setIntSharePref(0);
		assertEquals(Integer.valueOf(0), page.getIntSharePref());
	}

	@Test
	public void answersDeviceFacts() throws Exception {
		WebViewZhixun page = bridge(start().get());
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, page.getVersion());
		// The bridge returns whatever device id the telephony shadow holds.
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", page.getImei());
		assertTrue(page.isNetworkAvailable());
	}

	@Test
	public void opensTheAdsScreen() {
		WebViewZhixun activity = start().get();
		bridge(activity).go_ads();
		// Robolectric does not start the activity, but it records the intent passed to
		// startActivity.
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(AdsActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Shared by the back key and markedAndExit, which show the same two-button dialog.
	 */
	private AlertDialog exitDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	@Test
	public void backAsksBeforeLeaving() {
		WebViewZhixun activity = start().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = exitDialog();
		assertEquals(activity.getString(R.string.app_name), Shadows.shadowOf(dialog).getTitle().toString());
		assertEquals("温馨提示：您确定要退出吗?", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button click posts the dismissal, so the looper is idled before checking that the
		// activity is still running.
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());

		// This shows the same dialog with the page's message in place of the default one.
		bridge(activity).markedAndExit("今日已读完");
		dialog = exitDialog();
		assertEquals("今日已读完", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesDownAndRestartsThePackage() {
		start().pause().stop().destroy(); // pause and resume go through Umeng's MobclickAgent
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow records the package last passed to killBackgroundProcesses, so this checks
		// that teardown called it with the app's own package.
		assertEquals(app.getPackageName(), Shadows.shadowOf(manager).getBackgroundPackage());
	}
}
