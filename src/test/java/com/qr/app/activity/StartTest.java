/*
 * Checks the first run through the launcher: the intro pager opens with three indicators, two
 * swipes keep it on the intro and the third leaves for the hub, after which another launch skips
 * the intro.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.qr.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheIntroThenTheHubAndLaterStartsGoStraightToTheHub() {
		AppDriver app = AppDriver.launch();
		assertEquals(FirstStartActivity.class, app.top().getClass());
		assertEquals(3, ((LinearLayout) app.view("indecatorsLayout")).getChildCount());
		app.swipe("viewpager").swipe("viewpager");
		assertEquals(FirstStartActivity.class, app.top().getClass());
		app.swipe("viewpager");
		assertEquals(IndexActivity.class, app.top().getClass());

		// This driver runs in the same application as the first, so the state the first run left
		// carries over.
		AppDriver again = AppDriver.launch();
		assertEquals(IndexActivity.class, again.top().getClass());
	}
}
