/*
 * Drives a first Dorratix login under Robolectric against a local DorratixServer that the SDK
 * reaches through two system properties. The game activity asks Dorratix to log in, and the test
 * opens the join page from the intent that call started. It then feeds the page's JavaScript
 * bridge a result and passes the page's outcome back through onActivityResult with the same
 * handler. Finally it pumps the main looper until the handler hears back, then prints what reached
 * the Unity log tag.
 */
package com.dorratix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brasaria.payopayo.egame.UnityPlayerNativeActivity;
import com.dorratix.api.Dorratix;
import com.dorratix.api.DorratixActivity;
import com.dorratix.api.DorratixResponseHandler;
import com.dorratix.api.DorratixStatus;
import com.dorratix.server.DorratixServer;
import com.lordevik.dorratix.common.DorratixManager;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * What the Unity side does with the Dorratix SDK, under Robolectric against the server stand-in:
 * a first login through the join page. Run with the README's Dorratix command.
 */
@RunWith(RobolectricTestRunner.class)
public class DorratixExample {

	/**
	 * Built on the main looper, so its callbacks run only when the test idles that looper; either
	 * callback sets answered so the wait loop can stop.
	 */
	static class PrintingHandler extends DorratixResponseHandler {
		/**
		 * Written by onComplete and onFail alike, read by the wait loop in firstLogin.
		 */
		boolean answered;

		PrintingHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		protected void onComplete(DorratixStatus status, JSONObject ret) {
			System.out.println("Dorratix complete: " + status + " " + ret);
			answered = true;
		}

		@Override
		protected void onFail(DorratixStatus status, JSONObject ret) {
			System.out.println("Dorratix fail: " + status + " " + ret);
			answered = true;
		}
	}

	@Test
	public void firstLogin() throws Exception {
		DorratixServer server = new DorratixServer();
		// Both addresses are set before any SDK call below; url("") is the server's root and the
		// auth address points at its /checkRegister path.
		System.setProperty("dorratix.server", server.url(""));
		System.setProperty("dorratix.auth", server.url("/checkRegister"));
		// The canned /tryLogIn answer: token-2, user idx 42, is_join "true" and a null profile
		// image.
		server.answer("/tryLogIn", "{\"account\":{\"access_token\":\"token-2\",\"app_user_idx\":\"42\","
				+ "\"is_join\":\"true\",\"nickname\":\"Mia\",\"profileimg\":null}}");

		// The Unity side: its activity, the app id, the login.
		Activity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		// The app id is set before getDorratix builds the SDK object for this activity.
		DorratixManager.APP_ID = "1234";
		Dorratix dorratix = DorratixManager.getDorratix(activity);
		PrintingHandler handler = new PrintingHandler();
		dorratix.login(activity, handler);

		// Android opens the join page; the page's script answers that the player joined.
		IntentForResult join = shadowOf(activity).getNextStartedActivityForResult();
		// The started intent is kept because the join page is built from it below and its
		// requestCode goes back into onActivityResult.
		System.out.println("join page started: " + join.intent.getAction());
		// setup() runs create, start and resume, so the page has laid out its WebView and
		// registered its script interface.
		DorratixActivity page = Robolectric.buildActivity(DorratixActivity.class, join.intent).setup().get();
		// The WebView is the first child of the first child of the content view, so this cast
		// chain follows the page's layout.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The interface object the page registered under the name "result".
		Object script = shadowOf(web).getJavascriptInterface("result");
		// Only an Object is at hand here, so getResult is found and called by reflection;
		// setAccessible lets the call go through whatever the class's access.
		Method getResult = script.getClass().getMethod("getResult", String.class);
		getResult.setAccessible(true);
		// The page's answer: result ok, token-1 and user idx 42.
		getResult.invoke(script, "{\"result\":\"ok\",\"access_token\":\"token-1\",\"app_user_idx\":\"42\"}");

		// The Unity side hands the page's result on.
		dorratix.onActivityResult(join.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent(), handler);
		// At most 400 rounds of 25 ms, about 10 seconds; each round idles the main looper so
		// posted handler callbacks run, and the loop stops once answered is set.
		for (int i = 0; i < 400 && !handler.answered; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("Unity <- " + item.msg);
		// Shut down only after the log is printed, since the SDK may still be talking to the
		// server until the handler answers.
		server.stop();
	}
}
