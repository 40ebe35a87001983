/* Part of the chat SDK stand-in: friend requests on the stand-in chat server. The calls block, so
 * they run off the main thread. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	/** A friend request sent to the signed-in user. */
	public static class InviteMessage {
		private final String from, reason;

		InviteMessage(String from, String reason) {
			this.from = from;
			this.reason = reason;
		}

		public String getFrom() {
			return from;
		}

		public String getReason() {
			return reason;
		}
	}

	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** Sends a friend request. */
	public void addContact(String username, String reason) throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		EMServer.call("add_contact", "user", chat.checkUser(), "password", chat.password(), "to", username,
				"reason", reason);
	}

	/**
	 * Invitations are polled from the server here; the real SDK hands them to a contact listener
	 * as they arrive.
	 */
	public List<InviteMessage> getInvitations() throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		try {
			JSONArray array = new JSONArray(EMServer.call("invitations", "user", chat.checkUser(), "password",
					chat.password()));
			List<InviteMessage> list = new ArrayList<InviteMessage>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new InviteMessage(o.optString("from"), o.optString("reason")));
			}
			return list;
		} catch (JSONException e) {
			throw new EaseMobException(e.getMessage());
		}
	}

	public void acceptInvitation(String username) throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		EMServer.call("accept", "user", chat.checkUser(), "password", chat.password(), "from", username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		EMServer.call("refuse", "user", chat.checkUser(), "password", chat.password(), "from", username);
	}
}
