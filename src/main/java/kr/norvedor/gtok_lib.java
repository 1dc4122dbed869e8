/*
 * Static helpers shared by the activities: a connectivity check, GCM registration, a one-shot
 * location read, reverse geocoding, alert dialogs and a share link. Location state lives in static
 * fields: GpsCfg and MyLocationListener write lat and lon, and point2address writes
 * cur_address_string, so callers read whatever the last call left there. Several dialogs exit the
 * app by sending the task back, finishing the activity and killing the process, and each of them
 * casts its Context to Activity. The share link takes its name, id and URL from static fields of
 * main.
 */
package kr.norvedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class gtok_lib {

	/**
	 * Set by GpsCfg from the chosen provider's last known fix; it stays null when the provider has
	 * none.
	 */
	public static Location mLocation = null;
	private static LocationManager mLocationManager;
	public static LocationListener locListenD;
	static Geocoder mGeocoder;
	
	/**
	 * lat and lon start at 0.0 and keep their last written value between calls, because nothing
	 * here resets them.
	 */
	public static double lat; // current Latitude point
	public static double lon; // current Longitude point
	/**
	 * Keeps its previous value (null before the first success) when geocoding finds no address.
	 */
	public static String cur_address_string;
	public static String encoding = "UTF-8";
	
	
	
	/**
	 * Returns -1 when neither mobile nor Wi-Fi is connected, otherwise 1.
	 */
	public static int getNetworkState(Context ctx)
	{
		// A null NetworkInfo, as on a device without that network type, counts as not connected,
		// so only both types being down gives -1.
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 

		if((mMobile == null || !mMobile.isConnected()) && (mWifi == null || !mWifi.isConnected())){  //연결되지 않음
			return -1;
		}
		else
		{
			return  1; // 연결됨.
		}
	}

	/**
	 * Returns the stored registration id. When that id is empty, it starts registration and still
	 * returns the empty string, so the new id is not available from this call.
	 */
	public static String  registGCM(Context ctx) 
	{
		GCMRegistrar.checkDevice(ctx);
		
		GCMRegistrar.checkManifest(ctx);

		String regId = GCMRegistrar.getRegistrationId(ctx);
		
		// Logs only whether an id exists, not the id itself.
		Log.i("test","registration id =====&nbsp; "+(regId.equals("") ? "none" : "present"));
				
		if (regId.equals("")) {

		try{
		GCMRegistrar.register(ctx,"YOUR_GCM_SENDER_ID");
			
		}
	    catch(Exception e){
	    	e.printStackTrace();
	    	}
		} else {
		       Log.v("test2","Already registered");
		}
		
		return regId;

	}
	
	
	public static String[] GpsCfg(Context ctx)
	{
		mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		mGeocoder=new Geocoder(ctx, Locale.KOREAN);
	
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
	
		// These setters replace the coarse-accuracy and low-power values set just above, so the
		// criteria end with no accuracy or power requirement.
		criteria.setAccuracy(Criteria.NO_REQUIREMENT);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
	
		try {
			// With enabledOnly true the provider may be null, and the null check comes after the
			// getLastKnownLocation call. Any exception in this block lands in the catch below,
			// leaving lat and lon unchanged.
			String provider = mLocationManager.getBestProvider(criteria,true);
			mLocation = mLocationManager.getLastKnownLocation(provider);
	
			if (provider != null) {
				mLocationManager.getLastKnownLocation(provider);
	
				locListenD = new MyLocationListener();
				// Asks for updates every 1000 ms or 1 m of movement; the listener writes straight
				// into lat and lon.
				mLocationManager.requestLocationUpdates(provider, 1000, 1,locListenD);
			}
	
			// When a last known fix exists, the returned values come from it rather than from the
			// listener.
			if (mLocation != null) {
				lat = mLocation.getLatitude();
				lon = mLocation.getLongitude();
			} else {
				mLocationManager.requestLocationUpdates(
											LocationManager.GPS_PROVIDER, 1000, 1, locListenD);
				lat = mLocation.getLatitude();
				lon = mLocation.getLongitude();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregisters the listener before returning, so this call leaves no updates running; a
		// failure here is only logged.
		try{mLocationManager.removeUpdates(locListenD); }
        catch(Exception e)
        {
  		  e.printStackTrace();
        }
		
		
		// The result is the shared lat and lon as decimal strings, e.g. 37.5665 becomes "37.5665".
		// If no fix was read, the previous values are returned, or "0.0" on first use.
		String[] GPS=new String[2];
		GPS[0]=Double.toString(lat);
		GPS[1]=Double.toString(lon);
		return GPS;
	}

	/**
	 * Only onLocationChanged does any work. It copies each fix into the shared lat and lon that
	 * GpsCfg returns.
	 */
	private static class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {

		}
	}

	/**
	 * The single OK button dismisses the dialog, moves the task back, finishes the activity and
	 * kills the current process.
	 */
	public static void net_error(final Context ctx)
	{
		AlertDialog.Builder ad=new AlertDialog.Builder(ctx);
    
        ad.setIcon(R.drawable.icon);
        ad.setTitle("네트워크 설정");
        ad.setMessage("네트워크 연결 상태를 확인하세요!");
        
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        
                        ((Activity) ctx).moveTaskToBack(true);
                        ((Activity) ctx).finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                 }
             }).show();
	}
	
	/**
	 * Same exit path as net_error, but the title and message are built from main.app_name.
	 */
	public static void net_error2(final Context ctx)
	{
		AlertDialog.Builder ad=new AlertDialog.Builder(ctx);
    
        ad.setIcon(R.drawable.icon);
        ad.setTitle(main.app_name+"어플 사용기간 종료");
        ad.setMessage(main.app_name+" 어플사용기간이 종료되었습니다.!");
        
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        
                        ((Activity) ctx).moveTaskToBack(true);
                        ((Activity) ctx).finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                 }
             }).show();
	}
	
	/**
	 * Offers only a positive button, which opens the system location-source settings screen.
	 */
	static public void alertCheckGPS(final Context ctx)
	{
		 new AlertDialog.Builder(ctx)
			.setIcon(R.drawable.icon)
			.setTitle("GPS 설정").setMessage("GPS연결설정이 안되어있습니다.")
			.setPositiveButton("GPS 설정 가기", 
			new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			// GPS설정 화면으로 자동이동
			moveConfigGPS(ctx);
		       }
		      }
			).show();
	}
	
	
	private static void moveConfigGPS(final Context ctx)
	{
	    Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    ctx.startActivity(gpsOptionsIntent);
	}
	
	/**
	 * Requests up to five matches but uses only the first. Its address lines are joined from index
	 * 0 until getAddressLine returns null, with no separator, so lines "A" and "B" give "AB". An
	 * IOException from the geocoder propagates to the caller.
	 */
	public static String point2address(double decLatitude, double decLongitude,Context ctx) throws IOException{
		   // GPS 로 주소받기 + 리버스 지오 코딩
		  Geocoder geocoder = new Geocoder(ctx, Locale.KOREA);
	
		  List<Address> list_address = geocoder.getFromLocation(decLatitude, decLongitude, 5);
		  if (!list_address.isEmpty()) {
		   Address address = list_address.get(0);
		   StringBuffer strbuf = new StringBuffer();
		   for (int i = 0;; i++) {
			    String buf = address.getAddressLine(i);
			    if (buf == null) break;
			    strbuf.append(buf); 
			  }
		   cur_address_string =strbuf.toString();
		   
		  } else {
		   Log.d("", "Fail Geocoding");
		  }
		  return cur_address_string;
	}
	
	
	/**
	 * Pressing OK sets RESULT_OK on the activity, which requires ctx to be an Activity.
	 */
	public static void showDialog(final String title,final String text,final Context ctx) {
		 
		  AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
	
		  ad.setTitle(title); // 제목 설정
		  ad.setMessage(text); // 내용 설정
		  // 확인 버튼 설정
		  ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
			((Activity) ctx).setResult(Activity.RESULT_OK);
		   }
		  });
	
		  // The dialog from create() is discarded; show() builds and displays a separate one.
		  ad.create(); // create()로 만들기만 하면 빈 화면 나옴.
	
		  // 얼럿창 보이기.
		  ad.show();
	}
	
	/**
	 * "Yes" runs the same exit path as net_error; "No" only dismisses the dialog.
	 */
	public static void showExitDialog(final String title,final String text,final Context ctx) {
		 
		  AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
	
		  ad.setTitle(title); // 제목 설정
		  ad.setIcon(R.drawable.icon);
		  ad.setMessage(text); // 내용 설정
		  // 확인 버튼 설정
		  ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   ((Activity) ctx).moveTaskToBack(true);
                   ((Activity) ctx).finish();
                   android.os.Process.killProcess(android.os.Process.myPid());
	                }
	            });
		  ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        		dialog.dismiss();
	               }
	            });
		  ad.create(); // create()로 만들기만 하면 빈 화면 나옴.
	
		  // 얼럿창 보이기.
		  ad.show();
	}
	
	
	
	
	public static void TkakaoLink(final Context ctx,final String arg) {
		//카카오링크 초기화
		
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

		  Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		  metaInfoAndroid.put("os", "android");
		  metaInfoAndroid.put("devicetype", "phone");
		  metaInfoAndroid.put("installurl", "market://details?id=kr."+main.app_id);
		  metaInfoAndroid.put("executeurl", main.app_id+"://starActivity");

		  Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
		  metaInfoIOS.put("os", "ios");
		  metaInfoIOS.put("devicetype", "phone");
		  metaInfoIOS.put("installurl", "market://details?id="+main.app_id);
		  metaInfoIOS.put("executeurl", main.app_id+"://starActivity");



		  metaInfoArray.add(metaInfoAndroid);
		  metaInfoArray.add(metaInfoIOS);
		
		KakaoLink  kakaoLink = KakaoLink.getLink(ctx.getApplicationContext());
				// 카카오링크 사용가능 여부 확인
				if (kakaoLink.isAvailableIntent()) {

						try {
							// The message is the app name, a newline and arg. The installed
							// package's version name is looked up here, and a missing package is
							// only logged.
							kakaoLink.openKakaoAppLink((Activity)ctx, main.str_url, main.app_name+" \n "+arg+" ",ctx.getPackageName(),
							ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName,
							main.app_name, gtok_lib.encoding, metaInfoArray);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
				}			
	}
	 
}
