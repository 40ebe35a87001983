package com.qr.app.widget.wheel;

/**
 * 滚轮变化监听接口
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 通知滚轮变化。每次滚轮滚动结束时调用
	 * @param wheel - 滚轮
	 * @param oldValue - 旧的滚轮值
	 * @param newValue - 新的滚轮值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
