package com.qr.app.widget.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	
	/** 返回可显示值个数. */
	int getItemsCount();
	
	/**
	 * 返回根据指定位置获取项
	 * @param index - 项索引
	 * @return 项， 或者 空 字符串
	 */
	String getItem(int index);
	
	/**
	 * 返回项最大长度
	 * @return 最大长度 或者 {@code -1} if未指定
	 */
	int getMaximumLength();
}
