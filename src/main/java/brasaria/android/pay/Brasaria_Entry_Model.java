/*
 * One model object reached through getInstance, plus a static activity, make up the state the pay
 * classes share. Brasaria_Entry.getInstance overwrites mActivity on every call, and Brasaria_Pay
 * replaces mChargeInfo. Brasaria_Statics and Brasaria_SendOrderLog read the current order back
 * from here, so they act on whichever payment came last.
 */
package brasaria.android.pay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Shared state of the SDK: the game's activity, the charge info of the current payment and the
 * logged-in user.
 */
public class Brasaria_Entry_Model {

	/**
	 * Null until Brasaria_Entry.getInstance first runs; the order log opens its SharedPreferences
	 * through it, so order logging needs it set.
	 */
	public static Activity mActivity;

	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static Brasaria_Entry_Model mInstance;

	/**
	 * Replaced by each Brasaria_Pay call.
	 */
	public ChargeInfo mChargeInfo;

	/**
	 * Only a channel login fills it; until then every value is null.
	 */
	public UserInfo userInfo = new UserInfo();

	public static Brasaria_Entry_Model getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_Entry_Model();
		return mInstance;
	}

	// 计费信息
	public static class ChargeInfo {
		/**
		 * Every field keeps the string the game passed, unparsed; currencyPrice is written to the
		 * order log as "price".
		 */
		private String propId;
		private String currencyPrice;
		private String currencyType;
		private String propName;
		private String virtualCoin;
		private String virtualCoinUnit;
		private String orderId;
		private String extendParams;

		/**
		 * Values are fixed here; the class has only getters, so a new payment needs a new
		 * ChargeInfo.
		 */
		public ChargeInfo(String propId, String currencyPrice, String currencyType, String propName,
				String virtualCoin, String virtualCoinUnit, String orderId, String extendParams) {
			this.propId = propId;
			this.currencyPrice = currencyPrice;
			this.currencyType = currencyType;
			this.propName = propName;
			this.virtualCoin = virtualCoin;
			this.virtualCoinUnit = virtualCoinUnit;
			this.orderId = orderId;
			this.extendParams = extendParams;
		}

		public String getPropId() {
			return propId;
		}

		public String getCurrencyPrice() {
			return currencyPrice;
		}

		public String getCurrencyType() {
			return currencyType;
		}

		public String getPropName() {
			return propName;
		}

		public String getVirtualCoin() {
			return virtualCoin;
		}

		public String getVirtualCoinUnit() {
			return virtualCoinUnit;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getExtendParams() {
			return extendParams;
		}
	}

	// 用户信息
	public static class UserInfo {
		/**
		 * The class exposes only getters, so these stay null unless a channel sets them.
		 */
		private String userID;
		private String userToken;
		private JSONObject userReturnJson;

		public String getUserID() {
			return userID;
		}

		public String getUserToken() {
			return userToken;
		}

		public JSONObject getUserReturnJson() {
			return userReturnJson;
		}
	}
}
