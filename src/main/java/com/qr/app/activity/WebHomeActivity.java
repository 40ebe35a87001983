/*
 * Shows a web page whose handling depends on the "title" extra passed in the launching intent. For
 * the titles "实名认证" and "车险车贷", it first posts the user's phone number to a server and loads the
 * URL found in the response's data JSON. For any other title, it loads the "weburl" extra
 * directly, or finishes if that extra is empty. A WebViewClient intercepts every navigation and,
 * depending on the title, either parses colon-separated links to open native product screens,
 * shows or hides a share button, records authentication, or loads the link itself. The title field
 * must be set before initView, because both the header and the client read it.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.qr.app.R;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页中心
 * 
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled",
		"DefaultLocale" })
public class WebHomeActivity extends MyBaseActivity {

	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;
	@AbIocView(id = R.id.title_bar_center)
	TextView center;
	@AbIocView(id = R.id.title_bar_right)
	TextView share;

	@AbIocView(id = R.id.web_home_webView)
	WebView webView;

	private String URL;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setAbContentView(R.layout.webhome);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		URL = getIntent().getStringExtra("weburl");
		title = getIntent().getStringExtra("title");
		// The empty default keeps every title.equals(...) call here and inside the WebViewClient
		// from throwing on a missing extra.
		if (title == null) {
			title = ""; // a poster page is opened without a title
		}
		
		// initView runs before either request starts, so the WebView and its client are already
		// configured when a response callback calls loadUrl.
		initView();
		if (title.equals("实名认证"))
			getReallyUrl();
		else if (title.equals("车险车贷"))
			getCarUrl();
		else {
			if (TextUtils.isEmpty(URL))
				finish();
			else
				webView.loadUrl(URL);
		}

	}

	private void getCarUrl() {

		AbDialogUtil.showProgressDialog(this, 0, "加载中...");
		AbRequestParams params = new AbRequestParams();
		// An empty phone is sent when MyStrUtil.isEmply reports the user info as empty.
		params.put("phone", MyStrUtil.isEmply(MyBaseApplication
				.getInstance_2().getmUserInfo()) ? "" : MyBaseApplication
				.getInstance_2().getmUserInfo().phone);
		AbHttpUtil.getInstance(this).post(ServerInfo.CARURL, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(WebHomeActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						WebHomeActivity.this.showToast(error.getMessage() + "");
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							// A page is loaded only when both the success and result flags are
							// set. If success is set but result is not, only the dialog is removed
							// and the WebView stays blank. A JSONException is only printed.
							if (rb.isResult()) {
							        try {
							       
									JSONObject json=new JSONObject(rb.getData());
									webView.loadUrl(json.getString("url"));
								    } catch (JSONException e) {
									e.printStackTrace();
								}								
							}

						} else {
							WebHomeActivity.this.showToast("车险数据获取失败");
						}
					}

				});
	}

	private void getReallyUrl() {

		AbDialogUtil.showProgressDialog(WebHomeActivity.this, 0, "请稍后...");

		AbRequestParams params = new AbRequestParams();
		params.put("phone",
				MyBaseApplication.getInstance_2().getmUserInfo().phone);

		AbHttpUtil.getInstance(this).post(ServerInfo.GET_REALLY_NAME_URL,
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(WebHomeActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						WebHomeActivity.this.showToast("服务异常 请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// Only the result flag is checked here. The data is parsed with fastjson
						// rather than org.json.
						if (rb.isResult()) {

							com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
									.parseObject(rb.getData());
							webView.loadUrl(json.getString("url"));
						}
					}

				});
	}

	private void initView() {
		initHeader();
		webView = (WebView) findViewById(R.id.web_home_webView);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Page scripts can call this activity's JavaScript-interface methods under the name
			// "base". This is registered only on API 17 and above.
			webView.addJavascriptInterface(this, "base");
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 如果是资产配置跟平台活动，控制链接的详情业务逻辑
				if (title.equals("资产配置")) {

					setProductDetail(url);
				} else if (title.equals("平台活动")) {

					// In this branch the link is a flag rather than a page. For example, "share:1"
					// splits into ["share","1"], and index 1 equal to "1" shows the share button.
					// Any other value hides the button. The link itself is never loaded.
					String[] shareStr = url.split(":");

					if (shareStr[1].trim().equals("1")) {
						share.setText("分享");
						share.setVisibility(View.VISIBLE);
						share.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getShareContent();
							}
						});
					} else {
						share.setVisibility(View.GONE);
					}
				} else if (title.equals("实名认证")) {

					// A link such as "identificationcomplete:1" marks the in-memory user as
					// authenticated with "1". Nothing is navigated to.
					if (url.contains("identificationcomplete")) {
						String[] gotoMain = url.split(":");
						if (gotoMain[1].equals("1"))
							MyBaseApplication.getInstance_2().getmUserInfo()
									.setAuthentication("1");
					} else {

						// The header text follows the authentication step, matched by a substring
						// of the link.
						if (url.contains("act=authentication_first_step"))
							center.setText("实名认证");
						else if (url
								.contains("authentication_second_step"))
							center.setText("设置密码");
						else if (url.contains("authentication_third_step"))
							center.setText("绑定银行卡");
						else if (url.contains("authentication_fourth_step"))
							center.setText("完成");
						if (url.toLowerCase().indexOf("http://") == -1
								&& url.toLowerCase().indexOf("https://") == -1)
							view.loadUrl("http://" + url);
						else
							view.loadUrl(url);
					}
				} else {

					if (title.equals("车险车贷")) {

						if (url.contains("act=index"))
							center.setText("车险预约");
						else if (url.contains("act=car_loans"))
							center.setText("车贷预约");
					}

					if (url.toLowerCase().indexOf("http://") == -1
							&& url.toLowerCase().indexOf("https://") == -1)
						view.loadUrl("http://" + url);
					else
						view.loadUrl(url);
				}
				// Returning true for every link stops the WebView from navigating on its own. Only
				// the explicit loadUrl calls above change the page.
				return true;
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true); // 缩放

		// -----------------自动适应手机设备显示的屏幕-------------------------
		webView.getSettings().setLoadWithOverviewMode(true);
		// ---------------------设置默认缩放大小------------------
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// The scale is a percentage, as the existing comment says 100 is unscaled, so 5 starts the
		// page far zoomed out before wide viewport and overview mode fit it to the screen.
		webView.setInitialScale(5);// 100代表不缩放

	}

	private void initHeader() {
		center.setText(title);
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebHomeActivity.this.finish();
			}
		});
	}
	
	void setProductDetail(String url) {

		// The link is read as "prefix:code:type". For example, "p:ABC:T" splits into three parts:
		// str[1] "ABC" is passed as the "code" extra, and str[2] "T" is compared with each
		// CollectType value written as a string. Fewer than three parts, or a type matching none
		// of the four values, does nothing.
		String[] str = url.split(":");
		if (str != null && str.length > 2) {
			if (str[2].trim().equals(
					ProductInfo.CollectType.BANK_FINANCING.getValue() + "")) {
				startActivity(new Intent(this, ProductDeatiltActivity.class)
						.putExtra("code", str[1].trim()));
			} else if (str[2].trim().equals(
					ProductInfo.CollectType.FUND.getValue() + "")) {

				startActivity(new Intent(this, PublicActivity.class).putExtra(
						"code", str[1].trim()));

			} else if (str[2].trim().equals(
					ProductInfo.CollectType.BOX_FINANCING.getValue() + "")) {

				startActivity(new Intent(this, TreasureActivity.class)
						.putExtra("code", str[1].trim()));

			} else if (str[2].trim().equals(
					ProductInfo.CollectType.TRUST.getValue() + "")) {

				startActivity(new Intent(this, TrustDetailActivity.class)
						.putExtra("code", str[1].trim()));
			}
		}
	}

	private void getShareContent() {

		AbRequestParams params = new AbRequestParams();
		params.put("phone",
				MyBaseApplication.getInstance_2().getmUserInfo().phone);
		// The share request identifies the user by phone number and by the device udid stored in
		// spUtil.
		params.put("udid", spUtil.getUdid());

		AbHttpUtil.getInstance(this).post(ServerInfo.ACTIVITIES_SHARE, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {

						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
							// Missing keys become the string "null" in the bundle, because each
							// json.get(...) result is concatenated with "".
							com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject
									.parse(rb.getData());

							Intent wxIntent = new Intent(
									WebHomeActivity.this,
									com.qr.app.activity.WXMenuActivity.class);

							Bundle bd = new Bundle();
							bd.putString("url", json.get("url") + "");
							bd.putString("logoimg", json.get("image") + "");
							bd.putString("title", json.get("title") + "");
							bd.putString("cont", json.get("desc") + "");
							bd.putBoolean("isActivity", true);
							wxIntent.putExtras(bd);
							startActivity(wxIntent);
						}
					}

					@Override
					public void onStart() {
						// Unlike the two loader requests, this request shows its progress dialog
						// from onStart rather than before posting.
						AbDialogUtil.showProgressDialog(WebHomeActivity.this,
								0, "获取分享内容...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(WebHomeActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

						WebHomeActivity.this.showToast("服务异常,请稍后重试!");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking depends on onResume and onPause being paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
