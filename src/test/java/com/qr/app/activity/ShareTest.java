/*
 * Checks what the share sheet, WXMenuActivity, sends for a product, for the hub and for contact
 * invitations, and checks the hub's feedback form. The tests build the sheet's extras, tap a
 * target button, then read the last request the SDK recorded in WXAPIFactory.SENT. For invitations
 * they instead check server invite requests or an SMS intent. Contact rows are picked by clicking
 * their checkboxes directly in the ListView.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qr.app.AppDriver;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Starts WXMenuActivity with the given extras as the sheet's only input.
	 */
	private static AppDriver shareSheet(Bundle extras) {
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WXMenuActivity.class).putExtras(extras));
	}

	/**
	 * WXAPIFactory.SENT keeps sent requests in order, so the last one is the one the latest tap
	 * made.
	 */
	private static SendMessageToWX.Req lastSent() {
		return (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
	}

	@Test
	public void aProductIsSharedToAFriendAsAnAppMessageAndToMomentsAsItsPage() {
		Bundle bd = new Bundle();
		bd.putString("url", "http://api.app.example/html/bankfinance/lc_15.html");
		bd.putString("cont", "示例银行 稳健理财15号");
		bd.putString("productType", "2");
		bd.putString("productId", "15");
		// Sharing to a chat sends an app-extension message. Its extInfo is showProductDetail,
		// productType and productId joined by colons, followed by two empty fields.
		shareSheet(bd).tap("WX_btn_SceneSession");
		SendMessageToWX.Req req = lastSent();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("showProductDetail:2:15::", ((WXAppExtendObject) req.message.mediaObject).extInfo);
		assertEquals("示例银行 稳健理财15号", req.message.description);
		assertNotNull(req.message.thumbData);

		// Moments gets a web page object carrying the url extra and a fixed title.
		shareSheet(bd).tap("WX_btn_SceneGroup");
		req = lastSent();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://api.app.example/html/bankfinance/lc_15.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("您的小伙伴通过示例理财App分享了一条信息", req.message.title);
	}

	@Test
	public void pickedContactsAreInvitedBySmsOrThroughTheServer() {
		AppDriver.login("13800000005", "abc12345");
		Bundle bd = new Bundle();
		// With isActivity true, the message button opens the contact picker.
		bd.putBoolean("isActivity", true);
		AppDriver app = shareSheet(bd).tap("WX_btn_message");
		assertEquals(AddressBookActivity.class, app.top().getClass());
		// The confirm button stays hidden until a contact is picked, and then it shows the pick
		// count.
		assertEquals(View.GONE, app.view("queding").getVisibility());
		((android.widget.ListView) app.view("address_list")).getChildAt(0).findViewById(com.qr.app.R.id.checkbox).performClick();
		((android.widget.ListView) app.view("address_list")).getChildAt(2).findViewById(com.qr.app.R.id.checkbox).performClick();
		assertEquals("确认(2)", app.text("queding"));
		// Sending through the server makes one member_invite request for each picked contact, in
		// list order, and then leaves the picker.
		app.tap("queding").tap("quanrong_send");
		assertTrue(app.finished() || !(app.top() instanceof AddressBookActivity));
		List<Map<String, String>> invites = AppDriver.requests("member_invite");
		assertEquals("13910000001", invites.get(invites.size() - 2).get("member_phone"));
		assertEquals("13910000003", invites.get(invites.size() - 1).get("member_phone"));

		app = shareSheet(bd).tap("WX_btn_message");
		((android.widget.ListView) app.view("address_list")).getChildAt(1).findViewById(com.qr.app.R.id.checkbox).performClick();
		// The other route records an smsto intent for the picked number in systemIntents.
		app.tap("queding").tap("myself_send");
		Intent sms = app.systemIntents.get(0);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13910000002", sms.getData().toString());
	}

	@Test
	public void theHubSharesTheAppPageWithItsSlogan() {
		// With no login, the hub's share button opens the same sheet, which sends the app page
		// with a fixed title and description.
		AppDriver.start(IndexActivity.class).tap("index_fx").tap("WX_btn_SceneSession");
		SendMessageToWX.Req req = lastSent();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("http://api.app.example/html/app.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("示例理财：随时随地为您提供全方位理财信息", req.message.title);
		assertEquals("银行、保险、基金、信托、信用卡商户优惠信息，全面覆盖，掌上查询！", req.message.description);
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void feedbackFromTheHubNeedsTextAndIsStoredByTheServer() {
		AppDriver app = AppDriver.start(IndexActivity.class).tap("m_index_fk").tap("submitBtn");
		assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
		// The text with spaces and an ampersand must reach the details field intact.
		app.type("yjfkedt", "希望增加 更多基金 & 信托").tap("submitBtn");
		assertEquals("意见已经提交", ShadowToast.getTextOfLatestToast());
		assertEquals(IndexActivity.class, app.top().getClass());
		List<Map<String, String>> sent = AppDriver.requests("product_feedback");
		assertEquals("希望增加 更多基金 & 信托", sent.get(sent.size() - 1).get("details"));
	}
}
