/*
 * Converts dp and sp sizes to pixels from the display metrics, and opens the phone dialer.
 */
package com.qr.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;

public class MyViewUtil {

	/**
	 * 根据手机的分辨率从dp单位 转成 px(像素)
	 * 
	 * @param res
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(Resources res, int dpValue) {
		// The float result is truncated; for example, 130 dp at density 2.0 gives 260 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, res.getDisplayMetrics());

	}

	public static void callPhone(Context context, String mobileNumber) {
		Intent phoneIntent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel:" + mobileNumber));
		// Needed when the context is not an Activity.
		phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(phoneIntent);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adds 0.5 to round the result; for example, 15 sp at scale 1.5 gives 22.5 + 0.5 = 23.
		return (int) (spValue * fontScale + 0.5f);
	}

}
