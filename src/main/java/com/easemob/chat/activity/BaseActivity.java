/*
 * Base for the chat screens: it hides the title bar and reports each resume and pause to the
 * analytics agent so that page time is counted.
 */
package com.easemob.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 聊天界面的基类: 无标题栏, 统计页面.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which subclasses call only after
		// this super call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 标题栏的返回 */
	public void back(View view) {
		finish();
	}
}
