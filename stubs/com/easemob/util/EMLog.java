/* Part of the chat SDK stand-in: its log helper. */
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
