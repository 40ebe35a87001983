/*
 * Shows one trust product's details fetched from the server, and lets the user expand description
 * sections, toggle a favourite, add the product to a finance calendar, estimate earnings, share it
 * and book it. onCreate takes the product code from the "code" or "qx_code" extra or from a
 * serialized ProductTrust, then initdata requests the details and fills the views. The reply also
 * sets pName, pqx, psy and shhrq_day, which the calculator, favourite and calendar requests read
 * later. A login broadcast re-runs initdata with isLoginAfter set, so that reply only refreshes
 * the favourite state. The favourite state is sent back to the caller with result code 500.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.qr.app.R;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductTrust;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信托产品详情界面类
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TrustDetailActivity extends MyBaseActivity implements
		OnClickListener {

	/**
	 * Holds whichever dialog layout was inflated last; both rldialogshow and jsdialogshow
	 * overwrite it.
	 */
	private View mView;
	
	private Intent mIntent;
				
	/**
	 * Fields marked AbIocView are bound to the view with the given id in the layout passed to
	 * setAbContentView. The booking button is hidden when the screen is opened with "qx_code".
	 */
	@AbIocView(id = R.id.btn_yy)
	Button btn_yy;

	@AbIocView(id = R.id.btn_sysm)
	Button btnsysm;

	@AbIocView(id = R.id.btn_mjzh)
	Button btn_mjzh;
	
	@AbIocView(id = R.id.btn_cpxxsm)
	Button btncpxxsm;

	@AbIocView(id = R.id.btn_tzsm)
	Button btntzsm;

	@AbIocView(id = R.id.btn_zjfpfs)
	Button btnzjfpfs;

	@AbIocView(id = R.id.btn_fkcs)
	Button btnfkcs;

	@AbIocView(id = R.id.btn_rl)
	Button btn_rl;

	@AbIocView(id = R.id.btn_sc)
	Button btn_sc;

	@AbIocView(id = R.id.btn_js)
	Button btn_js;

	@AbIocView(id = R.id.trust_fh)
	LinearLayout trust_fh;

	@AbIocView(id = R.id.txt_sysm)
	TextView txtsysm;

	@AbIocView(id = R.id.txt_mjzh)
	TextView txt_mjzh;
	
	@AbIocView(id = R.id.txt_cpxxsm)
	TextView txtcpxxsm;

	@AbIocView(id = R.id.txt_tzsm)
	TextView txttzsm;

	@AbIocView(id = R.id.txt_zjfpfs)
	TextView txtzjfpfs;

	@AbIocView(id = R.id.txt_fkcs)
	TextView txtfkcs;

	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;

	@AbIocView(id = R.id.title_bar_gx)
	ImageView title_bar_gx;

	@AbIocView(id = R.id.trustavatar)
	ImageView trustavatar;

	@AbIocView(id = R.id.trustname)
	TextView trustname;

	@AbIocView(id = R.id.trust_leixing)
	TextView trustlx;

	@AbIocView(id = R.id.trust_company)
	TextView trustcompany;

	@AbIocView(id = R.id.zdrgje)
	TextView zdrgje;

	@AbIocView(id = R.id.cpqx)
	TextView cpqx;

	@AbIocView(id = R.id.yqsy)
	TextView yqsy;

	@AbIocView(id = R.id.fxdq)
	TextView fxdq;

	@AbIocView(id = R.id.qsr)
	TextView qsr;

	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;

	@AbIocView(id = R.id.tsr)
	TextView tsr;
	
	@AbIocView(id = R.id.detail_background)
	RelativeLayout detail_background;

	// 产品代码
	private String pID;
	// 产品名称
	private String pName;
	// 产品期限
	private String pqx;
	// 预期收益
	private String psy;
	
	/**
	 * Shown only when the reply's commission_ratio is above zero.
	 */
	@AbIocView(id = R.id.plt_get_quanbi)
	ImageView fQuanBi;
	
	/**
	 * Views of the calendar and calculator dialogs; they are looked up again each time a dialog is
	 * built, so they always refer to the most recent one.
	 */
	private TextView txtgmrq,txtyjsy, shhrq, txttzqx;
	private EditText editshrq, edttzje;
	private ImageView imggmrq, shhrq_img;
	/**
	 * True means the next tap on the favourite button saves the product, and false means it
	 * removes it. onClick flips it before the server replies, and saveCollect sets it back to true
	 * when the server reports failure.
	 */
	private boolean type = true;
	private Button dialogbtnrl, dialogbtnjs;
	/**
	 * Product term in days as text from the reply; it is added to the purchase date to get the
	 * redemption date.
	 */
	String shhrq_day;
	// 计算出的赎回日期
	private String newdate;
	/**
	 * Shared by both date pickers. They start at today, with a zero-based month, and each pick
	 * overwrites them, so the next picker opens on the last date chosen.
	 */
	private int year, month, day;
	// 收藏状态（返回时刷新收藏状态用）
	private String isChangeCollect = "";
	// 微信Intent
	private Intent wxIntent;

	/**
	 * Passed on to the booking screen. When the screen is opened by code it stays null until the
	 * detail reply builds it.
	 */
	private ProductTrust productTrust;

	/** 登录广播*/
	private IntentFilter filter = new IntentFilter("login");
	/** 登录后刷新收藏状态*/
	private boolean isLoginAfter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initView, because initView attaches listeners to
		// views in that layout.
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.trust_detail);
		// 推送
		PushAgent.getInstance(this).onAppStart();
		
		// Null when the screen is opened with a "code" or "qx_code" extra; the detail's reply then
		// fills it in.
		productTrust = (ProductTrust) getIntent().getSerializableExtra("productTrust");

		// Clicks on the favourite button are routed to onClick from here on. The login receiver
		// later detaches this listener, and initdata re-attaches it.
		initView();
		// "code" takes precedence over "qx_code". The serialized product is read only when neither
		// extra is present, and in that case it must not be null.
		if (getIntent().getStringExtra("code") != null) {
			pID = getIntent().getStringExtra("code");
		} else if (getIntent().getStringExtra("qx_code") != null) {
			btn_yy.setVisibility(View.GONE);
			pID = getIntent().getStringExtra("qx_code");
		} else {
			// 从不同的地方进入详情页面
			pID =productTrust.getSecucode();
			// A null or "1" favourite flag shows the favourited icon and makes the next tap
			// remove. Only "1" is recorded in isChangeCollect.
			if (productTrust.getIs_favorites() == null) {
				type = false;
				btn_sc.setBackgroundResource(R.drawable.db_shc_1);
			} else if (productTrust.getIs_favorites().equals("1")) {
				isChangeCollect = productTrust.getIs_favorites();
				type = false;
				btn_sc.setBackgroundResource(R.drawable.db_shc_1);
			} else {
				isChangeCollect = "0";
			}
		}

		// This progress dialog is removed in initdata's onFinish, which runs whether the request
		// succeeds or fails.
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		initdata();
		// Registered after the first initdata call and unregistered in onDestroy.
		registerReceiver(loginSuccess, filter);		//监听登录广播

		// Seeds the date pickers with today's date. Calendar.MONTH is zero-based, so March is
		// stored as 2, and the listeners add one when they display it.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		// 分享
		title_bar_gx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wxIntent = new Intent(TrustDetailActivity.this,
						WXMenuActivity.class);
				// The share page address is built from the product code, and the product name is
				// sent along as the share text.
				String url = ServerInfo.html_server_point
						+ "trust/" + "xt_" + pID
						+ ".html";
				Bundle bd = new Bundle();
				bd.putString("url", url);
				bd.putString("cont", pName);
				bd.putString("productType", ProductInfo.CollectType.TRUST.getValue()+"");
				bd.putString("productId", pID);
				wxIntent.putExtras(bd);
				startActivity(wxIntent);
			}
		});

	}

	// 初始化点击监听
	private void initView() {
		// Every section, calendar, favourite, calculator, booking and raise-account button sends
		// its click to onClick.
		findViewById(R.id.btn_sysm).setOnClickListener(this);
		findViewById(R.id.btn_cpxxsm).setOnClickListener(this);
		findViewById(R.id.btn_tzsm).setOnClickListener(this);
		findViewById(R.id.btn_zjfpfs).setOnClickListener(this);
		findViewById(R.id.btn_fkcs).setOnClickListener(this);
		findViewById(R.id.btn_rl).setOnClickListener(this);
		findViewById(R.id.btn_sc).setOnClickListener(this);
		findViewById(R.id.btn_js).setOnClickListener(this);
		findViewById(R.id.btn_yy).setOnClickListener(this);
		findViewById(R.id.btn_mjzh).setOnClickListener(this);

		// 返回
		trust_fh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same result as onBackPressed, so the previous screen can refresh its
				// favourite display either way.
				Intent intent = new Intent();
				intent.putExtra("isChangeCollect", isChangeCollect);
				setResult(500, intent);
				finish();
			}
		});
		// 意见反馈
		ideaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(TrustDetailActivity.this,
						YjfkActivity.class));
			}
		});
	}

	/**
	 * 加载产品详情
	 */
	private void initdata() {
		// The request carries the product code and the user's phone; the phone is left empty when
		// there is no user info.
		String urlString = ServerInfo.TRUTSINFO + "&code=" + pID
				+ "&phone="
				+ (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()) ? "" : MyBaseApplication.getInstance_2().getmUserInfo().phone);
		AbHttpUtil.getInstance(TrustDetailActivity.this).get(urlString,
				new AbStringHttpResponseListener() {
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// A reply with isSuccess false shows a toast. A reply with isSuccess true
						// but isResult false changes nothing on screen.
						if (rb.isSuccess()) {
							if (rb.isResult()){
								try {
									JSONObject json = new JSONObject(rb.getData());

									// After a login broadcast, only the favourite icon, type and
									// isChangeCollect are updated; the detail views keep what they
									// already show.
									if (isLoginAfter) {
										if (MyStrUtil.isEmply(json.get("is_favorites"))) {
											btn_sc.setBackgroundResource(R.drawable.db_shc_1);
											type = false;
										} else if (json.get("is_favorites").toString().equals("1")) {
											isChangeCollect = json.get("is_favorites") + "";
											btn_sc.setBackgroundResource(
													R.drawable.db_shc_1);
											type = false;
										} else {
											isChangeCollect = "0";
											btn_sc.setBackgroundResource(R.drawable.db_shc);
											type = true;
										}
										// Restores the listener that the login receiver removed,
										// so taps are ignored while the refresh is running.
										findViewById(R.id.btn_sc).setOnClickListener(TrustDetailActivity.this);
									}else {
										// Opened by code: the favourite state and the product to book
										// come from this reply.
										if (productTrust == null) {
											if ("1".equals(json.optString("is_favorites"))) {
												isChangeCollect = "1";
												btn_sc.setBackgroundResource(R.drawable.db_shc_1);
												type = false;
											}
											// Builds the minimal product that the booking screen
											// needs from the same reply fields the views use.
											productTrust = new ProductTrust();
											productTrust.setSecucode(pID);
											productTrust.setLogo_path(json.optString("logo_path"));
											productTrust.setTrustplanname(json.optString("trust_name"));
											productTrust.setMinsubscrifunds(json.optString("trust_initial_amount"));
											productTrust.setDurationday(json.optString("trust_term"));
											productTrust.setExpannuyield(json.optString("trust_exp_annu_yield"));
										}
										//图片资源
										if(json.getString("logo_path") != null && !"".equals(json.getString("logo_path"))){
											mImameLoader.display(trustavatar, "http://api.finance.example/" + json.getString("logo_path"));
										}

										// A field whose text is "null" is shown as empty. Other
										// text is shown unchanged, and the term gets the 天 suffix.
										trustname.setText("null".equals(json.getString("trust_name"))?"":json.getString("trust_name"));
										trustlx.setText("null".equals(json.getString("INVOBJECTIVE"))?"":json.getString("INVOBJECTIVE"));
										trustcompany.setText("null".equals(json.getString("TRUSTTYPE"))?"":json.getString("TRUSTTYPE"));
										zdrgje.setText("null".equals(json.getString("trust_initial_amount"))? "": json.getString("trust_initial_amount"));
										cpqx.setText("null".equals(json.getString("trust_term"))?"":json.getString("trust_term")+"天");
										// Kept raw, without the suffix, so that newDate can parse
										// it as a whole number of days.
										shhrq_day = json.getString("trust_term");
										yqsy.setText("null".equals(json.getString("trust_exp_annu_yield"))?"":json.getString("trust_exp_annu_yield"));
										fxdq.setText("null".equals(json.getString("trust_issue_area"))?"":json.getString("trust_issue_area"));
										// Only an empty string is replaced by 未知 for the dates or
										// 无 for the description sections.
										if("".equals(json.getString("trust_sell_start_date"))){
											qsr.setText("未知");
										}else{
											qsr.setText(json.getString("trust_sell_start_date"));
										}
										if("".equals(json.getString("trust_sell_end_date"))){
											tsr.setText("未知");
										}else{
											tsr.setText(json.getString("trust_sell_end_date"));
										}
										if("".equals(json.getString("trust_yield_desc"))){
											txtsysm.setText("无");
										}else{
											txtsysm.setText(json.getString("trust_yield_desc"));
										}
										if("".equals(json.getString("trust_product_desc"))){
											txtcpxxsm.setText("无");
										}else{
											txtcpxxsm.setText(json.getString("trust_product_desc"));
										}
										if("".equals(json.getString("trust_inv_desc"))){
											txttzsm.setText("无");
										}else{
											txttzsm.setText(json.getString("trust_inv_desc"));
										}
										if("".equals(json.getString("trust_fund_allocation_method"))){
											txtzjfpfs.setText("无");
										}else{
											txtzjfpfs.setText(json.getString("trust_fund_allocation_method"));
										}
										if("".equals(json.getString("trust_raise_info"))){
											txt_mjzh.setText("无");
										}else{
											txt_mjzh.setText(json.getString("trust_raise_info"));
										}
										if("".equals(json.getString("trust_risk_controll_mode"))){
											txtfkcs.setText("无");
										}else{
											txtfkcs.setText(json.getString("trust_risk_controll_mode"));
										}

										// These three values feed the favourite request and the
										// calculator; jsdialogshow refuses to open until pqx and
										// psy are set. A yield such as "8.5%" is stored as "8.5".
										pName = json.getString("trust_name");
										pqx = json.getString("trust_term");
										psy = json.getString("trust_exp_annu_yield").replace("%", "");
										// An empty commission_ratio counts as "0". For example,
										// "0.5" shows the icon and "0" hides it.
										if(Float.parseFloat(MyStrUtil.isEmply(json.getString("commission_ratio")) ? "0" : json.getString("commission_ratio")) > 0) {
											fQuanBi.setVisibility(View.VISIBLE);
										}else {
											fQuanBi.setVisibility(View.GONE);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}else {
							showToast("数据获取失败");
						}
					}

					@Override
					public void onStart() {
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						// Runs after both success and failure, so the loading dialog always closes
						// and the favourite button always becomes clickable again.
						AbDialogUtil.removeDialog(TrustDetailActivity.this);
						findViewById(R.id.btn_sc).setOnClickListener(TrustDetailActivity.this);
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
											Throwable error) {
						showToast(error.getMessage());
					}
				});

	}

	// 点击事件
	public void onClick(View v) {
		// The calendar and favourite actions need a non-empty phone and otherwise open the login
		// screen. The calculator and the section toggles work without a login.
		switch (v.getId()) {
		// 理财日历
		case R.id.btn_rl:
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
				// 未登录直接跳转登录页面
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				rldialogshow();
			}
			break;
		// 收藏
		case R.id.btn_sc:
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
				// 未登录直接跳转登录页面
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// 登录后切换收藏状态
				if (type) {
					saveCollect();
					type = false;
				} else if (!type) {
					type = true;
					// pID must be a decimal integer for this parse to succeed.
					removeCollect(Integer.parseInt(pID));
				}
			}
			break;
		// 计算器
		case R.id.btn_js:
			jsdialogshow();
			break;
		// 预约
		case R.id.btn_yy:
			if ("".equals(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
				// 判断手机号为空，转到登录界面注册
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Passes the product received in the extras, or the one built from the detail
				// reply when the screen was opened by code.
				Intent intent = new Intent(this,ProductXtYyActivity.class);
				intent.putExtra("productTrust", productTrust);
				startActivity(intent);
				overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
			}
			break;
		// 说明
		case R.id.btn_sysm:
			// Each section button toggles its text between GONE and VISIBLE and swaps its arrow
			// drawable to match. The same pattern repeats for every section below.
			if (txtsysm.getVisibility() == View.GONE) {
				txtsysm.setVisibility(View.VISIBLE);
				btnsysm.setBackgroundResource(R.drawable.trust_btn_sysm_up);
			} else {
				txtsysm.setVisibility(View.GONE);
				btnsysm.setBackgroundResource(R.drawable.trust_btn_sysm_down);
			}
			break;
		// 募集账户
		case R.id.btn_mjzh:
			if (txt_mjzh.getVisibility() == View.GONE) {
				txt_mjzh.setVisibility(View.VISIBLE);
				btn_mjzh.setBackgroundResource(R.drawable.raise_up);
			} else {
				txt_mjzh.setVisibility(View.GONE);
				btn_mjzh.setBackgroundResource(R.drawable.raise_down);
			}
			break;
		case R.id.btn_cpxxsm:
			if (txtcpxxsm.getVisibility() == View.GONE) {
				txtcpxxsm.setVisibility(View.VISIBLE);
				btncpxxsm.setBackgroundResource(R.drawable.trust_btn_cpxxsm_up);
			} else {
				txtcpxxsm.setVisibility(View.GONE);
				btncpxxsm
						.setBackgroundResource(R.drawable.trust_btn_cpxxsm_down);
			}
			break;
		case R.id.btn_tzsm:
			if (txttzsm.getVisibility() == View.GONE) {
				txttzsm.setVisibility(View.VISIBLE);
				btntzsm.setBackgroundResource(R.drawable.trust_list_tzsm_up);
			} else {
				txttzsm.setVisibility(View.GONE);
				btntzsm.setBackgroundResource(R.drawable.trust_list_tzsm_down);
			}
			break;
		case R.id.btn_zjfpfs:
			if (txtzjfpfs.getVisibility() == View.GONE) {
				txtzjfpfs.setVisibility(View.VISIBLE);
				btnzjfpfs.setBackgroundResource(R.drawable.trust_btn_zjfpfs_up);
			} else {
				txtzjfpfs.setVisibility(View.GONE);
				btnzjfpfs.setBackgroundResource(R.drawable.trust_btn_zjfpfs_down);
			}
			break;
		case R.id.btn_fkcs:
			if (txtfkcs.getVisibility() == View.GONE) {
				txtfkcs.setVisibility(View.VISIBLE);
				btnfkcs.setBackgroundResource(R.drawable.trust_btn_fkcs_up);
			} else {
				txtfkcs.setVisibility(View.GONE);
				btnfkcs.setBackgroundResource(R.drawable.trust_btn_fkcs_down);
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

	/**
	 * 收藏产品
	 */
	private void saveCollect() {
		// Sends the user's phone, the product code and name, and the trust collect type.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("pname", pName);
		params.put("type", ProductInfo.CollectType.TRUST.getValue()+"");

		AbHttpUtil.getInstance(this).post(ServerInfo.PRODUCT_COLLECT, params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// isChangeCollect becomes "1" whenever isSuccess holds, but the icon
						// changes only when isResult is also true.
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("收藏成功");
								btn_sc.setBackgroundResource(R.drawable.db_shc_1);
							}
						} else {
							showToast("收藏失败");
							// Restores the save state, so the next tap tries to save again.
							type = true;
							return;
						}
						isChangeCollect = "1";
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								TrustDetailActivity.this, 0, "提交中...");
					}


					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(TrustDetailActivity.this);
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
                                          Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});

	}

	/**
	 * 信托取消收藏
	 * 
	 */
	private void removeCollect(int position) {

		// Same request as saveCollect but without the name. type was already set to true by
		// onClick before this call.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("type", ProductInfo.CollectType.TRUST.getValue()+"");

		AbHttpUtil.getInstance(this).post(ServerInfo.REMOVE_COLLECT, params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							// The icon and isChangeCollect change only when both flags are true.
							if (rb.isResult()) {
								showToast("取消收藏成功");
								btn_sc.setBackgroundResource(R.drawable.db_shc);
								isChangeCollect = "0";
							}
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								TrustDetailActivity.this, 0, "取消收藏中...");
					}


					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(TrustDetailActivity.this);
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
                                          Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	// 理财日历填写页面
	private void rldialogshow() {
		// A fresh calendar dialog is inflated on each open, and the dialog fields are pointed at
		// its views.
		mView = mInflater.inflate(R.layout.rldialog, null);
		// 购买日期
		txtgmrq = (TextView) mView.findViewById(R.id.txt_gmrq);
		imggmrq = (ImageView) mView.findViewById(R.id.img_gmrq);
		// 赎回日期
		shhrq = (TextView) mView.findViewById(R.id.shhrq);
		shhrq_img = (ImageView) mView.findViewById(R.id.shhrq_img);
		// 投资金额
		editshrq = (EditText) mView.findViewById(R.id.edit_shrq);
		// 理财日历按钮
		dialogbtnrl = (Button) mView.findViewById(R.id.dialog_btn_rl);

		// 投资金额使用电话号码键盘
		editshrq.setInputType(InputType.TYPE_CLASS_PHONE);

		AbDialogUtil.showDialog(mView);

		// 购买日期处单机事件
		imggmrq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens on the shared year, month and day, which are today or the last date picked
				// in either picker.
				DatePickerDialog dpd = new DatePickerDialog(
						TrustDetailActivity.this, Datelistener, year, month, day);// 创建Dialog
				dpd.show();
			}
		});

		// 赎回日期处单机事件
		shhrq_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(
						TrustDetailActivity.this, Datelistener1, year, month,
						day);// 创建Dialog
				dpd.show();
			}
		});

		// 理财日历按钮监听
		dialogbtnrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase date and amount are required. The redemption date is then always
				// recomputed as the purchase date plus the product term, replacing any date picked
				// with the redemption picker.
				if ("".equals(txtgmrq.getText().toString())) {
					showToast("购买日期不允许为空");
				} else if ("".equals(editshrq.getText().toString())) {
					showToast("投资金额不允许为空");
				} else {
					try {
						// newDate accepts the picker's unpadded text, such as a one-digit month,
						// and returns it zero-padded. If the term is not a number it returns an
						// empty string.
						newdate=newDate(txtgmrq.getText().toString(),shhrq_day);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					shhrq.setText(newdate);
					// string2Date turns unparseable text, including an empty string, into the
					// current time before the two dates are compared.
					boolean flag = string2Date(shhrq.getText().toString())
							.before(string2Date(txtgmrq.getText().toString()));
					if (flag == true) {
						showToast("赎回日期小于购买日期");
					} else {

						// The posted amount, purchase date and redemption date are the texts shown
						// in the dialog.
						AbRequestParams params = new AbRequestParams();
						params.put("phone",MyBaseApplication.getInstance_2().getmUserInfo().phone);
						params.put("pid", pID);
						params.put("pname", pName);
						params.put("type", ProductInfo.CollectType.TRUST.getValue()+"");
						params.put("amount", editshrq.getText()+"");
						params.put("purchase_date", txtgmrq.getText()+"");
						params.put("atone_date", shhrq.getText()+"");
						AbHttpUtil.getInstance(TrustDetailActivity.this).post(
								ServerInfo.PRODUCT_CALENDAR, params,
								new AbStringHttpResponseListener() {
									// 获取数据成功会调用这里
									@Override
									public void onSuccess(int statusCode, String content) {
										ResultBase rb = ResultBase.getInstantiation(content);
										if (rb.isSuccess()) {
											if (rb.isResult()) {
												showToast("加入理财日历成功");
											}
										}else {
											showToast("加入理财日历失败");
										}
									}
									
									@Override
									public void onStart() {
										AbDialogUtil.showProgressDialog(TrustDetailActivity.this, 0,"提交中...");
									}
									
									// 完成后调用，失败，成功
									@Override
									public void onFinish() {
										AbDialogUtil.removeDialog(TrustDetailActivity.this);
									}
									
									// 失败，调用
									@Override
									public void onFailure(int statusCode, String content,
                                                          Throwable error) {
										showToast("网络异常,请稍后重试!");
									}
								});
					}
				}
			}
		});
	}

	// 日期监听
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		// Copies the picked date into the shared fields, then writes it as year-month-day with the
		// month index plus one and no zero padding; month index 0 shows as 1.
		public void onDateSet(DatePicker dp, int myyear, int monthOfYear,
				int dayOfMonth) {
			// 修改日历控件的年，月，日
			// 这里的year,monthOfYear,dayOfMonth的值与DatePickerDialog控件设置的最新值一致
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			// 将最新日期改变更新到文本中显示
			updateDate();
		}

		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			// 在TextView上显示日期
			txtgmrq.setText(year + "-" + (month + 1) + "-" + (day));
		}
	};

	// 日期监听
	private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {

		// Same as Datelistener but writes to the redemption field. The calendar button's handler
		// overwrites that field with the computed date.
		public void onDateSet(DatePicker dp, int myyear, int monthOfYear,
				int dayOfMonth) {
			// 修改日历控件的年，月，日
			// 这里的year,monthOfYear,dayOfMonth的值与DatePickerDialog控件设置的最新值一致
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			// 将最新日期改变更新到文本中显示
			updateDate();
		}

		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			// 在TextView上显示日期
			shhrq.setText(year + "-" + (month + 1) + "-" + (day));
		}
	};

	// 字符串转时间
	public static Date string2Date(String ymd) {
		// Returns the current time when parsing fails, so callers always get a non-null Date.
		Date d = new Date();
		try {
			d = new SimpleDateFormat("yyyy-MM-dd").parse(ymd);
		} catch (Exception exception) {
		}
		return d;
	}

	// 计算器
	private void jsdialogshow() {
		// Both values come only from a detail reply that filled the views, so the calculator
		// cannot run before that.
		if (pqx == null || psy == null) {
			showToast("数据获取失败");
			return;
		}
		mView = mInflater.inflate(R.layout.counter, null);
		edttzje = (EditText) mView.findViewById(R.id.edt_tzje);
		txttzqx = (TextView) mView.findViewById(R.id.txt_tzqx);
		txtyjsy = (TextView) mView.findViewById(R.id.txt_yjsy);
		dialogbtnjs = (Button) mView.findViewById(R.id.dialog_btn_js);

		edttzje.setInputType(InputType.TYPE_CLASS_PHONE);

		
		AbDialogUtil.showDialog(mView);

		// The term is shown without a ".00" suffix; for example, "30.00" becomes "30".
		txttzqx.setText(pqx.replace(".00", ""));


		dialogbtnjs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(edttzje.getText().toString())) {
					showToast("投资金额不允许为空");
				} else {
					// Prints at least one integer digit and exactly two decimals.
					DecimalFormat fnum = new DecimalFormat("##0.00");
					// Empty input is rejected above; any other text that is not a number makes
					// parseDouble throw, and a toast says the calculation failed.
					try {
						// Expected earnings are amount × yearly yield percent × days / 365 / 100.
						// For example, 100000 at 8.5 for 365 days gives 8500.00. A term such as
						// "30.50" also fails Integer.parseInt and shows the same toast.
						String jssy = fnum.format(Double.parseDouble(edttzje
								.getText().toString())
								* Double.parseDouble(psy)
								* Integer.parseInt(pqx.replace(".00", "")) / 365 / 100);
						txtyjsy.setText(jssy);
					} catch (NumberFormatException e) {
						showToast("计算失败");
					}
				}

			}
		});

	}
	//某一天，加多少天，算出新的日期
	public static String newDate(String date,String day) throws  ParseException
	{
		// Parse and number failures are caught and printed, and the method returns an empty string
		// in those cases.
		String newdate="";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = format.parse(date);
			d = addDate(d,Integer.parseInt(day));
			newdate= format.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return newdate;
	}
	/**
	 * Adds whole 24-hour spans in milliseconds. The multiplication is done in long because day is
	 * long; 30 days is 2,592,000,000 ms, which is too large for an int.
	 */
	public static Date addDate(Date d,long day) throws ParseException {
		long time = d.getTime(); // 得到指定日期的毫秒数
		day = day*24*60*60*1000; // 要加上的天数转换成毫秒数
		time+=day; // 相加得到新的毫秒数
		return new Date(time); // 将毫秒数转换成日期
	}
	@Override
	public void onBackPressed() {
		// Same result code and extra as the title bar back button.
		Intent intent = new Intent();
		intent.putExtra("isChangeCollect", isChangeCollect);
		setResult(500, intent);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starts the analytics session timing; onPause stops it.
		MobclickAgent.onResume(this);       //统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);        //统计时长
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the background drawable before unregistering the receiver that onCreate
		// registered.
		detail_background.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);
	}

	/**
	 * On a login broadcast, it detaches the favourite listener and sets isLoginAfter, so that
	 * initdata's reply refreshes only the favourite state. The reply or onFinish then re-attaches
	 * the listener. isLoginAfter stays true for later calls.
	 */
	BroadcastReceiver loginSuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			findViewById(R.id.btn_sc).setOnClickListener(null);
			isLoginAfter = true ;
			initdata();
		}
	};

}
