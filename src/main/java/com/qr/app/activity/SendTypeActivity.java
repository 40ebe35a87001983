/*
 * Sends an invitation to the contacts passed in the "list" extra, each a map holding a
 * "phoneNumber" value. One choice opens the phone's own SMS app with all numbers and the invite
 * text. The other asks the server to send the invite, one contact per request, in order. Both end
 * in done, which closes the address book screen if it is open and then this one.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;

import java.util.List;
import java.util.Map;

/**
 * 选择邀请的发送方式: 用自己手机发短信, 或由平台发送. 发送后关闭通讯录.
 */
public class SendTypeActivity extends MyBaseActivity implements View.OnClickListener {

	private static final String INVITE_TEXT = "我在用示例理财App查看银行、保险、基金、信托的理财信息，推荐你也来试试！";

	private List<Map<String, Object>> list;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.send_type);
		MyBaseApplication.getInstance_2().addActivity(this);
		list = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
		findViewById(R.id.myself_send).setOnClickListener(this);
		findViewById(R.id.quanrong_send).setOnClickListener(this);
		findViewById(R.id.send_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_send:
			StringBuilder numbers = new StringBuilder();
			for (Map<String, Object> contact : list) {
				// Numbers are joined with ";" and no trailing separator, so A and B give
				// "smsto:A;B".
				numbers.append(numbers.length() > 0 ? ";" : "").append(contact.get("phoneNumber"));
			}
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
			sms.putExtra("sms_body", INVITE_TEXT);
			startActivity(sms);
			// Runs right after the SMS app opens; nothing waits for the message to be sent.
			done();
			break;
		case R.id.quanrong_send:
			sendByServer(0);
			break;
		default:
			// Any other tap, such as on the send_layout area, closes the picker without sending.
			finish();
			break;
		}
	}

	/** 由平台逐个发送邀请短信 */
	private void sendByServer(final int index) {
		// Ends the chain. With an empty list this runs at once and reports success.
		if (index >= list.size()) {
			showToast("邀请已发送");
			done();
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("member_phone", list.get(index).get("phoneNumber") + "");
		AbHttpUtil.getInstance(this).post(ServerInfo.GET_CONTACT, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(SendTypeActivity.this, 0, "正在发送邀请...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SendTypeActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess() && rb.isResult()) {
					// The next request starts only after this one succeeds, and each request shows
					// and removes its own progress dialog.
					sendByServer(index + 1);
				} else {
					// A rejected or failed request stops the chain at this contact and leaves the
					// picker open.
					showToast(rb.isSuccess() ? rb.getMsg() : "邀请失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});
	}

	private void done() {
		if (AddressBookActivity.getInstance() != null) {
			AddressBookActivity.getInstance().close();
		}
		finish();
	}
}
