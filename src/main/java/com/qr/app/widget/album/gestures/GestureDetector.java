/*
 * Contract for turning MotionEvents into gesture callbacks on a listener, with a scaling-state
 * query.
 */
package com.qr.app.widget.album.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean isScaling();

	public abstract void setOnGestureListener(OnGestureListener listener);

}
