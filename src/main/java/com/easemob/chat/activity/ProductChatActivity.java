/*
 * Chat screen with a product header. It reuses the parent's chat setup, inflates a product panel
 * into the container view and fills the panel from intent extras. It also fetches the chat peer's
 * member record to get the work phone number. The call button does nothing until that fetch has
 * succeeded.
 */
package com.easemob.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.fragment.AbAlertDialogFragment;
import com.qr.app.R;
import com.qr.app.activity.PersonActivity;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.util.MyViewUtil;

/**
 * 和理财经理聊产品: 上面是产品信息, 电话和经理资料, 下面是聊天.
 */
public class ProductChatActivity extends ChatActivity {

	private UserInfoBean manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the parent's layout and toChatUsername are already set.
		// The panel is added inside the container_gr view of that layout.
		getLayoutInflater().inflate(R.layout.activity_productchat, (ViewGroup) findViewById(R.id.container_gr));
		((TextView) findViewById(R.id.chat_cpmctitle)).setText(getIntent().getStringExtra("producttitle"));
		((TextView) findViewById(R.id.chat_cpmc)).setText(getIntent().getStringExtra("productname"));
		((TextView) findViewById(R.id.chat_qgje)).setText(getIntent().getStringExtra("productrgje"));
		((TextView) findViewById(R.id.chat_yqsy)).setText(getIntent().getStringExtra("productyqsy"));
		((TextView) findViewById(R.id.chat_cpqx)).setText(getIntent().getStringExtra("productcpqx"));
		findViewById(R.id.chat_jlzl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager profile button opens the person page for the same id this chat is
				// with.
				startActivity(new Intent(ProductChatActivity.this, PersonActivity.class).putExtra("chatActivity",
						toChatUsername));
			}
		});
		findViewById(R.id.chat_tel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the lookup succeeds, manager is null and the tap is ignored. A failed
				// lookup leaves it null for as long as the screen lives.
				if (manager == null) {
					return;
				}
				AbDialogUtil.showAlertDialog(ProductChatActivity.this, "提示", "拨打电话" + manager.getWork_tel() + "?",
						new AbAlertDialogFragment.AbDialogOnClickListener() {
							@Override
							public void onPositiveClick() {
								// The call is placed only after the user confirms the dialog that
								// shows the number.
								MyViewUtil.callPhone(ProductChatActivity.this, manager.getWork_tel());
							}

							@Override
							public void onNegativeClick() {
							}
						});
			}
		});
		// 经理的电话
		AbRequestParams params = new AbRequestParams();
		// The member lookup is keyed by the chat peer's id, the same request ChatMainActivity uses
		// to fetch names.
		params.put("id", toChatUsername);
		AbHttpUtil.getInstance(this).post("http://api.app.example/api_pub.php?app=member_ease&act=member_info_get",
				params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
							manager = UserInfoBean.getInstantiation(rb.getData());
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
					}
				});
	}
}
