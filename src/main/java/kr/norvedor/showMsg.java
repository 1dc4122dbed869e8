/*
 * Shows a full-screen panel, even over the lock screen, for a message passed in the "c2dm_msg"
 * extra. The text is split on commas into four fields, and the fourth is displayed. One button
 * clears the notification and opens main, passing a URL chosen by the third field. The other
 * button only closes the panel.
 */
package kr.norvedor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Objects;

public class showMsg extends Activity {
	public String meg_ttt, imei, myNumber,title;  
	 public String[] msgZ;
	 public String c2dm_msg;
	 public String lon,lat;
	 
	    @Override
	    public void onCreate( Bundle savedInstanceState ){
	        super.onCreate( savedInstanceState );

	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	       
	        
	        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

			
	        // These flags wake the screen and show the panel above the keyguard, so the message
	        // appears without unlocking.
	        this.getWindow().addFlags(
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
	                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
	                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

	        setContentView( R.layout.incoming_message_panel);        
	        
	        
	        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	       
	        Intent intent = getIntent();
	           	
	           c2dm_msg=intent.getStringExtra("c2dm_msg");
	           
	           // The limit of 4 keeps later commas inside the text, so "a,b,88,hi, there" gives
	           // {"a","b","88","hi, there"}. The copyOf call pads a short payload such as "a,b" to
	           // four slots with nulls, so msgZ[2] and msgZ[3] never go out of range.
	           msgZ=Arrays.copyOf(c2dm_msg.split(",", 4), 4);
	      	    	    	    	
	    	    	TextView message = findViewById(R.id.message);	   
	    
		           // Objects.toString shows an empty message instead of "null" when the payload
		           // had fewer than four fields.
		           message.setText(main.app_name+"\n\n 메세지 내용 : "+Objects.toString(msgZ[3], "")+" \n");
		           
		     
		  getWindow().addFlags(
		                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
		                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
		                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		        
			        
			          View button_view =  findViewById(R.id.button1 );
			           
			            button_view.setOnClickListener( new OnClickListener(){
			                public void onClick( View v ){
			                	NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			                	//메시지를 없앤다.
			                	notificationManager.cancel(R.string.imcoming_message_ticker_text);
			                	
			                	Intent go_main=new Intent(showMsg.this,main.class);
			                		
			                	// Putting the literal first keeps the check false rather than
			                	// throwing when field 2 is null. Code 88 opens the URL in field 1,
			                	// code 77 opens a fixed page under main.str_url, and any other
			                	// code adds no URL.
			                	if("88".equals(msgZ[2])){
			                		go_main.putExtra("str_url3",msgZ[1]);
			                	}
			                	
			                	if("77".equals(msgZ[2])){//오늘의 운세일 경우 보이는 화면	                	
			                	go_main.putExtra("str_url3",main.str_url+"/m/today_unse.php");
			                	}
			                					 
			                	// Intent 플래그 설정
							    go_main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			                		
			                	// With SINGLE_TOP set, a main instance already on top receives
			                	// this intent instead of a new copy being created.
			                	startActivity(go_main);
			                	
			                 finish();
			                } } );
			       
			          View button_close =  findViewById(R.id.button2 );
			           
			            button_close.setOnClickListener( new OnClickListener(){
			                public void onClick( View v ){

			                 // This closes the panel without cancelling the notification, so the
			                 // notification stays visible.
			                 finish();
			                	    	        	
			               } } );
	    }
}
