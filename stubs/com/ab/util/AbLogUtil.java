/* Stand-in for AndBase's log helper. */
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
