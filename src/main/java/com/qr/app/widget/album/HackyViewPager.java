/*
 * A ViewPager whose touch interception survives an IllegalArgumentException thrown by the base
 * class.
 */
package com.qr.app.widget.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图的ViewPager: 双指缩放时ViewPager会抛IllegalArgumentException, 这里吞掉它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the child view, such as a zoomable image.
			return false;
		}
	}
}
