/*
 * Shows the user's profile hub: avatar, nickname and score from the shared user info. It routes
 * taps to article, collection, account, group, calendar, feedback and web pages. A campaign URL is
 * fetched once at creation. The coin balance and authentication state are fetched on every resume.
 * When a screen started for a result reports code 200, the avatar and nickname are refreshed.
 * infoResult remembers this so the back paths pass 200 on to this screen's caller.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.activity.ChatMainActivity;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyViewUtil;
import com.qr.app.widget.shapeImage.meg7.SvgImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class InfoActivity extends MyBaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.avatar)
	SvgImageView avatar; // 用户头像
	@AbIocView(id = R.id.my_article)
	LinearLayout articleLayout;// 我的文章
	@AbIocView(id = R.id.my_collect)
	ImageView myCollect;// 我的收藏
	@AbIocView(id = R.id.my_account)
	ImageView myAccount;// 我的账户
	@AbIocView(id = R.id.add_group)
	LinearLayout addGroup;// 添加群组
	@AbIocView(id = R.id.title_bar_left)
	FrameLayout leftBtn;
	@AbIocView(id = R.id.title_bar_center)
	Button middleBtn;
	@AbIocView(id = R.id.title_bar_right)
	Button rightBtn;
	@AbIocView(id = R.id.info_layout)
	RelativeLayout iLayout;
	@AbIocView(id = R.id.activitys)
	ImageView activitys;//平台活动
	@AbIocView(id = R.id.score)
	TextView score;//我的积分
	@AbIocView(id = R.id.my_pinggu)
	ImageView pingLayout;
	@AbIocView(id = R.id.quanbi)
	TextView quanbi;
	@AbIocView(id = R.id.my_set)
	ImageView setLayout;
	/**
	 * Campaign page URL from the ACTIVITIES response, opened by the R.id.activitys case in
	 * onClick.
	 */
	private String activityRrl;
	@AbIocView(id = R.id.my_calendar)
	ImageView calendarLayout;
	@AbIocView(id = R.id.m_info_fk)
	ImageView ideaBtn;//意见反馈
	/** intent，作过渡用的 **/
	private Intent intent;
	/**
	 * Set to 200 once a screen started for a result returns 200. Both exits then return 200 to the
	 * caller.
	 */
	private int infoResult = 0;// 默认为0

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.info);
		/** 注册推送消息 **/
		PushAgent.getInstance(this).onAppStart();


		MyBaseApplication.getInstance_2().addActivity(this);
		initView();
		initData();
	}

	private void initData(){
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		// The device id comes from the base class's spUtil.
		params.put("udid", spUtil.getUdid());
		AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
		abHttpUtil.post(ServerInfo.ACTIVITIES, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				// On a failed request the campaign button only shows a "coming soon" toast.
				setFalseActivity();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase responseData = ResultBase.getInstantiation(content);
				if (responseData.isSuccess()) {
					if (responseData.isResult()) {
						JSONObject json = JSONObject.parseObject(responseData
								.getData());
						// String concatenation turns a missing "url" key into the text "null".
						activityRrl = json.get("url") + "";
						// The campaign button is routed through onClick only after a successful
						// response. Until a response arrives it has no listener.
						activitys.setOnClickListener(InfoActivity.this);
					} else {
						setFalseActivity();
					}
				} else {
					setFalseActivity();
				}
			}

		});
	}

	/**
	 * Gives the campaign button a placeholder listener that shows a toast instead of opening a
	 * page.
	 */
	void setFalseActivity(){
		activitys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showToast("敬请期待");
			}
		});
	}
	private void initView() {
		initHeader();
        // The default avatar image serves for loading, error and empty states.
        mImameLoader.setLoadingImage(R.drawable.index_img_user);
        mImameLoader.setErrorImage(R.drawable.index_img_user);
        mImameLoader.setEmptyImage(R.drawable.index_img_user);
		// Avatar decoding is capped at 130dp in each direction.
		mImameLoader.setMaxHeight(MyViewUtil.dpToPx(getResources(), 130));
		mImameLoader.setMaxWidth(MyViewUtil.dpToPx(getResources(), 130));
		mImameLoader.display(avatar, MyImageUtil.getImgUrl(MyBaseApplication.getInstance_2().getmUserInfo().pic_path));
		//我的文章点击事件
		articleLayout.setOnClickListener(this);
		calendarLayout.setOnClickListener(this);
		//设置点击事件
		setLayout.setOnClickListener(this);
		//风险评估点击
		pingLayout.setOnClickListener(this);
		//我的收藏
		myCollect.setOnClickListener(this);
        //群组
        addGroup.setOnClickListener(this);
		//我的账户
        myAccount.setOnClickListener(this);
		avatar.setOnClickListener(this);
		score.setText(MyBaseApplication.getInstance_2().getmUserInfo().score);

		ideaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(InfoActivity.this,YjfkActivity.class));

			}
		});
	}

	private void initHeader() {

		middleBtn.setText(MyBaseApplication.getInstance_2().getmUserInfo().nickname);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed so both exits report the user-info update.
				if (infoResult == 200) {
					setResult(200);
				}
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(InfoActivity.this, Settings.class);
				// Uses request code 1, like the avatar tap. onActivityResult checks only the
				// result code.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.avatar:
				// Opens the user-info editor, which can return 200 to trigger the refresh in
				// onActivityResult.
				startActivityForResult(new Intent(this, Usinfo.class),1);
				break;
			case R.id.add_group:
				startActivity(new Intent(this, ChatMainActivity.class).putExtra("add_groups", true));
				break;
			case R.id.my_article:
				//我的文章跳转到发文界面
				startActivity(new Intent(this, CommunityMineActivity.class)
						.putExtra("uid",
								MyBaseApplication.getInstance_2()
										.getmUserInfo().id));
				break;
			case R.id.my_collect:
				//跳转到我的收藏界面
				startActivity(new Intent(this,MyCollectActivity.class));
				break;
			case  R.id.my_account:
				//跳转到我的账户界面
				startActivity(new Intent(this,MyAccountActivity.class));
				break;
			case R.id.activitys:
				startActivity(new Intent(this, WebHomeActivity.class)
						.putExtra("weburl", activityRrl)
						.putExtra("title", "平台活动"));
				break;
			case R.id.my_pinggu:
				//跳转到风险评估页面
				String phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;
				String id = spUtil.getUdid();
				// Phone and udid are appended with "&", so the base URL must already carry a query
				// string.
				String weburl = ServerInfo.DENGER_ABOUT + "&phone=" + phone
						+ "&udid=" + id;

				startActivity(new Intent(this, WebHomeActivity.class)
						.putExtra("weburl", weburl)
						.putExtra("title", "风险评估"));

				break;
			case R.id.my_set:
				String phone1 = MyBaseApplication.getInstance_2().getmUserInfo().phone;
				String id1 = spUtil.getUdid();
				String weburl1 = ServerInfo.MONERY_SET + "&phone=" + phone1
						+ "&udid=" + id1;
				startActivity(new Intent(this, WebHomeActivity.class)
						.putExtra("weburl", weburl1)
						.putExtra("title", "资产配置"));
				break;
			case R.id.my_calendar:
				startActivity(new Intent(this,FortuneCalendarActivity.class));
				break;
			default:
				break;

		}
	}

	//获取全币数据
	private void getInfoMation() {
		// Closed in onFinish.
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		AbRequestParams params = new AbRequestParams();
		params.put("id", MyBaseApplication
				.getInstance_2().getmUserInfo().id);
		AbHttpUtil abHttpUtil = AbHttpUtil
				.getInstance(this);
		// This request goes to a fixed URL rather than a ServerInfo constant.
		abHttpUtil.post("http://api.app.example/api_pub.php?app=member_ease&act=member_info_get", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {

						ResultBase responseData = ResultBase
								.getInstantiation(content);
						if (responseData.isSuccess()) {
							if (responseData.isResult()) {
								JSONObject json = JSONObject
										.parseObject(responseData.getData());
								// Stores the authentication state in the shared user info so other
								// screens can read it.
								MyBaseApplication.getInstance_2().getmUserInfo()
										.authentication = json.getString("authentication");
								// Shows the coin balance, the "q_coin" field of the response.
								quanbi.setText(json.get("q_coin") + "");
							}
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

						AbDialogUtil.removeDialog(InfoActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {
						showToast("获取全币数据错误");
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200) {// 用户信息已更新，刷新头像和昵称
			// Remembered so the next exit reports the update to this screen's caller.
			infoResult = resultCode;
			mImameLoader.display(avatar, MyImageUtil.getImgUrl(MyBaseApplication.getInstance_2().getmUserInfo().pic_path));
			middleBtn.setText(MyBaseApplication.getInstance_2().getmUserInfo().nickname);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Runs on every resume, so the coin balance is refreshed after returning from any screen.
		getInfoMation();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Passes the user-info update on to the caller before the default back handling finishes
		// the screen.
		if (infoResult == 200) {
			setResult(200);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		calendarLayout.setBackgroundResource(0);
		setLayout.setBackgroundResource(0);
		pingLayout.setBackgroundResource(0);
		activitys.setBackgroundResource(0);
		myCollect.setBackgroundResource(0);
		myAccount.setBackgroundResource(0);
		iLayout.setBackgroundResource(0);
		// Recycles the avatar bitmap only if one exists and is not already recycled, then clears
		// the backgrounds.
		if (avatar.getBitmap() != null && !avatar.getBitmap().isRecycled()) {
			avatar.getBitmap().recycle();
		}
		avatar.setBackgroundResource(0);
		System.gc();
	}
}
