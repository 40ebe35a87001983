/*
 * Shows one fund order's details and lets the user redeem it or, while it is still processing,
 * cancel it. onCreate reads the order id from the intent and fetches the order. The response fills
 * the views, stores the product id and sets the type flag that decides what the action button
 * does. Redemption is a chain of requests and dialogs: an earnings query, dialog1, a bank-account
 * query, dialog2, the submit and then a closing dialog, with ljshy and the bank fields carried
 * between steps in fields. Cancelling goes through a confirm dialog and then delete().
 */
package com.qr.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公募详情界面
 */
public class Public_XX_JBSH extends MyBaseActivity {
	// 返回
	private TextView leftBtn;
	private Button treasure_shh_type;
	private TextView treasure_type;
	private LinearLayout treasure_center;
	private TextView public_shh_product_name;// 产品名称
	private TextView public_shh_annualised;// 净值
	private TextView public_shh_id;// 订单ID
	private TextView public_shh_dateline;// 下单时间
	private TextView public_shh_money;// 下单金额
	private TextView public_shh_jlmoney;// 奖励投资券
	private TextView public_shh_share;// 份额
	private LinearLayout public_shh_type;
	private TextView public_shh_jzh;// 买入净值
	private TextView public_shh_zhf;// 涨跌幅
	private TextView public_shh_shy;// 累计收益
	private RelativeLayout public_shh_background;// 背景
	private TextView public_shh_prompt;// 提示
	/**
	 * Order id from the intent extra; every request on this screen sends it.
	 */
	private String oid;// 主订单id
	/**
	 * Product id taken from the detail response's product_id; only the redemption earnings query
	 * sends it.
	 */
	private String id;
	private String phone;
	/**
	 * Accumulated earnings returned by the earnings query; both redemption dialogs show it, and
	 * the redemption submit sends it back unchanged.
	 */
	private String ljshy;
	/**
	 * Set together with bank_zhanghao by the bank-account query just before dialog2 reads both.
	 */
	private String bank_name;// 银行帐户名
	private String bank_zhanghao;// 银行账号

	/** 网络请求 **/
	private AbHttpUtil mAbHttpUtil = null;

	/** 类型状态 **/
	private boolean type = true; // 处理中的订单为false，此时可撤单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.public_shh);

		// The phone number is read once here and reused by every GET request; delete() reads it
		// again from the user info.
		phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 获得数据
		oid = getIntent().getStringExtra("GM_fy_but_number");
		// Views must be bound before the request is sent, because the response callback writes to
		// them.
		initView();
		// 请求接口
		String urlString = ServerInfo.SUCCESS_XX + "&oid=" + oid + "&phone="
				+ phone;
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				// A reply that is not a success shows a toast, while a success whose result flag
				// is false leaves the screen as laid out.
				if (rb.isSuccess()) {
					if (rb.isResult()) {
						try {
							JSONObject json = new JSONObject(rb.getData());
							// Stored first, so id is already set even if a later getString finds a
							// key missing and the JSONException skips every remaining line.
							id = json.getString("product_id");
							// Status 5 is a failed purchase, 1 a completed one, 2 still processing
							// and 3 redeemed. Statuses 5 and 3 hide the action button, and any
							// other value only gets the shared fields filled below.
							if (json.getString("status").equals("5")) {
								treasure_type.setText("购买失败");
								treasure_shh_type.setVisibility(View.GONE);
								public_shh_share.setText("---");
								
							}
							if (json.getString("status").equals("1")) {
								treasure_type.setText("购买成功");
								public_shh_jlmoney.setText(json
										.getString("reward_q_coin"));
								public_shh_share.setText(json
										.getString("share") + "份");
								public_shh_type.setVisibility(View.VISIBLE);
							}
							if (json.getString("status").equals("2")) {						
								treasure_type.setText("购买处理中");
								public_shh_share.setText("---");									
								treasure_shh_type
										.setBackgroundResource(R.drawable.treasure_chd);
								public_shh_prompt
										.setText("提示:此订单预计在"
												+ stringDate(json
														.getString("ackdt"))
												+ "完成确认并从此日期开始计算收益。");
								// Only status 2 clears the flag, which turns the action button's
								// click from redemption into order cancellation; the new
								// background image marks the change.
								type = false;
							}
							if (json.getString("status").equals("3")) { // 已赎回
								treasure_type.setText("已赎回");
								treasure_shh_type.setVisibility(View.GONE);
								public_shh_type.setVisibility(View.VISIBLE);
								public_shh_type.setVisibility(View.VISIBLE);
							}
							public_shh_product_name
									.setText(json.getString("product_name"));
							public_shh_annualised.setText(json
									.getString("unit_nav"));
							public_shh_id.setText(oid);// 订单ID
							public_shh_dateline.setText(json
									.getString("dateline"));
							public_shh_money.setText(json.getString("money") + "元");// 下单金额
							public_shh_jzh.setText(json.getString("acknav"));// 买入净值
							// The change and earnings are skipped for statuses 5 and 2, so those
							// views keep their layout text.
							if (!json.getString("status").equals("5") && !json
									.getString("status").equals("2")) { // 已确认的订单才计算涨跌幅和收益
								
								// The change in percent is (unit_nav / acknav - 1) * 100. For
								// example, unit_nav 1.05 and acknav 1.00 give about
								// 5.000000000000004, which formateR turns into "5.00%".
								public_shh_zhf
										.setText(formateR(String
												.valueOf(((Double.parseDouble(json
														.getString("unit_nav")) / Double
														.parseDouble(json
																.getString("acknav")) - 1) * 100)))
												+ "%");// 涨跌幅
								// A redeemed order values its shares at acknav_red, and any other
								// confirmed order at the current unit_nav. For example, 1000
								// shares with unit_nav 1.05 and acknav 1.00 give about 50.00, and
								// a price below acknav gives a negative figure.
								if (json.getString("status").equals("3")) { // 已赎回
									public_shh_shy
											.setText(formateR(String
													.valueOf((Double.parseDouble(json
															.getString("share")) * (Double
															.parseDouble(json
																	.getString("acknav_red")) - Double
															.parseDouble(json
																	.getString("acknav"))))))); // 收益(保留两位)，亏损为负值
								} else {

									public_shh_shy
											.setText(formateR(String
													.valueOf((Double.parseDouble(json
															.getString("share")) * (Double
															.parseDouble(json
																	.getString("unit_nav")) - Double
															.parseDouble(json
																	.getString("acknav"))))))); // 收益(保留两位)，亏损为负值
								}
							}

						} catch (JSONException e) {
							// A missing key or a bad data body is only logged, and the fields
							// after the failing line keep their layout text.
							e.printStackTrace();
						}
					}
				} else {
					showToast("数据获取失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The toast shows the network error's own message.
				showToast(error.getMessage());
			}
		});
	}

	private void initView() {

		leftBtn = (TextView) findViewById(R.id.treasure_titlebar_left);
		treasure_shh_type = (Button) findViewById(R.id.treasure_shh_type);
		treasure_type = (TextView) findViewById(R.id.treasure_type);
		treasure_center = (LinearLayout) findViewById(R.id.treasure_center);
		public_shh_product_name = (TextView) findViewById(R.id.public_shh_product_name);
		public_shh_annualised = (TextView) findViewById(R.id.public_shh_annualised);
		public_shh_id = (TextView) findViewById(R.id.public_shh_id);
		public_shh_dateline = (TextView) findViewById(R.id.public_shh_dateline);
		public_shh_money = (TextView) findViewById(R.id.public_shh_money);
		public_shh_jlmoney = (TextView) findViewById(R.id.public_shh_jlmoney);
		public_shh_share = (TextView) findViewById(R.id.public_shh_share);
		public_shh_type = (LinearLayout) findViewById(R.id.public_shh_type);
		public_shh_jzh = (TextView) findViewById(R.id.public_shh_jzh);
		public_shh_zhf = (TextView) findViewById(R.id.public_shh_zhf);
		public_shh_shy = (TextView) findViewById(R.id.public_shh_shy);
		public_shh_background = (RelativeLayout) findViewById(R.id.public_shh_background);
		public_shh_prompt = (TextView) findViewById(R.id.public_shh_prompt);

		// One listener serves all three clickable views and branches on the view id.
		// treasure_center has no case of its own, so its clicks reach the default branch and do
		// nothing.
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.treasure_titlebar_left:
					// 销毁当前Activity
					finish();
					break;
				case R.id.treasure_shh_type: // 赎回点击
					// type stays true unless the loaded order had status 2; in that case the same
					// button cancels the order instead of redeeming it.
					if (type) {
						// Redemption step one asks for the accumulated earnings, sending oid,
						// phone and the product id from the detail response.
						String urlString = ServerInfo.BODY_SHY + "&oid=" + oid
								+ "&phone=" + phone + "&id=" + id;
						mAbHttpUtil.get(urlString,
								new AbStringHttpResponseListener() {

									@Override
									public void onStart() {
										// The progress dialog stays up for the length of the
										// request, and onFinish removes it.
										AbDialogUtil.showProgressDialog(
												Public_XX_JBSH.this, 0,
												"请稍等...");
									}

									@Override
									public void onFinish() {
										AbDialogUtil
												.removeDialog(Public_XX_JBSH.this);
									}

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

													ljshy = json.getString("accumulated_earnings");
													// dialog1 is opened only after ljshy is set, because
													// it displays that value; a success without the
													// result flag shows nothing.
													dialog1();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										showToast("网络异常,请稍后重试!");
									}
								});

					} else {
						// Cancelling asks for confirmation first, and only the positive button
						// calls delete().
						AbDialogUtil.showAlertDialog(Public_XX_JBSH.this,
								"提示", "是否取消订单？",
								new AbAlertDialogFragment.AbDialogOnClickListener() {
									@Override
									public void onPositiveClick() {

										delete();
									}

									@Override
									public void onNegativeClick() {
									}
								});
					}
					break;
				default:
					break;
				}
			}
		};

		leftBtn.setOnClickListener(onclick);
		treasure_shh_type.setOnClickListener(onclick);
		treasure_center.setOnClickListener(onclick);
	}


	/* 赎回订单显示 */
	public void dialog1() {
		// First redemption dialog: it shows the product name copied from the detail view along
		// with ljshy, and its confirm button fetches the bank account and, on success, opens
		// dialog2.
		View view = mInflater.inflate(R.layout.public_shh_dialog1, null);
		TextView shy = (TextView) view.findViewById(R.id.public_qx_ljshy);
		TextView name = (TextView) view.findViewById(R.id.public_shh_name);
		name.setText(public_shh_product_name.getText().toString());
		shy.setText(ljshy);
		Button sBtn = (Button) view.findViewById(R.id.submit_buy);
		AbDialogUtil.showDialog(view);

		sBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取银行帐户信息
				String urlString = ServerInfo.BODY_YH + "&oid=" + oid
						+ "&phone=" + phone;
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(Public_XX_JBSH.this, 0,
								"请稍等...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Public_XX_JBSH.this);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								try {
									JSONObject json = new JSONObject(
											rb.getData());
									// Both bank fields are set before dialog2 is called so that it
									// can display them.
									bank_name = json.getString("real_name");
									bank_zhanghao = json.getString("bank_card_num");
									dialog2();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});

			}
		});

	}

	/* 赎回第二个订单显示 */
	public void dialog2() {
		// Removes the dialog currently shown for this activity before the second redemption dialog
		// is shown.
		AbDialogUtil.removeDialog(Public_XX_JBSH.this);
		View view = mInflater.inflate(R.layout.treasure_shh_dialog2, null);
		TextView shy1 = (TextView) view.findViewById(R.id.public_shh_ljshy2);
		TextView name = (TextView) view.findViewById(R.id.public_shh_name2);
		name.setText(public_shh_product_name.getText().toString());
		
		TextView bankname = (TextView) view.findViewById(R.id.public_bankname);
		bankname.setText(bank_name);
		TextView bankcard = (TextView) view.findViewById(R.id.public_bank_card_num);
		bankcard.setText(bank_zhanghao);
		
		shy1.setText(ljshy);
		Button sBtn = (Button) view.findViewById(R.id.submit_buy);
		AbDialogUtil.showDialog(view);

		sBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 提交赎回
				String urlString = ServerInfo.BODY_SHH + "&oid=" + oid
						+ "&phone=" + phone + "&accumulated_earnings=" + ljshy;
				// Submits the redemption, echoing ljshy back as accumulated_earnings.
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(Public_XX_JBSH.this, 0,
								"请稍等...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Public_XX_JBSH.this);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								
								// On success the status text and the hidden button are set at
								// once, and the closing dialog's button sets them again as it
								// dismisses the dialog.
								treasure_type.setText("赎回处理中");
								treasure_shh_type.setVisibility(View.GONE);
								View view = mInflater.inflate(
										R.layout.treasure_shh_dialog3, null);
								Button sBtn = (Button) view
										.findViewById(R.id.submit_buy);
								AbDialogUtil.showDialog(view);
								sBtn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										AbDialogUtil
												.removeDialog(Public_XX_JBSH.this);
										treasure_type.setText("赎回处理中");
										treasure_shh_type
												.setVisibility(View.GONE);
									}
								});
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});

			}
		});

	}

	/**
	 * 撤单
	 */

	private void delete() {
		// The progress dialog is shown before the POST, and onFinish removes it.
		AbDialogUtil.showProgressDialog(Public_XX_JBSH.this, 0, "请稍后...");
		AbRequestParams params = new AbRequestParams();
		// Unlike the GET requests, this call sends phone and oid as POST parameters and reads
		// phone from the user info again.
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("oid", oid);

		AbHttpUtil.getInstance(this).post(ServerInfo.BODY_CHD, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Public_XX_JBSH.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("服务异常 请稍后重试");
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						ResultBase rb = ResultBase.getInstantiation(arg1);
						if (rb.isSuccess()) { // 返回成功
							if (rb.isResult()) {
								// Only a success with a true result flag hides the action button
								// and marks the order cancelled; every other reply shows a failure
								// toast.
								showToast("撤销订单成功");
								treasure_shh_type.setVisibility(View.GONE);
								treasure_type.setText("已撤销");
							} else {
								showToast("撤销订单失败");
							}
						} else {
							showToast("撤销订单失败");
						}
					}
				});
	}

	/**
	 * Rounds the value half up to two decimals and pads a single decimal: "2.468" gives
	 * "2.47", "-3.456" gives "-3.46", "2.5" gives "2.50". Text with no point comes back unchanged.
	 */
	public String formateR(String rateStr) {

		if (rateStr.indexOf(".") != -1) {// 判断是不是整数
			// setScale works on the exact decimal text, so a double printed as 5.000000000000004
			// rounds to 5.00 without any further float error.
			rateStr = new BigDecimal(rateStr).setScale(2, RoundingMode.HALF_UP).toPlainString();// 四舍五入, 不是截断
			// num is the index of the point, and dianAfter is everything up to and including it,
			// so removing it leaves the decimals. For example, "-3.46" gives "-3." and "46".
			int num = rateStr.indexOf(".");
			String dianAfter = rateStr.substring(0, num + 1);
			String afterData = rateStr.replace(dianAfter, "");// 得到后面的字符串
			if (afterData.length() < 2)// 判断得到的字符长度
			{
				afterData = afterData + "0";// 不满足位数 就添加
			}
			// Rebuilds the value from the integer part, a point and the first two decimals.
			rateStr = rateStr.substring(0, num) + "." + afterData.substring(0, 2);// 保留两位小数
		} else if (rateStr == "0") {
			rateStr = "0";
		}
		return rateStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the background drawable from the view when the screen is destroyed, before
		// requesting a garbage collection.
		public_shh_background.setBackgroundResource(0);
		System.gc();
	}

	public String stringDate(String ymd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String str = ymd;		
		Date date = null;
		try {
			// parse reads a dash-separated year-month-day from the start of the text and ignores
			// anything after it, so a value with a trailing time part still parses.
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 无法解析时原样返回
		if (date == null) {
			return ymd;
		}
		// The same formatter is switched to the pattern with the 年, 月 and 日 unit characters, so
		// the parsed date comes back in that form.
		sdf.applyPattern("yyyy年MM月dd日");		
		return sdf.format(date);
	}

}
