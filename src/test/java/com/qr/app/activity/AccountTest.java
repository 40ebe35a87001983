/*
 * Drives the account flows end to end through AppDriver: registering by SMS code, logging in with
 * a password, and resetting a forgotten password. Each test checks the toasts for bad input, the
 * screen reached, the member held by the application singleton, and that the chat client is logged
 * in under that member's id. The member is read again through user() after each step, because each
 * login replaces the stored UserInfoBean.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.qr.app.AppDriver;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Clears the first-start flag before each test, since every test starts from
	 * AppDriver.launch() and taps the hub's avatar straight away.
	 */
	@Before
	public void skipIntro() {
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setFirstStart(false);
	}

	private static UserInfoBean user() {
		return MyBaseApplication.getInstance_2().getmUserInfo();
	}

	@Test
	public void registerBySmsCreatesTheMemberWithTenPointsAndLogsInToChat() {
		AppDriver app = AppDriver.launch().tap("avatar_top").tap("login_register");
		// A seven-digit number is refused with a toast before any code is sent.
		app.type("registration_editText_phoneNum", "1390000").tap("registration_button_phoneSub");
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

		String phone = "13900000021";
		app.type("registration_editText_phoneNum", phone).tap("registration_button_phoneSub");
		String code = AppDriver.smsCode(phone);
		// Picks a wrong code that always differs from the real one: if the sent code is 000000 it
		// uses 111111, otherwise 000000.
		String wrong = code.equals("000000") ? "111111" : "000000";
		app.type("registration_editText_codeNum", wrong).tap("registration_button_codeSub");
		assertEquals("提交失败验证码错误", ShadowToast.getTextOfLatestToast());
		app.type("registration_editText_codeNum", code).tap("registration_button_codeSub");
		app.type("registration_editText_nickname", "小周").type("registration_editText_pwd", "abcd1234")
				.type("registration_editText_userinfoCPwd", "abcd1234").tap("registration_button_userInfoSub");

		assertEquals(IndexActivity.class, app.top().getClass());
		assertEquals("小周", app.text("userName"));
		assertEquals(phone, user().phone);
		// A newly registered member starts with ten points.
		assertEquals("10", user().score);
		assertEquals(user().id, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void loginChecksThePasswordAddsOnePointOnceADayAndReturnsWithTheLoginBroadcast() {
		// A one-element array is used because the anonymous receiver can only capture effectively
		// final locals, yet it must still count.
		final int[] broadcasts = { 0 };
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts[0]++;
			}
		}, new IntentFilter("login"));
		AppDriver app = AppDriver.launch().tap("avatar_top");
		app.type("login_phone", "13800000007").type("login_password", "wrongpass").tap("login_submit");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, app.top().getClass());

		app.type("login_password", "abc12345").tap("login_submit");
		assertEquals(IndexActivity.class, app.top().getClass());
		assertEquals("郑登录", app.text("userName"));
		// After the successful login the score reads 31 and exactly one login broadcast has
		// arrived.
		assertEquals("31", user().score);
		assertEquals(1, broadcasts[0]);
		assertEquals(user().id, EMChatManager.getInstance().getCurrentUser());

		// Replacing the member with an empty bean logs out locally, so the avatar leads back to
		// the login screen for a second login on the same day.
		MyBaseApplication.getInstance_2().setmUserInfo(new UserInfoBean());
		app.tap("avatar_top").type("login_phone", "13800000007").type("login_password", "abc12345")
				.tap("login_submit");
		assertEquals("31", user().score);
		// The second login must not add a point again. The score stays 31, and only one score
		// request was sent for this phone.
		assertEquals(1, AppDriver.requests("member_score_add").stream().filter(r -> "13800000007".equals(r.get("phone"))).count());
	}

	@Test
	public void forgotPasswordSetsANewPasswordAndTheOldOneNoLongerLogsIn() {
		AppDriver app = AppDriver.launch().tap("avatar_top").tap("login_forgetPassword");
		app.type("forget_editText_phoneNum", "13911110000").tap("forget_button_phoneSub");
		assertEquals("获取失败 该用户未注册", ShadowToast.getTextOfLatestToast());

		String phone = "13800000003";
		app.type("forget_editText_phoneNum", phone).tap("forget_button_phoneSub");
		app.back().tap("forget_button_phoneSub"); // asks again while the first code's minute runs
		// The code read here must still be accepted after the second request above.
		app.type("forget_editText_codeNum", AppDriver.smsCode(phone)).tap("forget_button_codeSub");
		app.type("forget_editText_pwd", "newpass99").type("forget_editText_userinfoCPwd", "newpass99")
				.tap("forget_button_userInfoSub");
		assertEquals(IndexActivity.class, app.top().getClass());
		assertEquals(phone, user().phone);
		assertEquals(user().id, EMChatManager.getInstance().getCurrentUser());
		// The reset request has to travel over TLS.
		assertTrue(AppDriver.overTls("member_forget"));

		MyBaseApplication.getInstance_2().setmUserInfo(new UserInfoBean());
		// After the reset the old password is refused and the new one opens the hub.
		app.tap("avatar_top").type("login_phone", phone).type("login_password", "abc12345").tap("login_submit");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		app.type("login_password", "newpass99").tap("login_submit");
		assertTrue(app.top() instanceof IndexActivity);
	}
}
