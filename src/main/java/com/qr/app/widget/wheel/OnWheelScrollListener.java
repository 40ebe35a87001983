package com.qr.app.widget.wheel;

/**
 * 滚轮滚动监听
 * 滚动开始然后完成
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动启动后回调
	 * @param wheel - 滚轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束后回调
	 * @param wheel - 滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
