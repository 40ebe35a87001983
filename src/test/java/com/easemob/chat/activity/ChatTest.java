/*
 * Sends a message each way between two members. Each AppDriver.login switches the signed-in
 * account, so the steps only work in this order, and each side looks for the other's message in
 * its chat list and in the opened chat.
 */
package com.easemob.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMMessage;
import com.qr.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void twoMembersExchangeMessagesAndSeeThemInTheListAndTheChat() {
		AppDriver.login("13800000002", "abc12345"); // 王基金, id 102
		// userId 104 is the peer who logs in next.
		AppDriver chat = AppDriver.start(ChatActivity.class, "chatType", EMMessage.ChatType.Chat, "userId", "104");
		chat.type("et_sendmessage", "你好，孙先生").tap("btn_send");
		assertTrue(chat.texts().contains("你好，孙先生"));

		AppDriver.login("13800000004", "abc12345"); // 孙聊天, id 104
		AppDriver main = AppDriver.start(ChatMainActivity.class);
		// Passing texts() as the message prints the screen's texts when the check fails.
		assertTrue(main.texts().toString(), main.texts().contains("王基金"));
		assertTrue(main.texts().contains("你好，孙先生"));
		main.tapText("王基金");
		assertEquals(ChatActivity.class, main.top().getClass());
		assertTrue(main.texts().contains("你好，孙先生"));
		main.type("et_sendmessage", "王先生好").tap("btn_send");

		AppDriver.login("13800000002", "abc12345");
		AppDriver back = AppDriver.start(ChatMainActivity.class);
		assertTrue(back.texts().toString(), back.texts().contains("王先生好"));
		// Tapping the row with the latest message opens that conversation.
		back.tapText("王先生好");
		assertTrue(back.texts().containsAll(java.util.Arrays.asList("你好，孙先生", "王先生好")));
	}
}
