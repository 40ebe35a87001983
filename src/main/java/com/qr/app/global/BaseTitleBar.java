/*
 * Static helpers switch a view between gone, visible and invisible; getPoint reports the stored
 * view's measured size.
 */
package com.qr.app.global;

import android.graphics.Point;
import android.view.View;

public class BaseTitleBar {
	/** 自定义控件 根布局 */
	View mView;

	/** 看不到扶标题条 */
	public static void gone(View v) {
		v.setVisibility(View.GONE);
	}

	/** 看得到扶标题条 */
	public static void show(View v) {
		v.setVisibility(View.VISIBLE);
	}
	
	/** 看不到扶标题条，但保留其位置 */
	public static void invisible(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Returns (0,0) when no view is set; otherwise x holds the measured height and y the width.
	 */
	public Point getPoint(){
		if(mView == null) return new Point(0,0);
		return new Point(mView.getMeasuredHeight(),mView.getMeasuredWidth());
	}
}
