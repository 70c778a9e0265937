/*
 * Counts seconds of trial viewing of a live broadcast, starting from a given value, and reports
 * the remaining time on each tick and the end of the trial to a callback. A Timer task adds one
 * second per tick and posts message 0 or 1 to a Handler, which calls the callback on the Handler's
 * thread. When the count reaches 300 seconds, the timer is cancelled.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.evrotra.online.interfaces.TelecastTrailCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播试听时长记录
 */
public class TrailSeeUtil{
	private Timer timer;
    private MyTimerTask timerTask;
	int currentTrailTime=0;//试听时长
	  /**
	   * Five minutes in seconds: 5 * 60 = 300.
	   */
	  public static final  int  maxTrailTime=5*60;//最大试听时长
	TelecastTrailCallBack callBack;
	private Context context;
	private boolean isTrail=false;
	public TrailSeeUtil(Context context,Integer trailTime){
		this.context=context;
		this.currentTrailTime=trailTime;
	}
	public void startTrailSee(TelecastTrailCallBack callBack){
       // Keeps the first callback given; later calls reuse it.
       if (this.callBack==null) {
		   this.callBack=callBack;
	   }
       // Each call creates a fresh Timer that fires at once and then every 1000 ms.
       timer = new Timer();
       timerTask = new MyTimerTask();
       timer.scheduleAtFixedRate(timerTask, 0, 1000);
	}

	public int getCurrentTrailTime(){
		return currentTrailTime;
	}
	
	/**
	 * Cancels only the task; the Timer thread stays until remove is called.
	 */
	public void stop() {
		if (timerTask!=null) {
			timerTask.cancel();
		}

	}
	public void remove() {
		if (timer!=null) {
			timer.cancel();
			timer.purge();
		}

	}
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			currentTrailTime=currentTrailTime+1;
			// Starting at 298, the next tick reaches 299 and reports 1 second left; the one after
			// reaches 300, sends the end message and cancels the timer.
			if(currentTrailTime==maxTrailTime){//停止试听
				mHandler.sendEmptyMessage(1);
		        remove();
			}else{
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	
	/**
	 * Takes messages from the Timer thread and runs the callbacks on the looper of the thread that
	 * built this Handler.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (callBack != null)
					callBack.onTrail(maxTrailTime-currentTrailTime);
				break;
			case 1:
				if (callBack != null)
					callBack.onTrailEnd();
				break;
			}
		}

	};
	
	/**
	 * 判断是否可以试听
	 */
	public boolean canTrailSee(){
		// Trial viewing is allowed while fewer than 300 seconds have been counted.
		if (currentTrailTime>=maxTrailTime) {
			return false;
		}else{
			return true;
		}
	}

}
