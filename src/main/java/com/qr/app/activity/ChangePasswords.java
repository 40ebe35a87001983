/*
 * Menu screen that sends the user either to the login password change screen or to the trade
 * password screen. One click listener handles the back area and both choices by view id.
 */
package com.qr.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.app.R;
import com.qr.app.global.MyBaseApplication;

/**
 * 修改交易密码和登陆密码的切换页面
 */
public class ChangePasswords extends Activity {
	private LinearLayout title_bar_left;// 头部返回键
	private TextView login_password;// 登陆密码
	private TextView Trade_password;// 交易密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepasswords);

		MyBaseApplication.getInstance_2().addActivity(this);

		login_password = (TextView) findViewById(R.id.login_password);
		Trade_password = (TextView) findViewById(R.id.Trade_password);
		title_bar_left = (LinearLayout) findViewById(R.id.title_bar_left);
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_bar_left:// 头部返回键
					finish();
					break;
				case R.id.login_password:// 登陆密码
					Intent intent = new Intent(ChangePasswords.this,
							ChangePassword.class);
					startActivity(intent);
					break;
				case R.id.Trade_password:// 交易密码
					// Trade_password.class names the type Trade_password, not the TextView field
					// with the same name, so this starts that activity.
					Intent intent1 = new Intent(ChangePasswords.this,
							Trade_password.class);
					startActivity(intent1);
					break;
				}
			}
		};
		title_bar_left.setOnClickListener(onclick);
		Trade_password.setOnClickListener(onclick);
		login_password.setOnClickListener(onclick);
	}

}
