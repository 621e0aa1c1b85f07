// Stand-in for the Egame statistics agent (not part of this source): logs the calls it gets.
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

public class EgameAgent {
	public static void onResume(Context context) {
		Log.i("Egame", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("Egame", "onPause");
	}
}
