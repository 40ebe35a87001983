/*
 * Checks the city picker reached from the hub: choosing by side-bar letter, choosing by tapping a
 * row, and closing without a choice. The chosen city must show on the hub, be saved in
 * SharePreferenceUtil and be sent in later group searches.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.qr.app.AppDriver;
import com.qr.app.global.SharePreferenceUtil;
import com.silent.handle.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

	/**
	 * Clears the first-start flag and opens the hub, where dbcity shows the current city.
	 */
	private AppDriver hub() {
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setFirstStart(false);
		return AppDriver.launch();
	}

	@Test
	public void aCityChosenByItsSideBarLetterIsShownOnTheHubAndSentInLaterRequests() {
		AppDriver app = hub();
		app.tap("dbcity");
		assertEquals("北京", app.text("current_city"));
		View sideBar = app.view("sidrbar");
		// Slot i of the side bar spans i/n to (i+1)/n of its height, so 18.5/n aims at the middle
		// of slot 18. For example, a 540-pixel bar with n = 27 gives y = 370.
		float y = sideBar.getHeight() * (18.5f / SideBar.LETTERS.length); // "S"
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point select that letter. settle lets the list scroll
		// before its first visible row is tapped.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
		app.settle();
		ListView list = (ListView) app.view("country_lvcountry");
		int first = list.getFirstVisiblePosition();
		app.tap("country_lvcountry:" + first);

		assertEquals(IndexActivity.class, app.top().getClass());
		assertEquals("上海", app.text("dbcity"));
		assertEquals("上海", SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getCity());

		app.tap("avatar_top").type("login_phone", "13800000002").type("login_password", "abc12345").tap("login_submit");
		app.tap("quanchatgroup").tapText("查找群组").tap("findgroup_submit");
		List<Map<String, String>> queries = AppDriver.requests("group_query");
		assertEquals("上海", queries.get(queries.size() - 1).get("city"));
	}

	@Test
	public void aTappedRowIsChosenAndClosingKeepsTheOldCity() {
		AppDriver app = hub();
		app.tap("dbcity").tapText("成都");
		assertEquals("成都", app.text("dbcity"));

		// title_bar_right closes the picker without a choice, so the city chosen before is kept.
		app.tap("dbcity").tap("title_bar_right");
		assertEquals(IndexActivity.class, app.top().getClass());
		assertEquals("成都", app.text("dbcity"));
	}
}
