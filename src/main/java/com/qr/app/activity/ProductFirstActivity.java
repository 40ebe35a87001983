/*
 * Shows a paged list of credit card products fetched by POST, in one of three modes chosen by the
 * radio group: filtered search, recommended, or the user's collection. The mode is held in
 * ServiceUrl, isRecommend and type, and initData reads them to choose which request parameters to
 * send. The five filter strings are set from popup lists loaded by getTabList and handled in item,
 * and the search box text is read again on each reload. A limit of "0" starts over and replaces
 * the list, while footer loads pass the current row count as the offset and append. Opening a
 * product records clickItem so onActivityResult can update or remove that row, and a "login"
 * broadcast fetches collected entries into the adapter.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.adapter.ProductFirstAdapter;
import com.qr.app.bean.ProductFirst;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;
import com.qr.app.widget.SearchPopuWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信用卡产品
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint({"DefaultLocale", "ResourceAsColor"})
public class ProductFirstActivity extends MyBaseActivity implements
        AbPullToRefreshView.OnFooterLoadListener, OnClickListener,
        SearchPopuWindow.PopuWindowListener, OnEditorActionListener {

    @AbIocView(id = R.id.mListView)
    ListView mListView;
    @AbIocView(id = R.id.title_bar_linear)
    RelativeLayout headerLayout;
    @AbIocView(id = R.id.pl_layout4)
    LinearLayout layout;

    @AbIocView(id = R.id.pl_radoi_group)
    RadioGroup radioGroup;
    @AbIocView(id = R.id.plt_collect)
    ImageView plt_collect;
    @AbIocView(id = R.id.btn_0)
    RadioButton rBtn0;
    @AbIocView(id = R.id.btn_1)
    RadioButton rBtn1;
    @AbIocView(id = R.id.btn_2)
    RadioButton rBtn2;

    // Which filter category the open popup belongs to; onClick sets it before getTabList, and item
    // reads it to decide which of the five filter fields a pick writes.
    private Integer tabNum;

    @AbIocView(id = R.id.pl_serch)
    LinearLayout serchLayout; // 刷选按钮
    @AbIocView(id = R.id.ser_layout)
    LinearLayout serchBtn;    // 刷选事件
    @AbIocView(id = R.id.tab_1)
    LinearLayout tab1;
    @AbIocView(id = R.id.tab_2)
    LinearLayout tab2;
    @AbIocView(id = R.id.tab_3)
    LinearLayout tab3;
    @AbIocView(id = R.id.tab_4)
    LinearLayout tab4;
    @AbIocView(id = R.id.tab_5)
    LinearLayout tab5;

    @AbIocView(id = R.id.tab_textview_1)
    TextView tabText1;
    @AbIocView(id = R.id.tab_textview_2)
    TextView tabText2;
    @AbIocView(id = R.id.tab_textview_3)
    TextView tabText3;
    @AbIocView(id = R.id.tab_textview_4)
    TextView tabText4;
    @AbIocView(id = R.id.tab_textview_5)
    TextView tabText5;

    @AbIocView(id = R.id.serach_layout_show)
    LinearLayout serDetail;
    @AbIocView(id = R.id.m_product_fk)
    ImageView ideaBtn; // 意见反馈
    @AbIocView(id = R.id.clear_search_text)
    ImageView clearSearch; // 清除按钮
    @AbIocView(id = R.id.hrs_edit_text)
    EditText sEditText; // 搜索文本

    @AbIocView(id = R.id.mPullRefreshView)
    AbPullToRefreshView mRefreshView;

    @AbIocView(id = R.id.title_bar_left)
    TextView leftBtn;
    @AbIocView(id = R.id.right_btn_show)
    Button getSearchBtn;

    private ProductFirstAdapter mAdapter;
    // When true, footer loading goes to mAdapter.loadMore instead of the next server page;
    // onBackPressed sets it back to false when it closes the adapter's popup.
    public boolean isLoadPersons = false; // 判断是否点击自定义

    private TextView footView;

    // Backing list shared with mAdapter; initData appends to it or replaces its contents,
    // onActivityResult edits the row at clickItem, and the item click guard compares positions
    // against its size.
    private List<ProductFirst> dataList;
    // Also serves as the mode marker: code compares it with ServerInfo.GET_PRODUCT_COLLECT to tell
    // the collection view from the other two.
    private String ServiceUrl; // 服务器路径
    // Checked first in initData, so while true only the recommend flag is sent and the search text
    // and filters are ignored.
    private boolean isRecommend = true; // 是否为推荐
    // Sent only with collection requests; empty in the other two modes.
    private String type = "";
    private String is_favorites;

    // Each filter holds the value of the picked popup entry, or an empty string for none; all five
    // empty plus an empty search box is the only state that hides the clear icon.
    private String bank = "";   // 银行
    private String cardlevel = ""; // 卡等级
    private String cardmod = "";  // 卡分类
    private String cardorg = "";
    private String cardcurrency = ""; // 币种

    // Position of the last opened product, so the result from the detail screen is applied to the
    // same row.
    private int clickItem = 0; // 点击条目

    // Overlay shown while a filter popup is open and hidden again by the popup's dismiss listener.
    @AbIocView(id = R.id.zhe_zhao)
    View zheZhao;
    private SearchPopuWindow mWindow;

    // Entries of the open filter popup, with the added "全部" entry at index 0, so a popup position
    // maps directly to an index here.
    private List<Map> list; // 分类列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBaseApplication.getInstance_2().addActivity(this);
        setAbContentView(R.layout.product_list_4);
        PushAgent.getInstance(this).onAppStart();
        MobclickAgent.onEvent(this, "credit_card_list");

        // 刷新界面
        ServiceUrl = ServerInfo.Q_credit_card_get;
        // initView runs after ServiceUrl gets its default, because when the intent carries
        // isCollect it switches ServiceUrl, type and isRecommend to the collection mode; the first
        // load below then uses whichever mode it left.
        initView();
        // Offset "0" requests the first page and shows the progress dialog.
        initData("0", sEditText.getText() + "", bank, cardlevel, cardmod, cardorg, cardcurrency); // 第一次加载
        dataList = new ArrayList<ProductFirst>();
        mAdapter = new ProductFirstAdapter(this, dataList); // 刷新数据
        // Footer row under the list; initData shows it with padding when a page comes back empty
        // and hides it otherwise.
        footView = (TextView) mInflater.inflate(R.layout.item_foot_view, null);
        mListView.addFooterView(footView);
        mListView.setAdapter(mAdapter);

        // Paired with unregisterReceiver in onDestroy; the filter field is built by its
        // initializer, so it already exists when onCreate runs.
        registerReceiver(loginSuccess, filter);
    }

    //注册广播
    private IntentFilter filter = new IntentFilter("login");
    // On a "login" broadcast, posts the user's phone, city and the collection type, and hands the
    // returned entries to the adapter as strings; dataList itself is not reloaded here.
    BroadcastReceiver loginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AbRequestParams params = new AbRequestParams();
            params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
            params.put("city", spUtil.getCity());
            params.put("type", ProductInfo.CollectType.OPTIMIZATION.getValue() + "");
            AbHttpUtil.getInstance(ProductFirstActivity.this).post(
                    ServerInfo.ALL_PRODUCT_COLLECT, params,
                    new AbStringHttpResponseListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            ResultBase rb = ResultBase
                                    .getInstantiation(content);
                            if (rb.isResult()) {
                                // Each array element is read with getString, so the adapter gets a
                                // flat List<String>; a null parse result skips the update.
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
                        public void onFailure(int statusCode, String content,
                                              Throwable error) {
                            showToast(error.getMessage());
                        }
                    });

        }
    };

    // When the adapter's popup is open, Back closes it, resets the custom-load flag, moves
    // moveView back to left 0, restores the person button's drawable and then calls
    // moveTaskToBack(false) instead of the normal Back handling; otherwise Back behaves as usual.
    @Override
    public void onBackPressed() {
        if (mAdapter.pWindow != null
                && mAdapter.pWindow.isShowing()) {
            mAdapter.pWindow.dismiss();
            isLoadPersons = false;
            mAdapter.moveView.setLeft(0);
            mAdapter.person.setBackgroundResource(R.drawable.btn_head);
            moveTaskToBack(false);
        } else {
            super.onBackPressed();

        }
    }

    // Wires every listener and sets the starting mode; it must run before the first initData,
    // because that call reads the ServiceUrl, isRecommend and type chosen here.
    private void initView() {
        ideaBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 意见反馈
                startActivity((new Intent(ProductFirstActivity.this,
                        YjfkActivity.class)));
            }
        });

        mRefreshView.setOnFooterLoadListener(this);// 设置加载监听
        mRefreshView.setPullRefreshEnable(false);// 设置头部刷新不可用
        // 设置进度条的样式
        mRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));

        // 判断是否是收藏的进入
        if (getIntent().getBooleanExtra("isCollect", false)) {
            // Opened from favourites: sets the same state as the btn_2 case below. Checking rBtn2
            // here happens before the checked-change listener is attached, so it fires no request;
            // the first initData in onCreate does the load.
            rBtn0.setTextColor(Color.rgb(0, 0, 0));
            rBtn1.setTextColor(Color.rgb(0, 0, 0));
            rBtn2.setTextColor(Color.rgb(255, 255, 255));
            isRecommend = false;
            type = ProductInfo.CollectType.OPTIMIZATION.getValue() + "";
            serchLayout.setVisibility(View.GONE);
            ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
            rBtn2.setTextColor(Color.rgb(255, 255, 255));
            rBtn2.setChecked(true);
        } else {
            // Default mode is recommended, matching the initial isRecommend of true; it is checked
            // before the listener exists, so no extra request fires.
            rBtn1.setTextColor(Color.rgb(255, 255, 255));
            rBtn1.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case recolours the three buttons, sets the mode fields and endpoint, then
                // reloads from offset 0. btn_0 is the only mode that shows the search bar and
                // sends the search text; btn_1 and btn_2 pass an empty filter, which initData does
                // not send in those modes anyway.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.btn_0:
                        rBtn0.setTextColor(Color.rgb(255, 255, 255));
                        rBtn1.setTextColor(Color.rgb(0, 0, 0));
                        rBtn2.setTextColor(Color.rgb(0, 0, 0));
                        isRecommend = false;
                        type = "";
                        serchLayout.setVisibility(View.VISIBLE);
                        ServiceUrl = ServerInfo.Q_credit_card_get;
                        initData("0", sEditText.getText() + "", bank, cardlevel, cardmod, cardorg, cardcurrency);
                        break;
                    case R.id.btn_1:
                        rBtn0.setTextColor(Color.rgb(0, 0, 0));
                        rBtn1.setTextColor(Color.rgb(255, 255, 255));
                        rBtn2.setTextColor(Color.rgb(0, 0, 0));
                        isRecommend = true;
                        type = "";
                        serchLayout.setVisibility(View.GONE);
                        ServiceUrl = ServerInfo.Q_credit_card_get;
                        initData("0", "", bank, cardlevel, cardmod, cardorg, cardcurrency);
                        break;
                    case R.id.btn_2:
                        rBtn0.setTextColor(Color.rgb(0, 0, 0));
                        rBtn1.setTextColor(Color.rgb(0, 0, 0));
                        rBtn2.setTextColor(Color.rgb(255, 255, 255));
                        isRecommend = false;
                        type = ProductInfo.CollectType.OPTIMIZATION.getValue() + "";
                        serchLayout.setVisibility(View.GONE);
                        ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;

                        // With no user info the collection is not requested: the list is emptied
                        // on screen and the login screen is opened instead.
                        if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
                            dataList.clear();
                            mAdapter.notifyDataSetChanged();
                            startActivity(new Intent(ProductFirstActivity.this, LoginActivity.class));
                        } else {
                            initData("0", "", bank, cardlevel, cardmod, cardorg, cardcurrency);
                        }

                        break;

                    default:
                        break;
                }
            }
        });

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= dataList.size()) {
                    return; // the "no more data" footer
                }
                Intent intent = new Intent(ProductFirstActivity.this,
                        ProductFirstDetailActivity.class);
                ProductFirst pf = dataList.get(position);
                // Every item in the collection view is a favourite, so the flag is forced to "1"
                // before the product is handed to the detail screen.
                if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
                    pf.setIs_favorites("1");
                }
                intent.putExtra("productFirst", pf);
                intent.putExtra("is_favorites", is_favorites);
                // Request code 0 is not checked in onActivityResult; only result code 500 matters
                // there.
                startActivityForResult(intent, 0);

                clickItem = position;
            }
        });

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);

        getSearchBtn.setOnClickListener(this);
        serchBtn.setOnClickListener(this);

        leftBtn.setOnClickListener(this);
        clearSearch.setOnClickListener(this);
        sEditText.addTextChangedListener(new MyTextWatcher());
        sEditText.setOnEditorActionListener(this);
    }

    // Posts one page request to ServiceUrl. lim is the offset: "0" shows a progress dialog, clears
    // dataList on success and invalidates the adapter, while any other value, e.g. "20" when 20
    // rows are loaded, appends. The parameters depend on the mode: the recommend flag first, else
    // the collection type, else the search text and five filters.
    private void initData(final String lim, String filter, String bank, String cardlevel, String cardmod, String cardorg, String cardcurrency) {
        if (lim.equals("0")) {
            AbDialogUtil
                    .showProgressDialog(ProductFirstActivity.this, 0, "加载数据中...");
        }
        AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
        params.put("limit", lim);
        params.put("city", spUtil.getCity());
        if (isRecommend)
            params.put("recommend", "1");// 获取推荐数据
        else if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
            params.put("type", type);
        } else {
            params.put("filter", filter);
            params.put("bank", bank);
            params.put("cardlevel", cardlevel);
            params.put("cardmod", cardmod);
            params.put("cardorg", cardorg);
            params.put("cardcurrency", cardcurrency);
        }
        AbHttpUtil.getInstance(ProductFirstActivity.this).post(ServiceUrl,
                params, new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure alike, ending both refresh indicators and
                        // removing the dialog, which is only shown for offset "0".
                        mRefreshView.onHeaderRefreshFinish();
                        mRefreshView.onFooterLoadFinish();
                        AbDialogUtil
                                .removeDialog(ProductFirstActivity.this);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ResultBase rb = ResultBase
                                .getInstantiation(content);
                        // Rows change only when both checks on ResultBase pass; otherwise the list
                        // stays as it was and no message is shown.
                        if (rb.isSuccess()) {
                            if (rb.isResult()) {
                                // The clear happens inside the success path, so a failed
                                // first-page reload keeps the old rows on screen.
                                if (lim.equals("0")) {
                                    dataList.clear();
                                }
                                List<ProductFirst> nList = JSONObject
                                        .parseArray(rb.getData(),
                                                ProductFirst.class);
                                // A non-empty page keeps load-more on and hides the footer; an
                                // empty or null page turns load-more off and shows the footer with
                                // 10 dp of top and bottom padding.
                                if (nList != null && nList.size() > 0) {
                                    dataList.addAll(nList);// 获得数据列表
                                    mRefreshView.setLoadMoreEnable(true); // 可以加载更多
                                    footView.setPadding(0, 0, 0, 0);
                                    footView.setVisibility(View.GONE);
                                } else {
                                    mRefreshView.setLoadMoreEnable(false); // 返回的数据不足，加载不了更多了
                                    footView.setPadding(
                                            0,
                                            MyViewUtil.dpToPx(
                                                    getResources(), 10),
                                            0,
                                            MyViewUtil.dpToPx(
                                                    getResources(), 10));
                                    footView.setVisibility(View.VISIBLE);
                                }
                                // First pages invalidate the adapter because the whole list was
                                // replaced; appended pages only notify a change.
                                if (lim.equals("0")) {
                                    mAdapter.notifyDataSetInvalidated();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        showToast("网络异常,请稍后重试!");
                    }
                });
    }

    // Applies the detail screen's result code 500 to the row at clickItem. In collection mode an
    // empty or "0" isChangeCollect removes that row, so un-favouriting the fourth item drops it
    // from the list; any other value is stored as its favourite flag. In the other modes the value
    // is stored as it is.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 500) {
            if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
                if (MyStrUtil.isEmply(data.getStringExtra("isChangeCollect"))
                        || data.getStringExtra("isChangeCollect").equals("0")) {
                    dataList.remove(clickItem);
                } else {
                    dataList.get(clickItem).setIs_favorites(
                            data.getStringExtra("isChangeCollect"));
                }
            } else {
                dataList.get(clickItem).setIs_favorites(
                        data.getStringExtra("isChangeCollect"));
            }
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The next-page offset is the current row count: with 40 rows loaded, the request sends
        // limit "40" with the current search text and filters.
        if (isLoadPersons) {
            mAdapter.loadMore();
        } else {
            initData(dataList.size() + "", sEditText.getText() + "",
                    bank, cardlevel, cardmod, cardorg, cardcurrency);
        }
    }

    @Override
    public void onClick(View v) {
        // Single click handler for the back text, the clear icon, the search toggle, the search
        // button and the five filter tabs.
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish(); // 返回键
                break;
            case R.id.clear_search_text:
                // 清除
                sEditText.setText("");
                // Clearing resets all five filters and tab labels to their defaults and reloads
                // from offset 0 with an empty search text. The setText above also fires the text
                // watcher while filters may still be set, so the clearBtnCheck at the end is what
                // finally hides the clear icon.
                bank = "";
                cardlevel = "";
                cardmod = "";
                cardorg = "";
                cardcurrency = "";
                tabText1.setText(getResources().getString(R.string.pu_first_1));
                tabText2.setText(getResources().getString(R.string.pu_first_2));
                tabText3.setText(getResources().getString(R.string.pu_first_3));
                tabText4.setText(getResources().getString(R.string.pu_first_4));
                tabText5.setText(getResources().getString(R.string.pu_first_5));

                tabText1.setTextColor(Color.BLACK);
                tabText2.setTextColor(Color.BLACK);
                tabText3.setTextColor(Color.BLACK);
                tabText4.setTextColor(Color.BLACK);
                tabText5.setTextColor(Color.BLACK);

                initData("0", "", bank, cardlevel, cardmod, cardorg, cardcurrency);

                clearBtnCheck();
                break;
            case R.id.ser_layout:
                // 搜索按钮
                if (serDetail.getVisibility() == View.VISIBLE) {
                    serDetail.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                } else {
                    radioGroup.setVisibility(View.GONE);
                    serDetail.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.right_btn_show:
                // Hides the keyboard and reloads from offset 0 with the current search text and
                // filters.
                AbAppUtil.closeSoftInput(this);
                initData("0", sEditText.getText() + "", bank, cardlevel, cardmod, cardorg, cardcurrency);
                break;
            case R.id.tab_1:
                // Each tab stores its category code in tabNum before getTabList, because the
                // popup's click handler reads tabNum to know which filter to set.
                tabNum = ProductFirst.Property.BANK.getValue();
                getTabList(v);
                break;
            case R.id.tab_2:
                tabNum = ProductFirst.Property.CARDLEVEL.getValue();
                getTabList(v);
                break;
            case R.id.tab_3:
                tabNum = ProductFirst.Property.CARDMOD.getValue();
                getTabList(v);
                break;
            case R.id.tab_4:
                tabNum = ProductFirst.Property.CARDORG.getValue();
                getTabList(v);
                break;
            case R.id.tab_5:
                tabNum = ProductFirst.Property.CARDCURRENCY.getValue();
                getTabList(v);
                break;

            default:
                break;
        }
    }

    /**
     * 获得单标签数据列表
     */
    private void getTabList(final View view) {
        // Fetches the choice list for the category in tabNum and, on success, opens it as a popup
        // at the tapped tab with the overlay shown. A failed request shows nothing.
        AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication.getInstance_2().getPhone());
        params.put("type", tabNum + "");
        AbHttpUtil.getInstance(ProductFirstActivity.this).post(ServerInfo.PUBLIC_FIRST, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResultBase rb = ResultBase.getInstantiation(content);
                if (rb.isSuccess()) {
                    // Parsed as a list of maps; item reads the title and value keys of each one.
                    list = (List<Map>) JSONArray.parseArray(rb.getData() + "", Map.class);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", "全部");
                    map.put("value", "");
                    // The inserted "全部" entry with an empty value sits at position 0, which item
                    // treats as clearing that filter; server entries shift to positions 1 and up.
                    list.add(0, map);
                    // A new popup replaces mWindow on each tab tap; registering this activity as
                    // its listener lets the popup call item with its ListView.
                    mWindow = new SearchPopuWindow(ProductFirstActivity.this, list);
                    mWindow.setPopuWindowListener(ProductFirstActivity.this);
                    zheZhao.setVisibility(View.VISIBLE);
                    mWindow.showPopupWindow(view, 7);
                    // Hides the overlay however the popup is closed.
                    mWindow.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            zheZhao.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {

            }
        });
    }

    /**
     * 监听搜索框文字改变事件
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change rechecks the clear icon, so typing alone can show it even with no
            // filters set.
            clearBtnCheck();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 清除按钮的显示于隐藏
     */
    private void clearBtnCheck() {
        // All five filters must be empty strings and the search text empty for the icon to hide;
        // any one non-empty value shows it.
        if ("".equals(bank) && "".equals(cardlevel) && "".equals(cardmod) && "".equals(cardorg) && "".equals(cardcurrency) && MyStrUtil.isEmply(sEditText.getText())) {
            clearSearch.setVisibility(View.GONE);
        } else {
            clearSearch.setVisibility(View.VISIBLE);
        }
    }


    // Callback from SearchPopuWindow with its list: picking an entry closes the popup, writes the
    // chosen filter and tab label, then reloads from offset 0 and rechecks the clear icon.
    @Override
    public void item(ListView listView) {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mWindow.hideWindow();
                String oText;
                // Cases 1 to 5 only match when the ProductFirst.Property values stored in tabNum
                // by onClick equal these literals; any other value falls to default and only
                // reloads. Position 0 restores the tab's default label in black and empties the
                // filter; any other position shows the entry's title in red and stores its value,
                // e.g. position 3 reads list.get(3), the third server entry.
                switch (tabNum) {
                    case 1:
                        oText = getResources().getString(R.string.pu_first_1);
                        if (position == 0) {
                            tabText1.setTextColor(Color.BLACK);
                            tabText1.setText(oText);
                            bank = "";
                        } else {
                            tabText1.setText(list.get(position).get("title") + "");
                            tabText1.setTextColor(Color.RED);
                            bank = list.get(position).get("value") + "";
                        }
                        break;
                    case 2:
                        oText = getResources().getString(R.string.pu_first_2);
                        if (position == 0) {
                            tabText2.setTextColor(Color.BLACK);
                            tabText2.setText(oText);
                            cardlevel = "";
                        } else {
                            tabText2.setText(list.get(position).get("title") + "");
                            tabText2.setTextColor(Color.RED);
                            cardlevel = list.get(position).get("value") + "";
                        }
                        break;
                    case 3:
                        oText = getResources().getString(R.string.pu_first_3);
                        if (position == 0) {
                            tabText3.setTextColor(Color.BLACK);
                            tabText3.setText(oText);
                            cardmod = "";
                        } else {
                            tabText3.setText(list.get(position).get("title") + "");
                            tabText3.setTextColor(Color.RED);
                            cardmod = list.get(position).get("value") + "";
                        }
                        break;
                    case 4:
                        oText = getResources().getString(R.string.pu_first_4);
                        if (position == 0) {
                            tabText4.setTextColor(Color.BLACK);
                            tabText4.setText(oText);
                            cardorg = "";
                        } else {
                            tabText4.setText(list.get(position).get("title") + "");
                            tabText4.setTextColor(Color.RED);
                            cardorg = list.get(position).get("value") + "";
                        }
                        break;
                    case 5:
                        oText = getResources().getString(R.string.pu_first_5);
                        if (position == 0) {
                            tabText5.setTextColor(Color.BLACK);
                            tabText5.setText(oText);
                            cardcurrency = "";
                        } else {
                            tabText5.setText(list.get(position).get("title") + "");
                            tabText5.setTextColor(Color.RED);
                            cardcurrency = list.get(position).get("value") + "";
                        }
                        break;

                    default:
                        break;
                }
                // The reload reads the search text even when the search panel is hidden; initData
                // only sends it in the filter mode.
                initData("0", sEditText.getText() + "", bank, cardlevel, cardmod, cardorg, cardcurrency);
                clearBtnCheck();
            }
        });
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action reloads from offset 0 like the search button; other actions
        // go to default. Returning false leaves the action unconsumed, so the editor's own
        // handling still runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                AbAppUtil.closeSoftInput(this);
                initData("0", sEditText.getText() + "", bank, cardlevel, cardmod, cardorg, cardcurrency);
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the two layout backgrounds and requests garbage collection, then unregisters the
        // receiver registered in onCreate.
        super.onDestroy();
        layout.setBackgroundResource(0);
        headerLayout.setBackgroundResource(0);
        System.gc();
        unregisterReceiver(loginSuccess);
    }
}
