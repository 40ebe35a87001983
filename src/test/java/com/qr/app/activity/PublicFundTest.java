/*
 * Exercises the public fund list, the fund detail with its pie charts and period charts, the NAV
 * profit calculator, and buying, redeeming and cancelling fund orders. The list test reads fund
 * names through the names helper while it pages, searches, filters and sorts. The calculator and
 * redeem tests fetch the expected numbers from the same server endpoints and compare them with the
 * screen or the recorded request. Later steps in each test build on the screen state the earlier
 * taps left.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ab.http.AbHttpUtil;
import com.qr.app.AppDriver;
import com.qr.app.bean.ProductPublic;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublicFundTest {

	/**
	 * Collects the Chinese names of the ProductPublic rows in mListView and skips the paging
	 * footer and any other item type.
	 */
	private static List<String> names(AppDriver app) {
		ListAdapter adapter = ((ListView) app.view("mListView")).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ProductPublic) {
				names.add(((ProductPublic) adapter.getItem(i)).getChiname());
			}
		}
		return names;
	}

	@Test
	public void browseSearchFiltersPagingAndTheFooter() {
		AppDriver app = AppDriver.start(ProductPublicActivity.class);
		assertEquals(Arrays.asList("示例成长混合", "招财稳健债券", "招财价值精选"), names(app));
		app.tap("mListView:0").back(); // the detail works on its own copy of the row
		ProductPublic first = (ProductPublic) ((ListView) app.view("mListView")).getAdapter().getItem(0);
		// After the detail closes, the row still holds its own unit and accumulated NAV.
		assertEquals(Arrays.asList("1.2345", "2.3456"), Arrays.asList(first.getUnitnav(), first.getAccuunitnav()));
		// btn_0 plus a pull shows six funds, and the next pull ends paging and leaves the footer
		// at position 6.
		app.tap("btn_0").pull("mPullRefreshView");
		assertEquals(6, names(app).size());
		app.pull("mPullRefreshView");
		app.tap("mListView:6"); // the "no more data" footer does nothing
		assertEquals(ProductPublicActivity.class, app.top().getClass());
		app.tap("ser_layout").type("hrs_edit_text", "债券").tap("right_btn_show");
		assertEquals(Arrays.asList("招财稳健债券", "兴旺双利债券"), names(app));
		app.tap("clear_search_text").tap("tab_1").tap("popu_listview:1"); // 债券型
		// The type and company filters combine, so bond funds from one company leave a single
		// fund.
		app.tap("tab_4").tapText("兴旺基金");
		assertEquals(Arrays.asList("兴旺双利债券"), names(app));
		app.tap("tab_4").tap("popu_listview:0").tap("tab_1").tap("popu_listview:0").tap("tab_3").tap("popu_listview:2"); // 单位净值
		assertEquals("招财价值精选", names(app).get(0));
	}

	@Test
	public void detailShowsFactsChartsAndLoadsEachPeriodOnce() {
		AppDriver app = AppDriver.start(PublicActivity.class, "code", "401");
		// The detail for code 401 shows its name, both NAVs, industry share and manager, and draws
		// the first two pie charts at once.
		assertTrue(app.texts().containsAll(Arrays.asList("示例成长混合", "1.2345", "2.3456", "制造业", "25.3%", "张基金")));
		assertTrue(((ViewGroup) app.view("pb_Piechart1")).getChildAt(0) instanceof GraphicalView);
		assertTrue(((ViewGroup) app.view("pb_Piechart2")).getChildAt(0) instanceof GraphicalView);
		// Counts the public_qx_data requests made so far, so only loads caused by the period taps
		// are measured.
		int before = AppDriver.requests("public_qx_data").size();
		app.tap("pb_q");
		assertTrue(app.view("pb_Piechart3").isShown() && app.view("pb_Piechart7").isShown());
		assertTrue(((ViewGroup) app.view("pb_Piechart3")).getChildAt(0) instanceof GraphicalView);
		app.tap("pb_m").tap("pb_q").tap("pb_1y").tap("pb_y");
		assertTrue(app.view("pb_Piechart5").isShown() && app.view("pb_Piechart9").isShown());
		app.tap("pb_1y");
		assertTrue(app.view("pb_Piechart4").isShown() && app.view("pb_Piechart8").isShown());
		List<Map<String, String>> loads = AppDriver.requests("public_qx_data");
		// Four periods are visited across the taps, some more than once, yet only three new loads
		// are made. Each period is therefore fetched at most once, and the month view needs none.
		assertEquals(before + 3, loads.size());
		assertEquals(View.GONE, app.view("pb_layout1").getVisibility());
		app.tap("pb_jjqk");
		assertEquals(View.VISIBLE, app.view("pb_layout1").getVisibility());
		// Tapping pb_Introduction changes the remarks' max line count, expanding or collapsing the
		// manager text.
		int lines = ((android.widget.TextView) app.view("pb_fund_manager_remarks")).getMaxLines();
		app.tap("pb_Introduction");
		assertTrue(((android.widget.TextView) app.view("pb_fund_manager_remarks")).getMaxLines() != lines);
	}

	@Test
	public void calculatorChecksTheDatesAndGivesTheNavProfit() throws Exception {
		AppDriver app = AppDriver.start(PublicActivity.class, "code", "402").tap("btn_js");
		// Checks run in order: purchase date missing, then a redemption date before the purchase
		// date. Only valid dates reach the result.
		app.type("public_edt_tzje", "10000").tap("dialog_btn_js");
		assertEquals("购买日期不能为空", ShadowToast.getTextOfLatestToast());
		app.tap("counter_gmrq_img").date("2026-11-10").answer(true);
		app.tap("counter_shhrq_img").date("2026-10-10").answer(true);
		app.tap("dialog_btn_js");
		assertEquals("赎回日期小于购买日期", ShadowToast.getTextOfLatestToast());
		app.tap("counter_shhrq_img").date("2026-12-10").answer(true);
		app.tap("dialog_btn_js");
		// The expected profit uses the NAVs the calculator endpoint returns for the same code and
		// dates. It is amount × redemption NAV / purchase NAV − amount, formatted to two decimals.
		Map<?, ?> nav = JSON.parseObject(new String(AbHttpUtil.readAll(new URL(
				"http://api.fundcalc.example/api_pub.php?app=product&act=public_nav_get&code=402&purchase_date=2026-11-10&atone_date=2026-12-10")
				.openStream()), "UTF-8")).getJSONObject("data");
		double expected = 10000 * Double.parseDouble(nav.get("nav_atone").toString())
				/ Double.parseDouble(nav.get("nav_purchase").toString()) - 10000;
		assertEquals(String.format("%.2f", expected), app.text("txt_yjsy")); // 97.3994 is rounded, not cut to 97.39
	}

	@Test
	public void aFundIsBoughtAndItsOrderRedeemedWithTheFetchedEarnings() throws Exception {
		AppDriver.login("13800000012", "abc12345");
		AppDriver app = AppDriver.start(PublicActivity.class, "code", "405").tap("buy");
		assertEquals("最新净值", app.text("first_text"));
		app.type("buy_monery", "2000").type("buy_pass", "123456").tap("submit").tap("confirm").tap("detail");
		assertEquals(Public_XX_JBSH.class, app.top().getClass());
		assertTrue(app.texts().toString(), app.texts().contains("招财价值精选"));

		// Order 5003 is complete, and its redeem request must carry the accumulated earnings that
		// BODY_SHY returns, not a fixed value.
		app = AppDriver.start(Public_XX_JBSH.class, "GM_fy_but_number", "5003");
		assertEquals("12.23%", app.text("public_shh_zhf")); // (1.2345 / 1.1 - 1) × 100 = 12.2272…, rounded
		app.tap("treasure_shh_type").tap("submit_buy").tap("submit_buy").tap("submit_buy");
		Map<String, String> redeem = AppDriver.lastRequest("redeem");
		assertEquals("5003", redeem.get("oid"));
		assertTrue(redeem.get("accumulated_earnings"), !"12321".equals(redeem.get("accumulated_earnings")));
		Map<?, ?> earnings = JSON.parseObject(new String(AbHttpUtil.readAll(new URL(com.qr.app.global.ServerInfo.BODY_SHY
				+ "&phone=13800000012&oid=5003").openStream()), "UTF-8")).getJSONObject("data");
		// With 4545.45 shares and the NAV up from 1.1 to 1.2345, the earnings are 4545.45 × 0.1245
		// = 565.9085, sent as 565.91.
		assertEquals(earnings.get("accumulated_earnings"), redeem.get("accumulated_earnings"));
		assertEquals(String.format("%.2f", 4545.45 * (1.2345 - 1.1)), redeem.get("accumulated_earnings")); // shares × NAV change
		assertEquals(null, app.dialog());

		// Order 5004 is still being bought, so the same button cancels it after a yes.
		app = AppDriver.start(Public_XX_JBSH.class, "GM_fy_but_number", "5004").tap("treasure_shh_type").answer(true);
		assertEquals("5004", AppDriver.lastRequest("cancel_order").get("oid"));
	}
}
