/*
 * Runs as an IntentService that turns scheduling requests from the activity into AlarmManager
 * alarms, or cancels them. onHandleIntent reads the isCancel and isRepeating extras and picks one
 * of four methods. Every alarm sends a broadcast to DRTimedAlarm carrying title, message and id.
 * The PendingIntent request code identifies the alarm: one-time alarms use the caller's id, and
 * repeating alarms always use 0. A cancel therefore has to rebuild an intent with the same code.
 * Start time and repeat interval arrive in seconds and are turned into milliseconds.
 */
package com.brasaria.payopayo.egame;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class DRAlaramCreator extends IntentService 
{
	/**
	 * Fetched on the first onHandleIntent; setOneTimeAlarm and setRepeatingAlarm rely on it, so
	 * they only work after that call.
	 */
	AlarmManager am=null;
	public DRAlaramCreator()
	{
		super("DRAlarmCreator");
	}
	@Override
	public void onHandleIntent(Intent intent) 
	{
		if(am==null)
			am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		boolean isCancel=intent.getExtras().getBoolean("isCancel");
		if(isCancel){
			boolean isRep=intent.getExtras().getBoolean("isRepeating");
			if(isRep)
				cancelRepeatingAlarm();
			else{
				// Defaults to 1 when the caller sends no id.
				int id=intent	.getIntExtra("id", 1);
				cancelAlarm(id);
			}
		}
		else{
			boolean isRepeating=intent.getExtras().getBoolean("isRepeating");
			long time=intent.getLongExtra("time", 0);
			String message=intent.getStringExtra("message");
			String title=intent.getStringExtra("title");
			
			if(isRepeating){
				long rep=intent.getLongExtra("repeat", 0);
				setRepeatingAlarm(title, message, time, rep);
			}
			else{
				int id=intent	.getIntExtra("id", 1);
				setOneTimeAlarm(title, message, time,id);
			}
		}
		
	}
	public void setOneTimeAlarm(String title,String message,long time,int id)
	{
		Intent intent = new Intent(this, DRTimedAlarm.class);
		 intent.putExtra("message",message);
		 intent.putExtra("title",title);
		 intent.putExtra("id",id);
		 PendingIntent pendingIntent=PendingIntent.getBroadcast(this, id, intent,PendingIntent.FLAG_ONE_SHOT);
		 // Fires `time` seconds from now on the wall clock and wakes the device; for example,
		 // time=30 gives now+30000 ms.
		 am.set(AlarmManager.RTC_WAKEUP,   System.currentTimeMillis()+(1000*time), pendingIntent);
	     
	}
	
	public void setRepeatingAlarm(String title,String message,long time,long rep)
	{
		 Intent intent = new Intent(this, DRTimedAlarm.class);
		 intent.putExtra("message",message);
		 intent.putExtra("title",title);
		 intent.putExtra("id",0);
		 // FLAG_CANCEL_CURRENT with fixed code 0 means each new repeating schedule replaces the
		 // previous one.
		 PendingIntent pendingIntent=PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
		 am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(1000*time),1000*rep , pendingIntent);
	}

	public void cancelRepeatingAlarm() {    
	
	    Intent intent = new Intent(this, DRTimedAlarm.class);
	    // Matches the repeating alarm through the same target class and request code 0.
	    PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);    
	    
	    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);    
	    am.cancel(sender);
	}
	
	public void cancelAlarm(int id) {    
		
	    Intent intent = new Intent(this, DRTimedAlarm.class);
	    // Uses the same id as setOneTimeAlarm so the cancel finds that alarm.
	    PendingIntent sender = PendingIntent.getBroadcast(this,id , intent, PendingIntent.FLAG_ONE_SHOT);    
	    
	    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);    
	    am.cancel(sender);
	    
	}
}
