/*
 * Searches contacts by phone as a logged-in member: a member's number leads to a friend request
 * confirmed in a dialog, and an unknown number leads to an invitation. Each outcome is checked on
 * screen, in the latest toast and in the request the server logged.
 */
package com.easemob.chat.activity;

import static org.junit.Assert.assertEquals;

import com.qr.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddContactTest {

	@Test
	public void aMemberFoundByPhoneGetsAFriendRequestAndANonMemberAnInvitation() {
		AppDriver.login("13800000005", "abc12345"); // 周好友
		AppDriver app = AppDriver.start(AddContactActivity.class);
		app.type("edit_note", "13800000006").tap("search");
		assertEquals("添加", app.text("indicator"));
		app.tap("indicator").answer(true);
		assertEquals("发送请求成功,等待对方验证", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> requests = AppDriver.requests("add_contact");
		// requests lists entries oldest first, so the last one is the request just sent; it names
		// the member by id rather than by the typed phone.
		assertEquals("106", requests.get(requests.size() - 1).get("to"));

		app.type("edit_note", "13912345678").tap("search");
		assertEquals("邀请", app.text("indicator"));
		app.tap("indicator");
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已邀请", app.text("indicator"));
		List<Map<String, String>> invites = AppDriver.requests("member_invite");
		assertEquals("13912345678", invites.get(invites.size() - 1).get("member_phone"));
	}
}
