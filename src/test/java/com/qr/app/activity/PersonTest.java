/*
 * Follows one friend request between two accounts. The first account views an adviser's profile,
 * dials after confirming, opens the chat and sends a request with a reason. The adviser then sees
 * that reason in the friends list and accepts. Last, the first account's contact search reports
 * the adviser is already a friend. The steps share server state across logins, so their order
 * matters.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.easemob.chat.activity.AddContactActivity;
import com.easemob.chat.activity.AlertDialog;
import com.easemob.chat.activity.ChatActivity;
import com.easemob.chat.activity.ChatMainActivity;
import com.qr.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

	@Test
	public void aProfileCallsAfterAskingOpensTheChatAndSendsAFriendRequestTheOtherAccepts() {
		AppDriver.login("13800000005", "abc12345"); // 周好友, id 105
		AppDriver app = AppDriver.start(PersonActivity.class, "id", "101"); // 李理财, an adviser
		assertTrue(app.texts().contains("李明"));
		// The call button asks first, and only after yes is a dial intent for the shown number
		// recorded.
		app.tap("call");
		assertTrue(app.texts().toString(), app.texts().contains("拨打电话01088886666?"));
		app.answer(true);
		Intent dial = app.systemIntents.get(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01088886666", dial.getData().toString());

		app.tap("message");
		assertEquals(ChatActivity.class, app.top().getClass());
		assertEquals("101", app.top().getIntent().getStringExtra("userId"));
		// The reason typed into val_resion is the text the adviser later sees with the request.
		app.back().tap("add_friend").type("val_resion", "想请教理财").answer(true);
		assertEquals("发送请求成功,等待对方验证", ShadowToast.getTextOfLatestToast());

		AppDriver.login("13800000001", "abc12345"); // 李理财
		AppDriver chat = AppDriver.start(ChatMainActivity.class).tap("btn_myfriends");
		assertTrue(chat.texts().toString(), chat.texts().contains("请求加你为好友: 想请教理财"));
		// Tapping user_state accepts the request, after which the requester appears among the
		// adviser's contacts.
		chat.tap("user_state");
		assertTrue(chat.texts().contains("周好友"));

		AppDriver.login("13800000005", "abc12345");
		AppDriver add = AppDriver.start(AddContactActivity.class);
		// Searching the adviser's phone and tapping the result must now give an alert instead of a
		// new request.
		add.type("edit_note", "13800000001").tap("search").tap("indicator");
		assertEquals(AlertDialog.class, add.top().getClass());
		assertEquals("此用户已是你的好友", add.text("alert_message"));
	}
}
