/*
 * Shows the text from the "msg" extra in a dialog-styled screen that closes when its button is
 * tapped.
 */
package com.easemob.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qr.app.R;

/**
 * 对话框样式的提示: 显示msg, 点确定关闭.
 */
public class AlertDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
