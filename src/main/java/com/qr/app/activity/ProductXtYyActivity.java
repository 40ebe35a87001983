/*
 * Shows a trust product passed in the launching intent and lets the user book it by entering an
 * amount, a phone number and a name. onCreate binds the layout, then initdata fills the product
 * fields and prefills the phone from the logged-in user. A tap on the booking button checks the
 * three inputs and parses the minimum subscription shown on screen through formateRate. It
 * compares the entered amount against that minimum before opening a confirmation dialog.
 * Confirming posts the booking to the server, and a successful reply opens a second dialog with
 * the returned order number and service phone.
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
import com.qr.app.bean.ProductTrust;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.global.SharePreferenceUtil;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(16)
public class ProductXtYyActivity  extends MyBaseActivity implements OnClickListener {
	
	/**
	 * Views of the first confirmation dialog, looked up again each time yydialogshow inflates it.
	 */
	private TextView username;
	
	private TextView qr_id;
	
	private TextView qr_phone;
	
	private TextView p_name;
	
	private TextView p_je;
	
	private TextView p_phone;
	
	private Button dialog_btn_yy;
	
	private Button dialog_btn_qr;
	
	/**
	 * mView is the confirmation dialog and mView2 the result dialog; both are inflated fresh on
	 * every booking tap, so these fields always point at the latest pair.
	 */
	private View mView;
	
	private View mView2;
	
	/**
	 * Fields marked AbIocView are bound from the layout set in onCreate, so they are only used
	 * after setAbContentView.
	 */
	@AbIocView(id = R.id.cpqx)                                                          
	TextView cpqx;
	
	@AbIocView(id = R.id.productname)                                                          
	TextView productname;
	
	@AbIocView(id = R.id.yqsy)                                                          
	TextView yqsy;
	
	@AbIocView(id = R.id.zdrgje)                                                          
	TextView zdrgje;
	
	@AbIocView(id = R.id.title_bar_left)                                                          
	TextView title_bar_left;
	
	@AbIocView(id = R.id.yy_name)                                                          
	EditText yy_name;
	
	@AbIocView(id = R.id.yy_ygje)                                                          
	EditText yy_ygje;
	
	@AbIocView(id = R.id.yy_phone)                                                          
	EditText yy_phone;

	@AbIocView(id = R.id.yy_btn)                                                          
	Button yy_btn;
	
	@AbIocView(id = R.id.productavatar)                                                          
	ImageView productavatar;
	
	private AbImageLoader mImageLoader;
	
	private AbHttpUtil mAbHttpUtil = null;
	private AbDialogUtil mAbDialogUtil = null;
	
	private SharePreferenceUtil shareUtil;
	
	private String strproductavatar;
	private String strproductname;
	private String strcpqx;
	private String stryqsy;
	private String strzdrgje;
	
	private ProductTrust productTrust;
	
	/**
	 * Product code taken from the intent's ProductTrust and sent as product_id; it stays null when
	 * no product was passed.
	 */
	private String pID;
	private String phone;
	/**
	 * Order id and service phone from the last successful booking reply.
	 */
	private String qrid;
	private String qrphone;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		this.setAbContentView(R.layout.fy_productyy);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		shareUtil = SharePreferenceUtil.getInstance(getApplicationContext());
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Phone of the logged-in user, used to prefill the contact field before initdata runs.
		phone = MyBaseApplication.getInstance_2().getmUserInfo().phone;
		this.mImageLoader = new AbImageLoader(this);
	    this.mImageLoader.setLoadingImage(R.drawable.image_loading);
	    this.mImageLoader.setErrorImage(R.drawable.image_error);
	    this.mImageLoader.setEmptyImage(R.drawable.image_empty);

		initView();
		initdata();

	}
	
	
	private void initView(){
		this.findViewById(R.id.yy_btn).setOnClickListener(this);
		// Both the amount and the phone field use the phone input class, which brings up a numeric
		// keypad.
		this.yy_ygje.setInputType(InputType.TYPE_CLASS_PHONE);
		this.yy_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		title_bar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Set as a side effect of formateRate: false when the minimum was written in units of 万, so
	 * onClick scales it by 10000. It must be read only after formateRate has run for the current
	 * text.
	 */
	private boolean type = true;
	private void initdata(){
		productTrust = (ProductTrust)getIntent().getSerializableExtra("productTrust");
		if(productTrust!=null){
			this.pID = productTrust.getSecucode();
			this.mImageLoader.display(productavatar, "http://api.example/"+productTrust.getLogo_path());
			// The server may send the literal string "null"; such values show as empty text,
			// otherwise 天 and % are appended to the duration and the yield.
			this.productname.setText("null".equals(productTrust.getTrustplanname())?"":productTrust.getTrustplanname().toUpperCase());
			this.zdrgje.setText("null".equals(productTrust.getMinsubscrifunds())?"":productTrust.getMinsubscrifunds());
			this.cpqx.setText("null".equals(productTrust.getDurationday())?"":productTrust.getDurationday()+"天");
			this.yqsy.setText("null".equals(productTrust.getExpannuyield())?"":productTrust.getExpannuyield()+"%");
		}
		this.yy_phone.setText(phone);
        
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.yy_btn:
			if("".equals(yy_ygje.getText().toString())){
				showToast("请确认预购金额");
				return;
			}
			if("".equals(yy_phone.getText().toString())){
				showToast("请确认联系方式");
				return;
			}
			if("".equals(yy_name.getText().toString())){
				showToast("请确认姓名");
				return;
			}
			// The minimum is read back from the displayed text; an empty one, such as a "null"
			// value hidden by initdata, becomes 0, so any amount passes.
			String ygje = formateRate(zdrgje.getText().toString());
			if("".equals(ygje)){
				ygje = "0";
			}
			// Example: a minimum of "5万" gives ygje "5" with type false, so an entry of 30000 is
			// rejected against 50000; "100起" or "100" are compared directly against 100.
			if(!type){
				if(Double.parseDouble(yy_ygje.getText().toString())<(Double.parseDouble(ygje)*10000)){
					showToast("预购金额小于认购金额");
					return;
				}
			}else{
				if(Double.parseDouble(yy_ygje.getText().toString())<(Double.parseDouble(ygje))){
					showToast("预购金额小于认购金额");
					return;
				}
			}
			yydialogshow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Strips the unit from a minimum-amount text and records in type whether it was 万. For "5万起"
	 * the first 万 is at index 1, so it returns "5" and sets type false; "100起" returns "100" with
	 * type true; text with neither marker is returned unchanged.
	 */
	public String formateRate(String rateStr){
		if(rateStr.indexOf("万")!=-1){
			int num = rateStr.indexOf("万");
			String s = rateStr.substring(0,num+1);
			rateStr.replace(s,"");
			type = false;
			return rateStr.substring(0,num);
		}else if(rateStr.indexOf("起")!=-1){
			int num = rateStr.indexOf("起");
			type = true;
			return rateStr.substring(0,num);
		}else{
			type = true;
			return rateStr;
		}
	}
	
	/**
	 * 预约对话框
	 */
	private void yydialogshow(){
		// Both dialog views are inflated up front so the request callback can fill and show the
		// second one.
		this.mView = mInflater.inflate(R.layout.yydialog1, null);
		this.p_name = (TextView)mView.findViewById(R.id.p_name);
		this.p_je = (TextView)mView.findViewById(R.id.p_je);
		this.p_phone = (TextView)mView.findViewById(R.id.p_phone);
		this.username = (TextView)mView.findViewById(R.id.username);
		this.dialog_btn_yy = (Button)mView.findViewById(R.id.dialog_btn_yy);
		
		this.mView2 = mInflater.inflate(R.layout.yydialog2, null);
		this.qr_id = (TextView)mView2.findViewById(R.id.qr_id);
		this.qr_phone = (TextView)mView2.findViewById(R.id.qr_phone);
		this.dialog_btn_qr = (Button)mView2.findViewById(R.id.dialog_btn_qr);
		
		AbDialogUtil.showDialog(mView);
		// The summary echoes the current inputs; the values actually sent are read from the fields
		// again when the user confirms.
		p_name.setText(productTrust.getTrustplanname().toString());
		this.p_je.setText("预约金额: "+this.yy_ygje.getText());
		this.p_phone.setText("联系电话: "+this.yy_phone.getText());
		this.username.setText("客户姓名: "+this.yy_name.getText());
		
		dialog_btn_yy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is built and sent inside a runnable posted to the inherited handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						
						AbRequestParams params = new AbRequestParams();
						params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
						params.put("product_id", pID);
						params.put("product_name", productTrust.getTrustplanname());
						// type carries the numeric value of the TRUST collect type, sent as a
						// string.
						params.put("type", ""+ProductInfo.CollectType.TRUST.getValue());
						params.put("money", yy_ygje.getText()+"");
						params.put("tel", yy_phone.getText()+"");

						mAbHttpUtil.post(ServerInfo.PRODUCT_YY, params, new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								ResultBase rb = ResultBase.getInstantiation(content);
								// The result dialog appears only when both the success flag and
								// the result flag are true, otherwise a failure toast is shown. A
								// reply whose data lacks orderid or service_tel throws
								// JSONException, which is only printed, so no dialog appears.
								if(rb.isSuccess()){
									if(rb.isResult()){
										try {
											JSONObject json = new JSONObject(rb.getData());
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
								}else{
									showToast("预约失败");
								}
							}

							@Override
							public void onStart() {
								// A progress dialog covers the submission from start until
								// onFinish removes it.
								AbDialogUtil.showProgressDialog(ProductXtYyActivity.this, 0, "提交中...");
							}
							
							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(ProductXtYyActivity.this);
							}

							@Override
							public void onFailure(int statusCode, String content,Throwable error) {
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
				// Closing the result dialog is what shows the success toast.
				AbDialogUtil.removeDialog(mView2);
				showToast("客户预约申请成功！");
			}
		});
	}
}
