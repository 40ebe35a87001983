/*
 * Shows a paged list of bank-financing products loaded from a server, with three radio modes: a
 * filtered search, a recommended list, and the user's collected items. The fields ServiceUrl,
 * isRecommend and type decide which request initData builds. The search text plus the filter
 * strings xType, bank, qxr, tzqx and qtje supply the search parameters. A filter tab fetches its
 * options through getTabList and shows them in a popup, and item() turns the picked option into a
 * filter value and reloads from offset "0". Footer loads call initData with the current row count
 * as offset, so each page is appended. A receiver for "login" broadcasts is registered in onCreate
 * and unregistered in onDestroy; it fetches collected ids and passes them to the adapter.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.qr.app.adapter.ProductListAdapter;
import com.qr.app.bean.ProductInfo;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint({"DefaultLocale","ResourceAsColor","SimpleDateFormat"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductListActivity extends MyBaseActivity implements
		AbPullToRefreshView.OnFooterLoadListener,OnClickListener,PopuWindowListener,OnEditorActionListener{
	// Wraps dataList itself, so rows added or removed there show up after a notify call on this
	// adapter.
	private ProductListAdapter mAdapter;
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;
	@AbIocView(id = R.id.mListView)
	ListView mListView;
	// Static, so every instance of this activity shares it; it is set whenever the collect mode is
	// entered or left.
	public static boolean isCollect = false;
	// Filled in place by initData and onActivityResult, never reassigned after onCreate, because
	// the adapter keeps this same list.
	private List<ProductInfo> dataList;
	// When true, a footer load goes to mAdapter.loadMore instead of the server; onBackPressed sets
	// it back to false.
	public boolean isLoadPersons = false;
	// A footer row of the list; it gets padding and is shown only after a page comes back empty,
	// which is why row clicks past the data are ignored.
	private TextView footView;
	@AbIocView(id=R.id.pl_radoi_group)
	RadioGroup radioGroup;
	@AbIocView(id=R.id.btn_0)
	RadioButton rBtn0;
	@AbIocView(id=R.id.btn_1)
	RadioButton rBtn1;
	@AbIocView(id=R.id.btn_2)
	RadioButton rBtn2;
	// Endpoint used by initData; comparing it with ServerInfo.GET_PRODUCT_COLLECT tells initData
	// it is in collect mode.
	private String ServiceUrl;
	// Starts true to match rBtn1, which initView checks by default; in initData it wins over both
	// other modes.
	private boolean isRecommend=true;
	@AbIocView(id=R.id.pl_layout)
	LinearLayout layout;
	@AbIocView(id=R.id.title_bar_linear)
	RelativeLayout headerLayout;
	// Collect type sent only to the collect endpoint; it is empty in the other two modes.
	private String type="";
	
	@AbIocView(id=R.id.pl_serch)
	LinearLayout serchLayout;
	@AbIocView(id=R.id.tab_1)
	LinearLayout tab1;
	@AbIocView(id=R.id.tab_2)
	LinearLayout tab2;
	@AbIocView(id=R.id.tab_3)
	LinearLayout tab3;
	@AbIocView(id=R.id.tab_4)
	LinearLayout tab4;
	@AbIocView(id=R.id.tab_5)
	LinearLayout tab5;
	@AbIocView(id=R.id.zhe_zhao)
	View zheZhao;
	// Filter property of the popup being opened; item() reads it later and switches on the values
	// 1 to 5.
	private Integer tabNum;
	// Filter values sent by initData; an empty string means no filter, and clearBtnCheck treats
	// all five empty as a cleared search.
	private String xType="";
	private String bank="";
	private String qxr="";
	private String tzqx="";
	private String qtje="";
	@AbIocView(id=R.id.hrs_edit_text)
	EditText sEditText;
	@AbIocView(id=R.id.right_btn_show)
	Button getSearchBtn;
	@AbIocView(id=R.id.ser_layout)
	LinearLayout serchBtn;
	@AbIocView(id=R.id.title_bar_left)
	TextView leftBtn;
	@AbIocView(id=R.id.serach_layout_show)
	LinearLayout serDetail;
	@AbIocView(id=R.id.m_product_fk)
	ImageView ideaBtn;
	@AbIocView(id=R.id.tab_textview_1)
	TextView tabText1;
	@AbIocView(id=R.id.tab_textview_2)
	TextView tabText2;
	@AbIocView(id=R.id.tab_textview_3)
	TextView tabText3;
	@AbIocView(id=R.id.tab_textview_4)
	TextView tabText4;
	@AbIocView(id=R.id.tab_textview_5)
	TextView tabText5;
	private SearchPopuWindow mWindow;
	// Options from the latest getTabList, with the added "all" entry at index 0, so a popup
	// position indexes it directly.
	private List<Map> list;
	// Row of the last opened product, so onActivityResult knows which entry to update or remove.
	private int clickItem=0;
	@AbIocView(id=R.id.clear_search_text)
	ImageView clearSearch;
	// Matches only broadcasts with the action "login"; these are handled by loginSuccess.
	private IntentFilter filter = new IntentFilter("login");
	// Date shown when the picker opens: the last picked date, or today when none is set; month is
	// 0-based as Calendar and DatePickerDialog use it.
	private int year,day,month;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.product_list);
		PushAgent.getInstance(this).onAppStart();
		MobclickAgent.onEvent(this, "bankfinance_list");//友盟统计api
		// Default product endpoint; the same address is set again by the btn_0 and btn_1 branches.
		ServiceUrl="http://api.lender.example/api_pub.php?app=product&act=bankfinance_get";
		// initView must run first, since an isCollect extra switches ServiceUrl, isRecommend and
		// type before the first request is built.
		initView();
		// The request is sent before dataList and mAdapter exist, so its success callback relies
		// on both having been assigned by the time the response arrives.
		initData("0",sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
		dataList = new ArrayList<ProductInfo>();
		mAdapter = new ProductListAdapter(ProductListActivity.this, dataList);
		footView = (TextView)mInflater.inflate(R.layout.item_foot_view, null);
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(loginSuccess, filter);
	}

	// lim is the row offset as a decimal string, and "0" means a fresh first page. Parameters go
	// in by priority: recommend first, then the collect type, then the search filters. For
	// example, in collect mode isRecommend is false and ServiceUrl matches the collect endpoint,
	// so only phone, limit, city and type are sent.
	private void initData(final String lim,String filter,String xType,String bank,String qxr,String tzqx,String qtje) {
		if (lim.equals("0")) {
			AbDialogUtil.showProgressDialog(ProductListActivity.this, 0, "加载数据中...");
		}
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit",lim);
		params.put("city",spUtil.getCity());
		
		if (isRecommend) {
			params.put("recommend", "1");
		}else if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)){
			params.put("type", type);
		}
		else{
			params.put("type", xType);
			params.put("filter", filter);
			params.put("bank", bank);
			params.put("qxr", qxr);
			params.put("tzqx", tzqx);
			params.put("qtje", qtje);
		}
		AbHttpUtil.getInstance(ProductListActivity.this).post(
				ServiceUrl, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// Rows change only when both isSuccess and isResult hold; otherwise
						// onFinish still ends the spinners and the list stays as it was.
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								if (lim.equals("0")) {
									// Cleared only once the first page has arrived, so the old
									// rows stay visible while the request is running.
									dataList.clear();
								}
								// The whole payload, keys and values alike, is lower-cased before
								// it is mapped onto ProductInfo.
								List<ProductInfo> nList = JSONObject.parseArray(rb.getData().toLowerCase(),
										ProductInfo.class);
								// An empty or null page turns off load-more and shows the footer
								// with 10dp vertical padding. Any rows turn load-more back on, so
								// a later search can page again after an earlier one ran out.
								if (nList !=null &&nList.size() > 0) {
									dataList.addAll(nList);
									mRefreshView.setLoadMoreEnable(true);
									footView.setPadding(0, 0, 0, 0);
									footView.setVisibility(View.GONE);
								}  else {
									mRefreshView.setLoadMoreEnable(false);
									footView.setPadding(0, MyViewUtil.dpToPx(getResources(), 10), 0, MyViewUtil.dpToPx(getResources(), 10));
									footView.setVisibility(View.VISIBLE);
								}
								// A fresh first page invalidates the adapter; an appended page
								// only reports a change.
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
						// Runs after success and after failure, so the header and footer
						// animations always end and the progress dialog from a first-page load is
						// removed.
						mRefreshView.onHeaderRefreshFinish();
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(ProductListActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// On failure only a toast is shown; rows and load-more state are left as
						// they were.
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	private void initView() {
		mRefreshView.setOnFooterLoadListener(this);
		// Pull-down refresh is off; new data comes only from footer loads and explicit searches.
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Opening with the isCollect extra sets up the same state as the btn_2 branch. The check
		// happens before the listener is attached, so it fires no callback, and onCreate's
		// initData makes the only first request.
		if (getIntent().getBooleanExtra("isCollect", false)) {
			isCollect=true;
			rBtn0.setTextColor(Color.rgb(0, 0, 0));
			rBtn1.setTextColor(Color.rgb(0, 0, 0));
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			isRecommend=false;
			type=ProductInfo.CollectType.BANK_FINANCING.getValue()+"";
			serchLayout.setVisibility(View.GONE);
			ServiceUrl=ServerInfo.GET_PRODUCT_COLLECT;
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			rBtn2.setChecked(true);
		}else{
			isCollect=false;
			rBtn1.setTextColor(Color.rgb(255, 255, 255));
			rBtn1.setChecked(true);
		}
		// Each mode change resets the state that initData reads and reloads from offset "0". Only
		// the search mode shows the filter bar, so only it sends the filter fields.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.btn_0:
					isCollect=false;
					rBtn0.setTextColor(Color.rgb(255, 255, 255));
					rBtn1.setTextColor(Color.rgb(0, 0, 0));
					rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend=false;
					type="";
					serchLayout.setVisibility(View.VISIBLE);
					ServiceUrl="http://api.lender.example/api_pub.php?app=product&act=bankfinance_get";
					initData("0",sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
					break;
				case R.id.btn_1:
					isCollect=false;
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
					rBtn1.setTextColor(Color.rgb(255, 255, 255));
					rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend=true;
					type="";
					serchLayout.setVisibility(View.GONE);
					ServiceUrl="http://api.lender.example/api_pub.php?app=product&act=bankfinance_get";
					initData("0",sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
					break;
				case R.id.btn_2:
					isCollect=true;
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
					rBtn1.setTextColor(Color.rgb(0, 0, 0));
					rBtn2.setTextColor(Color.rgb(255, 255, 255));
					isRecommend=false;
					type=ProductInfo.CollectType.BANK_FINANCING.getValue()+"";
					serchLayout.setVisibility(View.GONE);
					ServiceUrl=ServerInfo.GET_PRODUCT_COLLECT;
					// When MyStrUtil.isEmply judges the stored user info empty, the list is
					// emptied and login opens instead. loginSuccess later updates only the
					// adapter's collected ids and does not reload this list.
					if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
						dataList.clear();
						mAdapter.notifyDataSetChanged();
						startActivity(new Intent(ProductListActivity.this, LoginActivity.class));
					}	
					else{
						initData("0",sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
					}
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
				Intent intent = new Intent(ProductListActivity.this, ProductDeatiltActivity.class);
				intent.putExtra("productInfo", dataList.get(position));
				// Request code 0; clickItem keeps this position for onActivityResult.
				startActivityForResult(intent, 0);
				clickItem=position;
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
		//我要反馈
		ideaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductListActivity.this, YjfkActivity.class));
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 500 carries "isChangeCollect" from the detail screen; data is read only in
		// that case. In the collect list an empty or "0" value removes the row at clickItem, and
		// any other value updates its flag. In the other lists the value is copied as it is.
		if (resultCode==500) {
			if (ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
				if (MyStrUtil.isEmply(data.getStringExtra("isChangeCollect")) || data.getStringExtra("isChangeCollect").equals("0")) {
					dataList.remove(clickItem);
				}else{
					dataList.get(clickItem).setIs_favorites(data.getStringExtra("isChangeCollect"));
				}
			}else{
				dataList.get(clickItem).setIs_favorites(data.getStringExtra("isChangeCollect"));
			}
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
			// The offset is the number of rows already held: with 20 rows loaded the request sends
			// limit "20".
			if (isLoadPersons) {
				mAdapter.loadMore();
			} else {
				initData(dataList.size() + "",sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
			}
	}
	@Override
	public void onBackPressed() {
		// While the adapter's popup is showing, Back closes it and resets the adapter's moved view
		// and button. moveTaskToBack(false) then backgrounds the task only if this activity is the
		// task's root.
		if (mAdapter.pWindow!=null&&mAdapter.pWindow.isShowing()) {
			mAdapter.pWindow.dismiss();
			isLoadPersons = false;
			mAdapter.moveView.setLeft(0);
			mAdapter.person.setBackgroundResource(R.drawable.btn_head);
			this.moveTaskToBack(false);
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.title_bar_left:
			finish();
			break;
		//清空搜索条件
		case R.id.clear_search_text:
			// Setting the text fires MyTextWatcher while the filter fields still hold their old
			// values, so clearBtnCheck runs again at the end once all of them are empty.
			sEditText.setText("");
			xType="";
			bank="";
			qxr="";
			tzqx="";
			qtje="";
			tabText1.setText(getResources().getString(R.string.qtje));
			tabText2.setText(getResources().getString(R.string.tzqx));
			tabText3.setText(getResources().getString(R.string.xszt));
			tabText4.setText(getResources().getString(R.string.bank));
			tabText5.setText(getResources().getString(R.string.qxr));
			tabText1.setTextColor(Color.rgb(0, 0, 0));
			tabText2.setTextColor(Color.rgb(0, 0, 0));
			tabText3.setTextColor(Color.rgb(0, 0, 0));
			tabText4.setTextColor(Color.rgb(0, 0, 0));
			tabText5.setTextColor(Color.rgb(0, 0, 0));
			initData("0","",xType,bank,qxr,tzqx,qtje);
			clearBtnCheck();
			break;
		//搜索
		case R.id.ser_layout:
			// Swaps the search panel and the radio group, so exactly one of the two is visible.
			if (serDetail.getVisibility()==View.VISIBLE) {
				serDetail.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
			}else{
				radioGroup.setVisibility(View.GONE);
				serDetail.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.right_btn_show:
			AbAppUtil.closeSoftInput(ProductListActivity.this);
			initData("0", sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
			break;
		case R.id.tab_1:
			// tabNum must be set before getTabList, because item() reads it when an option is
			// tapped.
			tabNum=ProductInfo.Property.START_MONERY.getValue();
			getTabList(v);
			break;
		case R.id.tab_2:
			tabNum=ProductInfo.Property.TIME.getValue();
			getTabList(v);
			break;
		case R.id.tab_3:
			tabNum=ProductInfo.Property.TYPE.getValue();
			getTabList(v);
			break;
		case R.id.tab_4:
			tabNum=ProductInfo.Property.WHERE.getValue();
			getTabList(v);
			break;
		case R.id.tab_5:
			// The date tab uses a picker instead of a popup. With no date chosen it seeds year,
			// month and day from today; otherwise it reopens on the last picked date.
			tabNum=ProductInfo.Property.START_TIME.getValue();
			if (MyStrUtil.isEmply(qxr)) {
				final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);  
		        Date mydate = new Date(); 
		        mycalendar.setTime(mydate);
		        year = mycalendar.get(Calendar.YEAR); 
		        month = mycalendar.get(Calendar.MONTH); 
		        day = mycalendar.get(Calendar.DAY_OF_MONTH); 
			}
			DatePickerDialog dpd = new DatePickerDialog(this, Datelistener, year, month, day);
			dpd.show();
			break;
		default:
			break;
		}
	}
	private DatePickerDialog.OnDateSetListener Datelistener
    = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                int dayOfMonth)
        {
            /* 记下所选日期，显示为起息日并重新查询；monthOfYear 从 0 开始 */
        	ProductListActivity.this.year=myyear;
        	ProductListActivity.this.month=monthOfYear;
        	ProductListActivity.this.day=dayOfMonth;
        	// Month index 0 becomes 1 in both the label and qxr; nothing is zero-padded, so
        	// one-digit months and days stay one digit.
        	tabText5.setText(myyear+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
        	tabText5.setTextColor(Color.rgb(255, 0, 0));
    		qxr = myyear+"-"+(monthOfYear+1)+"-"+dayOfMonth;
    		initData("0",sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
    		// Refreshes the clear button, since qxr is now non-empty.
    		clearBtnCheck();
        }
    };
	// Fetches the options for property tabNum and shows them anchored to the tapped tab. The dim
	// overlay zheZhao is shown with the popup and hidden by its dismiss listener. Failures are
	// silent.
	private void getTabList(final View view){
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getPhone());
		params.put("type",tabNum+"");
		AbHttpUtil.getInstance(this).post(ServerInfo.BANK_PROPERTY, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							list = JSONArray.parseArray(rb.getData()+"", Map.class);
							// The "all" entry has an empty value, so picking position 0 clears
							// that filter; it also keeps popup positions equal to list indices.
							Map<String,Object> map=new HashMap<String, Object>();
							map.put("title", "全部");
							map.put("value", "");
							list.add(0, map);
							// A new window is built on every tap, and list is replaced, so item()
							// always reads the latest options.
							mWindow=new SearchPopuWindow(ProductListActivity.this, list);
							mWindow.setPopuWindowListener(ProductListActivity.this);
							zheZhao.setVisibility(View.VISIBLE);
							mWindow.showPopupWindow(view,7);
							// 当PopupWindow消失时隐藏遮罩
							mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	
	}
	/**
	 * 搜索框内容变化时更新清空按钮的显示
	 */
	private class MyTextWatcher implements TextWatcher{
		/**
		 * Every edit updates the visibility of the clear button.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			clearBtnCheck();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}	
	}
	private void clearBtnCheck(){
		// The clear button shows when any filter or the search text is non-empty.
		if ("".equals(xType) && "".equals(bank) && "".equals(qxr) && "".equals(tzqx) && "".equals(qtje) && MyStrUtil.isEmply(sEditText.getText())) {
			clearSearch.setVisibility(View.GONE);
		}else{
			clearSearch.setVisibility(View.VISIBLE);
		}
			
	}
	// 筛选弹窗选项点击：1起投金额 2投资期限 3销售状态 4银行 5起息日，第 0 项为“全部”
	@Override
	public void item(ListView listView) {
		// PopuWindowListener callback that installs the handler on the popup's list. Position 0
		// restores the tab's default label in black and empties the field; any other position
		// shows the option's title in red and stores its value. Example: with tabNum 4, position 2
		// sets bank to list entry 2's "value", and the list then reloads from offset "0".
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mWindow.hideWindow();
				String oText="";
				switch (tabNum) {
				case 1:
					oText=getResources().getString(R.string.qtje);
					if (position==0) {
						tabText1.setTextColor(Color.rgb(0, 0, 0));
						tabText1.setText(oText);
						qtje="";
					}else{
						tabText1.setText(list.get(position).get("title")+"");
						tabText1.setTextColor(Color.rgb(255, 0, 0));
						qtje=list.get(position).get("value")+"";
					}
					break;
				case 2:
					oText=getResources().getString(R.string.tzqx);
					if (position==0) {
						tabText2.setTextColor(Color.rgb(0, 0, 0));
						tabText2.setText(oText);
						tzqx="";
					}else{
						tabText2.setText(list.get(position).get("title")+"");
						tabText2.setTextColor(Color.rgb(255, 0, 0));
						tzqx=list.get(position).get("value")+"";
					}
					break;
				case 3:
					oText=getResources().getString(R.string.xszt);
					if (position==0) {
						tabText3.setTextColor(Color.rgb(0, 0, 0));
						tabText3.setText(oText);
						xType="";
					}else{
						tabText3.setText(list.get(position).get("title")+"");
						tabText3.setTextColor(Color.rgb(255, 0, 0));
						xType=list.get(position).get("value")+"";
					}
					break;
				case 4:
					oText=getResources().getString(R.string.bank);
					if (position==0) {
						tabText4.setTextColor(Color.rgb(0, 0, 0));
						tabText4.setText(oText);
						bank="";
					}else{
						tabText4.setText(list.get(position).get("title")+"");
						tabText4.setTextColor(Color.rgb(255, 0, 0));
						bank=list.get(position).get("value")+"";
					}
					break;
				case 5:
					oText=getResources().getString(R.string.qxr);
					if (position==0) {
						tabText5.setTextColor(Color.rgb(0, 0, 0));
						tabText5.setText(oText);
						qxr="";
					}else{
						tabText5.setText(list.get(position).get("title")+"");
						tabText5.setTextColor(Color.rgb(255, 0, 0));
						qxr=list.get(position).get("value")+"";
					}
					break;
				default:
					break;
				}
				initData("0",sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
				clearBtnCheck();
			}
		});
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard search action reloads. Returning false leaves the action unconsumed,
		// so the default handling still runs.
		switch (actionId){      
	    case EditorInfo.IME_ACTION_SEARCH:
	    	AbAppUtil.closeSoftInput(ProductListActivity.this);
	    	initData("0", sEditText.getText()+"",xType,bank,qxr,tzqx,qtje);
	        break;
	    default:
	        break;
		}
	    return false;
	}
	//友盟统计api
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
		// 清除背景图片
		layout.setBackgroundResource(0);
		headerLayout.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);// 注销广播
	}
	// On a login broadcast, requests every collected id of the bank-financing type for the current
	// phone and passes the ids, as strings, to mAdapter.updateData.
	BroadcastReceiver loginSuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			AbRequestParams params = new AbRequestParams();
			params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
			params.put("city", spUtil.getCity());
			params.put("type", ProductInfo.CollectType.BANK_FINANCING.getValue()+"");
			AbHttpUtil.getInstance(ProductListActivity.this).post(ServerInfo.ALL_PRODUCT_COLLECT,params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							ResultBase rb = ResultBase.getInstantiation(content);
							// Only isResult is checked here, unlike initData, which also requires
							// isSuccess.
							if (rb.isResult()) {
								JSONArray json = JSONArray.parseArray(rb.getData());
								if (json!= null) {
									List<String> list=new ArrayList<String>();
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
						public void onFailure(int statusCode, String content,
								Throwable error) {
							// Shows the error's message text as the toast.
							showToast(error.getMessage());
						}
					});
		}
	};
}
