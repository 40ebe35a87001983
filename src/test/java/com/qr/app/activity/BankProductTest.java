/*
 * Exercises the bank wealth-product list and its detail screen. It covers the recommended and full
 * lists, paging by pull, keyword search, tab filters, favourites that need a login, the yield
 * calculator, calendar entries and chatting with nearby advisers. The helpers read the list's
 * adapter directly, so the assertions compare product data rather than drawn text. Request maps
 * recorded by AppDriver are checked to see what the screens sent.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.activity.ProductChatActivity;
import com.qr.app.AppDriver;
import com.qr.app.bean.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BankProductTest {

	/**
	 * Collects the Chinese name of each ProductInfo in the adapter and skips items of any other
	 * type, so the counts are of products only.
	 */
	private static List<String> names(AppDriver app) {
		ListAdapter adapter = ((ListView) app.view("mListView")).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ProductInfo) {
				names.add(((ProductInfo) adapter.getItem(i)).getChiname());
			}
		}
		return names;
	}

	/**
	 * Casts without checking, so the position must hold a ProductInfo.
	 */
	private static ProductInfo row(AppDriver app, int position) {
		return (ProductInfo) ((ListView) app.view("mListView")).getAdapter().getItem(position);
	}

	@Test
	public void recommendedAllSearchFiltersAndPaging() {
		AppDriver app = AppDriver.start(ProductListActivity.class);
		assertEquals(Arrays.asList("稳健理财1号", "季季盈2号", "招财年年丰", "示例周周赢"), names(app));

		app.tap("btn_0");
		assertEquals(5, names(app).size());
		// The full list shows five products and one pull loads two more. A second pull adds none,
		// so seven is the end of the data.
		app.pull("mPullRefreshView");
		assertEquals(7, names(app).size());
		app.pull("mPullRefreshView");
		assertEquals(7, names(app).size());
		// After the last page, the list's last child stays visible.
		assertEquals(View.VISIBLE, ((ListView) app.view("mListView")).getChildAt(((ListView) app.view("mListView")).getChildCount() - 1).getVisibility());

		app.tap("ser_layout").type("hrs_edit_text", "招财").tap("right_btn_show");
		assertEquals(Arrays.asList("招财月月宝", "招财年年丰"), names(app));
		app.tap("clear_search_text").tap("tab_4").tapText("兴旺银行");
		assertEquals("兴旺银行", app.text("tab_textview_4"));
		assertEquals(Arrays.asList("兴旺安心3号", "兴旺增利6号"), names(app));
		app.tap("tab_1").tap("popu_listview:3"); // 10万以上
		assertEquals(Arrays.asList("兴旺增利6号"), names(app));
		app.tap("tab_1").tap("popu_listview:0").tap("tab_5"); // 全部
		// Picks the value date in the date dialog and confirms it. The tab shows the date in
		// Chinese form, while the request sends qxr without zero padding (2027-1-10) along with
		// the chosen bank.
		app.date("2027-01-10");
		app.answer(true);
		assertEquals("2027年1月10日", app.text("tab_textview_5"));
		assertEquals(Arrays.asList("兴旺增利6号"), names(app));
		List<Map<String, String>> sent = AppDriver.requests("bankfinance_get");
		assertEquals("2027-1-10", sent.get(sent.size() - 1).get("qxr"));
		assertEquals("兴旺银行", sent.get(sent.size() - 1).get("bank"));
	}

	@Test
	public void starsAddAndRemoveFavouritesForTheMemberAndFollowTheLogin() {
		AppDriver app = AppDriver.start(ProductListActivity.class).tap("btn_0");
		// A guest who taps the star is sent to login first. The list comes back afterwards with
		// the member's saved favourites marked.
		app.tap("mListView:0:plt_collect");
		assertEquals(LoginActivity.class, app.top().getClass());
		app.type("login_phone", "13800000011").type("login_password", "abc12345").tap("login_submit");
		assertEquals(ProductListActivity.class, app.top().getClass());
		assertEquals("1", row(app, 2).getIs_favorites()); // 招财月月宝 was a favourite already

		app.tap("mListView:0:plt_collect");
		assertEquals("1", row(app, 0).getIs_favorites());
		// The favourites tab lists the product saved earlier ahead of the one just starred.
		// Tapping the first row's star there removes that row.
		app.tap("btn_2");
		assertEquals(Arrays.asList("招财月月宝", "稳健理财1号"), names(app));
		app.tap("mListView:0:plt_collect");
		assertEquals(Arrays.asList("稳健理财1号"), names(app));
	}

	@Test
	public void detailShowsTheProductAndHandsItsFavouriteStateBackToTheRow() {
		AppDriver.login("13800000008", "abc12345");
		AppDriver app = AppDriver.start(ProductListActivity.class).tap("mListView:1");
		assertEquals(ProductDeatiltActivity.class, app.top().getClass());
		// The detail shows the second row's name, yield, minimum amount, term and date. An empty
		// extra field shows 无.
		assertTrue(app.texts().containsAll(Arrays.asList("季季盈2号", "4.80%", "10万", "180天", "2027-01-05")));
		assertEquals("无", app.text("txt_qt"));
		assertEquals(WXMenuActivity.class, app.tap("title_bar_gx").top().getClass());
		assertEquals(YjfkActivity.class, app.back().tap("m_product_fk").top().getClass());
		// Starring on the detail and leaving by its own back button must carry the favourite state
		// back to the same list row.
		app.back().tap("btn_sc").tap("product_fh");
		assertEquals(ProductListActivity.class, app.top().getClass());
		assertEquals("1", row(app, 1).getIs_favorites());
	}

	@Test
	public void calculatorsOnTheRowAndTheDetailGiveAmountTimesYieldTimesDaysOver36500() {
		AppDriver app = AppDriver.start(ProductListActivity.class).tap("mListView:0:plt_count");
		app.type("edt_tzje", "10000").tap("dialog_btn_js");
		// Row 0 yields 4.50% over 90 days, so 10000 × 4.50 × 90 / 36500 = 110.958…, shown rounded
		// as 110.96. The detail's calculator must give the same figure.
		assertEquals("110.96", app.text("txt_yjsy"));
		app.back().tap("mListView:0").tap("btn_js").type("edt_tzje", "10000").tap("dialog_btn_js");
		assertEquals("110.96", app.text("txt_yjsy"));
	}

	@Test
	public void aCalendarEntryIsStoredWithItsDatesAndAmount() {
		AppDriver.login("13800000008", "abc12345");
		AppDriver app = AppDriver.start(ProductListActivity.class).tap("mListView:0").tap("btn_rl");
		app.tap("img_gmrq");
		app.date("2026-12-15");
		// Only the purchase date and amount are entered. The test expects a redemption date five
		// days after the purchase and no dialog left open after saving.
		app.answer(true).type("edit_shrq", "50000").tap("dialog_btn_rl");
		assertEquals(null, app.dialog());
		List<Map<String, String>> sent = AppDriver.requests("calendar_add");
		Map<String, String> entry = sent.get(sent.size() - 1);
		// 201 is the first row's product id.
		assertEquals("201", entry.get("pid"));
		assertEquals("2026-12-15", entry.get("purchase_date"));
		assertEquals("2026-12-20", entry.get("atone_date"));
		assertEquals("50000", entry.get("amount"));
	}

	@Test
	public void aRowsAdvisersPopUpOpensTheChatAndItsBackLeavesThePagingToTheList() {
		AppDriver.login("13800000005", "abc12345");
		AppDriver app = AppDriver.start(ProductListActivity.class).tap("mListView:0:plt_person");
		assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("附近的理财经理", "李明")));
		app.tap("mListView:0:pplt_person");
		assertEquals(ProductChatActivity.class, app.top().getClass());
		// The first back closes the chat and the second closes the advisers pop-up.
		app.back().back();
		assertEquals(null, app.popup());
		// A later pull must page products only: no new adviser request is sent, and the product
		// request carries limit 4.
		int persons = AppDriver.requests("bank_persons").size();
		app.pull("mPullRefreshView");
		assertEquals(persons, AppDriver.requests("bank_persons").size());
		assertEquals("4", AppDriver.lastRequest("bankfinance_get").get("limit"));
	}

	@Test
	public void advisersNearestFirstReceiveTheProductCardInChat() {
		AppDriver.login("13800000005", "abc12345");
		AppDriver app = AppDriver.start(ProductListActivity.class).tap("mListView:0").tap("btn_lcjl");
		List<Map<String, String>> asked = AppDriver.requests("bank_persons");
		// Advisers are requested by the product's issuing bank.
		assertEquals("示例银行", asked.get(asked.size() - 1).get("ISSUEBANK"));
		// The last two texts are the advisers, nearest first.
		assertEquals(Arrays.asList("李明", "陈晨"), app.texts().subList(app.texts().size() - 2, app.texts().size()));
		app.tap("mListView:0:pplt_person");
		assertEquals(ProductChatActivity.class, app.top().getClass());
		assertTrue(app.texts().contains("稳健理财1号"));
		assertTrue(app.texts().toString(), app.texts().contains("产品名称:稳健理财1号\n起购金额:  5万\n预期收益:  4.50%\n产品期限:  90天"));
		List<Map<String, String>> cards = AppDriver.requests("send");
		// The product card goes to the chosen adviser, account 101, as a message whose body starts
		// with the product marker.
		assertEquals("101", cards.get(cards.size() - 1).get("to"));
		assertTrue(cards.get(cards.size() - 1).get("body").startsWith("[:product](;)"));
	}
}
