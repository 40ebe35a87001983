/*
 * Shows a scanning animation, then asks the server for a recognised product, shows the result and
 * routes the user to that product's detail screen. initView starts the radar needle spinning, and
 * after a delay it sends a POST to ServerInfo.RADAR. The reply's onFinish stops the animation and
 * reveals the result area and the close button, while onSuccess stores the returned data in json
 * and fills the text views. The get button then calls getProductDeatail, which picks the detail
 * screen from the product type.
 */
package com.qr.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.ServerInfo;

/**
 * View.setAlpha, used on the buttons below, needs API level 11.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RadarActivity extends MyBaseActivity {

	@AbIocView(id = R.id.mr_round_bg)
	ImageView bg;

	@AbIocView(id = R.id.mr_point)
	ImageView point;

	@AbIocView(id = R.id.mr_types)
	ImageView types;

	@AbIocView(id = R.id.mr_cross)
	Button cross;

	@AbIocView(id = R.id.search_after)
	RelativeLayout result;

	@AbIocView(id = R.id.start)
	TextView start;

	@AbIocView(id = R.id.name)
	TextView name;

	@AbIocView(id = R.id.good)
	TextView good;

	@AbIocView(id = R.id.same_product)
	TextView same;

	@AbIocView(id = R.id.mr_get)
	Button get;
	
	/**
	 * Holds the delayed request; onDestroy clears it so that a pending request does not start
	 * after the screen is gone.
	 */
	private Handler handler;
	
	/**
	 * Stays null unless the scan reply's result flag is true, and getProductDeatail checks it
	 * before reading.
	 */
	private JSONObject json;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout is set before initView, which starts the animation on the bound views.
		setAbContentView(R.layout.m_radar);
		initView();
	}

	private void initView() {

		// 设置雷达旋转动画
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		animation.setDuration(5000);
		// A repeat count of -1 is Animation.INFINITE and mode 1 is RESTART, so the needle turns
		// once every 5 seconds until the animation is cleared.
		animation.setRepeatCount(-1);
		animation.setRepeatMode(1);

		point.startAnimation(animation);

		handler = new Handler();
		// The request waits 5000 ms, which is one full turn of the needle.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 请求网络，获取识别产品信息
				AbHttpUtil.getInstance(RadarActivity.this).post(ServerInfo.RADAR, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						//清除雷达动画
						point.clearAnimation();
						
						//将雷达图标设置为隐藏
						types.setVisibility(View.GONE);
						point.setVisibility(View.GONE);
						
						//将识别结果显示
						result.setVisibility(View.VISIBLE);
						
						//显示叉号按钮 点击退出
						cross.setAlpha(1);
						cross.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast("扫描失败 稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// The get button is made opaque and given its listener even when no
						// product was recognised; json then stays null and a tap does nothing.
						get.setAlpha(1);
						ResultBase rb = ResultBase.getInstantiation(content);
						if(rb.isResult()){
							json = JSONObject.parseObject(rb.getData());
							//将返回数据显示控件上
							start.setText(json.getString("parameter_1"));
							name.setText(json.getString("pname"));
							good.setText(json.getString("parameter_2"));
							same.setText("同类产品对比" + "  " + json.getString("parameter_3"));
						}
					
						get.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//跳转到产品详情页面
								getProductDeatail();
							}
						});
					}
				});
			}
		}, 5000);
	}
	
	// 获取产品详情页面
	private void getProductDeatail() {
		// 未识别出产品时没有数据
		if (json == null) {
			return;
		}
		Intent intent = null;
		String str = json.getString("type");
		String pid = json.getString("pid");
		// 判断扫描产品类型，转入到对应的产品详情页面中去
		if (str.equals(ProductInfo.CollectType.BANK_FINANCING.getValue() + "")) {
			intent = new Intent(RadarActivity.this, ProductDeatiltActivity.class);
			intent.putExtra("code", pid);
		} else if (str.equals(ProductInfo.CollectType.BOX_FINANCING.getValue() + "")) {
			intent = new Intent(RadarActivity.this, TreasureActivity.class);
			intent.putExtra("code", pid);
		} else if (str.equals(ProductInfo.CollectType.FUND.getValue() + "")) {
			intent = new Intent(RadarActivity.this, PublicActivity.class);
			intent.putExtra("code", pid);
		} else if (str.equals(ProductInfo.CollectType.INSURANCE.getValue() + "")) {
			intent = new Intent(RadarActivity.this, ProductInsureDetailActivity.class);
			intent.putExtra("qx_insure", pid);
		} else if (str.equals(ProductInfo.CollectType.TRUST.getValue() + "")) {
			intent = new Intent(RadarActivity.this, TrustDetailActivity.class);
			intent.putExtra("code", pid);
		}
		if (intent == null) {
			return;
		}
		startActivity(intent);
		// The radar screen closes once the detail screen has been started.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, including the delayed scan
		// request.
		handler.removeCallbacksAndMessages(null);
		point.setBackgroundResource(0);
		bg.setBackgroundResource(0);
		types.setBackgroundResource(0);
		result.setBackgroundResource(0);
		System.gc();
	}

}
