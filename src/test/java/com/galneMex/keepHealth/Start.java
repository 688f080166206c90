/*
 * Finds the launcher intent in the manifest, loads the activity it names, builds that activity,
 * and prints the app name, the class and the WebView's last loaded URL. There are no assertions,
 * so this fails only on an exception.
 */
package com.galneMex.keepHealth;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Starts the app as Android does, from the manifest's launcher activity, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galneMex.keepHealth");
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		WebView webview = activity.findViewById(R.id.webview);
		System.out.println(activity.getString(R.string.app_name) + ": " + cls.getName());
		// Prints null when nothing was loaded, as happens offline.
		System.out.println("page: " + Shadows.shadowOf(webview).getLastLoadedUrl());
	}
}
