/*
 * Runs a three-step sign-up flow on one screen: phone number, then SMS code, then nickname and
 * password. Each step is shown by making one of three LinearLayouts visible, and TheCurrentPage
 * records which one. Each step posts form fields with AbHttpUtil and moves on only when ResultBase
 * reports both success and a true result. A Timer runs a 60-second countdown on the resend button
 * from the first successful code request until the code is verified or the time runs out. After
 * registration the returned user becomes the application's current user, a score award is
 * requested, and login() signs into EMChatManager, caches contacts and opens IndexActivity.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.easemob.EMCallBack;
import com.easemob.chat.DemoApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.User;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.Common;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.MyScore;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 * */
public class RegistrationActivity extends MyBaseActivity implements View.OnClickListener{

	/**
	 * Step shown: 1 is phone, 2 is code, 3 is user info. It is set by the success callbacks and
	 * read by backTo() to decide whether Back closes the screen or steps back one page.
	 */
	private int TheCurrentPage = 1;	//记录当前页数

	@AbIocView(id = R.id.ar_layout)
	LinearLayout layout;
	
	@AbIocView(id = R.id.title_bar_left)
	Button leftBtn;

	@AbIocView(id=R.id.registration_textView_codeMsg)
	TextView registration_textView_codeMsg;	//验证页面下的文本提示

	@AbIocView(id=R.id.registration_button_recodeBtn)
	Button registration_button_recodeBtn;	//重新发送验证码

	@AbIocView(id=R.id.registration_linearLayout_inputPhoneNumber)
	LinearLayout phoneLayout;	//电话输入页面，总容器
	@AbIocView(id=R.id.registration_editText_phoneNum)
	EditText phone;	//电话号，EditText输入框

	@AbIocView(id=R.id.registration_linearLayout_inputCodeNumber)
	LinearLayout codeLayout;	//验证码输入页面，总容器
	@AbIocView(id=R.id.registration_editText_codeNum)
	EditText code;	//验证码，EditText输入框

	@AbIocView(id=R.id.registration_linearLayout_inputUserinfo)
	LinearLayout userInfoLayout;	//个人信息输入页面，总容器
	@AbIocView(id=R.id.registration_editText_nickname)
	EditText nickName;	//个人信息，昵称输入框
	@AbIocView(id=R.id.registration_editText_pwd)
	EditText passWord;	//个人信息，密码输入框
	@AbIocView(id=R.id.registration_editText_userinfoCPwd)
	EditText cPassWord;	//个人信息，确认密码输入框

	/**
	 * timer and timerTask are built together by getTimer and cleared together by its overridden
	 * cancel. A null timer is what tells the phone step to start a new countdown.
	 */
	private Timer timer;	//计时器

	private TimerTask timerTask;	//计时器任务

	/**
	 * Seconds left before the resend button is enabled again. It is decremented once per tick and
	 * reset to 60 on cancel, at zero, or on a repeated code request while the timer runs.
	 */
	private int Countdown = 60;	//60秒重读计数器

	/**
	 * Read from spUtil in onCreate and sent unchanged with the final registration request.
	 */
	private String udid,token;	//推送key，和本地的key
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_registration);
		PushAgent.getInstance(this).onAppStart();
		//电话号码，下一步
		findViewById(R.id.registration_button_phoneSub).setOnClickListener(this);
		//重新获取验证码
		findViewById(R.id.registration_button_recodeBtn).setOnClickListener(this);
		//确定验证码，下一步
		findViewById(R.id.registration_button_codeSub).setOnClickListener(this);
		//个人信息页面的上的 完成  按钮
		findViewById(R.id.registration_button_userInfoSub).setOnClickListener(this);
		udid = spUtil.getUdid();
		token = spUtil.getToken();
		// The title-bar button goes straight to backTo(), the same path the overridden
		// onBackPressed takes, so it steps back a page instead of always finishing.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backTo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left:{
				onBackPressed();
				break;
			}
			case R.id.registration_button_phoneSub:{//电话号码，下一步
				// Only the character count is checked: exactly 11 passes, so 10 or 12 characters
				// show the error and no request is sent.
				if(phone.getText().length() != 11){	//验证手机号位数是否正确
					showToast(getString(R.string.sys_e_nopohne));
					break;
				}
				//显示对话框
				AbDialogUtil.showProgressDialog(RegistrationActivity.this, 0, "获取验证码中...");
				//封装传值
				AbRequestParams params=new AbRequestParams();
				params.put("phone", ""+phone.getText());
				params.put("type","1");
				AbHttpUtil.getInstance(RegistrationActivity.this).post("https://api.app.example/api_pub.php?app=member&act=member_sms_code", params,
						new AbStringHttpResponseListener() {
							@Override
							public void onStart() {}

							/**
							 * 响应结束，做一些处理
							 */
							@Override
							public void onFinish() {
								// Runs after either onSuccess or onFailure, so the progress dialog
								// is dismissed on every outcome of this request.
								AbDialogUtil.removeDialog(RegistrationActivity.this);
							}
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								showToast(getString(R.string.sys_e_error));
							}
	
							@Override
							public void onSuccess(int statusCode, String content) {
								// isSuccess false shows the generic error string. isSuccess true
								// with isResult false shows the response's err and msg. Only both
								// true advance to the code page.
								ResultBase rb = ResultBase.getInstantiation(content);
								if(rb.isSuccess()){
									if(rb.isResult()){
										showToast(rb.getMsg());
										TheCurrentPage = 2;
										phoneLayout.setVisibility(View.GONE);
										codeLayout.setVisibility(View.VISIBLE);
										registration_textView_codeMsg.setText(getString(R.string.registration_activity_code_message)+phone.getText().toString());
										// The first successful request creates the countdown and
										// schedules it with its first tick after one second, then
										// every second. If a countdown is already running, only
										// Countdown is reset, so the 60 seconds start over without
										// a second schedule.
										if(timer == null) {
											timer = getTimer();
											// 2.执行定时任务.如果TimerTask是一次性的,则只会调用一次run方法
											try{
												// Exceptions from schedule, such as the
												// IllegalStateException Timer throws for a cancelled
												// timer or an already scheduled task, are discarded
												// here.
												timer.schedule(timerTask,1000,1000);
											}catch(Exception e){}
										} else {
											Countdown = 60;
										}
									}else{
										showToast(rb.getErr()+","+rb.getMsg());
									}
								}else{
									showToast(getString(R.string.sys_e_error));
								}
	
							}
						});
				break;
			}
			case R.id.registration_button_recodeBtn:{	//重新获取验证码
				// The button's own id is rewritten before re-entering onClick, so the resend runs
				// the phone-step branch, including its length check. The new id stays on the view,
				// so later clicks on it land in that branch directly.
				v.setId(R.id.registration_button_phoneSub);
				onClick(v);
				break;
			}
			case R.id.registration_button_codeSub:{	//验证码页面下，下一步
				if(MyStrUtil.isEmply(code.getText())){	//如果验证码没有输入内容
					//会提示你，输入验证码
					showToast("请输入验证码");
					break;
				}
				//验证码验证中
				AbDialogUtil.showProgressDialog(RegistrationActivity.this, 0, "验证中...");
				//封装数据
				AbRequestParams params=new AbRequestParams();
				// The number is read again from the phone box, which still holds the text from
				// step 1 because backTo only hides layouts.
				params.put("phone", ""+phone.getText());
				params.put("mmscode", ""+code.getText());
				//验证接口
				AbHttpUtil.getInstance(RegistrationActivity.this).post("https://api.app.example/api_pub.php?app=member&act=member_sms_verify", params,
						new AbStringHttpResponseListener() {
							@Override
							public void onStart() {}
							
							/**
							 * 响应结束，做一些处理
							 */
							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(RegistrationActivity.this);
							}
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								showToast(getString(R.string.sys_e_error));
							}
	
							@Override
							public void onSuccess(int statusCode, String content) {
								ResultBase rb = ResultBase.getInstantiation(content);
								if(rb.isSuccess()){
									if(rb.isResult()){
										// Stopping the countdown goes through the overridden
										// cancel in getTimer, which also restores the resend
										// button and clears timer through handler.
										if(timer != null) {
											//如果计时器存在就把它停掉
											timer.cancel();
										}
										showToast(rb.getMsg());
										TheCurrentPage = 3;
										codeLayout.setVisibility(View.GONE);
										userInfoLayout.setVisibility(View.VISIBLE);
									}else{
										showToast(rb.getErr()+rb.getMsg());
									}
								}else{
									showToast(getString(R.string.sys_e_error));
								}
	
							}
						});
				break;
			}
			case R.id.registration_button_userInfoSub:{	//个人信息页，完成
				// Appending an empty string turns the Editable into a String before the emptiness
				// check.
				if(MyStrUtil.isEmply(nickName.getText()+"")){	//如果用户名没有输入内容
					showToast(getString(R.string.sys_e_nikname_no));
					break;
				}
				// Accepted lengths are 8 to 12 inclusive: an 8-character password passes, while a
				// 7- or 13-character one is rejected.
				if(passWord.getText().toString().length() < 8 || passWord.getText().toString().length() > 12){	//判断输入的密码长度是否正确
					showToast(getString(R.string.sys_e_pwd_length));
					break;
				}
				if(!passWord.getText().toString().equals(cPassWord.getText().toString())){	//判断输入的密码是否一样
					showToast(getString(R.string.sys_e_pwd_nosame));
					break;
				}
				//注册验证中
				AbDialogUtil.showProgressDialog(RegistrationActivity.this, 0, "注册中...");
				//封装数据
				AbRequestParams param = new AbRequestParams();
				param.put("phone",phone.getText().toString());
				param.put("nickname",nickName.getText().toString());
				param.put("password",passWord.getText().toString());
				param.put("usermod","1");
				param.put("udid",udid);
				param.put("token",token);
				//上传接口
				AbHttpUtil.getInstance(RegistrationActivity.this).post("https://api.app.example/api_pub.php?app=member_ease&act=member_register", param,new AbStringHttpResponseListener() {
					@Override
					public void onStart() {}

					// Unlike the earlier steps, the dialog is not closed here. The failure
					// branches close it themselves, and on success it stays up until login()
					// dismisses it.
					@Override
					public void onFinish() {}

					@Override
					public void onFailure(int i, String s, Throwable throwable) {
						AbDialogUtil.removeDialog(RegistrationActivity.this);
						showToast(getString(R.string.sys_e_error));
					}

					@Override
					public void onSuccess(int i, String s) {
						ResultBase rb = ResultBase.getInstantiation(s);
						if(rb.isSuccess()){
							if(rb.isResult()){
								// The parsed data becomes the application's current user, whose id
								// login() then uses as the chat username.
								UserInfoBean rbs = UserInfoBean.getInstantiation(rb.getData());
								MyBaseApplication.getInstance_2().setmUserInfo(rbs);
								// MyScore is given Common.REGISTER_SCORE. Only its success
								// callback writes that amount, as a string, into the stored user's
								// score; failure leaves the score as it is.
								new MyScore(RegistrationActivity.this, Common.REGISTER_SCORE, new MyScore.ScoreComplete() {
									@Override
									public void addScoreTrue() {
										MyBaseApplication.getInstance_2().getmUserInfo().score = Common.REGISTER_SCORE+"";
									}

									@Override
									public void addScoreFalse() {

									}
								});
								// Called right after MyScore is created, without waiting for
								// either score callback.
								login();
							}else{
								AbDialogUtil.removeDialog(RegistrationActivity.this);
								showToast(rb.getErr()+rb.getMsg());
							}
						}else{
							AbDialogUtil.removeDialog(RegistrationActivity.this);
							showToast(getString(R.string.sys_e_error));
						}
					}
				});
				break;
			}
		}
	}
	
	/**
	 * 创建计时器
	 * */
	Timer getTimer(){
		// 1.实例化TimerTask
		timerTask = new TimerTask(){
			// Runs on the Timer's own thread, so the button update is posted through handler
			// rather than done here.
			public void run() {
				// 执行更新主界面的方法
				handler.post(new Runnable(){
					@Override
					public void run() {
						// Starting from 60, the ticks at 1 to 60 seconds show 59 down to 0. The
						// tick at 61 seconds finds zero and cancels, which enables the button
						// again.
						if(Countdown == 0){
							timer.cancel();
							Countdown = 60;
							registration_button_recodeBtn.setEnabled(true);
							registration_button_recodeBtn.setText(getString(R.string.registration_activity_code_recodeButton));
						}else{
							Countdown--;
							registration_button_recodeBtn.setEnabled(false);
							registration_button_recodeBtn.setText(getString(R.string.registration_activity_code_recodeButton)+"("+Countdown+"秒)");
						}

					}});

			}};
		//计时器控件类，取消时恢复按钮状态
		return new Timer(){public void cancel(){
			// cancel is overridden so every stop, whether from the tick, the verify step or
			// onDestroy, also posts a reset of the counter, the button and both fields. timer
			// becomes null only once that post runs, which lets the next code request build a
			// fresh Timer.
			super.cancel();
			handler.post(new Runnable(){
				@Override
				public void run() {
					//恢复计数
					Countdown = 60;
					registration_button_recodeBtn.setText(getString(R.string.registration_activity_code_recodeButton));
					registration_button_recodeBtn.setEnabled(true);
					timer = null;
					timerTask.cancel();
					timerTask = null;
				}});
		}};
	}

	@Override
	public void onBackPressed() {
		backTo();
	}

	/**
	 * 当用户按回退按键时的回退页面，选择
	 * */
	private void backTo(){
		// Pages 2 and 3 only swap layout visibility and lower the page number. The inputs keep
		// their text, and a running countdown keeps going.
		switch(TheCurrentPage){
		//当当前页数为1（电话号码输入，验证页面）时，直接关闭当前页面
		case 1:	finish();break;
		//当当前页数为2（验证码输入，验证页面）时，当用户点击返回按钮时  回到  电话号码，输入页面
		case 2:	codeLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.registration_button_phoneSub).setEnabled(true);
				TheCurrentPage = 1;
				break;
		//当当前页数为3（个人信息输入页面）时，当用户点击返回按钮时  回到  验证码输入，验证页面
		case 3:	userInfoLayout.setVisibility(View.GONE);
				codeLayout.setVisibility(View.VISIBLE);
				TheCurrentPage = 2;
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent expects onResume and onPause calls in pairs to track this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 登录
	 */
	public void login() {
		// The chat account name is the id of the user stored by the registration callback. If it
		// is empty, the method returns without signing in.
		String currentUsername = MyBaseApplication.getInstance_2().getmUserInfo().id;
		String currentPassword = "CHAT_PASSWORD";
		if (TextUtils.isEmpty(currentUsername)) {
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			return;
		}


		final String username = currentUsername;
		final String password = currentPassword;
		// On success the chat login stores the credentials in DemoApplication, caches contacts and
		// leaves for IndexActivity. On error it returns to LoginActivity. Both paths close the
		// dialog and finish this activity.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {//回调
			@Override
			public void onSuccess() {

				DemoApplication.getInstance().setUserName(username);
				DemoApplication.getInstance().setPassword(password);

				// Any exception while loading contacts or groups is only printed, and the callback
				// still goes on to update the nickname and open IndexActivity.
				try {
					// 获取联系人列表
					List<String> usernames = EMChatManager.getInstance().getContactUserNames();
					// Besides the real contacts, two fixed entries keyed item_new_friends and
					// item_groups are added with empty headers. Because the map is keyed by
					// username, a contact with either of those names would be replaced.
					Map<String, User> userlist = new HashMap<String, User>();
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);
						setUserHearder(username, user);
						userlist.put(username, user);
					}
					// 添加user"申请与通知"
					User newFriends = new User();
					newFriends.setUsername("item_new_friends");
					String strChat = "申请与通知";
					newFriends.setNick(strChat);
					newFriends.setHeader("");
					userlist.put("item_new_friends", newFriends);
					// 添加"群聊"
					User groupUser = new User();
					String strGroup = "群聊";
					groupUser.setUsername("item_groups");
					groupUser.setNick(strGroup);
					groupUser.setHeader("");
					userlist.put("item_groups", groupUser);

					// 存入内存
					DemoApplication.getInstance().setContactList(userlist);
					// 存入db
					UserDao dao = new UserDao(RegistrationActivity.this);
					// The map's values are copied into a list, the form saveContactList takes, so
					// memory and the database hold the same entries.
					List<User> users = new ArrayList<User>(userlist.values());
					dao.saveContactList(users);

					// 获取群聊列表
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick);
				if (!updatenick) {
					EMLog.e("LoginActivity", "update current user nick fail");
				}
				// 关闭对话框
				AbDialogUtil.removeDialog(RegistrationActivity.this);
				startActivity(new Intent(RegistrationActivity.this,IndexActivity.class));
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// The error path explicitly switches to the UI thread before touching the dialog
				// and starting LoginActivity.
				runOnUiThread(new Runnable() {
					public void run() {
						// 关闭对话框
						AbDialogUtil.removeDialog(RegistrationActivity.this);
						RegistrationActivity.this.showToast("异常，请重新登录");
						startActivity(new Intent(RegistrationActivity.this,LoginActivity.class));
						finish();
					}
				});
			}
		});
	}
	/**
	 * Picks the index letter for a contact from its nick, or from its username when the nick is
	 * empty. item_new_friends gets an empty header, and a leading digit gives #, so username 7up
	 * gets #. Otherwise the first character's HanziToPinyin target supplies its first letter in
	 * upper case, falling back to # when that letter is outside a to z.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0)).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops further countdown ticks once the activity is being destroyed.
		if(timer != null) {
			timer.cancel();
		}
		// Drops the root layout's background drawable before the activity is torn down.
		layout.setBackgroundResource(0);
		System.gc();
		super.onDestroy();
	}
}
