/*
 * Shows a paged list of discounted merchant offers, or the user's followed merchant products, and
 * switches between them with a three-button radio group. onCreate calls initView to wire the
 * listeners and then either getTabListFrom, which first turns a passed-in bank name into a bank
 * filter value, or initData directly. initData posts to whichever endpoint ServiceUrl currently
 * holds and appends the parsed rows to dataList, the list the adapter displays. The footer loader
 * pages on from the current row count. The fields ServiceUrl, typeCollect, isNear, bank and
 * merchants hold the current mode and filters, and every handler reads them when it reloads.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.qr.app.adapter.ProductFavorableAdapter;
import com.qr.app.bean.ProductFavorable;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.global.SharePreferenceUtil;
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
 * 特惠商户列表与关注的商户商品列表
 */
@SuppressLint({ "DefaultLocale", "ResourceAsColor" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductFavorableActivity extends MyBaseActivity implements AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener, SearchPopuWindow.PopuWindowListener, TextView.OnEditorActionListener{

	// initView and the later handlers use these annotated view fields, and onCreate calls initView
	// only after it has set the content view.
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mRefreshView;
	@AbIocView(id = R.id.mListView)
	ListView mListView;
	@AbIocView(id = R.id.title_bar_left)
	TextView leftBtn;
	// The adapter is built over this same dataList instance, so initData and onActivityResult
	// change the list in place and then notify the adapter.
	private ProductFavorableAdapter mAdapter;
	private TextView footView;
	private SharePreferenceUtil spUtil;
	private List<ProductFavorable> dataList;
	
	
	// Sent as the "type" parameter only when ServiceUrl is the collect endpoint: empty in the
	// discount modes, the ASSISTANT collect value in followed mode.
	private String typeCollect = "";
	// bank and merchants hold the "value" of the chosen popup entry, and an empty string means no
	// filter. initData always sends the merchants field, whatever its fourth argument is.
	private String bank = "";
	private String merchants = "";
	// Screen width in pixels as a string, sent as the "width" parameter of discount-list requests.
	private String Displaywidth;
	
	
	// Also selects the mode: initData, the row click and onActivityResult each compare it with
	// GET_PRODUCT_COLLECT to pick followed-mode behaviour.
	private String ServiceUrl;//接口 用来截取  要用的url
	// Chooses which option list getTabList asks for, and which tab item() updates once an option
	// is picked.
	private Integer tabNum;
	@AbIocView(id = R.id.serach_layout_show)LinearLayout serDetail;
	
	
	@AbIocView(id = R.id.btn_0)
	RadioButton rBtn0;
	@AbIocView(id = R.id.btn_1)
	RadioButton rBtn1;
	@AbIocView(id = R.id.btn_2)
	RadioButton rBtn2;
	@AbIocView(id = R.id.pl_radoi_group)
	RadioGroup radioGroup;//更多
	@AbIocView(id = R.id.pl_serch)
	LinearLayout serchLayout;//搜索框
	@AbIocView(id = R.id.tab_all)
	LinearLayout tabAll;//搜索条件
	@AbIocView(id = R.id.ser_layout)
	LinearLayout serchBtn;//搜索按钮
	
	
	@AbIocView(id = R.id.hrs_edit_text)
	EditText sEditText;//收索框
	
	@AbIocView(id = R.id.tab_1)
	LinearLayout tab1;
	@AbIocView(id = R.id.tab_2)
	LinearLayout tab2;
	
	@AbIocView(id = R.id.tab_textview_1)
	TextView tabText1;
	@AbIocView(id = R.id.tab_textview_2)
	TextView tabText2;
	
	@AbIocView(id = R.id.right_btn_show)Button getSearchBtn;
	@AbIocView(id = R.id.clear_search_text) ImageView clearSearch;
	// Most recently fetched option list. Popup row positions index straight into it.
	private List<Map> list;
	private SearchPopuWindow mWindow;
	@AbIocView(id = R.id.zhe_zhao)
	View zheZhao;
	@AbIocView(id = R.id.pl_layout6)
	LinearLayout layout;
	@AbIocView(id = R.id.title_bar_linear)
	RelativeLayout headerLayout;
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;
	// Location parameters go out only while this is true. btn_1 sets it to true, and btn_0 and
	// btn_2 set it to false.
	private boolean isNear = true;//标识用户距离
	// Position of the row last opened in the detail screen, so onActivityResult can update or
	// remove that same row.
	private int clickItem = 0;
	private String bankName = "";
	
	private IntentFilter filter = new IntentFilter("login"); 
	
	 // After a "login" broadcast, asks for the user's collected items in the current city and
	 // passes them to the adapter as a list of strings.
	 BroadcastReceiver loginSuccess = new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	AbRequestParams params = new AbRequestParams();
				params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
				params.put("city", spUtil.getCity());
				params.put("type",""+ProductInfo.CollectType.ASSISTANT.getValue());
				AbHttpUtil.getInstance(ProductFavorableActivity.this).post(ServerInfo.ALL_PRODUCT_COLLECT, params, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast( error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if(rb.isResult()){
							// The data is read as a JSON array of strings. A null array leaves the
							// adapter unchanged.
							JSONArray json = JSONArray.parseArray(rb.getData());
							if(json != null){
								List<String> list = new ArrayList<String>();
								for(int i=0;i<json.size();i++){
									list.add(json.getString(i));
								}
								mAdapter.updateData(list);
								
							}
						}
					}

					@Override
					public void onStart() {}

					@Override
					public void onFinish() {}
				});
	        }
	    };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the application's activity list.
		MyBaseApplication.getInstance_2().addActivity(this);
		this.setAbContentView(R.layout.product_list_6);
		PushAgent.getInstance(this).onAppStart();  
		MobclickAgent.onEvent(this, "credit_favourable_list");
		// Starts in discount-list mode. initView switches to the collect endpoint if the isCollect
		// extra is set.
		ServiceUrl = ServerInfo.Q_credit_favourable_get;
		spUtil = SharePreferenceUtil.getInstance(this);
		Displaywidth = AbAppUtil.getDisplayMetrics(this).widthPixels+"";//屏幕宽度
		
		initView();
		// When a bankName extra is present, the first load waits until getTabListFrom has resolved
		// that name to a bank filter value.
		if(!MyStrUtil.isEmply(this.getIntent().getStringExtra("bankName"))){
			bankName  = this.getIntent().getStringExtra("bankName");
			tabNum = ProductFavorable.Property.BANK.getValue();
			getTabListFrom();
		}else{
			initData("0",sEditText.getText()+"",bank,merchants);
		}
		
		dataList = new ArrayList<ProductFavorable>();
		mAdapter = new ProductFavorableAdapter(this,dataList);
		// The footer text view is shown only after an empty page, where it marks the end of the
		// list. The row click handler ignores it.
		footView = (TextView)mInflater.inflate(R.layout.item_foot_view, null);
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		// Unregistered in onDestroy.
		registerReceiver(loginSuccess, filter); 
	}

	
	/**
	 * 获取 商户 商品数据
	 * @param limit 已加载条数, "0" 表示重新加载
	 */
	private void initData(final String limit,String filter,String bank,String type){
		// limit "0" means a fresh load. It shows a progress dialog, clears dataList on success and
		// invalidates the adapter. Any other limit appends the rows as a further page.
		if(limit.equals("0")){
			AbDialogUtil.showProgressDialog(this, 0, "加载数据中...");
		}
		AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
        params.put("limit",limit);
        params.put("city", spUtil.getCity());
        // Followed mode sends only the collect type. The discount modes send the search text, the
        // bank and merchant filters, the screen width and, if isNear is set, the stored longitude
        // and latitude.
        if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)){
			params.put("type", typeCollect);
        }else{
			params.put("filter", filter);  
			params.put("bank", bank);
			params.put("width",Displaywidth);
			params.put("merchants",merchants);
			params.put("city",spUtil.getCity());
			if(isNear){
				params.put("location_x", spUtil.getLongitude());
				params.put("location_y", spUtil.getLatitude());
			}
	    }
				
		AbHttpUtil.getInstance(this).post(ServiceUrl, params, new AbStringHttpResponseListener() {

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            	showToast("网络异常,请稍后重试!");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResultBase rb = ResultBase.getInstantiation(content);
                // The list changes only when both isSuccess and isResult hold. Otherwise the rows
                // stay as they were, and onFinish still stops the loading indicators.
                if(rb.isSuccess()){
	    			if(rb.isResult()){
	    				if(limit.equals("0")){
	    					dataList.clear();
	    				}
	    				// The whole data string is lowercased before it is mapped, so every key
	    				// and string value reaches ProductFavorable in lowercase.
	    				List<ProductFavorable> nList = JSONObject.parseArray(rb.getData().toLowerCase(), ProductFavorable.class);
	    		        // A non-empty page is appended and load-more stays on. For example, 10
	    		        // rows after 20 gives 30 rows, and the next footer load sends limit "30".
	    		        // An empty page turns load-more off and shows the footer with 10dp of
	    		        // vertical padding.
	    		        if(nList!=null && nList.size()>0){
	    		            dataList.addAll(nList);
	    		            mRefreshView.setLoadMoreEnable(true);
	    		            footView.setPadding(0, 0, 0, 0);
	    		            footView.setVisibility(View.GONE);
	    		        }else{
	    		            mRefreshView.setLoadMoreEnable(false);
	    		            footView.setPadding(0, MyViewUtil.dpToPx(getResources(), 10), 0, MyViewUtil.dpToPx(getResources(), 10));
	    		            footView.setVisibility(View.VISIBLE);
	    		        }
	    		        if(limit.equals("0")){
	    					mAdapter.notifyDataSetInvalidated();
	    				}else{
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
            	// onFinish runs after success or failure alike, so the refresh indicators always
            	// stop and the progress dialog is always removed.
            	mRefreshView.onHeaderRefreshFinish();
	    		mRefreshView.onFooterLoadFinish();
	    		AbDialogUtil.removeDialog(ProductFavorableActivity.this);
            }

        });
	}
	
	
	private void initView(){
		ideaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductFavorableActivity.this,YjfkActivity.class));
			}
		});
		
		mRefreshView.setOnFooterLoadListener(this);
		// Pull-down refresh is off. New data comes only from the footer loader and from explicit
		// reloads.
		mRefreshView.setPullRefreshEnable(false);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.progress_circular);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(drawable);
		
		// With the isCollect extra the screen opens in followed mode, with the search box and
		// filter tabs hidden and btn_2 checked.
		if(this.getIntent().getBooleanExtra("isCollect", false)){
			typeCollect = ""+ProductInfo.CollectType.ASSISTANT.getValue();
			serchLayout.setVisibility(View.GONE);//搜索框
			tabAll.setVisibility(View.GONE);//搜索条件
			ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
			rBtn2.setTextColor(Color.rgb(255, 255, 255));
			rBtn2.setChecked(true);//我关注的商户商品
		}else{
			rBtn1.setTextColor(Color.rgb(255, 255, 255));
			rBtn1.setChecked(true);
		}
		

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
			  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
            	// Branches on the group's checked id. Each branch sets the button colours, the
            	// mode fields and the search visibility, then reloads from offset 0.
            	switch (group.getCheckedRadioButtonId()) {  
                case R.id.btn_0:  
                	rBtn0.setTextColor(Color.rgb(255, 255, 255));
                	rBtn1.setTextColor(Color.rgb(0, 0, 0));
                	rBtn2.setTextColor(Color.rgb(0, 0, 0));
                	isNear = false;
                	typeCollect = "";
                	serchLayout.setVisibility(View.VISIBLE);//搜索框
        			tabAll.setVisibility(View.VISIBLE);//搜索条件
        			ServiceUrl = ServerInfo.Q_credit_favourable_get;
        			initData("0",sEditText.getText()+"",bank,merchants);
                    break;  
                case R.id.btn_1:  
                	rBtn1.setTextColor(Color.rgb(255, 255, 255));
                	rBtn2.setTextColor(Color.rgb(0, 0, 0));
                	rBtn0.setTextColor(Color.rgb(0, 0, 0));
                	typeCollect = "";
                	isNear = true;
                	serchLayout.setVisibility(View.VISIBLE);//搜索框
        			tabAll.setVisibility(View.VISIBLE);//搜索条件
        			ServiceUrl = ServerInfo.Q_credit_favourable_get;
        			initData("0",sEditText.getText()+"",bank,merchants);
                    break;  
                case R.id.btn_2:  
                	rBtn0.setTextColor(Color.rgb(0, 0, 0));
                	rBtn1.setTextColor(Color.rgb(0, 0, 0));
                	rBtn2.setTextColor(Color.rgb(255, 255, 255));
                	typeCollect = ""+ProductInfo.CollectType.ASSISTANT.getValue();
                	serchLayout.setVisibility(View.GONE);//搜索框
        			tabAll.setVisibility(View.GONE);//搜索条件
        			ServiceUrl = ServerInfo.GET_PRODUCT_COLLECT;
        			isNear = false;
        			// With no user info, the list is emptied and the login screen opens. The
        			// loginSuccess receiver then updates the adapter once login is broadcast.
        			if(!MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())){
        				initData("0",sEditText.getText()+"",bank,merchants);
        			}else{
        				dataList.clear();
        				mAdapter.notifyDataSetChanged();
        				startActivity(new Intent(ProductFavorableActivity.this,LoginActivity.class));
        			}
                    break;  
                default:  
                    break;  
                }  
            }  
        }); 
		
		
		tabText1.setText(R.string.favor_1);
		tabText2.setText(R.string.favor_2);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 点击底部提示栏时没有对应数据
				if(position >= dataList.size()){
					return;
				}
				// In followed mode the row is marked favourite "1" before it is passed, since
				// every row there comes from the collect list.
				Intent intent = new Intent(ProductFavorableActivity.this,CreditCardDetailActivity.class);
				if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)){
					ProductFavorable fa = dataList.get(position);
					fa.setIs_favorites("1");
					intent.putExtra("productFavorable",fa);
				}else{
					intent.putExtra("productFavorable", dataList.get(position));
				}
				
				// Request code 0. clickItem records which row onActivityResult must update.
				startActivityForResult(intent, 0);
				clickItem = position;
			}
		});
		
		serchBtn.setVisibility(View.VISIBLE);
		tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
		getSearchBtn.setOnClickListener(this);
		serchBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		clearSearch.setOnClickListener(this);
		sEditText.addTextChangedListener(new MyTextWatcher());
		sEditText.setOnEditorActionListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 500 from the detail screen changes the list.
		if(resultCode == 500){
			/**
			 *  必须判断是否是收藏
			 */
			if(ServiceUrl.equals(ServerInfo.GET_PRODUCT_COLLECT)){
				// In followed mode an empty or "0" isChangeCollect removes the row from the list.
				// Any other value replaces the row's favourite flag.
				if(MyStrUtil.isEmply(data.getStringExtra("isChangeCollect"))||data.getStringExtra("isChangeCollect").equals("0")){
					dataList.remove(clickItem);
				}else{
					dataList.get(clickItem).setIs_favorites( data.getStringExtra("isChangeCollect"));
				}
			}else{
				// In the discount modes the row always stays, and only its favourite flag is
				// replaced.
				dataList.get(clickItem).setIs_favorites( data.getStringExtra("isChangeCollect"));
			}
			mAdapter.notifyDataSetChanged();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
    public void onFooterLoad(AbPullToRefreshView view) {
		// The offset is the number of rows already loaded: with 20 rows it sends limit "20", with
		// the same search text and filters.
		initData(dataList.size()+"",sEditText.getText()+"",bank,merchants);
    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		// Resets the search text, the bank and merchant filters and both tab labels, reloads from
		// offset 0, then hides the clear button again.
		case R.id.clear_search_text://清除搜索条件
			sEditText.setText("");
			bank = "";
			merchants = "";
			tabText1.setText(this.getResources().getString(R.string.favor_1));
			tabText2.setText(this.getResources().getString(R.string.favor_2));
			tabText1.setTextColor(Color.BLACK);
			tabText2.setTextColor(Color.BLACK);
			initData("0",sEditText.getText()+"",bank,merchants);
			clearBtnCheck();
			break;
		// Toggles between the search detail panel and the radio group, so exactly one of them is
		// visible.
		case R.id.ser_layout://更多按钮
			if(serDetail.getVisibility()==View.VISIBLE){
				serDetail.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
			}else{
				radioGroup.setVisibility(View.GONE);
				serDetail.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.right_btn_show://筛选条件按钮
			AbAppUtil.closeSoftInput(this);
			initData("0",sEditText.getText()+"",bank,merchants);
			break;
		case R.id.tab_1:
			// tabNum is set before the request so that getTabList asks for the matching option
			// type and item() updates the matching tab.
			tabNum = ProductFavorable.Property.BANK.getValue();
			getTabList(v);
			break;
		case R.id.tab_2:
			tabNum = ProductFavorable.Property.MERCHANTS.getValue();
			getTabList(v);
			break;
		case R.id.tab_3:
			tabNum = ProductFavorable.Property.AREA.getValue();
			getTabList(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 带银行名进入页面时,按银行名找出对应的银行条件并加载数据
	 */
	private void getTabListFrom(){
		// Fetches the bank option list so the bankName extra can be matched to a title. It is
		// called only from onCreate.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getPhone());
		params.put("type", tabNum+"");
		AbHttpUtil.getInstance(this).post(ServerInfo.PUBLIC_FAVORABLE, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure the list loads with the filters it already has.
				initData(0+"", sEditText.getText()+"", bank, merchants);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
                if(rb.isSuccess()){
                	list = JSONArray.parseArray(rb.getData()+"",Map.class); 
                	
                	// Every entry is checked, so the last one whose title equals bankName sets the
                	// bank value. If none matches, bank keeps its previous value, yet the tab
                	// still shows bankName in red.
                	for(Map<String,Object>map:list){
                		if(bankName.equals(map.get("title")+"")){
                			bank=map.get("value")+"";
                		}
                	}
                	
                	tabText1.setText(bankName);
					tabText1.setTextColor(Color.RED);
                	clearBtnCheck();
                	initData(0+"", sEditText.getText()+"", bank, merchants);
                }
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	
	
	// Fetches the options for the current tabNum and shows them in a popup anchored to the tapped
	// tab.
	private void getTabList(final View view){
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getPhone());
		params.put("type", tabNum+"");
		AbHttpUtil.getInstance(this).post(ServerInfo.PUBLIC_FAVORABLE, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
                if(rb.isSuccess()){
                	list = JSONArray.parseArray(rb.getData()+"",Map.class); 
                	// Prepends an "all" entry with an empty value. Popup position 0 therefore
                	// clears the filter, and position n maps to list index n.
                	Map<String,Object> map=new HashMap<String,Object>();
                	map.put("title", "全部");
                	map.put("value", "");
                	list.add(0,map);
                	
                	mWindow = new SearchPopuWindow(ProductFavorableActivity.this, list);  
                	mWindow.setPopuWindowListener(ProductFavorableActivity.this);
					//设置弹出窗体的宽  
					DisplayMetrics dm = AbAppUtil.getDisplayMetrics(ProductFavorableActivity.this);
					// The popup is half the screen wide, for example 540px on a 1080px screen.
					mWindow.setWidth(dm.widthPixels / 2);
					// The dim overlay is visible while the popup is open, and the dismiss listener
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
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	
	
	private void clearBtnCheck(){
		// The clear button is shown while any bank or merchant filter or any search text is set.
		if(bank=="" && merchants =="" && MyStrUtil.isEmply(sEditText.getText())){
			clearSearch.setVisibility(View.GONE);
		}else{
			clearSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void item(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				mWindow.hideWindow();
				String oText ;
				// tabNum 1 updates the first tab label and bank, and 5 updates the second tab
				// label and merchants. Any other value skips both and only reloads.
				switch (tabNum) {
				case 1:
					oText =  ProductFavorableActivity.this.getResources().getString(R.string.favor_1);
					if(position==0){
						tabText1.setTextColor(Color.BLACK);
						tabText1.setText(oText);
						bank = "";
					}else{
						tabText1.setText(list.get(position).get("title")+"");
						tabText1.setTextColor(Color.RED);
						bank = list.get(position).get("value")+"";
					}
					
					break;

				case 5:
					oText =  ProductFavorableActivity.this.getResources().getString(R.string.favor_2);
					if(position==0){
						tabText2.setTextColor(Color.BLACK);
						tabText2.setText(oText);
						merchants = "";
					}else{
						tabText2.setText(list.get(position).get("title")+"");
						tabText2.setTextColor(Color.RED);
						merchants = list.get(position).get("value")+"";
					}
					break;
				default:
					break;
				}
					
					// Every pick reloads from offset 0 with the updated filters and refreshes the
					// clear button.
					initData("0",sEditText.getText()+"",bank,merchants);
					clearBtnCheck();
			}
		});
	}


	// Recomputes the clear button's visibility on each edit of the search text.
	private class MyTextWatcher implements TextWatcher{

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
			clearBtnCheck();
		}
		
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
	        // The keyboard's search action closes the keyboard and reloads from offset 0. The
	        // method returns false, so the editor's default handling still runs.
	        case EditorInfo.IME_ACTION_SEARCH:
	        	AbAppUtil.closeSoftInput(this);
				initData("0",sEditText.getText()+"",bank,merchants);
	            break;
		}
		return false;
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are paired with the analytics agent to track the session.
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
		// Clears the backgrounds of two layouts, suggests a garbage collection, then unregisters
		// the login receiver registered in onCreate.
		layout.setBackgroundResource(0);
		headerLayout.setBackgroundResource(0);
        System.gc();
        this.unregisterReceiver(loginSuccess);
	}
}
