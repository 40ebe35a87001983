/*
 * Shows the user's finance calendar as a paged list grouped under month headers. Each page is
 * fetched by POST with the user's phone and a "limit" offset. onCreate resets the static limit to
 * empty and requests the first page. A footer pull sets limit to the number of data rows already
 * shown and requests again. The response handler clears the list on a first page, parses the JSON
 * array and inserts a header row whenever an entry's month differs from the previous row's month.
 * list, listTag and num are shared by the handler and onFooterLoad.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.qr.app.R;
import com.qr.app.adapter.FortuneCalendarAdapter;
import com.qr.app.bean.FortuneCalendar;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 理财日历
 */
public class FortuneCalendarActivity extends MyBaseActivity implements
		AbPullToRefreshView.OnFooterLoadListener {

	@AbIocView(id = R.id.fc_layout)
	LinearLayout layout;// 背景
	@AbIocView(id = R.id.title_bar_left)
	Button leftBtn;
	@AbIocView(id = R.id.title_bar_center)
	Button middleBtn;
	@AbIocView(id = R.id.title_bar_right)
	Button rightBtn;

	@AbIocView(id = R.id.fc_listview)
	ListView mListView;
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;

	/**
	 * Holds both the data entries and header rows; a header is a bare FortuneCalendar whose only
	 * field set is its tag.
	 */
	private List<FortuneCalendar> list;
	/**
	 * Month labels in the order they were inserted; the last one seeds the grouping of the next
	 * page so a month spanning two pages gets one header.
	 */
	private List<String> listTag;
	private FortuneCalendarAdapter mAdapter;
	/**
	 * Number of header rows in list, so list.size() - num is the count of data entries, including
	 * any whose time failed to parse.
	 */
	private Integer num = 0;
	/**
	 * Static handle to the most recently created screen, set in onCreate.
	 */
	public static FortuneCalendarActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		limit = ""; // a new screen starts from the first page
		instance = this;
		setAbContentView(R.layout.fortune_calendar);
		/** 注册推送消息 **/
		PushAgent.getInstance(this).onAppStart();
		// The dialog is removed in the listener's onFinish.
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		initView();
		initData();
		list = new ArrayList<FortuneCalendar>();
		listTag = new ArrayList<String>();
		mAdapter = new FortuneCalendarAdapter(FortuneCalendarActivity.this,
				list, listTag);
		mListView.setAdapter(mAdapter);

	}
	/**
	 * Empty means "load the first page"; otherwise it holds, as text, how many data entries are
	 * already loaded and is sent as the "limit" parameter.
	 */
	public static String limit = "";
	public void initData() {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		AbHttpUtil util = AbHttpUtil.getInstance(FortuneCalendarActivity.this);
		util.post(ServerInfo.CALENDAR_GET, params,
				new AbStringHttpResponseListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {// 成功的回调
							// An empty limit means a first-page load, so earlier rows are dropped
							// before appending and paging starts again.
							if (MyStrUtil.isEmply(limit)) {
								list.clear();
								listTag.clear();
								num = 0;
								// Re-enables footer loading in case an earlier empty page switched
								// it off.
								mRefreshView.setLoadMoreEnable(true);
							}
							List<FortuneCalendar> mData = JSONArray.parseArray(
									rb.getData(), FortuneCalendar.class);
							// An empty first page only shows a toast; an empty later page also
							// turns footer loading off so no further requests are made.
							if(MyStrUtil.isEmply(limit) && mData.size() <= 0 ){
								showToast("理财日历为空");
							}else if(!MyStrUtil.isEmply(limit) && mData.size() <= 0){
								showToast("没有更多数据了");
								mRefreshView.setLoadMoreEnable(false);
							}
							// 按月份插入分组标签，改变listTag
							String timeTag = listTag.isEmpty() ? "" : listTag.get(listTag.size() - 1);
							// A header is added whenever an entry's month differs from the
							// previous entry's month, across pages.
							for (int i = 0; i < mData.size(); i++) {
								FortuneCalendar fc = mData.get(i);
								// Entries whose buy_time is not in this pattern throw
								// ParseException and are appended without a header and without
								// changing timeTag.
								Format f = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								Date d = null;
								try {
									d = (Date) f.parseObject(fc.getBuy_time());// 格式化String到时间
								} catch (ParseException e) {
									e.printStackTrace();
									list.add(fc);
									continue;
								}
								// Reduces the timestamp to a year-and-month label, which is the
								// grouping key.
								String time = AbDateUtil.getStringByFormat(
										d.getTime(), "yyyy年MM月");
								// Example: a first page of 5 entries spanning two months yields 7
								// rows (2 headers and 5 entries) with num 2. The next footer load
								// then sends limit "5".
								if (!timeTag.equals(time)) {
									timeTag = time;
									listTag.add(time);
									FortuneCalendar ffcc = new FortuneCalendar();
									ffcc.setTag(time);
									list.add(ffcc);
									num ++;
								}
								list.add(fc);
							}
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Stops the footer spinner and closes the loading dialog once the request
						// ends.
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(FortuneCalendarActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}

				});
	}

	private void initView() {
		middleBtn.setText("理财日历");
		// The back click is taken by the left button's parent, which this cast requires to be a
		// FrameLayout.
		FrameLayout layout = (FrameLayout) leftBtn.getParent();
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRefreshView.setOnFooterLoadListener(this);
		// Pull-down refresh is off; more rows come only through footer loads.
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Sends the data-entry count as the offset. With nothing loaded yet the offset is empty
		// and the first page is fetched again.
		limit = (list.size() > num) ? (list.size() - num) + "" : "";
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the background drawable reference when the screen is destroyed.
		layout.setBackgroundResource(0);
		System.gc();
	}
}
