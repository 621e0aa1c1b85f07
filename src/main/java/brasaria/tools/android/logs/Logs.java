package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK log output, switched on and off by Brasaria_Entry.SetLogs.
 */
public class Logs {
	/**
	 * On by default. Setting it to false silences both i and e.
	 */
	public static boolean isShow = true;

	public static void i(String tag, String msg) {
		if (isShow)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isShow)
			Log.e(tag, msg);
	}
}
