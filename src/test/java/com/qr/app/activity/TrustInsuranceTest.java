package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.qr.app.AppDriver;
import com.qr.app.bean.ProductInsure;
import com.qr.app.bean.ProductTrust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrustInsuranceTest {

	/**
	 * Reads names from the adapter rather than from drawn views, so rows not yet laid out still
	 * count; items that are neither trusts nor insurance are skipped.
	 */
	private static List<String> names(AppDriver app) {
		ListAdapter adapter = ((ListView) app.view("mListView")).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ProductTrust) {
				names.add(((ProductTrust) item).getTrustplanname());
			} else if (item instanceof ProductInsure) {
				names.add(((ProductInsure) item).getInsproductname());
			}
		}
		return names;
	}

	@Test
	public void trustsBrowseSearchFilterPageAndFavour() {
		AppDriver.login("13800000008", "abc12345");
		AppDriver app = AppDriver.start(ProductTrustActivity.class);
		assertEquals(Arrays.asList("示例信托稳盈1号", "招财信托基建2号", "示例信托金融4号"), names(app));
		// After btn_0 and a pull the list holds six rows, three more than the first load showed.
		app.tap("btn_0").pull("mPullRefreshView");
		assertEquals(6, names(app).size());
		app.tap("ser_layout").type("hrs_edit_text", "招财").tap("right_btn_show");
		assertEquals(Arrays.asList("招财信托基建2号", "招财信托地产5号"), names(app));
		// popu_listview:3 taps the fourth row of the filter popup; the trailing note gives that
		// row's label.
		app.tap("clear_search_text").tap("tab_1").tap("popu_listview:3"); // 10%以上
		assertEquals(Arrays.asList("兴旺信托工商3号", "招财信托地产5号"), names(app));
		app.tap("tab_3").tap("popu_listview:3"); // 房地产
		assertEquals(Arrays.asList("招财信托地产5号"), names(app));
		app.tap("mListView:0:plt_collect");
		// lastRequest returns the newest logged request with this act, so these checks see the tap
		// just made.
		assertEquals("705", AppDriver.lastRequest("product_collect").get("pid"));
		assertEquals("7", AppDriver.lastRequest("product_collect").get("type"));
	}

	@Test
	public void trustDetailSectionsCalculatorAndACalendarEntryFiledAsATrust() {
		AppDriver.login("13800000008", "abc12345");
		AppDriver app = AppDriver.start(ProductTrustActivity.class).tap("mListView:0");
		assertEquals(TrustDetailActivity.class, app.top().getClass());
		assertTrue(app.texts().containsAll(Arrays.asList("示例信托稳盈1号", "9.50", "100万起投", "730天")));
		app.tap("btn_fkcs");
		assertTrue(app.texts().contains("土地抵押及第三方担保"));
		app.tap("btn_js").type("edt_tzje", "1000000").tap("dialog_btn_js");
		assertEquals("190000.00", app.text("txt_yjsy")); // 1000000 × 9.5 × 730 / 365 / 100
		// The first back closes the calculator dialog, not the detail screen, because
		// AppDriver.back presses back on a showing dialog first.
		app.back().tap("btn_rl").tap("img_gmrq");
		app.date("2026-12-20");
		// date only sets the picker, so answer(true) taps its positive button to confirm the date.
		app.answer(true).type("edit_shrq", "1000000").tap("dialog_btn_rl");
		assertEquals("7", AppDriver.lastRequest("calendar_add").get("type"));
		assertEquals("701", AppDriver.lastRequest("calendar_add").get("pid"));
	}

	@Test
	public void bookingATrustChecksItsFieldsAndTheMinimum() {
		AppDriver.login("13800000008", "abc12345");
		AppDriver app = AppDriver.start(ProductTrustActivity.class).tap("mListView:0").tap("btn_yy");
		assertEquals(ProductXtYyActivity.class, app.top().getClass());
		// The toasts show the order of the checks: amount first, then phone, then name, and
		// finally the minimum.
		app.type("yy_phone", "").tap("yy_btn");
		assertEquals("请确认预购金额", ShadowToast.getTextOfLatestToast());
		app.type("yy_ygje", "500000").tap("yy_btn");
		assertEquals("请确认联系方式", ShadowToast.getTextOfLatestToast());
		app.type("yy_phone", "13800000008").tap("yy_btn");
		assertEquals("请确认姓名", ShadowToast.getTextOfLatestToast());
		app.type("yy_name", "陈晨").tap("yy_btn");
		// 500000 is below the 1000000 minimum that the detail shows as 100万起投, so this booking is
		// refused.
		assertEquals("预购金额小于认购金额", ShadowToast.getTextOfLatestToast());
		app.type("yy_ygje", "1000000").tap("yy_btn").tap("dialog_btn_yy");
		assertTrue(app.text("qr_phone").endsWith("400-800-8888"));
		assertTrue(app.text("qr_id"), app.text("qr_id").matches(".*\\d{4}"));
		assertEquals("7", AppDriver.lastRequest("product_booking").get("type"));
		// dialog() returns null only when no showing dialog belongs to the top screen, so this
		// proves the confirmation closed.
		app.tapText("确定");
		assertEquals(null, app.dialog());
		app = AppDriver.start(MyAccountActivity.class);
		assertTrue(app.texts().toString(), app.texts().contains("示例信托稳盈1号"));
	}

	@Test
	public void insuranceSearchesFromTheFirstPageFiltersAndBooks() {
		AppDriver.login("13800000008", "abc12345");
		AppDriver app = AppDriver.start(ProductInsureActivity.class).tap("btn_0");
		assertEquals(5, names(app).size());
		app.tap("ser_layout").type("hrs_edit_text", "招财").tap("right_btn_show");
		assertEquals(Arrays.asList("招财少儿成长险", "招财定期寿险"), names(app));
		// A limit of 0 in the search request means the search starts from the first page.
		assertEquals("0", AppDriver.lastRequest("insurance_get").get("limit"));
		app.tap("clear_search_text").tap("tab_2").tapText("兴旺保险");
		assertEquals(Arrays.asList("平安喜乐医疗险", "兴旺金福年金"), names(app));
		app.tap("mListView:1");
		assertTrue(app.texts().containsAll(Arrays.asList("兴旺金福年金", "25-50周岁", "20年", "年缴")));
		app.tap("btn_yy").type("yy_phone", "").tap("yy_btn");
		assertEquals("请确认联系方式", ShadowToast.getTextOfLatestToast());
		app.type("yy_phone", "13800000008").type("yy_name", "陈晨").tap("yy_btn").tap("dialog_btn_yy");
		assertEquals("6", AppDriver.lastRequest("product_booking").get("type"));
		assertEquals("604", AppDriver.lastRequest("product_booking").get("product_id"));
	}

	@Test
	public void detailsOpenedByCodeShowTheFavouriteAndCanBook() {
		AppDriver.login("13800000011", "abc12345");
		AppDriver app = AppDriver.start(TrustDetailActivity.class, "code", "702");
		app.tap("btn_sc");
		// Starting the detail again by code shows whether the favourite was kept; drawables loaded
		// from the same resource share a constant state, so comparing states compares the images.
		app = AppDriver.start(TrustDetailActivity.class, "code", "702");
		assertEquals(app.top().getResources().getDrawable(com.qr.app.R.drawable.db_shc_1).getConstantState(),
				app.view("btn_sc").getBackground().getConstantState());
		app.tap("btn_yy");
		assertTrue(app.texts().contains("招财信托基建2号"));
		// an insurance detail asks by the product's name and gets its company's advisers
		app = AppDriver.start(ProductInsureDetailActivity.class, "qx_insure", "601").tap("btn_lcjl");
		assertEquals("示例安康重疾险", AppDriver.lastRequest("insurance_persons").get("ISSUEBANK"));
		assertTrue(app.texts().toString(), app.texts().contains("黄河"));
	}
}
