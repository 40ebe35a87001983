/*
 * Binds a list of Deal records to rows in one of two layouts, picked by the adapter-wide type
 * given to setType: the transaction layout when it equals Deal.TYPE.DEAL, the second layout
 * otherwise. In transaction rows, the product type decides the detail lines and an action button.
 * Each button leads to cancelling a booking, cancelling an order or redeeming; each is confirmed
 * in a dialog, posted to a server endpoint, and on success the list is changed and redrawn.
 * Redeeming coin-currency BOX_FINANCING holdings is a chain: getBack stores earnings in addMonery,
 * getBackDialog fetches bank details into nameForBank and bankNumber, and submitBackInfo posts the
 * redemption. Tapping any row opens a detail screen chosen by the deal's product type.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.activity.Product_Insure_QX;
import com.qr.app.activity.Public_JBSH;
import com.qr.app.activity.Treasure_JBSH;
import com.qr.app.activity.Truest_QX_Product;
import com.qr.app.activity.WebHomeActivity;
import com.qr.app.bean.Deal;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Row listeners capture the row position. After an entry is removed, notifyDataSetChanged makes
 * the list call getView again, which rebinds every listener with the shifted positions.
 */
public class MyAccountAdapter extends MyBaseAdapter {

	/**
	 * Holds the caller's list reference, not a copy. cancelOrder and cancelBespoke remove entries
	 * from it, and the redeem paths change an entry's status in place.
	 */
	private List<Deal> mList;
	/**
	 * Reassigned on every getView call, either to a new holder or to the one in the recycled
	 * view's tag, so it is only meaningful during that call.
	 */
	private ViewHolder holder;

	private AbImageLoader mImageLoader;

	public MyAccountAdapter(Context context, List<Deal> list) {
		super(context);
		this.mList = list;
		// The launcher drawable is shown while a logo loads, when loading fails and when the URL
		// is empty.
		mImageLoader = new AbImageLoader(mContext);
		mImageLoader.setLoadingImage(R.drawable.ic_launcher);
		mImageLoader.setErrorImage(R.drawable.ic_launcher);
		mImageLoader.setEmptyImage(R.drawable.ic_launcher);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView calls type.equals on this value, so it must be set before the list first draws or
	 * getView throws a NullPointerException.
	 */
	private Integer type;

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no view to recycle. The child views found are
		// cached in a ViewHolder kept as the view's tag, so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			// 判断是 交易列表 还是 全币账单
			if (type.equals(Deal.TYPE.DEAL.getValue())) {
				// The transaction layout fills dLogo, dTwo, dStatu, backBtn, newNum and nLayout,
				// which the other layout leaves null.
				convertView = mInflater.inflate(R.layout.fy_my_deal_item, null);

				holder.allLayout = (LinearLayout) convertView
						.findViewById(R.id.all_layout);

				holder.dTime = (TextView) convertView.findViewById(R.id.d_time);
				holder.dType = (TextView) convertView.findViewById(R.id.d_type);
				holder.dLogo = (ImageView) convertView
						.findViewById(R.id.d_logo);
				holder.dTitle = (TextView) convertView
						.findViewById(R.id.d_title);
				holder.dOne = (TextView) convertView.findViewById(R.id.d_1);
				holder.dTwo = (TextView) convertView.findViewById(R.id.d_2);
				holder.dThree = (TextView) convertView.findViewById(R.id.d_3);
				holder.dFour = (TextView) convertView.findViewById(R.id.d_4);
				holder.dStatu = (TextView) convertView
						.findViewById(R.id.d_statu);
				holder.backBtn = (Button) convertView
						.findViewById(R.id.d_getback);
				holder.newNum = (TextView) convertView
						.findViewById(R.id.new_add_num);
				holder.nLayout = (LinearLayout) convertView
						.findViewById(R.id.new_add_num_layout);
			} else {
				// This layout fills encourage, qAllMonery and qMonery instead, and the binding
				// code for this mode never reads the fields it leaves null.
				convertView = mInflater
						.inflate(R.layout.fy_my_quanbi_item, null);

				holder.allLayout = (LinearLayout) convertView
						.findViewById(R.id.all_layout);

				holder.encourage = (TextView) convertView
						.findViewById(R.id.q_encourage);
				holder.dTime = (TextView) convertView.findViewById(R.id.q_time);
				holder.dType = (TextView) convertView.findViewById(R.id.q_type);
				holder.dTitle = (TextView) convertView
						.findViewById(R.id.q_title);
				holder.dOne = (TextView) convertView.findViewById(R.id.q_1);
				holder.dThree = (TextView) convertView.findViewById(R.id.q_3);
				holder.dFour = (TextView) convertView.findViewById(R.id.q_4);
				holder.qAllMonery = (TextView) convertView
						.findViewById(R.id.q_all_monery);
				holder.qMonery = (TextView) convertView
						.findViewById(R.id.q_monery);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Deal deal = mList.get(position);
		// Each product-type branch below sets the visibility of the optional fields it uses,
		// because a recycled row may still show fields left visible by a deal of another type.
		if (type.equals(Deal.TYPE.DEAL.getValue())) {
			holder.dTime.setText(deal.getDateline());
			mImageLoader.display(holder.dLogo,
					MyImageUtil.getImgUrl(deal.getProduct_img()));
			holder.dTitle.setText(deal.getProduct_name());
			if (deal.getType().equals(
					ProductInfo.CollectType.TRUST.getValue() + "")) {
				holder.dType.setText("信托");
				holder.dStatu.setText(getBookStatu(deal.getBooking_status()));
				holder.dOne.setText(changeStr("预计年化收益率:"
						+ deal.getTrust_exp_annu_yield() + "%"));
				holder.dOne.setVisibility(View.VISIBLE);
				holder.dTwo.setVisibility(View.GONE);

				// The pattern 0.00 together with replace(".00", "") drops a zero fraction. Money
				// "150000" gives 15.0, formatted as "15.00" and shown as 15万元, while 15.5 stays
				// "15.50".
				DecimalFormat sf = new DecimalFormat("0.00");
				holder.dThree.setText("投资金额："
						+ sf.format(
								Float.parseFloat(deal.getMoney()) / 10000)
								.replace(".00", "") + "万元");
				holder.dThree.setVisibility(View.VISIBLE);
				// Expected earnings are money × (yield / 100) × (term / 365). Money 1000000, yield
				// 8 and term 365 give 1000000 × 0.08 × 1 = 80000, shown as 8万元 after dividing by
				// 10000. A string that does not parse as a number throws NumberFormatException
				// here.
				Float monery = Float.parseFloat(deal.getMoney() + "")
						* (Float.parseFloat(deal.getTrust_exp_annu_yield()) / 100)
						* (Float.parseFloat(deal.getTrust_term() + "") / 365);

				holder.dFour.setText("到期收益："
						+ sf.format(monery / 10000).replace(".00", "") + "万元");
				holder.dFour.setVisibility(View.VISIBLE);

				holder.backBtn.setVisibility(View.GONE);

				// A BOOK status replaces the text from getBookStatu and shows the cancel-booking
				// button. Any other booking status hides the button.
				if (deal.getBooking_status().equals(
						Deal.BOOKING_STATUS.BOOK.getValue() + "")) {
					holder.dStatu.setText("预约成功");
					holder.backBtn.setVisibility(View.VISIBLE);
					holder.backBtn.setBackgroundResource(R.drawable.btn_reserve1);
					holder.backBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelBespoke(position);
						}
					});
				} else {
					holder.backBtn.setVisibility(View.GONE);
					holder.dStatu.setOnClickListener(null);
				}
				// Only fund rows use the net-value block, so it is hidden here in case the
				// recycled view last showed a fund deal.
				holder.nLayout.setVisibility(View.GONE);
			} else if (deal.getType().equals(
					ProductInfo.CollectType.BOX_FINANCING.getValue() + "")) {
				holder.dType.setText("宝类");
				holder.dOne.setText(changeStr("7日年化收益率:"
						+ deal.getAnnualised() + "%"));
				holder.dOne.setVisibility(View.VISIBLE);

				holder.dTwo.setVisibility(View.GONE);
				holder.dThree.setVisibility(View.GONE);

				// Currency "0" changes only the unit suffix here. The same check decides below
				// which redeem path the button takes.
				if (deal.getCurrency().equals("0")) {
					holder.dFour.setText("投资金额：" + deal.getMoney() + "全币");
				} else {
					holder.dFour.setText("投资金额：" + deal.getMoney() + "元");
				}
				holder.dFour.setVisibility(View.VISIBLE);
				holder.backBtn.setVisibility(View.GONE);
				// The button starts hidden and the status checks below may show it: "1" gives a
				// redeem button, "2" a cancel-order button, and "5" hides it again.
				holder.dStatu.setText(getStatus(deal.getStatus()));
				if (deal.getStatus().equals("1")) {
					holder.backBtn.setVisibility(View.VISIBLE);
					holder.backBtn.setBackgroundResource(R.drawable.btn_ransom);
					holder.backBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Coin-currency deals go through getBack; other currencies go through
							// getDetailBack, which asks for confirmation and then posts. An
							// authentication value of "0" stops here with the verification prompt.
							// getBack checks again for "1", so any other value is prompted there
							// too.
							if (deal.getCurrency().equals("0")) {
								if (!MyStrUtil.isEmply(MyBaseApplication
										.getInstance_2().getmUserInfo()
										.getAuthentication())
										&& MyBaseApplication.getInstance_2()
												.getmUserInfo()
												.getAuthentication()
												.equals("0")) {

									AbDialogUtil
											.showAlertDialog(
													mContext,
													"提示",
													"您还没有进行实名认证，现在去认证吗？",
													new AbDialogOnClickListener() {

														@Override
														public void onPositiveClick() {
															Intent intent = new Intent(
																	mContext,
																	WebHomeActivity.class);
															intent.putExtra(
																	"weburl",
																	"");
															intent.putExtra(
																	"title",
																	"实名认证");
															mContext.startActivity(intent);
														}

														@Override
														public void onNegativeClick() {

														}
													});
								} else {
									getBack(position);
								}
							} else {
								getDetailBack(position);
							}
						}
					});
				}
				if (deal.getStatus().equals("2")) {
					holder.backBtn.setVisibility(View.VISIBLE);
					holder.backBtn
							.setBackgroundResource(R.drawable.btn_ransom_back);
					holder.backBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The order is cancelled only after the user confirms, and the row is
							// removed only on a positive server result.
							AbDialogUtil.showAlertDialog(mContext, "提示", "确认撤单?",
									new AbDialogOnClickListener() {

										@Override
										public void onPositiveClick() {
											cancelOrder(position);
										}

										@Override
										public void onNegativeClick() {
										}
									});
						}
					});
				}
				if (deal.getStatus().equals("5")) {
					holder.backBtn.setVisibility(View.GONE);
				}
				holder.nLayout.setVisibility(View.GONE);
			} else if (deal.getType().equals(
					ProductInfo.CollectType.FUND.getValue() + "")) {
				holder.dType.setText("基金");
				holder.dOne.setText("投资金额：" + deal.getMoney() + "元");
				holder.dOne.setVisibility(View.VISIBLE);

				// dTwo is shown, then hidden again below. It stays hidden unless the status is
				// "1", in which case it shows the share count, or "..." when the share field is
				// empty.
				holder.dTwo.setVisibility(View.VISIBLE);
				holder.dThree.setVisibility(View.GONE);
				holder.dFour.setVisibility(View.GONE);

				holder.backBtn.setVisibility(View.GONE);

				holder.dStatu.setText(getStatus(deal.getStatus()));
				// The fund row's net value goes into the separate nLayout block, which only this
				// branch makes visible.
				holder.newNum.setText(deal.getUnit_nav());
				holder.nLayout.setVisibility(View.VISIBLE);
				holder.dTwo.setVisibility(View.GONE);
				if (deal.getStatus().equals("1")) {
					holder.backBtn.setVisibility(View.VISIBLE);
					holder.backBtn.setBackgroundResource(R.drawable.btn_ransom);
					holder.backBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getDetailBack(position);
						}
					});

					holder.dTwo.setText("购买份数："
							+ (MyStrUtil.isEmply(deal.getShare()) ? "..."
									: deal.getShare() + "份"));
					holder.dTwo.setVisibility(View.VISIBLE);
				}
				if (deal.getStatus().equals("2")) {
					holder.backBtn.setVisibility(View.VISIBLE);
					holder.backBtn
							.setBackgroundResource(R.drawable.btn_ransom_back);
					holder.backBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.showAlertDialog(mContext, "提示", "确认撤单?",
									new AbDialogOnClickListener() {

										@Override
										public void onPositiveClick() {
											cancelOrder(position);
										}

										@Override
										public void onNegativeClick() {
										}
									});
						}
					});
				}
			} else if (deal.getType().equals(
					ProductInfo.CollectType.INSURANCE.getValue() + "")) {
				// Insurance rows show no detail lines. They show only the booking status and, for
				// a BOOK status, the cancel-booking button.
				holder.dType.setText("保险");
				holder.dStatu.setText(getBookStatu(deal.getBooking_status()));
				holder.dOne.setVisibility(View.GONE);
				holder.dTwo.setVisibility(View.GONE);
				holder.dThree.setVisibility(View.GONE);
				holder.dFour.setVisibility(View.GONE);
				holder.backBtn.setVisibility(View.GONE);
				if (deal.getBooking_status().equals(
						Deal.BOOKING_STATUS.BOOK.getValue() + "")) {
					holder.backBtn.setVisibility(View.VISIBLE);
					holder.backBtn.setBackgroundResource(R.drawable.btn_reserve1);
					holder.dStatu.setText("预约成功");
					holder.backBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelBespoke(position);
						}
					});
				} else {
					holder.backBtn.setVisibility(View.GONE);
					holder.dStatu.setOnClickListener(null);
				}
				holder.nLayout.setVisibility(View.GONE);
			}
		} else {
			// The second layout shows no logo or action button. The sign and colour of its amount
			// column depend on the order status.
			holder.dTime.setText(deal.getDateline());
			holder.dTitle.setText(deal.getProduct_name());

			// An OUTGOINGS entry shows the money spent as a negative figure in green. Every other
			// entry shows the reward coin as a positive figure in red.
			if (deal.getOrder_status().equals(
					Deal.ORDER_STATUS.OUTGOINGS.getValue() + "")) {
				holder.encourage.setVisibility(View.GONE);
				holder.dThree.setText("购买：" + deal.getMoney() + "全币");

				holder.dOne.setText(changeStr("7日年化收益率:" + deal.getAnnualised()
						+ "%"));
				holder.dOne.setVisibility(View.VISIBLE);
				holder.dFour.setVisibility(View.GONE);
				holder.encourage.setVisibility(View.GONE);

				holder.qMonery.setText("-" + deal.getMoney());
				holder.qMonery.setTextColor(Color.parseColor("#228B22"));
				holder.dType.setText("宝类");
			} else {
				// Only RECOMMEND entries show the encourage label. The reward text and red colour
				// set here are set again below for every entry that is not OUTGOINGS.
				if (deal.getOrder_status().equals(
						Deal.ORDER_STATUS.RECOMMEND.getValue() + "")) {
					holder.encourage.setVisibility(View.VISIBLE);
					holder.qMonery.setTextColor(Color.RED);

					holder.qMonery.setText("+" + deal.getReward_q_coin());
				} else {
					holder.encourage.setVisibility(View.GONE);
				}

				// In this layout only dType and the first detail line depend on the product type.
				// Insurance is not among the three types checked here.
				if (deal.getType().equals(
						ProductInfo.CollectType.TRUST.getValue() + "")) {
					holder.dType.setText("信托");
					holder.dOne.setText(changeStr("预计年化收益率:"
							+ deal.getTrust_exp_annu_yield() + "%"));
					holder.dOne.setVisibility(View.VISIBLE);
					holder.dFour.setVisibility(View.GONE);
				} else if (deal.getType().equals(
						ProductInfo.CollectType.BOX_FINANCING.getValue() + "")) {
					holder.dType.setText("宝类");
					holder.dOne.setText(changeStr("7日年化收益率:"
							+ deal.getAnnualised() + "%"));
					holder.dOne.setVisibility(View.VISIBLE);
					holder.dFour.setVisibility(View.GONE);
				} else if (deal.getType().equals(
						ProductInfo.CollectType.FUND.getValue() + "")) {
					holder.dType.setText("基金");
					holder.dOne
							.setText(changeStr("最新净值:" + deal.getUnit_nav()));
					holder.dOne.setVisibility(View.VISIBLE);
					holder.dFour.setVisibility(View.GONE);
				}

				if (deal.getCurrency().equals("0")) {
					holder.dThree.setText("购买：" + deal.getMoney() + "全币");
				} else {
					holder.dThree.setText("购买：" + deal.getMoney() + "元");
				}

				holder.qMonery.setText("+" + deal.getReward_q_coin());
				holder.qMonery.setTextColor(Color.RED);
			}
			// The remaining coin balance is shown on every row of this layout, whatever the order
			// status.
			holder.qAllMonery.setText(deal.getQ_coin_remaining());
		}

		// Every row, in either layout, opens the screen built by getDetailIntent for its position.
		holder.allLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(getDetailIntent(position));
			}
		});

		return convertView;
	}

	/**
	 * Enlarges to 16sp and colours red the text from just after the first colon up to, but not
	 * including, the last character, which every caller makes the percent sign. In "7日年化收益率:3.2%"
	 * the colon is at index 7, so the span runs from 8 to 11 and covers "3.2". Strings without a
	 * percent sign, such as the fund net-value line, come back unstyled.
	 */
	private SpannableString changeStr(String str) {
		SpannableString ss = new SpannableString(str);
		if (str.contains("%")) {
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			ss.setSpan(
					new AbsoluteSizeSpan(MyViewUtil.sp2px(mContext, 16)),
					str.indexOf(":") + 1, str.length() - 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(span, str.indexOf(":") + 1, str.length() - 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return ss;
	}

	private void cancelOrder(final int postition) {
		// The progress dialog is shown before posting and removed in onFinish, which runs after
		// success or failure.
		AbDialogUtil.showProgressDialog(mContext, 0, "撤单中...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		// The order is identified by the user's phone plus the deal id sent as oid.
		params.put("oid", mList.get(postition).getId().toString());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.BODY_CHD, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("服务异常 请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// A successful reply with a negative result shows a failure toast. A reply
						// that is not successful shows nothing.
						if (rb.isSuccess()) {
							if (rb.isResult()) {// true 撤单成功
								showToast("撤销订单成功");
								mList.remove(postition);
								notifyDataSetChanged();
							} else {
								showToast("撤销订单失败");
							}
						}
					}
				});
	}

	// 确认后提交赎回请求
	private void getDetailBack(final int position) {

		// Nothing is sent unless the user confirms. Unlike cancelOrder, the progress dialog here
		// appears in the request's onStart.
		AbDialogUtil.showAlertDialog(mContext, "提示", "确认要赎回该产品吗？",
				new AbDialogOnClickListener() {

					@Override
					public void onPositiveClick() {
						AbRequestParams params = new AbRequestParams();
						params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
						// Here the id is put as it is, while cancelOrder converts it with toString
						// first.
						params.put("oid", mList.get(position).getId());

						AbHttpUtil.getInstance(mContext).post(
								ServerInfo.SEND_BACK_INFO, params,
								new AbStringHttpResponseListener() {

									@Override
									public void onSuccess(int statusCode,
											String content) {
										ResultBase rb = ResultBase
												.getInstantiation(content);
										if (rb.isSuccess()) {
											if (rb.isResult()) {
												// The entry is kept and its status set to GET_ING.
												// The redrawn row then takes its status text from
												// the GET_ING case of getStatus.
												mList.get(position).setStatus(
														Deal.STATUS.GET_ING
																.getValue()
																+ "");
												notifyDataSetChanged();
											}
										}
									}

									@Override
									public void onStart() {
										AbDialogUtil.showProgressDialog(
												mContext, 0, "赎回中...");
									}

									@Override
									public void onFinish() {
										AbDialogUtil.removeDialog(mContext);
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										showToast("赎回失败 请稍后重试");
									}
								});
					}

					@Override
					public void onNegativeClick() {

					}
				});
	}

	/**
	 * Set by getBackDialog from the bank-details reply and read by submitBackInfo. They are shared
	 * by all rows and hold the values fetched last.
	 */
	private String nameForBank;
	private String bankNumber;

	/**
	 * Last step of the coin redemption chain. It shows the product name, addMonery and the bank
	 * details fetched just before, and its submit button posts phone, product id and oid to
	 * BODY_SHH.
	 */
	private void submitBackInfo(final Integer position) {
		View view = mInflater.inflate(R.layout.treasure_shh_dialog2, null);
		TextView shy1 = (TextView) view.findViewById(R.id.public_shh_ljshy2);
		TextView name = (TextView) view.findViewById(R.id.public_shh_name2);
		name.setText(mList.get(position).getProduct_name());
		TextView bankname = (TextView) view.findViewById(R.id.public_bankname);
		bankname.setText(nameForBank);
		TextView bankcard = (TextView) view
				.findViewById(R.id.public_bank_card_num);
		bankcard.setText(bankNumber);
		shy1.setText(addMonery);
		Button sBtn = (Button) view.findViewById(R.id.submit_buy);
		AbDialogUtil.showDialog(view);
		sBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交赎回
				AbRequestParams params = new AbRequestParams();
				params.put("phone",
						MyBaseApplication.getInstance_2().getmUserInfo().phone);
				params.put("id", mList.get(position).getProduct_id());//产品ID
				params.put("oid", mList.get(position).getId());

				AbHttpUtil.getInstance(mContext).post(ServerInfo.BODY_SHH,
						params, new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								ResultBase rb = ResultBase
										.getInstantiation(content);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										// A positive reply opens a result dialog. Only when its
										// button is pressed does the entry get marked GET_ING and
										// the list redrawn.
										View view = mInflater.inflate(
												R.layout.treasure_shh_dialog3,
												null);
										Button sBtn = (Button) view
												.findViewById(R.id.submit_buy);
										AbDialogUtil.showDialog(view);
										sBtn.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												AbDialogUtil
														.removeDialog(mContext);
												mList.get(position)
														.setStatus(
																Deal.STATUS.GET_ING
																		.getValue()
																		+ "");
												notifyDataSetChanged();
											}
										});
									}
								}
							}

							@Override
							public void onStart() {
								AbDialogUtil.showProgressDialog(mContext, 0,
										"请稍等...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(mContext);
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								showToast("赎回失败 请稍后重试");
							}
						});
			}
		});
	}

	/**
	 * Accumulated earnings text, stored from getBack's reply and displayed by both getBackDialog
	 * and submitBackInfo, so getBack must succeed before either dialog is built.
	 */
	private String addMonery;

	/**
	 * Second step of the chain. It shows the product name and addMonery, and its button requests
	 * the user's bank details by phone number.
	 */
	private void getBackDialog(final Integer position) {
		// 显示赎回信息
		View view = mInflater.inflate(R.layout.public_shh_dialog1, null);
		TextView shy = (TextView) view.findViewById(R.id.public_qx_ljshy);
		TextView name = (TextView) view.findViewById(R.id.public_shh_name);
		name.setText(mList.get(position).getProduct_name());
		shy.setText(addMonery);
		Button sBtn = (Button) view.findViewById(R.id.submit_buy);
		AbDialogUtil.showDialog(view);
		sBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取银行信息
				AbRequestParams params = new AbRequestParams();
				params.put("phone",
						MyBaseApplication.getInstance_2().getmUserInfo().phone);

				AbHttpUtil.getInstance(mContext).post(ServerInfo.BODY_YH,
						params, new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								ResultBase rb = ResultBase
										.getInstantiation(content);
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										// The real_name and bank_card_num fields of the reply data
										// must be stored before submitBackInfo runs, because it
										// reads these fields when it builds its dialog.
										JSONObject json = JSONObject
												.parseObject(rb.getData());
										nameForBank = json.getString("real_name");
										bankNumber = json
												.getString("bank_card_num");
										submitBackInfo(position);
									}
								}
							}

							@Override
							public void onStart() {
								AbDialogUtil.showProgressDialog(mContext, 0,
										"请稍等...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(mContext);
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								showToast("操作失败 请稍后重试");
							}
						});

			}
		});
	}

	// 赎回 判断是否进行实名认证 1 表示已认证
	private void getBack(final Integer position) {

		// First step of the chain. An empty authentication value counts as unverified and goes to
		// the prompt below. When the value is "1", it posts phone, product id and oid to BODY_SHY
		// behind a progress dialog.
		if (!MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()
				.getAuthentication())
				&& MyBaseApplication.getInstance_2().getmUserInfo()
						.getAuthentication().equals("1")) {
			// 进行赎回
			AbDialogUtil.showProgressDialog(mContext, 0, "请稍等...");

			AbRequestParams params = new AbRequestParams();
			params.put("phone",
					MyBaseApplication.getInstance_2().getmUserInfo().phone);
			params.put("id", mList.get(position).getProduct_id());//产品ID
			params.put("oid", mList.get(position).getId());

			AbHttpUtil.getInstance(mContext).post(ServerInfo.BODY_SHY, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							showToast("操作失败  请稍后重试");
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							ResultBase rb = ResultBase.getInstantiation(content);
							if (rb.isSuccess()) {
								if (rb.isResult()) {
									JSONObject json = JSONObject.parseObject(rb
											.getData());
									// The accumulated_earnings field is stored before
									// getBackDialog is called, because that dialog reads addMonery
									// when it is built.
									addMonery = json
											.getString("accumulated_earnings");
									getBackDialog(position);
								}
							}
						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(mContext);
						}

						@Override
						public void onStart() {
						}
					});
		} else {
			// The verification page opens only from the positive button; the negative button just
			// closes the prompt.
			AbDialogUtil.showAlertDialog(mContext, "提示",
					"您还没有进行实名认证，现在去认证吗？", new AbDialogOnClickListener() {

						@Override
						public void onPositiveClick() {
							Intent intent = new Intent(mContext,
									WebHomeActivity.class);
							intent.putExtra("weburl", "");
							intent.putExtra("title", "实名认证");
							mContext.startActivity(intent);
						}

						@Override
						public void onNegativeClick() {
						}
					});
		}
	}

	// 跳转到产品详情页去
	private Intent getDetailIntent(Integer position) {
		// Returns null when the deal's type matches none of the four product types. Otherwise the
		// intent carries the Deal under the "deal" extra, which putExtra accepts only because Deal
		// is Parcelable or Serializable.
		Intent intent = null;

		String type = mList.get(position).getType() + "";
		Deal d = mList.get(position);
		
		if (type.equals(ProductInfo.CollectType.TRUST.getValue() + "")) {
			intent = new Intent(mContext, Truest_QX_Product.class).putExtra("deal", d);
			
		} else if (type.equals(ProductInfo.CollectType.BOX_FINANCING.getValue()
				+ "")) {
			intent = new Intent(mContext, Treasure_JBSH.class).putExtra("deal", d);
		} else if (type.equals(ProductInfo.CollectType.FUND.getValue() + "")) {
			intent = new Intent(mContext, Public_JBSH.class).putExtra("deal", d);
		} else if (type.equals(ProductInfo.CollectType.INSURANCE.getValue() + "")) {
			intent = new Intent(mContext, Product_Insure_QX.class).putExtra("deal", d);
		}
		return intent;
	}

	// 取消产品的预约
	private void cancelBespoke(final int position) {
		
		// Asks for confirmation first. The row is removed only when the reply is both successful
		// and positive; other replies show no message.
		AbDialogUtil.showAlertDialog(mContext, "提示", "确认要取消该产品的预约?", new AbDialogOnClickListener() {
			
			@Override
			public void onPositiveClick() {
				AbDialogUtil.showProgressDialog(mContext, 0, "取消预约中...");
				
				AbRequestParams params = new AbRequestParams();
				params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
				params.put("oid", mList.get(position).getId());
				
				AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_QXYY, params, new AbStringHttpResponseListener() {
					
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if(rb.isResult() && rb.isSuccess()) {
							mList.remove(position);
							notifyDataSetChanged();
							showToast("取消预约成功");
						}
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(mContext);
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("加载失败  请稍后重试");
					}
				});
				
			}
			
			@Override
			public void onNegativeClick() {
				
			}
		});

	}

	/**
	 * Maps a Deal.STATUS value, compared as its decimal string, to display text. FAIL and FAILER
	 * give the same text, and an unmatched value gives an empty string. A null status throws on
	 * equals.
	 */
	public String getStatus(String status) {
		String str = "";
		if (status.equals(Deal.STATUS.FAIL.getValue() + "")) {
			str = "购买失败";
		} else if (status.equals(Deal.STATUS.SUCCESS.getValue() + "")) {
			str = "购买成功 ";
		} else if (status.equals(Deal.STATUS.BUY_ING.getValue() + "")) {
			str = "购买处理中";
		} else if (status.equals(Deal.STATUS.GET_ING.getValue() + "")) {
			str = "赎回处理中";
		} else if(status.equals(Deal.STATUS.GETTED.getValue() + "")) {
			str = "已赎回";
		} else if(status.equals(Deal.STATUS.FAILER.getValue() + "")) {
			str = "购买失败";
		}
		return str;
	}

	/**
	 * Maps a Deal.BOOKING_STATUS value, compared as its decimal string, to display text. An
	 * unmatched value gives an empty string, and null throws.
	 */
	public String getBookStatu(String statu) {
		String str = "";
		if (statu.equals(Deal.BOOKING_STATUS.CANCEL.getValue() + "")) {
			str = "取消预约";
		} else if (statu.equals(Deal.BOOKING_STATUS.BOOK.getValue() + "")) {
			str = "预约成功";
		} else if (statu.equals(Deal.BOOKING_STATUS.ING.getValue() + "")) {
			str = "预约处理中";
		} else if (statu.equals(Deal.BOOKING_STATUS.SUCCESS.getValue() + "")) {
			str = "交易成功";
		}
		return str;
	}

	/**
	 * One holder type serves both layouts, and each layout fills only its own subset of these
	 * fields.
	 */
	static class ViewHolder {
		LinearLayout allLayout;

		TextView dType;
		TextView dTime;
		ImageView dLogo;
		TextView dTitle;
		TextView dOne;
		TextView dTwo;
		TextView dThree;
		TextView dFour;
		TextView dStatu;
		TextView newNum;
		Button backBtn;

		LinearLayout nLayout;

		TextView encourage;
		TextView qAllMonery;
		TextView qMonery;

	}
}
