/*
 * Shows the detail screen for one money-market style wealth product and lets the user act on it.
 * onCreate takes a product id from one of three intent extras, then initData fetches the product,
 * fills the text views, builds a chat summary, and plots the recent yield history on a line chart.
 * The shared onclick listener handles the description toggle, the financial calendar dialog,
 * favorites, the income calculator and the manager list popup; separate listeners start a normal
 * purchase or a coin purchase. The favorite state lives in type and isChangeCollect, and
 * isChangeCollect is returned with result code 500 when the screen closes. A "login" broadcast
 * runs initData again, but that second pass only refreshes the favorite button.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.adapter.ProductPersonListAdapter;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.ProductBaby;
import com.qr.app.bean.ProductBabyCharts;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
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

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

// 宝类理财

@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
public class TreasureActivity extends MyBaseActivity {
	// 返回
	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;
	// 分享
	@AbIocView(id = R.id.title_bar_gx)
	ImageView title_bar_gx;
	// Bound to the same view id as ts_logo_path; initData loads the product logo through this
	// field.
	@AbIocView(id = R.id.ts_logo_path)
	ImageView logo;
	@AbIocView(id = R.id.ts_name)
	TextView ts_name;
	@AbIocView(id = R.id.ts_initial_amount)
	TextView ts_initial_amount;
	@AbIocView(id = R.id.ts_tenthou_unit_incm)
	TextView ts_tenthou_unit_incm;
	@AbIocView(id = R.id.ts_withdrawal)
	TextView ts_withdrawal;
	@AbIocView(id = R.id.ts_organization)
	TextView ts_organization;
	@AbIocView(id = R.id.ts_product)
	Button ts_product;
	@AbIocView(id = R.id.ts_products_content)
	TextView ts_products_content;
	@AbIocView(id = R.id.ts_logo_path)
	ImageView ts_logo_path;

	// 理财日历
	@AbIocView(id = R.id.treas_btn_rl)
	Button treas_btn_rl;
	// 立即收藏
	@AbIocView(id = R.id.treas_btn_sc)
	Button treas_btn_sc;
	// 计算器
	@AbIocView(id = R.id.treas_btn_js)
	Button treas_btn_js;
	// 理财经理人
	@AbIocView(id = R.id.treas_btn_lcjl)
	Button treas_btn_lcjl;
	// 我要买
	@AbIocView(id = R.id.buy)
	Button buyBtn;
	// 全币购买
	@AbIocView(id = R.id.buy_for_quanbi)
	Button QbuyBtn;
	// 返回
	@AbIocView(id = R.id.treause_fh)
	LinearLayout treause_fh;
	@AbIocView(id = R.id.detail_background)
	RelativeLayout detail_background;
	// 反馈
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;
	// Shown or hidden together with buyBtn, depending on the product's sales_flag in initData.
	@AbIocView(id = R.id.plt_get_quanbi)
	ImageView fQuanBi;
	// 对话框打开视图
	private View mView; 

	// 购买日期
	private TextView txtgmrq;
	private ImageView imggmrq;
	// 赎回日期
	private TextView treasure_shhrq;
	private ImageView treasure_shhrq_img;
	private EditText editshrq; // 投资金额
	// 预计收益
	private TextView txtyjsy;
	// 日历
	private Button dialogbtnrl;
	// 确定计算
	private Button dialogbtnjs;
	// 计算器
	private EditText edttzje; // 投资金额
	// Income per 10000 taken from tenthou_unit_incm with everything from "元" onward cut off by
	// formate. It stays null until the first full load in initData succeeds, and jsdialogshow
	// reads it as the multiplier.
	public String wyshy; // 万元收益
	// year, month and day start as today's date, with month zero-based as Calendar gives it. They
	// are the start date of both date pickers, and Datelistener1 overwrites them with the chosen
	// redemption date, so later pickers open at that date.
	private int year;
	private int month;
	private int day;
	// Purchase date last picked in the calendar dialog; month is zero-based and gets 1 added when
	// shown.
	private int gm_year;
	private int gm_month;
	private int gm_day;

	// 对话框结束

	// 登录后刷新收藏状态
	private boolean isLoginAfter;
	// Either the serialized product from the intent or an empty placeholder. A successful initData
	// response replaces it, and the buy buttons pass it on.
	private ProductBaby productInfo;
	// "" until the favorite state is known, then "1" for favorited or "0" for not. It is sent back
	// in the result intent so the caller can tell whether to refresh.
	private String isChangeCollect = "";
	// Product id used in every request and in the share URL; removeCollect's caller parses it as
	// an int.
	private String pID; // 产品ID
	private String chatproducttitle;
	private String chatproductname;
	private String chatproductrgje;
	private String chatproductyqsy;
	private String chatproductcpqx;
	// Product summary built in initData and handed to the manager list adapter; null until the
	// first full load.
	private ChatProduct chatproduct;

	private Intent wxIntent;

	// 初始化隐藏理财经理人列表信息
	public View person;
	public PopupWindow pWindow;
	private AbPullToRefreshView mRefreshView;
	public View moveView;
	private ListView mListView;
	private ProductPersonListAdapter mAdapter;
	private ImageView leftIcon;
	private List<UserInfoBean> mData;

	/**
	 * ======================== 图表 ========================
	 */
	// 线条个数
	private int numberOfLines = 1;
	// line的顶点数目
	private int numberOfPoints = 7;
	@AbIocView(id = R.id.chart)
	LineChartView chart;
	private LineChartData data;
	private List<ProductBabyCharts> charts;
	private String[] days;
	private int maxNumberOfLines = 4;
	// Holds yield rates times 100, indexed [line][point].
	float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
	// Start values for the running max and min in initData; a rate must be above 0 to raise
	// leftMax and below 100 to lower leftMin.
	float leftMax = 0;
	float leftMin = 100;

	// 分页
	private String limit = "";
	// Starts true. onCreate sets it false when the passed product has no is_favorites value or has
	// "1". The favorite click flips it before the request returns.
	private boolean type = true;// 是否收藏
	
	// 登录成功广播
	private IntentFilter filter = new IntentFilter("login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the application's activity list.
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.treasure_detail);
		
		PushAgent.getInstance(this).onAppStart();
		

		// Captures today's date as the default for both date pickers in the calendar dialog.
		final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mycalendar.get(Calendar.MONTH); // 获取Calendar对象中的月
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

		// The listeners must be attached first because the intent branch below may hide QbuyBtn
		// and read injected views.
		initView();

		// Three entry forms. A "code" extra or a "treasure_center" extra gives only an id, and the
		// latter also hides the coin purchase. Otherwise a serialized ProductBaby must be present,
		// and its is_favorites sets the initial favorite state.
		if (getIntent().getStringExtra("code") != null) {
			productInfo = new ProductBaby();
			pID = getIntent().getStringExtra("code");
		} else if (getIntent().getStringExtra("treasure_center") != null) {
			productInfo = new ProductBaby();
			pID = getIntent().getStringExtra("treasure_center");
			QbuyBtn.setVisibility(View.GONE);
		}else {
			productInfo = (ProductBaby) getIntent().getSerializableExtra("productInfo");
			pID = productInfo.getId();
			// A null is_favorites is handled like "1": the filled icon and type false.
			// isChangeCollect stays "" in that case.
			if (productInfo.getIs_favorites() == null) {
				treas_btn_sc.setBackgroundResource(R.drawable.db_shc_1);
				type = false;
			} else if (productInfo.getIs_favorites().equals("1")) {
				isChangeCollect = productInfo.getIs_favorites();
				treas_btn_sc.setBackgroundResource(R.drawable.db_shc_1);
				type = false;
			} else {
				isChangeCollect = "0";
			}

		}
		// Removed in initData's onFinish, whether the request succeeds or fails.
		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		initData();
		// Registered once here and unregistered only in onDestroy, so login broadcasts are
		// also received while paused.
		registerReceiver(loginSuccess, filter);

		// Builds the share page URL from pID, e.g. pID "12" gives html_server_point +
		// "po_products/bl_12.html". The product name is sent as the share text and is null if
		// initData has not finished yet.
		title_bar_gx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				wxIntent = new Intent(TreasureActivity.this,
						WXMenuActivity.class);
				String url = ServerInfo.html_server_point
						+ "po_products/bl_" + pID + ".html";
				Bundle bd = new Bundle();
				bd.putString("url", url);
				bd.putString("cont", chatproductname);
				bd.putString("productType", ProductInfo.CollectType.BOX_FINANCING.getValue() + "");
				bd.putString("productId", pID);
				wxIntent.putExtras(bd);
				startActivity(wxIntent);

			}
		});

		// Tapping a point shows its Y value, which is the yield rate times 100.
		chart.setOnValueTouchListener(new ValueTouchListener());

	}

	// 设置折线图参数
	private void resetViewport() {
		// 以收益率的最小值和最大值设置折线图的最大Viewport
		final Viewport v = new Viewport(chart.getMaximumViewport());
		// Scaled by 100 to match generateValues. For example, rates of 0.031 and 0.042 give a
		// bottom of 3.1 and a top of 4.2, so the extreme points sit on the chart edges.
		v.bottom = leftMin * 100f;
		v.top = leftMax * 100f;
		chart.setMaximumViewport(v);
		// 当前Viewport与最大Viewport一致
		chart.setCurrentViewport(v);
	}

	private void generateValues() {
		// Every one of the four rows gets the same data, with point j equal to yield_rate of
		// charts[j] times 100. A missing entry or an unparsable rate throws, and the try in
		// initData catches it.
		for (int i = 0; i < maxNumberOfLines; ++i) {
			for (int j = 0; j < numberOfPoints; ++j) {
				randomNumbersTab[i][j] = Float.parseFloat(charts.get(j)
						.getYield_rate()) * 100f;
			}
		}
	}

	// 绘制折线图
	private void generateData() {
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValues = null;
		// axisValues is rebuilt for each line, so the X axis takes the labels of the last line;
		// with one line these are days[0..6].
		for (int i = 0; i < numberOfLines; ++i) {
			axisValues = new ArrayList<AxisValue>();
			List<PointValue> values = new ArrayList<PointValue>();
			for (int j = 0; j < numberOfPoints; ++j) {
				values.add(new PointValue(j, randomNumbersTab[i][j]));
				// The label is the MM-dd text initData stored in days[j].
				axisValues.add(new AxisValue(j, days[j].toCharArray()));
			}

			Line line = new Line(values);
			// 设置line的颜色
			line.setColor(ChartUtils.COLORS[i]);
			line.setShape(ValueShape.CIRCLE);
			line.setCubic(false);
			line.setFilled(false);
			line.setHasLabels(false);
			line.setHasLabelsOnlyForSelected(false);
			line.setHasLines(true);
			line.setHasPoints(true);
			lines.add(line);
		}

		data = new LineChartData(lines);

		Axis axisY = new Axis().setHasLines(true);
		data.setAxisYLeft(axisY);
		Axis axisX = new Axis(axisValues).setHasLines(true);
		data.setAxisXBottom(axisX);

		// Sets the base value the chart library uses for filled areas.
		data.setBaseValue(Float.NEGATIVE_INFINITY);

		chart.setLineChartData(data);
	}

	// 初始化数据
	private void initData() {
		// The phone is left empty when no user info exists, e.g. "...&code=12&phone=". The server
		// reply then also carries the product's favorite state for that user.
		String urlString = ServerInfo.PO_PRODUCTINFO + "&code=" + pID
				+ "&phone=";
		urlString += MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
				.getmUserInfo()) ? ""
				: MyBaseApplication.getInstance_2().getmUserInfo().phone;
		AbHttpUtil.getInstance(this).get(urlString,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// A success reply without a result does nothing at all, not even a toast;
						// only a failed reply shows "数据获取失败".
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								productInfo = JSONObject.parseObject(
										rb.getData(), ProductBaby.class);

								// The pass after login only refreshes the favorite button and puts
								// back the click listener that loginSuccess removed. Texts and
								// chart keep their earlier values, and is_favorites must be
								// non-null here.
								if (isLoginAfter) {
									if (productInfo.getIs_favorites().equals(
											"1")) {
										isChangeCollect = productInfo
												.getIs_favorites();
										treas_btn_sc
												.setBackgroundResource(R.drawable.db_shc_1);
										type = false;
									} else {
										isChangeCollect = "0";
										treas_btn_sc
												.setBackgroundResource(R.drawable.db_shc);
										type = true;
									}
									treas_btn_sc.setOnClickListener(onclick);
								} else {
									ts_name.setText(productInfo.getName());
									ts_initial_amount.setText(productInfo
											.getInitial_amount());
									ts_tenthou_unit_incm.setText(productInfo
											.getTenthou_unit_incm());

									// Keeps the number part of the income text for the calculator,
									// e.g. "1.23元" gives "1.23".
									wyshy = formate(productInfo
											.getTenthou_unit_incm());
									ts_withdrawal.setText(productInfo
											.getAnnualised());
									ts_organization.setText(productInfo
											.getOrganization());
									if (MyStrUtil.isEmply(productInfo
											.getProducts_content())) {
										ts_products_content.setText("无");
									} else {
										ts_products_content
												.setText(productInfo
														.getProducts_content());
									}
									mImameLoader.display(
											logo,
											MyImageUtil.getImgUrl(productInfo
													.getLogo_path()));

									// 构造理财案例中的产品描述内容
									chatproducttitle = "产品名称:";
									chatproductname = productInfo.getName();
									chatproductrgje = productInfo
											.getInitial_amount();
									chatproductyqsy = productInfo
											.getAnnualised();
									// Strips ".00" from the withdrawal figure and adds "天", e.g.
									// "30.00" gives "30天".
									chatproductcpqx = productInfo.getWithdrawal().replace(".00", "") + "天";
									// Joins the summary fields after a "[:product]" marker with
									// "(;)" separators; the result is stored as the ChatProduct
									// content.
									String s1 = "[:product](;)"
											+ chatproducttitle + "(;)"
											+ chatproductname + "(;)" + "认购金额:  "
											+ chatproductrgje + "(;)"
											+ "7日年化收益:  " + chatproductyqsy
											+ "(;)" + "单日提现:  "
											+ chatproductcpqx;
									chatproduct = new ChatProduct();
									chatproduct.setProductType("宝类理财");
									chatproduct.setProducttitle(chatproducttitle);
									chatproduct.setProductname(chatproductname);
									chatproduct.setProductstr1("认购金额:  "
											+ chatproductrgje);
									chatproduct.setProductstr2("7日年化收益:  "
											+ chatproductyqsy);
									chatproduct.setProductstr3("单日提现:  "
											+ chatproductcpqx);
									chatproduct.setProductcontent(s1);
									
									// The buy buttons are hidden only when sales_flag is exactly
									// "0"; an empty or missing flag keeps them visible.
									if(MyStrUtil.isEmply(productInfo.getSales_flag()) || !productInfo.getSales_flag().equals("0")){
										buyBtn.setVisibility(View.VISIBLE);
										fQuanBi.setVisibility(View.VISIBLE);
									}else {
										buyBtn.setVisibility(View.GONE);
										fQuanBi.setVisibility(View.GONE);
									}
									
									// 准备绘制近七日数据
									try {
										// One pass, from last to first, tracks the min and max
										// rate and formats each entry's date. The loop order does
										// not affect the results. Any exception in this block,
										// such as a null list, bad number or date, or fewer than 7
										// entries, leaves the chart empty while the rest of the
										// screen stays filled.
										charts = productInfo.getPo_yield();
										days = new String[charts.size()];
										SimpleDateFormat sdf;
										for (int i = charts.size() - 1; i >= 0; i--) {
											if (leftMax < Float
													.parseFloat(charts.get(i).getYield_rate())) {
												leftMax = Float
														.parseFloat(charts.get(
																i)
																.getYield_rate());
											}
											if (leftMin > Float
													.parseFloat(charts.get(i)
															.getYield_rate())) {
												leftMin = Float
														.parseFloat(charts.get(
																i)
																.getYield_rate());
											}

											sdf = new SimpleDateFormat("MM-dd");
											// days[i] is the date of entry i, so point i shows its
											// own date under its own yield rate.
											days[i] = sdf.format(AbDateUtil
													.getDateByFormat(
															charts.get(i)
																	.getCreate_time(),
															"yyyy-MM-dd"));

										}
										generateValues();

										generateData();
										// Turns off automatic viewport calculation so the bounds
										// set by resetViewport are kept.
										chart.setViewportCalculationEnabled(false);

										resetViewport();
									} catch (Exception e) {
									}
								}
							}

						} else {
							showToast("数据获取失败");
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Shows the raw message of the network error.
						showToast(error.getMessage());

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(TreasureActivity.this);

					}
				});
	}

	// 按钮点击监听
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Registered in initView for the description, calendar, favorite, calculator and
			// manager buttons; ids not listed here fall through to default.
			switch (v.getId()) {
			case R.id.ts_product:
				// Toggles the description text and switches the button background to match.
				if (ts_products_content.getVisibility() == View.VISIBLE) {
					ts_product.setBackgroundResource(R.drawable.product_des);
					ts_products_content.setVisibility(View.GONE);
				} else {
					ts_product
							.setBackgroundResource(R.drawable.product_des_p);
					ts_products_content.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.treas_btn_rl: // 理财日历
				// An empty phone in the stored user info means no one is logged in, so the login
				// screen opens instead.
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
						.getmUserInfo().phone)) { // 判断是否登陆
					startActivity(new Intent(TreasureActivity.this, LoginActivity.class));
				} else {
					rldialogshow();
				}
				break;
			case R.id.treas_btn_sc: // 立即收藏
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
						.getmUserInfo().phone)) {
					startActivity(new Intent(TreasureActivity.this, LoginActivity.class));
				} else {
					// The flag is flipped as soon as the request is sent and restored if the
					// request fails.
					// type true means not yet a favorite.
					if (type) {// 未收藏，添加收藏
						// saveCollect sets type back to true if the reply is not a success or the
						// request fails; removeCollect sets it back to false on failure.
						saveCollect();
						type = false;
					} else if (!type) {// 已收藏，取消收藏
						// pID must parse as an int, or Integer.parseInt throws
						// NumberFormatException.
						removeCollect(Integer.parseInt(pID));
						type = true;
					}
				}
				break;
			case R.id.treas_btn_js: // 计算器
				jsdialogshow();
				break;
			case R.id.treas_btn_lcjl: // 理财经理人
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
						.getmUserInfo().phone)) {
					startActivity(new Intent(TreasureActivity.this,
							LoginActivity.class));
				} else {
					// The popup and its ListView are inflated again on every open. On the first
					// open mData is created and loaded from the server; after that the cached list
					// is attached to the new ListView without a new request.
					initPopuwindow();
					v.getHeight();
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// Shown centred over the whole screen; the screen location read just before is
					// not passed on.
					pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					if (mData == null) {
						mData = new ArrayList<UserInfoBean>();
						mAdapter = new ProductPersonListAdapter(
								TreasureActivity.this, mImameLoader, mData,
								chatproduct);
						mListView.setAdapter(mAdapter);
						getPersons();
					} else {
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetInvalidated();
					}
				}

				break;
			default:
				break;

			}

		}
	};

	// Cuts the text at the first "元", e.g. "1.23元" gives "1.23"; text without "元" comes back
	// unchanged, and a null argument throws.
	public String formate(String rateStr) {
		if (rateStr.indexOf("元") != -1) {
			int num = rateStr.indexOf("元");
			rateStr = rateStr.substring(0, num);
		} else if (rateStr == "0") {
			rateStr = "0";
		}
		return rateStr;
	}

	// Keeps the text before the first "-", e.g. "3.5-4.0" gives "3.5"; text without "-" comes back
	// unchanged.
	public String formate1(String rateStr) {
		if (rateStr.indexOf("-") != -1) {
			int num = rateStr.indexOf("-");
			rateStr = rateStr.substring(0, num);
		}
		return rateStr;
	}

	// Keeps the text before the first "万", e.g. "5万元" gives "5".
	public String formateRate(String rateStr) {
		if (rateStr.indexOf("万") != -1) {
			int num = rateStr.indexOf("万");
			String sum = rateStr.substring(0, num);
			rateStr = sum;
		}
		return rateStr;
	}

	// 初始化产品相关弹出窗口
	private void initPopuwindow() {
		// 弹出框的布局
		View view = mInflater.inflate(R.layout.product_list_popuwindow, null);

		mListView = (ListView) view.findViewById(R.id.mListView);

		mRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		// 取消往上翻的事件
		mRefreshView.setLoadMoreEnable(false);
		// 取消往下拉的事件
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// 左侧图标
		leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);
		leftIcon.setVisibility(View.GONE);
		View vLeft = (View) view.findViewById(R.id.plp_left);
		vLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});

		// Full screen and not focusable; onBackPressed dismisses it before leaving the screen.
		pWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, false);

	}

	// 获取理财经理人
	public void getPersons() {
		AbDialogUtil.showProgressDialog(this, 0, "获取经理人...");
		AbRequestParams params = new AbRequestParams();
		// Sends the user's phone, the paging limit, and the stored longitude and latitude as
		// location_x and location_y.
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		params.put("location_x", spUtil.getLongitude());
		params.put("location_y", spUtil.getLatitude());
		AbHttpUtil.getInstance(this).post(ServerInfo.BANK_PERSONS, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int arg0, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								// An empty limit replaces the list; otherwise the new entries are
								// appended to it.
								if (MyStrUtil.isEmply(limit)) {
									mData.clear();
								}
								mData.addAll(JSONObject.parseArray(
										rb.getData(), UserInfoBean.class));
								if (MyStrUtil.isEmply(limit)) {
									if (mData.size() <= 0) {
										showToast("没有数据");
									}
									// A first page invalidates the adapter, while an appended page
									// only notifies that the data changed.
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
						// Ends the footer loading state and removes the progress dialog after
						// success or failure.
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(TreasureActivity.this);
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	// 收藏产品
	private void saveCollect() {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("pname", chatproductname);
		params.put("type", ProductInfo.CollectType.BOX_FINANCING.getValue() + "");
		AbHttpUtil.getInstance(this).post(ServerInfo.PRODUCT_COLLECT, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int arg0, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("收藏成功");
								// On success with a result, shows the filled icon and records "1"
								// for the caller.
								treas_btn_sc
										.setBackgroundResource(R.drawable.db_shc_1);
								isChangeCollect = "1";
							}
						} else {
							// A reply that is not a success puts type back to true; a success
							// without a result leaves type false and the icon unchanged.
							showToast("收藏失败");
							type = true;
						}

						// isChangeCollect is set only when rb reports both success and result.

					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								TreasureActivity.this, 0, "提交中...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(TreasureActivity.this);
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("网络异常,请稍后重试!");
						type = true;

					}
				});
	}

	// 取消收藏
	private void removeCollect(int position) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("type", ProductInfo.CollectType.BOX_FINANCING.getValue() + "");

		AbHttpUtil.getInstance(this).post(ServerInfo.REMOVE_COLLECT, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int arg0, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// The icon goes back to the outline version only on success with a result.
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("取消收藏成功");
								treas_btn_sc
										.setBackgroundResource(R.drawable.db_shc);
							}
						}

						// Runs for every reply that arrives, whatever its success and result
						// fields say.
						isChangeCollect = "0";

					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								TreasureActivity.this, 0, "取消收藏中...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(TreasureActivity.this);
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("网络异常  请稍后重试");
						// The removal did not go through, so the product counts as favorited
						// again.
						type = false;

					}
				});
	}

	// 点击理财日历后弹出的对话框
	private void rldialogshow() {
		// A new view is inflated on each open, and the date, amount and button fields are pointed
		// at it, so the date listeners always write into the latest dialog.
		mView = mInflater.inflate(R.layout.treasure_rldialog, null);
		txtgmrq = (TextView) mView.findViewById(R.id.treasure_txt_gmrq); // 购买日期
		imggmrq = (ImageView) mView.findViewById(R.id.treasure_img_gmrq); // 购买日期图片
		treasure_shhrq = (TextView) mView.findViewById(R.id.treasure_shhrq); // 赎回日期

		treasure_shhrq_img = (ImageView) mView
				.findViewById(R.id.treasure_shhrq_img);
		editshrq = (EditText) mView.findViewById(R.id.treasure_edit_shrq); // 投资金额
		dialogbtnrl = (Button) mView.findViewById(R.id.treasure_dialog_btn_rl);
		// Phone input type gives a numeric keypad for the amount.
		editshrq.setInputType(InputType.TYPE_CLASS_PHONE);

		// 显示对话框
		AbDialogUtil.showDialog(mView);

		// 日期选择
		imggmrq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase picker starts at year/month/day (today, or the last redemption date
				// chosen), not at the last purchase date.
				DatePickerDialog dpd = new DatePickerDialog(
						TreasureActivity.this, Datelistener, year, month, day);
				dpd.show();

			}
		});

		// 日期选择1
		treasure_shhrq_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(
						TreasureActivity.this, Datelistener1, year, month, day);
				dpd.show();

			}
		});

		// 确定日历
		dialogbtnrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked in order: purchase date, redemption date, empty amount, then an amount
				// of exactly "0"; the first failing check shows its toast and nothing is sent.
				if ((txtgmrq.getText().toString()).equals("")) {
					showToast("购买日期不允许为空");
				} else if ((treasure_shhrq.getText().toString()).equals("")) {
					showToast("赎回日期不允许为空");
				} else if ((editshrq.getText().toString()).equals("")) {
					showToast("投资金额不允许为空");
				} else if ((editshrq.getText().toString()).equals("0")) {
					showToast("投资金额不允许小于或等于0");

				} else {
					// Both texts come from the listeners as year-month-day without zero padding,
					// which the "yyyy-MM-dd" pattern still parses. Equal dates pass because
					// before() is strict.
					boolean flag = string2Date(treasure_shhrq.getText().toString()).before(
							string2Date(txtgmrq.getText().toString()));
					if (flag) {
						showToast("赎回日期小于购买日期");

					} else {
						AbRequestParams params = new AbRequestParams();
						params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
						params.put("pid", pID);
						params.put("pname", chatproductname);
						params.put("type", ProductInfo.CollectType.BOX_FINANCING.getValue() + "");
						// Amount and dates are sent as the text the user sees.
						params.put("amount", editshrq.getText() + "");
						params.put("purchase_date", txtgmrq.getText() + "");
						params.put("atone_date", treasure_shhrq.getText() + "");

						AbHttpUtil.getInstance(TreasureActivity.this).post(
								ServerInfo.PRODUCT_CALENDAR, params,
								new AbStringHttpResponseListener() {
									@Override
									public void onSuccess(int arg0,
											String content) {
										ResultBase rb = ResultBase
												.getInstantiation(content);
										if (rb.isSuccess()) {
											if (rb.isResult()) {
												showToast("加入理财日历成功");
											}
										} else {
											showToast("加入理财日历失败");
										}
									}

									@Override
									public void onStart() {
										AbDialogUtil.showProgressDialog(
												TreasureActivity.this, 0,
												"提交中...");
									}

									@Override
									public void onFinish() {
										AbDialogUtil
												.removeDialog(TreasureActivity.this);
									}

									@Override
									public void onFailure(int arg0,
											String arg1, Throwable arg2) {
										showToast("网络异常,请稍后重试!");

									}
								});

					}
				}
			}
		});

	}

	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Month is stored zero-based as the picker gives it; updateDate adds 1 for display.
			gm_year = myyear;
			gm_month = monthOfYear;
			gm_day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {

			txtgmrq.setText(new StringBuilder().append(gm_year).append("-")
					.append((gm_month + 1)).append("-").append(gm_day).toString());

		}
	};

	private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Overwrites the shared start date, so both pickers open at this redemption date next
			// time.
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {

			treasure_shhrq.setText(new StringBuilder().append(year).append("-")
					.append((month + 1)).append("-").append(day).toString());

		}
	};

	public static Date string2Date(String ymd) {// 把字符串转为日期

		// Returned when parsing fails, so unparsable text compares as the moment string2Date was
		// called.
		final Date d = new Date();
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {

			return df.parse(ymd);
		} catch (Exception e) {
			System.out.println(e);
		}
		return d;
	}

	// 点击计算器后弹出的对话框
	private void jsdialogshow() {
		// A new counter view each time; the button below reads the amount field of this view.
		mView = mInflater.inflate(R.layout.treasure_counter, null);
		edttzje = (EditText) mView.findViewById(R.id.treasure_edt_tzje); // 投资金额
		txtyjsy = (TextView) mView.findViewById(R.id.treasure_yjsy); // 预计收益
		dialogbtnjs = (Button) mView.findViewById(R.id.treasure_btn_js);
		edttzje.setInputType(InputType.TYPE_CLASS_PHONE);

		// 显示对话框
		AbDialogUtil.showDialog(mView);

		dialogbtnjs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("".equals(edttzje.getText().toString())) {
					showToast("投资金额不允许为空");
				} else {
					// Expected income = amount × wyshy / 10000, with two decimals. For example,
					// 50000 and "1.2" give 50000 × 1.2 / 10000 = 6, shown as "6.00". A null wyshy
					// or unparsable input throws, and the catch shows the failure toast.
					DecimalFormat fnum = new DecimalFormat("##0.00");
					try {
						String jssy = fnum.format(Double.parseDouble(edttzje
								.getText().toString())
								* Double.parseDouble(wyshy) / 10000);

						txtyjsy.setText(jssy);
					} catch (Exception e) {
						showToast("计算失败,请稍后重试");
					}
				}
			}

		});

	}

	private void initView() {
		ideaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(TreasureActivity.this,
						YjfkActivity.class));
			}
		});

		// The same onclick instance handles all five buttons and tells them apart by view id.
		ts_product.setOnClickListener(onclick);
		treas_btn_rl.setOnClickListener(onclick);
		treas_btn_sc.setOnClickListener(onclick);
		treas_btn_js.setOnClickListener(onclick);
		treas_btn_lcjl.setOnClickListener(onclick);
		treause_fh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Gives the same result code 500 and extra as onBackPressed, so the caller gets
				// the favorite flag whichever way the user leaves.
				Intent intent = new Intent();
				intent.putExtra("isChangeCollect", isChangeCollect);
				setResult(500, intent);
				finish();
			}
		});

		buyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three outcomes. Not logged in opens login. Authentication exactly "0" asks to
				// open real-name verification. Anything else, including an empty value, opens the
				// purchase screen with the product, its type value and its fund code.
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
					startActivity(new Intent(TreasureActivity.this, LoginActivity.class));
				}else if(!MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().getAuthentication()) && 
						 MyBaseApplication.getInstance_2().getmUserInfo().getAuthentication().equals("0")){
					AbDialogUtil.showAlertDialog(TreasureActivity.this, "提示", "您还没有进行实名认证，现在去认证吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
						@Override
						public void onPositiveClick() {
							Intent intent = new Intent(TreasureActivity.this, WebHomeActivity.class);
							intent.putExtra("weburl", "");
							intent.putExtra("title", "实名认证");
							startActivity(intent);
						}

						@Override
						public void onNegativeClick() {
						}
					});
				}else {
					Intent intent = new Intent(TreasureActivity.this, BuyProductActivity.class);
					intent.putExtra("productInfo", productInfo);
					intent.putExtra("type", ProductInfo.CollectType.BOX_FINANCING.getValue()+"");
					intent.putExtra("fycode", productInfo.getZlfundcode());
					startActivity(intent);
				}
				
			}
		});
		QbuyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
					startActivity(new Intent(TreasureActivity.this, LoginActivity.class));
				} else {
					// Builds a coin purchase dialog that shows the product name taken from the
					// screen's title text.
					View view = mInflater.inflate(R.layout.fy_buy_for_quan, null);
					TextView bName = (TextView)view.findViewById(R.id.buy_name);
					bName.setText(ts_name.getText()+"");
					final EditText bMonery = (EditText)view.findViewById(R.id.buy_monery);
					Button sBtn = (Button)view.findViewById(R.id.submit_buy);
					sBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							AbAppUtil.closeSoftInput(TreasureActivity.this);
							String monery = bMonery.getText() + "";
							if (MyStrUtil.isEmply(monery)) {
								showToast("购买金额不能为空");
								return;
							}else {
								try {
									// The minimum is initial_amount with "元" removed, e.g. "1000元"
									// gives 1000, and entering 500 shows the minimum with "全币" in
									// place of "元". If either number fails to parse, the click
									// returns without a toast.
									float mon = Float.parseFloat(productInfo.getInitial_amount().replace("元", ""));
									float now = Float.parseFloat(monery);
									if (now < mon) {
										showToast("起购金额不能小于"+productInfo.getInitial_amount().replace("元", "全币"));
										return;
									}
								} catch (Exception e) {
									return;
								}
								
							}
							
							// The progress dialog is removed in onFinish after success or failure.
							AbDialogUtil.showProgressDialog(TreasureActivity.this, 0, "购买中...");
							AbRequestParams params = new AbRequestParams();
							params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
							params.put("type", ProductInfo.CollectType.BOX_FINANCING.getValue() + "");
							params.put("product_id", pID);
							params.put("product_name", ts_name.getText()+"");
							params.put("money", monery);
							AbHttpUtil.getInstance(TreasureActivity.this).post(ServerInfo.BUY_FOR_QUAN, params,
									new AbStringHttpResponseListener() {
										@Override
										public void onStart() {}
										@Override
										public void onFinish() {
											AbDialogUtil.removeDialog(TreasureActivity.this);
										}
										@Override
										public void onFailure(int arg0, String arg1, Throwable arg2) {
											showToast("购买失败 请稍后重试");
										}
										@Override
										public void onSuccess(int arg0, String content) {
											ResultBase rb = ResultBase.getInstantiation(content);
											// Only isResult is checked here; otherwise the
											// server's error text is shown.
											if (rb.isResult()) {
												showToast("购买成功");
											}else {
												showToast(rb.getErr());
											}
										}
									});
							
						}
					});
					
					AbDialogUtil.showDialog(view);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// While the manager popup is open, back only closes it; the next back returns the result
		// and leaves.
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
		// Starts the analytics session for this screen; onPause ends it.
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
		// Clears the background drawable and asks for a garbage collection before the receiver
		// registered in onCreate is removed.
		detail_background.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);
	}

	private class ValueTouchListener implements
			LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int selectedLine, int selectedValue,
				PointValue value) {
			// The Y value is the yield rate times 100, as set in generateValues.
			showToast((value.getY()) + "");
		}

		@Override
		public void onValueDeselected() {

		}
	}
	
	BroadcastReceiver loginSuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The favorite button stays inert until initData's after-login branch puts the
			// listener back and sets the button from the server's favorite state.
			treas_btn_sc.setOnClickListener(null);
			isLoginAfter = true;
			initData();
		}
	};

}
