/*
 * Splash screen that waits 1.5 seconds, opens the guide on the very first start and the home
 * screen after that, then closes itself.
 */
package com.qr.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qr.app.R;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 启动页: 第一次启动进入引导页, 以后进入首页.
 */
public class MainActivity extends Activity {

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MyBaseApplication.getInstance_2().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharePreferenceUtil spUtil = SharePreferenceUtil.getInstance(MainActivity.this);
				if (spUtil.isFirstStart()) {
					// The flag is cleared before the guide starts, so the guide shows only once
					// even if the user leaves it early.
					spUtil.setFirstStart(false);
					startActivity(new Intent(MainActivity.this, FirstStartActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this, IndexActivity.class));
				}
				// Closing the splash keeps it out of the back stack.
				finish();
			}
		}, 1500);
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

	@Override
	protected void onDestroy() {
		// Drops the pending delayed start, so leaving during the wait opens no next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
