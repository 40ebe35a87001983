/*
 * Exercises the money fund product list, its seven-day yield chart, buying with money or coins,
 * setting a trade password, and redeeming or cancelling orders. The list test reads product names
 * through the names helper while it pages, searches, filters and uses the income calculator. The
 * chart test compares the chart with the product data fetched straight from the server URL. The
 * purchase tests log in and step through input checks, confirm dialogs and order screens,
 * asserting toasts, texts and recorded requests.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ab.http.AbHttpUtil;
import com.qr.app.AppDriver;
import com.qr.app.bean.ProductBaby;
import com.qr.app.global.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class MoneyFundTest {

	/**
	 * Collects the names of the ProductBaby rows in mListView and skips any other item, such as
	 * the paging footer, so sizes count products only.
	 */
	private static List<String> names(AppDriver app) {
		ListAdapter adapter = ((ListView) app.view("mListView")).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ProductBaby) {
				names.add(((ProductBaby) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	@Test
	public void browseSearchFilterPageAndCalculate() {
		AppDriver app = AppDriver.start(ProductBabyActivity.class);
		assertEquals(Arrays.asList("示例宝", "招财宝", "理财通"), names(app));
		// btn_0 shows five products where the first view showed three. One pull adds a sixth, and
		// the next pull finds no more and leaves the footer at position 6.
		app.tap("btn_0");
		assertEquals(5, names(app).size());
		app.pull("mPullRefreshView");
		assertEquals(6, names(app).size());
		app.pull("mPullRefreshView").tap("mListView:6"); // the "no more data" footer does nothing
		assertEquals(ProductBabyActivity.class, app.top().getClass());
		// A search for 宝 replaces the list with the three matching names.
		app.tap("ser_layout").type("hrs_edit_text", "宝").tap("right_btn_show");
		assertEquals(Arrays.asList("示例宝", "招财宝", "零钱宝"), names(app));
		app.tap("clear_search_text").tap("tab_1").tap("popu_listview:3"); // 七日年化 4%以上
		assertEquals(Arrays.asList("兴旺钱包", "天天利"), names(app));
		// The yield filter and the minimum amount filter combine, leaving one product.
		app.tap("tab_2").tap("popu_listview:3"); // 起投 1000元以上
		assertEquals(Arrays.asList("天天利"), names(app));
		// plt_count on a row opens the income calculator for that product.
		app.tap("mListView:0:plt_count").type("treasure_edt_tzje", "10000").tap("treasure_btn_js");
		assertEquals("1.19", app.text("treasure_yjsy")); // 10000 × 1.1918元 / 10000
		app.type("treasure_edt_tzje", "10,000").tap("treasure_btn_js"); // the phone keypad has a comma
		assertEquals("投资金额格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSevenDayChartShowsEachRateAboveItsOwnDate() throws Exception {
		// Opens the first product's detail, whose chart must mirror the po_yield array the server
		// gives for code 301.
		AppDriver app = AppDriver.start(ProductBabyActivity.class).tap("mListView:0");
		LineChartData data = ((LineChartView) app.view("chart")).getLineChartData();
		// Reads ServerInfo.PO_PRODUCTINFO for the same code with an empty phone to get the
		// expected points.
		String json = new String(AbHttpUtil.readAll(new URL(ServerInfo.PO_PRODUCTINFO + "&code=301&phone=").openStream()), "UTF-8");
		JSONArray points = JSON.parseObject(json).getJSONObject("data").getJSONArray("po_yield");
		Line line = data.getLines().get(0);
		assertEquals(7, line.getValues().size());
		for (int j = 0; j < 7; j++) {
			Map<?, ?> point = (Map<?, ?>) points.get(j);
			// Each rate arrives as a fraction and is drawn as a percent, so 0.0235 is drawn at
			// 2.35. The x label is create_time without its first five characters, which drops a
			// leading four-digit year and its dash.
			assertEquals(Float.parseFloat(point.get("yield_rate").toString()) * 100f, line.getValues().get(j).getY(), 0.001);
			assertEquals(((String) point.get("create_time")).substring(5),
					new String(data.getAxisXBottom().getValues().get(j).getLabelAsChars()));
		}
	}

	@Test
	public void buyingChecksTheInputsAndTheTradePasswordThenMakesAnOrder() {
		AppDriver.login("13800000012", "abc12345");
		// Checks run in order: amount present, trade password present, then a minimum of 100. Only
		// after that does the confirm view show the account number.
		AppDriver app = AppDriver.start(TreasureActivity.class, "code", "301").tap("buy");
		assertEquals(BuyProductActivity.class, app.top().getClass());
		app.tap("submit");
		assertEquals("请输入购买金额", ShadowToast.getTextOfLatestToast());
		app.type("buy_monery", "50").tap("submit");
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		app.type("buy_pass", "000000").tap("submit");
		assertEquals("起购金额不能小于100", ShadowToast.getTextOfLatestToast());
		app.type("buy_monery", "1000").tap("submit");
		assertTrue(app.texts().contains("购买账号：6222020200009998888"));
		// A wrong trade password brings up a dialog offering password recovery, and yes opens
		// Trade_password.
		app.tap("confirm");
		assertTrue(app.texts().toString(), app.texts().contains("是否要找回密码？"));
		app.answer(true);
		assertEquals(Trade_password.class, app.top().getClass());
		app.back().type("buy_pass", "123456").tap("submit").tap("confirm");
		// The order number line is the fourth text from the end on the result view.
		assertTrue(app.texts().toString(), app.texts().get(app.texts().size() - 4).startsWith("订单编号:"));
		app.tap("detail");
		assertEquals(Treasure_Success_xx.class, app.top().getClass());
		assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("购买处理中", "示例宝", "1000.00")));
	}

	@Test
	public void buyingWithCoinsSpendsThemAndIsRefusedBeyondTheBalance() {
		AppDriver.login("13800000012", "abc12345");
		// Coin purchases need no trade password. The 200 purchase succeeds and closes its dialog,
		// and the later 400 is refused with the balance toast.
		AppDriver app = AppDriver.start(TreasureActivity.class, "code", "302").tap("buy_for_quanbi");
		app.type("buy_monery", "200").tap("submit_buy");
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, app.dialog());
		app.tap("buy_for_quanbi").type("buy_monery", "400").tap("submit_buy");
		assertEquals("全币余额不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewTradePasswordIsSetBySmsAndIdThenBuysWithIt() {
		AppDriver.login("13800000013", "abc12345");
		AppDriver app = AppDriver.start(Trade_password.class);
		// The phone is masked down to its first three and last four digits.
		assertEquals("138****0013", app.text("trade_phone"));
		app.tap("trade_Verification");
		// The SMS code is the one AppDriver reports as sent to this phone, and tp_card takes part
		// of the ID number.
		app.type("trade_Verification_code", AppDriver.smsCode("13800000013")).type("tp_card", "051234")
				.type("new_password", "654321").type("new_qd_password", "654321").tap("change_pwd_submit");
		assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
		app = AppDriver.start(TreasureActivity.class, "code", "304").tap("buy");
		app.type("buy_monery", "800").type("buy_pass", "654321").tap("submit").tap("confirm");
		assertTrue(app.texts().toString(), app.texts().toString().contains("订单编号:"));
	}

	@Test
	public void anOrderIsRedeemedThroughItsDialogsAndAProcessingOneCancelled() {
		AppDriver.login("13800000012", "abc12345");
		// Order 5001 is complete, so its action button redeems through three dialog steps. Order
		// 5002 is still being bought, so the same button asks to cancel.
		AppDriver app = AppDriver.start(Treasure_Success_xx.class, "fy_but_number", "5001");
		assertTrue(app.texts().contains("购买成功"));
		app.tap("treasure_shh_type").tap("submit_buy").tap("submit_buy").tap("submit_buy");
		assertEquals("赎回处理中", app.text("treasure_type"));
		assertEquals(null, app.dialog());
		// requests lists every call of an action in order, so the last entry is the one this tap
		// made.
		List<Map<String, String>> redeems = AppDriver.requests("redeem");
		assertEquals("5001", redeems.get(redeems.size() - 1).get("oid"));

		app = AppDriver.start(Treasure_Success_xx.class, "fy_but_number", "5002");
		assertTrue(app.texts().contains("购买处理中"));
		app.tap("treasure_shh_type").answer(true);
		List<Map<String, String>> cancels = AppDriver.requests("cancel_order");
		assertEquals("5002", cancels.get(cancels.size() - 1).get("oid"));
	}
}
