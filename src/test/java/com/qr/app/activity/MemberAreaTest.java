/*
 * Covers the member's profile, login password, settings menu, professional certification, about
 * screen, logout and favourites through AppDriver. Each test logs in as its own account, then
 * types into views and taps them by id. It then checks the latest toast, the top activity, the
 * in-memory user info or the parameters of the last recorded request. Calls that send the password
 * are also asserted to go over TLS. Tests that check the hub clear the first-start flag before
 * launch().
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.easemob.chat.EMChatManager;
import com.qr.app.AppDriver;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.SharePreferenceUtil;
import com.qr.app.util.MyStrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MemberAreaTest {

	@Test
	public void aProfileWithACameraAvatarIsSavedAndShownOnTheHub() {
		AppDriver.login("13800000009", "abc12345");
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setFirstStart(false);
		AppDriver app = AppDriver.launch();
		// An empty nickname is refused with a toast, and the save is not accepted.
		app = AppDriver.start(Usinfo.class).type("usinfo_editText_nickname", "").tap("usinfo_submit");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		app.type("usinfo_editText_nickname", "刘新名").type("usinfo_editText_whats_up", "稳健第一");
		// The camera option only fires a capture intent, which shows up in systemIntents.
		app.tap("usinfo_imageView_head").tap("btn_take_photo");
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, app.systemIntents.get(0).getAction());
		app.tap("usinfo_submit");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.overTls("member_info_update")); // it carries the password
		// After saving, the in-memory user info carries the new nickname and an avatar path
		// starting with upload/avatar/109_. A new start of the hub shows the same name.
		assertEquals("刘新名", MyBaseApplication.getInstance_2().getmUserInfo().nickname);
		assertTrue(MyBaseApplication.getInstance_2().getmUserInfo().pic_path.startsWith("upload/avatar/109_"));
		AppDriver hub = AppDriver.start(IndexActivity.class);
		assertEquals("刘新名", hub.text("userName"));
	}

	@Test
	public void changingTheLoginPasswordChecksEachFieldAndTheOldPassword() {
		AppDriver.login("13800000010", "abc12345");
		// Each submit stops at the first failing check, in this order: old password present, new
		// password present, confirmation present, length 8 to 12, both entries equal, and last the
		// server's check of the old password. So "short", at 5 characters, fails only once all
		// three fields are filled.
		AppDriver app = AppDriver.start(ChangePassword.class).tap("change_pwd_submit");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		app.type("changepwd_editText_oldpwd", "wrongold1").tap("change_pwd_submit");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		app.type("changepwd_editText_Password", "short").tap("change_pwd_submit");
		assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
		app.type("changepwd_editText_cPassword", "short").tap("change_pwd_submit");
		assertEquals("密码长度为8到12位", ShadowToast.getTextOfLatestToast());
		app.type("changepwd_editText_Password", "newpass88").type("changepwd_editText_cPassword", "newpass87").tap("change_pwd_submit");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		app.type("changepwd_editText_cPassword", "newpass88").tap("change_pwd_submit");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		app.type("changepwd_editText_oldpwd", "abc12345").tap("change_pwd_submit");
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.overTls("member_password"));
		AppDriver.login("13800000010", "newpass88");
	}

	@Test
	public void theSettingsMenuOffersTheTradePasswordToAVerifiedMember() {
		AppDriver.login("13800000012", "abc12345");
		// The change-password item opens ChangePasswords, from which this verified member reaches
		// the trade password screen.
		AppDriver app = AppDriver.start(Settings.class).tap("settings_textView_changePwd");
		assertEquals(ChangePasswords.class, app.top().getClass());
		app.tap("Trade_password");
		assertEquals(Trade_password.class, app.top().getClass());
	}

	@Test
	public void professionalCertificationNeedsItsFieldsAndIsPreviewed() {
		AppDriver.login("13800000004", "abc12345");
		// Submitting with every field empty gives a non-empty toast and stays on the certification
		// screen.
		AppDriver app = AppDriver.start(SettingCertifiCation.class).tap("certification_submit");
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertEquals(SettingCertifiCation.class, app.top().getClass());
		app.type("certifacation_name", "孙大圣").type("certification_phone", "01099998888").type("certification_house", "北京西城")
				.type("certification_company", "示例银行").type("certification_position", "理财经理").type("certification_introduce", "专业理财");
		// The certificate photo is taken through the same camera option as the avatar.
		app.tap("certification_zzh").tap("btn_take_photo");
		app.tap("certification_submit");
		Map<String, String> saved = AppDriver.lastRequest("member_official_save");
		assertEquals("孙大圣", saved.get("username"));
		assertEquals("示例银行", saved.get("company"));
		assertTrue(AppDriver.overTls("member_official_save")); // it carries the password
		// title_bar_right on a new certification screen opens a preview that shows the saved name,
		// company and introduction.
		app = AppDriver.start(SettingCertifiCation.class).tap("title_bar_right");
		assertEquals(Certification_ll.class, app.top().getClass());
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("孙大圣", "示例银行", "专业理财")));
	}

	@Test
	public void aboutShowsTheVersionAndTheServersNewerOne() {
		// No login is made here; the newer version text appears only after tapping about_version.
		AppDriver app = AppDriver.start(GYActivity.class);
		assertEquals("示例应用v1.0", app.text("about_banben"));
		assertEquals(View.VISIBLE, app.view("about_version").getVisibility());
		assertTrue(app.tap("about_version").texts().contains("新版本: 2.1.0"));
	}

	@Test
	public void logoutClearsTheMemberClosesEveryScreenAndRestarts() {
		AppDriver.login("13800000004", "abc12345");
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setFirstStart(false);
		AppDriver app = AppDriver.launch();
		// Confirming quit clears the user info, leaves the chat manager with no current user and
		// ends on IndexActivity with the login prompt in place of a name.
		app = AppDriver.start(Settings.class).tap("settings_textView_quit").answer(true);
		assertTrue(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(IndexActivity.class, app.top().getClass());
		assertEquals("登录/注册", app.text("userName"));
	}

	@Test
	public void eachFavouritesTileOpensItsListOnTheFavouritesTab() {
		AppDriver.login("13800000011", "abc12345");
		AppDriver app = AppDriver.start(MyCollectActivity.class);
		// lists and types are parallel arrays: tile collect_(i+1) must open lists[i] and request
		// favourites of type types[i]. For example, collect_2 opens ProductFirstActivity with type
		// 5, so the types are not in tile order.
		Class<?>[] lists = { ProductFavorableActivity.class, ProductFirstActivity.class, ProductListActivity.class,
				ProductTrustActivity.class, ProductBabyActivity.class, ProductInsureActivity.class, ProductPublicActivity.class };
		String[] types = { "1", "5", "2", "7", "3", "6", "4" };
		for (int i = 0; i < lists.length; i++) {
			app.tap("collect_" + (i + 1));
			assertEquals(lists[i], app.top().getClass());
			assertEquals(types[i], AppDriver.lastRequest("product_collect_get").get("type"));
			app.back();
		}
	}
}
