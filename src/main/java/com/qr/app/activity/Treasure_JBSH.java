/*
 * Shows one purchase order (a `Deal` passed in the Intent) and lets the user redeem it or cancel
 * it, depending on the order's status. `onCreate` reads the deal, then `initView` binds and fills
 * the widgets and sets the product id. After that it requests the accumulated earnings and adapts
 * the layout to the status. The action button either runs the redeem chain, or confirms and calls
 * `delete()` to cancel. The redeem chain refetches earnings, then `dialog1` loads bank info, then
 * `dialog2` submits the redemption. The fields `ljshy`, `bank_name` and `bank_zhanghao` carry
 * values between these asynchronous steps, so each dialog relies on the previous response having
 * filled them.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.bean.Deal;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易详情--根据订单状态显示赎回或撤单操作
 */
public class Treasure_JBSH extends MyBaseActivity {

	/**
	 * Accumulated earnings text from the latest earnings response in the redeem flow; `dialog1`
	 * and `dialog2` display it and `dialog2` sends it back as `accumulated_earnings`.
	 */
	private String ljshy;
	/**
	 * Order read from the Intent extra "deal" at the start of `onCreate`; `initView` and every
	 * status check read it, so it must be set before `initView` runs.
	 */
	private Deal deal;
	private AbHttpUtil mAbHttpUtil = null;
	private TextView leftBtn, treasure_type, treaure_shh_name, treaure_yelad, treaure_deal_id,
	treaure_riqi, treaure_jlquanbi, treaure_quanbi, treaure_quanbi_text, treaure_shh_text, 
	treaure_shh_shy,treaure_prompt,treaure_shhriqi;
	private Button treasure_shh_type;
	private LinearLayout treasure_center, treaure_shh_type, treaure_shh_quanbi,treaure_shhdate;
	private RelativeLayout treaure_jbsh_tuijian, treause_shh_background;
	private ImageView treaure_quanbi_image;
	/**
	 * Phone number of the logged-in user, copied once in `onCreate` and appended to each request
	 * URL.
	 */
	private String phone;
	/**
	 * `bank_name` and `bank_zhanghao` are filled from the `real_name` and `bank_card_num` fields
	 * of the `BODY_YH` response before `dialog2` shows them; `id` is the deal's product id, set in
	 * `initView`.
	 */
	private String bank_name, bank_zhanghao,id;
	/**
	 * Selects what the action button does: true runs the redeem flow, false asks to cancel the
	 * order; only the "buying in progress" status sets it to false.
	 */
	private boolean type = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.treasure_jbsh);
		phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;
		// The layout and all later checks dereference `deal`, so the extra is expected to be
		// present.
		deal = (Deal) getIntent().getSerializableExtra("deal");// 从Intent获取deal对象
		// Must run before the earnings request below, because that request takes `id` and the
		// order number from what `initView` fills in.
		initView();// 初始化控件

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		
		/*
		 * 推荐订单的显示样式
		 */
		if (!MyStrUtil.isEmply(deal.getOrder_status())) {
			// The status values are compared as strings, so the enum value is turned into text
			// with `+ ""` before `equals`.
			if (deal.getOrder_status().equals(Deal.ORDER_STATUS.RECOMMEND.getValue() + "")) {
				treaure_jbsh_tuijian.setVisibility(View.GONE);
				treaure_shh_quanbi.setBackgroundResource(R.color.white);
				treaure_quanbi_image.setBackgroundResource(R.color.black);
				treaure_quanbi_text.setTextColor(Color.BLACK);
				treaure_jlquanbi.setTextColor(Color.BLACK);
			}
		}

		/*
		 * 传送手机号 订单号到服务器，返回累计收益
		 */
		AbDialogUtil.showProgressDialog(this, 0, "请稍等...");
		// The order number is read back from the text view that `initView` filled with
		// `deal.getId()`.
		String urlString = ServerInfo.BODY_SHY + "&phone=" + phone + "&id=" + id + "&oid="
				+ treaure_deal_id.getText().toString();
		// This listener's `onStart` is empty, which is why the progress dialog is shown just
		// before the call; `onFinish` takes it down whatever the outcome.
		mAbHttpUtil.post(urlString, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(final int statusCode, final String content) {
				final ResultBase rb = ResultBase.getInstantiation(content);

				// `isSuccess` and `isResult` are both checked: success with a false result shows
				// the server's message and error in a popup, while a response that is not a
				// success shows nothing.
				if (rb.isSuccess()) {
					if (rb.isResult()) {
						JSONObject json;
						try {
							json = new JSONObject(rb.getData());
							// Fills the earnings row with the `accumulated_earnings` string plus
							// the yuan suffix; a missing key only prints the stack trace and
							// leaves the row as it was.
							treaure_shh_shy.setText((json.getString("accumulated_earnings")) + "元");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// 加载顶部错误提示界面
						final View view = mInflater.inflate(R.layout.activity_message, null);
						TextView title = (TextView) view.findViewById(R.id.message_title);
						title.setText(rb.getMsg());
						TextView name = (TextView) view.findViewById(R.id.error_name);
						name.setText(rb.getErr());
						AbDialogUtil.showAlertDialog(view);
						Button but = (Button) view.findViewById(R.id.message_buy);
						but.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								AbDialogUtil.removeDialog(Treasure_JBSH.this);
							}
						});
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(Treasure_JBSH.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
			}
		});
		/*
		 * 状态-- 失败 成功 赎回
		 */
		if (deal.getStatus().equals(Deal.STATUS.FAIL.getValue() + "")) {
			treasure_type.setText("购买失败");
			treasure_shh_type.setVisibility(View.GONE);
			treaure_shh_quanbi.setVisibility(View.GONE);
			treaure_shh_type.setVisibility(View.GONE);
		}
		if (deal.getStatus().equals(Deal.STATUS.SUCCESS.getValue() + "")) {
			treasure_type.setText("购买成功");
			treaure_shh_quanbi.setVisibility(View.VISIBLE);
			treaure_shh_type.setVisibility(View.VISIBLE);
		}
		/*
		 * 购买处理中--按钮换为撤单背景，点击时撤销订单
		 */
		if (deal.getStatus().equals(Deal.STATUS.BUY_ING.getValue() + "")) {
			treasure_type.setText("购买处理中");
			treasure_shh_type.setBackgroundResource(R.drawable.treasure_chd);
			treaure_shh_quanbi.setVisibility(View.GONE);
			treaure_shh_type.setVisibility(View.GONE);
			// Builds the pending-purchase notice from the expected confirmation date, which
			// `stringDate` rewrites into the year/month/day form.
			treaure_prompt.setText("提示:购买处理中：此订单预计在"+ stringDate(deal.getAckdt()) +"完成确认并从此日期开始计算收益。");
			// Switches the action button to cancelling, matching the cancel background set above.
			type=false;
		}
		if (deal.getStatus().equals(Deal.STATUS.GET_ING.getValue() + "")) {
			treasure_type.setText("赎回处理中");
			treasure_shh_type.setVisibility(View.GONE);
			treaure_shh_quanbi.setVisibility(View.VISIBLE);
			treaure_shh_type.setVisibility(View.VISIBLE);
			// Both dates are rewritten by `stringDate`; if either fails to parse, the raw text is
			// shown instead.
			treaure_prompt.setText("此订单预计在"+stringDate(deal.getExackdt()) +"完成赎回操作,"+ stringDate(deal.getTransferdt()) +"清算至您绑定的银行账户中，届时请及时核对。");
		}
		if (deal.getStatus().equals(Deal.STATUS.GETTED.getValue() + "")) {
			treasure_type.setText("已赎回");
			treasure_shh_type.setVisibility(View.GONE);
			treaure_shh_quanbi.setVisibility(View.VISIBLE);
			treaure_shh_type.setVisibility(View.VISIBLE);
			treaure_shh_text.setText("截止至赎回日累计收益");
			treaure_shhdate.setVisibility(View.VISIBLE);
			// The redemption date is shown as it arrives, without going through `stringDate`.
			treaure_shhriqi.setText(deal.getRedemption_ackdt());
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Looks up every widget and fills the static order fields from `deal`, then attaches one
		// shared click listener to three views.
		leftBtn = (TextView) findViewById(R.id.treasure_titlebar_left);

		treasure_shh_type = (Button) findViewById(R.id.treasure_shh_type);
		treasure_type = (TextView) findViewById(R.id.treasure_type);

		treasure_center = (LinearLayout) findViewById(R.id.treasure_center);
		// 产品名称
		treaure_shh_name = (TextView) findViewById(R.id.treaure_shh_name);
		treaure_shh_name.setText(deal.getProduct_name());
		// 年化利率
		treaure_yelad = (TextView) findViewById(R.id.treaure_yelad);
		treaure_yelad.setText(deal.getAnnualised() + "%");
		// 订单号
		treaure_deal_id = (TextView) findViewById(R.id.treaure_deal_id);
		treaure_deal_id.setText(deal.getId());
		// 购买日期
		treaure_riqi = (TextView) findViewById(R.id.treaure_riqi);
		treaure_riqi.setText(deal.getDateline());
		// 奖励全币
		treaure_jlquanbi = (TextView) findViewById(R.id.treaure_jlquanbi);
		treaure_jlquanbi.setText(deal.getReward_q_coin());

		// 购买金额
		treaure_quanbi = (TextView) findViewById(R.id.treaure_quanbi);
		// 推荐
		treaure_jbsh_tuijian = (RelativeLayout) findViewById(R.id.treaure_jbsh_tuijian);
		// 全币的背景
		treaure_shh_quanbi = (LinearLayout) findViewById(R.id.treaure_shh_quanbi);
		// 全币的iamge
		treaure_quanbi_image = (ImageView) findViewById(R.id.treaure_quanbi_image);
		// 全币的TEXT
		treaure_quanbi_text = (TextView) findViewById(R.id.treaure_quanbi_text);
		// 赎回的背景
		treause_shh_background = (RelativeLayout) findViewById(R.id.treause_shh_background);

		treaure_shh_type = (LinearLayout) findViewById(R.id.treaure_shh_type);
		treaure_shh_text = (TextView) findViewById(R.id.treaure_shh_text);
		// 累计收益
		treaure_shh_shy = (TextView) findViewById(R.id.treaure_shh_shy);
		// 提示
		treaure_prompt = (TextView) findViewById(R.id.treaure_prompt);
		treaure_shhriqi = (TextView) findViewById(R.id.treaure_shhriqi);
		
		treaure_shhdate = (LinearLayout) findViewById(R.id.treaure_shhdate);
		
		/*
		 * 购买金额
		 */
		if (deal.getCurrency().equals("0")) {

			treaure_quanbi.setText(deal.getMoney() + "全币");
			treaure_shh_quanbi.setVisibility(View.GONE);

		}
		if (deal.getCurrency().equals("1")) {
			treaure_quanbi.setText(deal.getMoney() + "元");
		}

		// Product id used in the earnings request and passed on when the product details are
		// opened.
		id = deal.getProduct_id();

		OnClickListener onclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A single listener serves the back button, the product panel and the action
				// button, dispatched by view id.
				switch (v.getId()) {
				// 返回
				case R.id.treasure_titlebar_left: {
					finish();
					break;
				}
				// 查看产品详情
				case R.id.treasure_center: {
					Intent intent = new Intent(Treasure_JBSH.this, TreasureActivity.class);
					intent.putExtra("treasure_center", deal.getProduct_id());
					startActivity(intent);
					break;
				}
				// 类型 回收/撤单
				case R.id.treasure_shh_type: {

					// Real-name authentication must be exactly "1"; an empty or other value sends
					// the user to the authentication prompt instead of redeeming or cancelling.
					if (!MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo().getAuthentication())
							&& MyBaseApplication.getInstance_2().getmUserInfo().getAuthentication().equals("1")) {

						if (type == true) {
							// 点击跳到赎回界面 --需要传送 phone--订单号--id--
							String urlString = ServerInfo.BODY_SHY + "&phone=" + phone + "&id=" + id
									+ "&oid=" + treaure_deal_id.getText().toString();
							mAbHttpUtil.post(urlString, new AbStringHttpResponseListener() {

								@Override
								public void onSuccess(final int statusCode, final String content) {
									final ResultBase rb = ResultBase.getInstantiation(content);

									if (rb.isSuccess()) {
										if (rb.isResult()) {
											JSONObject json;
											try {
												json = new JSONObject(rb.getData());
												ljshy = (json.getString("accumulated_earnings"));
												dialog1();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											// A success with a false result only shows a toast
											// here, unlike the popup used for the first load in
											// `onCreate`.
											showToast(rb.getMsg());
										}
									}
								}

								@Override
								public void onStart() {
									AbDialogUtil.showProgressDialog(Treasure_JBSH.this, 0, "请稍等...");
								}

								@Override
								public void onFinish() {
									AbDialogUtil.removeDialog(Treasure_JBSH.this);
								}

								@Override
								public void onFailure(int statusCode, String content, Throwable error) {
									showToast("网络异常,请稍后重试!");
								}
							});

						} else {
							AbDialogUtil.showAlertDialog(Treasure_JBSH.this, "提示", "是否取消订单？",
									new AbDialogOnClickListener() {

										@Override
										public void onPositiveClick() {
											delete();
										}

										@Override
										public void onNegativeClick() {
										}
									});
						}
					} else {
						// 跳转到实名认证
						AbDialogUtil.showAlertDialog(Treasure_JBSH.this, "提示", "您还没有进行实名认证，现在去认证吗？",
								new AbDialogOnClickListener() {

									@Override
									public void onPositiveClick() {
										skipReally();
									}

									@Override
									public void onNegativeClick() {
									}
								});
					}
					break;
				}
				default:
					break;
				}
			}

		};
		leftBtn.setOnClickListener(onclick);
		treasure_shh_type.setOnClickListener(onclick);
		treasure_center.setOnClickListener(onclick);
	}
	
	/**
	 * First redeem confirmation: shows the product name and `ljshy`. Its submit button requests
	 * the user's bank details, stores them in the fields and then opens `dialog2`. A false result
	 * or a JSON error stops the chain silently, with no toast.
	 */
	public void dialog1(){
		// 确认赎回界面1
		final View view1 = mInflater.inflate(R.layout.public_shh_dialog1, null);
		TextView shy = (TextView) view1.findViewById(R.id.public_qx_ljshy);
		TextView name = (TextView) view1.findViewById(R.id.public_shh_name);
		name.setText(treaure_shh_name.getText().toString());
		shy.setText(ljshy);
		Button sBtn = (Button) view1.findViewById(R.id.submit_buy);

		AbDialogUtil.showAlertDialog(view1);
		sBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Order number and phone are sent as query parameters on a GET request.
				String urlString = ServerInfo.BODY_YH + "&oid=" + treaure_deal_id.getText().toString() + "&phone="
						+ phone;
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject json;
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								try {
									json = new JSONObject(rb.getData());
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
					public void onStart() {
						AbDialogUtil.showProgressDialog(Treasure_JBSH.this, 0, "请稍等...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Treasure_JBSH.this);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});
			}
		});
	}
	
	
	/**
	 * Second redeem confirmation: shows the product, earnings and the bank details that `dialog1`
	 * stored. Its submit sends the redemption with `ljshy` and, on a true result, marks the order
	 * as redemption in progress and hides the action button.
	 */
	public void dialog2(){
		// 确认赎回界面2

		AbDialogUtil.removeDialog(Treasure_JBSH.this);

		// `removeDialog` runs first, so the earlier confirmation is taken down before this
		// bank-card step is shown.
		final View view2 = mInflater.inflate(R.layout.treasure_shh_dialog2, null);
		TextView shy1 = (TextView) view2.findViewById(R.id.public_shh_ljshy2);
		TextView name = (TextView) view2.findViewById(R.id.public_shh_name2);
		name.setText(treaure_shh_name.getText().toString());
		TextView bankname = (TextView) view2.findViewById(R.id.public_bankname);
		bankname.setText(bank_name);
		TextView bankcard = (TextView) view2.findViewById(R.id.public_bank_card_num);
		bankcard.setText(bank_zhanghao);

		shy1.setText(ljshy);
		Button sBtn = (Button) view2.findViewById(R.id.submit_buy);

		AbDialogUtil.showAlertDialog(view2);
		sBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The earnings value is sent as the text received from the server, not as a parsed
				// number.
				String urlString = ServerInfo.BODY_SHH + "&oid=" + treaure_deal_id.getText().toString() + "&phone="
						+ phone + "&accumulated_earnings=" + ljshy;
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								// The status text and button are updated as soon as the server
								// accepts the request; the final dialog's button repeats the same
								// update when it closes the dialog.
								treasure_type.setText("赎回处理中");
								treasure_shh_type.setVisibility(View.GONE);

								View view = mInflater.inflate(R.layout.treasure_shh_dialog3, null);
								Button sBtn = (Button) view.findViewById(R.id.submit_buy);
								AbDialogUtil.showDialog(view);
								sBtn.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										AbDialogUtil.removeDialog(Treasure_JBSH.this);
										treasure_type.setText("赎回处理中");
										treasure_shh_type.setVisibility(View.GONE);
									}
								});
							}
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(Treasure_JBSH.this, 0, "请稍等...");
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Treasure_JBSH.this);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});
			}
		});
	}
	
	/**
	 * 跳转界面到 实名认证
	 */
	private void skipReally() {
		// Opens the web screen titled for real-name authentication; reached only from the prompt
		// shown when authentication is not "1".
		Intent intent = new Intent(Treasure_JBSH.this, WebHomeActivity.class);
		intent.putExtra("weburl", "");
		intent.putExtra("title", "实名认证");
		startActivity(intent);
	}

	/**
	 * Cancels the order by posting the phone and order number as form parameters rather than in
	 * the URL. On a true result it hides the action button and shows the cancelled status; any
	 * other outcome shows a failure toast.
	 */
	private void delete() {

		// Shown here because this listener's `onStart` is empty; `onFinish` removes it.
		AbDialogUtil.showProgressDialog(this, 0, "请稍后...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("oid", treaure_deal_id.getText().toString());
		AbHttpUtil.getInstance(this).post(ServerInfo.BODY_CHD, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(Treasure_JBSH.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("服务异常 请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if (rb.isSuccess()) {
					if (rb.isResult()) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// `00` is an octal literal equal to 0, and a resource id of 0 removes the view's
		// background.
		treause_shh_background.setBackgroundResource(00);
		System.gc();
	}
	
	
	/**
	 * 把yyyy-MM-dd格式的日期转成yyyy年MM月dd日格式
	 */
	public String stringDate(String ymd){
		// Parses with the `yyyy-MM-dd` pattern, then reuses the same formatter with a new pattern
		// to write 年/月/日 text.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String dateText=ymd;  
		//String转Date
		Date date = null;
		try {
			date = sdf.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the input string is returned unchanged, so callers still show the
			// original date text.
			return ymd;
		}
		//格式化输出
		sdf.applyPattern("yyyy年MM月dd日");
		
	    return sdf.format(date);
	}

}
