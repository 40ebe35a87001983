/*
 * Static holder for the pictures chosen for a post, shared by AlbumActivity and PhotoActivity. It
 * also has helpers that decode a file at reduced size and turn it upright from its EXIF
 * orientation. PhotoActivity removes the same index from drr and bmp, so the two lists must line
 * up.
 */
package com.qr.app.widget.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时选中的图片: drr是文件路径, bmp是已解码的图, max是drr里已解码到bmp的个数
 */
public class Bimp {

	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/** 按不超过1000像素的边长缩小解码 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded leaves outWidth at 0 or below.
		if (options.outWidth <= 0) {
			throw new IOException("不能读取图片 " + path);
		}
		int scale = 1;
		// Doubles the sample size until both sides fit within 1000. For example, 4000×3000 stops
		// at scale 4, giving about 1000×750.
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 照片的旋转角度(EXIF) */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped or missing orientation values are treated as upright.
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is also treated as upright.
			return 0;
		}
	}

	/** 把图片转正 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0) {
			// Returns the same instance when no rotation is needed. Otherwise it returns a new
			// bitmap, with width and height swapped for 90 and 270.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
