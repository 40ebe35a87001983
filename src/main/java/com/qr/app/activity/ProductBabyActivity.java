/*
 * Shows a paged product list fetched from the server, with a radio group switching between a
 * filtered search mode, a recommended mode and a favorites mode. The fields isRecommend,
 * ServiceUrl and type choose the endpoint and parameters, and initData posts the request,
 * replacing dataList when the offset is "0" or appending when the footer asks for more. getTabList
 * loads the options for one of two filter tabs into a SearchPopuWindow, and item() stores the
 * picked value in nianhua or qitou before reloading. A "login" broadcast refreshes the adapter's
 * favorite ids, and results from the detail screen update or drop the tapped row.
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
import android.util.DisplayMetrics;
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
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.adapter.ProductBabyAdapter;
import com.qr.app.bean.ProductBaby;
import com.qr.app.bean.ProductBaby.Property;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 橱柜项目列表页面
 * 
 */
@SuppressLint({"DefaultLocale", "ResourceAsColor"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductBabyActivity extends MyBaseActivity implements
		OnFooterLoadListener, OnClickListener, PopuWindowListener,
		OnEditorActionListener {
	/** 内容显示listView. */
	@AbIocView(id = R.id.mListView)
	ListView mListView;
	/** 下拉刷新布局. */
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;
	@AbIocView(id = R.id.title_bar_left)
	TextView leftBtn;
	@AbIocView(id = R.id.pl_serch)
	LinearLayout serchLayout;
	@AbIocView(id = R.id.pl_layout3)
	LinearLayout layout;
	@AbIocView(id = R.id.serach_layout_show)
	LinearLayout serDetail;
	@AbIocView(id = R.id.ser_layout)
	LinearLayout serchBtn;
	@AbIocView(id = R.id.hrs_edit_text)
	EditText sEditText;
	@AbIocView(id = R.id.right_btn_show)
	Button getSearchBtn;
	@AbIocView(id = R.id.tab_1)
	LinearLayout tab1;
	@AbIocView(id = R.id.tab_2)
	LinearLayout tab2;
	@AbIocView(id = R.id.tab_textview_1)
	TextView tabText1;
	@AbIocView(id = R.id.tab_textview_2)
	TextView tabText2;
	@AbIocView(id = R.id.title_bar_linear)
	RelativeLayout headerLayout;
	@AbIocView(id = R.id.clear_search_text)
	ImageView clearSearch;
	// 适配器
	private ProductBabyAdapter mAdapter;
	// 产品数据集合
	private List<ProductBaby> dataList;
	// Rebuilt on every successful getTabList call; item() hides it when an option is tapped.
	private SearchPopuWindow mWindow;
	// When true, footer loads go to the adapter's loadMore instead of initData; onBackPressed
	// resets it when the adapter popup closes.
	public boolean isLoadPersons = false;
	// Property value of the last tapped filter tab; item() switches on it, handles 1 and 2, and
	// ignores other values apart from reloading.
	private Integer tabNum;
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;
	// Filter values sent by initData in search mode; an empty string means no filter, and the
	// clear button resets both.
	private String nianhua = "";
	private String qitou = "";
	// Row position of the product last opened, used by onActivityResult to update or remove that
	// row.
	private int clickItem = 0;
	// Footer row shown only after a page comes back empty, so a tap on it must be ignored by the
	// item listener.
	private TextView footView;
	// Overlay shown while the filter popup is open and hidden again by the popup's dismiss
	// listener.
	@AbIocView(id = R.id.zhe_zhao)
	View zheZhao;

	@AbIocView(id = R.id.pl_radoi_group)
	RadioGroup radioGroup;

	@AbIocView(id = R.id.btn_0)
	RadioButton rBtn0;

	@AbIocView(id = R.id.btn_1)
	RadioButton rBtn1;

	@AbIocView(id = R.id.btn_2)
	RadioButton rBtn2;

	// Options of the current popup, with a "全部" entry at index 0 so list positions match the
	// popup's row positions.
	private List<Map> list;

	// Endpoint for initData; comparing it to GET_PRODUCT_COLLECT is how initData and
	// onActivityResult tell favorites mode apart.
	private String ServiceUrl;

	// When true initData sends only recommend=1, and the search text and filters are not sent.
	private boolean isRecommend = true;

	// Collect type sent only when ServiceUrl is the favorites endpoint; empty in the other two
	// modes.
	private String type = "";

	// Static, so it is shared by all instances; the radio listener sets it true only for the
	// favorites tab.
	public static boolean isCollect = false;

	// Matches broadcasts whose action is "login"; used with loginSuccess in onCreate.
	private IntentFilter filter = new IntentFilter("login");

	// After a login, fetches the user's favorite ids for this city and type and hands them to the
	// adapter; the list rows themselves are not reloaded.
	BroadcastReceiver loginSuccess = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			AbRequestParams params = new AbRequestParams();
			params.put("phone", MyBaseApplication.getInstance_2()
					.getmUserInfo().phone);
			params.put("city", spUtil.getCity());
			params.put("type", ProductInfo.CollectType.BOX_FINANCING.getValue()+"");
			// The response data is expected to be a JSON array whose entries are read as strings;
			// these replace the adapter's favorite ids through updateData.
			AbHttpUtil.getInstance(ProductBabyActivity.this).post(ServerInfo.ALL_PRODUCT_COLLECT, params,
					new AbStringHttpResponseListener() {

						// 获取数据成功会调用这里
						@Override
						public void onSuccess(int statusCode, String content) {
							ResultBase rb = ResultBase
									.getInstantiation(content);
							// When the result flag is false nothing changes, and no message is
							// shown.
							if (rb.isResult()) {
								JSONArray json = JSONArray.parseArray(rb
										.getData());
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

						// 完成后调用，失败，成功
						@Override
						public void onFinish() {
						}

						// 失败，调用
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							showToast(error.getMessage());
						}
					});
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.product_list_3);
		PushAgent.getInstance(this).onAppStart();
		MobclickAgent.onEvent(this, "po_products_list");
		// Default endpoint; initView may switch it to the favorites endpoint, which is why
		// initView runs before the first initData.
		ServiceUrl = ServerInfo.Q_po_products_get;
		initView();
		// First page request, using offset "0" so the dialog is shown and the list is replaced.
		initData("0", sEditText.getText() + "", nianhua, qitou);
		dataList = new ArrayList<ProductBaby>();
		mAdapter = new ProductBabyAdapter(ProductBabyActivity.this, dataList);
		footView = (TextView) mInflater.inflate(R.layout.item_foot_view, null);

		// Added before setAdapter, since older Android versions only accept footer views before an
		// adapter is set.
		mListView.addFooterView(footView);

		mListView.setAdapter(mAdapter);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(loginSuccess, filter);
	}

	// 年化 起投 类型作为请求参数传递
	private void initData(final String lim, String filter, String nianhua,
			String qitou) {
		// Progress dialog only for a fresh list; footer loads rely on the footer spinner, and
		// onFinish removes the dialog either way.
		if (lim.equals("0")) {
			AbDialogUtil.showProgressDialog(this, 0, "加载数据中...");
		}
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2()
				.getmUserInfo().phone);
		// Offset into the result set: "0" for a fresh list, or the current row count for the next
		// page, e.g. 20 loaded rows send "20".
		params.put("limit", lim);
		params.put("city", spUtil.getCity());
		// Three modes: recommended sends recommend=1, favorites sends type, and search sends the
		// text plus both filter values.
		if(isRecommend){
			params.put("recommend", "1");
		}else{
			if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)){
				params.put("type", type);
			}else{
				params.put("filter", filter);
				params.put("nianhua", nianhua);
				params.put("qitou", qitou);
			}
		}
		AbHttpUtil.getInstance(this).post(ServiceUrl, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					if (rb.isResult()) {
						// Cleared inside the success path, so a failed refresh keeps the rows
						// already shown.
						if (lim.equals("0")) {
							dataList.clear();
						}
						List<ProductBaby> nList = JSONObject.parseArray(
								rb.getData(), ProductBaby.class);
						// A non-empty page re-enables loading more and hides the footer; an empty
						// page disables further loads and shows the footer with 10dp top and
						// bottom padding.
						if (nList != null && nList.size() > 0) {
							dataList.addAll(nList);
							mRefreshView.setLoadMoreEnable(true);
							footView.setPadding(0, 0, 0, 0);
							footView.setVisibility(View.GONE);
						} else {
							mRefreshView.setLoadMoreEnable(false);
							footView.setPadding(
									0,
									MyViewUtil.dpToPx(getResources(), 10),
									0,
									MyViewUtil.dpToPx(getResources(),
											10));
							footView.setVisibility(View.VISIBLE);
						}
						// A fresh list invalidates the adapter, while an appended page only
						// reports a data change.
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

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				// Both refresh states are finished here whether the call succeeded or failed.
				mRefreshView.onHeaderRefreshFinish();
				mRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(ProductBabyActivity.this);
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast("网络异常,请稍后重试!");
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back first closes the adapter's popup and resets the moved row and its button, and only
		// leaves the screen when no popup is showing.
		if (mAdapter.pWindow != null && mAdapter.pWindow.isShowing()) {
			mAdapter.pWindow.dismiss();
			isLoadPersons = false;
			mAdapter.moveView.setLeft(0);
			mAdapter.person.setBackgroundResource(R.drawable.btn_head);
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		ideaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductBabyActivity.this,YjfkActivity.class));
			}
		});
		mRefreshView.setOnFooterLoadListener(this);
		// Pull-down refresh is off; only the footer triggers loads.
		mRefreshView.setPullRefreshEnable(false);
		
		// 设置进度条的样式
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		
		// The "isCollect" extra opens the screen in favorites mode. The button is checked before
		// the listener is attached at 341, so no extra request is fired and the first load still
		// comes from onCreate.
		if(getIntent().getBooleanExtra("isCollect", false)){
			rBtn0.setTextColor(Color.rgb(0, 0, 0));
			rBtn1.setTextColor(Color.rgb(0, 0, 0));
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			isRecommend = false;
			
			type = ProductInfo.CollectType.BOX_FINANCING.getValue()+"";
			
			serchLayout.setVisibility(View.GONE);
			ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			rBtn2.setChecked(true);
		}else{
			// Default: recommended tab, with the state fields left at their initial recommended
			// values.
			rBtn1.setTextColor(Color.rgb(255, 255, 255));
			rBtn1.setChecked(true);
		}
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id rather than the checkedId argument; each case sets
				// the mode fields first, then reloads from offset "0".
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.btn_0:
					isCollect = false;
					rBtn0.setTextColor(Color.rgb(255, 255, 255));
					rBtn1.setTextColor(Color.rgb(0, 0, 0));
					rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend = false;
					type = "";
					serchLayout.setVisibility(View.VISIBLE);
					ServiceUrl = ServerInfo.Q_po_products_get;
					initData("0", sEditText.getText() + "", nianhua, qitou);
					break;
				case R.id.btn_1:
					isCollect = false;
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
					rBtn1.setTextColor(Color.rgb(255, 255, 255));
					rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend = true;
					type = "";
					serchLayout.setVisibility(View.GONE);
					ServiceUrl = ServerInfo.Q_po_products_get;
					initData("0", sEditText.getText() + "", nianhua, qitou);
					break;
				case R.id.btn_2:
					isCollect = true;
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
					rBtn1.setTextColor(Color.rgb(0, 0, 0));
					rBtn2.setTextColor(Color.rgb(255, 255, 255));
					isRecommend = false;
					type = ProductInfo.CollectType.BOX_FINANCING.getValue()+"";
					
					serchLayout.setVisibility(View.GONE);
					ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
					
					// Without user info the favorites list is emptied and the login screen opens
					// instead of sending a request.
					if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
							.getmUserInfo())){
						dataList.clear();
						mAdapter.notifyDataSetChanged();
						startActivity(new Intent(ProductBabyActivity.this,
								LoginActivity.class));
					}else{
						initData("0", sEditText.getText() + "", nianhua, qitou);
					}
					break;
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past dataList.size() belong to the footer row.
				if (position >= dataList.size()) {
					return; // the "no more data" footer
				}
				Intent intent = new Intent(ProductBabyActivity.this,
						TreasureActivity.class);
				// The product is passed as a Serializable extra; the result comes back through
				// onActivityResult with request code 0.
				intent.putExtra("productInfo", (Serializable) dataList.get(position));
				startActivityForResult(intent, 0);
				clickItem = position;
			}
		});
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		getSearchBtn.setOnClickListener(this);
		serchBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		clearSearch.setOnClickListener(this);
		sEditText.addTextChangedListener(new MyTextWatch());
		sEditText.setOnEditorActionListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 500 carries the product's new favorite flag in "isChangeCollect".
		if(resultCode == 500){
			// In favorites mode an empty or "0" flag removes the row, e.g. unfavoriting the
			// product opened at row 3 drops row 3; otherwise only the row's flag is updated.
			if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)){
				if(MyStrUtil.isEmply(data.getStringExtra("isChangeCollect"))
						||data.getStringExtra("isChangeCollect").equals("0")){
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
		// While the adapter's persons view is active, more rows come from the adapter; otherwise
		// the next product page is requested at offset dataList.size().
		if (isLoadPersons) {
			mAdapter.loadMore();
		} else {
			initData(dataList.size() + "", sEditText.getText() + "", nianhua,
					qitou);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		// Resets the text, both filters and both tab labels, reloads from offset "0", then hides
		// the clear icon through clearBtnCheck.
		case R.id.clear_search_text:
			sEditText.setText("");
			nianhua = "";
			qitou = "";
			tabText1.setText(getResources().getString(R.string.po_1));
			tabText2.setText(getResources().getString(R.string.po_2));
			tabText1.setTextColor(Color.BLACK);
			tabText2.setTextColor(Color.BLACK);
			initData("0", "", nianhua, qitou);
			clearBtnCheck();
			break;
		// Toggles between the search detail panel and the radio group, so only one is visible.
		case R.id.ser_layout:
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
			initData("0", sEditText.getText() + "", nianhua, qitou);
			break;
		case R.id.tab_1:
			// Remembers which property the popup is for; item() reads tabNum when an option is
			// picked.
			tabNum = Property.NIANHUA.getValue();
			getTabList(v);
			break;
		case R.id.tab_2:
			tabNum = Property.QITOU.getValue();
			getTabList(v);
			break;
		}
	}

	private void getTabList(final View view) {
		AbRequestParams params = new AbRequestParams();
		// Uses getPhone here, while the list requests read the phone from the user info object.
		params.put("phone", MyBaseApplication.getInstance_2().getPhone());
		params.put("type", tabNum + "");

		AbHttpUtil.getInstance(this).post(ServerInfo.PO_PROPERTY, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							// Data is parsed as a list of maps with "title" and "value" keys, as
							// item() reads them.
							list = JSONArray.parseArray(rb.getData()+"", Map.class);
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("title", "全部");
							map.put("value", "");
							// Prepends "全部" with an empty value, so picking position 0 clears that
							// filter.
							list.add(0,map);
							mWindow = new SearchPopuWindow(
									ProductBabyActivity.this, list);
							mWindow.setPopuWindowListener(ProductBabyActivity.this);
							DisplayMetrics dm = AbAppUtil
									.getDisplayMetrics(ProductBabyActivity.this);
							// Popup is half the screen width.
							mWindow.setWidth(dm.widthPixels / 2);
							zheZhao.setVisibility(View.VISIBLE);
							mWindow.showPopupWindowY(view);
							mWindow.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss() {
									zheZhao.setVisibility(View.GONE);
								}
							});
						} else {
							showToast("网络异常,请稍后重试!");
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	// Shows the clear icon only when some filter value or search text is set.
	private void clearBtnCheck() {
		if ("".equals(nianhua) && "".equals(qitou)
				&& MyStrUtil.isEmply(sEditText.getText())) {
			clearSearch.setVisibility(View.GONE);
		} else {
			clearSearch.setVisibility(View.VISIBLE);
		}
	}

	// Called by SearchPopuWindow with its ListView; the tap sets a tab label and filter value,
	// then reloads page "0".
	@Override
	public void item(ListView listView) {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mWindow.hideWindow();
				String oText;
				switch (tabNum) {
				case 1:
					oText = getResources().getString(R.string.po_1);
					// Position 0 is the "全部" entry: the label goes back to its default text in
					// black and the filter is cleared; any other choice shows its title in red.
					if (position == 0) {
						tabText1.setTextColor(Color.BLACK);
						tabText1.setText(oText);
						nianhua = "";
					} else {
						tabText1.setText(list.get(position).get("title")+"");
						tabText1.setTextColor(Color.RED);
						nianhua = list.get(position).get("value")+"";
					}
					break;
				case 2:
					oText = getResources().getString(R.string.po_2);
					if (position == 0) {
						tabText2.setTextColor(Color.BLACK);
						tabText2.setText(oText);
						qitou = "";
					} else {
						tabText2.setText(list.get(position).get("title")+"");
						tabText2.setTextColor(Color.RED);
						qitou = list.get(position).get("value")+"";
					}
					break;
				default:
					break;
				}
				// Sends both filters, so choosing a value on one tab keeps the other tab's value.
				initData("0", sEditText.getText() + "", nianhua, qitou);
				clearBtnCheck();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			AbAppUtil.closeSoftInput(this);
			initData("0", sEditText.getText() + "", nianhua, qitou);
			break;
		default:
			break;
		}
		// Returns false so the editor's default action handling still runs.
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
		// Drops the background drawables of the two layouts when the screen is destroyed.
		layout.setBackgroundResource(0);
		headerLayout.setBackgroundResource(0);
		System.gc();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(loginSuccess);
	}

	private class MyTextWatch implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the clear icon in step with the search text as the user types.
			clearBtnCheck();
		}
	}
}
