/*
 * A circle-clipped image view that can also produce a mask: a new ARGB_8888 bitmap of the view's
 * size with an opaque circle on a transparent background.
 */
package com.qr.app.widget.shapeImage.meg7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.qr.app.widget.CircleAllImageView;

/**
 * 按形状遮罩显示的ImageView, 这里是圆形; getBitmap()每次给出一张新的遮罩图
 */
public class CircleImageView extends CircleAllImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 遮罩: 视图大小的透明图上画一个黑色实心圆 */
	public Bitmap getBitmap() {
		// createBitmap rejects zero sizes, so a view that has not been laid out yet gives a 1×1
		// mask.
		int width = Math.max(1, getWidth());
		int height = Math.max(1, getHeight());
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The default Paint fills in black.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		new Canvas(mask).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
		// Each call allocates a new bitmap that the caller keeps.
		return mask;
	}
}
