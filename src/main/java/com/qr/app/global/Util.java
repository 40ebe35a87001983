/*
 * Turns a Bitmap into PNG bytes for share thumbnails.
 */
package com.qr.app.global;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享的缩略图
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling after compress leaves the caller's bitmap unusable.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
