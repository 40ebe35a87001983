/*
 * Wraps a Dialog that shows the progress_dialog layout with one text line. Callers build it,
 * optionally set the text, and then show and dismiss it.
 */
package com.qr.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.qr.app.R;

public class MyProgressDialog {

	private Dialog dialog;
	private Context context;
	private TextView textView;
	
	public MyProgressDialog(Context con) {
		context = con;
		dialog = new Dialog(context, R.style.dialog_no_bg);
		dialog.setContentView(R.layout.progress_dialog);
		// With this constructor, back presses and outside taps cannot close the dialog; only
		// dismiss() does.
		dialog.setCancelable(false);
		textView = (TextView) dialog.findViewById(R.id.progress_dialog);
	}

	/**
	 * 可取消的菊花弹窗
	 * 
	 * @param con
	 * @param isCancel
	 *            未使用
	 */
	public MyProgressDialog(Context con, int isCancel) {
		context = con;
		dialog = new Dialog(context, R.style.dialog_no_bg);
		dialog.setContentView(R.layout.progress_dialog);
		// Unlike the first constructor, this one leaves cancelable at the Dialog default, so the
		// user can close the dialog.
		textView = (TextView) dialog.findViewById(R.id.progress_dialog);
	}
	
	public void setContent(String content){
		textView.setText(content);
	}
	
	public void show(){
		dialog.show();
		
		
	}
	
	public void dismiss(){
		
		dialog.dismiss();
	}

}
