/*
 * Static helpers for blank-text checks and bitmap handling: saving a bitmap as a JPEG file,
 * cropping to a circle, decoding an image file at reduced size, and sizing an ImageView to a
 * bitmap's aspect ratio. The helpers share no state and can be called in any order.
 */
package com.qr.app.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tools {

	public static boolean isEmpty(String s) {
		// Blank text and the word "null", ignoring surrounding spaces, count as empty; " null "
		// returns true.
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	/** 图片存为jpg文件, 返回文件; 失败时为null */
	public static File saveBitmapToSd(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "qrcf/upload");
		dir.mkdirs();
		// Named from the current millisecond, so two saves in the same millisecond target one
		// file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/** 圆形裁剪 */
	public static Bitmap createCircleImage(Bitmap source) {
		// The side is the shorter edge and the source square is its top-left corner, not the
		// centre; a 300x200 source keeps its left 200x200.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return target;
	}

	/** 按宽度缩小读取图片文件, 读不出时为null */
	public static Bitmap getBitmapByWidth(String path, int width, int x) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved width still reaches the target: outWidth 1000 and
		// width 200 give 2, then 4, and stop at 125, decoding 250 wide. A width of 0 or less keeps
		// full size.
		while (width > 0 && opts.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		// New options so inJustDecodeBounds is off and real pixels are decoded.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 按图片比例设置ImageView的大小, 宽度占满父布局 */
	public static void setImgByWithOrHeight(Context context, ImageView view, Bitmap bitmap) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Prefers the parent's laid-out width; before layout it is 0, so the screen width is used.
		if (view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getWidth() > 0) {
			width = ((ViewGroup) view.getParent()).getWidth();
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && bitmap.getWidth() > 0) {
			lp.width = width;
			// Integer math keeps the ratio: width 1080 and a 600x400 bitmap give height 720.
			lp.height = width * bitmap.getHeight() / bitmap.getWidth();
			view.setLayoutParams(lp);
		}
		view.setImageBitmap(bitmap);
	}
}
