/*
 * Background loop that, every ten seconds, posts the next of four status strings to the given
 * Handler until stopForever clears isRun.
 */
package kr.norvedor;

import android.os.Handler;
import android.os.Message;

public class ServiceThread extends Thread{
	Handler handler;
	boolean isRun = true;

	String[] msg = {
		"차량운행중 입니다.","GPS수신중입니다.",
		"차량운행중 입니다","GPS수신중입니다."
	};
	
	int index;
	
	public ServiceThread(Handler handler){
		this.handler = handler;
	}
	
	public void stopForever(){
		synchronized(this)
		{
			this.isRun = false;
			this.notify();
		}
	}
	
	public void run(){
		//반복적으로 수행할 작업을 한다.
		while(isRun)
		{
			String str = msg[index];
			
			index++;
			
			Message msg =new Message();
			
			if(index == 4)
			{
				index = 0;
			}
			
			// The test comes after the increment and wrap, so what is 1 only when msg[2] is sent
			// (index 2 becomes 3); the other three entries go out with what 0.
			if(index == 3)
			{
				msg.what = 1;
				msg.obj = str;
			}
			else
			{
				msg.what = 0;
				msg.obj = str;
			}
			
			handler.sendMessage(msg);
			
			try{
				Thread.sleep(10000);
			}
			catch(Exception e){}
		}
	}
	
}
