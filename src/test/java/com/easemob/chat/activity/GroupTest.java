/*
 * Exercises group creation and group search from the chat main screen, opened with add_groups set.
 * Each created group is checked through the server's group_create log: the latest entry whose name
 * matches carries the flags members, public, members_only and allow_invites, and the latest whose
 * group_name matches carries city, keyword, group_auth and a numeric gid. Search narrows by city,
 * name and keyword, then joins a found group and expects it to be listed under the group tab.
 */
package com.easemob.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qr.app.AppDriver;
import com.qr.app.activity.FindGroup_List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@Test
	public void createPublicAndPrivateGroupsWithTheirCityMembersAndJoinRules() {
		AppDriver.login("13800000006", "abc12345"); // 吴群主, a friend of 孙聊天
		AppDriver app = AppDriver.start(ChatMainActivity.class, "add_groups", true).tapText("创建群组");
		// Saving with an empty name raises an alert; back() closes that alert before the form is
		// filled in.
		app.tap("save");
		assertEquals(AlertDialog.class, app.top().getClass());
		assertEquals("群组名称不能为空", app.text("alert_message"));
		// Tapping cb_city opens a city list, and tapping a city returns to the form with that city
		// chosen.
		app.back().type("edit_group_name", "周末基金群").type("cb_gjz", "周末").tap("cb_city").tapText("成都");
		assertEquals(NewGroupActivity.class, app.top().getClass());
		assertEquals("成都", app.text("cb_city"));
		assertEquals("周末基金群", app.text("edit_group_name"));
		app.tap("cb_public_private");
		assertEquals("加入群组需要管理员同意", app.text("cb_type1"));
		// The checkbox tapped between the two saves picks the member whose id, 104, the request
		// carries.
		app.tap("save").tap("checkbox").tap("save");
		Map<String, String> chatGroup = last(AppDriver.requests("group_create"), "name", "周末基金群");
		assertEquals("104", chatGroup.get("members"));
		assertEquals("1", chatGroup.get("public"));
		assertEquals("1", chatGroup.get("members_only"));
		Map<String, String> registered = last(AppDriver.requests("group_create"), "group_name", "周末基金群");
		assertEquals("成都", registered.get("city"));
		assertEquals("周末", registered.get("keyword"));
		// A public group that needs approval is logged with group_auth "0"; the private one below
		// is logged with "1".
		assertEquals("0", registered.get("group_auth"));
		assertTrue(registered.get("gid").matches("\\d+"));

		app = AppDriver.start(ChatMainActivity.class, "add_groups", true).tapText("创建群组");
		// cb_public_private is left untapped, so this group is saved as private.
		app.type("edit_group_name", "私享群").tap("cb_member_inviter1");
		assertEquals("允许群成员邀请其他人", app.text("cb_type1"));
		app.tap("save").tap("save");
		chatGroup = last(AppDriver.requests("group_create"), "name", "私享群");
		assertEquals("0", chatGroup.get("public"));
		assertEquals("1", chatGroup.get("allow_invites"));
		registered = last(AppDriver.requests("group_create"), "group_name", "私享群");
		assertEquals("1", registered.get("group_auth"));
		assertTrue(registered.get("gid").matches("\\d+"));

		// free joining turned on for a public group is turned off when it goes back to private
		app = AppDriver.start(ChatMainActivity.class, "add_groups", true).tapText("创建群组");
		app.type("edit_group_name", "回私群").tap("cb_public_private").tap("cb_member_inviter1").tap("cb_public_private");
		assertEquals("不允许群成员邀请其他人", app.text("cb_type1"));
		app.tap("save").tap("save");
		assertEquals("0", last(AppDriver.requests("group_create"), "name", "回私群").get("allow_invites"));
	}

	/**
	 * Scans every entry and keeps the last match, so the result is the newest one. Entries that
	 * lack the key never match, and the method returns null when nothing matches.
	 */
	private static Map<String, String> last(List<Map<String, String>> requests, String key, String value) {
		Map<String, String> found = null;
		for (Map<String, String> r : requests) {
			if (value.equals(r.get(key))) {
				found = r;
			}
		}
		return found;
	}

	@Test
	public void findAGroupByNameKeywordAndCityThenJoinIt() {
		AppDriver.login("13800000004", "abc12345"); // 孙聊天
		AppDriver app = AppDriver.start(ChatMainActivity.class, "add_groups", true).tapText("查找群组");
		// 北京 is shown before any city is chosen.
		assertEquals("北京", app.text("findgroup_city"));
		app.tap("findgroup_city").tapText("成都");
		assertEquals("成都", app.text("findgroup_city"));
		// Reopening the picker and tapping title_bar_right keeps 成都 as the choice.
		app.tap("findgroup_city").tap("title_bar_right");
		assertEquals("成都", app.text("findgroup_city"));
		app.tap("findgroup_city").tapText("北京");
		app.type("findgroup_name", "理财交流").type("findgroup_keyword", "理财").tap("findgroup_submit");
		assertEquals(FindGroup_List.class, app.top().getClass());
		app.tapText("北京理财交流群");
		assertEquals(GroupSimpleDetailActivity.class, app.top().getClass());
		assertEquals("101", app.text("tv_admin"));
		app.tap("btn_add_to_group");
		assertEquals("已加入群聊", app.text("btn_add_to_group"));
		// Three backs leave the detail screen, the result list and the search form, and return to
		// the main screen.
		app.back().back().back();
		app.tap("btn_group");
		assertTrue(app.texts().toString(), app.texts().contains("北京理财交流群"));
	}
}
