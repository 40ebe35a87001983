/* Part of the chat SDK stand-in: a chat group as the stand-in chat server keeps it. */
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId, groupName, description, owner;
	private final boolean isPublic, membersOnly, allowInvites;
	private final List<String> members = new ArrayList<String>();

	EMGroup(JSONObject json) {
		groupId = json.optString("gid");
		groupName = json.optString("name");
		description = json.optString("desc");
		owner = json.optString("owner");
		isPublic = json.optBoolean("public");
		membersOnly = json.optBoolean("members_only");
		allowInvites = json.optBoolean("allow_invites");
		JSONArray array = json.optJSONArray("members");
		for (int i = 0; array != null && i < array.length(); i++) {
			members.add(array.optString(i));
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}

	public boolean isPublic() {
		return isPublic;
	}

	/** a public group that needs the owner's approval to join */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	public boolean isAllowInvites() {
		return allowInvites;
	}
}
