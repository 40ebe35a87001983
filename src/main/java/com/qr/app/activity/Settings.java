/*
 * Settings menu whose rows each open another screen. Change-password and real-name verification
 * choose their targets from the stored user's authentication flag. Quitting asks for confirmation,
 * then resets the stored user, exits the application, logs out of chat on a background thread and
 * opens MainActivity. infoResult remembers a 200 result from a child screen and passes it back to
 * this screen's caller when the user leaves by back or the title bar.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.easemob.chat.EMChatManager;
import com.qr.app.R;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;

public class Settings extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Cleared at the end of every onClick.
	 */
	private Intent settingsIntent = null;
	private TextView type;
	/**
	 * Either 0 or 200; it is set only by onActivityResult.
	 */
	private int infoResult = 0;

	@SuppressLint({ "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);

		setContentView(R.layout.activity_settings);
		findViewById(R.id.title_bar_left).setOnClickListener(this);
		findViewById(R.id.settings_textView_userinfo).setOnClickListener(this);
		findViewById(R.id.settings_textView_changePwd).setOnClickListener(this);
		findViewById(R.id.settings_textView_quit).setOnClickListener(this);
		findViewById(R.id.settings_textView_yijian).setOnClickListener(this);
		findViewById(R.id.settings_textView_banben).setOnClickListener(this);
		findViewById(R.id.settings_textView_setting).setOnClickListener(this);
		findViewById(R.id.settings_textView_renzheng).setOnClickListener(this);
		findViewById(R.id.settings_textView_shimingrenzheng).setOnClickListener(
				this);
		findViewById(R.id.settings_textView_guanyu).setOnClickListener(this);
		type = (TextView) findViewById(R.id.settings_textView_type);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			// Passes a 200 received from a child screen back to this screen's caller.
			if (infoResult == 200) {
				setResult(200);
			}
			this.finish();
			break;
		case R.id.settings_textView_userinfo: // 用户信息
			settingsIntent = new Intent(this, Usinfo.class);
			// The result of this request is what can set infoResult to 200.
			startActivityForResult(settingsIntent, 1);
			break;
		case R.id.settings_textView_changePwd: // 修改密码
			// An authentication flag of "1" opens ChangePasswords; an empty flag or any other
			// value opens ChangePassword.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
					.getmUserInfo().getAuthentication())) {
				settingsIntent = new Intent(this, ChangePassword.class);
				// 启动ChangePassword
				startActivity(settingsIntent);
			} else if (MyBaseApplication.getInstance_2().getmUserInfo()
					.getAuthentication().equals("1")) {
				settingsIntent = new Intent(this, ChangePasswords.class);
				// 启动ChangePasswords
				startActivity(settingsIntent);
			} else {
				settingsIntent = new Intent(this, ChangePassword.class);
				// 启动ChangePassword
				startActivity(settingsIntent);
			}
			break;
		case R.id.settings_textView_renzheng:
			settingsIntent = new Intent(this, SettingCertifiCation.class);
			// 专业认证
			startActivity(settingsIntent);
			break;
		case R.id.settings_textView_shimingrenzheng:
			// With the flag "1", only an information dialog is shown; otherwise the web
			// verification page opens.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
					.getmUserInfo().getAuthentication())) {
				skipReally();
			} else if (MyBaseApplication.getInstance_2().getmUserInfo()
					.getAuthentication().equals("1")) {
				dialog();
			} else {
				skipReally();
			}
			break;
		case R.id.settings_textView_setting: // 设置
			settingsIntent = new Intent(Settings.this, SettingsFragment.class);
			startActivity(settingsIntent);
			break;
		case R.id.settings_textView_yijian: // 意见反馈

			settingsIntent = new Intent(Settings.this, YjfkActivity.class);
			startActivity(settingsIntent);
			break;
		case R.id.settings_textView_guanyu: // 关于
			settingsIntent = new Intent(Settings.this, GYActivity.class);
			startActivity(settingsIntent);
			break;
		case R.id.settings_textView_quit: // 退出

			AbDialogUtil.showAlertDialog(Settings.this, "提示",
					"确定要退出吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {

						@Override
						public void onPositiveClick() {

							// The stored user is reset before the application exits, so later
							// screens see no signed-in user.
							MyBaseApplication.getInstance_2().setmUserInfo(
									new UserInfoBean());
							MyBaseApplication.getInstantiation().exit();

							// Chat logout runs on its own thread, so the main thread does not wait
							// for it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									EMChatManager.getInstance().logout();
								}
							}).start();

							startActivity(new Intent(Settings.this,
									MainActivity.class));

						}

						@Override
						public void onNegativeClick() {
						}
					});
			break;
		default:
			break;
		}
		// Drops the reference to the intent after each click.
		settingsIntent = null; // 释放内存
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The type label is shown only when the flag is "1"; this code never hides it again.
		if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
				.getmUserInfo().getAuthentication())) {
		} else if (MyBaseApplication.getInstance_2().getmUserInfo()
				.getAuthentication().equals("1")) {
			type.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void skipReally() {
		// Opens the web page screen titled for real-name verification.
		Intent intent = new Intent(this, WebHomeActivity.class);
		intent.putExtra("weburl", "");
		intent.putExtra("title", "实名认证");
		startActivity(intent);
	}

	public void dialog() {
		// The dialog's only button removes the dialog.
		View view = (View) mInflater.inflate(R.layout.setting_shm, null);
		Button sBtn = (Button) view.findViewById(R.id.submit_buy);
		AbDialogUtil.showDialog(view);
		// 设置按钮
		sBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(Settings.this);
			}
		});
	}

	// 返回键
	@Override
	public void onBackPressed() {
		// Back behaves like the title-bar back button and passes 200 on when it was received.
		if (infoResult == 200) {
			setResult(200);
		}
		super.onBackPressed();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code that returns 200 is recorded; other result codes leave infoResult as it
		// was.
		if (resultCode == 200) {
			infoResult = resultCode;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
