/*
 * Base list adapter that keeps the context, an inflater and the preference helper for subclasses,
 * plus toast shortcuts and a static clipboard copy helper.
 */
package com.qr.app.global;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.ab.util.AbToastUtil;

public abstract class MyBaseAdapter extends BaseAdapter {
	/** 上下文 */
	protected Context mContext;

	/** 初始化布局填充器 */
	protected LayoutInflater mInflater;

	public SharePreferenceUtil spUtil;

	public MyBaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);// 初始化布局填充器
		spUtil = SharePreferenceUtil.getInstance(context);
	}

	public void showToast(String text) {
		AbToastUtil.showToast(mContext, text);
	}
	
	public void showToast(String text, int gravity) {
		AbToastUtil.showToast(mContext, text);
	}
	
	
	/**
	 * Uses the android.content ClipboardManager, added in API 11, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	public static void textCopy(String content, Context mContext) {
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// content must not be null, since it is trimmed before copying.
		cmb.setText(content.trim()); // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
	}
}
