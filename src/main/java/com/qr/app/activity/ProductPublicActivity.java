/*
 * Shows a paged list of public products from a server in three modes picked by a radio group:
 * recommended, search with filters, and the user's collected items. initData builds the POST
 * parameters from shared fields (isRecommend, ServiceUrl, type and the four filter strings). A
 * limit of "0" replaces the list, and a footer load sends the current row count so the next page
 * is appended. The four tabs fetch option lists through getTabList and show them in a
 * SearchPopuWindow, and item() stores the chosen value before reloading. A detail screen reports
 * favorite changes back through onActivityResult using clickItem, and a "login" broadcast
 * refreshes the adapter's collected entries.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.adapter.ProductPublicAdapter;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductPublic;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;
import com.qr.app.widget.SearchPopuWindow;
import com.qr.app.widget.SearchPopuWindow.PopuWindowListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as footer-load listener for paging, click listener for the title bar, search and tab
 * views, popup listener so item() can wire the popup's list, and editor-action listener for the
 * keyboard search key.
 */
@SuppressLint({ "DefaultLocale", "ResourceAsColor" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductPublicActivity extends MyBaseActivity implements OnFooterLoadListener, OnClickListener,
		PopuWindowListener, OnEditorActionListener {
	// When true, footer loads go to the adapter's loadMore instead of paging this list;
	// onBackPressed resets it to false when it closes the adapter's popup.
	public boolean isLoadPersons = false;
	// 数据
	private List<ProductPublic> dataList;
	// listview适配
	private ProductPublicAdapter mAdapter;
	// 返回键
	@AbIocView(id = R.id.title_bar_left)
	TextView leftBtn;
	// 刷新消息
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;

	@AbIocView(id = R.id.pl_layout2)
	LinearLayout layout;

	@AbIocView(id = R.id.title_bar_linear)
	RelativeLayout headerLayout;

	/** 数据列表 */

	@AbIocView(id = R.id.mListView)
	ListView mListView;

	// Footer row shown only after a page comes back empty; it stays in the list, so positions at
	// or beyond dataList.size() belong to it.
	private TextView footView;
	// Endpoint used by initData; comparing it with GET_PRODUCT_COLLECT is how the code tells
	// collected mode from the other two modes.
	private String ServiceUrl;

	// tab标签
	@AbIocView(id = R.id.tab_1)
	LinearLayout tab1;

	@AbIocView(id = R.id.tab_2)
	LinearLayout tab2;
	@AbIocView(id = R.id.tab_3)
	LinearLayout tab3;
	@AbIocView(id = R.id.tab_4)
	LinearLayout tab4;
	// tab标签显示
	@AbIocView(id = R.id.tab_textview_1)
	TextView tabText1;
	@AbIocView(id = R.id.tab_textview_2)
	TextView tabText2;
	@AbIocView(id = R.id.tab_textview_3)
	TextView tabText3;
	@AbIocView(id = R.id.tab_textview_4)
	TextView tabText4;

	// 搜索功能按钮
	@AbIocView(id = R.id.serach_layout_show)
	LinearLayout serDetail;
	// 更改搜索按钮
	@AbIocView(id = R.id.right_btn_show)
	Button getSearchBtn;
	// 更改搜索按钮
	@AbIocView(id = R.id.ser_layout)
	LinearLayout serchBtn;

	// 搜索文字编辑框
	@AbIocView(id = R.id.hrs_edit_text)
	EditText sEditText;
	// 搜索显示隐藏布局
	@AbIocView(id = R.id.pl_serch)
	LinearLayout serchLayout;

	@AbIocView(id = R.id.clear_search_text)
	ImageView clearSearch;

	@AbIocView(id = R.id.zhe_zhao)
	View zheZhao;

	// Option rows of the last tab popup, with a "全部" row inserted at index 0, so popup position 0
	// means clearing that tab's filter.
	private List<Map> list;
	// Index of the row last opened in the detail screen; onActivityResult updates or removes this
	// row, so it must still match dataList when the result arrives.
	private int clickItem = 0;

	// 基金类型
	private String xtlx = "";
	// 投资领域
	private String yyly = "";
	// Value chosen from the third tab, sent as jjpx; empty means no choice.
	private String jjpx = "";
	// 管理公司
	private String glgs = "";

	// tab标签类型
	private Integer tabNum;

	// 弹出框
	private SearchPopuWindow mWindow;

	@AbIocView(id = R.id.pl_radoi_group)
	RadioGroup radioGroup;

	@AbIocView(id = R.id.btn_0)
	RadioButton rBtn0;
	@AbIocView(id = R.id.btn_1)
	RadioButton rBtn1;
	@AbIocView(id = R.id.btn_2)
	RadioButton rBtn2;

	// Starts true to match the default btn_1 selection; while true, initData sends only
	// recommend=1 and ignores the search text and filters.
	private boolean isRecommend = true;
	// Collect type sent only in collected mode; empty in the other modes.
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.product_list_2);
		PushAgent.getInstance(this).onAppStart();
		MobclickAgent.onEvent(this, "public_list");
		// Default endpoint; initView may switch it to the collect endpoint when the intent carries
		// isCollect, which happens before the first load below.
		ServiceUrl = ServerInfo.Q_public_get;
		initView();
		initData("0", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
		dataList = new ArrayList<ProductPublic>();
		mAdapter = new ProductPublicAdapter(this, dataList);
		// The footer is added before setAdapter because older ListView versions reject footers
		// added after an adapter is set.
		footView = (TextView) mInflater.inflate(R.layout.item_foot_view, null);
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		// Listens for the "login" action given by the filter field; the matching unregister is in
		// onDestroy.
		registerReceiver(loginSuccess, filter);
	}

	// 加载数据
	private void initData(final String lim, String filter, String xtlx, String yyly, String jjpx, String glgs) {
		if (lim.equals("0")) {
			AbDialogUtil.showProgressDialog(this, 0, "加载数据中...");
		}
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", lim);
		params.put("city", spUtil.getCity());
		// Three parameter sets: recommended mode sends recommend=1, collect mode sends type, and
		// search mode maps the text and filters to filter, fxjg (glgs), jjlx (xtlx), tzlx (yyly)
		// and jjpx.
		if (isRecommend) {
			params.put("recommend", "1");
		} else {
			if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
				params.put("type", type);
			} else {
				params.put("filter", filter);
				params.put("fxjg", glgs);
				params.put("jjlx", xtlx);
				params.put("tzlx", yyly);
				params.put("jjpx", jjpx);
			}
		}
		AbHttpUtil.getInstance(this).post(ServiceUrl, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);


				if (rb.isSuccess()) {
					if (rb.isResult()) {

						if (lim.equals("0")) {
							dataList.clear();
						}
						// The whole data string is lower-cased before parsing so its keys match
						// ProductPublic's lower-case fields; text values are lower-cased as well.
						List<ProductPublic> nList = JSONObject.parseArray(rb.getData().toLowerCase(),
								ProductPublic.class);
						// A non-empty page re-enables paging and hides the footer; an empty page
						// turns off further footer loads and shows the padded footer as an end
						// marker.
						if (nList != null && nList.size() > 0) {
							dataList.addAll(nList);
							mRefreshView.setLoadMoreEnable(true);
							footView.setPadding(0, 0, 0, 0);
							footView.setVisibility(View.GONE);
						} else {
							mRefreshView.setLoadMoreEnable(false);
							footView.setPadding(0, MyViewUtil.dpToPx(getResources(), 10), 0,
									MyViewUtil.dpToPx(getResources(), 10));
							footView.setVisibility(View.VISIBLE);
						}

						// A fresh load invalidates the adapter, while an appended page only
						// signals a change.
						if (lim.equals("0")) {
							mAdapter.notifyDataSetInvalidated();
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");

			}

			// Stops both refresh indicators and removes the dialog once the request ends, whether
			// it succeeded or failed.
			@Override
			public void onFinish() {
				mRefreshView.onHeaderRefreshFinish();
				mRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(ProductPublicActivity.this);
			}
		});
	}

	// 返回键隐藏弹出框
	@Override
	public void onBackPressed() {
		// While the adapter's popup is open, Back closes it, resets the adapter's moved view and
		// person button, and moves the task to the background instead of finishing.
		if (mAdapter.pWindow != null && mAdapter.pWindow.isShowing()) {
			mAdapter.pWindow.dismiss();
			isLoadPersons = false;
			mAdapter.moveView.setLeft(0);
			mAdapter.person.setBackgroundResource(R.drawable.btn_head);
			moveTaskToBack(false);
		} else {
			super.onBackPressed();
		}
	}

	// 加载控件绑定事件等
	private void initView() {
		ideaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ProductPublicActivity.this, YjfkActivity.class));
			}
		});
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.setPullRefreshEnable(false);

		// 设置滚动条图片
		mRefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// With isCollect in the starting intent the screen opens in collected mode: btn_2 is
		// checked, search is hidden and the collect endpoint is used. These checks happen before
		// the change listener is attached below, so they do not start a second load.
		if (getIntent().getBooleanExtra("isCollect", false)) {
			rBtn0.setTextColor(Color.rgb(0, 0, 0));
			rBtn1.setTextColor(Color.rgb(0, 0, 0));
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			isRecommend = false;
			type = ProductInfo.CollectType.FUND.getValue() + "";
			serchLayout.setVisibility(View.GONE);
			ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			rBtn2.setChecked(true);
		} else {
			rBtn1.setTextColor(Color.rgb(255, 255, 255));
			rBtn1.setChecked(true);
		}
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case recolors the buttons, sets the mode fields and reloads from offset 0;
				// only btn_0, the search mode, shows the search bar.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.btn_0:
					rBtn0.setTextColor(Color.rgb(255, 255, 255));
					rBtn1.setTextColor(Color.rgb(0, 0, 0));
					rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend = false;
					type = "";
					serchLayout.setVisibility(View.VISIBLE);
					ServiceUrl = ServerInfo.Q_public_get;
					initData("0", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
					break;
				case R.id.btn_1:
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
					rBtn1.setTextColor(Color.rgb(255, 255, 255));
					rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend = true;
					type = "";
					serchLayout.setVisibility(View.GONE);
					ServiceUrl = ServerInfo.Q_public_get;
					initData("0", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
					break;
				case R.id.btn_2:
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
					rBtn1.setTextColor(Color.rgb(0, 0, 0));
					rBtn2.setTextColor(Color.rgb(255, 255, 255));
					isRecommend = false;
					type = ProductInfo.CollectType.FUND.getValue() + "";
					serchLayout.setVisibility(View.GONE);
					ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
					// In collected mode with no user info, the list is emptied and the login
					// screen is opened instead of loading.
					if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
						dataList.clear();
						mAdapter.notifyDataSetChanged();
						startActivity(new Intent(ProductPublicActivity.this, LoginActivity.class));
					} else {
						initData("0", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
					}
					break;
				}
			}
		});
		tabText1.setText(R.string.public_1);
		tabText2.setText(R.string.public_2);
		tabText3.setText(R.string.public_3);
		tabText4.setText(R.string.public_4);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= dataList.size()) {
					return; // the "no more data" footer
				}
				Intent intent = new Intent(ProductPublicActivity.this, PublicActivity.class);
				ProductPublic pp = dataList.get(position);
				// Rows from the collected list are marked as favorites before they are passed to
				// the detail screen.
				if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
					pp.setIs_favorites("1");
				}

				intent.putExtra("publicInfo", pp);
				startActivityForResult(intent, 0);
				clickItem = position;
			}
		});

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		getSearchBtn.setOnClickListener(this);
		serchBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		clearSearch.setOnClickListener(this);
		// 监听搜索框中文字，方便搜索
		sEditText.addTextChangedListener(new MyTextWatcher());
		sEditText.setOnEditorActionListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 500 is handled. In collected mode, an empty or "0" isChangeCollect
		// removes the row at clickItem. In every other case the returned flag is copied onto that
		// row.
		if (resultCode == 500) {
			if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
				if (MyStrUtil.isEmply(data.getStringExtra("isChangeCollect"))
						|| data.getStringExtra("isChangeCollect").equals("0")) {
					dataList.remove(clickItem);
				} else {
					dataList.get(clickItem).setIs_favorites(data.getStringExtra("isChangeCollect"));
				}
			} else {
				dataList.get(clickItem).setIs_favorites(data.getStringExtra("isChangeCollect"));
			}
			mAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (isLoadPersons) {
			mAdapter.loadMore();
		} else {
			// The offset is the current row count, so the next page starts after the last loaded
			// row.
			initData(dataList.size() + "", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		// Clearing resets the text, all four filters and the tab labels, reloads from offset 0,
		// and then lets clearBtnCheck hide the clear icon.
		case R.id.clear_search_text:
			sEditText.setText("");
			xtlx = "";
			yyly = "";
			jjpx = "";
			glgs = "";
			tabText1.setText(getResources().getString(R.string.public_1));
			tabText2.setText(getResources().getString(R.string.public_2));
			tabText3.setText(getResources().getString(R.string.public_3));
			tabText4.setText(getResources().getString(R.string.public_4));
			tabText1.setTextColor(Color.BLACK);
			tabText2.setTextColor(Color.BLACK);
			tabText3.setTextColor(Color.BLACK);
			tabText4.setTextColor(Color.BLACK);
			initData("0", "", xtlx, yyly, jjpx, glgs);
			clearBtnCheck();
			break;
		case R.id.ser_layout:
			// Swaps the search bar and the radio group, so they share the same spot.
			if (serDetail.getVisibility() == View.VISIBLE) {
				serDetail.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
			} else {
				radioGroup.setVisibility(View.GONE);
				serDetail.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.right_btn_show:
			AbAppUtil.closeSoftInput(this);
			initData("0", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
			break;
		// Each tab stores its property code in tabNum before fetching options; item() later reads
		// tabNum to decide which filter to set.
		case R.id.tab_1:
			tabNum = ProductPublic.Property.XTLX.getValue();
			getTabList(v);
			break;
		case R.id.tab_2:
			tabNum = ProductPublic.Property.YYLY.getValue();
			getTabList(v);
			break;
		case R.id.tab_3:
			tabNum = ProductPublic.Property.JJPX.getValue();
			getTabList(v);
			break;
		case R.id.tab_4:
			tabNum = ProductPublic.Property.GLGS.getValue();
			getTabList(v);
			break;
		}
	}

	// Posts tabNum as type to PUBLIC_PROPERTY and parses the data into maps with title and value.
	// It prepends a "全部" row with an empty value and shows the popup anchored at the tapped tab.
	// Failures are silent and show nothing.
	private void getTabList(final View view) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getPhone());
		params.put("type", tabNum + "");
		AbHttpUtil.getInstance(this).post(ServerInfo.PUBLIC_PROPERTY, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);

				if (rb.isSuccess()) {
					list = JSONArray.parseArray("" + rb.getData(),
							Map.class);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", "全部");
					map.put("value", "");
					list.add(0, map);
					mWindow = new SearchPopuWindow(ProductPublicActivity.this, list);
					mWindow.setPopuWindowListener(ProductPublicActivity.this);
					// The zheZhao overlay stays visible until the popup's dismiss listener hides
					// it again.
					zheZhao.setVisibility(View.VISIBLE);
					mWindow.showPopupWindow(view, 7);
					mWindow.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							zheZhao.setVisibility(View.GONE);
						}
					});
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}

	private void clearBtnCheck() {
		// The clear icon is shown when any filter or the search text is non-empty, and hidden only
		// when all five are empty.
		if ("".equals(xtlx) && "".equals(yyly) && "".equals(jjpx) && "".equals(glgs) && MyStrUtil.isEmply(sEditText.getText())) {
			clearSearch.setVisibility(View.GONE);
		} else {
			clearSearch.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void item(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mWindow.hideWindow();
				String oText;
				// tabNum holds the value set in onClick. Cases 1, 2, 4 and 5 update tab texts 1,
				// 2, 4 and 3 respectively. Any other value skips the label update but still
				// reloads.
				switch (tabNum) {
				case 1:
					oText = getResources().getString(R.string.public_1);
					if (position == 0) {
						tabText1.setTextColor(Color.BLACK);
						tabText1.setText(oText);
						xtlx = "";
					} else {
						tabText1.setText(list.get(position).get("title") + "");
						tabText1.setTextColor(Color.RED);
						xtlx = list.get(position).get("value") + "";
					}
					break;
				case 2:
					oText = getResources().getString(R.string.public_2);
					if (position == 0) {
						tabText2.setTextColor(Color.BLACK);
						tabText2.setText(oText);
						yyly = "";
					} else {
						tabText2.setText(list.get(position).get("title") + "");
						tabText2.setTextColor(Color.RED);
						yyly = list.get(position).get("value") + "";
					}
					break;
				case 4:
					oText = getResources().getString(R.string.public_4);
					if (position == 0) {
						tabText4.setTextColor(Color.BLACK);
						tabText4.setText(oText);
						glgs = "";
					} else {
						tabText4.setText(list.get(position).get("title") + "");
						tabText4.setTextColor(Color.RED);
						glgs = list.get(position).get("value") + "";
					}
					break;
				case 5:
					oText = getResources().getString(R.string.public_3);
					if (position == 0) {
						tabText3.setTextColor(Color.BLACK);
						tabText3.setText(oText);
						jjpx = "";
					} else {
						tabText3.setText(list.get(position).get("title") + "");
						tabText3.setTextColor(Color.RED);
						jjpx = list.get(position).get("value") + "";
					}
					break;
				}
				// Reloads from offset 0 with the updated filters whichever branch ran.
				initData("0", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
				clearBtnCheck();
			}
		});

	}

	// 自定义文本监听器
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		// arg0 搜索文字的数组
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Only updates the clear icon on each change; typing alone does not start a search.
			clearBtnCheck();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH: // 按下搜索
			AbAppUtil.closeSoftInput(this);
			initData("0", sEditText.getText() + "", xtlx, yyly, jjpx, glgs);
			break;

		}
		// Returning false lets the default editor handling run as well.
		return false;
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
		layout.setBackgroundResource(0);
		headerLayout.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);
	}

	// On a "login" broadcast, fetches the user's collected entries of the FUND type from
	// ALL_PRODUCT_COLLECT and passes them to the adapter as strings; the list itself is not
	// reloaded.
	BroadcastReceiver loginSuccess = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			AbRequestParams params = new AbRequestParams();
			params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
			params.put("city", spUtil.getCity());
			params.put("type", ProductInfo.CollectType.FUND.getValue() + "");
			AbHttpUtil.getInstance(ProductPublicActivity.this).post(ServerInfo.ALL_PRODUCT_COLLECT, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							ResultBase rb = ResultBase.getInstantiation(content);
							if (rb.isResult()) {
								JSONArray json = JSONArray.parseArray(rb.getData());
								if (json != null) {
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < json.size(); i++) {
										// Each array element is read as a string, whatever its
										// JSON type.
										list.add(json.getString(i));
									}
									mAdapter.updateData(list);
									return;
								}

							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							showToast(error.getMessage());
						}
					});
		}
	};
	// Matches only the "login" action; as a field initializer it is ready before onCreate
	// registers the receiver.
	private IntentFilter filter = new IntentFilter("login");
}
