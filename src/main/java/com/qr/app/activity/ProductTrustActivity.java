/*
 * Shows a paged list of trust products fetched from the server in one of three modes, chosen by
 * the radio group: filtered search (btn_0), recommended (btn_1) or the user's collection (btn_2).
 * The fields ServiceUrl, isRecommend and type, plus four filter strings and the search text,
 * decide the parameters that initData posts. A limit of "0" loads the first page and replaces the
 * list; any other limit is the current row count and appends the next page. Tab taps fetch option
 * lists into a popup, and picking an option sets a filter field and reloads. A "login" broadcast
 * pushes collected ids to the adapter, and returning from the detail screen updates or removes the
 * tapped row.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.qr.app.adapter.ProductTrustAdapter;
import com.qr.app.bean.ProductInfo.CollectType;
import com.qr.app.bean.ProductTrust;
import com.qr.app.bean.ProductTrust.Property;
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
 * 信托产品列表
 */
@SuppressLint({ "DefaultLocale", "ResourceAsColor" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductTrustActivity extends MyBaseActivity implements OnFooterLoadListener, OnClickListener, PopuWindowListener, OnEditorActionListener {

    @AbIocView(id = R.id.title_bar_left)
    TextView leftBtn;// 返回
    @AbIocView(id = R.id.right_btn_show)
    Button getSearchBtn;// 搜索
    @AbIocView(id = R.id.clear_search_text)
    ImageView clearSearch;

    @AbIocView(id = R.id.mPullRefreshView)
    AbPullToRefreshView mRefreshView;// 刷新加载的数据
    @AbIocView(id = R.id.mListView)
    ListView mListView;// 列表显示
    @AbIocView(id = R.id.pl_serch)
    LinearLayout serchLayout;// 搜索框
    @AbIocView(id = R.id.ser_layout)
    LinearLayout serchBtn;// 切换搜索显示/隐藏
    @AbIocView(id = R.id.serach_layout_show)
    LinearLayout serDetail;// 搜索框
    @AbIocView(id = R.id.pl_layout5)
    LinearLayout layout;
    @AbIocView(id = R.id.title_bar_linear)
    RelativeLayout headerLayout;// 头部
    // Shown while a tab option popup is open; the popup's dismiss listener hides it again.
    @AbIocView(id = R.id.zhe_zhao)
    View zheZhao;// 遮罩

    // Its three buttons pick the list mode; the ser_layout click swaps it with serDetail, so only
    // one of the two is visible.
    @AbIocView(id = R.id.pl_radoi_group)
    RadioGroup radioGroup;// 标题搜索

    @AbIocView(id = R.id.tab_1)
    LinearLayout tab1;// tab搜索1
    @AbIocView(id = R.id.tab_2)
    LinearLayout tab2;// tab搜索2
    @AbIocView(id = R.id.tab_3)
    LinearLayout tab3;// tab搜索3
    @AbIocView(id = R.id.tab_4)
    LinearLayout tab4;// tab搜索4

    @AbIocView(id = R.id.tab_textview_1)
    TextView tabText1;
    @AbIocView(id = R.id.tab_textview_2)
    TextView tabText2;
    @AbIocView(id = R.id.tab_textview_3)
    TextView tabText3;
    @AbIocView(id = R.id.tab_textview_4)
    TextView tabText4;

    // 搜索界面
    @AbIocView(id = R.id.btn_0)
    RadioButton rBtn0;
    @AbIocView(id = R.id.btn_1)
    RadioButton rBtn1;
    @AbIocView(id = R.id.btn_2)
    RadioButton rBtn2;

    // Its text is sent as the "filter" parameter on every reload, and each edit re-evaluates the
    // clear button through MyTextWatcher.
    @AbIocView(id = R.id.hrs_edit_text)
    EditText sEditText;// 搜索

    @AbIocView(id = R.id.m_product_fk)
    ImageView ideaBtn;// 意见反馈

    // Rebuilt on every successful tab option fetch; item() hides whichever popup was created last.
    private SearchPopuWindow mWindow;

    // When true, initData sends recommend=1 and no filters. It starts true to match the default
    // btn_1 selection.
    private boolean isRecommend = true;
    // Sent only in collection mode; it is emptied again when btn_0 or btn_1 is chosen.
    private String type = "";// 产品类型
    private ProductTrustAdapter mAdapter;

    // Shared with the adapter, so row positions in the ListView are indexes into this list; the
    // footer sits at index dataList.size().
    private List<ProductTrust> dataList;
    // Compared with GET_PRODUCT_COLLECT in initData, the row click handler and onActivityResult to
    // detect collection mode.
    private String ServiceUrl;// 服务地址
    private String yield = "";// 预期年化收益率
    private String xtgs = "";// 信托公司
    private String tzfx = "";// 投资方向
    private String xtfl = "";// 信托分类
    // Static, so its value outlives this instance and can be read from other classes; initData
    // rewrites it on every request.
    public static boolean isCollect = false;// 是否是收藏列表
    // Row index saved on a tap so that onActivityResult knows which entry to update or remove.
    private int clickItem = 0;// 点击的位置

    // Option rows from the latest tab fetch. Index 0 is the inserted "全部" entry, so popup row
    // positions index straight into this list.
    private List<Map> list;
    // Set before getTabList runs, because both the request's "type" parameter and item()'s switch
    // read it.
    private Integer tabNum;// tab搜索的类型

    // End-of-list hint, made visible with padding only when a page comes back empty.
    private TextView footView;// 底部

    private IntentFilter filter = new IntentFilter("login");// 登陆成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Registers this screen in the application's activity list.
	MyBaseApplication.getInstance_2().addActivity(this);
	setAbContentView(R.layout.product_list_5);
	PushAgent.getInstance(this).onAppStart();
	MobclickAgent.onEvent(this, "trust_list");
	// Default endpoint; initView may switch it to the collection URL, which is why the first
	// initData call comes after initView.
	ServiceUrl = ServerInfo.Q_trust_get;
	initView();
	initData("0", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
	dataList = new ArrayList<ProductTrust>();
	mAdapter = new ProductTrustAdapter(this, dataList);
	// The footer is added before setAdapter, since older ListView versions accept footers only
	// before an adapter is set.
	footView = (TextView) mInflater.inflate(R.layout.item_foot_view, null);
	mListView.addFooterView(footView);
	mListView.setAdapter(mAdapter);
	// Paired with the unregisterReceiver call in onDestroy.
	registerReceiver(loginSuccess, filter);
    }

    /**
     * 获取数据
     * 
     * @param lim
     */
    private void initData(final String lim, String filter, String yield, String xtgs, String tzfx, String xtfl) {
	// The blocking progress dialog appears only on a first-page load; footer loads rely on the
	// footer's own progress bar.
	if (lim.equals("0")) {
	    AbDialogUtil.showProgressDialog(this, 0, "加载数据中...");
	}
	AbRequestParams params = new AbRequestParams();
	params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
	params.put("limit", lim);
	params.put("city", spUtil.getCity());
	// The checks run in a fixed order: recommend mode wins, then collection mode sends only type,
	// and otherwise the search text and the four filters are sent.
	if (isRecommend) {// 是否自动推荐
	    params.put("recommend", "1");
	    isCollect = false;
	} else {
	    if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {// 收藏列表
		isCollect = true;
		params.put("type", type);// 类型
	    } else {
		isCollect = false;
		params.put("filter", filter);
		params.put("yield", yield);// 预期年化收益率
		params.put("xtgs", xtgs);// 信托公司
		params.put("tzfx", tzfx);// 投资方向
		params.put("xtfl", xtfl);// 信托分类

	    }
	}

	// The post is asynchronous; the list and footer change only inside these callbacks.
	AbHttpUtil.getInstance(this).post(ServiceUrl, params, new AbStringHttpResponseListener() {

	    @Override
	    public void onSuccess(int statusCode, String content) {
		ResultBase rb = ResultBase.getInstantiation(content);
		if (rb.isSuccess()) {
		    if (rb.isResult()) {
			// Clearing happens only on a first-page reply, so a new search replaces stale rows
			// while paging keeps them.
			if (lim.equals("0")) {
			    dataList.clear();
			}
			// The whole data string is lower-cased before parsing, so keys and string values alike
			// reach ProductTrust in lower case.
			List<ProductTrust> nList = JSONObject.parseArray(rb.getData().toLowerCase(), ProductTrust.class);
			// A non-empty page re-enables load-more and hides the footer with zero padding. An
			// empty or null page disables load-more and shows the hint with 10dp of vertical
			// padding.
			if (nList != null && nList.size() > 0) {
			    dataList.addAll(nList);
			    mRefreshView.setLoadMoreEnable(true);
			    footView.setPadding(0, 0, 0, 0);
			    footView.setVisibility(View.GONE);
			} else {
			    mRefreshView.setLoadMoreEnable(false);

			    footView.setPadding(0, MyViewUtil.dpToPx(getResources(), 10), 0, MyViewUtil.dpToPx(getResources(), 10));
			    footView.setVisibility(View.VISIBLE);
			}
			// A first page invalidates the adapter as a full reset; appended pages only notify of
			// a change.
			if (lim.equals("0")) {
			    mAdapter.notifyDataSetInvalidated();
			} else {
			    mAdapter.notifyDataSetChanged();
			}

		    }
		}
	    }

	    @Override
	    public void onStart() {
	    }

	    @Override
	    public void onFinish() {
		// Runs after success or failure, so the refresh indicators and the dialog are always
		// cleared even when the reply is not a success.
		mRefreshView.onHeaderRefreshFinish();
		mRefreshView.onFooterLoadFinish();

		AbDialogUtil.removeDialog(ProductTrustActivity.this);

	    }

	    @Override
	    public void onFailure(int statusCode, String content, Throwable error) {
		// A failed request only shows a toast; the rows already loaded stay as they are.
		showToast("网络异常,请稍后重试!");
	    }
	});
    }

    private void initView() {

	ideaBtn.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		startActivity(new Intent(ProductTrustActivity.this, YjfkActivity.class));
	    }
	});

	mRefreshView.setOnFooterLoadListener(this);
	// Pull-down refresh is off; only footer loading fetches more rows.
	mRefreshView.setPullRefreshEnable(false);
	// 设置进度条的样式
	mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	// Opening with isCollect=true sets the same state as the btn_2 case. Because the
	// checked-change listener is attached only afterwards, setChecked here does not trigger a
	// load; onCreate's initData does that.
	if (getIntent().getBooleanExtra("isCollect", false)) {
	    rBtn0.setTextColor(Color.rgb(0, 0, 0));
	    rBtn1.setTextColor(Color.rgb(0, 0, 0));
	    rBtn2.setTextColor(Color.rgb(255, 255, 255));
	    isRecommend = false;
	    type = "" + CollectType.TRUST.getValue();
	    serchLayout.setVisibility(View.GONE);
	    ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
	    rBtn2.setTextColor(Color.rgb(255, 255, 255));
	    rBtn2.setChecked(true);
	} else {
	    rBtn1.setTextColor(Color.rgb(255, 255, 255));
	    rBtn1.setChecked(true);
	}
	// Each branch recolors the buttons, sets the mode fields, shows or hides the search layout,
	// picks the URL and reloads from offset "0".
	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    public void onCheckedChanged(RadioGroup g, int checkedId) {
		switch (g.getCheckedRadioButtonId()) {
		    case R.id.btn_0:
			rBtn0.setTextColor(Color.rgb(255, 255, 255));
			rBtn1.setTextColor(Color.rgb(0, 0, 0));
			rBtn2.setTextColor(Color.rgb(0, 0, 0));
			isRecommend = false;
			type = "";
			serchLayout.setVisibility(View.VISIBLE);
			ServiceUrl = ServerInfo.Q_trust_get;
			initData("0", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
			break;
		    case R.id.btn_1:
			rBtn0.setTextColor(Color.rgb(0, 0, 0));
			rBtn1.setTextColor(Color.rgb(255, 255, 255));
			rBtn2.setTextColor(Color.rgb(0, 0, 0));
			isRecommend = true;
			type = "";
			serchLayout.setVisibility(View.GONE);
			ServiceUrl = ServerInfo.Q_trust_get;
			initData("0", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
			break;
		    case R.id.btn_2:
			rBtn0.setTextColor(Color.rgb(0, 0, 0));
			rBtn1.setTextColor(Color.rgb(0, 0, 0));
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			isRecommend = false;
			type = "" + CollectType.TRUST.getValue();
			serchLayout.setVisibility(View.GONE);
			ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
			// With empty user info the list is cleared and the login screen opens instead of
			// requesting; the loginSuccess receiver reacts after a login.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
			    dataList.clear();
			    mAdapter.notifyDataSetChanged();
			    startActivity(new Intent(ProductTrustActivity.this, LoginActivity.class));
			} else {
			    initData("0", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
			}

			break;
		    default:
			break;
		}
	    }
	});

	mListView.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击底部提示时不处理
		if (position >= dataList.size()) {
		    return;
		}
		Intent intent = new Intent(ProductTrustActivity.this, TrustDetailActivity.class);
		ProductTrust pt = dataList.get(position);
		// Rows in the collection are marked as favorites before being handed to the detail screen.
		if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
		    pt.setIs_favorites("1");
		}
		intent.putExtra("productTrust", pt);
		// clickItem is stored so that the returned result can find this row again.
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

	sEditText.addTextChangedListener(new MyTextWatcher());
	sEditText.setOnEditorActionListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only result code 500 is handled. In collection mode an empty or "0" isChangeCollect removes
	// the row, and any other value updates its flag; other modes always copy the flag onto the
	// row.
	if (resultCode == 500) {
	    if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
		if (MyStrUtil.isEmply(data.getStringExtra("isChangeCollect")) || data.getStringExtra("isChangeCollect").equals("0")) {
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

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
	// Uses the current row count as the offset. Example: 40 rows loaded sends limit "40".
	initData(dataList.size() + "", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
    }

    @Override
    public void onClick(final View v) {
	switch (v.getId()) {
	    case R.id.title_bar_left:// 按钮1
		finish();
		break;
	    case R.id.clear_search_text:
		// Setting empty text also fires MyTextWatcher, which updates the clear button before the
		// filters are reset.
		sEditText.setText("");
		// 清除所有搜索条件
		yield = "";
		xtgs = "";
		tzfx = "";
		xtfl = "";

		tabText1.setText(getResources().getString(R.string.trust_1));
		tabText2.setText(getResources().getString(R.string.trust_2));
		tabText3.setText(getResources().getString(R.string.trust_3));
		tabText4.setText(getResources().getString(R.string.trust_4));
		tabText1.setTextColor(Color.BLACK);
		tabText2.setTextColor(Color.BLACK);
		tabText3.setTextColor(Color.BLACK);
		tabText4.setTextColor(Color.BLACK);

		// Reloads with an empty filter string, since the search box was just cleared.
		initData("0", "", yield, xtgs, tzfx, xtfl);
		clearBtnCheck();
		break;
	    case R.id.ser_layout:
		// Search box and radio group toggle against each other, so exactly one is shown after each
		// tap.
		if (serDetail.getVisibility() == View.VISIBLE) {
		    serDetail.setVisibility(View.GONE);// 隐藏搜索框
		    radioGroup.setVisibility(View.VISIBLE);// 显示标题搜索
		} else {
		    radioGroup.setVisibility(View.GONE);// 隐藏标题搜索
		    serDetail.setVisibility(View.VISIBLE);// 显示搜索框
		}
		break;
	    case R.id.right_btn_show:
		AbAppUtil.closeSoftInput(this);
		initData("0", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
		break;
	    case R.id.tab_1:// 预期年化收益
		// Each tab stores its Property value in tabNum and then fetches that property's options.
		tabNum = Property.YIELD.getValue();
		getTabList(v);
		break;
	    case R.id.tab_2:// 信托公司
		tabNum = Property.XTGS.getValue();
		getTabList(v);
		break;
	    case R.id.tab_3:// 投资方向
		tabNum = Property.TZFX.getValue();
		getTabList(v);
		break;
	    case R.id.tab_4:// 信托分类
		tabNum = Property.XTFL.getValue();
		getTabList(v);
		break;
	}

    }

    /**
     * 获取tab搜索数据
     */
    private void getTabList(final View view) {
	AbRequestParams params = new AbRequestParams();
	params.put("phone", MyBaseApplication.getInstance_2().getPhone());// 手机
	params.put("type", tabNum + "");
	AbHttpUtil.getInstance(this).post(ServerInfo.PUBLIC_TURST, params, new AbStringHttpResponseListener() {
	    @Override
	    public void onSuccess(int statusCode, String content) {// 正确
		ResultBase rb = ResultBase.getInstantiation(content);
		if (rb.isSuccess()) {
		    // Each array element becomes a map; item() reads its "title" and "value" keys.
		    list = JSONArray.parseArray(rb.getData() + "", Map.class);
		    Map<String, Object> map = new HashMap<String, Object>();
		    // The prepended "全部" entry has an empty value, and selecting it resets the matching
		    // filter.
		    map.put("title", "全部");
		    map.put("value", "");
		    list.add(0, map);
		    mWindow = new SearchPopuWindow(ProductTrustActivity.this, list);
		    // This activity is the popup's listener, so item() below wires the popup's row clicks.
		    mWindow.setPopuWindowListener(ProductTrustActivity.this);
		    zheZhao.setVisibility(View.VISIBLE);
		    mWindow.showPopupWindow(view, 7);
		    mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    // 弹窗消失时隐藏遮罩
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

    /**
     * 检查搜索框按钮
     */
    private void clearBtnCheck() {
	if ("".equals(yield) && "".equals(xtgs) && "".equals(tzfx) && "".equals(xtfl) && MyStrUtil.isEmply(sEditText.getText())) {
	    clearSearch.setVisibility(View.GONE);
	} else {
	    clearSearch.setVisibility(View.VISIBLE);
	}
    }

    @Override
    public void item(ListView listView) {
	listView.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mWindow.hideWindow();
		String oText;
		// Cases 1 to 4 each handle one tab label and filter field. Position 0 restores the default
		// label in black and clears the field; any other row shows its title in red and stores its
		// value. Example: row 2 on the second tab sets xtgs to list.get(2)'s value.
		switch (tabNum) {
		    case 1:
			oText = getResources().getString(R.string.trust_1);
			if (position == 0) {
			    tabText1.setTextColor(Color.BLACK);
			    tabText1.setText(oText);
			    yield = "";
			} else {
			    tabText1.setText(list.get(position).get("title") + "");
			    tabText1.setTextColor(Color.RED);
			    yield = list.get(position).get("value") + "";
			}
			break;
		    case 2:
			oText = getResources().getString(R.string.trust_2);
			if (position == 0) {
			    tabText2.setTextColor(Color.BLACK);
			    tabText2.setText(oText);
			    xtgs = "";
			} else {
			    tabText2.setText(list.get(position).get("title") + "");
			    tabText2.setTextColor(Color.RED);
			    xtgs = list.get(position).get("value") + "";
			}
			break;
		    case 3:
			oText = getResources().getString(R.string.trust_3);
			if (position == 0) {
			    tabText3.setTextColor(Color.BLACK);
			    tabText3.setText(oText);
			    tzfx = "";
			} else {
			    tabText3.setText(list.get(position).get("title") + "");
			    tabText3.setTextColor(Color.RED);
			    tzfx = list.get(position).get("value") + "";
			}
			break;
		    case 4:
			oText = getResources().getString(R.string.trust_4);
			if (position == 0) {
			    tabText4.setTextColor(Color.BLACK);
			    tabText4.setText(oText);
			    xtfl = "";
			} else {
			    tabText4.setText(list.get(position).get("title") + "");
			    tabText4.setTextColor(Color.RED);
			    xtfl = list.get(position).get("value") + "";
			}
			break;
		}
		// Reloads the first page even when tabNum matched no case, then refreshes the clear
		// button.
		initData("0", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
		clearBtnCheck();
	    }
	});
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	switch (actionId) {
	    case EditorInfo.IME_ACTION_SEARCH:
		AbAppUtil.closeSoftInput(this);
		initData("0", sEditText.getText() + "", yield, xtgs, tzfx, xtfl);
		break;
	}
	return false;
    }

    // 登陆成功，获取数据
    BroadcastReceiver loginSuccess = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    AbRequestParams params = new AbRequestParams();
	    params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
	    params.put("city", spUtil.getCity());
	    params.put("type", CollectType.TRUST.getValue() + "");

	    AbHttpUtil.getInstance(ProductTrustActivity.this).post(ServerInfo.ALL_PRODUCT_COLLECT, params, new AbStringHttpResponseListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
		    ResultBase rb = ResultBase.getInstantiation(content);
		    // Only isResult is checked here, and a null array leaves the adapter unchanged.
		    if (rb.isResult()) {
			JSONArray json = JSONArray.parseArray(rb.getData());
			if (json != null) {
			    List<String> list = new ArrayList<String>();
			    for (int i = 0; i < json.size(); i++) {
				list.add(json.getString(i));
			    }
			    mAdapter.updateData(list);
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
		    // Failure shows the throwable's message as a toast.
		    showToast(error.getMessage());
		}
	    });
	}
    };

    @Override
    protected void onResume() {
	super.onResume();
	// Analytics session calls are paired in onResume and onPause.
	MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }

    /**
     * 搜索监听
     */
    private class MyTextWatcher implements TextWatcher {
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    clearBtnCheck();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Drops the two layout backgrounds and then suggests a garbage collection before the receiver
	// registered in onCreate is removed.
	layout.setBackgroundResource(0);
	headerLayout.setBackgroundResource(0);
	System.gc();
	unregisterReceiver(loginSuccess);
    }
}
