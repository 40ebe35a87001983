/*
 * Shows a booking form for an insurance product passed in the launching Intent, prefills it with
 * the signed-in user's phone, and submits the booking to the server. onCreate sets up the layout
 * and the HTTP and image helpers. It then calls initView to wire the listeners and initdata to
 * fill the product fields from the "productInsure" extra. Submit checks that the phone and name
 * are non-empty, then yydialogshow opens a confirmation dialog whose button posts the request. On
 * a successful result, a second dialog shows the order id and service phone taken from the
 * returned JSON data.
 */
package com.qr.app.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.qr.app.R;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductInsure;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.global.SharePreferenceUtil;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险预约Activity
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductBxYyActivity extends MyBaseActivity implements OnClickListener {

	@AbIocView(id = R.id.title_bar_left)
	TextView title_bar_left;
	@AbIocView(id = R.id.productname)//产品名
	TextView productname;
	@AbIocView(id = R.id.insure_tbrnl)//投保人年龄
	TextView insure_tbrnl;
	@AbIocView(id = R.id.insure_bxqj)//保险期间
	TextView insure_bxqj;
	@AbIocView(id = R.id.yy_name)//姓名
	EditText yy_name;
	@AbIocView(id = R.id.yy_phone)//约定预约电话
	EditText yy_phone;
	
	@AbIocView(id = R.id.yy_btn)//提交按扭
	Button yy_btn;
	@AbIocView(id = R.id.productavatar)
	ImageView productavatar;

	private AbImageLoader mImageLoader;
	// 用户Shareperference的工具类的对象  
	private SharePreferenceUtil shareUtil = null;
	// 异步HTTP
	private AbHttpUtil mAbHttpUtil = null;
	// 对话框工具类
	private AbDialogUtil mAbDialogUtil = null;

	/**
	 * Null when the Intent carries no "productInsure" extra; pID then stays null and an empty
	 * product name is sent.
	 */
	private ProductInsure productInsure;
	private String phone;
	private TextView username;
	private TextView p_phone;
	private TextView p_je;
	private TextView p_name;
	private String pID;
	private Button dialog_btn_yy;
	private View mView;
	private View mView2;
	private TextView qr_phone;
	private TextView qr_id;
	private Button dialog_btn_qr;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		//设置内容页面
		setAbContentView(R.layout.fy_productbxyy);
		PushAgent.getInstance(this).onAppStart();
		
		shareUtil = SharePreferenceUtil.getInstance(getApplicationContext());

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		
		// Read once to prefill yy_phone; the request reads the account phone again when it is
		// sent.
		phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;

		//设置图片loading管理类
		mImageLoader = new AbImageLoader(this);
		mImageLoader.setLoadingImage(R.drawable.image_loading);//设置加载图片
		mImageLoader.setErrorImage(R.drawable.image_error);//设置错误的图片
		mImageLoader.setEmptyImage(R.drawable.image_empty);//设置空图片

		//初始化控件
		initView();
		//初始化数据
		initdata();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.yy_btn).setOnClickListener(this);
		yy_phone.setInputType(InputType.TYPE_CLASS_PHONE);//电话键盘
		//---------------------设置返回按钮监听------------------------------
		title_bar_left.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				ProductBxYyActivity.this.finish();
			}
		});
	}

	private void initdata() {
		// The key must match the one the launching screen used when putting the extra.
		productInsure = (ProductInsure) getIntent().getSerializableExtra("productInsure");
		if (productInsure!=null) {
			pID = productInsure.getSecucode();
			//图片url
			String url = "http://img.example/"+productInsure.getLogo_path();
			mImageLoader.display(productavatar, url);//预约页面的image

			// A field holding the literal text "null" is shown as empty, otherwise as it is; only
			// the product name is upper-cased.
			productname.setText("null".equals(productInsure.getInsproductname())?"":productInsure.getInsproductname().toUpperCase());
			insure_tbrnl.setText("null".equals(productInsure.getCrowd())?"":productInsure.getCrowd());//投保年龄
			insure_bxqj.setText("null".equals(productInsure.getInsuranceperiod())?"":productInsure.getInsuranceperiod());//保险期间
		}
		// Runs even without a product, so the phone field is prefilled in every case.
		yy_phone.setText(phone);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yy_btn://提交预约
			// Only emptiness is checked, phone first, so with both fields empty only the contact
			// toast appears.
			if ("".equals(yy_phone.getText().toString())) {
				showToast("请确认联系方式");
			}else if ("".equals(yy_name.getText().toString())) {
				showToast("请确认姓名");
			}else {
				yydialogshow();
			}
		// After the submit branch, control falls through to default, which only breaks.
		default:
			break;
		}
	}

	private void yydialogshow() {
		// 用LayoutInflater引入dialog布局
		mView = mInflater.inflate(R.layout.yydialog1, null);
		p_name = (TextView) mView.findViewById(R.id.p_name);
		p_je = (TextView) mView.findViewById(R.id.p_je);
		p_phone = (TextView) mView.findViewById(R.id.p_phone);
		username = (TextView) mView.findViewById(R.id.username);
		dialog_btn_yy = (Button) mView.findViewById(R.id.dialog_btn_yy);

		mView2 = mInflater.inflate(R.layout.yydialog2, null);
		qr_id = (TextView) mView2.findViewById(R.id.qr_id);
		qr_phone = (TextView) mView2.findViewById(R.id.qr_phone);
		dialog_btn_qr = (Button) mView2.findViewById(R.id.dialog_btn_qr);

		// 显示预约确认对话框
		AbDialogUtil.showDialog(mView);
		p_name.setText(productInsure == null ? "" : productInsure.getInsproductname().toString().toUpperCase());
		// The amount row is hidden on this insurance booking dialog.
		p_je.setVisibility(View.GONE);
		p_phone.setText("联系电话: "+yy_phone.getText());
		username.setText("客户姓名: "+yy_name.getText());
		dialog_btn_yy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parameters are read when this runnable runs, so the labels in the open
				// dialog keep the text captured when it was shown.
				handler.post(new Runnable() {
					@Override
					public void run() {
						AbRequestParams params = new AbRequestParams();
						params.put("phone", 
								MyBaseApplication.getInstance_2().getmUserInfo().phone);
						// pID is the product's secucode taken in initdata.
						params.put("product_id", pID);
						params.put("product_name", productInsure == null ? "" : productInsure.getInsproductname());
						params.put("type", ProductInfo.CollectType.INSURANCE.getValue()+"");
						// "tel" is the number typed in the form, while "phone" above is the
						// account's stored phone.
						params.put("tel", yy_phone.getText()+"");
						mAbHttpUtil.post(ServerInfo.PRODUCT_YY, params, new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int arg0, String content) {
								ResultBase rb = ResultBase.getInstantiation(content);
								// Both the success flag and the result flag must be true; either
								// one false gives the same failure toast.
								if (rb.isSuccess()) {
									if (rb.isResult()) {
										JSONObject json;
										try {
											// The data must parse as JSON holding "orderid" and
											// "service_tel"; a missing key throws JSONException,
											// which is only printed, so neither the second dialog
											// nor a toast appears.
											json = new JSONObject(rb.getData());
											qrid = json.getString("orderid");
											qrphone = json.getString("service_tel");
											AbDialogUtil.showDialog(mView2);
											qr_id.setText("订单编号: "+qrid);
											qr_phone.setText("咨询电话: "+qrphone);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										showToast("预约失败");
									}
								}else {
									showToast("预约失败");
								}
							}
							@Override
							public void onStart() {
								// A progress dialog covers the request from start until onFinish
								// removes it.
								AbDialogUtil.showProgressDialog(ProductBxYyActivity.this, 0, "提交中...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(ProductBxYyActivity.this);
							}
							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								// Called for network or HTTP failures; only a retry toast is
								// shown.
								showToast("网络异常,请稍后重试!");
							}
						});
					}
				});
			}
		});
		dialog_btn_qr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the order dialog is what triggers the success toast.
				AbDialogUtil.removeDialog(mView2);
				showToast("客户预约申请成功！");
			}
		});
	}
	/**
	 * Hold the latest order id and service phone written by the success callback.
	 */
	private String qrid;
	private String qrphone;
}
