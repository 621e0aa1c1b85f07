package com.brasaria.payopayo.egame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the launcher activity under Robolectric and prints what the game says to the Egame SDK
 * and to Unity. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		// Robolectric's ShadowLog keeps every line logged while the activity starts; only the two
		// tags the game writes to the SDK and to Unity are printed.
		Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals("Egame") || item.tag.equals("Unity"))
				System.out.println(item.tag + " <- " + item.msg);
	}
}
