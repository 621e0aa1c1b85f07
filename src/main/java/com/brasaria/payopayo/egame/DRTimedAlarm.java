/*
 * onReceive turns an alarm broadcast into a notification from its title and message extras. The
 * alarm's id serves as both the PendingIntent request code and the notification id.
 */
package com.brasaria.payopayo.egame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms DRAlaramCreator sets and shows their notification under the alarm's id.
 * Touching it opens the game.
 */
public class DRTimedAlarm extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// An intent without an id extra uses 0.
		int id = intent.getIntExtra("id", 0);
		Intent game = new Intent(context, UnityPlayerNativeActivity.class);
		// A receiver's context is not an activity, so starting one from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the id as request code keeps the PendingIntents of different ids apart, so each
		// notification opens the game through its own intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, game, 0);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under an id already shown replaces that notification rather than adding a
		// second.
		nm.notify(id, notification);
	}
}
