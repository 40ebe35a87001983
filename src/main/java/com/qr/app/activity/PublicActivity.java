/*
 * Shows the detail screen for one public fund. onCreate reads a fund code from the Intent, and
 * initData fetches the fund data to fill the text fields, the asset pie chart, the industry list
 * and the month-long fund and index line charts. Clicks on the q, 1y and y tabs fetch those
 * periods at most once each and draw them with the Piechart methods. Other buttons toggle a server
 * favourite, open purchase or share screens, show calendar and calculator dialogs, and list nearby
 * users in a popup. A "login" broadcast reruns initData to refresh only the favourite state, and
 * the favourite change goes back to the caller through setResult(500).
 */
package com.qr.app.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.qr.app.R;
import com.qr.app.adapter.ProductPersonListAdapter;
import com.qr.app.adapter.PublicAdapter;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductPublic;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.LocationManager;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import entity.Public_List_Entity;
import entity.Qx_Entity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PublicActivity. 公募基金详情
 *
 */
public class PublicActivity extends MyBaseActivity{
	/**
	 * Flipped by clicks on pb_Introduction and pb_layout_jj: true means the manager remarks are
	 * expanded to 1000 lines, false means they are cut back to one line.
	 */
	private boolean moreFlag=false;	// 是否展开基金经理简介
	/**
	 * Application context rather than the activity; initData uses it only to create the pie chart
	 * view.
	 */
	private Context context;
	private Intent wxIntent;	// 微信Intetn
	/**
	 * Hidden together with buyBtn when initData reads sales_flag "0", and shown again for any
	 * other value.
	 */
	@AbIocView(id = R.id.plt_get_quanbi)
	ImageView fQuanBi;	// 全币帮我买图
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;	//意见反馈按
	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;	//公募基金标题
	@AbIocView(id = R.id.public_llshm_center)
	TextView public_llshm_center;	//流动性描述
	@AbIocView(id = R.id.public_fh)
	LinearLayout public_fh;		//返回按钮
	@AbIocView(id = R.id.title_bar_gx)
	ImageView title_bar_gx;		//分享按钮
	@AbIocView(id = R.id.btn_rl)
	Button btn_rl;				//按钮日历
	@AbIocView(id = R.id.btn_js)
	Button btn_js;				//按钮计算
	@AbIocView(id = R.id.btn_sc)
	Button btn_sc;				//按钮收藏
    @AbIocView(id = R.id.btn_lcjl)
    Button btn_lcjl;            //查看附近用户
	/**
	 * Opens BuyProductActivity for a logged-in user whose authentication is not "0"; hidden with
	 * fQuanBi when sales_flag is "0".
	 */
	@AbIocView(id = R.id.buy)
    Button buyBtn;              //立即投资
	//公募基金详情,数据显示列表
	@AbIocView(id = R.id.pb_list)
	ListView pb_list;
	@AbIocView(id = R.id.pb_name)
	TextView pb_name;		//在当天时的基金名字
	@AbIocView(id = R.id.pb_fund_name)
	TextView pb_fund_name;
	@AbIocView(id = R.id.pb_fund_unit_nav)
	TextView pb_fund_unit_nav;
	@AbIocView(id = R.id.pb_fund_accu_unit_nav)
	TextView pb_fund_accu_unit_nav;
	@AbIocView(id = R.id.pb_fund_good_type)
	TextView pb_fund_good_type;
	@AbIocView(id = R.id.pb_fund_main_code)
	TextView pb_fund_main_code;
	@AbIocView(id = R.id.pb_fund_type)
	TextView pb_fund_type;
	@AbIocView(id = R.id.pb_fund_issue_vol)
	TextView pb_fund_issue_vol;
	@AbIocView(id = R.id.pb_fund_star_rate)
	TextView pb_fund_star_rate;
	@AbIocView(id = R.id.pb_head_img)
	ImageView pb_head_img;
	@AbIocView(id = R.id.pb_Introduction)
	Button pb_Introduction;
	/**
	 * The yield cells below come in rows (fund, szzz, hs, scz, zxb, cyb) with w, m, q and y
	 * columns, filled from the info and other_yields objects, with a "null" value shown as empty
	 * text.
	 */
	@AbIocView(id = R.id.pb_fund_yield_rate_w)
	TextView pb_fund_yield_rate_w;
	@AbIocView(id = R.id.pb_fund_yield_rate_m)
	TextView pb_fund_yield_rate_m;
	@AbIocView(id = R.id.pb_fund_yield_rate_q)
	TextView pb_fund_yield_rate_q;
	@AbIocView(id = R.id.pb_fund_yield_rate_y)
	TextView pb_fund_yield_rate_y;
	@AbIocView(id = R.id.pb_szzz_yield_rate_w)
	TextView pb_szzz_yield_rate_w;
	@AbIocView(id = R.id.pb_szzz_yield_rate_m)
	TextView pb_szzz_yield_rate_m;
	@AbIocView(id = R.id.pb_szzz_yield_rate_q)
	TextView pb_szzz_yield_rate_q;
	@AbIocView(id = R.id.pb_szzz_yield_rate_y)
	TextView pb_szzz_yield_rate_y;
	@AbIocView(id = R.id.pb_hs_yield_rate_w)
	TextView pb_hs_yield_rate_w;
	@AbIocView(id = R.id.pb_hs_yield_rate_m)
	TextView pb_hs_yield_rate_m;
	@AbIocView(id = R.id.pb_hs_yield_rate_q)
	TextView pb_hs_yield_rate_q;
	@AbIocView(id = R.id.pb_hs_yield_rate_y)
	TextView pb_hs_yield_rate_y;
	@AbIocView(id = R.id.pb_scz_yield_rate_w)
	TextView pb_scz_yield_rate_w;
	@AbIocView(id = R.id.pb_scz_yield_rate_m)
	TextView pb_scz_yield_rate_m;
	@AbIocView(id = R.id.pb_scz_yield_rate_q)
	TextView pb_scz_yield_rate_q;
	@AbIocView(id = R.id.pb_scz_yield_rate_y)
	TextView pb_scz_yield_rate_y;
	@AbIocView(id = R.id.pb_zxb_yield_rate_w)
	TextView pb_zxb_yield_rate_w;
	@AbIocView(id = R.id.pb_zxb_yield_rate_m)
	TextView pb_zxb_yield_rate_m;
	@AbIocView(id = R.id.pb_zxb_yield_rate_q)
	TextView pb_zxb_yield_rate_q;
	@AbIocView(id = R.id.pb_zxb_yield_rate_y)
	TextView pb_zxb_yield_rate_y;
	@AbIocView(id = R.id.pb_cyb_yield_rate_w)
	TextView pb_cyb_yield_rate_w;
	@AbIocView(id = R.id.pb_cyb_yield_rate_m)
	TextView pb_cyb_yield_rate_m;
	@AbIocView(id = R.id.pb_cyb_yield_rate_q)
	TextView pb_cyb_yield_rate_q;
	@AbIocView(id = R.id.pb_cyb_yield_rate_y)
	TextView pb_cyb_yield_rate_y;
	@AbIocView(id = R.id.pb_fund_manager_name_photo)
	TextView pb_fund_manager_name_photo;
	@AbIocView(id = R.id.pb_fund_manager_name)
	TextView pb_fund_manager_name;
	@AbIocView(id = R.id.pb_fund_manager_career)
	TextView pb_fund_manager_career;
	@AbIocView(id = R.id.pb_fund_deputy)
	TextView pb_fund_deputy;
	@AbIocView(id = R.id.pb_fund_yield_rate)
	TextView pb_fund_yield_rate;
	@AbIocView(id = R.id.pb_fund_manager_firm)
	TextView pb_fund_manager_firm;
	@AbIocView(id = R.id.pb_fund_manager_remarks)
	TextView pb_fund_manager_remarks;
	/**
	 * Each of these section buttons flips one text block between VISIBLE and GONE and swaps its
	 * own background between a _down and an _up image.
	 */
	@AbIocView(id = R.id.pb_tzmb)
	Button pb_tzmb;
	@AbIocView(id = R.id.pb_tzfw)
	Button pb_tzfw;
	@AbIocView(id = R.id.pb_tzcl)
	Button pb_tzcl;
	/**
	 * This field is named pb_syfw but bound to the id pb_shfw, which is why the click switch tests
	 * R.id.pb_shfw for it.
	 */
	@AbIocView(id = R.id.pb_shfw)
	Button pb_syfw;
	@AbIocView(id = R.id.pb_llsm)
	Button pb_llsm;
	@AbIocView(id = R.id.pb_fund_inv_objective)
	TextView pb_fund_inv_objective;
	@AbIocView(id = R.id.pb_fund_inv_scope)
	TextView pb_fund_inv_scope;
	@AbIocView(id = R.id.pb_fund_inv_strategy)
	TextView pb_fund_inv_strategy;
	@AbIocView(id = R.id.pb_fund_return_distribution)
	TextView pb_fund_return_distribution;
	@AbIocView(id = R.id.pb_jjqk)
	Button pb_jjqk;
	/**
	 * pb_but1 and pb_but2 choose between the fund curve and the index curve; pb_m, pb_q, pb_1y and
	 * pb_y choose the period shown.
	 */
	@AbIocView(id = R.id.pb_but1)
	Button pb_but1;
	@AbIocView(id = R.id.pb_but2)
	Button pb_but2;
	@AbIocView(id = R.id.pb_m)
	Button pb_m;
	@AbIocView(id = R.id.pb_q)
	Button pb_q;
	@AbIocView(id = R.id.pb_1y)
	Button pb_1y;
	@AbIocView(id = R.id.pb_y)
	Button pb_y;
	@AbIocView(id = R.id.pb_layout_jj)
	LinearLayout pb_layout_jj;
	/**
	 * re26, re37, re48 and re59 get requestLayout and invalidate after a bringToFront on the
	 * fund/index chart pair of the m, q, 1y and y period in that order.
	 */
	@AbIocView(id = R.id.re26)
	RelativeLayout re26;
	@AbIocView(id = R.id.re37)
	RelativeLayout re37;
	@AbIocView(id = R.id.re48)
	RelativeLayout re48;
	@AbIocView(id = R.id.re59)
	RelativeLayout re59;
	@AbIocView(id = R.id.pb_layout1)
	LinearLayout pb_layout1;
	@AbIocView(id = R.id.pb_layout2)
	LinearLayout pb_layout2;
	/**
	 * pb_Piechart2 to pb_Piechart5 receive the fund charts built by Piechart2 to Piechart5 for the
	 * m, q, 1y and y periods; pb_Piechart6 to pb_Piechart9 receive the matching index charts from
	 * Piechart6 to Piechart9.
	 */
	@AbIocView(id = R.id.pb_Piechart2)
	LinearLayout pb_Piechart2;
	@AbIocView(id = R.id.pb_Piechart3)
	LinearLayout pb_Piechart3;
	@AbIocView(id = R.id.pb_Piechart4)
	LinearLayout pb_Piechart4;
	@AbIocView(id = R.id.pb_Piechart5)
	LinearLayout pb_Piechart5;
	@AbIocView(id = R.id.pb_Piechart6)
	LinearLayout pb_Piechart6;
	@AbIocView(id = R.id.pb_Piechart7)
	LinearLayout pb_Piechart7;
	@AbIocView(id = R.id.pb_Piechart8)
	LinearLayout pb_Piechart8;
	@AbIocView(id = R.id.pb_Piechart9)
	LinearLayout pb_Piechart9;
	@AbIocView(id = R.id.detail_background)
	RelativeLayout detail_background;
	/**
	 * Fund code from the Intent, used in every request URL and the share page path; removeCollect
	 * is called with Integer.parseInt(pID), so the code must be numeric for a favourite removal.
	 */
	private String pID;			//公募基金代码
	/**
	 * Filled from zlfundcode during the full initData run and passed to BuyProductActivity as
	 * "fycode"; it is null until that response has been parsed.
	 */
	private String fycode;		//飞盈代码
	/**
	 * Returned to the caller as the isChangeCollect extra: "1" after a save or a loaded flag of
	 * "1", "0" after a removal or another loaded value, and "" when no flag was read.
	 */
	private String isChangeCollect = ""; 	//记录是否改变收藏
	/**
	 * Looked up by id in initData rather than injected; it receives the asset pie chart and is set
	 * visible only when assets_rate has entries.
	 */
	private LinearLayout pb_Piechart1;
	/**
	 * Pie chart state: renderer is replaced for each slice before it is added to mRenderer, and
	 * mSeries holds each slice's share of the total.
	 */
	private DefaultRenderer mRenderer;
	private SimpleSeriesRenderer renderer;
	private CategorySeries mSeries;
	private GraphicalView mChartView;
	/**
	 * Each suffix forms one chart set. render/ds/series/xyRender/gv belong to Piechart2, suffix 1
	 * to Piechart3, 2 to Piechart4, 3 to Piechart5, and 4 to 7 to the index charts Piechart6 to
	 * Piechart9. The same suffixes form the Bundle keys in onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	private XYMultipleSeriesRenderer render;
	private XYMultipleSeriesRenderer render1;
	private XYMultipleSeriesRenderer render2;
	private XYMultipleSeriesRenderer render3;
	private XYMultipleSeriesRenderer render4;
	private XYMultipleSeriesRenderer render5;
	private XYMultipleSeriesRenderer render6;
	private XYMultipleSeriesRenderer render7;
	private XYMultipleSeriesDataset ds;
	private XYMultipleSeriesDataset ds1;
	private XYMultipleSeriesDataset ds2;
	private XYMultipleSeriesDataset ds3;
	private XYMultipleSeriesDataset ds4;
	private XYMultipleSeriesDataset ds5;
	private XYMultipleSeriesDataset ds6;
	private XYMultipleSeriesDataset ds7;
	private XYSeriesRenderer xyRender;
	private XYSeriesRenderer xyRender1;
	private XYSeriesRenderer xyRender2;
	private XYSeriesRenderer xyRender3;
	private XYSeriesRenderer xyRender4;
	private XYSeriesRenderer xyRender5;
	private XYSeriesRenderer xyRender6;
	private XYSeriesRenderer xyRender7;
	private XYSeries series;
	private XYSeries series1;
	private XYSeries series2;
	private XYSeries series3;
	private XYSeries series4;
	private XYSeries series5;
	private XYSeries series6;
	private XYSeries series7;
	/**
	 * A null gv field means no chart view has been added to its container yet; the matching
	 * Piechart method adds one on the first call and only repaints it afterwards.
	 */
	private GraphicalView gv;
	private GraphicalView gv1;
	private GraphicalView gv2;
	private GraphicalView gv3;
	private GraphicalView gv4;
	private GraphicalView gv5;
	private GraphicalView gv6;
	private GraphicalView gv7;
	/**
	 * Count of assets_rate entries; a nonzero count makes pb_Piechart1 visible, and slices past
	 * the six COLORS entries get a random colour.
	 */
	private int assets_rate_length;	//饼状图长度
	// 饼状图颜色
	private int[] COLORS = new int[] { 
			Color.parseColor("#23a4ff"), 
			Color.parseColor("#feba00"), 
			Color.parseColor("#ff4733"), 
			Color.parseColor("#9d50ec"),
			Color.parseColor("#bdab83"), 
			Color.parseColor("#7dc904")};

	// 云图上的数据
	private List<Qx_Entity> lsit_qx_m = new ArrayList<Qx_Entity>();
	/**
	 * list_qx_* hold the fund's (end_date, unit_net) points and s_list_qx_* the index's (end_date,
	 * rises_rate) points, with the rate stored in the same Unit_Net field. The m lists are filled
	 * by initData, the others by the first click on their tab.
	 */
	private List<Qx_Entity> list_qx_q = new ArrayList<Qx_Entity>();
	private List<Qx_Entity> list_qx_1y = new ArrayList<Qx_Entity>();
	private List<Qx_Entity> list_qx_y = new ArrayList<Qx_Entity>();
	private List<Qx_Entity> s_lsit_qx_m = new ArrayList<Qx_Entity>();
	private List<Qx_Entity> s_list_qx_q = new ArrayList<Qx_Entity>();
	private List<Qx_Entity> s_list_qx_1y = new ArrayList<Qx_Entity>();
	private List<Qx_Entity> s_list_qx_y = new ArrayList<Qx_Entity>();
	// 各种坐标
	String start_data_m, center_data_m, end_data_m;
	String start_data_q, center_data_q, end_data_q;
	String start_data_1y, center_data_1y, end_data_1y;
	String start_data_y, center_data_y, end_data_y;
	String s_start_data_m, s_center_data_m, s_end_data_m;
	String s_start_data_q, s_center_data_q, s_end_data_q;
	String s_start_data_1y, s_center_data_1y, s_end_data_1y;
	String s_start_data_y, s_center_data_y, s_end_data_y;
	/**
	 * Running maxima and minima per curve. They start at these initializers (0 and 100 for the
	 * fund, 0 and 3000 or 10000 for the index), are widened by each parsed point, then become the
	 * y-axis range. y_max_m also serves as the month-data-arrived test: every chart-switching
	 * click first checks y_max_m != 0.
	 */
	double y_max_m = 0;
	double y_min_m = 100;
	double y_min_q = 100;
	double y_max_q = 0;
	double y_max_1y = 0;
	double y_min_1y = 100;
	double y_max_y = 0;
	double y_min_y = 100;
	double s_y_max_m = 0;
	double s_y_min_m = 3000; 
	double s_y_min_q = 10000;
	double s_y_max_q = 0;
	double s_y_max_1y = 0;
	double s_y_min_1y = 10000;
	double s_y_max_y = 0;
	double s_y_min_y = 10000;
	
	//日历 buy买入  get卖出
	private Date buy = null;
	private Date get = null;

	// 云图的颜色
	private String[] titles = new String[] { "本基金", "上证综指", "水平线" };
	private int[] colors = new int[] {Color.BLUE, Color.RED, Color.BLACK };
	/**
	 * type is true while the fund curve button is chosen and false for the index. type_m to type_y
	 * are inverted: the one set to false marks the selected period, and all true (the start state)
	 * falls through to the month charts.
	 */
	private boolean type = true;
	private boolean type_m = true;
	private boolean type_q = true;
	private boolean type_1y = true;
	private boolean type_y = true;
	// 饼状图蓝色列表
	List<Public_List_Entity> list = new ArrayList<Public_List_Entity>();
	/**
	 * True while the fund is not a favourite, so a click saves it; false after a save or when the
	 * loaded flag marks it favourited, so a click removes it.
	 */
	private boolean typesc = true;
	/**
	 * Set to true right after the q, 1y or y request is issued, so each period is requested at
	 * most once per screen, whatever the outcome of that request.
	 */
	private boolean pb_q_type = false;
	private boolean pb_1y_type = false;
	private boolean pb_y_type = false;
	//本地
	private View mView;
	private EditText edttzje;
	private ImageView img_gmrq;
	private ImageView img_shhrq;
	private ImageView public_shhrq_img;
	private TextView public_shhrq;
	private TextView txt_gmrq;
	private TextView txt_yjsy;
	private Button dialogbtnjs;
	/**
	 * gm_* hold the purchase date picked in either dialog, since both purchase pickers write here;
	 * m_* hold the calculator's redemption date. Months are 0-based, as DatePicker reports them.
	 */
	private int gm_year, gm_month, gm_day;
	private int m_year, m_month, m_day;
	//日历日期
	private int year;
	private int month;
	private int day;
	//日历
	private EditText editshrq;
	private ImageView imggmrq;
	private Button dialogbtnrl;
	private TextView txtgmrq;
	private TextView txtshh;
	//附近用户
	public PopupWindow pWindow;
	public View moveView;
	public View person;
	/**
	 * False for the first initData run, which fills the whole screen; the login receiver sets it
	 * true so that reruns only refresh the favourite state.
	 */
	private boolean isLoginAfter = false;
    private ImageView leftIcon;
    private ListView mListView;
    private AbPullToRefreshView mRefreshView;
    private String limit = ""; // 起始记录去mPullRefreshView中取,当其为空时传空给后台
    /**
     * Shared with mAdapter; getPersons clears it when limit is empty and appends to it otherwise.
     */
    private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();
    private ProductPersonListAdapter mAdapter;

    /**
     * Either passed in the Intent or created empty when only a code is given; initData fills its
     * logo, code, name, net values and sales_flag, and the buy button hands it to
     * BuyProductActivity.
     */
    private ProductPublic publicInfo;	//基金详请数据

	/**
	 * One instance is handed to ProductPersonListAdapter in onCreate and filled later in initData,
	 * so the adapter reads product text only after the fund data has loaded.
	 */
	private ChatProduct chatproduct;
	private String chatproducttitle;
	private String chatproductname;
	private String chatproductrgje;
	private String chatproductyqsy;
	private String chatproductcpqx;
	/**
	 * Action matched by loginSuccess, which onCreate registers and onDestroy unregisters.
	 */
	private IntentFilter filter = new IntentFilter("login");

	// 点击事件
	OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Branches on the clicked view id. The nearby-users, calendar and favourite actions
			// test the stored user's phone and open LoginActivity when it is empty.
			switch (v.getId()) {
                case R.id.btn_lcjl:
                    // 添加popWindow
                    if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)){
                        // 未登录
                        startActivity(new Intent(PublicActivity.this, LoginActivity.class));
                    }else{
                        // A new popup is built and shown centred each time, and its list is loaded
                        // only after the location lookup succeeds. limit is reset to "" there, so
                        // getPersons clears mData and starts from the first page.
                        initPopuwindow();
                        int height = v.getHeight();
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        pWindow.showAtLocation(v, android.view.Gravity.CENTER, 0, 0);
    					//获取所在位置
    					//获取经纬度
    					final LocationManager mLocationManager =new LocationManager(PublicActivity.this);
    					mLocationManager.initLocation(new LocationManager.LocationDone() {
    						@Override
    						public void getLocationSuccess() {
    							//获取用户的经纬度
    							limit = "";
    							getPersons();
    						}
    					});
                    }
                    break;
				case R.id.btn_rl://日历
					if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)){
						startActivity(new Intent(PublicActivity.this, LoginActivity.class));
					}else{
						rldialogshow();
					}
					break;
				case R.id.btn_sc://收藏
					if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
						startActivity(new Intent(PublicActivity.this, LoginActivity.class));
					}else{
						// typesc picks the server call, and it flips only in the success
						// callbacks, so a failed request leaves the button in its previous state.
						if (typesc) {
							 saveCollect();
						}else if(!typesc){
							 removeCollect(Integer.parseInt(pID));
						}
					}
					 break;
				case R.id.btn_js://基金计算器
					jsdialogshow();
					break;
				// Both the arrow button and the whole manager block switch the remarks between one
				// line and 1000 lines and swap the arrow image.
				case R.id.pb_Introduction:
				case R.id.pb_layout_jj://查看更多基金经理描述
					if (moreFlag) {
						pb_fund_manager_remarks.setMaxLines(1);
						pb_Introduction.setBackgroundResource(R.drawable.ts_cpshm);
						moreFlag = false;
					} else {
						pb_fund_manager_remarks.setMaxLines(1000);
						pb_Introduction.setBackgroundResource(R.drawable.ts_cpshm1);
						moreFlag = true;
					}
					break;
				// Puts the fund curve in front for the selected period. The period is found from
				// the inverted flags in the order m, q, 1y, y, and the month pair is used when
				// none is false. Both containers of that period stay visible, and bringToFront
				// moves the fund container to the end of its parent's child order.
				case R.id.pb_but1://本基金走势
					pb_but1.setPressed(true);
					pb_but1.setFocusable(true);
					pb_but1.setSelected(true);
					pb_but2.setPressed(false);
					pb_but2.setFocusable(false);
					pb_but2.setSelected(false);
					type = true;
					// Nothing is switched until month data has set a positive maximum, so a click
					// made before initData has parsed only changes the button state.
					if (y_max_m != 0) {
						if (!type_m) {
							pb_Piechart2.setVisibility(View.VISIBLE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.VISIBLE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart2.bringToFront();
							re26.requestLayout();
							re26.invalidate();
						} else if (!type_q) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.VISIBLE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.VISIBLE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart3.bringToFront();
							re37.requestLayout();
							re37.invalidate();
						} else if (!type_1y) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.VISIBLE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.VISIBLE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart4.bringToFront();
							re48.requestLayout();
							re48.invalidate();
						} else if (!type_y) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.VISIBLE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.VISIBLE);
	
							pb_Piechart5.bringToFront();
							re59.requestLayout();
							re59.invalidate();
						} else {
							pb_Piechart2.setVisibility(View.VISIBLE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.VISIBLE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart2.bringToFront();
							re26.requestLayout();
							re26.invalidate();
						}
					}
					break;
				// Mirror of the fund case: the same containers become visible for each period, but
				// the index container (pb_Piechart6 to 9) is brought to front.
				case R.id.pb_but2://上证综指走势
					pb_but2.setPressed(true);
					pb_but2.setFocusable(true);
					pb_but2.setSelected(true);
					pb_but1.setPressed(false);
					pb_but1.setFocusable(false);
					pb_but1.setSelected(false);
					type = false;
					if (y_max_m != 0) {
						if (!type_m) {
							pb_Piechart2.setVisibility(View.VISIBLE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.VISIBLE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart6.bringToFront();
							re26.requestLayout();
							re26.invalidate();
						} else if (!type_q) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.VISIBLE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.VISIBLE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart7.bringToFront();
							re37.requestLayout();
							re37.invalidate();
						} else if (!type_1y) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.VISIBLE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.VISIBLE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart8.bringToFront();
							re48.requestLayout();
							re48.invalidate();
						} else if (!type_y) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.VISIBLE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.VISIBLE);
	
							pb_Piechart9.bringToFront();
							re59.requestLayout();
							re59.invalidate();
						} else {
							pb_Piechart2.setVisibility(View.VISIBLE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.VISIBLE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
							pb_Piechart6.bringToFront();
							re26.requestLayout();
							re26.invalidate();
						}
					}
					break;
				// Marks m as the selected period. Both branches of the type test show the same
				// month pair, so the front and back order left by the last fund/index click is
				// kept.
				case R.id.pb_m:
					pb_m.setPressed(true);
					pb_m.setFocusable(true);
					pb_m.setSelected(true);
					pb_q.setPressed(false);
					pb_q.setFocusable(false);
					pb_q.setSelected(false);
					pb_1y.setPressed(false);
					pb_1y.setFocusable(false);
					pb_1y.setSelected(false);
					pb_y.setPressed(false);
					pb_y.setFocusable(false);
					pb_y.setSelected(false);
					type_m = false;
					type_y = true;
					type_q = true;
					type_1y = true;
					if (y_max_m != 0) {
						if (type) {
							pb_Piechart2.setVisibility(View.VISIBLE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.VISIBLE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
						} else {
							pb_Piechart2.setVisibility(View.VISIBLE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.VISIBLE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.pb_q:
					// The first q click shows a progress dialog and requests flag=2 data; onFinish
					// removes the dialog whether the request succeeds or fails.
					if (!pb_q_type) {
						AbDialogUtil.showProgressDialog(PublicActivity.this, 0, "请稍后...");
						String urlString = "http://api.fundapp.example/api_pub.php?app=product&act=public_qx_data&code=" + pID + "&flag=2";
						AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(PublicActivity.this);
						mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								// Data is parsed only when both isSuccess and isResult hold;
								// success with a false result does nothing, and only a non-success
								// response shows the failure toast.
								ResultBase rb = ResultBase.getInstantiation(content);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										try {
											JSONObject json = new JSONObject(rb.getData());
											JSONArray qx_q = json.getJSONArray("gm_qx");
											// Each gm_qx entry adds one fund point and widens the
											// range; unit_net values 1.02, 1.10 and 0.98 give
											// y_max_q 1.10 and y_min_q 0.98.
											for (int i = 0; i < qx_q.length(); i++) {
												JSONObject qx_q1 = (JSONObject) qx_q.get(i);
												Qx_Entity qx_entity_m = new Qx_Entity();
												qx_entity_m.setB_End_Date_m(qx_q1.getString("end_date"));
												qx_entity_m.setB_Unit_Net_m(qx_q1.getString("unit_net"));
												double y = Double.parseDouble(qx_entity_m.getB_Unit_Net_m());
												list_qx_q.add(qx_entity_m);
												if (y > y_max_q) {
													y_max_q = y;
												}
												if (y < y_min_q) {
													y_min_q = y;
												}
											}
											//获得云图的开始，中间，结束坐标
											start_data_q = list_qx_q.get(0).getB_End_Date_m();
											center_data_q = list_qx_q.get(list_qx_q.size() / 2).getB_End_Date_m();
											end_data_q = list_qx_q.get(list_qx_q.size() - 1).getB_End_Date_m();
											JSONArray S_qx_q = json.getJSONArray("szzz_qx");
											// 获取上证综指曲线数据
											for (int i = 0; i < S_qx_q.length(); i++) {
												JSONObject s_qx_q1 = (JSONObject) S_qx_q.get(i);
												Qx_Entity s_qx_entity_q = new Qx_Entity();
												s_qx_entity_q.setB_End_Date_m(s_qx_q1.getString("end_date"));
												s_qx_entity_q.setB_Unit_Net_m(s_qx_q1.getString("rises_rate"));
												double y = Double.parseDouble(s_qx_entity_q.getB_Unit_Net_m());
												s_list_qx_q.add(s_qx_entity_q);
												if (y > s_y_max_q) {
													s_y_max_q = y;
												}
												if (y < s_y_min_q) {
													s_y_min_q = y;
												}
											}
											s_start_data_q = s_list_qx_q.get(0).getB_End_Date_m();
											s_center_data_q = s_list_qx_q.get(s_list_qx_q.size() / 2).getB_End_Date_m();
											s_end_data_q = s_list_qx_q.get(s_list_qx_q.size() - 1).getB_End_Date_m();
											// The charts are drawn only after both curves are
											// parsed, because their renderers read the min, max
											// and label fields set above.
											Piechart3();// 基金走势云图
											Piechart7();// 上证综指走势云图
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									showToast("数据获取失败");
								}
							}
	
							// 获取数据失败会调用这里
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								showToast(error.getMessage());
							}
	
							// 开始执行前
							@Override
							public void onStart() {}
	
							// 完成后调用，失败，成功
							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(PublicActivity.this);
							}
						});
						pb_q_type = true;
					}
					// Button and visibility updates run immediately, before the response; the q
					// containers stay empty until Piechart3 and Piechart7 add their views.
					pb_m.setPressed(false);
					pb_m.setFocusable(false);
					pb_m.setSelected(false);
					pb_q.setPressed(true);
					pb_q.setFocusable(true);
					pb_q.setSelected(true);
					pb_1y.setPressed(false);
					pb_1y.setFocusable(false);
					pb_1y.setSelected(false);
					pb_y.setPressed(false);
					pb_y.setFocusable(false);
					pb_y.setSelected(false);
					type_y = true;
					type_m = true;
					type_q = false;
					type_1y = true;
					if (y_max_m != 0) {
						if (type) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.VISIBLE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.VISIBLE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
	
						} else {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.VISIBLE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.VISIBLE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.pb_1y:
					// Same flow as the q tab with flag=3. It fills list_qx_1y and s_list_qx_1y and
					// draws with Piechart4 and Piechart8.
					if (!pb_1y_type) {
						AbDialogUtil.showProgressDialog(PublicActivity.this, 0, "请稍后...");
						String urlString = "http://api.fundapp.example/api_pub.php?app=product&act=public_qx_data&code="
								+ pID + "&flag=3";
						AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(PublicActivity.this);
						mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								ResultBase rb = ResultBase.getInstantiation(content);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										try {
											JSONObject json = new JSONObject(rb.getData());
											JSONArray qx_1y = json.getJSONArray("gm_qx");
											// Fund 1y points: y_min_1y starts at 100 and y_max_1y
											// at 0, and each unit_net widens the range.
											for (int i = 0; i < qx_1y.length(); i++) {
												JSONObject qx_1y1 = (JSONObject) qx_1y.get(i);
												Qx_Entity qx_entity_m = new Qx_Entity();
												qx_entity_m.setB_End_Date_m(qx_1y1.getString("end_date"));
												qx_entity_m.setB_Unit_Net_m(qx_1y1.getString("unit_net"));
												double y = Double.parseDouble(qx_entity_m.getB_Unit_Net_m());
												list_qx_1y.add(qx_entity_m);
												if (y > y_max_1y) {
													y_max_1y = y;
												}
												if (y < y_min_1y) {
													y_min_1y = y;
												}
											}
											// Label indices are first, size/2 and last; for
											// example 250 points give 0, 125 and 249.
											start_data_1y = list_qx_1y.get(0).getB_End_Date_m();
											center_data_1y = list_qx_1y.get(list_qx_1y.size() / 2).getB_End_Date_m();
											end_data_1y = list_qx_1y.get(list_qx_1y.size() - 1).getB_End_Date_m();
											JSONArray S_qx_1y = json.getJSONArray("szzz_qx");
											for (int i = 0; i < S_qx_1y.length(); i++) {
												JSONObject S_qx_1y1 = (JSONObject) S_qx_1y.get(i);
												Qx_Entity s_qx_entity_1y = new Qx_Entity();
												s_qx_entity_1y.setB_End_Date_m(S_qx_1y1.getString("end_date"));
												s_qx_entity_1y.setB_Unit_Net_m(S_qx_1y1.getString("rises_rate"));
												double y = Double.parseDouble(s_qx_entity_1y.getB_Unit_Net_m());
												s_list_qx_1y.add(s_qx_entity_1y);
												if (y > s_y_max_1y) {
													s_y_max_1y = y;
												}
												if (y < s_y_min_1y) {
													s_y_min_1y = y;
												}
											}
											s_start_data_1y = s_list_qx_1y.get(0).getB_End_Date_m();
											s_center_data_1y = s_list_qx_1y.get(s_list_qx_1y.size() / 2).getB_End_Date_m();
											s_end_data_1y = s_list_qx_1y.get(s_list_qx_1y.size() - 1).getB_End_Date_m();
											// Drawn only once both 1y lists and their label fields
											// are set, because getRenderer2 and getRenderer6 read
											// them.
											Piechart4();
											Piechart8();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									showToast("数据获取失败");
								}
							}
	
							// 获取数据失败会调用这里
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								showToast(error.getMessage());
							}
	
							// 开始执行前
							@Override
							public void onStart() {}
	
							// 完成后调用，失败，成功
							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(PublicActivity.this);
							}
						});
						pb_1y_type = true;
					}
					pb_m.setPressed(false);
					pb_m.setFocusable(false);
					pb_m.setSelected(false);
					pb_q.setPressed(false);
					pb_q.setFocusable(false);
					pb_q.setSelected(false);
					pb_1y.setPressed(true);
					pb_1y.setFocusable(true);
					pb_1y.setSelected(true);
					pb_y.setPressed(false);
					pb_y.setFocusable(false);
					pb_y.setSelected(false);
					type_y = true;
					type_m = true;
					type_q = true;
					type_1y = false;
					if (y_max_m != 0) {
						if (type) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.VISIBLE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.VISIBLE);
							pb_Piechart9.setVisibility(View.GONE);
						} else {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.VISIBLE);
							pb_Piechart5.setVisibility(View.GONE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.VISIBLE);
							pb_Piechart9.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.pb_y:
					// Same flow with flag=4 for the y period. It fills list_qx_y and s_list_qx_y
					// and draws with Piechart5 and Piechart9.
					if (!pb_y_type) {
						AbDialogUtil.showProgressDialog(PublicActivity.this, 0, "请稍后...");
						String urlString = "http://api.fundapp.example/api_pub.php?app=product&act=public_qx_data&code="
								+ pID + "&flag=4";
						AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(PublicActivity.this);
						mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								ResultBase rb = ResultBase.getInstantiation(content);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										try {
											JSONObject json = new JSONObject(rb.getData());
											JSONArray qx_y = json.getJSONArray("gm_qx");
											// Fund y points widen y_max_y and y_min_y from 0 and
											// 100, in the same way as the other periods.
											for (int i = 0; i < qx_y.length(); i++) {
												JSONObject qx_y1 = (JSONObject) qx_y.get(i);
												Qx_Entity qx_entity_y = new Qx_Entity();
												qx_entity_y.setB_End_Date_m(qx_y1.getString("end_date"));
												qx_entity_y.setB_Unit_Net_m(qx_y1.getString("unit_net"));
												double y = Double.parseDouble(qx_entity_y.getB_Unit_Net_m());
												list_qx_y.add(qx_entity_y);
												if (y > y_max_y) {
													y_max_y = y;
												}
												if (y < y_min_y) {
													y_min_y = y;
												}
											}
											start_data_y = list_qx_y.get(0).getB_End_Date_m();
											center_data_y = list_qx_y.get(list_qx_y.size() / 2).getB_End_Date_m();
											end_data_y = list_qx_y.get(list_qx_y.size() - 1).getB_End_Date_m();
											JSONArray S_qx_y = json.getJSONArray("szzz_qx");
											for (int i = 0; i < S_qx_y.length(); i++) {
												JSONObject s_qx_y1 = (JSONObject) S_qx_y.get(i);
												Qx_Entity s_qx_entity_y = new Qx_Entity();
												s_qx_entity_y.setB_End_Date_m(s_qx_y1.getString("end_date"));
												s_qx_entity_y.setB_Unit_Net_m(s_qx_y1.getString("rises_rate"));
												double y = Double.parseDouble(s_qx_entity_y.getB_Unit_Net_m());
												s_list_qx_y.add(s_qx_entity_y);
												if (y > s_y_max_y) {
													s_y_max_y = y;
												}
												if (y < s_y_min_y) {
													s_y_min_y = y;
												}
											}
											s_start_data_y = s_list_qx_y.get(0).getB_End_Date_m();
											s_center_data_y = s_list_qx_y.get(s_list_qx_y.size() / 2).getB_End_Date_m();
											s_end_data_y = s_list_qx_y.get(s_list_qx_y.size() - 1).getB_End_Date_m();
											// Both y charts are drawn after parsing, so their
											// renderers see the final range and labels.
											Piechart5();
											Piechart9();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									showToast("数据获取失败");
								}
							}
	
							// 获取数据失败会调用这里
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								showToast(error.getMessage());
	
							}
	
							// 开始执行前
							@Override
							public void onStart() {}
	
							// 完成后调用，失败，成功
							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(PublicActivity.this);
							}
						});
						pb_y_type = true;
					}
					pb_m.setPressed(false);
					pb_m.setFocusable(false);
					pb_m.setSelected(false);
					pb_q.setPressed(false);
					pb_q.setFocusable(false);
					pb_q.setSelected(false);
					pb_1y.setPressed(false);
					pb_1y.setFocusable(false);
					pb_1y.setSelected(false);
					pb_y.setPressed(true);
					pb_y.setFocusable(true);
					pb_y.setSelected(true);
					type_y = false;
					type_m = true;
					type_q = true;
					type_1y = true;
					if (y_max_m != 0) {
						if (type) {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.VISIBLE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.VISIBLE);
						} else {
							pb_Piechart2.setVisibility(View.GONE);
							pb_Piechart3.setVisibility(View.GONE);
							pb_Piechart4.setVisibility(View.GONE);
							pb_Piechart5.setVisibility(View.VISIBLE);
	
							pb_Piechart6.setVisibility(View.GONE);
							pb_Piechart7.setVisibility(View.GONE);
							pb_Piechart8.setVisibility(View.GONE);
							pb_Piechart9.setVisibility(View.VISIBLE);
						}
					}
					break;
				// These section toggles read the current visibility instead of a stored flag, so
				// each one stays consistent with whatever state the layout starts in.
				case R.id.pb_llsm://流动性描述
					if (pb_layout2.getVisibility() == View.VISIBLE) {
						pb_layout2.setVisibility(View.GONE);
						pb_llsm.setBackgroundResource(R.drawable.pb_llsm_down);
					} else {
						pb_layout2.setVisibility(View.VISIBLE);
						pb_llsm.setBackgroundResource(R.drawable.pb_llsm_up);
					}
					break;
				// pb_jjqk shows or hides the whole pb_layout1 fund-info block, not a single text
				// view.
				case R.id.pb_jjqk://基金信息
					if (pb_layout1.getVisibility() == View.VISIBLE) {
						pb_layout1.setVisibility(View.GONE);
						pb_jjqk.setBackgroundResource(R.drawable.pb_jjqk_down);
					} else {
						pb_layout1.setVisibility(View.VISIBLE);
						pb_jjqk.setBackgroundResource(R.drawable.pb_jjqk_up);
					}
					break;
				case R.id.pb_shfw://收益分配
					if (pb_fund_return_distribution.getVisibility() == View.VISIBLE){
						pb_fund_return_distribution.setVisibility(View.GONE);
						pb_syfw.setBackgroundResource(R.drawable.pb_syfw_down);
					}else{
						pb_fund_return_distribution.setVisibility(View.VISIBLE);
						pb_syfw.setBackgroundResource(R.drawable.pb_syfw_up);
					}
					break;
				case R.id.pb_tzcl://投资策略
					if (pb_fund_inv_strategy.getVisibility() == View.VISIBLE){
						pb_fund_inv_strategy.setVisibility(View.GONE);
						pb_tzcl.setBackgroundResource(R.drawable.pb_tzcl_down);
					}else{
						pb_fund_inv_strategy.setVisibility(View.VISIBLE);
						pb_tzcl.setBackgroundResource(R.drawable.pb_tzcl_up);
					}
					break;
				case R.id.pb_tzfw://投资范围
					if (pb_fund_inv_scope.getVisibility() == View.VISIBLE){
						pb_fund_inv_scope.setVisibility(View.GONE);
						pb_tzfw.setBackgroundResource(R.drawable.pb_tzfw_down);
					}else{
						pb_fund_inv_scope.setVisibility(View.VISIBLE);
						pb_tzfw.setBackgroundResource(R.drawable.pb_tzfw_up);
					}
					break;
				case R.id.pb_tzmb://投资目标
					if (pb_fund_inv_objective.getVisibility() == View.VISIBLE){
						pb_fund_inv_objective.setVisibility(View.GONE);
						pb_tzmb.setBackgroundResource(R.drawable.pb_tzmb_down);
					}else{
						pb_fund_inv_objective.setVisibility(View.VISIBLE);
						pb_tzmb.setBackgroundResource(R.drawable.pb_tzmb_up);
					}
					break;
				}
		}
	};
	// 日历回调
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		// Purchase-date picker of the calendar dialog. It stores the pick in gm_* and writes
		// txtgmrq as year-month-day with monthOfYear + 1 and no zero padding, so month index 2
		// shows as 3.
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			gm_year = myyear;
			gm_month = monthOfYear;
			gm_day = dayOfMonth;
			updateDate();
		}
		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			txtgmrq.setText(new StringBuilder().append(gm_year).append("-").append((gm_month + 1)).append("-").append(gm_day));
		}
	};
	// 计算器的日历回调
	private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {
		// Purchase-date picker of the calculator. It shares gm_* with Datelistener, so both
		// dialogs hold the same last pick, but it writes to txt_gmrq.
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			gm_year = myyear;
			gm_month = monthOfYear;
			gm_day = dayOfMonth;
			updateDate();
		}
		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			txt_gmrq.setText(new StringBuilder().append(gm_year).append("-").append((gm_month + 1)).append("-").append(gm_day));
		}
	};
	private DatePickerDialog.OnDateSetListener Datelistener2 = new DatePickerDialog.OnDateSetListener() {
		// Redemption-date picker of the calculator; it stores the pick in m_* and writes txtshh in
		// the same unpadded form.
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			m_year = myyear;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			updateDate();
		}
		private void updateDate() {
			txtshh.setText(new StringBuilder().append(m_year)
					.append("-")
					.append((m_month + 1))
					.append("-")
					.append(m_day));
		}
	};
	private DatePickerDialog.OnDateSetListener Datelistener3 = new DatePickerDialog.OnDateSetListener() {
		// Redemption-date picker of the calendar dialog. It writes into year/month/day, the same
		// fields every picker uses as its start date.
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}
		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			public_shhrq.setText(new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(day));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(PublicActivity.this);
		context = PublicActivity.this.getApplicationContext();

		// The layout must be set before initView, because initView attaches listeners to the bound
		// views.
		setContentView(R.layout.public_detail);
		// 开启友盟推送服务
		PushAgent.getInstance(this).onAppStart();
		initView();
		// Registered once per creation and unregistered in onDestroy; the broadcast reruns
		// initData to refresh the favourite state after a login.
		registerReceiver(loginSuccess, filter);
		// Today's date becomes the start date for every DatePickerDialog; Calendar.MONTH is
		// 0-based, matching the pickers.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// 为Calendar对象加入日期
		year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

		// There are two entry forms. A bare code extra leaves publicInfo empty and the favourite
		// button in its not-favourited state. A ProductPublic extra supplies both the code and its
		// is_favorites flag.
		if (getIntent().getStringExtra("code") != null) {
			publicInfo = new ProductPublic();
			pID = getIntent().getStringExtra("code");
		} else {
			publicInfo = (ProductPublic) getIntent().getSerializableExtra("publicInfo");
			pID = publicInfo.getSecucode();

			// 处理收藏
			if (publicInfo.getIs_favorites() == null) {
				btn_sc.setBackgroundResource(R.drawable.db_shc_1);
				typesc = false;
			} else {
				if (publicInfo.getIs_favorites().equals("1")) {
					isChangeCollect = publicInfo.getIs_favorites();
					btn_sc.setBackgroundResource(R.drawable.db_shc_1);
					typesc = false;
				} else {
					isChangeCollect = "0";
				}
			}
		}
		// initData's onFinish removes this progress dialog.
		AbDialogUtil.showProgressDialog(this, 0, "请稍等...");
		initData();

		// The month and fund-curve buttons start selected, matching the month charts that initData
		// shows by default.
		pb_but1.setPressed(true);
		pb_but1.setFocusable(true);
		pb_but1.setSelected(true);
		pb_m.setPressed(true);
		pb_m.setFocusable(true);
		pb_m.setSelected(true);

		// The renderers must exist before any Piechart method runs, because getRenderer and its
		// siblings only configure these objects.
		render = new XYMultipleSeriesRenderer();
		render1 = new XYMultipleSeriesRenderer();
		render2 = new XYMultipleSeriesRenderer();
		render3 = new XYMultipleSeriesRenderer();
		render4 = new XYMultipleSeriesRenderer();
		render5 = new XYMultipleSeriesRenderer();
		render6 = new XYMultipleSeriesRenderer();
		render7 = new XYMultipleSeriesRenderer();

		//掉用弹出popuwindow后要用
		chatproduct = new ChatProduct();
        mAdapter=new ProductPersonListAdapter(PublicActivity.this,mImameLoader,mData, chatproduct);

		// 本地或者菜单点击分享
		title_bar_gx.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				wxIntent = new Intent(PublicActivity.this,WXMenuActivity.class);
				// The share page path is built from pID, so code 123456 gives
				// public_fund/gm_123456.html under ServerInfo.html_server_point. The cont extra
				// carries chatproductname, which stays null until initData has filled it.
				String url=ServerInfo.html_server_point+"public_fund/gm_"+pID+".html";
				Bundle bd = new Bundle();
				bd.putString("url", url);
				bd.putString("cont", chatproductname);
				bd.putString("productType", ProductInfo.CollectType.FUND.getValue()+"");
				bd.putString("productId", pID);
				wxIntent.putExtras(bd);
				startActivity(wxIntent);
			}
		});

		//意见反馈
		ideaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PublicActivity.this, YjfkActivity.class));
			}
		});
	}

	private void initData() {
		// The phone parameter is empty when no user info is stored, so the request also works when
		// logged out; pID must be set before this is called.
		String urlString = ServerInfo.PUBLICINFO
				+ "&code=" + pID
				+ "&phone=" + (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())?"":MyBaseApplication.getInstance_2().getmUserInfo().phone);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(PublicActivity.this);
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// Parsing runs only when both isSuccess and isResult hold; a non-success response
				// shows a toast, and success with a false result changes nothing.
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					if (rb.isResult()) {
						try {
							JSONObject json = new JSONObject(rb.getData());
							JSONObject jsoninfo = json.getJSONObject("info");
                            // isLoginAfter selects the mode: false fills everything below, and
                            // true (after the login broadcast) only rereads is_favorites.
                            if (!isLoginAfter){
								JSONObject jsonjl = json.getJSONObject("jjjl_rate");
								// Android's org.json getString turns a JSON null into the text
								// "null", so each field is compared with "null" and shown as empty
								// text in that case.
								pb_fund_manager_name.setText("null".equals(jsonjl.getString("fund_manager_name")) ? "" : jsonjl.getString("fund_manager_name"));
								pb_fund_manager_career.setText("null".equals(jsonjl.getString("fund_manager_career")) ? "" : jsonjl.getString("fund_manager_career"));
								pb_fund_deputy.setText("null".equals(jsonjl.getString("fund_deputy")) ? "" : jsonjl.getString("fund_deputy"));
								pb_fund_yield_rate.setText("null".equals(jsonjl.getString("fund_yield_rate")) ? "" : jsonjl.getString("fund_yield_rate"));
								pb_fund_manager_firm.setText("null".equals(jsonjl.getString("fund_manager_firm")) ? "" : jsonjl.getString("fund_manager_firm"));
								pb_fund_good_type.setText("null".equals(jsonjl.getString("fund_good_type")) ? "" : jsonjl.getString("fund_good_type"));
								pb_fund_manager_remarks.setText("null".equals(jsonjl.getString("fund_manager_remarks")) ? "" : jsonjl.getString("fund_manager_remarks"));
								pb_fund_name.setText("null".equals(jsoninfo.getString("fund_name")) ? "" : jsoninfo.getString("fund_name"));
								pb_name.setText("null".equals(jsoninfo.getString("fund_name")) ? "" : jsoninfo.getString("fund_name"));
								pb_fund_unit_nav.setText("null".equals(jsoninfo.getString("fund_unit_nav")) ? "" : jsoninfo.getString("fund_unit_nav"));
								pb_fund_accu_unit_nav.setText("null".equals(jsoninfo.getString("fund_accu_unit_nav")) ? "" : jsoninfo.getString("fund_accu_unit_nav"));
								pb_fund_main_code.setText("null".equals(jsoninfo.getString("fund_main_code")) ? "" : jsoninfo.getString("fund_main_code"));
								pb_fund_type.setText("null".equals(jsoninfo.getString("fund_type")) ? "" : jsoninfo.getString("fund_type"));
								pb_fund_issue_vol.setText("null".equals(jsoninfo.getString("fund_issue_vol")) ? "" : jsoninfo.getString("fund_issue_vol"));
								pb_fund_star_rate.setText("null".equals(jsoninfo.getString("fund_star_rate")) ? "" : jsoninfo.getString("fund_star_rate"));
								// The long text sections show 无 instead of empty text when the
								// server value is "null".
								if ("null".equals(jsoninfo.getString("fund_inv_objective"))) {
									pb_fund_inv_objective.setText("无");
								} else {
									pb_fund_inv_objective.setText(jsoninfo.getString("fund_inv_objective"));
								}
								if ("null".equals(jsoninfo.getString("fund_inv_scope"))) {
									pb_fund_inv_scope.setText("无");
								} else {
									pb_fund_inv_scope.setText(jsoninfo.getString("fund_inv_scope"));
								}
								if ("null".equals(jsoninfo.getString("fund_inv_strategy"))) {
									pb_fund_inv_strategy.setText("无");
								} else {
									pb_fund_inv_strategy.setText(jsoninfo.getString("fund_inv_strategy"));
								}
								if ("null".equals(jsoninfo.getString("fund_return_distribution"))) {
									pb_fund_return_distribution.setText("无");
								} else {
									pb_fund_return_distribution.setText(jsoninfo.getString("fund_return_distribution"));
								}
								if ("null".equals(jsoninfo.getString("rate_instructions"))) {
									public_llshm_center.setText("无");
								} else {
									public_llshm_center.setText(jsoninfo.getString("rate_instructions"));
								}
								// zlfundcode is kept as returned, without the "null" check, and
								// later goes to BuyProductActivity.
								fycode=jsoninfo.getString("zlfundcode");	//飞盈code
								pb_fund_yield_rate_w.setText("null".equals(jsoninfo.getString("fund_yield_rate_w")) ? "" : jsoninfo.getString("fund_yield_rate_w"));
								pb_fund_yield_rate_m.setText("null".equals(jsoninfo.getString("fund_yield_rate_m")) ? "" : jsoninfo.getString("fund_yield_rate_m"));
								pb_fund_yield_rate_q.setText("null".equals(jsoninfo.getString("fund_yield_rate_q")) ? "" : jsoninfo.getString("fund_yield_rate_q"));
								pb_fund_yield_rate_y.setText("null".equals(jsoninfo.getString("fund_yield_rate_y")) ? "" : jsoninfo.getString("fund_yield_rate_y"));
								// 对其他数据解码
								JSONObject other = json.getJSONObject("other_yields");
								pb_szzz_yield_rate_w.setText("null".equals(other.getString("szzz_yield_rate_w")) ? "" : other.getString("szzz_yield_rate_w"));
								pb_szzz_yield_rate_m.setText("null".equals(other.getString("szzz_yield_rate_m")) ? "" : other.getString("szzz_yield_rate_m"));
								pb_szzz_yield_rate_q.setText("null".equals(other.getString("szzz_yield_rate_q")) ? "" : other.getString("szzz_yield_rate_q"));
								pb_szzz_yield_rate_y.setText("null".equals(other.getString("szzz_yield_rate_y")) ? "" : other.getString("szzz_yield_rate_y"));
								pb_hs_yield_rate_w.setText("null".equals(other.getString("hs_yield_rate_w")) ? "": other.getString("hs_yield_rate_w"));
								pb_hs_yield_rate_m.setText("null".equals(other.getString("hs_yield_rate_m")) ? "": other.getString("hs_yield_rate_m"));
								pb_hs_yield_rate_q.setText("null".equals(other.getString("hs_yield_rate_q")) ? "": other.getString("hs_yield_rate_q"));
								pb_hs_yield_rate_y.setText("null".equals(other.getString("hs_yield_rate_y")) ? "": other.getString("hs_yield_rate_y"));
								pb_scz_yield_rate_w.setText("null".equals(other.getString("scz_yield_rate_w")) ? "": other.getString("scz_yield_rate_w"));
								pb_scz_yield_rate_m.setText("null".equals(other.getString("scz_yield_rate_m")) ? "": other.getString("scz_yield_rate_m"));
								pb_scz_yield_rate_q.setText("null".equals(other.getString("scz_yield_rate_q")) ? "": other.getString("scz_yield_rate_q"));
								pb_scz_yield_rate_y.setText("null".equals(other.getString("scz_yield_rate_y")) ? "": other.getString("scz_yield_rate_y"));
								pb_zxb_yield_rate_w.setText("null".equals(other.getString("zxb_yield_rate_w")) ? "": other.getString("zxb_yield_rate_w"));
								pb_zxb_yield_rate_m.setText("null".equals(other.getString("zxb_yield_rate_m")) ? "": other.getString("zxb_yield_rate_m"));
								pb_zxb_yield_rate_q.setText("null".equals(other.getString("zxb_yield_rate_q")) ? "": other.getString("zxb_yield_rate_q"));
								pb_zxb_yield_rate_y.setText("null".equals(other.getString("zxb_yield_rate_y")) ? "": other.getString("zxb_yield_rate_y"));
								pb_cyb_yield_rate_w.setText("null".equals(other.getString("cyb_yield_rate_w")) ? "": other.getString("cyb_yield_rate_w"));
								pb_cyb_yield_rate_m.setText("null".equals(other.getString("cyb_yield_rate_m")) ? "": other.getString("cyb_yield_rate_m"));
								pb_cyb_yield_rate_q.setText("null".equals(other.getString("cyb_yield_rate_q")) ? "": other.getString("cyb_yield_rate_q"));
								pb_cyb_yield_rate_y.setText("null".equals(other.getString("cyb_yield_rate_y")) ? "": other.getString("cyb_yield_rate_y"));
								// Slices are normalised by the sum of all rates. Rates 60, 30 and
								// 10 sum to 100 and become 0.6, 0.3 and 0.1, which the percent
								// format shows as 60%, 30% and 10%.
								JSONArray assets_rate = json.getJSONArray("assets_rate");
								assets_rate_length = assets_rate.length();
								double aa = 0;
								pb_Piechart1 = (LinearLayout) findViewById(R.id.pb_Piechart1);
								// When assets_rate is empty the container keeps its layout
								// visibility, while an empty pie renderer is still built below.
								if (assets_rate_length != 0) {
									pb_Piechart1.setVisibility(View.VISIBLE);
								}
								// Start angle 180, legend hidden, values drawn on the slices, and
								// zoom and pan turned off.
								mRenderer = new DefaultRenderer();
								mRenderer.setZoomButtonsVisible(false);
								mRenderer.setStartAngle(180);
								mRenderer.setDisplayValues(true);
								mRenderer.setFitLegend(false);
								mRenderer.setLabelsColor(Color.BLACK);
								mRenderer.setLabelsTextSize(22);
								mRenderer.setZoomEnabled(false);
								mRenderer.setLegendHeight(10);
								mRenderer.setPanEnabled(false);
								mRenderer.setShowLegend(false);
								mSeries = new CategorySeries("");
								double assets_rate_zhi;
								// The first pass sums all rates so the second pass can divide by
								// the total; if every rate is zero, each slice value is 0/0, which
								// is NaN.
								for (int i = 0; i < assets_rate_length; i++) {
									JSONObject assets_rate_1 = (JSONObject) assets_rate.get(i);
									aa += Double.parseDouble(assets_rate_1.getString("assets_rate"));
								}
								for (int i = 0; i < assets_rate_length; i++) {
									JSONObject assets_rate_1 = (JSONObject) assets_rate.get(i);
									String name = assets_rate_1.getString("name");
									assets_rate_zhi = Double.parseDouble(assets_rate_1.getString("assets_rate"));
									mSeries.add(name, assets_rate_zhi / aa);
									renderer = new SimpleSeriesRenderer();
									// The first six slices take COLORS in order, and any further
									// slice gets getRandomColor, so its colour differs from run to
									// run.
									if (i < COLORS.length) {
										renderer.setColor(COLORS[i]);
									} else {
										renderer.setColor(getRandomColor());
									}
									renderer.setChartValuesFormat(NumberFormat.getPercentInstance());
									mRenderer.addSeriesRenderer(renderer);
								}
								mChartView = ChartFactory.getPieChartView(context,mSeries, mRenderer);
								pb_Piechart1.addView(mChartView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
								JSONObject qx = json.getJSONObject("qx");
								JSONArray qx_m = qx.getJSONArray("qx_m");

								// 默认显示近一个月
								pb_Piechart2.setVisibility(View.VISIBLE);
								pb_Piechart6.setVisibility(View.VISIBLE);
								// Fills lsit_qx_m and widens y_max_m and y_min_m; y_max_m becoming
								// nonzero is what lets the chart-switching clicks take effect.
								for (int i = 0; i < qx_m.length(); i++) {
									JSONObject qx_m1 = (JSONObject) qx_m.get(i);
									Qx_Entity qx_entity = new Qx_Entity();
									qx_entity.setB_End_Date_m(qx_m1.getString("end_date"));
									qx_entity.setB_Unit_Net_m(qx_m1.getString("unit_net"));
									double y = Double.parseDouble(qx_entity.getB_Unit_Net_m());
									lsit_qx_m.add(qx_entity);
									if (y > y_max_m) {
										y_max_m = y;
									}
									if (y < y_min_m) {
										y_min_m = y;
									}
								}
								// With no fund month points, the three x labels become "" instead
								// of being read from the list.
								if (!lsit_qx_m.isEmpty()) {
									start_data_m = lsit_qx_m.get(0).getB_End_Date_m();
									center_data_m = lsit_qx_m.get(lsit_qx_m.size() / 2).getB_End_Date_m();
									end_data_m = lsit_qx_m.get(lsit_qx_m.size() - 1).getB_End_Date_m();
								} else {
									start_data_m = "";
									center_data_m = "";
									end_data_m = "";
								}

								// ————————————对于上证综指数据的获取
								JSONObject szzz_qx = json.getJSONObject("szzz_qx");
								JSONArray S_qx_m = szzz_qx.getJSONArray("qx_m");
								// The index month curve comes from the qx_m array inside the
								// szzz_qx object, and each point uses rises_rate.
								for (int i = 0; i < S_qx_m.length(); i++) {
									JSONObject s_qx_m1 = (JSONObject) S_qx_m.get(i);
									Qx_Entity s_qx_entity_m = new Qx_Entity();
									s_qx_entity_m.setB_End_Date_m(s_qx_m1.getString("end_date"));
									s_qx_entity_m.setB_Unit_Net_m(s_qx_m1.getString("rises_rate"));
									double y = Double.parseDouble(s_qx_entity_m.getB_Unit_Net_m());
									s_lsit_qx_m.add(s_qx_entity_m);
									if (y > s_y_max_m) {
										s_y_max_m = y;
									}
									if (y < s_y_min_m) {
										s_y_min_m = y;
									}
								}
								// The middle label index is size/2, so 22 points give index 11.
								s_start_data_m = s_lsit_qx_m.get(0).getB_End_Date_m();
								s_center_data_m = s_lsit_qx_m.get(s_lsit_qx_m.size() / 2).getB_End_Date_m();
								s_end_data_m = s_lsit_qx_m.get(s_lsit_qx_m.size() - 1).getB_End_Date_m();
								//给基金经理头像赋值
								FinalBitmap fb = FinalBitmap.create(getApplicationContext());
								fb.clearCache("http://api.fundapp.example/" + jsonjl.getString("fund_manager_name_photo_path"));
								fb.display(findViewById(R.id.pb_fund_manager_name_photo),"http://api.fundapp.example/" + jsonjl.getString("fund_manager_name_photo_path"),
										true, false, 0);
								//给基金logo显示
								FinalBitmap fb1 = FinalBitmap.create(getApplicationContext());
								fb1.clearCache("http://api.fundapp.example/" + jsoninfo.getString("logo_path"));
								fb1.display(findViewById(R.id.pb_head_img), "http://api.fundapp.example/" + jsoninfo.getString("logo_path"),
										true, false, 0);
								// The month charts are drawn after all month fields are set, since
								// getRenderer and getRenderer4 read them.
								Piechart2();
								Piechart6();
								// industry_rate is used only when present, not a JSON null and not
								// the text "null". The local pb_list finds the same id as the
								// injected field.
								if (!json.isNull("industry_rate") && !json.get("industry_rate").equals("null") && !"null".equals(json.getJSONArray("industry_rate"))) {
									JSONArray industry_rate = json.getJSONArray("industry_rate");
									ListView pb_list = (ListView) findViewById(R.id.pb_list);
									if (industry_rate.length() != 0) {
										pb_list.setVisibility(View.VISIBLE);
									}
									for (int i = 0; i < industry_rate.length(); i++) {
										JSONObject industry_rate1 = (JSONObject) industry_rate.get(i);
										String name = industry_rate1.getString("name");
										String industry_rate_1 = industry_rate1.getString("industry_rate");
										Public_List_Entity entity = new Public_List_Entity();
										entity.setPublic_List_Text1(name);
										// The progress value is the integer part of the rate from
										// formateRate, so "12.75" gives 12, while the label keeps
										// the full text plus a percent sign, "12.75%".
										entity.setPublic_List_PgB(Integer.parseInt(formateRate(industry_rate_1)));
										entity.setPublci_List_Text2(industry_rate_1 + "%");
										list.add(entity);
									}
									PublicAdapter adapter = new PublicAdapter(PublicActivity.this, list);
									pb_list.setAdapter(adapter);
									// Sums each row's measured height plus the dividers and sets
									// that as the list height, so every row shows without the list
									// scrolling; three 40px rows with 1px dividers give 40*3 + 1*2
									// = 122.
									int totalHeight = 0;
									for (int i = 0; i < adapter.getCount(); i++) {
										View listItem = adapter.getView(i, null,pb_list);
										listItem.measure(0, 0);
										totalHeight += listItem.getMeasuredHeight();
									}
									ViewGroup.LayoutParams params = pb_list.getLayoutParams();
									params.height = totalHeight+ (pb_list.getDividerHeight() * (adapter.getCount() - 1));
									pb_list.setLayoutParams(params);
								}
								// ————————————————初始化产品信息
								chatproducttitle = "产品名称:";
								chatproductname = jsoninfo.getString("fund_name");
								chatproductrgje = jsoninfo.getString("fund_unit_nav");	//最新净值
								chatproductyqsy = jsoninfo.getString("fund_yield_rate_d");	//近一日涨幅
								chatproductcpqx = jsoninfo.getString("fund_invest_type");	//基金类别
								String s = "[:product]" + "(;)" + chatproducttitle + "(;)" + chatproductname + "(;)" + "起购金额:  "+ chatproductrgje + "(;)" + "预期收益:  " + chatproductyqsy
										+ "(;)" + "产品期限:  " + chatproductcpqx;
								chatproduct.setProductType("公募基金");
								chatproduct.setProducttitle(chatproducttitle);
								chatproduct.setProductname(chatproductname);
								chatproduct.setProductstr1("起购金额:  " + chatproductrgje);
								chatproduct.setProductstr2("预期收益:  " + chatproductyqsy);
								chatproduct.setProductstr3("产品期限:  " + chatproductcpqx);
								chatproduct.setProductcontent(s);
								// publicInfo is updated here so that the buy button sends loaded
								// data even when the screen was opened with a bare code.
								publicInfo.setLogo_path(jsoninfo.getString("logo_path"));
								publicInfo.setSecucode(pID);
								publicInfo.setChiname(jsoninfo.getString("fund_name"));
								publicInfo.setAccuunitnav(jsoninfo.getString("fund_unit_nav"));
								publicInfo.setUnitnav(jsoninfo.getString("fund_accu_unit_nav"));
                                publicInfo.setSales_flag(jsoninfo.getString("sales_flag"));
                                // sales_flag "0" hides both purchase entry points, and any other
                                // value shows them.
                                if(publicInfo.getSales_flag().equals("0")){
                                    buyBtn.setVisibility(View.GONE);
									fQuanBi.setVisibility(View.GONE);
                                }else{
                                    buyBtn.setVisibility(View.VISIBLE);
									fQuanBi.setVisibility(View.VISIBLE);
                                }
							} else {
								// 处理收藏
								if (MyStrUtil.isEmply(jsoninfo.getString("is_favorites"))) {
									btn_sc.setBackgroundResource(R.drawable.db_shc_1);
									 typesc = false;
								}else{
								if (jsoninfo.get("is_favorites").toString().equals("1")) {
									isChangeCollect = jsoninfo.get("is_favorites")+"";
									 btn_sc.setBackgroundResource(R.drawable.db_shc_1);
									 typesc = false;
								} else {
									isChangeCollect = "0";
								}
								}
								findViewById(R.id.btn_sc).setOnClickListener(onclick);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showToast("数据获取失败");
				}
			}

			// 获取数据失败会调用这里
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				// A network failure shows the error message, and onFinish still removes the
				// progress dialog.
				showToast(error.getMessage());
			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(PublicActivity.this);
			}
		});
	}

	// 初始化控件点击事件
	private void initView() {
		// Routes these views through the shared onclick, which branches on the view id.
		pb_Introduction.setOnClickListener(onclick);
		pb_jjqk.setOnClickListener(onclick);
		pb_tzmb.setOnClickListener(onclick);
		pb_tzfw.setOnClickListener(onclick);
		pb_tzcl.setOnClickListener(onclick);
		pb_syfw.setOnClickListener(onclick);
		pb_llsm.setOnClickListener(onclick);
		pb_but1.setOnClickListener(onclick);
		pb_but2.setOnClickListener(onclick);
		pb_m.setOnClickListener(onclick);
		pb_q.setOnClickListener(onclick);
		pb_1y.setOnClickListener(onclick);
		pb_y.setOnClickListener(onclick);
		pb_Piechart2.setOnClickListener(onclick);
		pb_Piechart3.setOnClickListener(onclick);
		pb_Piechart4.setOnClickListener(onclick);
		pb_Piechart5.setOnClickListener(onclick);
		pb_Piechart6.setOnClickListener(onclick);
		pb_Piechart7.setOnClickListener(onclick);
		pb_Piechart8.setOnClickListener(onclick);
		pb_Piechart9.setOnClickListener(onclick);
		pb_layout_jj.setOnClickListener(onclick);
		// These four are looked up by id and bound to the same onclick; btn_sc's listener is later
		// removed and restored around the login refresh.
		findViewById(R.id.btn_rl).setOnClickListener(onclick);
		findViewById(R.id.btn_sc).setOnClickListener(onclick);
		findViewById(R.id.btn_js).setOnClickListener(onclick);
		findViewById(R.id.btn_lcjl).setOnClickListener(onclick);
		
		/*
		 *底部返回事件
		 *向菜单返回是否收藏过该测产品 
		 */
		public_fh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The bottom back control returns the favourite change with result code 500, the
				// same result that onBackPressed sends.
				Intent intent = new Intent();
				intent.putExtra("isChangeCollect", isChangeCollect);
				setResult(500, intent);	//回传结果给上一层
				finish();
			}
		});
		/**
		 * 底部购买按钮事件
		 */
		buyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Purchase path: with no phone it opens login. An authentication value of "0" asks
				// for real-name verification and stops. Otherwise BuyProductActivity receives
				// publicInfo, the fund collect type and fycode.
				if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)){
					// 未登录
					startActivity(new Intent(PublicActivity.this,LoginActivity.class));
				} else{
					if(!MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().getAuthentication()) &&
							MyBaseApplication.getInstance_2().getmUserInfo().getAuthentication().equals("0")){
						AbDialogUtil.showAlertDialog(PublicActivity.this, "提示", "您还没有进行实名认证，现在去认证吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
							@Override
							public void onPositiveClick() {
								// The verification page is opened with an empty weburl extra and
								// the 实名认证 title.
								Intent intent = new Intent(PublicActivity.this,WebHomeActivity.class);
								intent.putExtra("weburl", "");
								intent.putExtra("title","实名认证");
								startActivity(intent);
							}
							@Override
							public void onNegativeClick() {

							}
						});
						return;
					}else{
						Intent intent = new Intent(PublicActivity.this, BuyProductActivity.class);
						intent.putExtra("productInfo", publicInfo);
						intent.putExtra("type",ProductInfo.CollectType.FUND.getValue()+"");
						intent.putExtra("fycode",fycode);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 饼状图随机颜色
	 * 
	 * @return
	 */
	private int getRandomColor() {
		// nextInt(255) yields 0 to 254 per channel, so no channel reaches 255; Color.rgb makes the
		// colour fully opaque.
		Random random = new Random();
		int R = random.nextInt(255);
		int G = random.nextInt(255);
		int B = random.nextInt(255);
		return Color.rgb(R, G, B);
	}

	/**
	 * 截取小数点之前的字符串
	 * 
	 * @param rateStr
	 * @return
	 */
	public String formateRate(String rateStr) {
		// Returns the text before the first dot: "12.75" gives "12", and "-0.5" gives "-0", which
		// parseInt turns into 0. A string without a dot comes back unchanged. Callers parse the
		// result with Integer.parseInt, so the input needs digits before any dot.
		if (rateStr.indexOf(".") != -1) {
			int num = rateStr.indexOf(".");
			String jh = rateStr.substring(0, num + 1);
			rateStr.replace(jh, "");
			rateStr = rateStr.substring(0, num);
		} else if (rateStr == "0") {
			rateStr = "0";
		}
		return rateStr;
	}
	/**
	 * 保留小数点之后的2位
	 * 
	 * @param rateStr
	 * @return
	 */
	public String formateR(String rateStr) {
		// Rounds half-up to two places with BigDecimal, then rebuilds it as integer part, dot and
		// two digits: "1.105" gives "1.11" and "200.0" gives "200.00". Input without a dot is
		// returned unchanged, for example "3".
		String afterData;
		if (rateStr.indexOf(".") != -1) {
			rateStr = new BigDecimal(rateStr).setScale(2, RoundingMode.HALF_UP).toPlainString();// 四舍五入, 不是截断
			int num = rateStr.indexOf(".");
			String jh = rateStr.substring(0, num + 1);
			String liuliu = rateStr.replace(jh, "");
			if (liuliu.length() < 2) {
				liuliu += "0";
			}
			afterData = liuliu.substring(0, 2);

			rateStr = rateStr.substring(0, num) + "." + afterData;

		} else if (rateStr == "0") {
			rateStr = "0";
		}
		return rateStr;
	}
	// ————————————————————-多条云图
	public XYMultipleSeriesRenderer getRenderer() {
		// Configures render for the fund month chart. The y range runs from y_min_m to y_max_m,
		// and the automatic labels are switched off by setXLabels(0) and setYLabels(0) so only the
		// custom labels show. Three y labels mark max, midpoint and min, and x labels sit at 0,
		// size/2 and size.
		render.setLabelsTextSize(20);
		render.setMargins(new int[] { 70, 90, 40, 60 });
		render.setPanEnabled(false, false);
		render.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render.setBackgroundColor(0);
		render.setApplyBackgroundColor(true);
		render.setXLabels(3);
		render.setYLabels(3);
		render.setXLabelsAlign(Align.CENTER);
		render.setYLabelsAlign(Align.CENTER);
		render.setShowGrid(false);
		render.setGridColor(R.color.white);
		render.setAxesColor(Color.parseColor("#000000"));
		render.setFitLegend(true);
		render.setYAxisMax(y_max_m);
		render.setYAxisMin(y_min_m);
		render.addYTextLabel(y_max_m, y_max_m + "");
		render.setYLabels(0);
		render.setBarWidth(30);
		render.setDisplayChartValues(true);
		// (max - min) / 2 + min is the midpoint, so min 1.0 and max 1.2 give "1.10". Only this
		// label passes through formateR; the max and min labels use plain double text such as
		// "1.2".
		render.addYTextLabel((y_max_m - y_min_m) / 2 + y_min_m, formateR((y_max_m - y_min_m) / 2 + y_min_m + ""));
		render.addYTextLabel(y_min_m, y_min_m + "");
		render.setXAxisMin(0);
		render.setXAxisMax(lsit_qx_m.size());
		render.addXTextLabel(0, start_data_m);
		render.setXLabels(0); // x的坐标数目
		render.addXTextLabel(lsit_qx_m.size() / 2, center_data_m);
		render.addXTextLabel(lsit_qx_m.size(), end_data_m);

		// Adds one series renderer per title in colors order; each call to this method appends
		// three more renderers to render.
		for (int i = 0; i < titles.length; i++) {
			xyRender = new XYSeriesRenderer();
			xyRender.setPointStyle(PointStyle.POINT);
			xyRender.setColor(colors[i]);
			xyRender.setFillPoints(true);
			xyRender.setLineWidth(2);
			render.addSeriesRenderer(xyRender);
		}
		return render;
	}
	/**
	 * Same setup as getRenderer for the fund 1y chart drawn by Piechart4. It reads y_max_1y,
	 * y_min_1y, list_qx_1y and the 1y date labels.
	 */
	public XYMultipleSeriesRenderer getRenderer2() {
		render2.setLabelsTextSize(20);
		render2.setLegendTextSize(15);
		render2.setMargins(new int[] { 70, 90, 40, 60 });
		render2.setPanEnabled(false, false);
		render2.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render2.setBackgroundColor(0);// 中间透明
		render2.setApplyBackgroundColor(true);
		render2.setXLabels(3);// x的坐标数目
		render2.setYLabels(3);// y的坐标数目
		render2.setXLabelsAlign(Align.CENTER);
		render2.setYLabelsAlign(Align.CENTER);
		render2.setShowGrid(false);// 坐标线条
		render2.setGridColor(R.color.white);
		render2.setAxesColor(Color.parseColor("#000000"));
		render2.setFitLegend(true);// 图例自适应
		render2.setYAxisMax(y_max_1y);
		render2.setYAxisMin(y_min_1y);
		render2.addYTextLabel(y_max_1y, y_max_1y + "");
		render2.setYLabels(0); // y的坐标数目
		render2.setBarWidth(20);
		render2.addYTextLabel((y_max_1y - y_min_1y) / 2 + y_min_1y,formateR((y_max_1y - y_min_1y) / 2 + y_min_1y + ""));
		render2.addYTextLabel(y_min_1y, y_min_1y + "");
		render2.setXAxisMin(0);
		render2.setXAxisMax(list_qx_1y.size());
		render2.addXTextLabel(0, start_data_1y);
		render2.setXLabels(0); // x的坐标数目
		render2.addXTextLabel(list_qx_1y.size() / 2, center_data_1y); // 中间坐标
		render2.addXTextLabel(list_qx_1y.size(), end_data_1y);
	
		for (int i = 0; i < titles.length; i++) {
			xyRender2 = new XYSeriesRenderer();
			xyRender2.setPointStyle(PointStyle.POINT);
			xyRender2.setColor(colors[i]);
			xyRender2.setFillPoints(true);
			xyRender2.setLineWidth(2);
			render2.addSeriesRenderer(xyRender2);
		}
		return render2;
	}
	/**
	 * Same setup for the fund q chart drawn by Piechart3, using y_max_q, y_min_q, list_qx_q and
	 * the q date labels.
	 */
	public XYMultipleSeriesRenderer getRenderer1() {
		render1.setLabelsTextSize(20);
		render1.setLegendTextSize(15);
		render1.setMargins(new int[] { 70, 90, 40, 60 });
		render1.setPanEnabled(false, false);
		render1.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render1.setBackgroundColor(0);
		render1.setApplyBackgroundColor(true);
		render1.setXLabels(3);// x的坐标数目
		render1.setYLabels(3);// y的坐标数目
		render1.setXLabelsAlign(Align.CENTER);
		render1.setYLabelsAlign(Align.CENTER);
		render1.setShowGrid(false);// 坐标线条
		render1.setGridColor(R.color.white);
		render1.setAxesColor(Color.parseColor("#000000"));
		render1.setFitLegend(true);// 图例自适应
		render1.setYAxisMax(y_max_q);
		render1.setYAxisMin(y_min_q);
		render1.addYTextLabel(y_max_q, y_max_q + "");
		render1.setYLabels(0);// y的坐标数目
		render1.setBarWidth(20);
		render1.addYTextLabel((y_max_q - y_min_q) / 2 + y_min_q,formateR((y_max_q - y_min_q) / 2 + y_min_q + ""));
		render1.addYTextLabel(y_min_q, y_min_q + "");
		render1.setXAxisMin(0);
		render1.setXAxisMax(list_qx_q.size());
		render1.addXTextLabel(0, start_data_q);
		render1.setXLabels(0); // x的坐标数目
		render1.addXTextLabel(list_qx_q.size() / 2, center_data_q); // 中间坐标
		render1.addXTextLabel(list_qx_q.size(), end_data_q);

		for (int i = 0; i < titles.length; i++) {
			xyRender1 = new XYSeriesRenderer();
			xyRender1.setPointStyle(PointStyle.POINT);
			xyRender1.setColor(colors[i]);
			xyRender1.setFillPoints(true);
			xyRender1.setLineWidth(2);
			render1.addSeriesRenderer(xyRender1);
		}
		return render1;
	}
	/**
	 * Same setup for the fund y chart drawn by Piechart5, using y_max_y, y_min_y, list_qx_y and
	 * the y date labels.
	 */
	public XYMultipleSeriesRenderer getRenderer3() {
		render3.setLabelsTextSize(20);
		render3.setLegendTextSize(15);
		render3.setMargins(new int[] { 70, 90, 40, 60 });
		render3.setPanEnabled(false, false);
		render3.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render3.setBackgroundColor(0);// 中间透明
		render3.setApplyBackgroundColor(true);
		render3.setXLabels(3);// x的坐标数目
		render3.setYLabels(3);// y的坐标数目
		render3.setXLabelsAlign(Align.CENTER);
		render3.setYLabelsAlign(Align.CENTER);
		render3.setShowGrid(false);// 坐标线条
		render3.setGridColor(R.color.white);
		render3.setAxesColor(Color.parseColor("#000000"));
		render3.setFitLegend(true);// 图例自适应
		render3.setYAxisMax(y_max_y);
		render3.setYAxisMin(y_min_y);
		render3.addYTextLabel(y_max_y, y_max_y + "");
		render3.setYLabels(0);// y的坐标数目
		render3.setBarWidth(20);
		render3.addYTextLabel((y_max_y - y_min_y) / 2 + y_min_y,formateR((y_max_y - y_min_y) / 2 + y_min_y + ""));
		render3.addYTextLabel(y_min_y, y_min_y + "");
		render3.setXAxisMin(0);// 横左边坐标
		render3.setXAxisMax(list_qx_y.size());// 横最大坐标
		render3.addXTextLabel(0, start_data_y);// 左边坐标数值
		render3.setXLabels(0); // x的坐标数目
		render3.addXTextLabel(list_qx_y.size() / 2, center_data_y); // 中间坐标
		render3.addXTextLabel(list_qx_y.size(), end_data_y);// 右边坐标
		for (int i = 0; i < titles.length; i++) {
			xyRender3 = new XYSeriesRenderer();
			xyRender3.setPointStyle(PointStyle.POINT);
			xyRender3.setColor(colors[i]);
			xyRender3.setFillPoints(true);
			xyRender3.setLineWidth(2);
			render3.addSeriesRenderer(xyRender3);
		}
		return render3;
	}
	/**
	 * Index month chart for Piechart6. The layout is the same, but the range is the index
	 * rises_rate values from s_y_min_m to s_y_max_m, labelled from s_lsit_qx_m.
	 */
	public XYMultipleSeriesRenderer getRenderer4() {
		render4.setLabelsTextSize(20);
		render4.setMargins(new int[] { 70, 90, 40, 60 });
		render4.setPanEnabled(false, false);
		render4.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render4.setBackgroundColor(0);
		render4.setApplyBackgroundColor(true);
		render4.setXLabels(3);// x的坐标数目
		render4.setYLabels(3);// y的坐标数目
		render4.setXLabelsAlign(Align.CENTER);
		render4.setYLabelsAlign(Align.CENTER);
		render4.setShowGrid(false);// 坐标线条
		render4.setGridColor(R.color.white);
		render4.setAxesColor(Color.parseColor("#000000"));
		render4.setFitLegend(true);// 图例自适应
		render4.setYAxisMax(s_y_max_m);
		render4.setYAxisMin(s_y_min_m);
		render4.addYTextLabel(s_y_max_m, s_y_max_m + "");
		render4.setYLabels(0);
		render4.setBarWidth(20);
		render4.setDisplayChartValues(true);
		render4.addYTextLabel((s_y_max_m - s_y_min_m) / 2 + s_y_min_m,formateR((s_y_max_m - s_y_min_m) / 2 + s_y_min_m + ""));
		render4.addYTextLabel(s_y_min_m, s_y_min_m + "");
		render4.setXAxisMin(0);
		render4.setXAxisMax(s_lsit_qx_m.size());
		render4.addXTextLabel(0, s_start_data_m);
		render4.setXLabels(0); // x的坐标数目
		render4.addXTextLabel(s_lsit_qx_m.size() / 2, s_center_data_m); // 中间坐标
		render4.addXTextLabel(s_lsit_qx_m.size(), s_end_data_m);
		for (int i = 0; i < titles.length; i++) {
			xyRender4 = new XYSeriesRenderer();
			xyRender4.setPointStyle(PointStyle.POINT);
			xyRender4.setColor(colors[i]);
			xyRender4.setFillPoints(true);
			xyRender4.setLineWidth(2);
			render4.addSeriesRenderer(xyRender4);
		}
		return render4;
	}
	/**
	 * Index q chart for Piechart7, ranged on s_y_min_q to s_y_max_q and labelled from s_list_qx_q.
	 */
	public XYMultipleSeriesRenderer getRenderer5() {
		render5.setLabelsTextSize(20);
		render5.setLegendTextSize(15);
		render5.setMargins(new int[] { 70, 90, 40, 60 });
		render5.setPanEnabled(false, false);
		render5.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render5.setBackgroundColor(0);
		render5.setApplyBackgroundColor(true);
		render5.setXLabels(3);// x的坐标数目
		render5.setYLabels(3);// y的坐标数目
		render5.setXLabelsAlign(Align.CENTER);
		render5.setYLabelsAlign(Align.CENTER);
		render5.setShowGrid(false);// 坐标线条
		render5.setGridColor(R.color.white);
		render5.setAxesColor(Color.parseColor("#000000"));
		render5.setFitLegend(true);// 图例自适应
		render5.setYAxisMax(s_y_max_q);
		render5.setYAxisMin(s_y_min_q);
		render5.addYTextLabel(s_y_max_q, s_y_max_q + "");
		render5.setYLabels(0);
		render5.setBarWidth(20);
		render5.addYTextLabel((s_y_max_q - s_y_min_q) / 2 + s_y_min_q,formateR((s_y_max_q - s_y_min_q) / 2 + s_y_min_q + ""));
		render5.addYTextLabel(s_y_min_q, s_y_min_q + "");
		render5.setXAxisMin(0);
		render5.setXAxisMax(s_list_qx_q.size());
		render5.addXTextLabel(0, s_start_data_q);
		render5.setXLabels(0); // x的坐标数目
		render5.addXTextLabel(s_list_qx_q.size() / 2, s_center_data_q); // 中间坐标
		render5.addXTextLabel(s_list_qx_q.size(), s_end_data_q);
		for (int i = 0; i < titles.length; i++) {
			xyRender5 = new XYSeriesRenderer();
			xyRender5.setPointStyle(PointStyle.POINT);
			xyRender5.setColor(colors[i]);
			xyRender5.setFillPoints(true);
			xyRender5.setLineWidth(2);
			render5.addSeriesRenderer(xyRender5);
		}
		return render5;
	}
	/**
	 * Index 1y chart for Piechart8, ranged on s_y_min_1y to s_y_max_1y and labelled from
	 * s_list_qx_1y.
	 */
	public XYMultipleSeriesRenderer getRenderer6() {
		render6.setLabelsTextSize(20);
		render6.setLegendTextSize(15);
		render6.setMargins(new int[] { 70, 90, 40, 60 });
		render6.setPanEnabled(false, false);
		render6.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render6.setBackgroundColor(0);
		render6.setApplyBackgroundColor(true);
		render6.setXLabels(3);// x的坐标数目
		render6.setYLabels(3);// y的坐标数目
		render6.setXLabelsAlign(Align.CENTER);
		render6.setYLabelsAlign(Align.CENTER);
		render6.setShowGrid(false);// 坐标线条
		render6.setGridColor(R.color.white);
		render6.setAxesColor(Color.parseColor("#000000"));
		render6.setFitLegend(true);// 图例自适应
		render6.setYAxisMax(s_y_max_1y);
		render6.setYAxisMin(s_y_min_1y);
		render6.addYTextLabel(s_y_max_1y, s_y_max_1y + "");
		render6.setYLabels(0);
		render6.setBarWidth(20);
		render6.addYTextLabel((s_y_max_1y - s_y_min_1y) / 2 + s_y_min_1y,formateR((s_y_max_1y - s_y_min_1y) / 2 + s_y_min_1y + ""));
		render6.addYTextLabel(s_y_min_1y, s_y_min_1y + "");
		render6.setXAxisMin(0);
		render6.setXAxisMax(s_list_qx_1y.size());
		render6.addXTextLabel(0, s_start_data_1y);
		render6.setXLabels(0); // x的坐标数目
		render6.addXTextLabel(s_list_qx_1y.size() / 2, s_center_data_1y); // 中间坐标
		render6.addXTextLabel(s_list_qx_1y.size(), s_end_data_1y);
		for (int i = 0; i < titles.length; i++) {
			xyRender6 = new XYSeriesRenderer();
			xyRender6.setPointStyle(PointStyle.POINT);
			xyRender6.setColor(colors[i]);
			xyRender6.setFillPoints(true);
			xyRender6.setLineWidth(2);
			render6.addSeriesRenderer(xyRender6);
		}
		return render6;
	}
	/**
	 * Index y chart for Piechart9, ranged on s_y_min_y to s_y_max_y and labelled from s_list_qx_y.
	 */
	public XYMultipleSeriesRenderer getRenderer7() {
		render7.setLabelsTextSize(20);
		render7.setLegendTextSize(15);
		render7.setMargins(new int[] { 70, 90, 40, 60 });
		render7.setPanEnabled(false, false);
		render7.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		render7.setBackgroundColor(0);
		render7.setApplyBackgroundColor(true);
		render7.setXLabels(3);// x的坐标数目
		render7.setYLabels(3);// y的坐标数目
		render7.setXLabelsAlign(Align.CENTER);
		render7.setYLabelsAlign(Align.CENTER);
		render7.setShowGrid(false);// 坐标线条
		render7.setGridColor(R.color.white);
		render7.setAxesColor(Color.parseColor("#000000"));
		render7.setFitLegend(true);// 图例自适应
		render7.setYAxisMax(s_y_max_y);
		render7.setYAxisMin(s_y_min_y);
		render7.addYTextLabel(s_y_max_y, s_y_max_y + "");
		render7.setYLabels(0);
		render7.setBarWidth(20);
		render7.addYTextLabel((s_y_max_y - s_y_min_y) / 2 + s_y_min_y,formateR((s_y_max_y - s_y_min_y) / 2 + s_y_min_y + ""));
		render7.addYTextLabel(s_y_min_y, s_y_min_y + "");
		render7.setXAxisMin(0);
		render7.setXAxisMax(s_list_qx_y.size());
		render7.addXTextLabel(0, s_start_data_y);
		render7.setXLabels(0); // x的坐标数目
		render7.addXTextLabel(s_list_qx_y.size() / 2, s_center_data_y); // 中间坐标
		render7.addXTextLabel(s_list_qx_y.size(), s_end_data_y);
		for (int i = 0; i < titles.length; i++) {
			xyRender7 = new XYSeriesRenderer();
			xyRender7.setPointStyle(PointStyle.POINT);
			xyRender7.setColor(colors[i]);
			xyRender7.setLineWidth(2);
			xyRender7.setFillPoints(true);
			render7.addSeriesRenderer(xyRender7);
		}
		return render7;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		Log.i("onRestoreInstanceState", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedState);
		// This runs after onCreate, so the restored renderers replace the fresh ones built there;
		// the keys must match those written in onSaveInstanceState. The gv views are not restored,
		// so each Piechart method still adds a view on its first call.
		ds = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		render = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		ds1 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset1");
		render1 = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer1");
		series1 = (XYSeries) savedState.getSerializable("current_series1");
		xyRender1 = (XYSeriesRenderer) savedState.getSerializable("current_renderer1");
		series = (XYSeries) savedState.getSerializable("current_series");
		xyRender = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
		ds2 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset2");
		render2 = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer2");
		series2 = (XYSeries) savedState.getSerializable("current_series2");
		xyRender2 = (XYSeriesRenderer) savedState.getSerializable("current_renderer2");
		ds3 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset3");
		render3 = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer3");
		series3 = (XYSeries) savedState.getSerializable("current_series3");
		xyRender3 = (XYSeriesRenderer) savedState.getSerializable("current_renderer3");
		ds4 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset4");
		render4 = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer4");
		series4 = (XYSeries) savedState.getSerializable("current_series4");
		xyRender4 = (XYSeriesRenderer) savedState.getSerializable("current_renderer4");
		ds5 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset5");
		render5 = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer5");
		series5 = (XYSeries) savedState.getSerializable("current_series5");
		xyRender5 = (XYSeriesRenderer) savedState.getSerializable("current_renderer5");
		ds6 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset6");
		render6 = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer6");
		series6 = (XYSeries) savedState.getSerializable("current_series6");
		xyRender6 = (XYSeriesRenderer) savedState.getSerializable("current_renderer6");
		ds7 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset7");
		render7 = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer7");
		series7 = (XYSeries) savedState.getSerializable("current_series7");
		xyRender7 = (XYSeriesRenderer) savedState.getSerializable("current_renderer7");
	}

	// ———————————————————————————基金云图
	public void Piechart2() {
		// Builds a fresh dataset of three series. The fund points go at x = 0..n-1 under 本基金, and
		// the other two titles get one (0, 0) point per entry, so only the blue curve spans the
		// x-axis. For example, three values give (0,v0), (1,v1), (2,v2) plus three (0,0) points in
		// each other series.
		ds = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < lsit_qx_m.size(); k++) {
					double m = Double.parseDouble(lsit_qx_m.get(k).getB_Unit_Net_m());
					series.add(k, m);
				}
				ds.addSeries(series);
				break;
			case 1:
				for (int k = 0; k < lsit_qx_m.size(); k++) {
					double m = 0;
					series.add(0, m);
				}
				ds.addSeries(series);
				break;
			case 2:
				for (int k = 0; k < lsit_qx_m.size(); k++) {
					double m = 0;
					series.add(0, m);
				}
				ds.addSeries(series);
				break;
			}
		}
		// The renderer is configured after the dataset, so its axis labels use the current month
		// fields.
		getRenderer();
		// The first call adds a cubic line view (smoothness 0.3) that fills pb_Piechart2; later
		// calls repaint the view already added.
		if (gv == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart2);
			gv = ChartFactory.getCubeLineChartView(PublicActivity.this, ds,
					render, 0.3f);
			layout.addView(gv, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv.repaint();
		}
	}
	public void Piechart3() {
		// q version of Piechart2: list_qx_q goes into ds1, render1 comes from getRenderer1, and
		// view gv1 goes in pb_Piechart3.
		ds1 = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series1 = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < list_qx_q.size(); k++) {
					double m = Double.parseDouble(list_qx_q.get(k).getB_Unit_Net_m());
					series1.add(k, m);
				}
				ds1.addSeries(series1);
				break;
			case 1:
				for (int k = 0; k < list_qx_q.size(); k++) {
					double m =  0;
					series1.add(0, m);
				}
				ds1.addSeries(series1);
				break;
			case 2:
				for (int k = 0; k < list_qx_q.size(); k++) {
					double zhenchang = 0;
					series1.add(0, zhenchang);
				}
				ds1.addSeries(series1);
				break;
			}
		}
		getRenderer1();
		if (gv1 == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart3);
			gv1 = ChartFactory.getCubeLineChartView(PublicActivity.this,
					ds1, render1, 0.3f);
			layout.addView(gv1, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv1.repaint();
		}
	}
	public void Piechart4() {
		// 1y version of Piechart2: list_qx_1y goes into ds2, render2 comes from getRenderer2, and
		// view gv2 goes in pb_Piechart4.
		ds2 = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series2 = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < list_qx_1y.size(); k++) {
					double m = Double.parseDouble(list_qx_1y.get(k).getB_Unit_Net_m());
					series2.add(k, m);
				}
				ds2.addSeries(series2);
				break;
			case 1:
				for (int k = 0; k < list_qx_1y.size(); k++) {
					double m = 0;
					series2.add(0, m);
				}
				ds2.addSeries(series2);
				break;
			case 2:
				for (int k = 0; k < list_qx_1y.size(); k++) {
					double zhenchang = 0;
					series2.add(0, zhenchang);
				}
				ds2.addSeries(series2);
				break;
			}
		}
		getRenderer2();
		if (gv2 == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart4);
			gv2 = ChartFactory.getCubeLineChartView(PublicActivity.this,
					ds2, render2, 0.3f);
			layout.addView(gv2, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv2.repaint();
		}
	}
	public void Piechart5() {
		// y version of Piechart2: list_qx_y goes into ds3, render3 comes from getRenderer3, and
		// view gv3 goes in pb_Piechart5.
		ds3 = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series3 = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < list_qx_y.size(); k++) {
					double m = Double.parseDouble(list_qx_y.get(k).getB_Unit_Net_m());
					series3.add(k, m);
				}
				ds3.addSeries(series3);
				break;
			case 1:
				for (int k = 0; k < list_qx_y.size(); k++) {
					double m = 0;
					series3.add(0, m);
				}
				ds3.addSeries(series3);
				break;
			case 2:
				for (int k = 0; k < list_qx_y.size(); k++) {
					double zhenchang = 0;
					series3.add(0, zhenchang);
				}
				ds3.addSeries(series3);
				break;
			}
		}
		getRenderer3();
		if (gv3 == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart5);
			gv3 = ChartFactory.getCubeLineChartView(PublicActivity.this,
					ds3, render3, 0.3f);
			layout.addView(gv3, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv3.repaint();
		}
	}
	public void Piechart6() {
		// Index month chart. The data goes in the second series (上证综指, red), while the first and
		// third series get (0, 0) points; it is drawn with render4 into pb_Piechart6.
		ds4 = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series4 = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < s_lsit_qx_m.size(); k++) {
					double m = 0;
					series4.add(0, m);
				}
				ds4.addSeries(series4);
				break;
			case 1:
				for (int k = 0; k < s_lsit_qx_m.size(); k++) {
					double m = Double.parseDouble(s_lsit_qx_m.get(k).getB_Unit_Net_m());
					series4.add(k, m);
				}
				ds4.addSeries(series4);
				break;
			case 2:
				for (int k = 0; k < s_lsit_qx_m.size(); k++) {
					double zhenchang = 0;
					series4.add(0, zhenchang);
				}
				ds4.addSeries(series4);
				break;
			}
		}
		getRenderer4();
		if (gv4 == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart6);
			gv4 = ChartFactory.getCubeLineChartView(PublicActivity.this,
					ds4, render4, 0.3f);
			layout.addView(gv4, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv4.repaint();
		}
	}
	public void Piechart7() {
		// Index q chart: s_list_qx_q goes into the red second series of ds5, drawn with render5
		// into pb_Piechart7.
		ds5 = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series5 = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < s_list_qx_q.size(); k++) {
					double m = 0;
					series5.add(0, m);
				}
				ds5.addSeries(series5);
				break;
			case 1:
				for (int k = 0; k < s_list_qx_q.size(); k++) {
					double m = Double.parseDouble(s_list_qx_q.get(k).getB_Unit_Net_m());
					series5.add(k, m);
				}
				ds5.addSeries(series5);
				break;
			case 2:
				for (int k = 0; k < s_list_qx_q.size(); k++) {
					double zhenchang = 0;
					series5.add(0, zhenchang);
				}
				ds5.addSeries(series5);
				break;
			}
		}
		getRenderer5();
		if (gv5 == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart7);
			gv5 = ChartFactory.getCubeLineChartView(PublicActivity.this,
					ds5, render5, 0.3f);
			layout.addView(gv5, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv5.repaint();
		}
	}
	public void Piechart8() {
		// Index 1y chart: s_list_qx_1y goes into the red second series of ds6, drawn with render6
		// into pb_Piechart8.
		ds6 = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series6 = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < s_list_qx_1y.size(); k++) {
					double m = 0;
					series6.add(0, m);
				}
				ds6.addSeries(series6);
				break;
			case 1:
				for (int k = 0; k < s_list_qx_1y.size(); k++) {
					double m = Double.parseDouble(s_list_qx_1y.get(k).getB_Unit_Net_m());
					series6.add(k, m);
				}
				ds6.addSeries(series6);
				break;
			case 2:
				for (int k = 0; k < s_list_qx_1y.size(); k++) {
					double zhenchang = 0;
					series6.add(0, zhenchang);
				}
				ds6.addSeries(series6);
				break;
			}
		}
		getRenderer6();
		if (gv6 == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart8);
			gv6 = ChartFactory.getCubeLineChartView(PublicActivity.this,
					ds6, render6, 0.3f);
			layout.addView(gv6, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv6.repaint();
		}
	}
	public void Piechart9() {
		// Index y chart: s_list_qx_y goes into the red second series of ds7, drawn with render7
		// into pb_Piechart9.
		ds7 = new XYMultipleSeriesDataset();
		for (int j = 0; j < titles.length; j++) {
			series7 = new XYSeries(titles[j]);
			switch (j) {
			case 0:
				for (int k = 0; k < s_list_qx_y.size(); k++) {
					double m = 0;
					series7.add(0, m);
				}
				ds7.addSeries(series7);
				break;
			case 1:
				for (int k = 0; k < s_list_qx_y.size(); k++) {
					double m = Double.parseDouble(s_list_qx_y.get(k).getB_Unit_Net_m());
					series7.add(k, m);
				}
				ds7.addSeries(series7);
				break;
			case 2:
				for (int k = 0; k < s_list_qx_y.size(); k++) {
					double zhenchang = 0;
					series7.add(0, zhenchang);
				}
				ds7.addSeries(series7);
				break;
			}
		}
		getRenderer7();
		if (gv7 == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.pb_Piechart9);
			gv7 = ChartFactory.getCubeLineChartView(PublicActivity.this,
					ds7, render7, 0.3f);
			layout.addView(gv7, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			gv7.repaint();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("onSaveInstanceState", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Stores each chart's dataset, renderer, last series and last series renderer under the
		// keys that onRestoreInstanceState reads; periods never fetched store null datasets.
		outState.putSerializable("dataset", ds);
		outState.putSerializable("renderer", render);
		outState.putSerializable("current_series", series);
		outState.putSerializable("current_renderer", xyRender);
		outState.putSerializable("dataset1", ds1);
		outState.putSerializable("renderer1", render1);
		outState.putSerializable("current_series1", series1);
		outState.putSerializable("current_renderer1", xyRender1);
		outState.putSerializable("dataset2", ds2);
		outState.putSerializable("renderer2", render2);
		outState.putSerializable("current_series2", series2);
		outState.putSerializable("current_renderer2", xyRender2);
		outState.putSerializable("dataset3", ds3);
		outState.putSerializable("renderer3", render3);
		outState.putSerializable("current_series3", series3);
		outState.putSerializable("current_renderer3", xyRender3);
		outState.putSerializable("dataset4", ds4);
		outState.putSerializable("renderer4", render4);
		outState.putSerializable("current_series4", series4);
		outState.putSerializable("current_renderer4", xyRender4);
		outState.putSerializable("dataset5", ds5);
		outState.putSerializable("renderer5", render5);
		outState.putSerializable("current_series5", series5);
		outState.putSerializable("current_renderer5", xyRender5);
		outState.putSerializable("dataset6", ds6);
		outState.putSerializable("renderer6", render6);
		outState.putSerializable("current_series6", series6);
		outState.putSerializable("current_renderer6", xyRender6);
		outState.putSerializable("dataset7", ds7);
		outState.putSerializable("renderer7", render7);
		outState.putSerializable("current_series7", series7);
		outState.putSerializable("current_renderer7", xyRender7);
	}

	/**
	 * 计算器dialog显示
	 */
	private void jsdialogshow() {
		Date date1 = new Date();
		Date date2 = new Date();
		date1.setDate(gm_day);
		date1.setYear(gm_year);
		date1.setMonth(gm_month);
		date2.setDate(day);
		date2.setMonth(month);
		date2.setYear(year);
		// Inflates and shows the calculator layout. Its views are rebound on every call, so the
		// date listeners write into the newest dialog.
		mView = mInflater.inflate(R.layout.counter_public, null);
		edttzje = (EditText) mView.findViewById(R.id.public_edt_tzje);		//总投资金额
		txt_gmrq = (TextView) mView.findViewById(R.id.public_counter_gmrq);	//购买日期
		img_gmrq = (ImageView) mView.findViewById(R.id.counter_gmrq_img);	//购买日期图片
		img_shhrq = (ImageView) mView.findViewById(R.id.counter_shhrq_img);	//回赎日期图片
		txtshh = (TextView) mView.findViewById(R.id.counter_shhrq);			//回赎日期
		txt_yjsy = (TextView) mView.findViewById(R.id.txt_yjsy);			//预计收益
		dialogbtnjs = (Button) mView.findViewById(R.id.dialog_btn_js);		//确定
		// The phone input type brings up a numeric keypad but still allows characters such as + or
		// *, which reach the calculation as text.
		edttzje.setInputType(InputType.TYPE_CLASS_PHONE);
		AbDialogUtil.showDialog(mView);
		// 添加购买日历点击事件
		img_gmrq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both pickers start at year/month/day, not at the date picked earlier.
				DatePickerDialog dpd = new DatePickerDialog(PublicActivity.this,
						Datelistener1, year, month, day);
				dpd.show();
			}
		});
		// 添加赎回日历点击事件
		img_shhrq.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(PublicActivity.this, Datelistener2, year, month, day);
				dpd.show();
			}
		});
		// 计算器里的确定按钮点击事件
		dialogbtnjs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in the order amount, purchase date, redemption date. Equal dates
				// pass, because only a redemption strictly before the purchase is rejected.
				if("".equals(edttzje.getText().toString())) { 
					showToast("投资金额不能为空");
				}else if("".equals(txt_gmrq.getText().toString())) {
					showToast("购买日期不能为空");
				}else if("".equals(txtshh.getText().toString())) {
					showToast("赎回日期不能为空");
				}else {
					// string2Date returns the current time for text it cannot parse, so an
					// unparseable date is compared as now.
					boolean flag=string2Date(txtshh.getText().toString()).before(string2Date(txt_gmrq.getText().toString())); 
					if(flag){
						showToast("赎回日期小于购买日期");
					}else{
						// Both dates go to the server as shown in the text views, in unpadded
						// year-month-day form.
						String urlString1 = "http://api.fundapp.example/api_pub.php?app=product&act=public_nav_get&code="
								+ pID
								+ "&purchase_date="
								+ txt_gmrq.getText().toString()
								+ "&atone_date=" + txtshh.getText().toString();
						AbHttpUtil mAbHttpUtil = AbHttpUtil
								.getInstance(PublicActivity.this);
						mAbHttpUtil.get(urlString1,
								new AbStringHttpResponseListener() {
									// 获取数据成功会调用这里
									@Override
									public void onSuccess(int statusCode,
											String content) {
										ResultBase rb = ResultBase
												.getInstantiation(content);
										if (rb.isSuccess()) {
											if (rb.isResult()) {
												try {
													JSONObject json = new JSONObject(
															rb.getData());
													// Estimated profit = amount × nav_atone /
													// nav_purchase − amount. For 1000 bought at 1.0 and
													// redeemed at 1.2 this gives 200.0, which formateR
													// shows as "200.00".
													String jssy = ""
															+ (Double.parseDouble(edttzje
																	.getText()
																	.toString())
																	* Double.parseDouble(json
																			.getString("nav_atone")) / (Double
																	.parseDouble(json
																			.getString("nav_purchase"))) - Double
																	.parseDouble(edttzje.getText().toString()));
													txt_yjsy.setText(formateR(jssy));
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (NumberFormatException e) {
													// A non-numeric amount or net value ends here and
													// leaves the result text unchanged.
													e.printStackTrace();
												}
											}
	
										} else {
											showToast("数据获取失败");
										}
	
									}
	
									// 获取数据失败会调用这里
									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										showToast(error.getMessage());
									}
	
									// 开始执行前
									@Override
									public void onStart() {
									}
	
									// 完成后调用，失败，成功
									@Override
									public void onFinish() {
									}
								});
					}
				}
			}
		});
	}
	/**
	 * 收藏
	 */
	private void saveCollect() {
		// Posts phone, pid, pname and the fund collect type. Only success with a true result fills
		// the icon, sets isChangeCollect "1" and sets typesc false; success with a false result
		// shows nothing, and a non-success shows the failure toast.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("pname", chatproductname);
		params.put("type",ProductInfo.CollectType.FUND.getValue()+"");
		AbHttpUtil.getInstance(PublicActivity.this)
				.post(ServerInfo.PRODUCT_COLLECT, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int arg0, String arg1) {
								ResultBase rb = ResultBase.getInstantiation(arg1);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										showToast( "收藏成功");
										btn_sc.setBackgroundResource(R.drawable.db_shc_1);
										isChangeCollect = "1";
										typesc = false;
									}
								}
								else{
                                    showToast( "收藏失败");
                                    }
								 }
							@Override
							public void onStart() {
								// The progress dialog follows this request's own onStart and
								// onFinish.
								AbDialogUtil
										.showProgressDialog(PublicActivity.this, 0,
												"提交中...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(PublicActivity.this);
							}

							@Override
							public void onFailure(int arg0, String arg1,
									Throwable arg2) {
								showToast("网络异常,请稍后重试!");
							}
						});
	}

	/**
	 * 取消收藏
	 * 
	 * @param position
	 */
	private void removeCollect(int position) {
		// Reverse of saveCollect. On success with a true result, the icon returns to db_shc,
		// isChangeCollect becomes "0" and typesc becomes true; a non-success response shows no
		// toast here.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("type", ProductInfo.CollectType.FUND.getValue()+"");
		AbHttpUtil.getInstance(PublicActivity.this).post(
				ServerInfo.REMOVE_COLLECT, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						ResultBase rb = ResultBase.getInstantiation(arg1);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast( "取消收藏成功");
								btn_sc.setBackgroundResource(R.drawable.db_shc);
								 isChangeCollect = "0";
								 typesc = true;
							}
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(PublicActivity.this, 0, "取消收藏中...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(PublicActivity.this);
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	private void rldialogshow(){
		Date date1 = new Date();
		Date date2 = new Date();
		date1.setDate(gm_day);
		date1.setYear(gm_year);
		date1.setMonth(gm_month);
		date2.setDate(day);
		date2.setMonth(month);
		date2.setYear(year);
		// Calendar dialog for purchase date, redemption date and amount; as in the calculator, the
		// views are rebound on each show.
		mView = mInflater.inflate(R.layout.public_rldialog, null);
		txtgmrq = (TextView) mView.findViewById(R.id.public_txt_gmrq);
		imggmrq = (ImageView) mView.findViewById(R.id.public_img_gmrq);
		editshrq = (EditText) mView.findViewById(R.id.public_edit_shrq);
		public_shhrq = (TextView) mView.findViewById(R.id.public_shhrq);
		public_shhrq_img = (ImageView) mView.findViewById(R.id.public_shhrq_img);
		dialogbtnrl = (Button) mView.findViewById(R.id.public_dialog_btn_rl);

		editshrq.setInputType(InputType.TYPE_CLASS_PHONE);
		AbDialogUtil.showDialog(mView);
		// 购买日期图标点击
		imggmrq.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(PublicActivity.this,
						Datelistener, year, month, day);
				dpd.show();
			}
		});
		// 添加赎回日历点击事件
		public_shhrq_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(PublicActivity.this,Datelistener3, year, month, day);
				dpd.show();
				
			}
		});
		dialogbtnrl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Validation order is purchase date, redemption date, then amount. Only the exact
				// text "0" is rejected as a zero amount, so "00" or "0.0" passes.
				if("".equals(txtgmrq.getText().toString())) {
					showToast("购买日期不允许为空");
				}else if("".equals(public_shhrq.getText().toString())) {
					showToast("赎回日期不允许为空");
				}else if("".equals(editshrq.getText().toString())) {
					showToast("投资金额不允许为空");
				}else if("0".equals(editshrq.getText().toString())) {
					showToast("投资金额不允许小于或等于0");
				}else{
					boolean flag=string2Date(public_shhrq.getText().toString()).before(string2Date(txtgmrq.getText().toString()));
					if(flag){
						showToast("赎回日期小于购买日期");
					}else{
						// The dates are sent as the pickers wrote them, year-month-day without
						// zero padding, and the amount as typed.
						AbRequestParams params = new AbRequestParams();
						params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
						params.put("pid", pID);
						params.put("pname", chatproductname);
						params.put("type", ProductInfo.CollectType.FUND.getValue()+"");
						params.put("amount",editshrq.getText()+"");
						params.put("purchase_date", txtgmrq.getText()+"");
						params.put("atone_date", public_shhrq.getText()+"");
						AbHttpUtil.getInstance(PublicActivity.this).post(ServerInfo.PRODUCT_CALENDAR, params, new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int arg0, String arg1) {
								// Success shows a toast only when isResult is true, and a
								// non-success response shows the failure toast.
								ResultBase rb = ResultBase.getInstantiation(arg1);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										showToast( "加入理财日历成功");
									}
								}else{
									showToast( "加入理财日历失败");
									}
								 }
							@Override
							public void onStart() {
								AbDialogUtil.showProgressDialog(PublicActivity.this, 0,"提交中...");}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(PublicActivity.this);
							}

							@Override
							public void onFailure(int arg0, String arg1,
												  Throwable arg2) {
								showToast("网络异常,请稍后重试!");
							}
						});
					}
				}

			}
		});
	}
	/**
	 * 把yyyy-MM-dd格式的字符串转为日期，解析失败时返回当前时间
	 */
	public static Date string2Date(String ymd){
		// d starts as the current time and is replaced only when parsing succeeds.
		// SimpleDateFormat accepts unpadded month and day against MM and dd, so the pickers' text
		// parses; a parse error is printed and now is returned.
		Date d=new Date();
		try {
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

			d=format.parse(ymd);
		} catch (Exception e) {
			System.out.println(e);
		}
		return d;

	}

    /**
     * 初始化popuwindow
     */
    private void initPopuwindow(){
        // Builds the nearby-users list with pull refresh and load more turned off, reusing
        // mAdapter so any existing mData shows at once. The window fills the screen and is created
        // with focusable false; onBackPressed dismisses it while it is showing.
        View view =mInflater.inflate(R.layout.product_list_popuwindow, null);
        mListView=(ListView) view.findViewById(R.id.mListView);
        mRefreshView=(AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mRefreshView.setPullRefreshEnable(false);
        mRefreshView.setLoadMoreEnable(false);
        mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mListView.setAdapter(mAdapter);
        leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);
        leftIcon.setVisibility(View.GONE);
        View vLeft = view.findViewById(R.id.plp_left);
        // The left bar closes the window, and its icon is hidden.
        vLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow.dismiss();
            }
        });
        pWindow=new PopupWindow(view
                , LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
    }

    // 获取数据
    public void getPersons() {
        // Posts phone, limit and the stored longitude and latitude from spUtil. An empty limit
        // means the first page, so mData is cleared before the new list is appended.
        AbRequestParams params = new AbRequestParams();
        params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
        params.put("limit", limit);
        params.put("location_x", spUtil.getLongitude());
        params.put("location_y", spUtil.getLatitude());
        AbHttpUtil.getInstance(PublicActivity.this).post(ServerInfo.BANK_PERSONS, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                ResultBase rb = ResultBase.getInstantiation(arg1);
                if (rb.isSuccess()) {
                    if (rb.isResult()) {
                        if (MyStrUtil.isEmply(limit)) {
                            mData.clear();
                        }
                        // The data string is parsed as a JSON array of UserInfoBean and appended
                        // to the shared list.
                        mData.addAll(com.alibaba.fastjson.JSONObject.parseArray(rb.getData(), UserInfoBean.class));
                        // On the first page an empty result shows 没有数据 and the adapter is
                        // invalidated; later pages only notify a data change.
                        if (MyStrUtil.isEmply(limit)) {
                            if (mData.size() <= 0) {
                                showToast( "没有数据");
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
                // The footer load state is reset and any progress dialog is removed, whatever the
                // outcome.
                mRefreshView.onFooterLoadFinish();
                AbDialogUtil.removeDialog(PublicActivity.this);
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
                showToast( "网络异常,请稍后重试!");
            }
        });
    }

	@Override
	public void onBackPressed() {
		// The first back press closes the nearby-users popup. Only when no popup is showing is the
		// favourite change returned with result 500 and the screen closed.
		if (pWindow!=null&&pWindow.isShowing()){
			pWindow.dismiss();
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("isChangeCollect", isChangeCollect);
			setResult(500, intent); // 回传结果给上一层'
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is started here and paused in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	BroadcastReceiver loginSuccess = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The favourite listener is removed before the refresh, so favourite clicks do nothing
			// until initData reattaches it in its isLoginAfter branch.
			findViewById(R.id.btn_sc).setOnClickListener(null);
			isLoginAfter = true;
			initData();
		}
	};
	/*
	 * 回收图片
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the background drawable and unregisters the receiver added in onCreate;
		// registerReceiver runs once per creation, so each destroy removes that one registration.
		detail_background.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);
	}
}
