/* Part of the chat SDK stand-in: the signed-in chat account, its contacts and its conversations,
 * kept by the stand-in chat server. */
package com.easemob.chat;

import com.ab.http.AbHttpUtil;
import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String password;
	private Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs in on a background thread; the callback runs there too. */
	public void login(final String username, final String pwd, final EMCallBack callback) {
		inBackground(new Work() {
			@Override
			public void run() throws EaseMobException {
				EMServer.call("login", "user", username, "password", pwd);
				synchronized (EMChatManager.this) {
					if (!username.equals(currentUser)) {
						conversations = new LinkedHashMap<String, EMConversation>();
					}
					currentUser = username;
					password = pwd;
				}
			}
		}, callback);
	}

	/**
	 * Only the account and the conversations held in memory are forgotten, and no server call is
	 * made, whereas the real SDK also closes its connection to the chat server.
	 */
	public synchronized void logout() {
		currentUser = null;
		password = null;
		conversations = new LinkedHashMap<String, EMConversation>();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	String checkUser() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return currentUser;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		JSONArray array;
		try {
			array = new JSONArray(EMServer.call("contacts", "user", checkUser(), "password", password));
		} catch (org.json.JSONException e) {
			throw new EaseMobException(e.getMessage());
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			names.add(array.optString(i));
		}
		return names;
	}

	public boolean updateCurrentUserNick(String nick) {
		try {
			EMServer.call("nick", "user", checkUser(), "password", password, "nick", nick);
			return true;
		} catch (EaseMobException e) {
			return false;
		}
	}

	String password() {
		return password;
	}

	/** The conversation with this user (or group id), made when first asked for. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	/** Fetches the signed-in user's messages from the server and rebuilds the conversations. */
	public void loadAllConversations() throws EaseMobException {
		// The real SDK loads conversations from its local database; here the whole history is
		// fetched from the server on each call, and the result replaces what is held rather than
		// merging with it.
		String me = checkUser();
		try {
			JSONArray array = new JSONArray(EMServer.call("messages", "user", me, "password", password));
			Map<String, EMConversation> loaded = new LinkedHashMap<String, EMConversation>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				boolean group = "group".equals(o.optString("type"));
				String peer = group || !o.optString("from").equals(me) ? o.optString(group ? "to" : "from")
						: o.optString("to");
				EMConversation conversation = loaded.get(peer);
				if (conversation == null) {
					conversation = new EMConversation(peer);
					loaded.put(peer, conversation);
				}
				conversation.addMessage(EMMessage.received(o.optString("from"), o.optString("to"),
						group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat, o.optString("body"),
						o.optLong("time"), me));
			}
			synchronized (this) {
				conversations = loaded;
			}
		} catch (JSONException e) {
			throw new EaseMobException(e.getMessage());
		}
	}

	/** Sends on a background thread; the callback runs there too. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String user = currentUser, pwd = password;
		inBackground(new Work() {
			@Override
			public void run() throws EaseMobException {
				EMServer.call("send", "user", user, "password", pwd, "to", message.getTo(), "type",
						message.getChatType() == EMMessage.ChatType.GroupChat ? "group" : "chat", "body",
						message.getBody().toText());
			}
		}, callback);
	}

	private interface Work {
		void run() throws EaseMobException;
	}

	/**
	 * Runs the work on its own thread, then the callback there; counted in AbHttpUtil.RUNNING from
	 * before the thread starts until the callback has returned.
	 */
	private static void inBackground(final Work work, final EMCallBack callback) {
		AbHttpUtil.RUNNING.incrementAndGet();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
					callback.onSuccess();
				} catch (EaseMobException e) {
					// Every failure reports code -1 and onProgress is never called, unlike the
					// real SDK, which passes its own error codes.
					callback.onError(-1, e.getMessage());
				} finally {
					AbHttpUtil.RUNNING.decrementAndGet();
				}
			}
		}).start();
	}
}
