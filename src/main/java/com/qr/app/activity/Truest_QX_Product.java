/*
 * Shows the details of one booked trust product and lets the user cancel the booking. onCreate
 * reads the Deal passed in the launching Intent, fills the text views from it, and derives the
 * amount in units of ten thousand and the expected yearly earnings. Two Deal fields, the order
 * status and the booking status, decide which panels and buttons are shown. initView then wires
 * three clicks: back, cancel booking (an HTTP GET built from the deal id and the user's phone),
 * and opening the product's detail screen.
 */
package com.qr.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.qr.app.R;
import com.qr.app.bean.Deal;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyStrUtil;

public class Truest_QX_Product extends MyBaseActivity {
	
	private TextView leftBtn,trust_type,truest_qx_id,truest_qx_dateline,truest_qx_product_name,trust_qx_yield,truest_qx_nhshy,truest_qx_money,truest_qx_raise_name,truest_qx_raise_bankname,treust_qx_raise_bankid,treust_qx_jl;
	private LinearLayout truest_qx_tuijian1,truest_qx_tuijian2,truest_qx_jlqb,trust_center;
	private RelativeLayout truest_qx_tuijian3,qx_product_background;
	private Button trust_yy_type;
	private ImageView truest_jb_image;
	private TextView truest_jb_text;
	
	/**
	 * Phone number of the logged-in user, read once in onCreate and sent with the cancel request.
	 */
	private String phone;
	private AbHttpUtil mAbHttpUtil = null;
	private Deal deal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.truest_qx_product);
		leftBtn = (TextView) this.findViewById(R.id.trust_titlebar_left);
		trust_yy_type = (Button) this.findViewById(R.id.trust_yy_type);
		trust_type = (TextView) this.findViewById(R.id.trust_type);
		trust_center =(LinearLayout) this.findViewById(R.id.trust_center);
		truest_qx_id = (TextView) this.findViewById(R.id.truest_qx_id);
		truest_qx_dateline = (TextView) this.findViewById(R.id.truest_qx_dateline);
		truest_qx_product_name = (TextView) this.findViewById(R.id.truest_qx_product_name);
		trust_qx_yield = (TextView) this.findViewById(R.id.trust_qx_yield);
		truest_qx_nhshy = (TextView) this.findViewById(R.id.truest_qx_nhshy);
		truest_qx_money = (TextView) this.findViewById(R.id.truest_qx_money);
		truest_qx_raise_name = (TextView) this.findViewById(R.id.truest_qx_raise_name);
		truest_qx_raise_bankname = (TextView) this.findViewById(R.id.truest_qx_raise_bankname);
		treust_qx_raise_bankid = (TextView) this.findViewById(R.id.treust_qx_raise_bankid);
		truest_qx_tuijian1 = (LinearLayout) this.findViewById(R.id.truest_qx_tuijian1);
		truest_qx_tuijian2 = (LinearLayout) this.findViewById(R.id.truest_qx_tuijian2);
		truest_qx_tuijian3 = (RelativeLayout) this.findViewById(R.id.truest_qx_tuijian3);
		truest_qx_jlqb = (LinearLayout) this.findViewById(R.id.truest_qx_jlqb);
		treust_qx_jl = (TextView) this.findViewById(R.id.truest_qx_jl);
		qx_product_background = (RelativeLayout) this.findViewById(R.id.qx_product_background);
		truest_jb_text = (TextView) this.findViewById(R.id.truest_jb_text);
		truest_jb_image = (ImageView) this.findViewById(R.id.truest_jb_image);
		
		
		// The Deal must arrive as the Serializable extra "deal"; every following line dereferences
		// it without a null check.
		deal = (Deal) getIntent().getSerializableExtra("deal");
		truest_qx_id.setText(deal.getId());
		truest_qx_dateline.setText(deal.getDateline());
		truest_qx_product_name.setText(deal.getProduct_name());
		trust_qx_yield.setText(deal.getTrust_exp_annu_yield()+"%");
		// Money is shown in units of ten thousand, e.g. "50000" becomes 5.0 and is shown as
		// "5.0万元".
		truest_qx_money.setText((Double.parseDouble(deal.getMoney())/10000) +"万元");
		// Expected earnings are money × yield / 100, cut to two decimals by formateR; e.g. money
		// "50000" and yield "6.5" give 3250.0, shown as "3250.00元".
		truest_qx_nhshy.setText( formateR(Double.toString(Double.parseDouble(deal.getMoney())*Double.parseDouble(deal.getTrust_exp_annu_yield())/100))+"元");
		// The emptiness check runs first so equals is only called on a non-empty status; a
		// recommended order hides the three recommend views and switches the reward panel to a
		// white background with black text.
		if(!MyStrUtil.isEmply(deal.getOrder_status()) &&deal.getOrder_status().equals(Deal.ORDER_STATUS.RECOMMEND.getValue()+"")){
			truest_qx_tuijian1.setVisibility(View.GONE);
			truest_qx_tuijian2.setVisibility(View.GONE);
			truest_qx_tuijian3.setVisibility(View.GONE);
			truest_qx_jlqb.setBackgroundResource(R.color.white);
			truest_jb_text.setTextColor(Color.BLACK);
			treust_qx_jl.setTextColor(Color.BLACK);
			truest_jb_image.setBackgroundResource(R.color.black);
		}
		
		
		
		// Booking statuses 1 and 2 both show the cancel button, set their own status label and
		// hide the reward panel.
		if(deal.getBooking_status().equals("1") ){
			trust_yy_type.setVisibility(View.VISIBLE);
			trust_type.setText("预约成功");
			truest_qx_jlqb.setVisibility(View.GONE);
		}
		if(deal.getBooking_status().equals("2")){
			trust_yy_type.setVisibility(View.VISIBLE);
			trust_type.setText("处理中");
			truest_qx_jlqb.setVisibility(View.GONE);
		}
		// Only status 3 fills in the reward coin amount; for 1 and 2 that panel is already hidden.
		if(deal.getBooking_status().equals("3")){
			treust_qx_jl.setText(deal.getReward_q_coin());
		}
		truest_qx_raise_name.setText(deal.getRaise_name());
		truest_qx_raise_bankname.setText(deal.getRaise_bankname());
		treust_qx_raise_bankid.setText(deal.getRaise_bankid());
		
		// phone and mAbHttpUtil are set before initView, and only the cancel click reads them.
		phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		
		//init
		initView();
	}
	
	private void initView() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Truest_QX_Product.this.finish();
			}
		});
		trust_yy_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is hidden before the request goes out so it cannot be pressed twice;
				// each failure path shows it again.
				trust_yy_type.setVisibility(View.GONE);
				//取消预约
				String urlString = ServerInfo.PRODUCT_QXYY+"&oid="+truest_qx_id.getText().toString()+"&phone="+phone;
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast("取消预约失败");
						trust_yy_type.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// The cancel counts only when the response reports both success and a true
						// result; any other response is treated like a network failure.
						if (rb.isSuccess() && rb.isResult()) {
							showToast("取消预约成功");
							// On success the cancel button stays hidden and only the status label
							// changes.
							trust_type.setText("取消预约");
						}else{
							showToast("取消预约失败");
							trust_yy_type.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
		//跳转到 信托产品
		trust_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Truest_QX_Product.this, TrustDetailActivity.class);
				// The detail screen receives the product id under the key "qx_code", not the
				// booking id.
				intent.putExtra("qx_code", deal.getProduct_id());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Cuts a decimal string to exactly two places without rounding: "12.3456" gives "12.34" and
	 * "1234.5" gives "1234.50"; a string with no dot comes back unchanged.
	 */
	public String formateR(String rateStr) {
		if (rateStr.indexOf(".") != -1) {
			int num = rateStr.indexOf(".");
			String dianAfter = rateStr.substring(0, num + 1);
			// Removing the integer part plus the dot leaves only the digits after the dot, e.g.
			// "1234.5" leaves "5".
			String afterData = rateStr.replace(dianAfter, "");
			// A single fractional digit is padded with "0", so the substring(0, 2) below always
			// has two characters to take.
			if (afterData.length() < 2) {
				afterData = afterData + "0";
			}
			rateStr = rateStr.substring(0, num) + "."
					+ afterData.substring(0, 2);
		} else {
			if (rateStr == "0") {
				rateStr = "0";
			}
		}
		return rateStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the background resource as the screen is destroyed, so the view no longer holds
		// that drawable.
		qx_product_background.setBackgroundResource(0);
		System.gc();// 系统自动回收内存
	};
		
}
