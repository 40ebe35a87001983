/*
 * Lets the signed-in user change the login password. onCreate binds the three password fields and
 * shows the stored phone number. onClick checks the input locally, then chagepassword posts the
 * phone with the old and new password and turns the reply into toasts, closing the screen on
 * success. onRadio handles replies to requests sent through sendCserver, keyed by callback ID: a
 * successful change_pwd_submit result re-fetches user info under ID 1001, and the 1001 reply
 * stores that info, sends a score-add request and closes the screen.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ScoreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ChangePassword extends BaseActivity {
	private String oldPassword;
    private String password;
    private String cPassword;
    EditText changepwd_editText_oldpwd;
    EditText changepwd_editText_Password;
    EditText changepwd_editText_cPassword;
	TitleBar titleBar;
	/**
	 * Read once when the activity object is constructed, before onCreate runs, so it shows the
	 * phone of the user held by the application at that moment.
	 */
	String phoneNumber=MyBaseApplication.getInstance_2().getmUserInfo().phone;
	TextView changepwd_textView_phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_change_password);
		PushAgent.getInstance(this).onAppStart();
		changepwd_editText_oldpwd = (EditText) findViewById(R.id.changepwd_editText_oldpwd);		
		changepwd_editText_Password = (EditText) findViewById(R.id.changepwd_editText_Password);
		changepwd_editText_cPassword = (EditText) findViewById(R.id.changepwd_editText_cPassword);
		changepwd_textView_phoneNumber = (TextView) findViewById(R.id.changepwd_textview_phoneNumber);

		titleBar=new TitleBar(this, this);

		changepwd_textView_phoneNumber.setText(phoneNumber);

        //设置标题
        titleBar.center.setText("登录密码修改");

        // Tapping the title bar's back area just closes the screen without sending anything.
        titleBar.setting_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleBar.right.setVisibility(View.INVISIBLE);
        // Only the submit button is routed to this activity's onClick here; the title bar keeps
        // its own listener set above.
        findViewById(R.id.change_pwd_submit).setOnClickListener(this);

	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd_submit:
            // The checks run in a fixed order, and each failure shows one toast and leaves the
            // switch with break, so only the first problem is reported and no request is sent.
            oldPassword = changepwd_editText_oldpwd.getText().toString();
            password = changepwd_editText_Password.getText().toString();
            cPassword = changepwd_editText_cPassword.getText().toString();

            if (oldPassword.isEmpty()){
                showToast(getString(R.string.sys_e_pwd_oldNull));
                break;
            }
            if (password.isEmpty()){
                showToast(getString(R.string.sys_e_pwd_newNull));
                break;
            }
            if (cPassword.isEmpty()){
                showToast(getString(R.string.sys_e_pwd_reNewNull));
                break;
            }
            // The mismatch check comes before the length check, so two different passwords of bad
            // length report the mismatch.
            if (!(password.equals(cPassword))){
                showToast(getString(R.string.sys_e_pwd_nosame));
                break;
            }

            // Only the new password's length is checked, and it must be 8 to 12 characters
            // inclusive: 7 is rejected, 8 and 12 pass, 13 is rejected. The old password only has
            // to be non-empty.
            if (password.length()<8 || password.length()>12){
                showToast(getString(R.string.sys_e_pwd_length));
                break;
            }
            // Reached only when every check passed, and the values read above are exactly what the
            // request sends.
            chagepassword();
            break;
        case R.id.title_bar_left:
            onBackPressed();
            finish();
            break;
		}
	}
	@Override
	protected void onRadio(Context context, Intent intent, int CALLBAC_ID,
			String CALLBACK_DATA) {
		// Each callback is parsed as ResultBase and ends the wait state before its ID is examined,
		// whichever branch follows.
		ResultBase rb = ResultBase.getInstantiation(CALLBACK_DATA);
		waitEnd();
		switch (CALLBAC_ID) {
			// The returned data replaces the stored user info. The score add for ScoreUtil.LOGIN
			// then uses the phone from that new info and is sent under callback ID 10000.
			case 1001:
				UserInfoBean rbs = UserInfoBean.getInstantiation(rb.getData());
				MyBaseApplication.getInstance_2().setmUserInfo(rbs);
				//每日登陆加分
				sendCserver("com.common.base.CoreService", TAG, "10000",
						"http://api.service.example/api_pub.php?app=member&act=member_score_add",
						"phone="+ MyBaseApplication.getInstance_2().getmUserInfo().phone + "&add=" + ScoreUtil.LOGIN);
				finish();
				break;
			case R.id.change_pwd_submit:
				// isSuccess and isResult are two levels. Success with a false result shows the
				// error code followed by the message, and no success shows the generic error text.
				if (rb.isSuccess()) {
					if(rb.isResult()){
						showToast(rb.getMsg());
						// The user info is re-fetched by id, and its reply comes back into this
						// method as case 1001.
						sendCserver("com.common.base.CoreService", TAG, "1001",
								"http://api.service.example/api_pub.php?app=member_ease&act=member_info_get",
								"id=" + MyBaseApplication.getInstance_2().getmUserInfo().id);
					}else {
						showToast(String.valueOf(rb.getErr())+rb.getMsg());
					}
				} else {
					showToast(getString(R.string.sys_e_error));
				}
				break;
			default:
				break;

		}
	}

	@Override
	protected void onRadioExcetion(Context context, Intent intent,
			int CALLBAC_ID, String CALLBACK_DATA) {

	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause kept paired.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows a progress dialog and posts phone, old and new password. onFinish removes the dialog,
	 * and it runs after both the success and the failure callbacks.
	 */
	private void chagepassword() {
		AbDialogUtil.showProgressDialog(ChangePassword.this, 0, "修改密码中...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("old_password", oldPassword);
		params.put("new_password", password);
		AbHttpUtil.getInstance(this).post("https://api.service.example/api_pub.php?"
				+ "app=member&act=member_password", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(ChangePassword.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {

						ChangePassword.this.showToast("获取信息失败 请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// Success with a true result confirms and closes the screen. Success
						// without it shows the server message, and anything else shows the generic
						// error.
						if(rb.isSuccess() && rb.isResult()){
							ChangePassword.this.showToast("修改密码成功");
							ChangePassword.this.finish();
						} else if (rb.isSuccess()) {
							ChangePassword.this.showToast(rb.getMsg());
						} else {
							ChangePassword.this.showToast(getString(R.string.sys_e_error));
						}

					}
				});
	}

}
