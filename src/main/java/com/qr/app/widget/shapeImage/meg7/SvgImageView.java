/*
 * Adds only constructors, so it draws and masks exactly like CircleImageView.
 */
package com.qr.app.widget.shapeImage.meg7;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按svg形状遮罩的ImageView. 这里没有svg解析器, 所以形状一律是圆形(见README)
 */
public class SvgImageView extends CircleImageView {

	public SvgImageView(Context context) {
		super(context);
	}

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
