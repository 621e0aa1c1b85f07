/*
 * SendOrderLog takes the current ChargeInfo, writes it as JSON under its order id and then reports
 * 101 to the game's payment callback. It reads the model and the callback that Brasaria_Pay set,
 * so it only makes sense after a Brasaria_Pay call.
 */
package brasaria.android.pay;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model.ChargeInfo;
import brasaria.tools.android.logs.Logs;

/**
 * Stores the current order in the local order log, keyed by its order id.
 */
public class Brasaria_SendOrderLog {

	/**
	 * The same file also holds the "SSID_" records written by Brasaria_SSID_Info.
	 */
	public static final String ORDER_LOG = "brasaria_order_log";

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the file is opened through the game's activity, so it fails
	 * while mActivity is null.
	 */
	static SharedPreferences getOrderLog() {
		return Brasaria_Entry_Model.mActivity.getSharedPreferences(ORDER_LOG, 0);
	}

	public void SendOrderLog() {
		ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		JSONObject order = new JSONObject();
		try {
			order.put("propId", info.getPropId());
			order.put("propName", info.getPropName());
			order.put("price", info.getCurrencyPrice());
			order.put("currencyType", info.getCurrencyType());
			order.put("virtualCoin", info.getVirtualCoin());
			order.put("virtualCoinUnit", info.getVirtualCoinUnit());
			// Local time of the write, formatted as yyyy-MM-dd HH:mm:ss by
			// Brasaria_Statics.getTimeDate.
			order.put("time", Brasaria_Statics.getTimeDate());
		} catch (JSONException e) {
			Logs.e("info", "order log error, e == " + e);
		}
		// Committed before the callback, so the record already exists when the game hears 101.
		getOrderLog().edit().putString(info.getOrderId(), order.toString()).commit();
		Brasaria_Statics.mPaymentCallBack.Brasaria_OrderSuccess(101, info.getOrderId(),
				info.getExtendParams());
	}
}
