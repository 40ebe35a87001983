/*
 * Shows another member's profile and lets the viewer call them, chat with them or send a friend
 * request. onCreate sets the avatar placeholder images and the layout, then calls initData.
 * initData posts the member id to the member-info endpoint and, on a successful result, parses the
 * reply into uib and calls initView. initView fills the text and avatar from uib and wires the
 * three action buttons. uib is the shared state, so initView depends on it having been set first.
 */
package com.qr.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.DemoApplication;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.activity.ChatActivity;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;
import com.qr.app.widget.CircleAllImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 个人信息页
 */
@TargetApi(11)
public class PersonActivity extends MyBaseActivity {
	// 返回
	@AbIocView(id = R.id.title_bar_left)
	TextView left;
	// 头像
	@AbIocView(id = R.id.avatar)
	CircleAllImageView avatar;
	// 昵称
	@AbIocView(id = R.id.nickname)
	TextView nickname;
	// 简介
	@AbIocView(id = R.id.desc)
	TextView desc;
	// 拨打电话
	@AbIocView(id = R.id.call)
	ImageView call;
	// 发送消息
	@AbIocView(id = R.id.message)
	ImageView message;
	// 添加好友
	@AbIocView(id = R.id.add_friend)
	ImageView addFriend;
	
	/**
	 * Profile parsed from the server reply; it stays null until onSuccess sets it, which is why
	 * initView is only called from there.
	 */
	private UserInfoBean uib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		//设置图标
		mImameLoader.setLoadingImage(R.drawable.index_img_user); // 正在加载..
		mImameLoader.setErrorImage(R.drawable.index_img_user);//如果失败的默认图片
		mImameLoader.setEmptyImage(R.drawable.index_img_user);//如果为空就默认加载这个图片
		setAbContentView(R.layout.person);
		PushAgent.getInstance(this).onAppStart();
		// Views stay at their layout defaults until the asynchronous request returns.
		initData();
	}
	
	private void initView() {		
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An empty introduction is shown as "无" (none).
		desc.setText(MyStrUtil.isEmply(uib.getIntroduction()) ? "无" : uib.getIntroduction());
		// A profession_flag of "1" shows the username instead of the nickname; the message handler
		// applies the same rule when caching the chat display name.
		if (uib.getProfession_flag().equals("1")) {
			nickname.setText(uib.getUsername());
		} else {
			nickname.setText(uib.getNickname());
		}
		mImameLoader.display(avatar, MyImageUtil.getImgUrl(uib.getPic_path()));

		// Actions are enabled only when a user is logged in and the profile is not their own;
		// otherwise all three buttons are dimmed to 0.3 alpha and get no listeners.
		if (!MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())
				&& !uib.getId().equals(MyBaseApplication.getInstance_2().getmUserInfo().id)) {
			// Only profiles flagged "1" get a call action, which dials work_tel after the user
			// confirms; other profiles get a dimmed call button.
			if (uib.getProfession_flag().equals("1")) {
				call.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.showAlertDialog(PersonActivity.this, "提示", "拨打电话" + uib.getWork_tel() + "?",
								new AbDialogOnClickListener() {
									@Override
									public void onPositiveClick() {
										MyViewUtil.callPhone(PersonActivity.this, uib.getWork_tel());
									}
									@Override
									public void onNegativeClick() {
									}
								});
					}
				});
			} else {
				call.setAlpha(0.3f);
			}

			message.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the "chatActivity" extra is present, this screen was opened from a
					// chat, so finishing returns to it instead of stacking another ChatActivity.
					if (getIntent().getStringExtra("chatActivity") == null) {							
						Intent intent = new Intent(PersonActivity.this, ChatActivity.class);
						intent.putExtra("chatType", EMMessage.ChatType.Chat);
						intent.putExtra("userId", uib.getId());
						if (uib.getProfession_flag().equals("1")) {
							// Caches the display name under the user id and the picture path under
							// the id plus "pic" before opening the chat.
							spUtil.setKey(uib.getId(), uib.getUsername());
						} else {
							spUtil.setKey(uib.getId(), uib.getNickname());
						}
						spUtil.setKey(uib.getId() + "pic", uib.getPic_path());
						startActivity(intent);
					} else {
						finish();
					}
				}
			});
			
			// 已经是好友
			if (DemoApplication.getInstance().getContactList().containsKey(uib.getId())) {
				addFriend.setAlpha(0.3f);
			} else {
				addFriend.setAlpha(1f);
				addFriend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View view = mInflater.inflate(R.layout.friends_validation, null);
						final EditText reason = (EditText) view.findViewById(R.id.val_resion);
						AbDialogUtil.showAlertDialog("需要发送验证申请，等待对方同意", view, new AbDialogOnClickListener() {
							@Override
							public void onPositiveClick() {
								// addContact runs off the UI thread; each outcome is posted back
								// with runOnUiThread because dialogs and toasts must be handled on
								// the UI thread.
								new Thread(new Runnable() {
									public void run() {
										try {
											// An empty reason is replaced by the default greeting
											// "加个好友呗".
											EMContactManager.getInstance().addContact(uib.id, MyStrUtil.isEmply(reason.getText() + "") ? "加个好友呗" : (reason.getText() + ""));
											runOnUiThread(new Runnable() {
												public void run() {
													AbDialogUtil.removeDialog(PersonActivity.this);
													showToast("发送请求成功,等待对方验证");
												}
											});
										} catch (Exception e) {
											runOnUiThread(new Runnable() {
												public void run() {
													AbDialogUtil.removeDialog(PersonActivity.this);
													showToast("请求添加好友失败" + e.getMessage());
												}
											});
										}
									}
								}).start();
							}
							@Override
							public void onNegativeClick() {
							}
						});
					}
				});
			}
		} else {
			call.setAlpha(0.3f);
			message.setAlpha(0.3f);
			addFriend.setAlpha(0.3f);
		}
	}
	
	private void initData() {
		// onFinish removes this dialog for both success and failure.
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		AbRequestParams params = new AbRequestParams();
		// A "chatActivity" extra takes precedence over "id" as the member to load.
		if (getIntent().getStringExtra("chatActivity") != null) {
			params.put("id", getIntent().getStringExtra("chatActivity"));
		} else {
			params.put("id", getIntent().getStringExtra("id"));
		}
		AbHttpUtil.getInstance(this).post("http://api.app.example/api_pub.php?app=member_ease&act=member_info_get", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(PersonActivity.this);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				// If the reply is not both successful and carrying a result, no data is shown and
				// no toast appears.
				if (rb.isSuccess() && rb.isResult()) {
					uib = JSONObject.parseObject(rb.getData(), UserInfoBean.class);
					initView();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Only transport failures reach this toast.
				showToast("服务异常,请稍后重试");
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
