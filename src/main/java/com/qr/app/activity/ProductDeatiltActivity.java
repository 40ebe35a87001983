/*
 * Shows one bank wealth-management product and the actions on it. onCreate takes either a product
 * code or a serialized ProductInfo, initdata fetches the detail JSON and fills the text views, and
 * the click handlers expand description sections, toggle the favorite, add the product to a
 * finance calendar, run a return calculator or list people in a popup. Fields filled by the detail
 * response (cpqx_js, chatproductname, chatproductyqsy, isbank, chatproduct) feed the later
 * calculator, favorite, share and people requests. A "login" broadcast reruns initdata in a mode
 * that only refreshes the favorite state. The favorite outcome goes back to the caller as the
 * isChangeCollect extra with result code 500.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(16)
public class ProductDeatiltActivity extends MyBaseActivity implements OnClickListener {
	/**
	 * Set only when the activity is opened without a "code" extra; in that case it supplies the
	 * product code and the initial favorite state.
	 */
	private ProductInfo productInfo;
	@AbIocView(id = R.id.detail_background)
	RelativeLayout detail_background;
	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;
	@AbIocView(id = R.id.product_fh)
	LinearLayout product_fh;
	@AbIocView(id = R.id.productavatar)
	ImageView productavatar;
	@AbIocView(id = R.id.productname)
	TextView productname;
	@AbIocView(id = R.id.productleixing)
	TextView productleixing;
	@AbIocView(id = R.id.productshouyi)
	TextView productshouyi;

	@AbIocView(id = R.id.biz)
	TextView biz;

	@AbIocView(id = R.id.wysy)
	TextView wysy;
	@AbIocView(id = R.id.qsr)
	TextView qsr;
	@AbIocView(id = R.id.tsr)
	TextView tsr;

	@AbIocView(id = R.id.qxr)
	TextView qxr;
	@AbIocView(id = R.id.txr)
	TextView txr;

	@AbIocView(id = R.id.qtje)
	TextView qtje;
	@AbIocView(id = R.id.cpqx)
	TextView cpqx;
	@AbIocView(id = R.id.fxdq)
	TextView fxdq;
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;
	@AbIocView(id = R.id.btn_js)
	Button btn_js;
	@AbIocView(id = R.id.btn_lcjl)
	Button btn_lcjl;
	@AbIocView(id = R.id.btn_sdasdasd)
	Button btn_yield_desc;
	@AbIocView(id = R.id.btn_rl)
	Button btn_rl;
	@AbIocView(id = R.id.btn_sc)
	Button btn_sc;
	/**
	 * Bound to the same view id as pd_yield_des, so both fields refer to one TextView: the expand
	 * toggle uses this one and initdata fills the other.
	 */
	@AbIocView(id = R.id.pd_sdasdasd_des)
	TextView yieldDes;
	@AbIocView(id = R.id.btn_cpts)
	Button btn_cpts;
	@AbIocView(id = R.id.txt_cpts)
	TextView txt_cpts;
	@AbIocView(id = R.id.btn_tzfw)
	Button btn_tzfw;
	@AbIocView(id = R.id.txt_tzfw)
	TextView txt_tzfw;
	@AbIocView(id = R.id.btn_qt)
	Button btn_qt;
	@AbIocView(id = R.id.txt_qt)
	TextView txt_qt;
	@AbIocView(id = R.id.pd_sdasdasd_des)
	TextView pd_yield_des;
	@AbIocView(click = "showMore", id = R.id.pd_more)
	LinearLayout moreBtn;
	@AbIocView(id = R.id.txt_more)
	TextView txt_more;
	@AbIocView(id = R.id.more_text)
	TextView moreText;
	@AbIocView(id = R.id.img_up)
	ImageView img_up;
	@AbIocView(id = R.id.img_close)
	ImageView img_close;


	/**
	 * Expanded state of the yield description section; false means collapsed, and each click on
	 * btn_sdasdasd flips it together with the arrow drawable.
	 */
	private boolean moreFlag = false;
	private boolean cptsFlag = false;
	private boolean tzfwFlag = false;
	private boolean qtFlag = false;


	private android.widget.EditText edttzje;
	private TextView txttzqx;
	private TextView txtyjsy;

	private View mView;
	private ImageView leftIcon;
	private int year;
	private int month;
	private int day;
	private String cpqx_js;
	private TextView txtgmrq;
	private ImageView imggmrq;
	private TextView shhrq;
	private ImageView shhrq_img;
	private EditText editshrq;
	private Button dialogbtnjs;
	private Button dialogbtnrl;
	public PopupWindow pWindow;
	private ProductPersonListAdapter mAdapter;
	private ListView mListView;
	private AbPullToRefreshView mRefreshView;
	/**
	 * Paging key for getPersons; the empty string means a first load, which clears mData before
	 * adding results instead of appending.
	 */
	private String limit = "";

	/**
	 * Backing list shared with mAdapter, so getPersons changes it in place and then notifies the
	 * adapter rather than replacing the list.
	 */
	private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();

	private Intent mIntent;
	public View moveView;
	public View person;

	private ChatProduct chatproduct;

	private String chatproducttitle;
	private String chatproductname;
	private String chatproductyqsy;
	private String chatproductrgje;
	private String chatproductcpqx;

	@AbIocView(id = R.id.title_bar_gx)
	ImageView title_bar_gx;

	/**
	 * Favorite toggle direction for btn_sc: true means the next click sends a save request, false
	 * means it sends a remove request.
	 */
	private boolean type =true;

	private Intent wxIntent;

	private String isbank;

	/**
	 * Favorite state returned to the caller on back or close: "1" after a save response, "0" after
	 * a remove response or a known non-favorite, and empty when the state was never set.
	 */
	private String isChangeCollect = "";
	
	/**
	 * Product code used in every request and in the share URL; removeCollect's call site parses it
	 * with Integer.parseInt, so it must be numeric text there.
	 */
	private String pID;
	
	/**
	 * Matches the "login" broadcast handled by loginSuccess; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private IntentFilter filter=new IntentFilter("login");
	
	/**
	 * Once true, every later initdata response only refreshes the favorite button instead of
	 * refilling the product views.
	 */
	private boolean isLoginAfter=false;

	@Override
	@TargetApi(11)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.product_detail);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// A "code" extra takes precedence; productInfo then stays null and the favorite defaults
		// (type true, isChangeCollect empty) hold until a login refresh updates them.
		if (this.getIntent().getStringExtra("code") != null) {
			pID = this.getIntent().getStringExtra("code");
		} else {
			productInfo = (ProductInfo) this.getIntent().getSerializableExtra("productInfo");
			pID = productInfo.getSecucode();
			
			//判断商品是不是已收藏
			if(productInfo.getIs_favorites()==null){
				btn_sc.setBackgroundResource(R.drawable.db_shc_1);
				type=false;
			}else if(productInfo.getIs_favorites().toString().equals("1")){
				isChangeCollect=productInfo.getIs_favorites();
				btn_sc.setBackgroundResource(R.drawable.db_shc_1);
				type=false;
			}else{
				isChangeCollect="0";
			}
			
		}
		// Listeners are attached before initdata runs, so buttons are clickable while the detail
		// request is still pending; jsdialogshow checks cpqx_js for null to cover that window.
		initView();
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		initdata();
		// From here until onDestroy, any "login" broadcast reruns initdata through loginSuccess.
		registerReceiver(loginSuccess, filter);
		// year, month and day start at today and become the initial value of both date pickers in
		// rldialogshow; month is zero-based as Calendar returns it.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		chatproduct=new ChatProduct();
		// The adapter holds chatproduct, which the detail response fills in place later, so the
		// popup list works from the same object.
		mAdapter = new ProductPersonListAdapter(ProductDeatiltActivity.this, mImameLoader, mData,chatproduct);
	}

	private void initdata() {
		// The phone parameter is empty when no user info is stored, so the server answers without
		// per-user fields such as is_favorites.
		String urlString = ServerInfo.PRODUCTINFO + "&code=" + pID + "&phone=" + 
					(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()) ? "" : MyBaseApplication.getInstance_2().getmUserInfo().phone);
		// 加载理财产品数据
		AbHttpUtil.getInstance(this).get(urlString, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// A response counts only when both isSuccess and isResult are true; when isSuccess
				// is true but isResult is false, nothing changes and no message appears.
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					boolean result = rb.isResult();
					try {
						if (result) {
							JSONObject json = new JSONObject(rb.getData());
							
							//判断是不是登录后的数据请求
							if(isLoginAfter){
								// Login refresh mode: only the favorite drawable, type and
								// isChangeCollect are updated, and btn_sc's listener, removed by
								// loginSuccess, is attached again.
								if(MyStrUtil.isEmply(json.get("is_favorites"))){
									btn_sc.setBackgroundResource(R.drawable.db_shc_1);
									type=false;
								}else{
									if(json.get("is_favorites").toString().equals("1")){
										isChangeCollect="" + json.get("is_favorites");
										btn_sc.setBackgroundResource(R.drawable.db_shc_1);
										type=false;
									}else{
										isChangeCollect="0";
										btn_sc.setBackgroundResource(R.drawable.db_shc);
										type=true;
									}
								}
								
								//再给btn_sc添加监听器
								findViewById(R.id.btn_sc).setOnClickListener(ProductDeatiltActivity.this);
							}else{
								// Logo
								if (json.getString("logo_path") != null && !"".equals(json.getString("logo_path"))) {
									// The logo is loaded only when logo_path is non-empty;
									// otherwise productavatar keeps its layout image.
									mImameLoader.display(productavatar, "http://api.example/" + json.getString("logo_path"));
								}
								// The literal text "null" is shown as an empty string, so a JSON
								// null never appears on screen.
								productname.setText("null".equals(json.getString("finance_name")) ? "" : json.getString("finance_name"));
								productleixing.setText("null".equals(json.getString("finance_yield_type")) ? "" : json
										.getString("finance_yield_type"));
								productshouyi.setText("null".equals(json.getString("finance_exp_max_annu_yield")) ? "" : json
										.getString("finance_exp_max_annu_yield"));
								wysy.setText("null".equals(json.getString("receipts_ten_thousand")) ? "" : json
										.getString("receipts_ten_thousand"));
								qtje.setText("null".equals(json.getString("finance_initial_amount")) ? "" : json
										.getString("finance_initial_amount"));
								// The term is shown without a ".00" suffix plus a day unit, e.g.
								// "90.00" displays as "90天"; a "null" term shows as empty with no
								// unit.
								cpqx.setText("null".equals(json.getString("finance_term")) ? "" : json.getString("finance_term")
										.replace(".00", "") + "天");
								// The raw term, with ".00" still attached, is kept for the
								// calculator, which strips the suffix itself.
								cpqx_js = json.getString("finance_term");
								fxdq.setText("null".equals(json.getString("finance_issue_area")) ? "" : json
										.getString("finance_issue_area"));
								biz.setText("null".equals(json.getString("finance_entrust_currency")) ? "" : json
										.getString("finance_entrust_currency"));
								// Each of the four date fields shows the unknown marker when empty
								// and an empty string when "null"; string2Date later turns either
								// value into the current time.
								if ("".equals(json.getString("finance_sell_start_date"))) {
									qsr.setText("未知");
								} else {
									qsr.setText("null".equals(json.getString("finance_sell_start_date")) ? "" : json
											.getString("finance_sell_start_date"));
								}
								if ("".equals(json.getString("finance_sell_end_date"))) {
									tsr.setText("未知");
								} else {
									tsr.setText("null".equals(json.getString("finance_sell_end_date")) ? "" : json
											.getString("finance_sell_end_date"));
								}
								if ("".equals(json.getString("finance_receipts_start_date"))) {
									qxr.setText("未知");
								} else {
									qxr.setText("null".equals(json.getString("finance_receipts_start_date")) ? "" : json
											.getString("finance_receipts_start_date"));
								}
								if ("".equals(json.getString("finance_receipts_end_date"))) {
									txr.setText("未知");
								} else {
									txr.setText("null".equals(json.getString("finance_receipts_end_date")) ? "" : json
											.getString("finance_receipts_end_date"));
								}

								// The four description sections show the "none" marker for both
								// empty and "null", unlike the dates, where "null" becomes blank.
								if ("".equals(json.getString("finance_yield_desc"))) {
									pd_yield_des.setText("无");
								} else {
									pd_yield_des.setText("null".equals(json.getString("finance_yield_desc")) ? "无" : json
											.getString("finance_yield_desc"));
								}
								if ("".equals(json.getString("finance_product_charac"))) {
									txt_cpts.setText("无");
								} else {
									txt_cpts.setText("null".equals(json.getString("finance_product_charac")) ? "无" : json
											.getString("finance_product_charac"));
								}
								if ("".equals(json.getString("finance_investment_range"))) {
									txt_tzfw.setText("无");
								} else {
									txt_tzfw.setText("null".equals(json.getString("finance_investment_range")) ? "无" : json
											.getString("finance_investment_range"));
								}
								if ("".equals(json.getString("finance_other_details"))) {
									txt_qt.setText("无");
								} else {
									txt_qt.setText("null".equals(json.getString("finance_other_details")) ? "无" : json
											.getString("finance_other_details"));
								}

								// Issuing bank, later sent as ISSUEBANK by getPersons to select
								// people for this bank.
								isbank = json.getString("finance_issue_bank");

								chatproducttitle = "产品名称:";
								chatproductname = json.getString("finance_name");
								chatproductrgje = json.getString("finance_initial_amount");
								chatproductyqsy = json.getString("finance_exp_max_annu_yield");
								chatproductcpqx = json.getString("finance_term").replace(".00", "") + "天";
								// Chat card text: a "[:product]" prefix followed by title, name,
								// initial amount, expected yield and term, each joined by "(;)".
								String s = "[:product](;)" + chatproducttitle + "(;)"
										+ chatproductname + "(;)起购金额:  " + chatproductrgje
										+ "(;)预期收益:  " + chatproductyqsy + "(;)产品期限:  "
										+ chatproductcpqx;
								// The same values are also stored as separate fields on
								// chatproduct, with the product type fixed to bank finance.
								chatproduct.setProductType("银行理财");
								chatproduct.setProducttitle(chatproducttitle);
								chatproduct.setProductname(chatproductname);
								chatproduct.setProductstr1("起购金额:  " + chatproductrgje);
								chatproduct.setProductstr2("预期收益:  " + chatproductyqsy);
								chatproduct.setProductstr3("产品期限:  " + chatproductcpqx);
								chatproduct.setProductcontent(s);
							}
						}
					} catch (JSONException e) {
						// A missing key makes getString throw, which stops filling the views at
						// that field; the fields already set keep their values.
						e.printStackTrace();
					}

				} else {
					showToast("数据获取失败");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Closes the loading dialog that onCreate opened before the first request; it also
				// runs after a login refresh, where no new dialog was opened.
				AbDialogUtil.removeDialog(ProductDeatiltActivity.this);
				// btn_sc is re-enabled here as well as on success, so a failed login refresh does
				// not leave the favorite button without a listener.
				if (isLoginAfter) {
					findViewById(R.id.btn_sc).setOnClickListener(ProductDeatiltActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// The "" concatenation turns a null exception message into the text "null" instead
				// of passing null to showToast.
				showToast(error.getMessage() + "");
			}

		});
	}

	/**
	 * btn_sc gets its listener here and can lose it temporarily during a login refresh; the other
	 * buttons keep theirs for the whole activity.
	 */
	private void initView() {
		findViewById(R.id.btn_cpts).setOnClickListener(this);
		findViewById(R.id.btn_sdasdasd).setOnClickListener(this);
		findViewById(R.id.btn_tzfw).setOnClickListener(this);
		findViewById(R.id.btn_qt).setOnClickListener(this);
		findViewById(R.id.btn_rl).setOnClickListener(this);
		findViewById(R.id.btn_sc).setOnClickListener(this);
		findViewById(R.id.btn_js).setOnClickListener(this);
		findViewById(R.id.btn_lcjl).setOnClickListener(this);
		// The header back control returns the same result as onBackPressed (code 500 with
		// isChangeCollect), so the caller learns whether the favorite changed either way.
		product_fh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("isChangeCollect", isChangeCollect);
				setResult(500, intent);
				ProductDeatiltActivity.this.finish();
			}
		});

		title_bar_gx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				wxIntent = new Intent(ProductDeatiltActivity.this, WXMenuActivity.class);
				// Share target is a static product page named from pID; cont carries
				// chatproductname, which is null if the detail request has not filled it.
				String url = ServerInfo.html_server_point + "bankfinance/lc_" + pID + ".html";
				Bundle bd = new Bundle();
				bd.putString("url", url);
				bd.putString("cont", chatproductname);
				bd.putString("productType", "" + ProductInfo.CollectType.BANK_FINANCING.getValue());
				bd.putString("productId", pID);
				wxIntent.putExtras(bd);
				startActivity(wxIntent);

			}
		});

		ideaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductDeatiltActivity.this, YjfkActivity.class));
			}
		});
	}

	/**
	 * Inflates a new popup view and PopupWindow on every call, so each opening gets its own list
	 * and refresh view, all bound to the shared mAdapter.
	 */
	private void initPopuwindow() {
		View view = mInflater.inflate(R.layout.product_list_popuwindow, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		// Pull-to-refresh and load-more are both turned off, so getPersons is called only from the
		// location callback and limit stays empty.
		mRefreshView.setLoadMoreEnable(false);
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mListView.setAdapter(mAdapter);
		leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);
		View vLeft = view.findViewById(R.id.plp_left);
		// The left header control only dismisses the popup; the window is created full-screen and
		// not focusable, so onBackPressed dismisses it as well.
		vLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
		// 申明PopupWindow对象
		pWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
	}

	@Override
	public void onClick(View v) {
		// Each expandable section uses one flag: false shows the text with up to 1000 lines and an
		// up-arrow background, true hides it with zero lines and a down arrow.
		switch (v.getId()) {
		case R.id.btn_cpts:// 产品特色
			if(!cptsFlag){

				txt_cpts.requestLayout();
				txt_cpts.setVisibility(View.VISIBLE);
				txt_cpts.setMaxLines(1000);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_cpts_up);
				btn_cpts.setBackground(dr);
				cptsFlag = true;
			}else{
				txt_cpts.requestLayout();
				txt_cpts.setVisibility(View.GONE);
				txt_cpts.setMaxLines(0);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_cpts_down);
				btn_cpts.setBackground(dr);
				cptsFlag = false;
			}

			break;

		case R.id.btn_tzfw:// 投资范围
			if(!tzfwFlag){

				txt_tzfw.requestLayout();
				txt_tzfw.setVisibility(View.VISIBLE);
				txt_tzfw.setMaxLines(1000);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_tzfw_up);
				btn_tzfw.setBackground(dr);
				tzfwFlag = true;
			}else{
				txt_tzfw.requestLayout();
				txt_tzfw.setVisibility(View.GONE);
				txt_tzfw.setMaxLines(0);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_tzfw_down);
				btn_tzfw.setBackground(dr);
				tzfwFlag = false;
			}
			break;

		case R.id.btn_qt:// 其他
			if(!qtFlag){

				txt_qt.requestLayout();
				txt_qt.setVisibility(View.VISIBLE);
				txt_qt.setMaxLines(1000);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_qt_up);
				btn_qt.setBackground(dr);
				qtFlag = true;
			}else{
				txt_qt.requestLayout();
				txt_qt.setVisibility(View.GONE);
				txt_qt.setMaxLines(0);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_qt_down);
				btn_qt.setBackground(dr);
				qtFlag = false;
			}
			break;
			
		case R.id.btn_rl:// 理财日历
			// A logged-out user, detected by an empty stored phone, is sent to LoginActivity; a
			// later "login" broadcast refreshes the favorite state but does not reopen this
			// dialog.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone))
				startActivity(new Intent(this, LoginActivity.class));
			else
				rldialogshow();
			break;

		case R.id.btn_sc:// 收藏
			// Same login guard as the calendar; the favorite request needs the phone number as its
			// user key.
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)){
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				// type is flipped as soon as the request is sent, not when the response arrives,
				// so a quick second click sends the opposite request.
				if(type){
					saveCollect();
					type=false;
				}else if(!type){
					// Integer.parseInt throws NumberFormatException if pID is not numeric; the
					// parsed value is passed as position.
					removeCollect(Integer.parseInt(pID));
					type=true;
				}
			}
			break;

		case R.id.btn_js:// 计算
			jsdialogshow();
			break;
			
		case R.id.btn_lcjl:
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)){
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				// The popup is shown first and then filled: getPersons runs only after
				// LocationManager reports a fix, since the request sends the stored longitude and
				// latitude.
				initPopuwindow();
				v.getHeight();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The left icon is hidden, leaving the left area only as a dismiss target.
				leftIcon.setVisibility(ImageView.GONE);
				pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				new LocationManager(this).initLocation(new LocationManager.LocationDone() {

					@Override
					public void getLocationSuccess() {
						// Resetting limit makes getPersons treat the response as a first page,
						// clearing earlier results.
						limit = "";
						getPersons();

					}
				});
				
			}
			break;
		case R.id.btn_sdasdasd:
			if(!moreFlag){

				yieldDes.requestLayout();
				yieldDes.setVisibility(View.VISIBLE);
				yieldDes.setMaxLines(1000);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_syl_up);
				btn_yield_desc.setBackground(dr);
				moreFlag = true;
			}else{
				yieldDes.requestLayout();
				yieldDes.setVisibility(View.GONE);
				yieldDes.setMaxLines(0);
				Drawable dr = getResources().getDrawable( R.drawable.bank_btn_syl_down);
				btn_yield_desc.setBackground(dr);
				moreFlag = false;
			}
			break;
		default:

			break;
		}
		if (mIntent != null) {
			startActivity(mIntent);
			mIntent = null;
		}
	}

	// 收藏
	private void saveCollect() {
		// 创建参数对象
		AbRequestParams params = new AbRequestParams();
		// Reads phone from the stored user info; the click handler has already checked that it is
		// not empty.
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("pname", chatproductname);
		// The collect type value marks the item as a bank-finance product; removeCollect and the
		// calendar request send the same value.
		params.put("type", ProductInfo.CollectType.BANK_FINANCING.getValue() + "");
		AbHttpUtil.getInstance(this).post(ServerInfo.PRODUCT_COLLECT, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				// isChangeCollect becomes "1" whenever the server reports success, even when
				// isResult is false and no success message or drawable change appears.
				if (rb.isSuccess()) {
					boolean result = rb.isResult();
					if (result) {
						showToast("收藏成功");
						btn_sc.setBackgroundResource(R.drawable.db_shc_1);
					}
					isChangeCollect = "1";
				} else {
					
					showToast("收藏失败");
				}
			}

			@Override
			public void onStart() {
				// A "submitting" progress dialog covers the request and onFinish removes it on
				// both success and failure.
				AbDialogUtil.showProgressDialog(ProductDeatiltActivity.this, 0, "提交中...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ProductDeatiltActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
			}

		});
	}

	// 取消收藏
	private void removeCollect(int position) {
		// 创建参数对象
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("type", "" + ProductInfo.CollectType.BANK_FINANCING.getValue());
		// The remove request identifies the favorite by phone, pid and type only, without the
		// product name that saveCollect sends.
		AbHttpUtil.getInstance(this).post(ServerInfo.REMOVE_COLLECT, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				// A response with isSuccess false shows no message here, unlike saveCollect; the
				// button drawable then keeps its current state.
				if (rb.isSuccess()) {
					boolean result = rb.isResult();
					if (result) {
						showToast("取消收藏成功");
						btn_sc.setBackgroundResource(R.drawable.db_shc);
					}
					isChangeCollect = "0";
				}
			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(ProductDeatiltActivity.this, 0, "取消收藏中...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ProductDeatiltActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
			}

		});
	}

	/**
	 * Both date listeners write the shared year, month and day fields, so the next picker opens on
	 * the date chosen last, whichever picker chose it.
	 */
	private OnDateSetListener Datelistener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			// monthOfYear is zero-based, hence month + 1; no zero padding is added, so month index
			// 2 and day 5 produce "-3-5", which string2Date's "yyyy-MM-dd" pattern still parses.
			txtgmrq.setText(new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(day));
		}
	};
	private OnDateSetListener Datelistener1 = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			// Writes the redemption date the same way, replacing the default that rldialogshow
			// copies from the sell end date.
			shhrq.setText(new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(day));

		}

	};

	private void rldialogshow() {
		// Each call inflates a fresh calendar dialog and rebinds these fields, so the listeners
		// below refer to the current dialog's views.
		mView = mInflater.inflate(R.layout.rldialog, null);
		txtgmrq = (TextView) mView.findViewById(R.id.txt_gmrq);
		imggmrq = (ImageView) mView.findViewById(R.id.img_gmrq);
		shhrq = (TextView) mView.findViewById(R.id.shhrq);
		shhrq_img = (ImageView) mView.findViewById(R.id.shhrq_img);
		editshrq = (EditText) mView.findViewById(R.id.edit_shrq);
		dialogbtnrl = (Button) mView.findViewById(R.id.dialog_btn_rl);
		// The phone-style input keeps the amount field on a numeric keypad.
		editshrq.setInputType(EditorInfo.TYPE_CLASS_PHONE);

		AbDialogUtil.showDialog(mView);
		// The redemption date starts as the displayed sell end date, which may be blank or the
		// unknown marker when the server gave none.
		shhrq.setText(tsr.getText().toString());
		imggmrq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(ProductDeatiltActivity.this, Datelistener, year, month, day);
				dpd.show();
			}
		});

		shhrq_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog dpd = new DatePickerDialog(ProductDeatiltActivity.this, Datelistener1, year, month, day);
				dpd.show();
			}
		});

		dialogbtnrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: purchase date, redemption date, amount empty, amount "0",
				// purchase before sell start, redemption before purchase; the first failure shows
				// a toast and stops.
				if ("".equals(txtgmrq.getText().toString())) {
					showToast("购买日期不允许为空");
				} else {
					if (shhrq.getText().length() < 1) {
						showToast("赎回日期不允许为空");
						return;
					}
					// Only the exact texts "" and "0" are rejected, so a value such as "00" passes
					// on to the request.
					if ("".equals(editshrq.getText().toString())) {
						showToast("投资金额不允许为空");
					} else if ("0".equals(editshrq.getText().toString())) {
						showToast("投资金额不允许小于或等于0");
					} else {
						// Comparisons go through string2Date, so an unparsable date such as the
						// unknown marker counts as the current time.
						boolean flag1 = string2Date(txtgmrq.getText().toString()).before(
								string2Date(qsr.getText().toString()));
						if (flag1) {
							showToast("购买日期小于起售日期");
						} else {
							// Rejects a redemption date earlier than the purchase date; equal
							// dates pass because before is strict.
							boolean flag = string2Date(shhrq.getText().toString()).before(
									string2Date(txtgmrq.getText().toString()));
							if (flag) {
								showToast("购买日期大于停售日期");
							} else {
								// 创建参数对象
								AbRequestParams params = new AbRequestParams();
								params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
								params.put("pid", pID);
								params.put("pname", chatproductname);
								params.put("type", "" + ProductInfo.CollectType.BANK_FINANCING.getValue());
								// Amount and both dates are sent as the displayed text, e.g. a
								// purchase date of the form "yyyy-M-d".
								params.put("amount", "" + editshrq.getText());
								params.put("purchase_date", "" + txtgmrq.getText());
								params.put("atone_date", "" + shhrq.getText());
								AbHttpUtil.getInstance(ProductDeatiltActivity.this).post(ServerInfo.PRODUCT_CALENDAR, params,
										new AbStringHttpResponseListener() {
											// 获取数据成功会调用这里
											@Override
											public void onSuccess(int statusCode, String content) {
												ResultBase rb = ResultBase.getInstantiation(content);
												// Success is shown only when both flags are true;
												// isSuccess true with isResult false gives no
												// message.
												if (rb.isSuccess()) {
													boolean result = rb.isResult();
													if (result) {
														showToast("加入理财日历成功");
													}
												} else {
													showToast("加入理财日历失败");
												}
											}

											@Override
											public void onStart() {
												AbDialogUtil.showProgressDialog(ProductDeatiltActivity.this, 0, "提交中...");
											}

											@Override
											public void onFinish() {
												AbDialogUtil.removeDialog(ProductDeatiltActivity.this);
											}

											@Override
											public void onFailure(int statusCode, String content, Throwable error) {
												showToast("网络异常,请稍后重试!");
											}
										});
							}
						}
					}
				}

			}
		});

	}

	/**
	 * Parses "yyyy-MM-dd" text; on any parse failure it prints the exception and returns the Date
	 * created at entry, i.e. the current time, never null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date string2Date(String ymd) {
		Date d = new Date();
		try {
			SimpleDateFormat formatymd = new SimpleDateFormat("yyyy-MM-dd"); // 格式化数据格式
			d = formatymd.parse(ymd); // 他将转换为Date格式
		} catch (Exception e) {
			System.out.println(e);
		}
		return d;
	}

	private void jsdialogshow() {
		// cpqx_js is set only by a successful detail load, so before that the calculator shows a
		// load-failure message instead of opening.
		if (cpqx_js == null) {
			showToast("数据获取失败");
			return;
		}
		mView = mInflater.inflate(R.layout.counter, null);
		edttzje = (EditText) mView.findViewById(R.id.edt_tzje);
		txttzqx = (TextView) mView.findViewById(R.id.txt_tzqx);
		txtyjsy = (TextView) mView.findViewById(R.id.txt_yjsy);
		dialogbtnjs = (Button) mView.findViewById(R.id.dialog_btn_js);
		edttzje.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		AbDialogUtil.showDialog(mView);
		// The term field shows whole days, e.g. "90.00" becomes "90", matching the value used in
		// the formula.
		txttzqx.setText((cpqx_js).replace(".00", ""));
		dialogbtnjs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty amount is checked; non-numeric text makes Double.parseDouble throw
				// NumberFormatException.
				if ("".equals(edttzje.getText().toString())) {
					showToast("投资金额不允许为空");
				} else {
					DecimalFormat fnum = new DecimalFormat("##0.00");
					// Estimated return is amount × annual yield % × term days / 365 / 100. For example,
					// amount 10000, yield "4.5%" and term "90.00" give 10000 × 4.5 × 90 / 365 / 100 =
					// 110.958…, which "##0.00" formats as "110.96". Integer.parseInt needs a whole-day
					// term once ".00" is removed; a term such as "90.50" throws NumberFormatException.
					String jssy = fnum.format(Double.parseDouble(edttzje.getText().toString()) * Double.parseDouble(chatproductyqsy.replace("%", ""))
							* Integer.parseInt(cpqx_js.replace(".00", "")) / 365 / 100);
					// The formatted result always has two decimals and at least one integer digit,
					// e.g. 0.5 shows as "0.50".
					txtyjsy.setText(jssy);
				}

			}
		});
	}

	public void getPersons() {
		// 创建参数对象
		AbRequestParams params = new AbRequestParams();
		// The request carries phone, paging key, stored coordinates and issuing bank; the caller
		// has ensured a logged-in phone and a location fix.
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		params.put("location_x", spUtil.getLongitude());
		params.put("location_y", spUtil.getLatitude());
		params.put("ISSUEBANK", isbank);
		AbHttpUtil.getInstance(this).post(ServerInfo.BANK_PERSONS, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					boolean result = rb.isResult();
					if (result) {
						// With an empty limit the list is cleared before adding, so repeated
						// openings do not pile up results.
						if (MyStrUtil.isEmply(limit)) {
							mData.clear();
						}
						// fastjson parses the data array straight into UserInfoBean objects; a
						// data value that is not a JSON array makes parseArray throw.
						mData.addAll(com.alibaba.fastjson.JSONObject.parseArray(rb.getData(), UserInfoBean.class));
						// On a first page an empty result shows a "no data" message, and
						// notifyDataSetInvalidated makes the list rebuild fully; later pages use
						// notifyDataSetChanged.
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
				// Ends the footer loading state of the popup's refresh view and closes any
				// progress dialog, whether the request succeeded or failed.
				mRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(ProductDeatiltActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
			}

		});
	}

	/**
	 * 点击返回键
	 */
	@Override
	public void onBackPressed() {
		// An open people popup takes the back press first; only when none is showing does the
		// activity finish with the favorite result.
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();
		} else {
			Intent intent = new Intent();
			intent.putExtra("isChangeCollect", isChangeCollect);
			// Result code 500 with isChangeCollect matches the header back control, so both exits
			// report the same favorite state.
			setResult(500, intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session tracking for the analytics agent; each onResume must be paired with the onPause
		// call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	BroadcastReceiver loginSuccess = new BroadcastReceiver() {
		
		// The favorite listener is removed before the reload so btn_sc cannot be clicked until the
		// login-mode response or onFinish re-attaches it.
		@Override
		public void onReceive(Context context, Intent intent) {
			
			//关闭btn_sc的监听器
			findViewById(R.id.btn_sc).setOnClickListener(null);
			
			//将状态标志位为登录之后
			isLoginAfter=true;
			
			//然后，重新初始化数据
			initdata();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the background drawable lets its bitmap be reclaimed before the explicit
		// System.gc request.
		detail_background.setBackgroundResource(0);
		System.gc();
		// Pairs the registerReceiver call in onCreate.
		unregisterReceiver(loginSuccess);
	}
}
