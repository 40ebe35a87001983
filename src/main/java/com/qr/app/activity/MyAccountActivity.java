/*
 * Lists the user's records in a ListView that loads more rows on pull-up. The top radio group
 * switches between two server endpoints, ServerInfo.MY_DEAL and MY_QUANBI, and a second radio
 * group filters each one. Every radio change resets the paging offset limit, shows a progress
 * dialog and calls initData, which posts limit, the user's phone and either currency or
 * order_status to the current URL. Responses fill the shared mList shown by MyAccountAdapter: an
 * empty limit replaces the list, a non-empty one appends to it, and limit then becomes the list
 * size for use as the next offset. mRequestSeq lets only the newest request's response take
 * effect.
 */
package com.qr.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.qr.app.R;
import com.qr.app.adapter.MyAccountAdapter;
import com.qr.app.bean.Deal;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户
 */
public class MyAccountActivity extends MyBaseActivity implements
		AbPullToRefreshView.OnFooterLoadListener,RadioGroup.OnCheckedChangeListener {
	

	@AbIocView(id = R.id.fma_layout)
	LinearLayout layout;

	@AbIocView(id = R.id.cl_left_btn)
	FrameLayout leftLayout;

	@AbIocView(id = R.id.cl_radoi_group)
	RadioGroup tGroup;
	
	@AbIocView(id = R.id.my_jiaoyi_group)
	RadioGroup jGroup;
	
	@AbIocView(id = R.id.my_quanbi_group)
	RadioGroup qGroup;


	@AbIocView(id = R.id.btn_top_0)
	RadioButton btnTop0;

	@AbIocView(id = R.id.btn_top_1)
	RadioButton btnTop1;

	@AbIocView(id = R.id.btn_0)
	RadioButton btn0;

	@AbIocView(id = R.id.btn_1)
	RadioButton btn1;

	@AbIocView(id = R.id.btn_2)
	RadioButton btn2;

	@AbIocView(id = R.id.bbtn_0)
	RadioButton bbtn0;

	@AbIocView(id = R.id.bbtn_1)
	RadioButton bbtn1;

	@AbIocView(id = R.id.bbtn_2)
	RadioButton bbtn2;

	@AbIocView(id = R.id.bbtn_3)
	RadioButton bbtn3;

	@AbIocView(id = R.id.mListView)
	ListView mListView;

	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;

	private MyAccountAdapter mAdapter;
	private List<Deal> mList; // 交易记录
	/**
	 * Raised by each initData call. A response whose captured number no longer matches is dropped,
	 * so a slow answer for an old filter cannot overwrite the newer one.
	 */
	private int mRequestSeq = 0; // 最新请求序号

	/**
	 * Endpoint used by initData. It also decides which filter field is sent: currency for MY_DEAL
	 * and order_status otherwise.
	 */
	private String URL = "";

	/**
	 * Paging offset sent to the server. Empty means the first page, and the success handler uses
	 * that to replace the list instead of appending. After data arrives it holds the row count,
	 * for example 20 after two pages of 10.
	 */
	private String limit = ""; 
	private String currency = ""; 
	private String order_status = ""; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.fy_my_account);
		PushAgent.getInstance(this).onAppStart();
		initView();
		// 加载适配器
		mList = new ArrayList<Deal>();
		// mList is filled in place by initData and never reassigned, and the adapter is notified
		// after each change.
		mAdapter = new MyAccountAdapter(MyAccountActivity.this, mList);

		// Starts in deal mode to match btnTop0, which initView checks.
		mAdapter.setType(Deal.TYPE.DEAL.getValue());
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// These buttons are checked before the listeners are attached below, so no change callback
		// fires here, and initView loads the first page itself at its end.
		btnTop0.setChecked(true);
		btn0.setChecked(true);

		tGroup.setOnCheckedChangeListener(this);
		jGroup.setOnCheckedChangeListener(this);
		qGroup.setOnCheckedChangeListener(this);
		URL = ServerInfo.MY_DEAL;
		// Dialog shown before each load; the request's onFinish removes it.
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 页面统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// 当有数据时--上拉加载更多
		limit = mList.size() + "";
		initData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The three groups share this one listener and the switch reads the group's checked id, so
		// each case is the button now selected in whichever group changed.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.btn_0:
			// Marks the chosen currency button in black and the others in white; currency "" sends
			// an empty filter, and clearing limit makes the result replace the list.
			btn0.setTextColor(Color.parseColor("#000000"));
			btn1.setTextColor(Color.parseColor("#ffffff"));
			btn2.setTextColor(Color.parseColor("#ffffff"));
			currency = "";
			limit = "";
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			// Turns loading more back on, since an earlier empty page may have turned it off.
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;
		case R.id.btn_1:
			btn1.setTextColor(Color.parseColor("#000000"));
			btn0.setTextColor(Color.parseColor("#ffffff"));
			btn2.setTextColor(Color.parseColor("#ffffff"));
			currency = "1";
			limit = "";
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;
		// Shows the deal filter group, hides the other, points URL at MY_DEAL and empties the list
		// before the new first page loads; order_status keeps whatever was chosen before.
		case R.id.btn_top_0:
			jGroup.setVisibility(View.VISIBLE);
			qGroup.setVisibility(View.GONE);
			URL = ServerInfo.MY_DEAL;
			limit = "";
			mAdapter.setType(Deal.TYPE.DEAL.getValue());
			mList.clear();
			mListView.setAdapter(mAdapter);
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;
		// Shows the second filter group, points URL at MY_QUANBI and empties the list; currency
		// keeps its earlier value and is not sent on this endpoint.
		case R.id.btn_top_1:
			qGroup.setVisibility(View.VISIBLE);
			jGroup.setVisibility(View.GONE);
			URL = ServerInfo.MY_QUANBI;
			limit = "";
			mAdapter.setType(Deal.TYPE.QUANBI.getValue());
			mList.clear();
			mListView.setAdapter(mAdapter);
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			mList.clear();
			mAdapter.notifyDataSetChanged();
			initData();
			break;
		case R.id.btn_2:
			btn2.setTextColor(Color.parseColor("#000000"));
			btn1.setTextColor(Color.parseColor("#ffffff"));
			btn0.setTextColor(Color.parseColor("#ffffff"));
			currency = "0";
			limit = "";
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;
		// The four status buttons send order_status "", "0", "1" and "2" in order, each resetting
		// limit to the first page.
		case R.id.bbtn_0:
			bbtn0.setTextColor(Color.parseColor("#000000"));
			bbtn1.setTextColor(Color.parseColor("#ffffff"));
			bbtn2.setTextColor(Color.parseColor("#ffffff"));
			bbtn3.setTextColor(Color.parseColor("#ffffff"));
			order_status = "";
			limit = "";
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;
		case R.id.bbtn_1:
			bbtn1.setTextColor(Color.parseColor("#000000"));
			bbtn0.setTextColor(Color.parseColor("#ffffff"));
			bbtn2.setTextColor(Color.parseColor("#ffffff"));
			bbtn3.setTextColor(Color.parseColor("#ffffff"));
			order_status = "0";
			limit = "";
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;
		case R.id.bbtn_2:
			bbtn2.setTextColor(Color.parseColor("#000000"));
			bbtn1.setTextColor(Color.parseColor("#ffffff"));
			bbtn0.setTextColor(Color.parseColor("#ffffff"));
			bbtn3.setTextColor(Color.parseColor("#ffffff"));
			order_status = "1";
			limit = "";
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;
		case R.id.bbtn_3:
			bbtn3.setTextColor(Color.parseColor("#000000"));
			bbtn1.setTextColor(Color.parseColor("#ffffff"));
			bbtn2.setTextColor(Color.parseColor("#ffffff"));
			bbtn0.setTextColor(Color.parseColor("#ffffff"));
			order_status = "2";
			limit = "";
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			mRefreshView.setLoadMoreEnable(true);
			initData();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// Captured in the listener below so its response can be compared with the newest request
		// number.
		final int seq = ++mRequestSeq;
		AbRequestParams params = new AbRequestParams();
		params.put("limit", limit);
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		// Only one filter is sent per request, chosen by the current endpoint.
		if (URL.equals(ServerInfo.MY_DEAL)) {
			params.put("currency", currency);
		} else {
			params.put("order_status", order_status);
		}
		AbHttpUtil.getInstance(this).post(URL, params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						if (seq != mRequestSeq) {
							return;
						}
						ResultBase rb = ResultBase.getInstantiation(content);
						// Nothing changes unless both the result and success flags hold; otherwise
						// the list stays as it was, and the dialog still closes in onFinish.
						if (rb.isResult()) {
							if (rb.isSuccess()) {
								List<Deal> list = JSONArray.parseArray(
										rb.getData(), Deal.class);
								if (list.size() > 0) {
									// An empty limit marks a first-page load, which replaces the
									// list; otherwise the page is appended.
									if (MyStrUtil.isEmply(limit)) {
										mList.clear();
										mList.addAll(list);
										mAdapter.notifyDataSetInvalidated();
									} else {
										mList.addAll(list);
										mAdapter.notifyDataSetChanged();
									}
									// Sets the next offset to the rows now held, for example 10 +
									// 10 = 20.
									limit = mList.size() + "";
								} else {
									// An empty first page clears the list and reports no data,
									// while an empty later page only turns off further loading.
									if (MyStrUtil.isEmply(limit)) {
										mList.clear();
										mAdapter.notifyDataSetChanged();
										showToast("没有相关数据");
									} else {
										showToast("没有更多数据");
										mRefreshView.setLoadMoreEnable(false);
									}
								}

							}

						}

					}

					// 开始执行前
					@Override
					public void onStart() {
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						// Runs after both success and failure, ending the footer spinner and
						// removing the dialog shown before the request.
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(MyAccountActivity.this);
					}

					// 加载失败
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("加载失败  请稍后重试");
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the background drawable, then calls System.gc so the image memory can be
		// reclaimed.
		layout.setBackgroundResource(0);
		System.gc();
	}

}
