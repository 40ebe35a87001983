/*
 * Shows the details of one order, named by the intent extra "fy_but_number", and drives the
 * actions on it. onCreate fetches the order, chooses a layout by its status code, and then chains
 * a request for accumulated earnings. The action button either starts a redemption flow or, for a
 * pending order, offers to cancel it through delete(). The redemption flow runs in a fixed order:
 * an earnings request, then dialog1, a bank details request, dialog2, and the submit request.
 * Fields filled by earlier responses (id, ljshy, bank_name, bank_zhanghao, type) are read by the
 * later steps.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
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

public class Treasure_Success_xx extends MyBaseActivity {
	private TextView leftBtn;
	private Button treasure_shh_type;
	private TextView treasure_type;
	private LinearLayout treasure_center;
	private TextView treaure_shh_name, treaure_yelad, treaure_deal_id,
			treaure_riqi, treaure_quanbi, treure_jlquanbi, treaure_shh_shy,
			treaure_shh_text, treaure_prompt;
	private LinearLayout treaure_shh_quanbi;
	private LinearLayout treaure_shh_type;
	private RelativeLayout treause_shh_background;
	/**
	 * id comes from the order response's product_id and is sent with both earnings requests. ljshy
	 * holds the earnings text that dialog1, dialog2 and the final submit URL use. bank_name and
	 * bank_zhanghao are set by the request in dialog1 and shown by dialog2.
	 */
	private String id, oid, phone, ljshy, bank_name, bank_zhanghao;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Stays true unless the order status is "2". The button handler reads it to choose between
	 * redeeming and cancelling.
	 */
	private boolean type = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.treasure_jbsh);
		phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The order number is reused unchanged in every request URL or parameter set built by this
		// activity.
		oid = getIntent().getStringExtra("fy_but_number");
		// Must run before the request is sent, because the response callbacks write straight into
		// the views it looks up.
		initView();
		// This dialog is removed by the onFinish of the nested earnings request, or by the
		// onFailure of this request, not by the onFinish of this request.
		AbDialogUtil.showProgressDialog(Treasure_Success_xx.this, 0, "加载中...");
		// Order number and phone are appended as query parameters, so ServerInfo.SUCCESS_XX is
		// expected to already contain a query string.
		String urlString = ServerInfo.SUCCESS_XX + "&oid=" + oid + "&phone="
				+ phone;
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				// A response that succeeds but whose isResult() is false leaves the views unfilled
				// and shows no toast. The earnings request below still runs.
				if (rb.isSuccess()) {
					if (rb.isResult()) {
						try {
							JSONObject json = new JSONObject(rb.getData());
							id = json.getString("product_id");
							// Each status is compared separately; a value outside "0" to "3"
							// leaves the title unchanged but still fills the common fields below.
							// A missing "status" or other key throws, which skips every remaining
							// setText in this block.
							if (json.getString("status").equals("0")) {
								treasure_type.setText("购买失败");
								treasure_shh_type.setVisibility(View.GONE);
								treaure_shh_quanbi.setVisibility(View.GONE);
								treaure_shh_type.setVisibility(View.GONE);
							}
							if (json.getString("status").equals("1")) {
								treasure_type.setText("购买成功");
								treure_jlquanbi.setText(json
										.getString("reward_q_coin"));
								treaure_shh_type.setVisibility(View.VISIBLE);
							}
							if (json.getString("status").equals("2")) {
								treasure_type.setText("购买处理中");
								treasure_shh_type
										.setBackgroundResource(R.drawable.treasure_chd);
								treaure_shh_quanbi.setVisibility(View.GONE);
								treaure_shh_type.setVisibility(View.GONE);
								// The ackdt value goes through stringDate, which turns a
								// yyyy-MM-dd date into the 年月日 form. Any value it cannot parse is
								// inserted as received.
								treaure_prompt.setText("提示:"
										+ "购买处理中：此订单预计在"
										+ stringDate(json.getString("ackdt"))
										+ "完成确认并从此日期开始计算收益。");
								// From here on the action button offers to cancel the order
								// instead of redeeming it.
								type = false;
							}
							if (json.getString("status").equals("3")) {
								treasure_type.setText("已赎回");
								treasure_shh_type.setVisibility(View.GONE);
								treaure_shh_type.setVisibility(View.VISIBLE);
								treaure_shh_text.setText("截止至赎回日预计收益");
							}
							treaure_shh_name.setText(json
									.getString("product_name"));
							treaure_yelad.setText(json
									.getString("annualised"));
							treaure_deal_id.setText(oid);
							treaure_riqi.setText(json.getString("dateline"));
							treaure_quanbi.setText(json.getString("money"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showToast("数据获取失败");
				}
				// Runs after every server reply, parsed or not. It uses the id set above and reads
				// the order number back from the deal-id view, which shows oid only if the details
				// were parsed.
				String urlString = ServerInfo.BODY_SHY + "&phone=" + phone
						+ "&id=" + id + "&oid="
						+ treaure_deal_id.getText().toString();
				mAbHttpUtil.post(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								try {
									JSONObject json = new JSONObject(rb
											.getData());
									// The earnings figure is shown with the 元 unit appended. A
									// parse error leaves the earnings view unchanged.
									treaure_shh_shy.setText(json
											.getString("accumulated_earnings")
											+ "元");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFinish() {
						// Dismisses the loading dialog opened in onCreate, so that dialog stays up
						// until both requests have completed.
						AbDialogUtil.removeDialog(Treasure_Success_xx.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}
				});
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
				// A failed order request never starts the earnings request, so the loading dialog
				// must be removed here instead.
				AbDialogUtil.removeDialog(Treasure_Success_xx.this);
				showToast(error.getMessage());
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing 0 removes the layout's background drawable while the activity is destroyed.
		// System.gc then only requests a collection.
		treause_shh_background.setBackgroundResource(0);
		System.gc();
	}

	private void initView() {
		leftBtn = (TextView) findViewById(R.id.treasure_titlebar_left);
		treasure_shh_type = (Button) findViewById(R.id.treasure_shh_type);
		treasure_type = (TextView) findViewById(R.id.treasure_type);
		treasure_center = (LinearLayout) findViewById(R.id.treasure_center);
		treaure_shh_name = (TextView) findViewById(R.id.treaure_shh_name);
		treaure_yelad = (TextView) findViewById(R.id.treaure_yelad);
		treaure_deal_id = (TextView) findViewById(R.id.treaure_deal_id);
		treaure_riqi = (TextView) findViewById(R.id.treaure_riqi);
		treaure_quanbi = (TextView) findViewById(R.id.treaure_quanbi);
		treure_jlquanbi = (TextView) findViewById(R.id.treaure_jlquanbi);
		treaure_shh_quanbi = (LinearLayout) findViewById(R.id.treaure_shh_quanbi);
		treause_shh_background = (RelativeLayout) findViewById(R.id.treause_shh_background);
		treaure_shh_type = (LinearLayout) findViewById(R.id.treaure_shh_type);
		treaure_shh_text = (TextView) findViewById(R.id.treaure_shh_text);
		treaure_shh_shy = (TextView) findViewById(R.id.treaure_shh_shy);
		treaure_prompt = (TextView) findViewById(R.id.treaure_prompt);

		OnClickListener onclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.treasure_titlebar_left:
					finish();
					break;
				case R.id.treasure_shh_type:
					// The user counts as verified only when the authentication value is non-empty
					// and equals "1". Any other value leads to the real-name verification prompt.
					if (!MyStrUtil.isEmply(MyBaseApplication
							.getInstance_2().getmUserInfo()
							.getAuthentication())
							&& MyBaseApplication.getInstance_2()
									.getmUserInfo().getAuthentication()
									.equals("1")) {
						if (type) {
							// Same endpoint as the earnings call in onCreate, but sent as GET and
							// built from oid directly rather than from the view text.
							String urlString = ServerInfo.BODY_SHY + "&phone="
									+ phone + "&id=" + id + "&oid=" + oid;
							mAbHttpUtil.get(urlString,
									new AbStringHttpResponseListener() {

										@Override
										public void onStart() {
											AbDialogUtil
													.showProgressDialog(
															Treasure_Success_xx.this,
															0, "请稍等...");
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
														// ljshy must be set before dialog1 runs, because
														// both dialogs and the submit URL read it.
														ljshy = json.getString("accumulated_earnings");
														dialog1();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}

										@Override
										public void onFinish() {
											AbDialogUtil
													.removeDialog(Treasure_Success_xx.this);
										}

										@Override
										public void onFailure(int statusCode,
												String content, Throwable error) {
											showToast("网络异常,请稍后重试!");
										}
									});
						} else {
							// Reached only for processing orders, where the type flag is false.
							// Confirming calls delete(), and declining does nothing.
							AbDialogUtil.showAlertDialog(Treasure_Success_xx.this, "提示", "是否取消订单？",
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
						AbDialogUtil.showAlertDialog(
								Treasure_Success_xx.this, "提示", "您还没有进行实名认证，现在去认证吗？",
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
				default:
					break;
				}
			}
		};
		leftBtn.setOnClickListener(onclick);
		treasure_shh_type.setOnClickListener(onclick);
	}

	/**
	 * Shows the product name and earnings. Its confirm button fetches the real name and bank card
	 * number, and a successful, parsed reply opens dialog2.
	 */
	public void dialog1() {
		View view = mInflater.inflate(R.layout.public_shh_dialog1, null);
		TextView shy = (TextView) view.findViewById(R.id.public_qx_ljshy);
		TextView name = (TextView) view.findViewById(R.id.public_shh_name);
		name.setText(treaure_shh_name.getText().toString());
		shy.setText(ljshy);
		Button sBtn = (Button) view.findViewById(R.id.submit_buy);
		AbDialogUtil.showDialog(view);
		sBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String urlString = ServerInfo.BODY_YH + "&oid=" + oid
						+ "&phone=" + phone;
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								Treasure_Success_xx.this, 0, "请稍等...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								try {
									JSONObject json = new JSONObject(rb
											.getData());
									// Both values are stored in fields because dialog2 takes no
									// arguments and reads them from there.
									bank_name = json.getString("real_name");
									bank_zhanghao = json
											.getString("bank_card_num");
									dialog2();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Treasure_Success_xx.this);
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

	public void dialog2() {
		// Closes the dialog left open by dialog1 through AbDialogUtil before the confirmation view
		// is shown.
		AbDialogUtil.removeDialog(Treasure_Success_xx.this);
		View view = mInflater.inflate(R.layout.treasure_shh_dialog2, null);
		TextView shy1 = (TextView) view.findViewById(R.id.public_shh_ljshy2);
		TextView name = (TextView) view.findViewById(R.id.public_shh_name2);
		name.setText(treaure_shh_name.getText().toString());
		TextView bankname = (TextView) view.findViewById(R.id.public_bankname);
		bankname.setText(bank_name);
		TextView bankcard = (TextView) view
				.findViewById(R.id.public_bank_card_num);
		bankcard.setText(bank_zhanghao);
		shy1.setText(ljshy);
		Button sBtn = (Button) view.findViewById(R.id.submit_buy);
		AbDialogUtil.showDialog(view);
		sBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The earnings string from the earlier lookup is sent back unchanged as
				// accumulated_earnings.
				String urlString = ServerInfo.BODY_SHH + "&oid=" + oid
						+ "&phone=" + phone + "&accumulated_earnings=" + ljshy;
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								Treasure_Success_xx.this, 0, "请稍等...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								// After a successful submit the title changes to
								// redemption-processing and the action button is hidden, so the
								// flow cannot be started again from this screen.
								treasure_type.setText("赎回处理中");
								treasure_shh_type.setVisibility(View.GONE);
								View view = mInflater.inflate(
										R.layout.treasure_shh_dialog3, null);
								Button sBtn = (Button) view
										.findViewById(R.id.submit_buy);
								AbDialogUtil.showDialog(view);
								sBtn.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The result dialog's button closes it and sets the same
										// title and button state again.
										AbDialogUtil
												.removeDialog(Treasure_Success_xx.this);
										treasure_type.setText("赎回处理中");
										treasure_shh_type
												.setVisibility(View.GONE);
									}
								});
							}
						}
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Treasure_Success_xx.this);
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

	// 跳转到实名认证页面
	private void skipReally() {
		Intent intent = new Intent(this, WebHomeActivity.class);
		intent.putExtra("weburl", "");
		intent.putExtra("title", "实名认证");
		startActivity(intent);
	}

	/**
	 * Cancels the order by posting phone and oid as form parameters, with the phone read from the
	 * current user info. Only a reply with both isSuccess and isResult true counts as cancelled,
	 * and any other reply shows the failure toast.
	 */
	private void delete() {
		AbDialogUtil.showProgressDialog(this, 0, "请稍后...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone",
				MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("oid", oid);
		AbHttpUtil.getInstance(this).post(ServerInfo.BODY_CHD, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Treasure_Success_xx.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("服务异常 请稍后重试");

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("撤销订单成功");
								// Hides the action button and sets the title to cancelled, so the
								// cancel prompt cannot be raised again.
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
	 * Parses a yyyy-MM-dd value and reformats it with the same formatter. DateFormat.parse may
	 * stop before the end of the text, so characters after a valid date are dropped.
	 */
	public String stringDate(String ymd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = ymd;
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparseable input is shown as received
		if (date == null) {
			return ymd;
		}
		// applyPattern switches the existing formatter to the 年月日 layout rather than creating a
		// second one.
		sdf.applyPattern("yyyy年MM月dd日");
		return sdf.format(date);
	}
}
