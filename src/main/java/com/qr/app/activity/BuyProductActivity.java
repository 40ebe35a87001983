/*
 * Purchase screen for a product passed in the launching intent. The "type" extra decides which
 * serializable model is read from "productInfo" and which view setup runs: fund products show two
 * net values, while other products show amount, withdrawal and annualised rows and enforce a
 * minimum amount. Submit validates the input, then getBankInfo fetches the card number and trade
 * password. showMyDialog then shows a confirmation that checks the typed password, submitBuy posts
 * the order, and buySuccess shows the order number and a link to a detail screen. product_id and
 * product_name from the init methods, and bankNumber and bankPassw from getBankInfo, must be set
 * before the later steps read them.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.bean.ProductBaby;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductPublic;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BuyProductActivity extends MyBaseActivity {
	@AbIocView(id = R.id.logo)
	ImageView logo;
	@AbIocView(id = R.id.name)
	TextView name;
	@AbIocView(id = R.id.start)
	TextView start;
	@AbIocView(id = R.id.limit)
	TextView limit;
	@AbIocView(id = R.id.get)
	TextView get;
	@AbIocView(id = R.id.buy_monery)
	EditText buyMonery;
	@AbIocView(id = R.id.buy_pass)
	EditText buyPass;
	@AbIocView(id = R.id.submit)
	TextView submit;
	@AbIocView(id = R.id.fbp_layout)
	LinearLayout layout;

	private ProductBaby productInfo;
	private ProductPublic productPublic;
	private String type;
	private String product_id;
	private String product_name;
	private String fycode;
	private String bankNumber;
	private String bankPassw;
	private String orderNumber;
	private String orderTel;
	@AbIocView(id = R.id.first_text)
	TextView firstText;
	@AbIocView(id = R.id.second_text)
	TextView secondtext;
	@AbIocView(id = R.id.third_none)
	LinearLayout tLayout;
	@AbIocView(id = R.id.second_line)
	View secondLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers with the list from getInstance_2, in addition to the registration done by the
		// base class.
		MyBaseApplication.getInstance_2().addActivity(this);
		this.setAbContentView(R.layout.fy_buy_product);
		PushAgent.getInstance(this).onAppStart();
		type = getIntent().getStringExtra("type");
		fycode = getIntent().getStringExtra("fycode");
		// The type extra must be present; it is compared as a string with the FUND enum's value.
		if (type.equals(ProductInfo.CollectType.FUND.getValue() + "")) {
			productPublic = (ProductPublic) getIntent().getSerializableExtra(
					"productInfo");
			initPublicView();
		} else {
			productInfo = (ProductBaby) getIntent().getSerializableExtra(
					"productInfo");
			initView();
		}

	}

	void submitBuy() {

		// This progress dialog is removed here only on the failure paths; onStart and onFinish do
		// nothing.
		AbDialogUtil.showProgressDialog(this, 0, "购买中...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("type", type);
		params.put("product_id", product_id);
		params.put("zlfundcode", fycode);
		params.put("product_name", product_name);
		params.put("money", buyMonery.getText() + "");
		// The password is sent as an MD5 hash of the typed text, while showMyDialog compares the
		// plain text.
		params.put("pwd", MyStrUtil.md5(buyPass.getText() + ""));
		AbHttpUtil.getInstance(this).post(ServerInfo.BUY_PRODUCT, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isResult()) {
							JSONObject json = JSONObject.parseObject(rb
									.getData());
							// Concatenating with "" turns a missing field into the text "null"
							// rather than a null reference.
							orderNumber = json.getString("orderid") + "";
							orderTel = json.getString("service_tel") + "";
							buySuccess();
						} else {
							showToast(rb.getMsg());
							AbDialogUtil.removeDialog(BuyProductActivity.this);
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("购买失败  请稍后重试");
						AbDialogUtil.removeDialog(BuyProductActivity.this);
					}
				});

	}

	private void showMyDialog() {

		// A fresh confirmation view is inflated on every call, showing the product name, the typed
		// amount and the card number fetched by getBankInfo.
		View view = mInflater.inflate(R.layout.fy_buy_for_detail, null);

		TextView buyName = (TextView) view.findViewById(R.id.buy_name);
		buyName.setText(product_name);
		TextView buyMonery = (TextView) view.findViewById(R.id.buy_monery);
		buyMonery.setText("购买金额：" + this.buyMonery.getText() + "元");

		TextView buyUser = (TextView) view.findViewById(R.id.buy_user);
		buyUser.setText("购买账号：" + bankNumber);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(BuyProductActivity.this);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// bankPassw comes from the getBankInfo response. A mismatch closes the
				// confirmation and offers to open Trade_password instead of submitting.
				if (bankPassw.equals(buyPass.getText() + "")) {
					submitBuy();
				} else {
					AbDialogUtil.removeDialog(BuyProductActivity.this);
					AbDialogUtil
							.showAlertDialog(
									BuyProductActivity.this,
									"密码错误",
									"是否要找回密码？",
									new AbAlertDialogFragment.AbDialogOnClickListener() {

										@Override
										public void onPositiveClick() {

											startActivity(new Intent(BuyProductActivity.this, Trade_password.class));

										}

										@Override
										public void onNegativeClick() {

										}
									});
				}

			}
		});

		AbDialogUtil.showDialog(view);

	}

	private void getBankInfo() {
		AbDialogUtil.showProgressDialog(this, 0, "获取银行卡信息...");

		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);

		AbHttpUtil.getInstance(this).post(ServerInfo.BODY_YH, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {

						ResultBase rb = ResultBase.getInstantiation(content);
						// The dialog opens only when the response reports both success and a true
						// result; otherwise the server's message is shown.
						if (rb.isSuccess() && rb.isResult()) {
							JSONObject json = (JSONObject) JSONObject
									.parse(rb.getData());
							bankNumber = json.getString("bank_card_num");
							bankPassw = json.getString("trade_password");
							showMyDialog();
						} else {
							showToast(rb.getMsg());
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						// onFinish removes the progress dialog, so the error toast in onFailure is
						// the only extra step on failure.
						AbDialogUtil.removeDialog(BuyProductActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("获取银行卡信息失败 请稍后重试");
					}
				});

	}

	private void initPublicView() {

		// Fund products use the security code as product_id and the Chinese name as product_name;
		// submitBuy sends both.
		product_id = productPublic.getSecucode();
		product_name = productPublic.getChiname();
		mImameLoader.display(logo,
				MyImageUtil.getImgUrl(productPublic.getLogo_path()));
		name.setText(productPublic.getChiname());

		start.setText(productPublic.getAccuunitnav());
		limit.setText(productPublic.getUnitnav());

		firstText.setText("最新净值");
		secondtext.setText("累计净值");

		// Funds have only two figures, so the third row and its separator are hidden.
		tLayout.setVisibility(View.GONE);
		secondLine.setVisibility(View.GONE);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike initView, the fund path checks only that both fields are filled and
				// applies no minimum amount.
				if (MyStrUtil.isEmply(buyMonery.getText())) {

					showToast("请输入购买金额");
				} else if (MyStrUtil.isEmply(buyPass.getText())) {

					showToast("请输入交易密码");
				} else {
					 getBankInfo();
				}
			}
		});

	}

	private void initView() {

		product_id = productInfo.getId();
		product_name = productInfo.getName();

		mImameLoader.display(logo,
				MyImageUtil.getImgUrl(productInfo.getLogo_path()));
		name.setText(productInfo.getName());

		start.setText(productInfo.getInitial_amount());
		limit.setText(productInfo.getWithdrawal());
		get.setText(productInfo.getAnnualised());

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MyStrUtil.isEmply(buyMonery.getText())) {

					showToast("请输入购买金额");
				} else if (MyStrUtil.isEmply(buyPass.getText())) {

					showToast("请输入交易密码");
				} else {
					float mon;
					try {
						// The minimum is the initial amount with "元" stripped. For example,
						// "1000元" gives 1000.0, and an entry of "500" is refused with a toast.
						// Text such as "abc", or an initial amount that will not parse, ends in
						// the catch and the invalid-amount toast.
						mon = Float.parseFloat(productInfo
								.getInitial_amount().replace("元", ""));
						float now = Float.parseFloat(buyMonery.getText() + "");
						if (now < mon) {
							showToast("起购金额不能小于"
									+ productInfo.getInitial_amount());
							return;
						}
						
					} catch (Exception e) {
						showToast("请输入正确的购买金额");
						return;
					}
					
					
					getBankInfo();
				}
			}
		});

	}

	private void buySuccess() {
		View view = mInflater.inflate(R.layout.fy_buy_success, null);

		TextView number = (TextView) view
				.findViewById(R.id.fy_but_success_number);
		number.setText("订单编号:" + orderNumber);
		TextView tel = (TextView) view.findViewById(R.id.fy_but_success_tel);
		tel.setText("咨询电话:" + orderTel);

		Button close = (Button) view.findViewById(R.id.close);
		Button detail = (Button) view.findViewById(R.id.detail);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(BuyProductActivity.this);
				BuyProductActivity.this.finish();
			}
		});
		detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The same type test as in onCreate picks the detail screen; the two targets read
				// differently named extras.
				if (type.equals(ProductInfo.CollectType.FUND.getValue() + "")) {

					Intent intent = new Intent(BuyProductActivity.this,
							Public_XX_JBSH.class);
					intent.putExtra("GM_gmxx", "购买详细");
					intent.putExtra("GM_fy_but_number", orderNumber);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BuyProductActivity.this,
							Treasure_Success_xx.class);
					intent.putExtra("gmxx", "购买详细");
					intent.putExtra("fy_but_number", orderNumber);
					startActivity(intent);
				}

				// Finishes the activity first, then removes the success dialog.
				BuyProductActivity.this.finish();
				AbDialogUtil.removeDialog(BuyProductActivity.this);

			}
		});
		AbDialogUtil.showDialog(view);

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
		// Clears the layout's background after super.onDestroy, then requests garbage collection.
		layout.setBackgroundResource(0);
		System.gc();
	}

}
