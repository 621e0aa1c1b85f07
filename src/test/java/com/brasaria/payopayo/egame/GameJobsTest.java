/*
 * Each test sets up a fresh launcher activity through one controller and calls one of the game's
 * Unity-facing methods. It then checks what was logged under the Egame or Unity tag, read through
 * GameStartTest.heard. Most steps idle the main looper afterwards so that work the activity posted
 * has run before the assertions.
 */
package com.brasaria.payopayo.egame;

import static com.brasaria.payopayo.egame.GameStartTest.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import brasaria.android.channels.Egame.console.Brasaria_Egame_Charging;
import brasaria.android.pay.Brasaria_Entry;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	/**
	 * Kept so lifecycleReachesTheChannel can drive pause, resume and teardown after setup.
	 */
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@Before
	public void start() {
		// setup() runs create, start and resume before each test.
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * ExitGame shows the exit dialog; the button is clicked on the latest dialog and the looper
	 * idled so the click's posted work runs.
	 */
	private void exitAnswering(int button) {
		activity.ExitGame("");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogCancelKeepsTheGame() {
		// Cancelling leaves the activity running.
		exitAnswering(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitDialogConfirmFinishesTheGame() {
		// Confirming finishes the activity.
		exitAnswering(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void userCentreOpensMoreGames() {
		// The user centre call reaches the Egame channel, which logs "more games" once the looper
		// runs.
		activity.Game("");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(heard("Egame").contains("more games"));
	}

	@Test
	public void providerNameFollowsTheSimOperator() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Five operators but three expected messages: 46000 and 46002 give YD, 46003 gives DX, and
		// 46001 and null log nothing.
		for (String operator : new String[] {"46000", "46001", "46002", "46003", null}) {
			shadowOf(tm).setSimOperator(operator);
			activity.getProvidersName("");
		}
		// substring(31) drops the prefix "DRNetworkMgr.setProvidersName: ", which is 13 + 16 + 2 =
		// 31 characters.
		assertEquals(Arrays.asList("YD", "YD", "DX"), Arrays.asList(heard("Unity").stream()
				.filter(m -> m.startsWith("DRNetworkMgr.setProvidersName: "))
				.map(m -> m.substring(31)).toArray()));
	}

	@Test
	public void palmIdFailsWithoutAUser() {
		// No user has logged in, so the palm id request reports Failure.
		activity.GetpalamID("");
		assertTrue(heard("Unity").contains("DRNetworkMgr.GetpalamIDMessgae: Failure"));
	}

	@Test
	public void versionClipboardAndGcmFlag() {
		// GetVersion sends the three flags to Unity as separate messages.
		activity.GetVersion("");
		assertTrue(heard("Unity").containsAll(Arrays.asList("DRNetworkMgr.SetBase: false",
				"DRNetworkMgr.SetFlagPay: false", "DRNetworkMgr.SetTalkingData: true")));

		activity.SetClipboardText("code-42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// The GCM switch is stored as GCMOn in the "pref" file.
		activity.EnableGCM(true);
		assertTrue(activity.getSharedPreferences("pref", 0).getBoolean("GCMOn", false));
	}

	@Test
	public void lifecycleReachesTheChannel() {
		// setup already logged init and onResume, so pause and resume bring the list to four.
		controller.pause();
		controller.resume();
		assertEquals(Arrays.asList("init", "onResume", "onPause", "onResume"), heard("Egame"));
		// A full teardown must end in a destroyed activity without errors from the channel.
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void channelRules() {
		// Built directly, not through Brasaria_Entry, to check its rules in isolation.
		Brasaria_Egame_Charging channel = new Brasaria_Egame_Charging();
		assertEquals("ok", channel.Channel_Spreads("moregame"));
		assertEquals("fail", channel.Channel_Spreads("other"));
		// No argument is treated like an unknown one.
		assertEquals("fail", channel.Channel_Spreads());
		// Of the three calls, only "moregame" posts the more-games page, so the log holds it once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard("Egame").stream().filter(m -> m.equals("more games")).count());

		// Reset first so the check below proves that GetEnableInterface sets the flag to 1.
		Brasaria_Entry.LoginFlag = 0;
		assertEquals("{\"exit\":true,\"login\":false,\"switchAccount\":false}",
				Brasaria_Entry.getInstance(activity).Brasaria_GetEnableInterface());
		assertEquals(1, Brasaria_Entry.LoginFlag);
	}
}
