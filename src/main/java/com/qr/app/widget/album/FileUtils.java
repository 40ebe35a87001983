/*
 * Writes bitmaps as JPEG files into one folder on external storage and empties that folder again.
 * Both methods use SDPATH, which is fixed when the class loads.
 */
package com.qr.app.widget.album;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发帖图片的临时目录
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/qrcf/photo/";

	/** 以JPEG保存到临时目录, 文件名是name.JPEG */
	public static void saveBitmap(Bitmap bm, String name) {
		File dir = new File(SDPATH);
		dir.mkdirs();
		try {
			// An existing file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 清空临时目录 */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only direct entries are removed, and folders that are not empty stay; listFiles
				// is null when the folder is missing.
				file.delete();
			}
		}
	}
}
