/*
 * Runs payments through the launcher activity against the Egame pay class, choosing its answer
 * before each pay. Results are checked in the Unity and Egame log tags, in the SDK's own "info"
 * log lines and in the order log file. The last test builds part of the offline config by hand to
 * cover a price whose props lack a charge unit.
 */
package com.brasaria.payopayo.egame;

import static com.brasaria.payopayo.egame.GameStartTest.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_SendOrderLog;
import cn.egame.terminal.paysdk.EgamePay;

@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

	private UnityPlayerNativeActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		// Logs are switched on because the checks read the SDK's "info" lines.
		Brasaria_Entry.getInstance(activity).SetLogs(true);
	}

	/**
	 * Every payment uses the same currency, name, coin values and extendParams "ext1"; the looper
	 * is idled so posted results reach Unity.
	 */
	private void pay(String price, String propId) {
		activity.pay(propId, price, "RMB", "gold", "1", "100 gold", "ext1");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every entry of the order log file, including "SSID_" records.
	 */
	private Map<String, ?> orderLog() {
		return activity.getSharedPreferences(Brasaria_SendOrderLog.ORDER_LOG, 0).getAll();
	}

	@Test
	public void paidOrderTellsUnityAndIsLogged() throws Exception {
		// EgamePay.answer selects the outcome for the pay calls that follow.
		EgamePay.answer(EgamePay.PAID);
		pay("6", "p1");

		// For price 6 and prop p1 the channel passes alias TOOL1 to Egame.
		assertTrue(heard("Egame").toString().contains("toolsAlias=TOOL1"));
		assertTrue(heard("Unity").contains("DRGameMgr.shopMessgae: Success"));
		String orderId = null;
		// The order id is the text after " ,ssid = " up to the next " ," in the code-101 line.
		for (String message : heard("info"))
			if (message.startsWith("下单成功, code = 101"))
				orderId = message.split(" ,ssid = ")[1].split(" ,")[0];
		assertTrue(heard("info").contains("付费成功, code = 100 ,ssid = " + orderId + " ,pbid = ext1"));
		assertEquals("p1", new JSONObject((String) orderLog().get(orderId)).getString("propId"));

		SharedPreferences log = activity.getSharedPreferences(Brasaria_SendOrderLog.ORDER_LOG, 0);
		// The SSID record may arrive after pay returns, so this polls up to 100 times 50 ms, about
		// 5 seconds.
		for (int i = 0; i < 100 && !log.contains("SSID_" + orderId); i++)
			Thread.sleep(50);
		JSONObject ssid = new JSONObject(log.getString("SSID_" + orderId, null));
		// Charge unit "1" is the one the config lists for price 6 and p1.
		assertEquals("1", ssid.getString("chargeunitId"));
		assertEquals("6", ssid.getString("price"));
		assertTrue(ssid.getBoolean("isPaid"));
	}

	@Test
	public void unpaidAndCancelledOrdersFailWithTheirCodes() {
		EgamePay.answer(EgamePay.FAILED);
		pay("6", "p1");
		EgamePay.answer(EgamePay.CANCELLED);
		pay("6", "p1");

		// Both orders were stored with 101 before their outcome, so two entries and no SSID
		// records.
		assertEquals(2, orderLog().size());
		boolean failed = false, cancelled = false;
		for (String message : heard("info")) {
			failed |= message.startsWith("付费失败, code = 102");
			cancelled |= message.startsWith("付费失败, code = 103");
		}
		assertTrue(failed && cancelled);
		assertFalse(heard("Unity").contains("DRGameMgr.shopMessgae: Success"));
	}

	@Test
	public void priceWithoutAChargeUnitForThePropFails() {
		// Price 12 gets charge units only for p2 and p3 under the channel key, so p1 has no charge
		// point.
		Map<String, Object> units = new HashMap<String, Object>();
		units.put("p2", new Brasaria_OfflineManager.chargeUnit());
		units.put("p3", new Brasaria_OfflineManager.chargeUnit());
		Map<String, Object> channels = new HashMap<String, Object>();
		channels.put("DIANXINAIYOUXIDANJISDK", units);
		Brasaria_OfflineManager.getInstance().mMap.put("12", channels);
		EgamePay.answer(EgamePay.PAID);
		pay("12", "p1");
		pay("30", "p1"); // a price that offline_fee.cfg does not list

		// Neither payment reaches Egame's pay call.
		assertFalse(heard("Egame").toString().contains("pay"));
		int failed = 0;
		for (String message : heard("info"))
			if (message.startsWith("付费失败, code = 102"))
				failed++;
		assertEquals(2, failed);
		// Both failures happen before the order is stored, so the log stays empty.
		assertTrue(orderLog().isEmpty());
	}
}
