// Stand-in for the Egame billing SDK (not rebuilt here): charges nothing. A payment answers
// unpaid (payFailed) on the main thread, unless a test's own call to answer() says otherwise.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	public static final int FAILED = 0;
	public static final int PAID = 1;
	public static final int CANCELLED = 2;

	private static int answer = FAILED;

	/** For tests only: how the next payments end. */
	public static void answer(int result) {
		answer = result;
	}

	public static void init(Activity activity) {
		Log.i("Egame", "init");
	}

	public static void pay(Activity activity, final Map<String, String> params,
			final EgamePayListener listener) {
		Log.i("Egame", "pay " + params);
		final int result = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == PAID)
					listener.paySuccess(params);
				else if (result == CANCELLED)
					listener.payCancel(params);
				else
					listener.payFailed(params, -1);
			}
		});
	}
}
