/*
 * Clips the normal ImageView drawing to a centred circle whose diameter is the shorter side. A
 * 200×100 view shows a circle of radius 50 centred at (100, 50).
 */
package com.qr.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的ImageView(头像)
 */
public class CircleAllImageView extends ImageView {

	private final Path path = new Path();

	public CircleAllImageView(Context context) {
		super(context);
	}

	public CircleAllImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path field is reused on every draw, so it must be reset or the earlier circles would
		// pile up.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip limited to this drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
