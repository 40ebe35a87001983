/*
 * Walks through the community: the article list by category, all and mine, an article's replies
 * and scoring, posting and editing with pictures, a member's page and the user centre. rows()
 * reads a list's adapter by id and gives article ids or reply texts, so order and paging are
 * checked on data. Several tests log in through AppDriver.login before starting a screen. The last
 * request of each kind shows the uid, ids and limits the screens sent.
 */
package com.qr.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.ListView;

import com.easemob.chat.activity.ChatActivity;
import com.easemob.chat.activity.ChatMainActivity;
import com.qr.app.AppDriver;
import com.qr.app.bean.Article;
import com.qr.app.bean.Reply;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.widget.album.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/** The article ids, or the reply texts, that a list shows. */
	private static List<String> rows(AppDriver app, String listId) {
		ListAdapter adapter = ((ListView) app.view(listId)).getAdapter();
		List<String> rows = new ArrayList<>();
		// Items that are neither Article nor Reply are skipped, so the result counts data rows
		// only.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Article) {
				rows.add(((Article) item).getId());
			} else if (item instanceof Reply) {
				rows.add(((Reply) item).getContent());
			}
		}
		return rows;
	}

	@Test
	public void theCommunityIsBrowsedByCategoryAllAndMineWithPagingAndAGuestIsSentToLogin() {
		AppDriver app = AppDriver.start(IndexActivity.class).tap("top_icon");
		// The first page holds five articles, highest id first, and one pull adds a sixth.
		assertEquals(Arrays.asList("906", "905", "904", "903", "902"), rows(app, "mListView"));
		app.pull("mPullRefreshView");
		assertEquals(6, rows(app, "mListView").size());
		// The second category shows only article 907.
		app.tap("cl_grid:1");
		assertEquals(Arrays.asList("907"), rows(app, "mListView"));
		// A guest who asks for mine is sent to login. Once logged in, the same tab asks for uid
		// 102, and the first category then lists 906, 904 and 902.
		app.tap("btn_0");
		assertEquals(LoginActivity.class, app.top().getClass());
		app.type("login_phone", "13800000002").type("login_password", "abc12345").tap("login_submit");
		app.tap("btn_0");
		assertEquals("102", AppDriver.lastRequest("my_article_list").get("uid"));
		assertEquals(Arrays.asList("907"), rows(app, "mListView"));
		app.tap("cl_grid:0");
		assertEquals(Arrays.asList("906", "904", "902"), rows(app, "mListView"));
	}

	@Test
	public void anArticleShowsItsHeaderPicturesAndRepliesAndAReplyScoresAndUpdatesTheList() {
		AppDriver.login("13800000001", "abc12345");
		AppDriver app = AppDriver.start(CommunityListActivity.class).tap("mListView:0:all_layout");
		assertEquals(Arrays.asList("王基金", "理财心得6", "2026-12-06 10:25", "6评论"), Arrays.asList(app.text("dlj_name"),
				app.text("dlj_job"), app.text("dlj_time"), app.text("dlj_reply_num")));
		// The header shows author, title, time and reply count, with two pictures in the grid.
		assertEquals(2, ((android.widget.GridView) app.view("gridView")).getAdapter().getCount());
		// Replies come five at a time, newest first, and a pull loads the sixth.
		assertEquals(Arrays.asList("回复6", "回复5", "回复4", "回复3", "回复2"), rows(app, "mListView"));
		app.pull("mAbPullToRefreshView");
		assertEquals(6, rows(app, "mListView").size());
		app.tap("sd_send");
		// Sending an empty reply sends no request.
		assertTrue(AppDriver.requests("reply_save").isEmpty());
		// The score is read just before replying, so the check is one more than that value,
		// whatever the member had.
		int score = Integer.parseInt(MyBaseApplication.getInstance_2().getmUserInfo().score);
		app.type("reply_content", "说得好").tap("sd_send");
		assertEquals("1", AppDriver.lastRequest("member_score_add").get("add"));
		assertEquals(String.valueOf(score + 1), MyBaseApplication.getInstance_2().getmUserInfo().score);
		assertEquals(Arrays.asList("说得好", "7评论"), Arrays.asList(rows(app, "mListView").get(0), app.text("dlj_reply_num")));

		// the score is refused: the reply is still shown
		MyBaseApplication.getInstance_2().getmUserInfo().phone = "13900000000";
		app.type("reply_content", "再顶").tap("sd_send");
		assertEquals(Arrays.asList("再顶", "8评论"), Arrays.asList(rows(app, "mListView").get(0), app.text("dlj_reply_num")));
		// Going back must carry the new reply total, 8, to the article's row in the list.
		app.back();
		assertEquals("8", ((Article) ((ListView) app.view("mListView")).getAdapter().getItem(0)).getComments_total());
	}

	@Test
	public void aPostNeedsTitleAndContentTakesAlbumAndCameraPicturesShowsInItsCategoryAndIsEdited() throws Exception {
		AppDriver.login("13800000003", "abc12345");
		AppDriver app = AppDriver.start(CommunityListActivity.class).tap("right_btn").tap("title_bar_right");
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
		app.type("sa_title", "我的第一篇").tap("title_bar_right");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		app.type("sa_content", "分享经验");
		app.tap("sa_gridview:0").tapText("从相册选择").tap("gridview_list:0").tap("gridview_list:0").tap("gridview_list:1").tap("bt");
		app.tap("sa_gridview:2").tapText("拍照上传");
		// The camera is asked for through an intent, which is recorded instead of being launched.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.systemIntents.get(0).getAction());
		// Pictures load in the background, so this waits up to 50 × 100 ms for Bimp.bmp to hold
		// three of them.
		for (int i = 0; i < 50 && Bimp.bmp.size() < 3; i++) {
			app.idle(100);
		}
		// Three pictures plus one further cell make four.
		assertEquals(4, ((GridView) app.view("sa_gridview")).getAdapter().getCount());
		((Spinner) app.view("planets_spinner")).setSelection(2);
		// Spinner position 2, set just above, is expected to post into category 3. settle lets the
		// selection take effect before submitting.
		app.settle().tap("title_bar_right").idle(500);
		assertEquals(CommunityListActivity.class, app.top().getClass());
		// The new post comes first in the list, with its title and all three pictures.
		Article posted = (Article) ((ListView) app.view("mListView")).getAdapter().getItem(0);
		assertEquals(Arrays.asList("3", "我的第一篇", "3"), Arrays.asList(posted.getCid(), posted.getTitle(),
				String.valueOf(posted.getPic_datas().size())));

		// edit: the shown pictures come back, one is dropped in the preview
		app.tap("mListView:0:all_layout").tap("article_edit");
		for (int i = 0; i < 50 && Bimp.bmp.size() < 3; i++) {
			app.idle(100);
		}
		// Opening the first picture, deleting it and confirming leaves two pictures, which the
		// saved article shows.
		app.tap("sa_gridview:0").tap("photo_bt_del").tap("photo_bt_enter");
		app.type("sa_title", "改过的标题").tap("title_bar_right").idle(500);
		assertEquals(Arrays.asList("改过的标题", "2"), Arrays.asList(app.text("dlj_job"), String.valueOf(
				((GridView) app.view("gridView")).getAdapter().getCount())));
	}

	@Test
	public void aMembersPageShowsCountsAndTabsOffersChatAndFriendToOthersAndDeletesOnesOwn() {
		AppDriver.login("13800000001", "abc12345");
		// Member 101 views member 102's page and sees the nickname, the article and reply counts,
		// and the articles newest first.
		AppDriver app = AppDriver.start(CommunityMineActivity.class, "uid", "102");
		assertEquals(Arrays.asList("王基金", "4", "3"), Arrays.asList(app.text("cm_nickname"), app.text("cm_article_nums"),
				app.text("cm_reply_nums")));
		assertEquals(Arrays.asList("907", "906", "904", "902"), rows(app, "mListView"));
		app.pull("mPullRefreshView").tap("reply_layout").pull("mPullRefreshView"); // the articles' end, then the replies page on
		// Replies are paged three at a time.
		assertEquals("3", AppDriver.lastRequest("reply_list").get("limit"));
		app.tap("chat");
		assertEquals(ChatActivity.class, app.top().getClass());
		// Confirming the friend request shows a toast saying the request was sent.
		app.back().tap("add_friend").answer(true);
		assertEquals("发送请求成功,等待对方验证", ShadowToast.getTextOfLatestToast());

		AppDriver.login("13800000004", "abc12345");
		// On the member's own page, chat is hidden and a long press offers delete.
		app = AppDriver.start(CommunityMineActivity.class, "uid", "104");
		assertEquals(View.GONE, app.view("chat").getVisibility());
		app.hold("mListView:0").tapText("删除");
		assertEquals("908", AppDriver.lastRequest("article_del").get("tid"));
		// Deleting the only article empties the list and sets its count to 0. The one reply,
		// deleted by id 957, does the same for the reply count.
		assertEquals(Arrays.asList("0", 0), Arrays.asList(app.text("cm_article_nums"), rows(app, "mListView").size()));
		app.tap("reply_layout");
		assertEquals(1, ((ListView) app.view("mListView")).getAdapter().getCount());
		app.hold("mListView:0").tapText("删除");
		assertEquals(Arrays.asList("957", "0"), Arrays.asList(AppDriver.lastRequest("reply_del").get("id"),
				app.text("cm_reply_nums")));
	}

	@Test
	public void theUserCentreFromTheHubShowsTheMemberAndEachEntryOpensItsScreen() {
		AppDriver.login("13800000001", "abc12345");
		AppDriver app = AppDriver.start(IndexActivity.class).tap("avatar_top");
		assertEquals(InfoActivity.class, app.top().getClass());
		assertEquals(Arrays.asList("李理财", "500"), Arrays.asList(app.text("title_bar_center"), app.text("quanbi")));
		// Pairs each entry id with the screen it opens. Going back returns to the centre before
		// the next tap.
		Object[][] entries = { { "my_article", CommunityMineActivity.class }, { "my_collect", MyCollectActivity.class },
				{ "my_account", MyAccountActivity.class }, { "my_calendar", FortuneCalendarActivity.class },
				{ "m_info_fk", YjfkActivity.class }, { "add_group", ChatMainActivity.class },
				{ "title_bar_right", Settings.class }, { "avatar", Usinfo.class } };
		for (Object[] e : entries) {
			app.tap((String) e[0]);
			assertEquals(e[1], app.top().getClass());
			app.back();
		}
		// These entries open pages that differ only in their titles.
		for (String[] page : new String[][] { { "my_pinggu", "风险评估" }, { "my_set", "资产配置" }, { "activitys", "平台活动" } }) {
			app.tap(page[0]);
			assertEquals(page[1], app.text("title_bar_center"));
			app.back();
		}
	}
}
