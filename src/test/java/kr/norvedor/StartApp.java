package kr.norvedor;

import static kr.norvedor.AppTest.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): opens the app as the device's launcher does, with network up and a GPS
 * fix, and prints what the screen shows. -Dpush=MESSAGE then delivers that message as the push
 * service does. Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTest.gps(true, 37.5665, 126.978);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		main activity = (main) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		AppTest.waitForToast();
		System.out.println("Page: " + (activity.webView == null ? "none" : shadowOf(activity.webView).getLastLoadedUrl()));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		System.out.println("Push registration: " + shadowOf(app()).getNextStartedService().getAction());
		System.out.println("GPS: " + gtok_lib.lat + ", " + gtok_lib.lon);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

		String push = System.getProperty("push", "");
		if (!push.isEmpty()) {
			showMsg panel = AppTest.panel(push);
			Notification notification = AppTest.notification();
			System.out.println("Notification: " + notification.tickerText + " / " + shadowOf(notification).getContentTitle());
			System.out.println("Panel: " + ((TextView) panel.findViewById(R.id.message)).getText());
		}
		activity.thread.stopForever();
		activity.thread.interrupt();
	}
}
