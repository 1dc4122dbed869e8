/*
 * Checks the network, then shows the site in a WebView, registers for push, checks GPS and starts
 * a ServiceThread whose messages become toasts. An address passed as str_url3 replaces the site
 * address at start and when a new intent arrives; Back asks before exiting and destroy stops the
 * thread.
 */
package kr.norvedor;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class main extends Activity {
	public static String app_name = "노르베도르";
	public static String app_id = "norvedor";
	public static String str_url = "http://m.norvedor.kr";

	WebView webView;
	ServiceThread thread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (gtok_lib.getNetworkState(this) == -1) {
			gtok_lib.net_error(this);
			// Returning here leaves webView and thread null, which onNewIntent and onDestroy check
			// for.
			return;
		}

		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String str_url3 = getIntent().getStringExtra("str_url3");
		webView.loadUrl(str_url3 != null ? str_url3 : str_url);

		gtok_lib.registGCM(this);

		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gtok_lib.alertCheckGPS(this);
		} else {
			gtok_lib.GpsCfg(this);
		}

		// The handler is bound to the main looper, so toasts sent from the worker thread are shown
		// on the UI thread.
		thread = new ServiceThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(main.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		});
		thread.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String str_url3 = intent.getStringExtra("str_url3");
		if (str_url3 != null && webView != null) {
			webView.loadUrl(str_url3);
		}
	}

	@Override
	public void onBackPressed() {
		gtok_lib.showExitDialog("종료", app_name + "을(를) 종료하시겠습니까?", this);
	}

	@Override
	protected void onDestroy() {
		if (thread != null) {
			thread.stopForever();
		}
		super.onDestroy();
	}
}
