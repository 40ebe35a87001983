/* Stand-in for AndBase's toast helper: a short toast, nothing for empty text. */
package com.ab.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class AbToastUtil {

	public static void showToast(Context context, String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
