/*
 * Shows one credit card product, lets the signed-in user add it to or remove it from favourites,
 * and opens a popup list of nearby people. onCreate calls initView for click wiring and initData
 * to read the ProductFirst from the launching Intent and post FIRSTINFO, whose callback fills the
 * detail views and the shared ChatProduct. The flag type and the string isChangeCollect hold the
 * favourite state between onClick, saveCollect, removeCollect and the response callbacks. A
 * "login" broadcast reruns initData in a mode that refreshes only the favourite button. On back,
 * isChangeCollect goes to the caller with result code 500.
 */
package com.qr.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.qr.app.R;
import com.qr.app.adapter.ProductPersonListAdapter;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.ProductFirst;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.LocationManager;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡优选详情Activity
 * 
 */
@TargetApi(16)
public class ProductFirstDetailActivity extends MyBaseActivity implements OnClickListener {

	/*************************************** 通用 ***************************************/
	// 跳转Intent
	private Intent mIntent;
	
	@AbIocView(id = R.id.product_first_fh)
	LinearLayout product_first_fh;
	
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;

	@AbIocView(id = R.id.productfirstavatar)
	ImageView productfirstavatar;

	@AbIocView(id = R.id.productfirstname)
	TextView productfirstname;

	@AbIocView(id = R.id.bankname)
	TextView bankname;
	/**
	 * Paging value sent as "limit" to BANK_PERSONS; an empty string makes getPersons replace the
	 * list rather than append to it.
	 */
	private String limit = "";
	
	@AbIocView(id = R.id.productfirsttype)
	TextView productfirsttype;
	
	@AbIocView(id = R.id.productfirstfree)
	TextView productfirstfree;
	/**
	 * Rebuilt on every tap of the share icon, carrying the page URL, name, collect type and
	 * product id to WXMenuActivity.
	 */
	private Intent wxIntent;

	@AbIocView(id = R.id.first_nf)
	TextView firstnf;
	@AbIocView(id = R.id.first_xhxylx)
	TextView firstxhxylx;
	@AbIocView(id = R.id.first_zdhkbl)
	TextView firstzdhkbl;
	@AbIocView(id = R.id.xykzl)
	TextView xykzl;
	@AbIocView(id = R.id.hkf)
	TextView hkf;
	@AbIocView(id = R.id.qxsxfl)
	TextView qxsxfl;
	@AbIocView(id = R.id.qxbl)
	TextView qxbl;
	@AbIocView(id = R.id.fsknf)
	TextView fsknf;
	@AbIocView(id = R.id.cefbl)
	TextView cefbl;
	@AbIocView(id = R.id.gsf)
	TextView gsf;
	@AbIocView(id = R.id.znjbl)
	TextView znjbl;
	@AbIocView(id = R.id.txt_zdfqfl)
	TextView txtzdfqfl;
	@AbIocView(id = R.id.txt_nfzc)
	TextView txtnfzc;
	@AbIocView(id = R.id.txt_tqhkgd)
	TextView txttqhkgd;
	@AbIocView(id = R.id.txt_xyedzygd)
	TextView txtxyedzygd;
	@AbIocView(id = R.id.txt_fqfkjfgd)
	TextView txtfqfkjfgd;
	@AbIocView(id = R.id.txt_fqfksqbf)
	TextView txtfqfksqbf;
	@AbIocView(id = R.id.btn_zdfqfl)
	Button btnzdfqfl;

	@AbIocView(id = R.id.btn_nfzc)
	Button btnnfzc;
	@AbIocView(id = R.id.btn_tqhkgd)
	Button btntqhkgd;
	@AbIocView(id = R.id.btn_xyedzygd)
	Button btnxyedzygd;
	@AbIocView(id = R.id.btn_fqfkjfgd)
	Button btnfqfkjfgd;
	@AbIocView(id = R.id.btn_fqfksqbf)
	Button btnfqfksqbf;

	@AbIocView(id = R.id.btn_sc)
	Button btn_sc;
	
	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;
	@AbIocView(id = R.id.btn_lcjl)
	Button btn_lcjl;
	
	// 优惠
	@AbIocView(id = R.id.btn_yh)
	Button db_yhxx;
	@AbIocView(id = R.id.title_bar_gx)
	ImageView title_bar_gx;
	@AbIocView(id = R.id.detail_background)
	RelativeLayout detail_background;

	/*************************************** 附近的人相关变量 ***************************************/
	// ListView
	private ListView mListView;
	// 刷新上拉下拉控件
	private AbPullToRefreshView mRefreshView;
	// Adapter
	private ProductPersonListAdapter mAdapter;
	// 附近的人数据集合
	private List<UserInfoBean> mData = new ArrayList<>();
	// 弹出窗口
	public PopupWindow pWindow;
	// View
	public View person;
	/**
	 * After the next line, type is true when the next tap on btn_sc should save the favourite and
	 * false when it should remove it; onClick flips it before the request and the callbacks flip
	 * it back on failure.
	 */
	public View moveView;

	/*************************************** 产品详情相关变量 ***************************************/
	// 详情获取到的传递信息
	private ProductFirst productFirst;
	// 传递过来的产品ID
	private String pID;
	private boolean type = true;
	/**
	 * Favourite state handed back to the caller: "1" after a save response marked successful, "0"
	 * after a removal, and empty until one of those or the initial check sets it.
	 */
	private String isChangeCollect = "";
	private IntentFilter filter = new IntentFilter("login");
	/**
	 * Set by loginSuccess so the next FIRSTINFO response refreshes only the favourite button and
	 * leaves the detail views and chatproduct as they are.
	 */
	private boolean isLoginAfter = false;

	/**
	 * The favourite button is detached until the reloaded response arrives, so a tap cannot act on
	 * the favourite state from before login; the isLoginAfter branch of initData re-attaches it.
	 */
	BroadcastReceiver loginSuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			findViewById(R.id.btn_sc).setOnClickListener(null);
			isLoginAfter = true;
			initData();
		}
	};
	private String chatproducttitle;
	private String chatproductname;
	private String chatproductdj;
	private String chatproductzl;
	private String chatproductmxr;
	/**
	 * Filled from the FIRSTINFO response and passed to ProductPersonListAdapter, so the
	 * nearby-people list receives the same object that initData fills.
	 */
	private ChatProduct chatproduct;

	/**
	 * Activity方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.product_first_detail);
		// statistics to umeng
		PushAgent.getInstance(this).onAppStart();
		// 初始化页面中的UI组件
		initView();
		// 加载中的dialog
		AbDialogUtil.showProgressDialog(ProductFirstDetailActivity.this, 0, "加载中...");
		// 初始化页面数据
		initData();
		// The receiver is registered once here and unregistered only in onDestroy.
		registerReceiver(loginSuccess, filter);
		
		// This reads productFirst as set from the Intent extra inside initData, not the parsed
		// server copy; only "1" counts as favourited, and a null flag also shows the filled icon
		// with type false.
		chatproduct = new ChatProduct();

		if (productFirst.getIs_favorites() == null) {
			btn_sc.setBackgroundResource(R.drawable.db_shc_1);
			type = false;
		} else if (productFirst.getIs_favorites().toString().equals("1")) {
			isChangeCollect = productFirst.getIs_favorites();
			btn_sc.setBackgroundResource(R.drawable.db_shc_1);
			type = false;
		} else {
			isChangeCollect = "0";
		}
		// 附近的人的Adapter
		mAdapter = new ProductPersonListAdapter(ProductFirstDetailActivity.this, mImameLoader, mData, chatproduct);
		title_bar_gx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wxIntent = new Intent(ProductFirstDetailActivity.this, WXMenuActivity.class);
				// For pID "12" the URL ends in "credit_card/xyk_12.html" after the
				// html_server_point prefix.
				String url = ServerInfo.html_server_point + "credit_card/xyk_" + pID + ".html";
				Bundle bd = new Bundle();
				bd.putString("url", url);
				bd.putString("cont", productFirst.getName());
				bd.putString("productType", ProductInfo.CollectType.OPTIMIZATION.getValue() + "");
				bd.putString("productId", pID);
				wxIntent.putExtras(bd);
				startActivity(wxIntent);
			}
		});
	}

	/**
	 * 初始化页面中的UI组件
	 */
	private void initView() {

		// Button监听事件
		
		findViewById(R.id.btn_zdfqfl).setOnClickListener(this);
		// All of these buttons go to this Activity's onClick, which tells them apart by view id.
		findViewById(R.id.btn_nfzc).setOnClickListener(this);
		findViewById(R.id.btn_tqhkgd).setOnClickListener(this);
		findViewById(R.id.btn_xyedzygd).setOnClickListener(this);
		findViewById(R.id.btn_fqfkjfgd).setOnClickListener(this);
		findViewById(R.id.btn_fqfksqbf).setOnClickListener(this);
		findViewById(R.id.btn_sc).setOnClickListener(this);
		findViewById(R.id.btn_lcjl).setOnClickListener(this);
		findViewById(R.id.btn_yh).setOnClickListener(this); //优惠设置
		

		// 返回并带回收藏状态
		product_first_fh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same result as onBackPressed without an open popup: code 500 with
				// isChangeCollect as the extra.
				Intent intent = new Intent();
				intent.putExtra("isChangeCollect", isChangeCollect);
				setResult(500, intent);
				finish();
			}
		});
		
		
		//进入意见反馈页面
		ideaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductFirstDetailActivity.this, YjfkActivity.class));
			}
		});
		
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// 获取传递过来的值
		productFirst = (ProductFirst) getIntent().getSerializableExtra("productFirst");

		// With no ProductFirst extra, pID keeps its previous value, which is null on the first
		// call, and that value is still posted as "code".
		if (productFirst != null) {
			pID = productFirst.getId();
		}

		// 获取该信用卡详情
		AbRequestParams params = new AbRequestParams();
		params.put("code", pID);
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		AbHttpUtil.getInstance(this).post(ServerInfo.FIRSTINFO, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					boolean result = rb.isResult();
					try {
						if (result) {
							// The payload is parsed twice: org.json for the individual detail
							// fields, which getString reports as the text "null" when the JSON
							// value is null, and fastjson to replace the productFirst bean.
							JSONObject json = new JSONObject(rb.getData());
							productFirst = com.alibaba.fastjson.JSONObject.parseObject(rb.getData(), ProductFirst.class);
							// After a login only the favourite flag is used: "1" means favourited
							// (filled icon, type false), empty per MyStrUtil.isEmply also shows
							// the filled icon, and any other value shows the empty icon with type
							// true.
							if (isLoginAfter) {
								if (MyStrUtil.isEmply(json.get("is_favorites"))) {
									btn_sc.setBackgroundResource(R.drawable.db_shc_1);
									type = false;
								} else if (json.get("is_favorites").toString().equals("1")) {
									isChangeCollect = json.get("is_favorites") + "";
									btn_sc.setBackgroundResource(R.drawable.db_shc_1);
									type = false;
								} else {
									isChangeCollect = "0";
									btn_sc.setBackgroundResource(R.drawable.db_shc);
									type = true;
								}
								findViewById(R.id.btn_sc).setOnClickListener(ProductFirstDetailActivity.this);
							} else {
								// The logo URL is the fixed host prefix followed by the logo_path
								// from the response.
								mImameLoader.display(productfirstavatar, "http://api.app.example/" + productFirst.getLogo_path());
								productfirstname.setText("null".equals(productFirst.getName()) ? "" : productFirst.getName());
								bankname.setText("null".equals(productFirst.getBank_name()) ? "" : productFirst.getBank_name());
								productfirsttype.setText("null".equals(productFirst.getLevel()) ? "" : productFirst.getLevel());
								productfirstfree.setText(productFirst.getFree_period() == null ? "" : "免息期: " + productFirst.getFree_period());

								// Each field shows blank when the server sent JSON null; getString
								// throws JSONException for a missing key, which jumps to the catch
								// and leaves every later view and chatproduct unfilled.
								firstnf.setText("null".equals(json.getString("master_card")) ? "" : json.getString("master_card"));
								firstxhxylx.setText("null".equals(json.getString("diem")) ? "" : json.getString("diem"));
								firstzdhkbl.setText("null".equals(json.getString("repayments_proportion")) ? "" : json.getString("repayments_proportion"));
								xykzl.setText("null".equals(json.getString("type")) ? "" : json.getString("type"));
								hkf.setText("null".equals(json.getString("change_card")) ? "" : json.getString("change_card"));
								qxsxfl.setText("null".equals(json.getString("arrangement_fees")) ? "" : json.getString("arrangement_fees"));
								qxbl.setText("null".equals(json.getString("cash_ratio")) ? "" : json.getString("cash_ratio"));
								fsknf.setText("null".equals(json.getString("supplement_card")) ? "" : json.getString("supplement_card"));
								cefbl.setText("null".equals(json.getString("excess_ratio")) ? "" : json.getString("excess_ratio"));
								gsf.setText("null".equals(json.getString("loss_reporting")) ? "" : json.getString("loss_reporting"));
								znjbl.setText("null".equals(json.getString("payment_ratio")) ? "" : json.getString("payment_ratio"));

								if ("null".equals(json.getString("staging_rate"))) {
									txtzdfqfl.setText("");
								} else {
									txtzdfqfl.setText(json.getString("staging_rate"));
								}
								if ("null".equals(json.getString("annual_fee_policy"))) {
									txtnfzc.setText("");
								} else {
									txtnfzc.setText("null".equals(json.getString("annual_fee_policy")) ? "" : json.getString("annual_fee_policy"));
								}
								if ("null".equals(json.getString("early_repayment"))) {
									txttqhkgd.setText("");
								} else {
									txttqhkgd.setText("null".equals(json.getString("early_repayment")) ? "" : json.getString("early_repayment"));
								}
								if ("null".equals(json.getString("credit_occupancy"))) {
									txtxyedzygd.setText("");
								} else {
									txtxyedzygd.setText("null".equals(json.getString("credit_occupancy")) ? "" : json.getString("credit_occupancy"));
								}
								if ("null".equals(json.getString("staging_integral"))) {
									txtfqfkjfgd.setText("");
								} else {
									txtfqfkjfgd.setText("null".equals(json.getString("staging_integral")) ? "" : json.getString("staging_integral"));
								}
								if ("null".equals(json.getString("staging_application"))) {
									txtfqfksqbf.setText("");
								} else {
									txtfqfksqbf.setText("null".equals(json.getString("staging_application")) ? "" : json.getString("staging_application"));
								}
								
								chatproducttitle = "产品名称:";
								chatproductname = json.getString("name");
								
								chatproductdj = json.getString("level");
								chatproductzl = json.getString("type");
								chatproductmxr = json.getString("free_period");
								
								// For name "A", level "B", type "C" and free_period "D" this gives
								// "[:product](;)产品名称:(;)A(;)等级:  B(;)种类:  C(;)免息日:  D", with "(;)"
								// between the parts.
								String s = "[:product](;)"+chatproducttitle+"(;)"+chatproductname+"(;)等级:  "+chatproductdj+"(;)种类:  "+chatproductzl+"(;)免息日:  "+chatproductmxr;
								
								chatproduct.setProductType("信用卡优选");
								chatproduct.setProducttitle(chatproducttitle);
								chatproduct.setProductname(chatproductname);
								chatproduct.setProductstr1("等级:  "+chatproductdj);
								chatproduct.setProductstr2("种类:  "+chatproductzl);
								chatproduct.setProductstr3("免息日:  "+chatproductmxr);
								
								chatproduct.setProductcontent(s);
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Only a response not marked successful gets this toast; a successful response
					// whose result is false changes nothing on screen.
					showToast("数据获取失败");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Removes the progress dialog opened in onCreate; it runs after both success and
				// failure.
				AbDialogUtil.removeDialog(ProductFirstDetailActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});

	}

	/**
	 * 初始化PopuWindow
	 */
	private void initPopuwindow() {
		// A new view and PopupWindow are made on each call, and the shared mAdapter and mData are
		// bound to the new ListView.
		View view = mInflater.inflate(R.layout.product_list_popuwindow, null);

		// ListView
		mListView = (ListView) view.findViewById(R.id.mListView);
		// 刷新上拉下拉控件
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		// 禁用上拉和下拉
		mRefreshView.setLoadMoreEnable(false);
		// Pull to refresh and load more are both off, so the list changes only through getPersons
		// after a location fix.
		mRefreshView.setPullRefreshEnable(false);
		// 上拉控件设置
		mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// 绑定adapter
		mListView.setAdapter(mAdapter);

		ImageView ivLeft = (ImageView) view.findViewById(R.id.plp_left_icon);
		// The left icon is hidden but its container still closes the popup.
		ivLeft.setVisibility(View.GONE);
		View vLeft = (View) view.findViewById(R.id.plp_left);
		vLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		// The window fills the screen and is created non-focusable; onBackPressed closes it on
		// back.
		pWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sc :
				// Without a stored phone the user is sent to LoginActivity and the favourite state
				// stays as it was.
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
					startActivity(new Intent(ProductFirstDetailActivity.this, LoginActivity.class));
					break;
				}
				if (!type) {
					// Integer.parseInt throws NumberFormatException when pID is null or not
					// numeric; removeCollect itself posts pID as a string.
					removeCollect(Integer.parseInt(pID));
					type = true;
					break;
				}

				if (type) {
					saveCollect();
					type = false;
				}
				break;
			case R.id.btn_lcjl :
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
					startActivity(new Intent(ProductFirstDetailActivity.this, LoginActivity.class));
					break;
				}
				// Each tap builds a new popup, so the previous pWindow reference is replaced.
				initPopuwindow();
				v.getHeight();

				int[] location = new int[2];
				v.getLocationOnScreen(location);
				pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

				// Nearby people are requested only once the location is known; limit is reset
				// first so the popup shows a fresh first page.
				LocationManager manager = new LocationManager(this);
				manager.initLocation(new LocationManager.LocationDone() {
					@Override
					public void getLocationSuccess() {
						limit = "";
						getPersons();
					}
				});

				break;
			case R.id.btn_zdfqfl :
				// Each detail button toggles its text between visible and gone and swaps its own
				// arrow drawable to match.
				if (txtzdfqfl.getVisibility() == View.VISIBLE) {
					txtzdfqfl.setVisibility(View.GONE);
					btnzdfqfl.setBackgroundResource(R.drawable.btn_zdfqfl_down);
				} else {
					txtzdfqfl.setVisibility(View.VISIBLE);
					btnzdfqfl.setBackgroundResource(R.drawable.btn_zdfqfl_up);
				}
				break;
			case R.id.btn_nfzc :
				if (txtnfzc.getVisibility() == View.VISIBLE) {
					txtnfzc.setVisibility(View.GONE);
					btnnfzc.setBackgroundResource(R.drawable.credit_year_down);
				} else {
					txtnfzc.setVisibility(View.VISIBLE);
					btnnfzc.setBackgroundResource(R.drawable.credit_year_up);
				}
				break;
			case R.id.btn_tqhkgd :
				if (txttqhkgd.getVisibility() == View.VISIBLE) {
					btntqhkgd.setBackgroundResource(R.drawable.credit_repayment_down);
					txttqhkgd.setVisibility(View.GONE);
				} else {
					btntqhkgd.setBackgroundResource(R.drawable.credit_repayment_up);
					txttqhkgd.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btn_xyedzygd :
				if (txtxyedzygd.getVisibility() == View.VISIBLE) {
					txtxyedzygd.setVisibility(View.GONE);
					btnxyedzygd.setBackgroundResource(R.drawable.credit_limit_down);
				} else {
					txtxyedzygd.setVisibility(View.VISIBLE);
					btnxyedzygd.setBackgroundResource(R.drawable.credit_limit_up);
				}
				break;
			case R.id.btn_fqfkjfgd :
				if (txtfqfkjfgd.getVisibility() == View.VISIBLE) {
					txtfqfkjfgd.setVisibility(View.GONE);
					btnfqfkjfgd.setBackgroundResource(R.drawable.credit_part_down);
				} else {
					txtfqfkjfgd.setVisibility(View.VISIBLE);
					btnfqfkjfgd.setBackgroundResource(R.drawable.credit_part_up);
				}
				break;
			case R.id.btn_fqfksqbf :
				if (txtfqfksqbf.getVisibility() == View.VISIBLE) {
					txtfqfksqbf.setVisibility(View.GONE);
					btnfqfksqbf.setBackgroundResource(R.drawable.credit_apply_down);
				} else {
					txtfqfksqbf.setVisibility(View.VISIBLE);
					btnfqfksqbf.setBackgroundResource(R.drawable.credit_apply_up);
				}
				break;
			case R.id.btn_yh :
					// The bank name comes from productFirst, which is the server copy once the
					// FIRSTINFO response has been parsed.
					Intent intent = new Intent(ProductFirstDetailActivity.this, ProductFavorableActivity.class)
						.putExtra("bankName", productFirst.getBank_name());
					startActivity(intent);
				
				break;

			default :
				break;
		}

		// mIntent is started once and then cleared, so a later click does not launch it again.
		if (mIntent != null) {
			startActivity(mIntent);
			mIntent = null;
		}
	}

	/**
	 * Called only from onClick after type was set to false; the request posts the phone, product
	 * id, product name and the OPTIMIZATION collect type.
	 */
	private void saveCollect() {

		String url = ServerInfo.PRODUCT_COLLECT;
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("pname", productFirst.getName());
		params.put("type", ProductInfo.CollectType.OPTIMIZATION.getValue() + "");
		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				ResultBase rb = ResultBase.getInstantiation(arg1);
				// isChangeCollect becomes "1" only when the response is marked successful. An
				// unsuccessful response restores type so the next tap saves again.
				if (rb.isSuccess()) {
					boolean flag = rb.isResult();
					if (flag) {// 如果收藏成功
						showToast("收藏成功");
						// The filled icon is set only when result is true, yet isChangeCollect
						// becomes "1" whenever the response is marked successful.
						btn_sc.setBackgroundResource(R.drawable.db_shc_1);
					}
					isChangeCollect = "1";
				} else {
					showToast("收藏失败");
					type = true;
				}
			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(ProductFirstDetailActivity.this, 0, "提交中...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ProductFirstDetailActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
				// A network failure also sets type back to true, so the next tap tries the save
				// again.
				type = true;
			}

		});
	}

	/**
	 * 取消收藏
	 * 
	 * @param position
	 */
	private void removeCollect(int position) {
		String url = ServerInfo.REMOVE_COLLECT;
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("type", ProductInfo.CollectType.OPTIMIZATION.getValue() + "");
		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				ResultBase rb = ResultBase.getInstantiation(arg1);
				if (rb.isSuccess()) {
					boolean result = rb.isResult();
					// Mirrors saveCollect: the empty icon appears only when result is true, and
					// isChangeCollect becomes "0" for any response marked successful.
					if (result) {
						showToast("取消收藏成功");
						btn_sc.setBackgroundResource(R.drawable.db_shc);
					}
					isChangeCollect = "0";
				} else {
					// A response not marked successful sets type back to false, so the next tap
					// retries the removal without a toast.
					type = false;
				}
			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(ProductFirstDetailActivity.this, 0, "取消收藏中...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ProductFirstDetailActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
				// A network failure likewise sets type back to false.
				type = false;
			}

		});
	}

	/**
	 * 获取附近的人列表
	 */
	public void getPersons() {
		String url = ServerInfo.BANK_PERSONS;

		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		params.put("location_x", spUtil.getLongitude());
		params.put("location_y", spUtil.getLatitude());
		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				ResultBase rb = ResultBase.getInstantiation(arg1);
				if (rb.isSuccess()) {
					boolean result = rb.isResult();
					if (result) {
						// An empty limit means a first page: the old entries are cleared before
						// the parsed array is added.
						if (MyStrUtil.isEmply(limit)) {
							mData.clear();
						}
						mData.addAll(com.alibaba.fastjson.JSONObject.parseArray(rb.getData(), UserInfoBean.class));
						// A first page invalidates the adapter and shows "没有数据" when nothing came
						// back; a later page only notifies a data change.
						if (MyStrUtil.isEmply(limit)) {
							if (mData.size() <= 0) {
								showToast("没有数据");
							}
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
				// Ends the footer loading state and removes any progress dialog still open, after
				// both success and failure.
				mRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(ProductFirstDetailActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
			}

		});
	}

	@Override
	public void onBackPressed() {
		// An open popup takes the back press first; only a second press returns code 500 with
		// isChangeCollect and closes the screen.
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();
		} else {
			Intent intent = new Intent();
			intent.putExtra("isChangeCollect", isChangeCollect);
			setResult(500, intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking for the Umeng analytics agent, paired with onPause.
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
		// Clears the background drawable before unregistering the login receiver that onCreate
		// registered.
		detail_background.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);
	}
}
