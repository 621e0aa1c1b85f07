/*
 * Static hooks from the game (listener and payment callback) plus helpers the channels call.
 * PaymentSuccess and PaymentFail read the current ChargeInfo from Brasaria_Entry_Model, so they
 * report on the last Brasaria_Pay order. exitGame goes through the listener given to
 * Brasaria_Init, so both need their setters to have run first.
 */
package brasaria.android.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry_Model.ChargeInfo;
import brasaria.tools.android.logs.Logs;

/**
 * Callbacks to the game and small helpers the channels share. Status codes: 100 paid, 101 order
 * stored, 102 pay failed, 103 pay cancelled.
 */
public class Brasaria_Statics {

	/**
	 * Set by Brasaria_Init.
	 */
	public static Brasaria_CallBackListener mCallBackListener;

	/**
	 * Set by each Brasaria_Pay call.
	 */
	public static Brasaria_PaymentCallBack mPaymentCallBack;

	/**
	 * 62 characters: 26 lower case, 26 upper case and 10 digits.
	 */
	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * @return 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTimeDate() {
		// Locale.US keeps ASCII digits whatever the device language, so stored times read the same
		// everywhere.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * @return length 位随机字母数字
	 */
	public static String CreateRandomString(int length) {
		// Each of the length characters is drawn uniformly from the 62, so 6 characters give 62^6
		// strings; Brasaria_Pay appends them to the millisecond clock, e.g. 1000 and "aB3xY9"
		// become "1000aB3xY9".
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		return sb.toString();
	}

	/**
	 * Always reports code 100 with the current order's id and extendParams.
	 */
	public static void PaymentSuccess() {
		ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mPaymentCallBack.Brasaria_PaymentSuccess(100, info.getOrderId(), info.getExtendParams());
	}

	/**
	 * The code comes from the caller: 102 for a failed pay, 103 for a cancelled one.
	 */
	public static void PaymentFail(int statusCode) {
		ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mPaymentCallBack.Brasaria_PaymentFail(statusCode, info.getOrderId(), info.getExtendParams());
	}

	/**
	 * @return 渠道开放的接口, 例如 {"exit":true,"login":false,"switchAccount":false}
	 */
	public static String GetEnableInterface(boolean exit, boolean login, boolean switchAccount) {
		// GameJobsTest compares the exact text, so it depends on JSONObject keeping the keys in
		// the order they are put.
		JSONObject json = new JSONObject();
		try {
			json.put("exit", exit);
			json.put("login", login);
			json.put("switchAccount", switchAccount);
		} catch (JSONException e) {
			Logs.e("info", "GetEnableInterface error, e == " + e);
		}
		return json.toString();
	}

	/**
	 * Needs the listener from Brasaria_Init; Brasaria_Entry calls this when the channel's Exit
	 * returns false.
	 */
	public static void exitGame() {
		mCallBackListener.Brasaria_ExitGame();
	}
}
