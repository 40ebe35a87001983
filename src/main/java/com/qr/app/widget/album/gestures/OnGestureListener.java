package com.qr.app.widget.album.gestures;

/**
 * Interface definition for a callback to be invoked when a change is applied to
 * the gesture.
 */
public interface OnGestureListener {
	/**
	 * Callback for when the user is dragging. This event occurs after the user
	 * is dragging due to a press motion.
	 * 
	 * @param dx
	 *            The amount of pixels along the x-axis the user is dragging.
	 * @param dy
	 *            The amount of pixels along the y-axis the user is dragging.
	 */
	public void onDrag(float dx, float dy);

	/**
	 * Callback for when the user is flinging. This events occurs when there is
	 * a quick movement before the user is up.
	 * 
	 * @param startX
	 *            The position on the x-axis where the fling is starting.
	 * @param startY
	 *            The position on the y-axis where the fling is starting.
	 * @param velocityX
	 *            The pixels per second on the x-axis the user is moving.
	 * @param velocityY
	 *            The pixels per second on the y-axis the user is moving.
	 */
	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	/**
	 * Callback for when the user is scaling. This event occurs after the user
	 * is scaling via a pinch.
	 * 
	 * @param scaleFactor
	 *            The scaling factor to apply.
	 * @param focusX
	 *            The x coordinate of the x-axis where the scaling should focus
	 *            on.
	 * @param focusY
	 *            The y coordinate of the y-axis where the scaling should focus
	 *            on.
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);
}
