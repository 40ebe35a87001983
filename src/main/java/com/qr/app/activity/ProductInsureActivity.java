/*
 * Shows a paged list of insurance products in three modes chosen by a radio group: all products
 * with search text and category and company filters, recommended products, and the user's
 * collected products. Each mode sets ServiceUrl and the flags that initData reads when it posts
 * the request; a limit of "0" reloads from the start, while the footer load passes the current
 * list size as the next offset. The popup built by getTabList and wired in item() writes the type
 * and company fields that later requests send. Tapping a row opens the detail screen, and its
 * result updates or removes that row through clickItem. A "login" broadcast, registered in
 * onCreate and unregistered in onDestroy, refreshes the adapter's collection marks.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.qr.app.adapter.ProductInsureAdapter;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductInsure;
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
 * 保险产品列表
 * */
@SuppressLint({ "DefaultLocale", "ResourceAsColor" })
@TargetApi(16)
public class ProductInsureActivity extends MyBaseActivity implements AbPullToRefreshView.OnFooterLoadListener,
											View.OnClickListener,SearchPopuWindow.PopuWindowListener ,TextView.OnEditorActionListener{

	// 无数据时显示
	private TextView footView;

	@AbIocView(id = R.id.title_bar_linear) // 头布局
	RelativeLayout headerLayout;
	@AbIocView(id = R.id.pl_layout7) // 整个布局
	LinearLayout layout;
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;
	@AbIocView(id = R.id.mListView)
	ListView mListView;

	//选择标题和图标
	@AbIocView(id = R.id.pl_radoi_group)
	RadioGroup radioGroup;
	@AbIocView(id = R.id.btn_0)
	RadioButton rBtn0;
	@AbIocView(id = R.id.btn_1)
	RadioButton rBtn1;
	@AbIocView(id = R.id.btn_2)
	RadioButton rBtn2;

	// 搜索按钮
	@AbIocView(id = R.id.pl_serch)
	LinearLayout serchLayout;
	@AbIocView(id = R.id.ser_layout)
	LinearLayout serchBtn;

	//搜索筛选布局
	@AbIocView(id = R.id.serach_layout_show)
	LinearLayout serDetail;
	@AbIocView(id=R.id.hrs_edit_text)
	EditText sEditText;
	@AbIocView(id=R.id.right_btn_show)
	Button getSearchBtn;
	@AbIocView(id=R.id.zhe_zhao)
	View 		zheZhao;
	@AbIocView(id=R.id.clear_search_text)
	ImageView	clearSearch;
	
	//筛选前两个标题
	@AbIocView(id=R.id.tab_all)
	LinearLayout tabAll;
	@AbIocView(id=R.id.tab_1)
	LinearLayout tab1;
	@AbIocView(id=R.id.tab_2)
	LinearLayout tab2;
	@AbIocView(id=R.id.tab_textview_1)
	TextView tabText1;
	@AbIocView(id=R.id.tab_textview_2)
	TextView tabText2;

	@AbIocView(id = R.id.m_product_fk) // 意见反馈
	ImageView ideaBtn;
	@AbIocView(id = R.id.title_bar_left) // 返回按钮
	TextView leftBtn;
	// Rows shown by mAdapter; replaced on a reload (limit "0") and appended to on a footer load,
	// so its size doubles as the next page offset.
	private List<ProductInsure> dataList; //存放数据（保险）
	  
	private ProductInsureAdapter mAdapter;
	// When true, a footer load is handed to the adapter's loadMore instead of requesting more
	// products; onBackPressed sets it back to false when it closes the adapter's popup.
	public boolean isLoadPersons = false;

	// Property value of the last filter tab tapped; getTabList sends it as the request type and
	// item() switches on it to decide whether the pick sets type or company.
	private Integer tabNum;	//弹出框属性

	private SearchPopuWindow mWindow;
	// Options of the open filter popup, with an added "全部" entry at index 0 whose value is empty,
	// so picking position 0 clears the filter.
	private List<Map> list;	//存放分类的数据

	/**
	 * 是否是推荐的：是则搜索框不显示
	 */
	private boolean isRecommend = true;
	// Sent as "type" only in collection mode; the other modes reset it to empty.
	private String typeCollect = "";//收藏类型
	private String type = "";	//类型
	private String company = "";//公司
	// Endpoint for initData and also the mode marker: comparing it with GET_PRODUCT_COLLECT tells
	// the request builder, the row click and the detail result that the list holds collected
	// items.
	private String ServiceUrl ;

	// Row index of the last opened detail, read by onActivityResult to update or remove that same
	// row.
	private int clickItem = 0; //修改收藏时的选择位置
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        MyBaseApplication.getInstance_2().addActivity(this);
	        // The content view must be set before initView, which uses the injected views.
	        setAbContentView(R.layout.product_list_7);
	        PushAgent.getInstance(this).onAppStart();
	        MobclickAgent.onEvent(this, "insurance_list");
	        // Default endpoint; initView may switch it to the collection endpoint when the intent
	        // asks for collected products.
	        ServiceUrl=ServerInfo.Q_insurance_get;
	        //初始化视图
	        initView();
	        //填充数据
	        initData("0",sEditText.getText()+"",type,company);
	        
	        dataList = new ArrayList<ProductInsure>();
	        
	        mAdapter = new ProductInsureAdapter(this, dataList);
	        
	        footView = (TextView) mInflater.inflate(R.layout.item_foot_view, null);
	        mListView.addFooterView(footView);	//listview添加尾部
			mListView.setAdapter(mAdapter);

			// Uses the filter field set up at construction, so it already exists here; onDestroy
			// unregisters this receiver.
			registerReceiver(loginSuccess, filter);
	    }
	 
	 /**
	     * 填充数据
	     * @param lim 起始位置，"0" 为重新加载
	     * @param filterTxt 搜索文字
	     */
		private void initData(final String lim, final String filterTxt,String type,String company) {

	        // Only a reload shows the blocking dialog; footer loads rely on the pull view's own
	        // progress, and onFinish removes the dialog in both cases.
	        if(lim.equals("0")) {
	        	AbDialogUtil.showProgressDialog(this, 0, "加载数据中...");
	        }
	        AbRequestParams params = new AbRequestParams();
            params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
            params.put("limit", lim);
            params.put("city", spUtil.getCity());
            // Recommend mode sends only the recommend flag, collection mode only the collect type,
            // and the all-products mode sends the search text with the category and company
            // filters.
            if (isRecommend) {
                params.put("recommend","1");
            } else if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)){
            	params.put("type", typeCollect);
            }else{
            	params.put("filter", filterTxt);
            	params.put("type",type);
            	params.put("company",company);
            }

      		// Runs asynchronously; lim is final so the callbacks can tell a reload from an
      		// appended page.
      		AbHttpUtil.getInstance(this).post(ServiceUrl, params, new AbStringHttpResponseListener() {
      	 			
      			@Override
      			public void onStart() {
      				
      			}
      	
      			@Override
      			public void onSuccess(int statusCode, String content) {
      				ResultBase rb = ResultBase.getInstantiation(content);
      				// Rows change only when the response reports both success and a result;
      				// otherwise the list is left as it was.
      				if (rb.isSuccess()) {
      					if (rb.isResult()) {
      						// A reload empties the list before adding, so changing mode or filters
      						// does not mix old rows with new ones.
      						if(lim.equals("0")) {
                                dataList.clear();
                            }
                            // The whole data text is lower-cased before parsing, so values as well
                            // as keys reach ProductInsure in lower case.
                            List<ProductInsure> nList = JSONObject.parseArray(rb.getData().toLowerCase(), ProductInsure.class);
                            // A non-empty page keeps load-more on and hides the footer; an empty
                            // page, for instance the call with limit "20" after the last 20 rows,
                            // turns load-more off and shows the footer text with 10dp padding
                            // above and below.
                            if(nList != null && nList.size() > 0) {
                                dataList.addAll(nList);
                                mRefreshView.setLoadMoreEnable(true);
                                footView.setPadding(0, 0, 0, 0);
                                footView.setVisibility(View.GONE);
                            } else {
                                mRefreshView.setLoadMoreEnable(false);
                                footView.setPadding(0, MyViewUtil.dpToPx(getResources(), 10), 0, MyViewUtil.dpToPx(getResources(), 10));
                                footView.setVisibility(View.VISIBLE);
                            }

	      					// A reload invalidates the adapter's views, while an appended page
	      					// only reports changed data.
	      					if(lim.equals("0")) {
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
      			
      			@Override
      			public void onFinish() {
      				// Both the header and footer states are ended because the same request serves
      				// reloads and footer loads.
      				mRefreshView.onHeaderRefreshFinish();
			        mRefreshView.onFooterLoadFinish();
			        AbDialogUtil.removeDialog(ProductInsureActivity.this);
      			}
      	     });
        
    }
    
    /**
     * 初始化视图
     */
	private void initView() {
		ideaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//意见反馈页面
				startActivity(new Intent(ProductInsureActivity.this , YjfkActivity.class));
			}
		});

		mRefreshView.setOnFooterLoadListener(this);
        // Pull-down refresh is off; only the footer load and the mode, filter and search actions
        // start requests.
        mRefreshView.setPullRefreshEnable(false);

		//上拉加载的进度图标
        mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        
        // The intent extra picks the starting mode: collection mode highlights the third button,
        // hides the filters and search, and switches the endpoint, otherwise the recommend button
        // is checked.
        if(getIntent().getBooleanExtra("isCollect", false)) {	//判断是否是收藏的
        	rBtn0.setTextColor(Color.rgb(0, 0, 0));
        	rBtn1.setTextColor(Color.rgb(0, 0, 0));
        	rBtn2.setTextColor(Color.rgb(255, 255, 255));
            isRecommend = false;
            typeCollect = "" + ProductInfo.CollectType.INSURANCE.getValue();
            tabAll.setVisibility(View.GONE);
            serchLayout.setVisibility(View.GONE);
            ServiceUrl=ServerInfo.GET_PRODUCT_COLLECT;
            rBtn2.setTextColor(Color.rgb(255, 255, 255));
            rBtn2.setChecked(true); 	//收藏
        } else {
        	serchLayout.setVisibility(View.GONE);
        	tabAll.setVisibility(View.GONE);
        	rBtn1.setTextColor(Color.rgb(255, 255, 255));
        	rBtn1.setChecked(true);		//推荐
        }
        
        // Each button sets the text colours, the mode flags, the visibility of the filters and
        // search bar and the endpoint, then reloads from the first page with the current search
        // text and filters.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.btn_0:
					rBtn0.setTextColor(Color.rgb(255, 255, 255));
		        	rBtn1.setTextColor(Color.rgb(0, 0, 0));
		        	rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend = false;
					typeCollect = "";
					tabAll.setVisibility(View.VISIBLE);
			        serchLayout.setVisibility(View.VISIBLE);
					ServiceUrl=ServerInfo.Q_insurance_get;
					initData("0",sEditText.getText()+"",type,company);
					break;
				case R.id.btn_1:
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
		        	rBtn1.setTextColor(Color.rgb(255, 255, 255));
		        	rBtn2.setTextColor(Color.rgb(0, 0, 0));
					isRecommend = true;
					typeCollect = "";
					tabAll.setVisibility(View.GONE);
			        serchLayout.setVisibility(View.GONE);
					ServiceUrl=ServerInfo.Q_insurance_get;
					initData("0",sEditText.getText()+"",type,company);
					break;
				case	R.id.btn_2:
					rBtn0.setTextColor(Color.rgb(0, 0, 0));
			        rBtn1.setTextColor(Color.rgb(0, 0, 0));
			        rBtn2.setTextColor(Color.rgb(255, 255, 255));
					isRecommend = false;
					typeCollect = "" + ProductInfo.CollectType.INSURANCE.getValue();
					tabAll.setVisibility(View.GONE);
			        serchLayout.setVisibility(View.GONE);
					ServiceUrl=ServerInfo.GET_PRODUCT_COLLECT;
					// Collected products need a user, so without user info the list is emptied and
					// the login screen opened instead of sending a request; the login broadcast
					// handler later refreshes the collection marks.
					if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
						dataList.clear();
						mAdapter.notifyDataSetChanged();	//未登陆时，清空数据，不发送请求
						//前往登陆页面
						startActivity(new Intent(ProductInsureActivity.this , LoginActivity.class));
					}else{
						initData("0",sEditText.getText()+"",type,company);
					}
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// The footer view counts as a list row, so a position at or past the data size is
				// that footer and is ignored.
				if (position >= dataList.size()) {
					return; // the "no more data" footer
				}
				//前往详情
				Intent intent = new Intent(ProductInsureActivity.this, ProductInsureDetailActivity.class);
				ProductInsure pi = dataList.get(position);
				// Every row of the collection list is a favourite, so the flag is set to "1"
				// before the product goes to the detail screen.
				if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
					pi.setIs_favorites("1");
				}
				intent.putExtra("productInsure", pi);
				startActivityForResult(intent, 0);
				// Remembered so that onActivityResult can find the row this detail came from.
				clickItem = position;
			}
		});

		//标题选择事件
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		//搜索和返回按钮点击事件
		getSearchBtn.setOnClickListener(this);
		serchBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		clearSearch.setOnClickListener(this);

		sEditText.addTextChangedListener(new MyTextWatcher());
		sEditText.setOnEditorActionListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 500 carries a collection change in the "isChangeCollect" extra.
		if(resultCode == 500) {
			if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)) {
				// In the collection list an empty or "0" value removes the row at clickItem; any
				// other value only updates its favourite flag, as it does in the other modes.
				if(MyStrUtil.isEmply(data.getStringExtra("isChangeCollect")) || data.getStringExtra("isChangeCollect").equals("0")) {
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

	 /**
     * 上拉加载更多
     */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if(isLoadPersons) {
			mAdapter.loadMore();
		} else {
			// The current row count is the offset: with 40 rows loaded the request goes out with
			// limit "40" and the same mode, search text and filters.
			initData(dataList.size()+"",sEditText.getText()+"",type,company);
		}
	}
	
	
	/**
	 * 返回键：弹出框显示时先关闭弹出框
	 */
	@Override
	public void onBackPressed() {
		// While the adapter's popup is showing, Back closes it, resets the row's slid view to 0
		// and the head image, clears isLoadPersons and then moves the task to the background
		// instead of finishing.
		if(mAdapter.pWindow != null && mAdapter.pWindow.isShowing()) {
			mAdapter.pWindow.dismiss();
			isLoadPersons = false;
			mAdapter.moveView.setLeft(0);//复位
			mAdapter.person.setBackgroundResource(R.drawable.btn_head);//头像
			moveTaskToBack(false);//退到后台
		} else {
			super.onBackPressed();
		}
	}


	//各种点击事件对应的功能
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case	R.id.title_bar_left:
			finish();
			break;
			// Clears the search text and both filters, restores the tab labels and black colour,
			// reloads from the first page and updates the clear icon.
			case	R.id.clear_search_text:
				sEditText.setText("");
				type="";
				company="";
				tabText1.setText(getResources().getString(R.string.insure_1));
				tabText2.setText(getResources().getString(R.string.insure_2));
				tabText1.setTextColor(Color.rgb(0, 0, 0));
				tabText2.setTextColor(Color.rgb(0, 0, 0));
				initData("0","",type,company);
	        	clearBtnCheck();
			break;
		// Toggles between the search and filter panel and the mode radio group, so only one of
		// them is visible at a time.
		case	R.id.ser_layout:
			if(serDetail.getVisibility()==View.VISIBLE){
				serDetail.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
			}else{
				radioGroup.setVisibility(View.GONE);
				serDetail.setVisibility(View.VISIBLE);
			}
			break;
		// The keyboard is closed before the request so the list shows; the search reloads from the
		// first page.
		case	R.id.right_btn_show:
			AbAppUtil.closeSoftInput(this);
			// A new search starts from the first page.
			initData("0",sEditText.getText()+"",type,company);
			break;
		// Each tab stores its property value in tabNum before getTabList so the popup request and
		// the later pick in item() both use it.
		case	R.id.tab_1:
			tabNum = ProductInfo.Property.START_MONERY.getValue();
			getTabList(v);
			break;
		case	R.id.tab_2:
			tabNum = ProductInfo.Property.TIME.getValue();
			getTabList(v);
			break;
		case	R.id.tab_3:
			tabNum = ProductInfo.Property.TYPE.getValue();
			getTabList(v);
			break;
		case	R.id.tab_4:
			tabNum = ProductInfo.Property.WHERE.getValue();
			getTabList(v);
			break;
		case	R.id.tab_5:
			tabNum = ProductInfo.Property.START_TIME.getValue();
			getTabList(v);
			break;
		default:
			break;
		}
	}


	/**
	 * 点击分类弹出框事件
	 * @param view
	 */
	private void getTabList(final View view) {
        // Requests the options for the tab in tabNum and shows them in a popup anchored to the
        // tapped view.
        AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication.getInstance_2().getPhone());
        params.put("type", ""+tabNum);
		AbHttpUtil.getInstance(this).post(ServerInfo.PUBLIC_INSURE, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					// The "全部" entry goes in front at index 0 with an empty value, so item()
					// treats position 0 as clearing the filter and other positions map straight to
					// server entries.
					list = JSONArray.parseArray(rb.getData()+"",Map.class);
					Map<String, Object>map=new HashMap<String, Object>();
					map.put("title","全部");
					map.put("value", "");
					list.add(0, map);
					mWindow = new SearchPopuWindow(ProductInsureActivity.this, list);
					mWindow.setPopuWindowListener(ProductInsureActivity.this);
					DisplayMetrics dm = AbAppUtil.getDisplayMetrics(ProductInsureActivity.this);
					// The popup takes half the screen width.
					mWindow.setWidth(dm.widthPixels/2);
					// The overlay view stays visible while the popup is open; the dismiss listener
					// hides it again.
					zheZhao.setVisibility(View.VISIBLE);
					mWindow.showPopupWindowX(view);

					mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							zheZhao.setVisibility(View.GONE);
						}

					});
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	// Any edit to the search text re-checks whether the clear icon should show.
	private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			clearBtnCheck();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private void clearBtnCheck(){
		if(type=="" && company=="" && MyStrUtil.isEmply(sEditText.getText())){
			clearSearch.setVisibility(View.GONE);
		}else{
			clearSearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 分类选择的时候跟Type和Company绑定
	 * @param listView 选择框
	 */
	@Override
	public void item(ListView listView) {
		// Called by SearchPopuWindow with its option list so that picks are handled here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				mWindow.hideWindow();
				String oText;
				// tabNum 1 updates the category label and type, 2 updates the company label and
				// company; position 0 restores the default label in black and clears the value,
				// other positions show the option title in red and keep its value.
				switch (tabNum) {
				case 1:
					oText=getResources().getString(R.string.insure_1);
					if(position==0){
						tabText1.setTextColor(Color.rgb(0, 0, 0));
						tabText1.setText(oText);
						type="";
					}else{
						tabText1.setText(""+list.get(position).get("title"));
						tabText1.setTextColor(Color.rgb(255, 0, 0));
						type=""+list.get(position).get("value");
					}
					break;
				case 2:
					oText=getResources().getString(R.string.insure_2);
					if(position==0){
						tabText2.setTextColor(Color.rgb(0, 0, 0));
						tabText2.setText(oText);
						company="";
					}else{
						tabText2.setText(""+list.get(position).get("title"));
						tabText2.setTextColor(Color.rgb(255, 0, 0));
						company=""+list.get(position).get("value");
					}
					break;

				default:
					break;
				}
				// Any pick, including one for another tabNum, reloads from the first page with the
				// current search text and filters.
				initData("0",sEditText.getText()+"",type,company);
				clearBtnCheck();
			}
		});
	}


	/**
	 * 软键盘搜索键触发搜索
	 * @param v  输入框
	 * @param actionId  动作
	 * @param event   事件
	 * @return 始终为 false
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the keyboard's search action starts a search, reloading from the first page; false
		// lets the text view go on with its own handling of the action.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			AbAppUtil.closeSoftInput(this);
			// Like the search button, a new search starts from the first page.
			initData("0",sEditText.getText()+"",type,company);
			break;
		}
		return false;
	}

	/**
	 * 接受广播是否登陆成功
	 */
	private IntentFilter filter = new IntentFilter("login");
	// On the "login" broadcast this fetches the user's collected insurance products and passes the
	// returned strings to the adapter's updateData, so rows shown before login get their
	// collection marks.
	BroadcastReceiver loginSuccess = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AbRequestParams params = new AbRequestParams();
			params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
			params.put("city", spUtil.getCity());
			params.put("type", ""+ProductInfo.CollectType.INSURANCE.getValue());
			AbHttpUtil.getInstance(ProductInsureActivity.this).post(ServerInfo.ALL_PRODUCT_COLLECT, params, new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					ResultBase rb = ResultBase.getInstantiation(content);
					// Unlike initData this checks only the result flag; when the data does not
					// parse to an array the adapter is left unchanged.
					if(rb.isResult()) {
						JSONArray json = JSONArray.parseArray(rb.getData());
						if(json != null) {
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < json.size(); i++) {
								list.add(json.getString(i));
							}
							mAdapter.updateData(list);
						}
					}
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(error.getMessage());
				}
			});
		}
	};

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
	
	// Clears the two layout backgrounds, asks for a garbage collection and unregisters the login
	// receiver registered in onCreate.
	@Override
    protected void onDestroy() {
		super.onDestroy();
		layout.setBackgroundResource(0);
		headerLayout.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);
	}

}
