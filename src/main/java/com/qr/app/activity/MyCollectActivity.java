/*
 * Shows a screen of seven image tiles, each opening a different product list activity with the
 * extra isCollect set to true, plus a back button that finishes the activity. setAbContentView
 * binds all eight views through @AbIocView, and initView wires each of them to the one shared
 * onClick handler. onDestroy clears the backgrounds of the layout and tiles and then calls
 * System.gc.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.view.ioc.AbIocView;
import com.qr.app.R;
import com.qr.app.global.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MyCollectActivity extends MyBaseActivity implements
		View.OnClickListener {

	@AbIocView(id = R.id.title_bar_left)
	Button leftBtn;

	@AbIocView(id = R.id.mc_layout)
	LinearLayout layout;

	@AbIocView(id = R.id.collect_1)
	ImageView btn1;

	@AbIocView(id = R.id.collect_2)
	ImageView btn2;

	@AbIocView(id = R.id.collect_3)
	ImageView btn3;

	@AbIocView(id = R.id.collect_4)
	ImageView btn4;

	@AbIocView(id = R.id.collect_5)
	ImageView btn5;

	@AbIocView(id = R.id.collect_6)
	ImageView btn6;

	@AbIocView(id = R.id.collect_7)
	ImageView btn7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.my_collect);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	private void initView() {
		// Every clickable view sends its clicks to onClick; a view left out here would not
		// respond.
		leftBtn.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; each tile passes the same isCollect flag and differs only in
		// the activity it opens.
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.collect_1:
			startActivity(new Intent(this, ProductFavorableActivity.class)
					.putExtra("isCollect", true));
			break;
		case R.id.collect_2:
			startActivity(new Intent(this, ProductFirstActivity.class)
					.putExtra("isCollect", true));
			break;
		case R.id.collect_3:
			startActivity(new Intent(this, ProductListActivity.class)
					.putExtra("isCollect", true));
			break;
		case R.id.collect_4:
			startActivity(new Intent(this, ProductTrustActivity.class)
					.putExtra("isCollect", true));
			break;
		case R.id.collect_5:
			startActivity(new Intent(this, ProductBabyActivity.class)
					.putExtra("isCollect", true));
			break;
		case R.id.collect_6:
			startActivity(new Intent(this, ProductInsureActivity.class)
					.putExtra("isCollect", true));
			break;
		case R.id.collect_7:
			startActivity(new Intent(this, ProductPublicActivity.class)
					.putExtra("isCollect", true));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 页面统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 页面统计
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Background images are released after super.onDestroy, then System.gc is called so their
		// memory can be reclaimed.
		layout.setBackgroundResource(0);
		btn1.setBackgroundResource(0);
		btn2.setBackgroundResource(0);
		btn3.setBackgroundResource(0);
		btn4.setBackgroundResource(0);
		btn5.setBackgroundResource(0);
		btn6.setBackgroundResource(0);
		btn7.setBackgroundResource(0);
		System.gc();
	}

}
