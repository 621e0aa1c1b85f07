/*
 * Static wrappers over android.util.Log that print at error, debug, verbose or warning level only
 * while the package-wide _isDebug flag is true.
 */
package com.dorratix.api;

import android.util.Log;

public class OhLog {
	static boolean _isDebug = true;
	
	static void e(String tag, String string) {
		if (_isDebug)
			Log.e(tag, string);
	}
	
	static void d(String tag, String string) {
		if (_isDebug)
			Log.d(tag, string);
	}
	
	static void v(String tag, String string) {
		if (_isDebug)
			Log.v(tag, string);
	}
	
	static void w(String tag, String string) {
		if (_isDebug)
			Log.w(tag, string);
	}
}
