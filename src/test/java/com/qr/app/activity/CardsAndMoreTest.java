/*
 * Covers the credit card list and detail, the card offers list with its detail, call and map, the
 * More screen's tiles and the radar recommendation. Both lists are read through names(), which
 * handles the two item types the adapters hold. Requests recorded by AppDriver show the ids and
 * location that were sent, and intents meant for other apps are read from systemIntents.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.qr.app.AppDriver;
import com.qr.app.bean.ProductFavorable;
import com.qr.app.bean.ProductFirst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardsAndMoreTest {

	/**
	 * Returns card names for ProductFirst items and activity names for ProductFavorable items, so
	 * one helper serves both the card list and the offers list. Items of other types are skipped.
	 */
	private static List<String> names(AppDriver app) {
		ListAdapter adapter = ((ListView) app.view("mListView")).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ProductFirst) {
				names.add(((ProductFirst) item).getName());
			} else if (item instanceof ProductFavorable) {
				names.add(((ProductFavorable) item).getActivity_name());
			}
		}
		return names;
	}

	@Test
	public void creditCardsBrowseFilterAndOpenTheBanksOffers() {
		AppDriver.login("13800000008", "abc12345");
		AppDriver app = AppDriver.start(ProductFirstActivity.class);
		assertEquals(Arrays.asList("示例银行白金卡", "招财银行金卡", "兴旺银行车主卡"), names(app));
		// The list starts with three cards. The full tab plus one pull gives six.
		app.tap("btn_0").pull("mPullRefreshView");
		assertEquals(6, names(app).size());
		app.tap("ser_layout").type("hrs_edit_text", "招财").tap("right_btn_show");
		assertEquals(Arrays.asList("招财银行金卡", "招财银行航空卡"), names(app));
		app.tap("clear_search_text").tap("tab_1").tap("popu_listview:1").tap("tab_4").tap("popu_listview:3"); // 兴旺银行, 银联+JCB
		assertEquals(Arrays.asList("兴旺银行旅行卡"), names(app));
		// The detail of the one remaining card shows its name, bank and interest-free period.
		// btn_nfzc then switches to the annual fee rules.
		app.tap("mListView:0");
		assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("兴旺银行旅行卡", "兴旺银行", "免息期: 45天")));
		app.tap("btn_nfzc");
		assertTrue(app.texts().contains("刷卡6次免次年年费"));
		app.tap("btn_sc");
		// Starring sends the card's id, 506.
		assertEquals("506", AppDriver.lastRequest("product_collect").get("pid"));
		app.tap("btn_yh");
		// The offers button opens the offers list already filtered by the card's bank.
		assertEquals(ProductFavorableActivity.class, app.top().getClass());
		assertEquals("兴旺银行", app.text("tab_textview_1"));
		assertEquals(Arrays.asList("电影票9.9元", "酒店8折"), names(app));
	}

	@Test
	public void offersNearMeFirstWithDetailCallPosterFollowAndMap() {
		AppDriver.login("13800000008", "abc12345");
		// Clears the first-start flag so that launch goes to the hub, whose icon4 opens the
		// offers.
		com.qr.app.global.SharePreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setFirstStart(false);
		AppDriver app = AppDriver.launch().tap("icon4");
		assertEquals(ProductFavorableActivity.class, app.top().getClass());
		Map<String, String> near = AppDriver.lastRequest("credit_favourable_get");
		// The offers are requested from longitude 116.404 and come back nearest first.
		assertEquals("116.404", near.get("location_x"));
		assertEquals("超市满100减20", names(app).get(0)); // the nearest to 116.404, 39.915
		app.tap("btn_0");
		assertEquals(5, names(app).size());
		app.tap("tab_2").tap("popu_listview:3"); // 美食
		assertEquals(Arrays.asList("周三美食半价", "咖啡买一送一"), names(app));
		app.tap("mListView:0");
		assertEquals(CreditCardDetailActivity.class, app.top().getClass());
		assertTrue(app.texts().contains("每周三刷示例银行信用卡享美食半价"));
		app.tap("btn_1");
		assertTrue(app.texts().contains("活动期间每卡限享一次"));
		// Confirming the call dialog sends a tel: intent for the merchant's number instead of
		// opening a screen.
		app.tap("phonecall").answer(true);
		assertEquals("tel:01066668888", app.systemIntents.get(0).getData().toString());
		app.tap("title_btn_shc");
		assertEquals("101", AppDriver.lastRequest("product_collect").get("pid"));
		app.tap("local_all");
		assertEquals(MapShowActivity.class, app.top().getClass());
		com.baidu.mapapi.map.BaiduMap map = ((MapView) app.view("bmapView")).getMap();
		// The map holds two overlays, and the first marker sits at latitude 39.98. The map is
		// centred on latitude 39.915, the point the offers were sorted from.
		assertEquals(2, map.getOverlays().size());
		assertEquals(39.98, ((MarkerOptions) map.getOverlays().get(0).options).getPosition().latitude, 0.0001);
		assertEquals(39.915, map.getCenter().latitude, 0.0001);
		app.back().tap("btn_ggxq");
		assertEquals(WebHomeActivity.class, app.top().getClass());
	}

	@Test
	public void moreOpensEachListAndTheCarInsurancePage() {
		AppDriver app = AppDriver.start(IndexMoreActivity.class);
		// Pairs each tile id with the screen it must open. Going back returns to More before the
		// next tap.
		Object[][] tiles = { { "main_imageView_P_rbCreditCardGet", ProductFirstActivity.class },
				{ "main_imageView_P_ResultBeanInsuranceGet", ProductInsureActivity.class },
				{ "main_imageView_P_rbTrustGet", ProductTrustActivity.class },
				{ "main_imageView_P_chexian", WebHomeActivity.class } };
		for (Object[] tile : tiles) {
			app.tap((String) tile[0]);
			assertEquals(tile[1], app.top().getClass());
			app.back();
		}
	}

	@Test
	public void theRadarRecommendsAProductAndOpensItsDetail() {
		// Idles five seconds so the radar search can finish and show its result.
		AppDriver app = AppDriver.start(RadarActivity.class).idle(5000);
		assertEquals(View.VISIBLE, app.view("search_after").getVisibility());
		Map<String, String> shown = AppDriver.lastRequest("radar");
		assertTrue(app.text("name").length() > 0);
		app.tap("mr_get");
		// The result may be any of five product kinds. The name view's id is therefore chosen by
		// the detail screen reached, and its text must appear on that screen.
		assertTrue(app.top().getClass().getSimpleName().matches(
				"ProductDeatiltActivity|TreasureActivity|PublicActivity|ProductInsureDetailActivity|TrustDetailActivity"));
		assertTrue(app.texts().contains(app.text(app.top() instanceof ProductDeatiltActivity ? "productname"
				: app.top() instanceof TreasureActivity ? "ts_name" : app.top() instanceof PublicActivity ? "pb_fund_name"
						: app.top() instanceof TrustDetailActivity ? "trustname" : "insurename")));
	}
}
