/*
 * Builds a full-width popup from the alert_dialog2 layout with three buttons. The constructor only
 * wires and sizes it; showing it is left to the caller.
 */
package com.qr.app.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qr.app.R;

/**
 * 从底部弹出的选择: 拍照, 从相册选择, 取消. 前两个按钮交给调用者的监听器.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog2, null);
		// Both action buttons share the caller's listener, so the listener must tell them apart by
		// view id.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		// Cancel needs no caller code; it only dismisses.
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events such as Back.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
	}
}
