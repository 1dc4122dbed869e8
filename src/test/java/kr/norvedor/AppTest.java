/*
 * Robolectric tests that run the app on a simulated device. Helpers set network and GPS state
 * through shadows, press a button on the latest dialog and idle the main looper, and pass push
 * broadcasts through the app's receiver into GCMIntentService. controller keeps the last started
 * main so destroyMain can stop its ServiceThread; StartApp reuses the static helpers.
 */
package kr.norvedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private ActivityController<main> controller;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private main start(Intent intent) {
		// setup() runs create, start and resume, so everything onCreate does has happened once
		// this returns.
		controller = Robolectric.buildActivity(main.class, intent).setup();
		return controller.get();
	}

	@After
	public void destroyMain() {
		// Skipped when onCreate left thread null for lack of network; an activity that a test
		// already destroyed is not destroyed again.
		if (controller != null && controller.get().thread != null) {
			if (!controller.get().isDestroyed()) {
				controller.destroy();
			}
			// The interrupt follows the stop request, the order the ServiceThread test relies on
			// to end the thread.
			controller.get().thread.interrupt();
		}
	}

	private static void network(boolean mobile, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean up = type == ConnectivityManager.TYPE_MOBILE ? mobile : wifi;
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
					up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Turns every location provider on or off; GPS knows the given fix. */
	static void gps(boolean on, double lat, double lon) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// All providers follow the flag, not just GPS, so no other provider stays on while GPS is
		// off.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, on);
		}
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling runs what the click posted to the main thread before the caller checks results;
		// the returned dialog can still be read.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Sends a broadcast as the push service does, then runs the service that the app started for it. */
	static void pushService(Intent broadcast) {
		// The broadcast is limited to this app and carries the package name as its category, as
		// push broadcasts do.
		app().sendBroadcast(broadcast.setPackage(app().getPackageName()).addCategory(app().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so the IntentService is built from
		// the recorded intent and handleIntent runs it synchronously.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Same fixed id that GCMIntentService notifies with; null means no such notification is
		// showing.
		return shadowOf(nm).getNotification(R.string.imcoming_message_ticker_text);
	}

	/** Delivers a push message and opens the panel that the app starts for it. */
	static showMsg panel(String c2dm_msg) {
		pushService(new Intent(RECEIVE).putExtra("c2dm_msg", c2dm_msg));
		Intent shown = shadowOf(app()).getNextStartedActivity();
		assertEquals(showMsg.class.getName(), shown.getComponent().getClassName());
		return Robolectric.buildActivity(showMsg.class, shown).setup().get();
	}

	static void waitForToast() throws InterruptedException {
		// Up to 50 rounds of 100 ms, about 5 seconds; each idle lets the main-looper handler turn
		// ServiceThread messages into toasts.
		for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * With a fix at 37.5665, 126.978, startup loads str_url, sends the REGISTER request, stores
	 * the latitude in gtok_lib.lat, shows no GPS dialog and then a status toast; destroy must
	 * leave isRun false.
	 */
	@Test
	public void startShowsPageRegistersReadsGpsAndShowsStatus() throws Exception {
		gps(true, 37.5665, 126.978);
		main activity = start(null);

		assertEquals(main.str_url, shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app()).getNextStartedService().getAction());
		assertEquals(37.5665, gtok_lib.lat, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		waitForToast();
		assertEquals("차량운행중 입니다.", ShadowToast.getTextOfLatestToast());
		controller.destroy();
		assertFalse(activity.thread.isRun);
	}

	/**
	 * Without network, onCreate stops before the WebView; OK on the error dialog finishes the
	 * activity and kills the process, which ShadowProcess only records.
	 */
	@Test
	public void noNetworkShowsNetErrorWhoseOkClosesTheApp() {
		network(false, false);
		main activity = start(null);

		assertNull(activity.webView);
		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("네트워크 연결 상태를 확인하세요!", shadowOf(dialog).getMessage());
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pushedAddressLoadsAtStartAndWhenBroughtToFront() {
		main activity = start(new Intent(app(), main.class).putExtra("str_url3", "http://localhost/first"));
		assertEquals("http://localhost/first", shadowOf(activity.webView).getLastLoadedUrl());

		controller.newIntent(new Intent(app(), main.class).putExtra("str_url3", "http://localhost/second"));
		assertEquals("http://localhost/second", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void serviceThreadPostsTheFourTextsInTurnUntilStopped() throws Exception {
		LinkedBlockingQueue<Message> posted = new LinkedBlockingQueue<>();
		// sendMessage, sendToTarget and post all end in sendMessageAtTime, so each message lands
		// in a queue the test can poll with a timeout.
		ServiceThread thread = new ServiceThread(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return posted.add(msg);
			}
		});
		thread.start();
		String[] texts = { "차량운행중 입니다.", "GPS수신중입니다.", "차량운행중 입니다", "GPS수신중입니다.", "차량운행중 입니다." };
		int[] whats = { 0, 0, 1, 0, 0 };
		// Five messages must come in this order, the third with what 1; a poll that times out
		// after 5 seconds gives null and fails on msg.obj. Posting goes on after each interrupt,
		// so an interrupt alone does not stop the thread.
		for (int i = 0; i < 5; i++) {
			Message msg = posted.poll(5, TimeUnit.SECONDS);
			assertEquals(texts[i], msg.obj);
			assertEquals(whats[i], msg.what);
			thread.interrupt();
		}
		// Only stopForever plus an interrupt must end it within the 5-second join.
		thread.stopForever();
		thread.interrupt();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	/**
	 * 1 when mobile or wifi is connected, -1 when neither is; with no mobile NetworkInfo at all,
	 * wifi still gives 1.
	 */
	@Test
	public void networkCheckNeedsMobileOrWifi() {
		network(true, false);
		assertEquals(1, gtok_lib.getNetworkState(app()));
		network(false, true);
		assertEquals(1, gtok_lib.getNetworkState(app()));
		network(false, false);
		assertEquals(-1, gtok_lib.getNetworkState(app()));
		network(false, true);
		ConnectivityManager wifiOnly = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(wifiOnly).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(1, gtok_lib.getNetworkState(app()));
	}

	/**
	 * The dialog title is the app name plus a fixed text; OK finishes the activity.
	 */
	@Test
	public void usagePeriodNoticeNamesTheAppAndOkCloses() {
		main activity = start(null);
		gtok_lib.net_error2(activity);

		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.app_name + "어플 사용기간 종료", shadowOf(dialog).getTitle());
		assertTrue(activity.isFinishing());
	}

	/**
	 * With GPS off, GpsCfg returns the first position again instead of the 35.1796, 129.0756 fix.
	 */
	@Test
	public void gpsPositionIsTheLastFixOrWithoutProviderTheEarlierOne() {
		gps(true, 37.5665, 126.978);
		assertArrayEquals(new String[] { "37.5665", "126.978" }, gtok_lib.GpsCfg(app()));

		gps(false, 35.1796, 129.0756);
		assertArrayEquals(new String[] { "37.5665", "126.978" }, gtok_lib.GpsCfg(app()));
	}

	/**
	 * GPS off at start brings up a dialog whose OK opens the system location settings.
	 */
	@Test
	public void gpsOffAtStartOffersTheLocationSettings() {
		gps(false, 0, 0);
		main activity = start(null);

		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** Stands in for the geocoding service. */
	@Implements(Geocoder.class)
	public static class GeocodingService {
		/**
		 * Static, so entries stay across calls and tests until cleared; getFromLocation ignores
		 * its arguments and returns this list.
		 */
		static final List<Address> matches = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return matches;
		}
	}

	/**
	 * Only the first match counts, and its address lines are joined with nothing added, so the
	 * first line's trailing space separates them; with no match the earlier address is returned.
	 */
	@Test
	@Config(shadows = GeocodingService.class)
	public void addressIsTheFirstMatchJoinedOrTheEarlierOne() throws Exception {
		Address first = new Address(Locale.KOREA);
		first.setAddressLine(0, "서울특별시 중구 ");
		first.setAddressLine(1, "세종대로 110");
		GeocodingService.matches.add(first);
		GeocodingService.matches.add(new Address(Locale.KOREA));
		assertEquals("서울특별시 중구 세종대로 110", gtok_lib.point2address(37.5665, 126.978, app()));

		GeocodingService.matches.clear();
		assertEquals("서울특별시 중구 세종대로 110", gtok_lib.point2address(0, 0, app()));
	}

	@Test
	public void infoDialogOkSetsResultOk() {
		main activity = start(null);
		gtok_lib.showDialog("알림", "내용", activity);

		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/**
	 * Back opens an exit dialog: the negative button closes it and keeps the activity, the
	 * positive one finishes it.
	 */
	@Test
	public void backAsksBeforeExitNoStaysYesFinishes() {
		main activity = start(null);

		activity.onBackPressed();
		assertFalse(click(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	/**
	 * With no stored id, registGCM returns an empty string and sends REGISTER to gsf; once a
	 * REGISTRATION answer stores reg-1, it returns that and sends nothing.
	 */
	@Test
	public void registrationSendsRequestUntilTheAnswerIsStored() {
		assertEquals("", gtok_lib.registGCM(app()));
		Intent request = shadowOf(app()).getNextStartedService();
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));

		pushService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", gtok_lib.registGCM(app()));
		assertNull(shadowOf(app()).getNextStartedService());
	}

	/**
	 * The tap intent carries the raw message; the panel shows everything after the third comma,
	 * later commas included, as hello, world shows.
	 */
	@Test
	public void pushedMessagePostsNotificationAndOpensPanel() {
		showMsg panel = panel("0,http://localhost/page,88,hello");

		assertEquals("0,http://localhost/page,88,hello",
				shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("c2dm_msg"));
		assertEquals(main.app_name + "\n\n 메세지 내용 : hello \n", ((TextView) panel.findViewById(R.id.message)).getText().toString());
		panel = panel("0,http://localhost/page,88,hello, world");
		assertEquals(main.app_name + "\n\n 메세지 내용 : hello, world \n", ((TextView) panel.findViewById(R.id.message)).getText().toString());
	}

	/**
	 * Presses button1, checks that the notification is gone, the panel finishes and main starts,
	 * and returns the address main gets, or null.
	 */
	private static String view(String c2dm_msg) {
		showMsg panel = panel(c2dm_msg);
		panel.findViewById(R.id.button1).performClick();
		assertNull(notification());
		assertTrue(panel.isFinishing());
		Intent toMain = shadowOf(app()).getNextStartedActivity();
		assertEquals(main.class.getName(), toMain.getComponent().getClassName());
		return toMain.getStringExtra("str_url3");
	}

	/**
	 * With code 88 the message's own address is passed, with 77 str_url plus /m/today_unse.php,
	 * and with 11 or a message without commas none; button2 finishes the panel and starts nothing.
	 */
	@Test
	public void panelViewHandsTheAddressToMainAndCloseOnlyFinishes() {
		assertEquals("http://localhost/page", view("0,http://localhost/page,88,hello"));
		assertEquals(main.str_url + "/m/today_unse.php", view("0,http://localhost/page,77,hello"));
		assertNull(view("0,http://localhost/page,11,hello"));
		assertNull(view("hello"));

		showMsg panel = panel("0,http://localhost/page,88,hello");
		panel.findViewById(R.id.button2).performClick();
		assertTrue(panel.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void shareOpensKakaoTalkWithTheLinkOnlyWhenInstalled() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		gtok_lib.TkakaoLink(activity, "some text");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// An Activity that handles kakaolink links stands in for KakaoTalk.
		ComponentName kakaoTalk = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(kakaoTalk);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(kakaoTalk, filter);

		gtok_lib.TkakaoLink(activity, "some text");
		Uri link = shadowOf(activity).getNextStartedActivity().getData();
		assertEquals(main.app_name + " \n some text ", link.getQueryParameter("msg"));
		assertEquals(main.str_url, link.getQueryParameter("url"));
		assertEquals("kr.norvedor", link.getQueryParameter("appid"));
		assertEquals("1.0", link.getQueryParameter("appver"));
		assertEquals(main.app_name, link.getQueryParameter("appname"));
		JSONArray metaInfo = new JSONArray(link.getQueryParameter("metainfo"));
		assertEquals("norvedor://starActivity", metaInfo.getJSONObject(0).getString("executeurl"));
		assertEquals("ios", metaInfo.getJSONObject(1).getString("os"));
	}

	/**
	 * That executeurl resolves to main, so following a shared link reopens this app.
	 */
	@Test
	public void kakaoTalkExecuteUrlOpensMain() {
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("norvedor://starActivity"));
		assertEquals(main.class.getName(),
				app().getPackageManager().resolveActivity(back, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
	}
}
