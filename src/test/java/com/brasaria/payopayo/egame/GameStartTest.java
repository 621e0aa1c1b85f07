/*
 * Starts the launcher activity and checks that it started the Egame channel and put the
 * UnityPlayer on screen. It also checks what it told Unity about music and the two broadcasts it
 * sent. heard and broadcasts are shared helpers that the other test classes import.
 */
package com.brasaria.payopayo.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	/**
	 * The messages logged under tag so far, in log order; Robolectric clears the log between
	 * tests.
	 */
	static List<String> heard(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * Every broadcast the application sent with this exact action, in send order.
	 */
	static List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				found.add(intent);
		return found;
	}

	@Test
	public void launcherStartsTheGameThroughTheEgameChannel() {
		UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);

		assertTrue(heard("Egame").contains("init"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The activity's own UnityPlayer is the first child of the content view.
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		// Unity is told that music is on.
		assertTrue(heard("Unity").contains("DRTtile.musicMessgae: True"));
		// The first launch sends one shortcut broadcast and one badge update naming this
		// activity's class.
		assertEquals(1, broadcasts("com.android.launcher.action.INSTALL_SHORTCUT").size());
		assertEquals(UnityPlayerNativeActivity.class.getName(),
				broadcasts("android.intent.action.BADGE_COUNT_UPDATE").get(0).getStringExtra("badge_count_class_name"));

		// the shortcut is added once per install
		Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		// Still one after a second launch.
		assertEquals(1, broadcasts("com.android.launcher.action.INSTALL_SHORTCUT").size());
	}
}
