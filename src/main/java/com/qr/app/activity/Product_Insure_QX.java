/*
 * Shows one booking record passed in the intent under "deal" and lets the user open its product or
 * cancel the booking. onCreate binds the views, fills the name, id and date from the Deal, and
 * reveals the cancel button only for booking statuses "1" and "3". Tapping the panel opens the
 * product detail screen with the deal's product id. Tapping the button sends a GET cancellation
 * and updates the status label on success.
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

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.qr.app.R;
import com.qr.app.bean.Deal;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;

public class Product_Insure_QX extends MyBaseActivity {

	private TextView leftBtn;
	private TextView product_type;
	private TextView product_qx_product_name;
	private Button product_yy_type;
	private TextView product_qx_id;
	private TextView product_qx_dateline;
	private LinearLayout product_insure_center;
	private RelativeLayout background;
	private String phone;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Deal read from the launching intent; it must be present, since onCreate reads it right away.
	 */
	private Deal deal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.product_qx_insure);
		leftBtn = (TextView) findViewById(R.id.product_titlebar_left);
		product_yy_type = (Button)findViewById(R.id.product_yy_type);
		product_type = (TextView)findViewById(R.id.product_type);
		product_qx_product_name = (TextView)findViewById(R.id.product_qx_product_name);
		product_qx_id = (TextView)findViewById(R.id.product_qx_id);
		product_qx_dateline = (TextView)findViewById(R.id.product_qx_dateline);
		product_insure_center = (LinearLayout)findViewById(R.id.product_insure_center);
		background = (RelativeLayout) findViewById(R.id.qx_insure_background);
		
		//获取用户电话
		phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;
		
		deal = (Deal)getIntent().getSerializableExtra("deal");
		product_qx_product_name.setText(deal.getProduct_name());
		product_qx_id.setText(deal.getId());
		// Status "1" is labelled as booked and "3" as traded; any other status keeps the button
		// and the label as the layout defines them.
		if(deal.getBooking_status().equals("1")){
			product_yy_type.setVisibility(View.VISIBLE);
			product_type.setText("预约成功");
		}
		if(deal.getBooking_status().equals("3")){
			product_yy_type.setVisibility(View.VISIBLE);
			product_type.setText("交易成功");
		}
		product_qx_dateline.setText(deal.getDateline());

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		initView();
	}

	private void initView() {

		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		product_insure_center.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Product_Insure_QX.this,ProductInsureDetailActivity.class);
				// The detail screen receives the product id, not the deal id, under the key
				// "qx_insure".
				intent.putExtra("qx_insure", deal.getProduct_id());
				startActivity(intent);
			}
		});
		
		product_yy_type.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hidden before the request so it cannot be pressed twice; it is shown again if
				// the request fails.
				product_yy_type.setVisibility(View.GONE);
				// The oid is read back from the label, which onCreate filled with deal.getId();
				// the phone is the logged-in user's phone from the application's user info.
				String urlString = ServerInfo.PRODUCT_QXYY+"&oid="+product_qx_id.getText().toString()+"&phone="+phone;
				mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// Anything but a successful result shows the failure message.
						if (rb.isSuccess() && rb.isResult()) {
							showToast("取消预约成功");
							// On success the status label switches to the cancelled text while the
							// button stays hidden.
							product_type.setText("取消预约");
						} else {
							showToast("取消预约失败");
							product_yy_type.setVisibility(View.VISIBLE);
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
						showToast("取消预约失败");
						product_yy_type.setVisibility(View.VISIBLE);
					}

				});
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the background resource on destroy drops this view's reference to its drawable
		// before a garbage collection is requested.
		background.setBackgroundResource(0);
		System.gc();
	}

}
