/*
 * SynSSID writes one JSON record of a payment outcome into the same SharedPreferences file as
 * Brasaria_SendOrderLog. The order entry and its result therefore sit side by side: the order id
 * is the key alone, and the "SSID_" prefix keeps the two from colliding.
 */
package brasaria.android.pay;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * Records a channel's payment result for an order in the local order log, under "SSID_" and
 * the order id.
 */
public class Brasaria_SSID_Info {

	/**
	 * orderId is used only to form the key and is not stored inside the record.
	 */
	public void SynSSID(String price, String currencyType, String propId, String propName,
			String userId, String virtualCoinUnit, String virtualCoin, String orderId,
			String sdkOrderId, String chargeTime, String chargeunitId, boolean isPaid) {
		JSONObject ssid = new JSONObject();
		try {
			ssid.put("price", price);
			ssid.put("currencyType", currencyType);
			ssid.put("propId", propId);
			ssid.put("propName", propName);
			ssid.put("userId", userId);
			ssid.put("virtualCoinUnit", virtualCoinUnit);
			ssid.put("virtualCoin", virtualCoin);
			ssid.put("sdkOrderId", sdkOrderId);
			ssid.put("chargeTime", chargeTime);
			ssid.put("chargeunitId", chargeunitId);
			// isPaid is stored as a JSON boolean, not a string, so readers call getBoolean.
			ssid.put("isPaid", isPaid);
		} catch (JSONException e) {
			Logs.e("info", "SSID error, e == " + e);
		}
		// If a put failed, what was put before it is still stored; commit writes synchronously and
		// needs Brasaria_Entry_Model.mActivity set.
		Brasaria_SendOrderLog.getOrderLog().edit().putString("SSID_" + orderId, ssid.toString())
				.commit();
	}
}
