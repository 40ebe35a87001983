package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.qr.app.AppDriver;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebHomeTest {

	private static String loaded(AppDriver app) {
		return shadowOf((WebView) app.view("web_home_webView")).getLastLoadedUrl();
	}

	@Test
	public void realNameVerificationWalksItsStepsAndMarksTheMemberVerified() {
		AppDriver.login("13800000011", "abc12345"); // 冯收藏, not verified
		AppDriver app = AppDriver.start(Settings.class);
		assertEquals(View.GONE, app.view("settings_textView_type").getVisibility());
		app.tap("settings_textView_shimingrenzheng");
		assertTrue(loaded(app).contains("act=authentication_first_step"));
		for (String title : new String[] { "设置密码", "绑定银行卡", "完成" }) {
			app.follow("web_home_webView", app.links("web_home_webView").get(0));
			assertEquals(title, app.text("title_bar_center"));
		}
		app.follow("web_home_webView", app.links("web_home_webView").get(0));
		assertEquals("1", MyBaseApplication.getInstance_2().getmUserInfo().getAuthentication());
		app.back();
		assertEquals(View.VISIBLE, app.view("settings_textView_type").getVisibility());
		assertEquals("已认证", app.text("settings_textView_type"));
	}

	@Test
	public void carInsurancePagesRetitleOnTheirLinks() {
		AppDriver app = AppDriver.start(WebHomeActivity.class, "title", "车险车贷");
		assertTrue(loaded(app).contains("car.php?act=index"));
		app.follow("web_home_webView", app.links("web_home_webView").get(0));
		assertEquals("车贷预约", app.text("title_bar_center"));
		app.follow("web_home_webView", app.links("web_home_webView").get(0));
		assertEquals("车险预约", app.text("title_bar_center"));
	}

	@Test
	public void platformActivitiesShowTheShareButtonOnItsLinkAndShare() {
		AppDriver.login("13800000005", "abc12345");
		AppDriver app = AppDriver.start(WebHomeActivity.class, "weburl", "http://api.app.example/html/activities.php",
				"title", "平台活动");
		List<String> links = app.links("web_home_webView");
		app.follow("web_home_webView", links.get(1));
		assertEquals(View.GONE, app.view("title_bar_right").getVisibility());
		app.follow("web_home_webView", links.get(0));
		assertEquals(View.VISIBLE, app.view("title_bar_right").getVisibility());
		app.tap("title_bar_right");
		assertEquals(WXMenuActivity.class, app.top().getClass());
		assertEquals(View.VISIBLE, app.view("WX_btn_message").getVisibility());
		app.tap("WX_btn_SceneGroup");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
		assertEquals("平台活动", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("activities.php"));
	}

	@Test
	public void assetAllocationLinksOpenTheirProductsOtherPagesLoadAndNoUrlCloses() {
		AppDriver app = AppDriver.start(WebHomeActivity.class, "weburl", ServerInfo.MONERY_SET + "&phone=&udid=", "title", "资产配置");
		List<String> links = app.links("web_home_webView");
		Class<?>[] screens = { ProductDeatiltActivity.class, PublicActivity.class, TreasureActivity.class, TrustDetailActivity.class };
		for (int i = 0; i < screens.length; i++) {
			app.follow("web_home_webView", links.get(i));
			assertEquals(screens[i], app.top().getClass());
			app.back();
		}
		AppDriver risk = AppDriver.start(WebHomeActivity.class, "weburl", ServerInfo.DENGER_ABOUT, "title", "风险评估");
		assertEquals(ServerInfo.DENGER_ABOUT, loaded(risk));
		AppDriver poster = AppDriver.start(WebHomeActivity.class, "weburl", "");
		assertTrue(poster.finished());
	}
}
