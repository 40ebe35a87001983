/*
 * Shows a searched group's owner and description, fetched from the server on a worker thread, and
 * lets the user join the group. The join button stays disabled until the fetch succeeds and shows
 * that the current user is not already a member. addToGroup depends on this, because it reads the
 * group that the fetch stored.
 */
package com.easemob.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.qr.app.R;

/**
 * 搜索到的群: 群名, 群主, 简介, 加入(需要验证的群发送申请).
 */
public class GroupSimpleDetailActivity extends BaseActivity {

	private String groupid;
	private EMGroup group;
	private Button btn_add_to_group;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_simle_details);
		// The group id and display name come from the "groupinfo1" and "groupinfo2" extras. The
		// name is shown at once, without waiting for the fetch.
		groupid = getIntent().getStringExtra("groupinfo1");
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("groupinfo2"));
		final TextView tv_admin = (TextView) findViewById(R.id.tv_admin);
		final TextView tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		btn_add_to_group = (Button) findViewById(R.id.btn_add_to_group);
		loading = (ProgressBar) findViewById(R.id.loading);
		// Disabled first so that no tap can reach addToGroup before group has been loaded.
		btn_add_to_group.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					group = EMGroupManager.getInstance().getGroupFromServer(groupid);
					runOnUiThread(new Runnable() {
						public void run() {
							loading.setVisibility(View.INVISIBLE);
							tv_admin.setText(group.getOwner());
							tv_introduction.setText(group.getDescription());
							String me = EMChatManager.getInstance().getCurrentUser();
							// For a user who is already a member, the button text changes and the
							// button stays disabled.
							if (group.getMembers().contains(me)) {
								btn_add_to_group.setText("已在群中");
							} else {
								btn_add_to_group.setEnabled(true);
							}
						}
					});
				} catch (final Exception e) {
					// On failure the button stays disabled, so joining is not possible until the
					// screen is opened again.
					runOnUiThread(new Runnable() {
						public void run() {
							loading.setVisibility(View.INVISIBLE);
							Toast.makeText(GroupSimpleDetailActivity.this, "获取群信息失败: " + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/** 加入群: 需要验证的群发送申请, 其他直接加入 */
	public void addToGroup(View view) {
		// Disabled while the request runs so that repeat taps are ignored; it is re-enabled only
		// if the request fails.
		btn_add_to_group.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// A members-only group receives a join application with a fixed reason. An
					// open group is joined directly.
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(groupid, "求加入");
					} else {
						EMGroupManager.getInstance().joinGroup(groupid);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							String text = group.isMembersOnly() ? "已发送加群申请" : "已加入群聊";
							btn_add_to_group.setText(text);
							Toast.makeText(GroupSimpleDetailActivity.this, text, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							btn_add_to_group.setEnabled(true);
							Toast.makeText(GroupSimpleDetailActivity.this, "加入群聊失败: " + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
