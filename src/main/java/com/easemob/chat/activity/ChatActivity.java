/*
 * Shows one single or group conversation from the chat SDK's local store and sends text messages
 * into it. The peer or group is chosen by the "userId" and "chatType" extras. show() rebuilds the
 * message list from the stored conversation, and both sending and the 5-second poll end in show().
 * The poll runs only between onResume and onPause. Names and avatars come from preference keys:
 * the id gives the name, and the id plus "pic" gives the avatar path.
 */
package com.easemob.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.qr.app.R;
import com.qr.app.activity.PersonActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.SharePreferenceUtil;
import com.qr.app.util.MyImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 单聊和群聊: 对方的昵称和头像来自SharePreferenceUtil的<id>和<id>pic, 产品卡片消息
 * "[:product](;)..." 显示为卡片, 点对方头像打开个人信息页. 每5秒从服务器取新消息.
 */
public class ChatActivity extends BaseActivity {

	/** 产品卡片消息的开头 */
	public static final String PRODUCT_CARD = "[:product](;)";

	/**
	 * Conversation id: a user name in single chat or a group id in group chat. It is protected so
	 * that subclasses can use it too.
	 */
	protected String toChatUsername;
	private EMMessage.ChatType chatType;
	private SharePreferenceUtil spUtil;
	private AbImageLoader imageLoader;
	private EditText et_sendmessage;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private final Handler handler = new Handler();
	/**
	 * Re-posts itself after 5000 ms, so one refresh runs as soon as it is posted and then one runs
	 * every five seconds until it is removed.
	 */
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			refresh();
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		MyBaseApplication.getInstance_2().addActivity(this);
		spUtil = SharePreferenceUtil.getInstance(this);
		imageLoader = new AbImageLoader(this);
		imageLoader.setLoadingImage(R.drawable.index_img_user);
		imageLoader.setErrorImage(R.drawable.index_img_user);
		imageLoader.setEmptyImage(R.drawable.index_img_user);
		toChatUsername = getIntent().getStringExtra("userId");
		chatType = (EMMessage.ChatType) getIntent().getSerializableExtra("chatType");
		// Without a chatType extra, the screen treats the peer as a single-chat user.
		if (chatType == null) {
			chatType = EMMessage.ChatType.Chat;
		}
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(isGroup() ? groupName(toChatUsername) : peerName(toChatUsername));
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new MessageAdapter();
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(et_sendmessage.getText().toString());
			}
		});
		show();
	}

	private boolean isGroup() {
		return chatType == EMMessage.ChatType.GroupChat;
	}

	private String peerName(String id) {
		String name = spUtil.getKey(id);
		// Falls back to the raw id when no name has been stored, so a peer never shows a blank
		// name.
		return TextUtils.isEmpty(name) ? id : name;
	}

	/**
	 * Static and package-visible so that the main chat list labels group conversations the same
	 * way. It scans the locally known groups and returns the id itself when no group matches.
	 */
	static String groupName(String gid) {
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			if (group.getGroupId().equals(gid)) {
				return group.getGroupName();
			}
		}
		return gid;
	}

	private void send(String text) {
		// Whitespace-only input sends nothing; any other text is sent untrimmed.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		message.setChatType(chatType);
		// The message is stored in the local conversation and shown before the network send, so it
		// appears at once. If the send fails, the message stays in the list and only a toast is
		// shown.
		EMChatManager.getInstance().getConversation(toChatUsername).addMessage(message);
		et_sendmessage.setText("");
		show();
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				// runOnUiThread moves the toast onto the UI thread, whichever thread reports the
				// error.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败: " + error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** 从服务器取消息 */
	private void refresh() {
		// Loading runs on a new thread so the main thread is not blocked. The list is rebuilt on
		// the UI thread afterwards, and failures are only logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().loadAllConversations();
					runOnUiThread(new Runnable() {
						public void run() {
							show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void show() {
		// Replaces the whole list instead of appending, so repeated polls do not duplicate
		// messages.
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(poll);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the poll keeps a paused screen from refreshing. onResume posts it again, which
		// gives an immediate refresh.
		handler.removeCallbacks(poll);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// There are two row types, sent (0) and received (1). A recycled view is therefore
			// only reused for a message of the same direction and layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).getDirect() == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = messages.get(position);
			boolean sent = message.getDirect() == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(sent ? R.layout.row_sent_message
						: R.layout.row_received_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(
					new SimpleDateFormat("MM-dd HH:mm").format(message.getMsgTime()));
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			String text = ((TextMessageBody) message.getBody()).getMessage();
			if (text.startsWith(PRODUCT_CARD)) {
				// 产品卡片: 标题, 名称, 三行产品信息
				String[] parts = text.substring(PRODUCT_CARD.length()).split("\\(;\\)");
				StringBuilder card = new StringBuilder();
				// Joins the parts with no break between the first two and a line break before each
				// later part. For "[:product](;)A(;)B(;)C" the parts are A, B and C, and the card
				// reads "AB\nC".
				for (int i = 0; i < parts.length; i++) {
					card.append(i == 1 ? "" : (i > 1 ? "\n" : "")).append(parts[i]);
				}
				content.setText(card.toString());
				content.setBackgroundResource(R.drawable.card_bg);
			} else {
				content.setText(text);
				// Plain text sets its background explicitly because a recycled row may still carry
				// the card background.
				content.setBackgroundResource(sent ? R.drawable.chatto_bg : R.drawable.chatfrom_bg);
			}
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			if (sent) {
				// Sent rows show the logged-in member's own avatar. Received rows look up the
				// sender's name and avatar in preferences.
				imageLoader.display(head, MyImageUtil.getImgUrl(MyBaseApplication.getInstance_2().getmUserInfo().pic_path));
			} else {
				((TextView) convertView.findViewById(R.id.tv_userid)).setText(peerName(message.getFrom()));
				imageLoader.display(head, MyImageUtil.getImgUrl(spUtil.getKey(message.getFrom() + "pic")));
				// Tapping a received avatar opens the person page, with the sender's id in the
				// "chatActivity" extra.
				head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ChatActivity.this, PersonActivity.class).putExtra("chatActivity",
								message.getFrom()));
					}
				});
			}
			return convertView;
		}
	}
}
