/* Part of the chat SDK stand-in: groups on the stand-in chat server. The calls block, so they run
 * off the main thread. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();
	private List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public EMGroup createPublicGroup(String name, String desc, String[] members, boolean needApprovalRequired)
			throws EaseMobException {
		return create(name, desc, members, true, needApprovalRequired, false);
	}

	public EMGroup createPrivateGroup(String name, String desc, String[] members, boolean allowInvite)
			throws EaseMobException {
		return create(name, desc, members, false, false, allowInvite);
	}

	private EMGroup create(String name, String desc, String[] members, boolean isPublic, boolean membersOnly,
			boolean allowInvites) throws EaseMobException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; members != null && i < members.length; i++) {
			sb.append(i > 0 ? "," : "").append(members[i]);
		}
		EMChatManager chat = EMChatManager.getInstance();
		return group(EMServer.call("group_create", "user", chat.checkUser(), "password", chat.password(), "name",
				name, "desc", desc, "members", sb.toString(), "public", isPublic ? "1" : "0", "members_only",
				membersOnly ? "1" : "0", "allow_invites", allowInvites ? "1" : "0"));
	}

	/** The groups the signed-in user is in. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		try {
			JSONArray array = new JSONArray(EMServer.call("groups", "user", chat.checkUser(), "password",
					chat.password()));
			List<EMGroup> list = new ArrayList<EMGroup>();
			for (int i = 0; i < array.length(); i++) {
				list.add(new EMGroup(array.getJSONObject(i)));
			}
			groups = list;
			return list;
		} catch (JSONException e) {
			throw new EaseMobException(e.getMessage());
		}
	}

	/** The groups last fetched from the server. */
	public List<EMGroup> getAllGroups() {
		// This list is empty until getGroupsFromServer has run in this process, as nothing is
		// stored on the device; the real SDK keeps groups in its local database.
		return groups;
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return group(EMServer.call("group_info", "gid", groupId));
	}

	/** Joins a public group that needs no approval. */
	public void joinGroup(String groupId) throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		EMServer.call("group_join", "user", chat.checkUser(), "password", chat.password(), "gid", groupId);
	}

	/** Asks the owner of a public group to let the user in. */
	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		EMServer.call("group_apply", "user", chat.checkUser(), "password", chat.password(), "gid", groupId,
				"reason", reason);
	}

	private static EMGroup group(String data) throws EaseMobException {
		try {
			return new EMGroup(new JSONObject(data));
		} catch (JSONException e) {
			throw new EaseMobException(e.getMessage());
		}
	}
}
