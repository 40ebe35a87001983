/*
 * Chat home screen with three tabs: conversations, friends together with pending friend
 * invitations, and groups. Every tab renders from one mixed rows list that show() rebuilds for the
 * current tab, and the adapter and the click handler choose their behaviour by each row's type.
 * load() fetches conversations, contacts, invitations and groups on a worker thread and hands the
 * results to show() on the UI thread; it repeats every five seconds while the screen is resumed. A
 * name missing from preferences is fetched from the member server once per id and stored, so the
 * next redraw can show it.
 */
package com.easemob.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.DemoApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.domain.User;
import com.qr.app.R;
import com.qr.app.activity.FindGroup;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天首页: 会话, 好友(含好友申请), 群组三页. add_groups打开群组页.
 */
public class ChatMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab ids stored in tab. show() treats any value other than the first two as the groups tab.
	 */
	private static final int TAB_MESSAGE = 0, TAB_FRIENDS = 1, TAB_GROUPS = 2;
	/**
	 * Two fixed entry rows at the top of the groups tab. open() and getView recognise them by
	 * these exact strings.
	 */
	private static final String CREATE_GROUP = "创建群组", FIND_GROUP = "查找群组";

	private int tab = TAB_MESSAGE;
	private SharePreferenceUtil spUtil;
	private TextView all_add_num;
	/** 当前页的行: EMConversation, EMContactManager.InviteMessage, 好友id(String), EMGroup 或 群组入口文字 */
	private final List<Object> rows = new ArrayList<Object>();
	/**
	 * The last fetched invitations and contact names. Each completed load replaces them rather
	 * than merging, and they are empty until the first load finishes.
	 */
	private List<EMContactManager.InviteMessage> invitations = new ArrayList<EMContactManager.InviteMessage>();
	private List<String> contacts = new ArrayList<String>();
	/**
	 * Ids whose name lookup is in flight or has already succeeded. A row that is redrawn many
	 * times therefore starts only one request per id. A failed request removes its id, so a later
	 * redraw retries.
	 */
	private final Set<String> asked = new HashSet<String>();
	private RowAdapter adapter;
	private final Handler handler = new Handler();
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			load();
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		MyBaseApplication.getInstance_2().addActivity(this);
		spUtil = SharePreferenceUtil.getInstance(this);
		all_add_num = (TextView) findViewById(R.id.all_add_num);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		findViewById(R.id.btn_mymessage).setOnClickListener(this);
		findViewById(R.id.btn_myfriends).setOnClickListener(this);
		findViewById(R.id.btn_group).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new RowAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(rows.get(position));
			}
		});
		// The "add_groups" extra opens the screen directly on the groups tab. Until the first poll
		// finishes, the friends tab is empty.
		if (getIntent().getBooleanExtra("add_groups", false)) {
			tab = TAB_GROUPS;
		}
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			startActivity(new Intent(this, AddContactActivity.class));
			break;
		case R.id.btn_mymessage:
			tab = TAB_MESSAGE;
			show();
			break;
		case R.id.btn_myfriends:
			tab = TAB_FRIENDS;
			show();
			break;
		case R.id.btn_group:
			tab = TAB_GROUPS;
			show();
			break;
		default:
			break;
		}
	}

	private void open(Object row) {
		// The entry strings are checked before the String branch because contact rows are plain id
		// Strings as well. Invitation rows match no branch, so tapping one does nothing;
		// invitations are answered with their own buttons.
		if (CREATE_GROUP.equals(row)) {
			startActivity(new Intent(this, NewGroupActivity.class));
		} else if (FIND_GROUP.equals(row)) {
			startActivity(new Intent(this, FindGroup.class));
		} else if (row instanceof EMGroup) {
			chat(((EMGroup) row).getGroupId(), EMMessage.ChatType.GroupChat);
		} else if (row instanceof EMConversation) {
			EMConversation conversation = (EMConversation) row;
			// A conversation opens as group chat or single chat according to its own group flag.
			chat(conversation.getUserName(), conversation.isGroup() ? EMMessage.ChatType.GroupChat
					: EMMessage.ChatType.Chat);
		} else if (row instanceof String) {
			chat((String) row, EMMessage.ChatType.Chat);
		}
	}

	private void chat(String userId, EMMessage.ChatType type) {
		startActivity(new Intent(this, ChatActivity.class).putExtra("chatType", type).putExtra("userId", userId));
	}

	/** 从聊天服务器取会话, 好友, 好友申请和群组 */
	private void load() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Every SDK call runs on this worker thread. The fields and the shared contact
					// map are written only inside runOnUiThread, so the adapter's data changes
					// only on the UI thread.
					EMChatManager.getInstance().loadAllConversations();
					final List<String> names = EMChatManager.getInstance().getContactUserNames();
					final List<EMContactManager.InviteMessage> invites = EMContactManager.getInstance().getInvitations();
					EMGroupManager.getInstance().getGroupsFromServer();
					runOnUiThread(new Runnable() {
						public void run() {
							contacts = names;
							invitations = invites;
							Map<String, User> contactList = DemoApplication.getInstance().getContactList();
							// Contact names not yet in the application-wide map are added as bare
							// User entries, which the group member picker later lists. Entries
							// already in the map are left unchanged.
							for (String name : names) {
								if (!contactList.containsKey(name)) {
									User user = new User();
									user.setUsername(name);
									contactList.put(name, user);
								}
							}
							show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ChatMainActivity.this, "获取聊天信息失败: " + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}).start();
	}

	private void show() {
		rows.clear();
		if (tab == TAB_MESSAGE) {
			// The conversation tab reads the SDK's in-memory conversations directly, so it can
			// show data before the first poll completes.
			rows.addAll(EMChatManager.getInstance().getAllConversations().values());
		} else if (tab == TAB_FRIENDS) {
			// Invitations are added first so that pending requests sit above the friend list.
			rows.addAll(invitations);
			rows.addAll(contacts);
		} else {
			rows.add(CREATE_GROUP);
			rows.add(FIND_GROUP);
			rows.addAll(EMGroupManager.getInstance().getAllGroups());
		}
		// The badge counts invitations whichever tab is showing; a count of zero hides it.
		all_add_num.setVisibility(invitations.isEmpty() ? View.GONE : View.VISIBLE);
		all_add_num.setText(String.valueOf(invitations.size()));
		adapter.notifyDataSetChanged();
	}

	/** 会员的昵称和头像, 没有保存过的向服务器查询 */
	private String name(final String id) {
		String name = spUtil.getKey(id);
		// asked.add returns false for an id that is already queued, so only the first redraw of an
		// unnamed id sends a request. The raw id is shown in the meantime.
		if (TextUtils.isEmpty(name) && asked.add(id)) {
			AbRequestParams params = new AbRequestParams();
			params.put("id", id);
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
								UserInfoBean user = UserInfoBean.getInstantiation(rb.getData());
								// Members whose profession flag is "1" are stored under their user
								// name and all others under their nickname. The avatar path goes
								// under the id plus "pic", which is the key ChatActivity reads.
								spUtil.setKey(id, "1".equals(user.profession_flag) ? user.username : user.nickname);
								spUtil.setKey(id + "pic", user.pic_path);
								// Redraws the list so the row picks up the stored name. The id
								// stays in asked, so it is not queried again even if the stored
								// name turns out empty.
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							asked.remove(id);
						}
					});
		}
		return TextUtils.isEmpty(name) ? id : name;
	}

	private void answer(final EMContactManager.InviteMessage invite, final boolean accept) {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (accept) {
						// Accepting or refusing uses the sender's user name, and the reload that
						// follows removes the invitation from the list and shows any new friend.
						EMContactManager.getInstance().acceptInvitation(invite.getFrom());
					} else {
						EMContactManager.getInstance().refuseInvitation(invite.getFrom());
					}
					// load() starts its own thread and posts its results to the UI thread, so it
					// can be called from this worker thread.
					load();
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ChatMainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting the poll runs a load at once on every resume, then again every five seconds
		// until onPause removes it.
		handler.post(poll);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(poll);
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			Object row = rows.get(position);
			// Type 0 is a conversation and type 1 an invitation. Everything else, meaning contact
			// ids, groups and the group entry labels, is type 2 and shares the contact row layout.
			return row instanceof EMConversation ? 0 : row instanceof EMContactManager.InviteMessage ? 1 : 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = rows.get(position);
			int type = getItemViewType(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(type == 0 ? R.layout.row_chat_history
						: type == 1 ? R.layout.row_invite_msg : R.layout.row_contact, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			if (row instanceof EMConversation) {
				EMConversation conversation = (EMConversation) row;
				name.setText(conversation.isGroup() ? ChatActivity.groupName(conversation.getUserName())
						: name(conversation.getUserName()));
				EMMessage last = conversation.getLastMessage();
				// A conversation with no last message shows blank text and time. A product card is
				// summarised as "[产品]" instead of its raw encoded text.
				String text = last == null ? "" : ((TextMessageBody) last.getBody()).getMessage();
				((TextView) convertView.findViewById(R.id.message)).setText(
						text.startsWith(ChatActivity.PRODUCT_CARD) ? "[产品]" : text);
				((TextView) convertView.findViewById(R.id.time)).setText(last == null ? ""
						: new SimpleDateFormat("MM-dd HH:mm").format(last.getMsgTime()));
			} else if (row instanceof EMContactManager.InviteMessage) {
				final EMContactManager.InviteMessage invite = (EMContactManager.InviteMessage) row;
				name.setText(name(invite.getFrom()));
				((TextView) convertView.findViewById(R.id.message)).setText("请求加你为好友: " + invite.getReason());
				// The listeners are set again on every bind, replacing those of the recycled row,
				// so the buttons act on the invitation currently shown.
				convertView.findViewById(R.id.user_state).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(invite, true);
					}
				});
				convertView.findViewById(R.id.jujue).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(invite, false);
					}
				});
			} else if (row instanceof EMGroup) {
				name.setText(((EMGroup) row).getGroupName());
			} else if (tab == TAB_GROUPS) {
				name.setText((String) row);
			} else {
				name.setText(name((String) row));
			}
			return convertView;
		}
	}
}
