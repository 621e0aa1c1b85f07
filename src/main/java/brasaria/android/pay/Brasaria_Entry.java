package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.tools.android.logs.Logs;

/**
 * The game's entry to the SDK: loads the channel named by Brasaria_Channels_Info and forwards each
 * call to it.
 */
public class Brasaria_Entry {

	/**
	 * Set to 1 by a channel's GetEnableInterface.
	 */
	public static int LoginFlag = 0;

	private static Brasaria_Entry mInstance;

	private Brasaria_Base_Charging mCharging;

	/**
	 * One entry for the whole game; each call makes the given activity the current one.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		if (mInstance == null)
			mInstance = new Brasaria_Entry();
		// Overwritten on every call, even when the instance already exists. The latest activity is
		// the one the offline config and the order log are opened through.
		Brasaria_Entry_Model.mActivity = activity;
		return mInstance;
	}

	public void SetLogs(boolean isShow) {
		Logs.isShow = isShow;
	}

	/**
	 * The three strings are the game's init parameters; the loaded channel reads none of them.
	 */
	public void Brasaria_Init(String param1, String param2, String param3,
			Brasaria_CallBackListener listener) {
		Brasaria_Statics.mCallBackListener = listener;
		// Loaded before the channel is created, so the charge points are in place when the channel
		// starts.
		Brasaria_OfflineManager.getInstance().LoadConfig(Brasaria_Entry_Model.mActivity);
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		try {
			// The channel is picked by name at runtime, e.g. package "a.b" and class "C" give
			// "a.b.C". The class needs a public no-argument constructor.
			mCharging = (Brasaria_Base_Charging) Class.forName(
					info.getPackageName() + "." + info.getClassName()).newInstance();
		} catch (Exception e) {
			Logs.e("info", "channel load error, e == " + e);
			// mCharging keeps its earlier value here, which is null on a first init. Every
			// forwarding method below needs one successful init first.
			listener.Brasaria_InitFail(102);
			return;
		}
		mCharging.Init();
	}

	/**
	 * An empty orderId is replaced by a generated one. The channel pays only when the offline
	 * config has a charge point for the price and prop; otherwise failure 102 is reported.
	 */
	public void Brasaria_Pay(String propId, String currencyPrice, String currencyType,
			String propName, String virtualCoin, String virtualCoinUnit, String orderId,
			String extendParams, Brasaria_PaymentCallBack callBack) {
		if (orderId == null || orderId.length() == 0)
			orderId = System.currentTimeMillis() + Brasaria_Statics.CreateRandomString(6);
		// Must be stored before the channel runs: Analysis_ChargrInfo, Pay and the PaymentSuccess
		// and PaymentFail callbacks all read it from the model.
		Brasaria_Entry_Model.getInstance().mChargeInfo = new Brasaria_Entry_Model.ChargeInfo(
				propId, currencyPrice, currencyType, propName, virtualCoin, virtualCoinUnit,
				orderId, extendParams);
		// Set before the check so that failure 102 reaches this call's callback.
		Brasaria_Statics.mPaymentCallBack = callBack;
		if (mCharging.Analysis_ChargrInfo(null))
			mCharging.Pay();
		else
			Brasaria_Statics.PaymentFail(102);
	}

	/**
	 * A channel without an exit dialog of its own (Exit false) exits the game at once.
	 */
	public void Brasaria_ExitGame(boolean bExit) {
		if (!mCharging.Exit())
			Brasaria_Statics.exitGame();
	}

	public void Brasaria_GoCenter() {
		mCharging.Goto_UserCenter();
	}

	public String Brasaria_GetEnableInterface() {
		return mCharging.GetEnableInterface();
	}

	public boolean Brasaria_EnableMusic() {
		return mCharging.Channel_EnableMusic();
	}

	public void Brasaria_onStart() {
		mCharging.onStart();
	}

	public void Brasaria_onResume() {
		mCharging.onResume();
	}

	public void Brasaria_onPause() {
		mCharging.onPause();
	}

	public void Brasaria_onStop() {
		mCharging.onStop();
	}

	public void Brasaria_onRestart() {
		mCharging.onRestart();
	}

	public void Brasaria_onDestroy() {
		mCharging.Destroyed();
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		mCharging.onConfigurationChanged(newConfig);
	}

	/**
	 * No channel of this build waits for an activity result.
	 */
	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
