/*
 * Collects feedback text and sends it to the feedback endpoint as a GET query, adding the user's
 * phone number when it is not empty. The submit button rejects empty input and then calls submit.
 * submit URL-encodes the text, builds the URL, and shows a progress dialog that onFinish removes.
 * The screen closes only when the server reports both success and result.
 */
package com.qr.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YjfkActivity extends MyBaseActivity {

	private TitleBar titleBar;
	private Button submitBtn;
	private EditText yjfkedt;
	private String edtText;
	private String urlString;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this); 
		setContentView(com.qr.app.R.layout.activity_yjfk);
		
		
		
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		intiview();
	}

	private void intiview() {
		titleBar = new TitleBar(this);
		titleBar.center.setText("意见反馈");
		titleBar.right.setText("发送");
		// With the title bar's right button hidden, submitBtn is the only way to send.
		titleBar.right.setVisibility(View.INVISIBLE);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		yjfkedt = (EditText) findViewById(R.id.yjfkedt);

		titleBar.setting_bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				edtText = yjfkedt.getText().toString();
				// Only an exactly empty string is rejected, so whitespace-only feedback is still
				// sent.
				if ("".equals(edtText)) {
					showToast("请输入意见");
					return;
				}
				submit();
			}
		});

	}

	private void submit() {
		AbDialogUtil.showProgressDialog(this, 0, "提交中...");
		// 意见内容作为查询参数，需要编码
		String details;
		try {
			// Encoding keeps characters such as "&" and "=" in the feedback from splitting the
			// query. For example, "a&b" becomes "a%26b". If UTF-8 is unsupported, the raw text is
			// sent instead.
			details = URLEncoder.encode(edtText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			details = edtText;
		}
		// Both forms join parameters with "&", so YJFK is used as a URL that already has a query
		// string. The phone number is appended without encoding.
		if ("".equals(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
			urlString = ServerInfo.YJFK + "&details=" + details;
		} else {
			urlString = ServerInfo.YJFK
					+ "&phone="
					+ MyBaseApplication.getInstance_2().getmUserInfo().phone
					+ "&details=" + details;
		}

		AbHttpUtil.getInstance(this).get(urlString,
				new AbStringHttpResponseListener() {

					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);

						// Either flag being false shows the failure toast and leaves the screen
						// open, so the user can resend.
						if (rb.isSuccess()) {

							if (rb.isResult()) {

								showToast("意见已经提交");
								finish();
							} else {
								showToast("意见提交失败");
							}
						} else {
							showToast("意见提交失败");
						}

					}

					public void onStart() {
					}

					public void onFinish() {
						AbDialogUtil.removeDialog(YjfkActivity.this);
					}

					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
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
}
