/* Part of the chat SDK stand-in: the signed-in chat account, its contacts and its messages, kept
 * by the stand-in chat server. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String password;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs in on a background thread; the callback runs there too. */
	public void login(final String username, final String pwd, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMServer.call("login", "user", username, "password", pwd);
					currentUser = username;
					password = pwd;
					callback.onSuccess();
				} catch (EaseMobException e) {
					callback.onError(-1, e.getMessage());
				}
			}
		}).start();
	}

	public void logout() {
		currentUser = null;
		password = null;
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
}
