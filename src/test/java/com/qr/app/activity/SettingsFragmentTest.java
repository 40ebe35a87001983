/*
 * Checks that the sound switch in SettingsFragment keeps its state across a fresh start. It also
 * checks that logout clears the member, finishes the settings screen, leaves the chat manager with
 * no current user and ends on the first-start screen.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.qr.app.AppDriver;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.util.MyStrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	@Test
	public void switchesAreKeptAndLogoutClearsTheMemberClosesTheScreensAndRestarts() {
		AppDriver.login("13800000004", "abc12345");
		AppDriver app = AppDriver.start(SettingsFragment.class);
		assertEquals(View.VISIBLE, app.view("iv_switch_open_sound").getVisibility());
		app.tap("rl_switch_sound");
		assertEquals(View.VISIBLE, app.view("iv_switch_close_sound").getVisibility());
		// A newly started fragment also shows the closed switch, so the choice is stored and not
		// just drawn.
		assertEquals(View.VISIBLE, AppDriver.start(SettingsFragment.class).view("iv_switch_close_sound").getVisibility());

		// The activity is held before logout so that its finishing state can be checked after the
		// top screen changes.
		Activity settings = app.top();
		app.tap("btn_logout").answer(true);
		assertTrue(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()));
		assertTrue(settings.isFinishing());
		assertEquals(FirstStartActivity.class, app.top().getClass()); // MainActivity, then a first start
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
