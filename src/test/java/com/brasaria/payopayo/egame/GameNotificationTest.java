/*
 * Checks the notification path end to end. The activity starts the DRAlaramCreator service, whose
 * intent Robolectric only records, so runService builds and runs it by hand. The test then checks
 * the AlarmManager shadow after each schedule or cancel. Last, it fires the one-shot alarm's
 * PendingIntent so DRTimedAlarm posts a notification.
 */
package com.brasaria.payopayo.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationTest {

	private UnityPlayerNativeActivity activity;
	/**
	 * The app's AlarmManager, whose shadow lists the alarms the service set.
	 */
	private AlarmManager alarms;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	}

	// Android runs the started service; Robolectric only records its intent.
	private void runService() {
		// Takes the oldest recorded service start, so each call must follow exactly one activity
		// call that started the service.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		// onHandleIntent is called directly on the created service with the recorded intent.
		Robolectric.buildIntentService(DRAlaramCreator.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void alarmsAreSetFiredAndCancelled() throws Exception {
		// Read before firing, so the trigger should be about now + 30 s; 5 s of slack covers the
		// time the calls take.
		long now = System.currentTimeMillis();
		activity.FireNotification("Energy", "Your energy is full", 30, 5);
		runService();
		// Interval 0 marks a one-shot alarm, and request code 5 is the notification id passed in.
		ScheduledAlarm once = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(0, once.getIntervalMs());
		assertTrue(Math.abs(once.getTriggerAtMs() - now - 30000) < 5000);
		assertEquals(5, shadowOf(once.operation).getRequestCode());

		// 60 s delay, repeating every 3600 s, i.e. an interval of 3600 * 1000 = 3600000 ms.
		activity.ScheduleRepeatingNotification("Daily", "Come back", 60, 3600);
		runService();
		assertEquals(3600000, shadowOf(alarms).getScheduledAlarms().get(1).getIntervalMs());

		// Cancelling the repeating alarm leaves only the one-shot alarm.
		activity.CancelRepeatingNotification();
		runService();
		assertEquals(once, shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Cancelling by id 5 removes the one-shot alarm too.
		activity.CancelNotification(5);
		runService();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		// The captured PendingIntent still delivers its broadcast after the alarm is cancelled;
		// idling the looper runs DRTimedAlarm.
		once.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
		assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
	}
}
