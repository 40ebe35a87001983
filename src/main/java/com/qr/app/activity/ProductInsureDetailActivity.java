/*
 * Shows one insurance product's details and lets the user save or remove it as a favorite, share
 * it, open feedback or booking, and browse a popup list of people fetched for the product.
 * onCreate resolves the product id, then initdata posts it to the server and fills the views, the
 * favorite button state and the shared chatproduct object in one response handler. Favorite state
 * lives in type, which decides what the next tap does, and in isChangeCollect, which is handed
 * back to the caller as the result. A "login" broadcast re-runs initdata with isLoginAfter set, so
 * only the favorite state is refreshed.
 */
package com.qr.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductInsure;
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductInsureDetailActivity extends MyBaseActivity implements
		OnClickListener {
	/**
	 * Each annotated field is bound to the view with the given id in the layout set in onCreate;
	 * none of them is assigned anywhere in this class.
	 */
	@AbIocView(id = R.id.detail_background)
	RelativeLayout detail_background;
	@AbIocView(id = R.id.product_insure_fh)
	LinearLayout product_insure_fh;
	@AbIocView(id = R.id.title_bar_gx)
	ImageView title_bar_gx;
	@AbIocView(id = R.id.m_product_fk)
	ImageView ideaBtn;
	@AbIocView(id = R.id.btn_xgfjx)
	Button btnxgfjx;
	@AbIocView(id = R.id.btn_spxq)
	Button btnspxq;
	@AbIocView(id = R.id.btn_cwzr)
	Button btncwzr;
	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;
	@AbIocView(id = R.id.txt_xgfjx)
	TextView txtxgfjx;
	@AbIocView(id = R.id.txt_spxq)
	TextView txtspxq;
	@AbIocView(id = R.id.txt_cwzr)
	TextView txtcwzr;
	@AbIocView(id = R.id.btn_sc)
	Button btn_sc;
	@AbIocView(id = R.id.btn_lcjl)
	Button btn_lcjl;
	@AbIocView(id = R.id.btn_yy)
	Button btn_yy;
	@AbIocView(id = R.id.insureavatar)
	ImageView insureavatar;
	@AbIocView(id = R.id.insurename)
	TextView insurename;
	@AbIocView(id = R.id.insuretd)
	TextView insuretd;
	@AbIocView(id = R.id.insure_tbrnl)
	TextView insuretbrnl;
	@AbIocView(id = R.id.insure_bxqj)
	TextView insurebxqj;
	@AbIocView(id = R.id.jffs)
	TextView jffs;
	
	/**
	 * Stays null until the list button first calls initPopuwindow, which is why onBackPressed
	 * checks it for null before isShowing.
	 */
	public PopupWindow pWindow;
	public View moveView, person;
	private Intent mIntent;
	private ListView mListView;
	private ProductPersonListAdapter mAdapter;
	private AbPullToRefreshView mRefreshView;
	/**
	 * pID is set in onCreate before any request. name stays null until the detail response
	 * arrives, and sharing, saving a favorite and getPersons all send it as it is at that moment.
	 */
	private String pID, name;// 产品ID、名称
	private ProductInsure productInsure;
	/**
	 * An empty limit means a first page: getPersons then replaces mData instead of appending. No
	 * shown code sets limit to anything but "".
	 */
	private String limit = "";
	private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();
	/**
	 * True means the next favorite tap saves, and false means it removes. onClick flips it before
	 * the server replies, and saveCollect sets it back to true when the server reports failure.
	 */
	private boolean type = true;// 点击收藏的默认状态
	/**
	 * Returned to the caller under "isChangeCollect" with result code 500 from both back paths.
	 */
	private String isChangeCollect = "";// 收藏状态 1:已收藏 0:未收藏 ""：未知
	private IntentFilter filter = new IntentFilter("login");
	/**
	 * Set only by the login receiver. Once it is true, initdata skips filling the views and only
	 * refreshes the favorite button.
	 */
	private boolean isLoginAfter = false;// 是否在登陆后重新加载该页面

	private ChatProduct chatproduct;
	private String chatproducttitle;
	private String chatproductname;
	private String chatproducttbnl;
	private String chatproductbxq;
	private String chatproducttbbz;
	private Intent wxIntent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.product_insure_detail);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		chatproduct = new ChatProduct();
		// When opened with "qx_insure", productInsure stays null, so the booking button, which
		// forwards productInsure, is hidden.
		if (getIntent().getStringExtra("qx_insure") != null) {
			pID = getIntent().getStringExtra("qx_insure");
			btn_yy.setVisibility(View.GONE);
		} else {
			productInsure = (ProductInsure) getIntent().getSerializableExtra(
					"productInsure");
			pID = productInsure.getSecucode();
		}
		// The adapter keeps mData and chatproduct. Later changes from getPersons and initdata
		// reach it without creating a new adapter.
		mAdapter = new ProductPersonListAdapter(this, mImameLoader, mData,
				chatproduct);
		initView();
		// The dialog is removed in initdata's onFinish, whatever the outcome.
		AbDialogUtil.showProgressDialog(ProductInsureDetailActivity.this, 0,
				"加载中...");
		initdata();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(loginSuccess, filter);
	}

	private void initView() {
		findViewById(R.id.btn_xgfjx).setOnClickListener(this);
		findViewById(R.id.btn_spxq).setOnClickListener(this);
		findViewById(R.id.btn_cwzr).setOnClickListener(this);
		findViewById(R.id.btn_sc).setOnClickListener(this);
		findViewById(R.id.btn_lcjl).setOnClickListener(this);
		findViewById(R.id.btn_yy).setOnClickListener(this);
		// Same result as onBackPressed: code 500 carrying the current isChangeCollect.
		product_insure_fh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				intent.putExtra("isChangeCollect", isChangeCollect);
				setResult(500, intent);
				finish();
			}
		});

		// 微信功能
		title_bar_gx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wxIntent = new Intent(ProductInsureDetailActivity.this,
						WXMenuActivity.class);
				// For a pID of "1001" this gives html_server_point + "insurance/bx_1001.html". If
				// this runs before the detail response, name is null.
				String url = ServerInfo.html_server_point + "insurance/bx_"
						+ pID + ".html";
				Bundle bd = new Bundle();
				bd.putString("url", url);
				bd.putString("cont", name);
				bd.putString("productType",
						"" + ProductInfo.CollectType.INSURANCE.getValue());
				bd.putString("productId", pID);
				wxIntent.putExtras(bd);
				startActivity(wxIntent);
			}
		});

		ideaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ProductInsureDetailActivity.this,
						YjfkActivity.class));
			}
		});
	}

	/**
	 * Posts the product code, the stored phone and the city. The handler then fills the whole
	 * page, or only the favorite state when isLoginAfter is set.
	 */
	private void initdata() {
		AbRequestParams params = new AbRequestParams();
		params.put("code", pID);
		params.put("phone",MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("city", spUtil.getCity());
		AbHttpUtil.getInstance(this).post(ServerInfo.INSUREINFO, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(ProductInsureDetailActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase
								.getInstantiation(content);
						// Fields are parsed only when both isSuccess and isResult are true. A
						// failed isSuccess shows a toast, and a false isResult is ignored.
						if (rb.isSuccess()) {
							boolean result = rb.isResult();
							JSONObject json;
							try {
								if (result) {
									json = new JSONObject(rb.getData());
									if(isLoginAfter) {
										// An empty is_favorites shows the filled icon and sets
										// type false without changing isChangeCollect. "1" is
										// stored, and any other value stores "0".
										if(MyStrUtil.isEmply(json.get("is_favorites"))) {
											btn_sc.setBackgroundResource(R.drawable.db_shc_1);
											type = false;
										}else if(json.get("is_favorites").toString().equals("1")) {
											isChangeCollect = json.get("is_favorites") + "";//产生了收藏
											btn_sc.setBackgroundResource(R.drawable.db_shc_1);
											type = false;
										} else {
											isChangeCollect = "0";
											btn_sc.setBackgroundResource(R.drawable.db_shc);
											type = true;
										}
										// Re-attaches the listener that the login receiver
										// removed, so the favorite button cannot be tapped while
										// this reload is in flight.
										findViewById(R.id.btn_sc).setOnClickListener(ProductInsureDetailActivity.this);
									} else {
										// The logo path from the response is appended to a fixed
										// host address.
										mImameLoader.display(
												insureavatar,
												"http://api.host.example/"
														+ json.getString("logo_path"));
										// org.json's getString turns a JSON null into the text
										// "null", so that text is shown as empty. name still keeps
										// the raw value.
										insurename
												.setText("null".equals(json
														.getString("name")) ? ""
														: json.getString("name"));
										name = json.getString("name");
										insuretd.setText("null".equals(json
												.getString("biref")) ? ""
												: json.getString("biref"));
										insuretbrnl.setText("null"
												.equals(json
														.getString("age")) ? ""
														: json.getString("age"));
										// term and payment use isNull rather than comparing with
										// the text "null".
										insurebxqj.setText(json.isNull("term")?"":json
												.getString("term"));
										jffs.setText(json.isNull("payment")?"":json
												.getString("payment"));
										// An empty content string shows a placeholder. The same
										// rule applies to exclusions and risks below.
										if ("".equals(json.getString("content"))) {
											txtspxq.setText("无");
										} else {
											txtspxq.setText(json.getString("content"));
										}
										if ("".equals(json
												.getString("exclusions"))) {
											txtcwzr.setText("无");
										} else {
											txtcwzr.setText(json
													.getString("exclusions"));
										}
										if ("".equals(json.getString("risks"))) {
											txtxgfjx.setText("无");
										} else {
											txtxgfjx.setText(json
													.getString("risks"));
										}
										// Whatever the branch, isChangeCollect ends as "1" only
										// for a value of "1" and as "0" otherwise. type is set
										// false only for "1" and otherwise keeps its current
										// value.
										if (json.getString("is_favorites")
												.equals("1")) {
											isChangeCollect = "1";
											type = false;
											btn_sc.setBackgroundResource(R.drawable.db_shc_1);
										} else {
											isChangeCollect = json.getString("is_favorites");
											if (json.getString("is_favorites").equals("1")) {
												type = false;
												btn_sc.setBackgroundResource(R.drawable.db_shc_1);
											}else {
												isChangeCollect = "0";
											}
										}
										// Builds the message with "(;)" between parts. For name
										// "X", age "0-65" and term "10" it reads "[:product](;)" +
										// title + "(;)X(;)" + age label + "0-65(;)" + term label +
										// "10(;)" + remark label. The remark is always empty.
										chatproducttitle = "产品名称:";
										chatproductname = json.getString("name");
										chatproducttbnl = json.getString("age");
										chatproductbxq = json.getString("term");
										chatproducttbbz = "";
										String s = "[:product](;)"
												+ chatproducttitle
												+ "(;)"
												+ chatproductname
												+ "(;)"
												+ "投保年龄:  "
												+ chatproducttbnl
												+ "(;)"
												+ "保险期:  "
												+ chatproductbxq
												+ "(;)"
												+ "投保备注:  " + chatproducttbbz;
										// This is the same object handed to the adapter in
										// onCreate, so the adapter sees these values.
										chatproduct.setProductType("保险理财");
										chatproduct
												.setProducttitle(chatproducttitle);
										chatproduct
												.setProductname(chatproductname);
										chatproduct
												.setProductstr1("投保年龄:  "
														+ chatproducttbnl);
										chatproduct
												.setProductstr2("保险期:  "
														+ chatproductbxq);
										chatproduct
												.setProductstr3("投保备注:  "
														+ chatproducttbbz);
										chatproduct.setProductcontent(s);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToast("数据获取失败");
						}
					}
				});
	}

	/**
	 * Each call inflates a new view and builds a new PopupWindow over the shared adapter. Pull
	 * refresh and load-more are both disabled, so limit never moves past the first page.
	 */
	private void initPopuwindow() {
		View view = mInflater.inflate(R.layout.product_list_popuwindow, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mRefreshView.setLoadMoreEnable(false);
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mListView.setAdapter(mAdapter);
		leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);
		leftIcon.setVisibility(View.GONE);
		View vLeft = view.findViewById(R.id.plp_left);
		vLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
		pWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);

	}

	private ImageView leftIcon;

	/**
	 * The favorite, list and booking buttons need a non-empty phone first. Without one they open
	 * LoginActivity and stop.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sc:
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
				
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			// type changes before the request finishes. A second tap during the request therefore
			// sends the opposite call.
			if (type) {
				saveCollect();
				type = false;
			} else if (!type) {
				// Integer.parseInt throws NumberFormatException unless pID is integer text.
				removeCollect(Integer.parseInt(pID));
				type = true;
			}
			break;
		case R.id.btn_lcjl:
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
				
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			initPopuwindow();
			v.getHeight();
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			leftIcon.setVisibility(View.GONE);
			// The popup is shown at once with whatever mData holds. It refills only if the
			// location callback reports success, which resets limit and fetches again.
			pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			new LocationManager(this)
					.initLocation(new LocationManager.LocationDone() {
						@Override
						public void getLocationSuccess() {
							limit = "";
							getPersons();
						}
					});
			break;
		case R.id.btn_xgfjx:
			// Each of the three section buttons toggles its text between GONE and VISIBLE and
			// swaps the up/down background to match. The first state comes from the layout.
			if (txtxgfjx.getVisibility() == View.GONE) {
				txtxgfjx.setVisibility(View.VISIBLE);
				btnxgfjx.setBackgroundResource(R.drawable.insure_xgfjx_up);
			} else {
				txtxgfjx.setVisibility(View.GONE);
				btnxgfjx.setBackgroundResource(R.drawable.insure_xgfjx_down);
			}
			break;
		case R.id.btn_spxq:
			if (txtspxq.getVisibility() == View.GONE) {
				txtspxq.setVisibility(View.VISIBLE);
				btnspxq.setBackgroundResource(R.drawable.insure_spxq_up);
			} else {
				txtspxq.setVisibility(View.GONE);
				btnspxq.setBackgroundResource(R.drawable.insure_spxq_down);
			}
			break;
		case R.id.btn_cwzr:
			if (txtcwzr.getVisibility() == View.GONE) {
				txtcwzr.setVisibility(View.VISIBLE);
				btncwzr.setBackgroundResource(R.drawable.insure_cwzr_up);
			} else {
				txtcwzr.setVisibility(View.GONE);
				btncwzr.setBackgroundResource(R.drawable.insure_cwzr_down);
			}
			break;
		case R.id.btn_yy:
			if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().phone)) {
				
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			Intent intent = new Intent(this, ProductBxYyActivity.class);
			intent.putExtra("productInsure", productInsure);
			startActivity(intent);
			break;
		default:
			break;
		}
		// A pending intent, if present, is started after the switch and cleared so it runs once.
		if (mIntent != null) {
			startActivity(mIntent);
			mIntent = null;
		}
	}

	/**
	 * 收藏
	 */
	private void saveCollect() {
		// Sends the phone, the id, the current name and a fixed type code that removeCollect also
		// uses.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("pname", name);
		params.put("type", "6");
		AbHttpUtil.getInstance(ProductInsureDetailActivity.this).post(
				ServerInfo.PRODUCT_COLLECT, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase
								.getInstantiation(content);
						// When isSuccess is true, isChangeCollect becomes "1" even if isResult is
						// false, and the icon changes only when isResult is true. A network
						// failure shows a toast but leaves type false.
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("收藏成功");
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
						AbDialogUtil.showProgressDialog(
								ProductInsureDetailActivity.this, 0,
								"提交中...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(ProductInsureDetailActivity.this);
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
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", pID);
		params.put("type", "6");
		AbHttpUtil.getInstance(ProductInsureDetailActivity.this).post(
				ServerInfo.REMOVE_COLLECT, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("取消收藏成功");
								btn_sc.setBackgroundResource(R.drawable.db_shc);
							}
							isChangeCollect = "0";
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								ProductInsureDetailActivity.this, 0,
								"取消收藏中...");
					}

					@Override
					public void onFinish() {

						AbDialogUtil.removeDialog(ProductInsureDetailActivity.this);
					}

					@Override
					public void onFailure(int arg0, String arg1,
							Throwable arg2) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	/**
	 * 理财经理列表
	 */
	public void getPersons() {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		params.put("location_x", spUtil.getLongitude());
		params.put("location_y", spUtil.getLatitude());
		params.put("ISSUEBANK", name);
		AbHttpUtil.getInstance(this).post(ServerInfo.INSURANCE_PERSONS, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase
								.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								if (MyStrUtil.isEmply(limit))
									mData.clear();
								List<UserInfoBean> list = com.alibaba.fastjson.JSONObject.parseArray(
										rb.getData(), UserInfoBean.class);
								mData.addAll(list);
								if (MyStrUtil.isEmply(limit)) {
									// A toast appears only when a first-page result leaves the
									// list empty.
									if (mData.size() <= 0)
										showToast("没有数据");
									mAdapter.notifyDataSetInvalidated();
								} else
									mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFinish() {
						// mRefreshView exists here because getPersons is only reached after
						// initPopuwindow has run.
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(ProductInsureDetailActivity.this);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open popup. Only a later one returns isChangeCollect with
		// code 500 and closes the screen.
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
		// Analytics session calls are paired between onResume and onPause.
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
		// Drops the background drawable reference before requesting a garbage collection, then
		// unregisters the receiver registered in onCreate.
		detail_background.setBackgroundResource(0);
		System.gc();
		unregisterReceiver(loginSuccess);
	}

	/**
	 * 登录成功后，承接处理需要展示收藏状态相关操作
	 */
	BroadcastReceiver loginSuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			findViewById(R.id.btn_sc).setOnClickListener(null);
			isLoginAfter = true;
			initdata();
		}
	};
}
