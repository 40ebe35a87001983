/*
 * Static helpers for images. They turn server paths into full URLs, find the download folder on
 * external storage, and decode a raw resource at lower memory cost. The methods are independent
 * and share no state.
 */
package com.qr.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.qr.app.global.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyImageUtil {

	/** 服务器返回的相对路径加上图片服务器地址 */
	public static String getImgUrl(String path) {
		if (MyStrUtil.isEmply(path)) {
			return "";
		}
		// Full http or https URLs pass through unchanged; only relative paths get the host prefix.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// Exactly one leading slash is dropped, so "/upload/a.jpg" and "upload/a.jpg" both become
		// ServerInfo.HOST + "upload/a.jpg".
		return ServerInfo.HOST + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** 保存图片的目录, 不存在时创建 */
	public static String downImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "qrcf/images");
		// The mkdirs result is ignored, so the path is returned even when the folder could not be
		// created.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 省内存地读取资源图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
