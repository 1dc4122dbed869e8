/*
 * Stand-in for KakaoTalk's link helper, which no registry serves: builds a kakaolink link from its
 * inputs and hands it to KakaoTalk as a VIEW intent. KakaoTalk itself is not rebuilt.
 */
package kr.norvedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class KakaoLink {
	private static final String LINK_BASE = "kakaolink://sendurl";
	private final Context context;

	private KakaoLink(Context context) {
		this.context = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	/** True only when an installed app handles kakaolink links. */
	public boolean isAvailableIntent() {
		return !context.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_BASE)), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
		JSONArray metaInfo = new JSONArray();
		for (Map<String, String> info : metaInfoArray) {
			metaInfo.put(new JSONObject(info));
		}
		String[] params = { "msg", message, "url", url, "appid", appId, "appver", appVer, "appname", appName,
				"metainfo", metaInfo.toString() };
		StringBuilder link = new StringBuilder(LINK_BASE);
		try {
			for (int i = 0; i < params.length; i += 2) {
				link.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], encoding));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString())));
	}
}
