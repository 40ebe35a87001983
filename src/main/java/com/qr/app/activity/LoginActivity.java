/*
 * Signs a member in with phone and password, then chains three steps. It stores the returned user
 * in the application, awards the daily login score in the background, and logs into the chat SDK
 * with the user id. After chat login it builds the contact list with pinyin index headers, keeps
 * it in memory and in the local database, and fetches groups. The progress dialog opened in login
 * stays up until finishLogin, where every path after a successful member login ends. finishLogin
 * closes the dialog, sends the "login" broadcast and closes the screen.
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
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.easemob.EMCallBack;
import com.easemob.chat.DemoApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.User;
import com.easemob.util.HanziToPinyin;
import com.qr.app.R;
import com.qr.app.bean.MemberLogin;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.Score;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.Common;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.MyScore;
import com.qr.app.service.ScoreService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录: 保存用户, 每天第一次登录加分, 登录聊天, 发送"login"广播后回到打开它的页面.
 */
public class LoginActivity extends MyBaseActivity implements View.OnClickListener {

	/** 注册和忘记密码的页面也用这个密码登录聊天 */
	public static final String CHAT_PASSWORD = "CHAT_PASSWORD";

	@AbIocView(id = R.id.al_layout)
	LinearLayout layout;
	@AbIocView(id = R.id.login_phone)
	EditText login_phone;
	@AbIocView(id = R.id.login_password)
	EditText login_password;
	@AbIocView(id = R.id.login_submit)
	Button login_submit;
	@AbIocView(id = R.id.login_register)
	TextView login_register;
	@AbIocView(id = R.id.login_forgetPassword)
	TextView login_forgetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_login);
		MyBaseApplication.getInstance_2().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		login_submit.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_forgetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register:
			startActivity(new Intent(this, RegistrationActivity.class));
			break;
		case R.id.login_forgetPassword:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.login_submit:
			String phone = login_phone.getText().toString().trim();
			String password = login_password.getText().toString();
			// Only the trimmed length is checked, so any 11 characters pass. The password is not
			// trimmed and just has to be non-empty.
			if (phone.length() != 11) {
				showToast(getString(R.string.sys_e_nopohne));
			} else if (TextUtils.isEmpty(password)) {
				showToast(getString(R.string.sys_e_nopwd));
			} else {
				// The device udid and push token from preferences go along with the credentials.
				login(new MemberLogin(phone, password, spUtil.getUdid(), spUtil.getToken()));
			}
			break;
		default:
			break;
		}
	}

	private void login(MemberLogin member) {
		AbDialogUtil.showProgressDialog(this, 0, "登录中...");
		// The request data is the MemberLogin's string form, appended to the query string.
		AbHttpUtil.getInstance(this).post(
				"https://api.app.example/api_pub.php?app=member_ease&act=member_login" + member,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// A network failure ends here, with the dialog closed and the screen left
						// open for another try.
						AbDialogUtil.removeDialog(LoginActivity.this);
						showToast(error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// Both flags must hold. A success response whose result flag is false
						// shows the server message; anything else shows a generic error.
						if (rb.isSuccess() && rb.isResult()) {
							MyBaseApplication.getInstance_2().setmUserInfo(UserInfoBean.getInstantiation(rb.getData()));
							// This is not awaited: the score request runs alongside the chat
							// login.
							addDailyScore();
							loginChat();
						} else {
							AbDialogUtil.removeDialog(LoginActivity.this);
							showToast(rb.isSuccess() ? rb.getMsg() : getString(R.string.sys_e_error));
						}
					}
				});
	}

	/** 每天第一次登录加分, 本地记录加分的时间 */
	private void addDailyScore() {
		final UserInfoBean user = MyBaseApplication.getInstance_2().getmUserInfo();
		final ScoreService service = ScoreService.getInstance(this);
		// Returns unless the local score store reports a fresh day for this user id.
		if (!service.selectIsOneDay(user.id)) {
			return;
		}
		new MyScore(this, Common.EVERYDAY_LOGIN_SCORE, new MyScore.ScoreComplete() {
			@Override
			public void addScoreTrue() {
				// Records the award time for this id, then adds the constant to the user's score
				// text. A score of "20" becomes 20 plus the constant, stored back as a string.
				service.update(new Score(Integer.parseInt(user.id), System.currentTimeMillis()));
				user.score = (Integer.parseInt(user.score) + Common.EVERYDAY_LOGIN_SCORE) + "";
			}

			@Override
			public void addScoreFalse() {
			}
		});
	}

	/** 登录聊天, 保存好友和群组, 然后通知其他页面已登录 */
	private void loginChat() {
		// The chat account is the member id, and every account uses the shared CHAT_PASSWORD.
		final String username = MyBaseApplication.getInstance_2().getmUserInfo().id;
		DemoApplication.currentUserNick = MyBaseApplication.getInstance_2().getmUserInfo().nickname;
		EMChatManager.getInstance().login(username, CHAT_PASSWORD, new EMCallBack() {
			@Override
			public void onSuccess() {
				DemoApplication.getInstance().setUserName(username);
				DemoApplication.getInstance().setPassword(CHAT_PASSWORD);
				try {
					Map<String, User> userlist = new HashMap<String, User>();
					for (String name : EMChatManager.getInstance().getContactUserNames()) {
						User user = new User();
						user.setUsername(name);
						// The header is the first letter of the pinyin of the name's first
						// character, upper-cased, or "#" if that target does not start with a
						// letter. An empty name throws here and ends in the catch below.
						String first = HanziToPinyin.getInstance().get(name.substring(0, 1)).get(0).target;
						user.setHeader(Character.isLetter(first.charAt(0)) ? first.substring(0, 1).toUpperCase() : "#");
						userlist.put(name, user);
					}
					// Two fixed entries for the notices and group rows are added next to the real
					// contacts, each with an empty header.
					userlist.put("item_new_friends", special("item_new_friends", "申请与通知"));
					userlist.put("item_groups", special("item_groups", "群聊"));
					DemoApplication.getInstance().setContactList(userlist);
					new UserDao(LoginActivity.this).saveContactList(new ArrayList<User>(userlist.values()));
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while building or saving contacts still finishes login, only with
					// an error toast, and skips the nick update.
					finishLogin("聊天登录失败: " + e.getMessage());
					return;
				}
				EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick);
				finishLogin(null);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				finishLogin("聊天登录失败: " + message);
			}
		});
	}

	private static User special(String username, String nick) {
		User user = new User();
		user.setUsername(username);
		user.setNick(nick);
		user.setHeader("");
		return user;
	}

	private void finishLogin(final String error) {
		// Chat callbacks call this, and the dialog, toast and finish must run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AbDialogUtil.removeDialog(LoginActivity.this);
				if (error != null) {
					showToast(error);
				}
				// Sent on success and on error alike, so listeners refresh after both.
				sendBroadcast(new Intent("login"));
				finish();
			}
		});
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
		// Clears the background so the view no longer holds its image once the screen goes.
		layout.setBackgroundResource(0);
		super.onDestroy();
	}
}
