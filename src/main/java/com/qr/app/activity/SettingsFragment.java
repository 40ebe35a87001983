/*
 * Chat settings screen with four on/off switches and a logout button. The four arrays run in
 * parallel: index i names the preference key "chat_" plus SWITCHES[i], the row that toggles it,
 * and the two icons that show its state. They must therefore keep the same length and order. A
 * switch is on unless its stored value is "0", so a key never written counts as on.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.easemob.chat.EMChatManager;
import com.qr.app.R;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 聊天设置: 新消息通知, 声音, 振动, 扬声器播放的开关, 退出登录.
 */
public class SettingsFragment extends MyBaseActivity implements View.OnClickListener {

	private static final String[] SWITCHES = { "notification", "sound", "vibrate", "speaker" };
	private static final int[] ROWS = { R.id.rl_switch_notification, R.id.rl_switch_sound, R.id.rl_switch_vibrate,
			R.id.rl_switch_speaker };
	private static final int[] OPEN = { R.id.iv_switch_open_notification, R.id.iv_switch_open_sound,
			R.id.iv_switch_open_vibrate, R.id.iv_switch_open_speaker };
	private static final int[] CLOSE = { R.id.iv_switch_close_notification, R.id.iv_switch_close_sound,
			R.id.iv_switch_close_vibrate, R.id.iv_switch_close_speaker };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.fragment_conversation_settings);
		MyBaseApplication.getInstance_2().addActivity(this);
		// Each row gets the listener, and its icons are set from the stored value.
		for (int i = 0; i < ROWS.length; i++) {
			findViewById(ROWS[i]).setOnClickListener(this);
			showSwitch(i);
		}
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.title_bar_left).setOnClickListener(this);
	}

	private boolean isOn(int i) {
		return !"0".equals(spUtil.getKey("chat_" + SWITCHES[i]));
	}

	private void showSwitch(int i) {
		findViewById(OPEN[i]).setVisibility(isOn(i) ? View.VISIBLE : View.INVISIBLE);
		findViewById(CLOSE[i]).setVisibility(isOn(i) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				// Writes the opposite of the current state, then redraws that row's icons. The
				// return keeps row taps away from the button checks below.
				spUtil.setKey("chat_" + SWITCHES[i], isOn(i) ? "0" : "1");
				showSwitch(i);
				return;
			}
		}
		if (v.getId() == R.id.title_bar_left) {
			finish();
		} else if (v.getId() == R.id.btn_logout) {
			AbDialogUtil.showAlertDialog(this, "提示", "确定要退出吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
				@Override
				public void onPositiveClick() {
					// Logout replaces the user with an empty UserInfoBean and calls the
					// application's exit. It then logs out of chat on a worker thread so the UI
					// does not wait, and restarts from the splash screen.
					MyBaseApplication.getInstance_2().setmUserInfo(new UserInfoBean());
					MyBaseApplication.getInstance_2().exit();
					new Thread(new Runnable() {
						@Override
						public void run() {
							EMChatManager.getInstance().logout();
						}
					}).start();
					startActivity(new Intent(SettingsFragment.this, MainActivity.class));
				}

				@Override
				public void onNegativeClick() {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
