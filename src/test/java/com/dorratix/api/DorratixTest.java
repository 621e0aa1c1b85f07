/*
 * Robolectric tests for the Dorratix SDK's sign-in, account and point calls, run against a local
 * HTTP server that answers each path with set JSON and records the form posted to it. Each test
 * gets a fresh server, a cleared cached SDK instance and a new activity. SDK callbacks come
 * through `Result`, a handler on the main looper, so tests poll the looper until a status arrives.
 * Started activities, shared preferences and the log tag "Unity" show what the SDK did besides
 * calling back.
 */
package com.dorratix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorratix.server.DorratixServer;
import com.lordevik.dorratix.common.DorratixManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DorratixTest {

	/**
	 * Package name of the game centre app; tests install it, expect intents aimed at it, and
	 * expect the store link built from it.
	 */
	static final String GAMECENTER = "com.dorratix.gamecenter";
	/**
	 * Format with two arguments: the is_join string, then the JSON array for profileimg.ext.t. For
	 * example, format(ACCOUNT, "true", "[]") gives is_join "true" and an empty t list.
	 */
	static final String ACCOUNT = "{\"account\":{\"access_token\":\"tok2\",\"app_user_idx\":\"7\",\"is_join\":\"%s\","
			+ "\"nickname\":\"Mia\",\"profileimg\":{\"url\":\"http://img/7\",\"ext\":{\"t\":%s,\"o\":\"png\"}}}}";
	/**
	 * Two people: the first has an image whose ext.t list ends in "x", the second has no
	 * profileimg at all; tests expect "u.x" and "" for them.
	 */
	static final String PEOPLE = "[{\"name\":\"a\",\"profileimg\":{\"url\":\"u\",\"ext\":{\"t\":[\"s\",\"n\",\"l\",\"x\"]}}},{\"name\":\"b\"}]";

	private DorratixServer server;
	private Activity activity;

	/**
	 * Keeps one status and JSON. `onFail` funnels into `onComplete`, so success and failure land
	 * in the same fields. Being bound to the main looper, its callbacks run only when that looper
	 * is idled.
	 */
	static class Result extends DorratixResponseHandler {
		DorratixStatus status;
		JSONObject json;

		Result() {
			super(Looper.getMainLooper());
		}

		@Override
		protected void onComplete(DorratixStatus status, JSONObject ret) {
			this.status = status;
			json = ret;
		}

		@Override
		protected void onFail(DorratixStatus status, JSONObject ret) {
			onComplete(status, ret);
		}

		/**
		 * Polls at most 400 times, 25 ms apart (about 10 s), idling the main looper so posted
		 * callbacks run. It returns even if no status came, so a stuck call fails an assertion
		 * instead of hanging.
		 */
		Result await() throws InterruptedException {
			for (int i = 0; i < 400 && status == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			return this;
		}
	}

	@Before
	public void start() throws Exception {
		server = new DorratixServer();
		// Points the SDK at the local server through the system properties that server reads; the
		// auth URL is the server's /checkRegister path.
		System.setProperty("dorratix.server", server.url(""));
		System.setProperty("dorratix.auth", server.url("/checkRegister"));
		// Clears the static cached instance by reflection so `getDorratix` builds a new one for
		// this test's activity and prefs rather than reusing one from an earlier test.
		Field cached = DorratixManager.class.getDeclaredField("_dorratix");
		cached.setAccessible(true);
		cached.set(null, null);
		// Tests expect this id back as app_id in posted forms, as the suffix of the join page's
		// intent action, and as the int extra appId.
		DorratixManager.APP_ID = "1234";
		activity = Robolectric.setupActivity(Activity.class);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	@After
	public void stop() {
		server.stop();
	}

	private SharedPreferences saved() {
		// Preferences the SDK keeps its token in; mode 0 is MODE_PRIVATE.
		return activity.getSharedPreferences(DorratixManager.PREF_KEY, 0);
	}

	private Dorratix loggedIn() {
		// `commit` writes synchronously, so the token and user are stored before `getDorratix`
		// builds the instance that reads them.
		saved().edit().putString("access_token", "tok1").putString("user_idx", "7").commit();
		return DorratixManager.getDorratix(activity);
	}

	private Result login(Dorratix dorratix) throws Exception {
		Result result = new Result();
		dorratix.login(activity, result);
		return result.await();
	}

	private JSONObject posted(String path) throws Exception {
		// The server keeps the decoded form; the SDK's JSON body is in its "request" field. Fails
		// with a NullPointerException if nothing was posted to the path.
		return new JSONObject(server.posted(path).get("request"));
	}

	/**
	 * For flows that first ask /checkRegister off the main thread, the activity start comes later.
	 * This polls like `await` and returns null if none starts within about 10 s.
	 */
	private IntentForResult startedForResult() throws InterruptedException {
		IntentForResult started = null;
		for (int i = 0; i < 400 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(activity).getNextStartedActivityForResult();
			Thread.sleep(25);
		}
		return started;
	}

	private void installGameCentre() {
		PackageInfo info = new PackageInfo();
		info.packageName = GAMECENTER;
		// Registering the package makes the game centre look installed to the SDK.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void savedTokenIsRestoredAndChangesAreSavedAndSentToUnity() throws Exception {
		server.answer("/tryLogIn", String.format(ACCOUNT, "true", "[]"));
		login(loggedIn());

		JSONObject sent = posted("/tryLogIn").getJSONObject("account");
		assertEquals("tok1", sent.getString("access_token"));
		assertEquals("1234", sent.getString("app_id"));
		assertEquals("tok2", saved().getString("access_token", null));
		// The first line logged under "Unity" must be the token change sent to the receive
		// manager.
		assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.startsWith("DorraTix_ReceiveManager.SetAccessToken: "
				+ "{\"action\":\"AccessTokenChange\",\"accessToken\":\"tok2\",\"userIdx\":\"7\"}"));
	}

	@Test
	public void loginWithTokenTellsMemberFromGuestAndPicksTheImageExtension() throws Exception {
		Dorratix dorratix = loggedIn();
		// Columns are is_join, the ext.t array, the expected status name and the expected image
		// URL. The URL takes the last t entry ("x"), or falls back to ext.o ("png") when t is
		// empty.
		String[][] cases = {{"true", "[\"s\",\"n\",\"l\",\"x\"]", "Login_Complete", "http://img/7.x"},
				{"false", "[\"jpg\"]", "Guest_Login_Complete", "http://img/7.jpg"},
				{"false", "[]", "Guest_Login_Complete", "http://img/7.png"}};
		for (String[] c : cases) {
			server.answer("/tryLogIn", String.format(ACCOUNT, c[0], c[1]));
			Result result = login(dorratix);
			assertEquals(c[2], result.status.name());
			assertEquals("Mia", result.json.getJSONObject("user_info").getString("nickname"));
			assertEquals(c[3], result.json.getJSONObject("user_info").getString("profileimg"));
		}
	}

	@Test
	public void failedLoginClearsTheToken() throws Exception {
		// Server error status 1 must map to Access_token_expire and remove the stored token.
		server.answer("/tryLogIn", "{\"error\":{\"status\":1}}");
		assertEquals(DorratixStatus.Access_token_expire, login(loggedIn()).status);
		assertFalse(saved().contains("access_token"));
	}

	@Test
	public void loginWithoutTokenAndWithoutGameCentreOpensTheJoinPage() throws Exception {
		Dorratix dorratix = DorratixManager.getDorratix(activity);
		dorratix.login(activity, new Result());
		// With no token and no game centre, the join page starts within the login call itself, so
		// no polling is needed.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(dorratix.Request_Join, started.requestCode);
		assertEquals("com.dorratix.api.DorratixActivity.1234", started.intent.getAction());
		assertEquals("1234", started.intent.getStringExtra("app_id"));
	}

	@Test
	public void loginWithoutTokenAsksTheGameCentreForAgreementOrJoin() throws Exception {
		// With the game centre installed, /checkRegister decides the request: isJoin true asks for
		// agreement, false asks to join.
		installGameCentre();
		Dorratix dorratix = DorratixManager.getDorratix(activity);
		server.answer("/checkRegister", "{\"isJoin\":true}");
		dorratix.login(activity, new Result());
		IntentForResult started = startedForResult();
		assertEquals(dorratix.Request_Agreement, started.requestCode);
		assertEquals(GAMECENTER, started.intent.getPackage());
		assertEquals(1234, started.intent.getIntExtra("appId", 0));
		assertTrue(server.posted("/checkRegister").get("app_unique_id").startsWith("A"));

		server.answer("/checkRegister", "{\"isJoin\":false}");
		dorratix.login(activity, new Result());
		started = startedForResult();
		assertEquals(dorratix.Request_Join, started.requestCode);
	}

	@Test
	public void joinPageReturnsThePageResult() throws Exception {
		// Each pair is the page's result word and the isJoin extra expected back, or null where
		// the page must end canceled.
		String[][] cases = {{"login", "2"}, {"ok", "1"}, {"guest", "0"}, {"no", null}};
		for (String[] c : cases) {
			Intent intent = new Intent().putExtra("app_id", "1234").putExtra("app_unique_id", "A1").putExtra("app_apikey", "k");
			DorratixActivity page = Robolectric.buildActivity(DorratixActivity.class, intent).setup().get();
			// The WebView is the first child of the first child of the content view.
			WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			Object script = shadowOf(web).getJavascriptInterface("result");
			Method getResult = script.getClass().getMethod("getResult", String.class);
			// `setAccessible` lets the reflective call through even if the interface object's
			// class is not public.
			getResult.setAccessible(true);
			getResult.invoke(script, "{\"result\":\"" + c[0] + "\",\"access_token\":\"t\",\"app_user_idx\":\"7\"}");

			assertTrue(page.isFinishing());
			if (c[1] == null) {
				assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
			} else {
				assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
				Intent data = shadowOf(page).getResultIntent();
				assertEquals("t", data.getStringExtra("accessToken"));
				assertEquals("7", data.getStringExtra("userIdx"));
				assertEquals(Integer.parseInt(c[1]), data.getIntExtra("isJoin", -1));
			}
		}
		// A page started with only app_id must still end canceled on back.
		Intent intent = new Intent().putExtra("app_id", "1234");
		DorratixActivity page = Robolectric.buildActivity(DorratixActivity.class, intent).setup().get();
		page.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
	}

	@Test
	public void activityResultsOfAgreementAndJoin() throws Exception {
		Dorratix dorratix = DorratixManager.getDorratix(activity);
		Result result = new Result();
		// Canceled agreement gives Agreement_fail; an OK result with extras gives Success with the
		// nickname and saves the token.
		dorratix.onActivityResult(dorratix.Request_Agreement, Activity.RESULT_CANCELED, null, result);
		assertEquals(DorratixStatus.Agreement_fail, result.status);

		result = new Result();
		Intent agreed = new Intent().putExtra("accessToken", "t").putExtra("userIdx", "7").putExtra("userNickName", "Mia");
		dorratix.onActivityResult(dorratix.Request_Agreement, Activity.RESULT_OK, agreed, result);
		assertEquals(DorratixStatus.Success, result.status);
		assertEquals("Mia", result.json.getJSONObject("user_info").getString("nickname"));
		assertEquals("t", saved().getString("access_token", null));

		// without an info listener the agreed account is still the one later calls send
		Dorratix unlistened = new Dorratix(activity, "1234", "k");
		// Built directly with app id and key, with no info listener set, to check the agreed token
		// still reaches later requests.
		unlistened.onActivityResult(unlistened.Request_Agreement, Activity.RESULT_OK, agreed, new Result());
		server.answer("/getCouponInfo", "{\"point\":[]}");
		result = new Result();
		unlistened.getCouponInfo(activity, result);
		result.await();
		assertEquals("t", posted("/getCouponInfo").getJSONObject("account").getString("access_token"));

		result = new Result();
		dorratix.onActivityResult(dorratix.Request_Join, Activity.RESULT_CANCELED, null, result);
		assertEquals(DorratixStatus.Join_fail, result.status);

		server.answer("/tryLogIn", String.format(ACCOUNT, "false", "[]"));
		// Clearing prefs and info leaves login with no token, so it waits on the join result. The
		// Join result, passed with a null handler, must complete the pending login's handler with
		// Join_Complete and send /tryLogIn with token "t".
		saved().edit().clear().commit();
		dorratix.setDorratixInfo(null, null);
		result = new Result();
		dorratix.login(activity, result);
		dorratix.onActivityResult(dorratix.Request_Join, Activity.RESULT_OK, agreed.putExtra("isJoin", 1), null);
		assertEquals(DorratixStatus.Join_Complete, result.await().status);
		assertEquals("t", posted("/tryLogIn").getJSONObject("account").getString("access_token"));
	}

	@Test
	public void logoutCouponRankAndPayment() throws Exception {
		Dorratix dorratix = loggedIn();
		server.answer("/appUnBind", "{}");
		Result result = new Result();
		dorratix.logout(activity, result);
		assertEquals(DorratixStatus.Success, result.await().status);
		assertFalse(saved().contains("access_token"));

		// Only the entry of type 1 counts, so couponPoint must be 40, not 5.
		server.answer("/getCouponInfo", "{\"point\":[{\"type\":2,\"point\":5},{\"type\":1,\"point\":40}]}");
		result = new Result();
		dorratix.getCouponInfo(activity, result);
		assertEquals(40, result.await().json.getInt("couponPoint"));

		server.answer("/pointRank", "{\"pointRank\":{\"list\":{\"ranklist\":" + PEOPLE + "}}}");
		result = new Result();
		dorratix.getPointRank(activity, result, Dorratix.PointRankType.Gold);
		JSONArray rank = result.await().json.getJSONArray("ranklist");
		assertEquals("u.x", rank.getJSONObject(0).getString("profileimg"));
		assertEquals("", rank.getJSONObject(1).getString("profileimg"));
		// PointRankType.Gold must be sent as type 2.
		assertEquals(2, posted("/pointRank").getJSONObject("pointRank").getInt("type"));

		server.answer("/paymentTransaction", "{}");
		result = new Result();
		dorratix.sendPaymentInfo(activity, result, Dorratix.Platform.Google, 1.99f, "USD");
		assertEquals(DorratixStatus.Success, result.await().status);
		JSONObject payment = posted("/paymentTransaction").getJSONObject("payment");
		assertEquals(1, payment.getInt("platform"));
		// The float 1.99f widens to a double slightly above 1.99, hence the 0.001 tolerance.
		assertEquals(1.99, payment.getDouble("amount"), 0.001);
		assertEquals("USD", payment.getString("currency"));
	}

	@Test
	public void profilesOfAListOrFailWithoutOne() throws Exception {
		Dorratix dorratix = loggedIn();
		Result result = new Result();
		// A null list must fail at once without a request, so the status is read without `await`.
		dorratix.getProfiles(activity, result, null);
		assertEquals(DorratixStatus.Fail, result.status);

		server.answer("/getProfiles", "{\"getProfiles\":" + PEOPLE + "}");
		result = new Result();
		dorratix.getProfiles(activity, result, new JSONArray("[\"7\",\"8\"]"));
		JSONArray profiles = result.await().json.getJSONArray("getProfiles");
		assertEquals("u.x", profiles.getJSONObject(0).getString("profileimg"));
		assertEquals("", profiles.getJSONObject(1).getString("profileimg"));
		assertEquals("8", posted("/getProfiles").getJSONObject("getProfiles").getJSONArray("app_user").getString(1));
	}

	@Test
	public void runDorratixInstallsOrLaunchesTheGameCentre() {
		Dorratix dorratix = DorratixManager.getDorratix(activity);
		dorratix.runDorratix(activity);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + GAMECENTER, market.getDataString());

		installGameCentre();
		// A launcher entry for the game centre lets `runDorratix` start that app directly.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = GAMECENTER;
		launcher.activityInfo.name = GAMECENTER + ".Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAMECENTER), launcher);
		dorratix.runDorratix(activity);
		assertEquals(GAMECENTER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void serverErrorsAndNetworkFailureMapToStatuses() throws Exception {
		Dorratix dorratix = loggedIn();
		// Server error codes and the statuses they must map to; 200 and 7 have no own status here.
		Object[][] cases = {{1, DorratixStatus.Access_token_expire}, {2, DorratixStatus.Value_invalid},
				{200, DorratixStatus.Unknown}, {7, DorratixStatus.Fail}};
		for (Object[] c : cases) {
			server.answer("/getCouponInfo", "{\"error\":{\"status\":" + c[0] + "}}");
			Result result = new Result();
			dorratix.getCouponInfo(activity, result);
			assertEquals(c[1], result.await().status);
		}
		// A body that is not JSON must give Fail, and a stopped server Network_error.
		server.answer("/getCouponInfo", "<html>busy</html>");
		Result result = new Result();
		dorratix.getCouponInfo(activity, result);
		assertEquals(DorratixStatus.Fail, result.await().status);

		server.stop();
		result = new Result();
		dorratix.getCouponInfo(activity, result);
		assertEquals(DorratixStatus.Network_error, result.await().status);
	}

	@Test
	public void requestThreadsEndOnceAnswered() throws Exception {
		server.answer("/appUnBind", "{}");
		Result result = new Result();
		loggedIn().logout(activity, result);
		result.await();
		boolean running = true;
		// Checks up to 100 times, 20 ms apart, whether any thread still has a frame in
		// OhHttpRequest or its inner classes; all such threads must end once the answer is
		// handled.
		for (int i = 0; i < 100 && running; i++) {
			Thread.sleep(20);
			running = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement frame : stack)
					running |= frame.getClassName().startsWith(OhHttpRequest.class.getName());
		}
		assertFalse(running);
	}
}
