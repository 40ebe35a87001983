/*
 * Walks a user through resetting a password in three steps on one screen (phone number, SMS code,
 * new password) by swapping the visibility of three LinearLayouts and tracking the step in
 * TheCurrentPage, which backTo uses to step backwards. The phone step checks the number with a GET
 * request; on a positive result getCode asks for an SMS code, shows the code layout and starts a
 * countdown that locks the resend button. The code step verifies the code and opens the password
 * layout. The password step posts the new password with udid and token, stores the returned
 * UserInfoBean, opens IndexActivity and logs into the chat server through login(). timer,
 * timerTask and Countdown are shared between getCode, getTimer, the verify handler and onDestroy.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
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
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends MyBaseActivity implements
		View.OnClickListener {
	Intent forgetIntent;
	/**
	 * 设置验证码显示时间 要执行减出的时间，就按钮显示验证时间
	 **/
	private int Countdown = 60;

	// Page说明：1、输入电话号码界面 2、输入验证码界面 3、输入用户信息界面(设置密码等)
	private int TheCurrentPage = 1;
	@AbIocView(id = R.id.title_bar_left)
	Button leftBtn;
	EditText edit_phoneNumber;
	EditText edit_codeNumber;

	EditText edit_password;
	EditText edit_confirmPassword;

	LinearLayout layout;
	LinearLayout phoneLayout;
	LinearLayout codeLayout;
	LinearLayout userInfoLayout;
	TextView forget_textView_codeMsg;
	Button reCodeBtn;
	/**
	 * Non-null only while a countdown runs; getTimer's overridden cancel sets it back to null
	 * through the handler, so getCode's null check stops a second timer starting while one is
	 * live.
	 */
	private Timer timer;
	/**
	 * Assigned inside getTimer, which therefore must run before timer.schedule reads this field;
	 * it is cancelled and cleared together with timer.
	 */
	TimerTask timerTask;
	// 用户存储登录信息
	String phoneNumber;
	String password;
	String cPassword;
	/**
	 * udid and token are read once in onCreate and sent only with the new password in the
	 * member_forget request.
	 */
	private String udid;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_forget_password);
		PushAgent.getInstance(this).onAppStart();

		edit_phoneNumber = (EditText) findViewById(R.id.forget_editText_phoneNum);
		edit_codeNumber = (EditText) findViewById(R.id.forget_editText_codeNum);
		edit_password = (EditText) findViewById(R.id.forget_editText_pwd);
		edit_confirmPassword = (EditText) findViewById(R.id.forget_editText_userinfoCPwd);

		layout = (LinearLayout) findViewById(R.id.afp_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.forget_linearLayout_inputPhoneNumber);
		codeLayout = (LinearLayout) findViewById(R.id.forget_linearLayout_inputCodeNumber);
		userInfoLayout = (LinearLayout) findViewById(R.id.forget_linearLayout_inputUserinfo);

		forget_textView_codeMsg = (TextView) findViewById(R.id.forget_textView_codeMsg);

		// 标题，左按钮功能设置
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backTo();
			}
		});

		reCodeBtn = (Button) findViewById(R.id.forget_button_recodeBtn);
		// 设置提交事件监听
		findViewById(R.id.forget_button_phoneSub).setOnClickListener(this);
		findViewById(R.id.forget_button_recodeBtn).setOnClickListener(this);
		findViewById(R.id.forget_button_codeSub).setOnClickListener(this);
		findViewById(R.id.forget_button_userInfoSub).setOnClickListener(this);
		// 读取设备标识和令牌
		udid = spUtil.getUdid();
		token = spUtil.getToken();

	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			onBackPressed();
			break;
		case R.id.forget_button_phoneSub:
			checkIsRegister();
			break;
		case R.id.forget_button_recodeBtn:
			// Resending reuses the phone step: the view's id is changed to phoneSub and onClick
			// recurses, so checkIsRegister runs again. The id change is permanent, so every later
			// click on this button goes straight to the phoneSub case.
			v.setId(R.id.forget_button_phoneSub);
			onClick(v);
			break;
		case R.id.forget_button_codeSub:
			if (edit_codeNumber.getText().length() == 0) {
				showToast("请输入验证码");
				break;
			}
			// The dialog is removed in onFinish, so it closes whether the request succeeds or
			// fails.
			AbDialogUtil.showProgressDialog(this, 0, "验证中...");
			AbRequestParams params = new AbRequestParams();
			// The phone is read again from the field rather than from phoneNumber, so the current
			// text of the field is what gets verified.
			params.put("phone", edit_phoneNumber.getText() + "");
			params.put("mmscode", edit_codeNumber.getText() + "");
			AbHttpUtil
					.getInstance(this)
					.post("http://api.service.example/api_pub.php?app=member&act=member_sms_verify",
							params, new AbStringHttpResponseListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
									AbDialogUtil
											.removeDialog(ForgetPasswordActivity.this);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									ResultBase rb = ResultBase
											.getInstantiation(content);
									if (rb.isSuccess()) {
										if (rb.isResult()) {
											// 倒计时结束后计时器已置空
											if (timer != null) {
												timer.cancel();
											}
											showToast(rb.getMsg());
											codeLayout.setVisibility(View.GONE);
											userInfoLayout
													.setVisibility(View.VISIBLE);
											TheCurrentPage = 3;
										} else {
											showToast(rb.getErr() + rb.getMsg());
										}
									} else {
										showToast(getString(R.string.sys_e_error));
									}

								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									showToast(getString(R.string.sys_e_error));
								}
							});
			break;

		case R.id.forget_button_userInfoSub:
			password = edit_password.getText().toString();
			cPassword = edit_confirmPassword.getText().toString();

			// Checks run in order: empty new password, empty confirmation, mismatch, then length,
			// which must be 8 to 12 inclusive. For example "abcd1234" (8 characters) passes, while
			// a 13-character password shows the length toast and sends nothing.
			if (password == null || password.equals(""))
				showToast(getString(R.string.sys_e_pwd_newNull));
			else if (cPassword == null || cPassword.equals(""))
				showToast(getString(R.string.sys_e_pwd_reNewNull));
			else if (!password.equals(cPassword))
				showToast(getString(R.string.sys_e_pwd_nosame));
			else if (password.length() < 8 || password.length() > 12) {
				showToast(getString(R.string.sys_e_pwd_length));
			} else {

				// On success this dialog is not removed here; only the failure branches below or
				// login's onError remove it.
				AbDialogUtil.showProgressDialog(this, 0, "保存中...");

				AbRequestParams param = new AbRequestParams();
				param.put("phone", edit_phoneNumber.getText().toString());
				param.put("password", edit_password.getText().toString());
				param.put("udid", udid);
				param.put("token", token);

				AbHttpUtil
						.getInstance(this)
						.post("https://api.service.example/api_pub.php?app=member&act=member_forget",
								param, new AbStringHttpResponseListener() {

									@Override
									public void onStart() {

									}

									@Override
									public void onFinish() {

									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										AbDialogUtil
												.removeDialog(ForgetPasswordActivity.this);
										showToast(getString(R.string.sys_e_error));
									}

									@Override
									public void onSuccess(int statusCode,
											String content) {
										ResultBase rb = ResultBase
												.getInstantiation(content);
										if (rb.isSuccess()) {
											if (rb.isResult()) {
												// The parsed user is stored app-wide, and login()
												// then reads its id as the chat username.
												UserInfoBean rbs = UserInfoBean
														.getInstantiation(rb
																.getData());
												MyBaseApplication
														.getInstance_2()
														.setmUserInfo(rbs);
												// IndexActivity starts before the chat login; the
												// login success callback finishes this activity.
												startActivity(new Intent(
														ForgetPasswordActivity.this,
														IndexActivity.class));
												// 登陆用
												login();
											} else {
												showToast(rb.getErr()
														+ rb.getMsg());
												AbDialogUtil
														.removeDialog(ForgetPasswordActivity.this);
											}
										} else {
											showToast(getString(R.string.sys_e_error));
											AbDialogUtil
													.removeDialog(ForgetPasswordActivity.this);
										}
									}
								});
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 检查改手机号是否已被注册
	 */
	private void checkIsRegister() {
		phoneNumber = edit_phoneNumber.getText().toString();
		// The number must be non-empty and exactly 11 characters long; for example a 10-digit
		// entry only shows the invalid-number toast and makes no request.
		if (MyStrUtil.isEmply(phoneNumber)) {
			// 判断手机号码为空
			showToast(getString(R.string.sys_e_nopohne));
		} else if (phoneNumber.length() != 11) {
			// 判断手机号码长度不合法
			showToast(getString(R.string.sys_e_PNnotValidate));
		} else {
			// This dialog is closed here only on failure or an unregistered number; when the flow
			// continues, getCode's onFinish closes it.
			AbDialogUtil.showProgressDialog(this, 0, "获取中...");
			AbHttpUtil
					.getInstance(this)
					.get("http://api.service.example/api_pub.php?app=member&act=member_info_get&phone="
							+ phoneNumber, new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							ResultBase rb = ResultBase.getInstantiation(content);
							// isResult true is taken to mean the number is registered; unlike the
							// other handlers, this one does not check isSuccess first.
							if (rb.isResult()) {
								// 获取验证码
								getCode();
							} else {
								AbDialogUtil.removeDialog(ForgetPasswordActivity.this);
								showToast("获取失败 该用户未注册");
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbDialogUtil.removeDialog(ForgetPasswordActivity.this);
							showToast(getString(R.string.sys_e_error));
						}
					});
		}

	}

	/**
	 * 获取验证码方法
	 */
	void getCode() {

		// The code goes to phoneNumber as captured by checkIsRegister, not to the field's current
		// text.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", phoneNumber);
		AbHttpUtil
				.getInstance(this)
				.post("http://api.service.example/api_pub.php?app=member&act=member_sms_code",
						params, new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(ForgetPasswordActivity.this);
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								ResultBase rb = ResultBase
										.getInstantiation(content);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										// 发送验证码 进入填写验证码界面
										showToast(rb.getMsg());
										phoneLayout.setVisibility(View.GONE);
										codeLayout.setVisibility(View.VISIBLE);
										TheCurrentPage = 2;

										// The hint shows the fixed message followed by the phone
										// number that was entered.
										forget_textView_codeMsg
												.setText(getString(R.string.registration_activity_code_message)
														+ edit_phoneNumber
																.getText()
																.toString());

										// The first tick comes after 1 s and later ticks every 1
										// s. When a countdown is still running from an earlier
										// request, no new timer starts.
										if (timer == null) {
											timer = getTimer();
											timer.schedule(timerTask, 1000, 1000);
										}
									} else {
										showToast(rb.getErr() + rb.getMsg());
									}
								} else {
									showToast(getString(R.string.sys_e_error));
								}

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								showToast(getString(R.string.sys_e_error));
							}
						});

	}

	Timer getTimer() {
		// 短信验证超时
		timerTask = new java.util.TimerTask() { // 短信验证码超时
			public void run() {
				// java.util.Timer runs tasks on its own background thread, so each tick posts its
				// button changes through handler.
				handler.post(new Runnable() {

					public void run() {
						// Trace: Countdown starts at 60; tick 1 sets it to 59 and shows "(59秒)",
						// tick 60 reaches 0 and shows "(0秒)", and tick 61 sees 0 and cancels. The
						// button is therefore enabled again about 61 s after scheduling.
						if (Countdown == 0) { // 取消计时器
							timer.cancel();
							Countdown = 60;

							reCodeBtn
									.setText(getString(R.string.registration_activity_code_recodeButton));
							reCodeBtn.setEnabled(true);
						} else {
							Countdown--;
							reCodeBtn.setEnabled(false);
							reCodeBtn
									.setText(getString(R.string.registration_activity_code_recodeButton)
											+ "(" + Countdown + "秒)");
						}
					}
				});
			}
		};

		// Every path that stops the countdown (reaching zero, a verified code, onDestroy) goes
		// through this override, so the button reset and the nulling of timer always follow.
		return new Timer() {
			public void cancel() {
				super.cancel();
				handler.post(new Runnable() {
					public void run() {
						Countdown = 60;
						reCodeBtn
								.setText(getString(R.string.registration_activity_code_recodeButton));
						reCodeBtn.setEnabled(true);

						// Nulling happens inside the posted runnable, so timer stays non-null for
						// a short time after cancel returns.
						timer = null;

						timerTask.cancel();
						timerTask = null;
					}
				});
			}
		};
	}

	/**
	 * 返回按钮监听事件
	 */
	@Override
	public void onBackPressed() {
		// 判断当前界面位于
		backTo();
	}

	/**
	 * 后退执行函数
	 */
	private void backTo() {
		// Page 1 leaves through the default back behaviour. Pages 2 and 3 hide the current layout
		// and show the previous one, without stopping the timer or clearing the inputs.
		switch (TheCurrentPage) {
		case 1:
			super.onBackPressed();
			break;
		case 2:
			codeLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			TheCurrentPage = 1;
			break;
		case 3:
			userInfoLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
			TheCurrentPage = 2;
			break;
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

	/**
	 * 登陆
	 */
	public void login() {
		// The chat username is the id of the user stored by the member_forget success; an empty id
		// returns without calling the chat SDK.
		String username = MyBaseApplication.getInstance_2().getmUserInfo().id;
		String password = "CHAT_PASSWORD";
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		final String currentUsername = username;
		final String currentPassword = password;

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						DemoApplication.getInstance().setUserName(
								currentUsername);
						DemoApplication.getInstance().setPassword(
								currentPassword);

						// Any exception while building or saving contacts is caught and printed,
						// so the nickname update and finish() still run.
						try {
							List<String> usernames;
							usernames = EMChatManager.getInstance()
									.getContactUserNames();

							Map<String, User> userlist = new HashMap<String, User>();
							// Each contact is keyed by its username and gets a section header from
							// setUserHearder.
							for (String username : usernames) {
								User user = new User();
								user.setUsername(username);
								setUserHearder(username, user);
								userlist.put(username, user);
							}
							// 添加user"申请与通知"
							User newFriends = new User();
							newFriends
									.setUsername("item_new_friends");
							newFriends.setNick("申请与通知");
							newFriends.setHeader("");
							userlist.put("item_new_friends",
									newFriends);
							// 添加"群聊"
							User groupUser = new User();
							groupUser.setUsername("item_groups");
							groupUser.setNick("群聊");
							groupUser.setHeader("");
							userlist.put("item_groups", groupUser);

							// 存入内存
							DemoApplication.getInstance().setContactList(
									userlist);
							// 存入db
							UserDao dao = new UserDao(ForgetPasswordActivity.this);
							List<User> users = new ArrayList<User>(userlist.values());
							dao.saveContactList(users);

							// 获取群聊列表
							EMGroupManager.getInstance().getGroupsFromServer();
						} catch (Exception e) {
							e.printStackTrace();

						}

						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										DemoApplication.currentUserNick);
						if (!updatenick) {
							EMLog.e("LoginActivity",
									"update current user nick fail");
						}

						finish();

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// The work is wrapped in runOnUiThread so the dialog removal and the toast
						// happen on the UI thread.
						ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AbDialogUtil
										.removeDialog(ForgetPasswordActivity.this);
								showToast("获取信息异常 请稍后重试");
							}
						});
					}
				});
	}

	protected void setUserHearder(String username, User user) {
		String headerName = null;
		// The header comes from the nickname when it is non-empty, otherwise from the username.
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// item_new_friends always gets an empty header, and a name starting with a digit gets "#";
		// for example "9lives" gets "#".
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Otherwise the header is the first letter of the first HanziToPinyin target for the
			// first character, upper-cased. If that letter, lower-cased, falls outside a–z, the
			// header becomes "#".
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling through the override stops the ticks. Its reset runnable is still posted
		// through handler.
		if (timer != null) {
			timer.cancel();
		}
		// The root layout's background is cleared and garbage collection is requested before the
		// base class finishes destruction.
		layout.setBackgroundResource(0);
		System.gc();
		super.onDestroy();
	}
}
