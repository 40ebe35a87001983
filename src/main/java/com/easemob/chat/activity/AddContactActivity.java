/*
 * Looks up an 11-digit phone number on the member server and shows the result as a one-row list.
 * That row is either the member that was found, or an invite row built from the number itself. The
 * activity and its adapter share one backing list, and each successful lookup clears and refills
 * it.
 */
package com.easemob.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.qr.app.R;
import com.qr.app.adapter.AddContactAdapter;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 按手机号添加好友: 会员发送好友申请, 不是会员的发短信邀请.
 */
public class AddContactActivity extends BaseActivity {

	private EditText edit_note;
	private final List<UserInfoBean> list = new ArrayList<UserInfoBean>();
	private AddContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		MyBaseApplication.getInstance_2().addActivity(this);
		edit_note = (EditText) findViewById(R.id.edit_note);
		adapter = new AddContactAdapter(this, list);
		((ListView) findViewById(R.id.mListView)).setAdapter(adapter);
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(edit_note.getText().toString().trim());
			}
		});
	}

	private void search(final String phone) {
		// The length is checked after trimming, so only exactly 11 characters pass. A 10-digit
		// entry shows the no-phone message and sends no request.
		if (phone.length() != 11) {
			Toast.makeText(this, getString(R.string.sys_e_nopohne), Toast.LENGTH_SHORT).show();
			return;
		}
		AbHttpUtil.getInstance(this).get("http://api.app.example/api_pub.php?app=member&act=member_info_get&phone=" + phone,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// A response whose success flag is false leaves the previous result on
						// screen, because the list is cleared only after this check.
						if (!rb.isSuccess()) {
							return;
						}
						list.clear();
						// The result flag picks the case. True means the number belongs to a
						// member, whose data is parsed into the single row. False builds an invite
						// row that uses the number as both phone and user name, with status "0".
						if (rb.isResult()) {
							list.add(UserInfoBean.getInstantiation(rb.getData()));
							list.get(0).setSuccess(false);
							adapter.setIsContact(false);
						} else {
							// 不是会员: 邀请
							UserInfoBean invite = new UserInfoBean();
							invite.phone = phone;
							invite.username = phone;
							invite.status = "0";
							list.add(invite);
							adapter.setIsContact(true);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// A failure only shows the error text in a toast; the list keeps its last
						// contents.
						Toast.makeText(AddContactActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}
}
