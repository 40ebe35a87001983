/*
 * Shows a small share menu for one link and posts it to a WeChat chat or to Moments. onCreate
 * reads the link, text, title and logo from the Intent extras. It also builds a ProductForShare
 * from the product fields and registers the app with the WeChat API. A share button hands
 * everything to WXSendUtil and closes the menu. When the caller sets "isActivity", a third button
 * opens the address book instead.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qr.app.R;
import com.qr.app.bean.ProductForShare;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.WXSendUtil;
import com.qr.app.util.MyStrUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 微信分享
 */
public class WXMenuActivity extends MyBaseActivity implements View.OnClickListener {
	private Button btn_sceneSession,// 分享给微信好友
			btn_sceneGroup, // 分享到微信朋友圈
			btn_cancel,// 取消
			// 分享给手机联系人
			msgBtn;
	private IWXAPI API;
	private LinearLayout layout;// 点击消失窗口
	private String cont, title,url,logoimg;
	private ProductForShare productForShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_wx_menu);
PushAgent.getInstance(this).onAppStart();	
		
		btn_sceneSession = (Button) this.findViewById(R.id.WX_btn_SceneSession);
		btn_sceneGroup = (Button) this.findViewById(R.id.WX_btn_SceneGroup);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		msgBtn = (Button) this.findViewById(R.id.WX_btn_message);

		// Clicks on the menu panel itself show a hint instead of closing, while touches that reach
		// the activity outside it close it.
		layout = (LinearLayout) this.findViewById(R.id.pop_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showToast("提示：点击窗口外部关闭窗口！");
			}
		});

		// 取消
		btn_cancel.setOnClickListener(this);
		// 分享给微信好友
		btn_sceneSession.setOnClickListener(this);
		// 分享到微信朋友圈
		btn_sceneGroup.setOnClickListener(this);

		
		// The extras bundle must be present; the link fields are read without defaults.
		Bundle bd = getIntent().getExtras();
		url = bd.getString("url");
		cont = bd.getString("cont");
		title = bd.getString("title");
		logoimg = bd.getString("logoimg");

		if (bd.getBoolean("isActivity", false)) {
			msgBtn.setVisibility(View.VISIBLE);
			msgBtn.setOnClickListener(this);
		}
		productForShare = new ProductForShare();
		productForShare.setId(bd.getString("productId"));
		productForShare.setType(bd.getString("productType"));
		// Missing bank id or activity name become "" so ProductForShare never gets null for these
		// two.
		productForShare.setBankId(MyStrUtil.isEmply(bd.getString("bankId")) ? ""
				: bd.getString("bankId"));
		productForShare
				.setActivityName(MyStrUtil.isEmply(bd.getString("activityName")) ? ""
						: bd.getString("activityName"));
		
		regToWx();
	}

	/**
	 * Any touch event that no child view consumes reaches the activity, which closes it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享到微信好友
		case R.id.WX_btn_SceneSession:
			WXSendUtil.sendWxUrl(this, WXSendUtil.WX_TYPE.WXSceneSession, url, cont,title,logoimg,productForShare);
			finish();
			break;
		// 分享到朋友圈
		case R.id.WX_btn_SceneGroup:
			WXSendUtil.sendWxUrl(this, WXSendUtil.WX_TYPE.WXScencTimeLine, url, cont,title,logoimg,productForShare);
			finish();
			break;
		case R.id.WX_btn_message:
			// 分享到我的邀请好友
			startActivity(new Intent(this, AddressBookActivity.class));
			finish();
			break;
		default:
			break;
		}
		// This trailing finish also closes the menu for the cancel button, which has no case of
		// its own.
		finish();
	}

	private void regToWx() {
		// The same app id is used to create the API object and to register the app.
		String appId = "YOUR_WECHAT_APP_ID";
		API = WXAPIFactory.createWXAPI(this, appId);
		API.registerApp(appId);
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
