package brasaria.android.channels;

import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * Base of every pay channel. Brasaria_Entry loads the channel named by Brasaria_Channels_Info and
 * forwards its calls here.
 */
public abstract class Brasaria_Base_Charging {

	public abstract void Init();

	public abstract boolean Login();

	public abstract void Destroyed();

	public abstract void SwitchAccount();

	public abstract void Goto_UserCenter();

	public abstract void logout();

	/**
	 * Brasaria_Pay calls this only after Analysis_ChargrInfo(null) returned true. The charge info
	 * is read from Brasaria_Entry_Model.
	 */
	public abstract boolean Pay();

	/**
	 * Reads the charge point of the current charge info; null data means the offline config.
	 */
	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	public abstract String GetEnableInterface();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract String Channel_Spreads(String... data);

	/**
	 * Returns false when the channel shows no exit dialog of its own; Brasaria_Entry then exits
	 * the game itself.
	 */
	public abstract boolean Exit();

	// 渠道没有声音设置时默认开启声音
	public boolean Channel_EnableMusic() {
		return true;
	}
}
