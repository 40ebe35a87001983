/*
 * Drives the member's deals list on MyAccountActivity and the fortune calendar through AppDriver.
 * AppDriver logs in, starts activities, taps views by id and reads back recorded server requests
 * by their action name. Each test logs in first, then checks list contents through the ids helper
 * and the parameters of the last request. Assertions depend on the taps before them. Row taps use
 * the "list:position:child" id form, so a position counts whatever the list holds at that moment,
 * including header rows.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.qr.app.AppDriver;
import com.qr.app.bean.Deal;
import com.qr.app.bean.FortuneCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	/**
	 * Flattens the adapter of the ListView found by listId into one string per item. A Deal gives
	 * its id, and a FortuneCalendar gives its guid. Any other item type is skipped, so sizes count
	 * only these two kinds of rows.
	 */
	private static List<String> ids(AppDriver app, String listId) {
		ListAdapter adapter = ((ListView) app.view(listId)).getAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Deal) {
				ids.add(((Deal) item).getId());
			} else if (item instanceof FortuneCalendar) {
				// A calendar entry with a null guid is reported as "header"; the calendar test
				// expects one of these to open each month group.
				ids.add(((FortuneCalendar) item).getGuid() == null ? "header" : ((FortuneCalendar) item).getGuid());
			}
		}
		return ids;
	}

	@Test
	public void dealsInAllCurrenciesCoinRecordsPagingAndTheirOrderScreens() {
		AppDriver.login("13800000014", "abc12345");
		AppDriver app = AppDriver.start(MyAccountActivity.class);
		// The first page holds five deals, highest id first.
		assertEquals(Arrays.asList("5107", "5106", "5105", "5104", "5103"), ids(app, "mListView"));
		// One pull loads the next page, and the total becomes seven, so the second page adds two
		// deals.
		app.pull("mPullRefreshView");
		assertEquals(7, ids(app, "mListView").size());
		// The two currency buttons send my_deal with currency 0 or 1; with currency 0 only deal
		// 5107 is left.
		app.tap("btn_2");
		assertEquals("0", AppDriver.lastRequest("my_deal").get("currency"));
		assertEquals(Arrays.asList("5107"), ids(app, "mListView"));
		app.tap("btn_1");
		assertEquals("1", AppDriver.lastRequest("my_deal").get("currency"));
		// btn_top_1 switches to the coin records, which have their own paging and status buttons;
		// bbtn_1 asks for order_status 0.
		app.tap("btn_top_1");
		assertEquals(5, ids(app, "mListView").size());
		app.tap("bbtn_3");
		assertEquals(Arrays.asList("5107"), ids(app, "mListView"));
		app.tap("bbtn_1");
		assertEquals("0", AppDriver.lastRequest("my_quanbi").get("order_status"));
		// Back on the deals tab with all currencies, each of the first four rows must open its own
		// detail screen type, and back() returns to the list before the next tap.
		app.tap("btn_top_0").tap("btn_0");
		Object[][] screens = { { 0, Treasure_JBSH.class }, { 1, Product_Insure_QX.class }, { 2, Truest_QX_Product.class },
				{ 3, Public_JBSH.class } };
		for (Object[] s : screens) {
			app.tap("mListView:" + s[0] + ":all_layout");
			assertEquals(s[1], app.top().getClass());
			app.back();
		}
	}

	@Test
	public void aFundOrderShowsItsStatusAndIsRedeemedOrCancelled() {
		AppDriver.login("13800000014", "abc12345");
		AppDriver app = AppDriver.start(MyAccountActivity.class).tap("mListView:4:all_layout"); // 5103, a fund order
		assertEquals(Public_JBSH.class, app.top().getClass());
		assertTrue(app.texts().toString(), app.texts().contains("示例成长混合"));
		assertEquals("12.23%", app.text("public_shh_zhf")); // (1.2345 / 1.1 - 1) × 100, rounded
		// The same action button sends redeem_apply for this order, but cancel_order for 5104
		// below, so the request it makes depends on the order's state.
		app.tap("treasure_shh_type").answer(true);
		assertEquals("5103", AppDriver.lastRequest("redeem_apply").get("oid"));
		// A fresh start reloads the list from the server, so the new status shows the redeem was
		// stored.
		assertEquals("赎回处理中", AppDriver.start(MyAccountActivity.class).tap("mListView:4:all_layout").text("treasure_type"));
		app.back().tap("mListView:3:all_layout").tap("treasure_shh_type").answer(true); // 5104, still buying
		assertEquals("5104", AppDriver.lastRequest("cancel_order").get("oid"));
	}

	@Test
	public void aMoneyFundOrderRedeemsThroughItsDialogsOrSendsTheUnverifiedToVerification() {
		AppDriver.login("13800000014", "abc12345");
		AppDriver app = AppDriver.start(MyAccountActivity.class);
		app.pull("mPullRefreshView").tap("mListView:5:all_layout"); // 5102, still buying
		app.tap("treasure_shh_type").answer(true);
		assertEquals("5102", AppDriver.lastRequest("cancel_order").get("oid"));
		app.back().tap("mListView:6:all_layout"); // 5101
		assertTrue(app.texts().toString(), app.texts().toString().contains("元"));
		// Redeeming a money fund order takes three submit_buy steps, after which no dialog is left
		// open.
		app.tap("treasure_shh_type").tap("submit_buy").tap("submit_buy").tap("submit_buy");
		assertEquals("5101", AppDriver.lastRequest("redeem").get("oid"));
		assertEquals(null, app.dialog());
		// Position 6 exists only after the second page has been pulled in.
		app = AppDriver.start(MyAccountActivity.class).pull("mPullRefreshView").tap("mListView:6:all_layout");
		assertEquals("赎回处理中", app.text("treasure_type"));

		// A second account whose member is unverified: the same action leads to the verification
		// web page instead of a redeem request.
		AppDriver.login("13800000015", "abc12345");
		app = AppDriver.start(MyAccountActivity.class).tap("mListView:0:all_layout").tap("treasure_shh_type");
		app.answer(true);
		assertEquals(WebHomeActivity.class, app.top().getClass());
		assertEquals("实名认证", app.text("title_bar_center"));
	}

	@Test
	public void bookingsShowTheirFieldsAndAreCancelled() {
		AppDriver.login("13800000014", "abc12345");
		AppDriver app = AppDriver.start(MyAccountActivity.class).tap("mListView:2:all_layout"); // 5105, a trust booking
		assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("示例信托稳盈1号", "预约成功")));
		// Cancelling a trust booking updates its status label on the same screen.
		app.tap("trust_yy_type");
		assertEquals("5105", AppDriver.lastRequest("product_booking_cancel").get("oid"));
		assertEquals("取消预约", app.text("trust_type"));
		app.back().tap("mListView:1:all_layout").tap("product_yy_type"); // 5106, an insurance booking
		assertEquals("5106", AppDriver.lastRequest("product_booking_cancel").get("oid"));
	}

	@Test
	public void theCalendarGroupsByMonthPagesAndReloadsWithoutRepeatsAfterADelete() {
		AppDriver.login("13800000014", "abc12345");
		AppDriver app = AppDriver.start(FortuneCalendarActivity.class);
		List<String> first = ids(app, "fc_listview");
		assertTrue(first.toString(), first.get(0).equals("header"));
		// The date cell joins the day and the weekday with a newline.
		assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2027年01月", "03\n周日")));
		app.pull("mPullRefreshView");
		// Each month header comes before its entries, and the second page brings c4 to c6 under a
		// new header.
		assertEquals(Arrays.asList("header", "c0", "c1", "c2", "c3", "header", "c4", "c5", "c6"), ids(app, "fc_listview"));
		app.pull("mPullRefreshView"); // the end: load-more turns off
		// Position 1 is entry c0, the first row after the header.
		app.hold("fc_listview:1").tapText("删除");
		assertEquals(Arrays.asList("header", "c1", "c2", "c3", "header", "c4", "c5"), ids(app, "fc_listview"));
		app.pull("mPullRefreshView");
		// After the delete the list holds c1 to c5, and the next pull adds only c6, so no entry
		// from the earlier pages appears twice.
		assertEquals(Arrays.asList("header", "c1", "c2", "c3", "header", "c4", "c5", "c6"), ids(app, "fc_listview"));
	}
}
