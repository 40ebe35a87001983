/*
 * Shows the details of one order, passed in as a serialized Deal under the intent extra "deal".
 * initView fills the text views from the deal's fields, and onCreate then changes labels and
 * visibility according to the deal's status string. The action button either submits a redemption
 * or cancels the order, depending on the type flag that onCreate sets. Both requests post the
 * user's phone and the order id shown in public_shh_id, and show a progress dialog until the call
 * finishes. formateR rounds the computed yields and stringDate reformats dates for the prompts.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Covers the lint warning about creating SimpleDateFormat without an explicit locale, as
 * stringDate does.
 */
@SuppressLint("SimpleDateFormat")
public class Public_JBSH extends MyBaseActivity{
	private TextView public_shh_id,leftBtn;
	private TextView public_shh_product_name,public_shh_annualised,public_shh_dateline,
	public_shh_money,public_shh_jlmoney,public_shh_jzh,public_shh_zhf,
	public_shh_share,public_shh_shy,public_shh_yjshy,public_shh_prompt,public_shh_date_shuh;

	private RelativeLayout public_shh_background,public_shh_tuijian;
	private LinearLayout treasure_center,public_shh_date;
	private ImageView public_quanbi_image;
	private Button treasure_shh_type;
	private TextView public_quanbi_text,treasure_type;
	private LinearLayout public_shh_quanbi,public_shh_type;
	private Deal deal;
	private AbHttpUtil mAbHttpUtil = null;
	private String id,bank_zhanghao,bank_name,phone;
	/**
	 * True means the action button asks to redeem; onCreate clears it only for the BUY_ING status,
	 * where the button instead offers to cancel the order.
	 */
	private boolean type=true;
	private String ljshy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.public_shh);
		// The request methods read the phone from the application again rather than using this
		// field.
		phone=MyBaseApplication.getInstance_2().getmUserInfo().phone;
		// The launching intent must carry a Deal under "deal", and its status must be non-null,
		// because both are dereferenced below without checks.
		deal=(Deal) getIntent().getSerializableExtra("deal");
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// initView must run first, because the status branches below use views it looks up and
		// overwrite some values it set, such as the share text becoming "---".
		initView();
		// When order_status equals the RECOMMEND value, the tuijian row is hidden and the quanbi
		// block is recoloured; 0xff000000 is opaque black in ARGB.
		if(!MyStrUtil.isEmply(deal.getOrder_status())){
			if(deal.getOrder_status().equals(""+Deal.ORDER_STATUS.RECOMMEND.getValue())){
				public_shh_tuijian.setVisibility(View.GONE);
				public_shh_quanbi.setBackgroundResource(R.color.white);
				public_quanbi_image.setBackgroundResource(R.color.black);
				public_quanbi_text.setTextColor(0xff000000);
				public_shh_jlmoney.setTextColor(0xff000000);
			}
		}
		
		/**
		 * 购买失败，购买成功，购买处理中，赎回处理中，已赎回
		 */
		//购买失败
		if(deal.getStatus().equals(""+Deal.STATUS.FAILER.getValue())){
			treasure_type.setText("购买失败");
			treasure_shh_type.setVisibility(View.GONE);
			public_shh_quanbi.setVisibility(View.GONE);
			public_shh_share.setText("---");
		}
		//购买成功
		if(deal.getStatus().equals(""+Deal.STATUS.SUCCESS.getValue())){
			treasure_type.setText("购买成功");
			public_shh_quanbi.setVisibility(View.VISIBLE);
			public_shh_type.setVisibility(View.VISIBLE);
		}
		// Each status check is a separate if, not an else-if chain; this branch alone sets type to
		// false, so the button becomes a cancel action.
		if(deal.getStatus().equals(""+Deal.STATUS.BUY_ING.getValue())){
			treasure_type.setText("购买处理中");
			treasure_shh_type.setBackgroundResource(R.drawable.treasure_chd);
			public_shh_quanbi.setVisibility(View.GONE);
			public_shh_share.setText("---");
			// If ackdt is not in yyyy-MM-dd form, stringDate returns it unchanged, so the prompt
			// shows the raw server text.
			public_shh_prompt.setText("提示:此订单预计在"+stringDate(deal.getAckdt())+"完成确认并从此日期开始计算收益。");//收益确认日期
			type=false;
		}
		if(deal.getStatus().equals(""+Deal.STATUS.GET_ING.getValue())){
			treasure_type.setText("赎回处理中");
			treasure_shh_type.setVisibility(View.GONE);
			public_shh_quanbi.setVisibility(View.VISIBLE);
			public_shh_type.setVisibility(View.VISIBLE);
			// Exackdt is the expected redemption date and transferdt the payout date, each
			// formatted separately.
			public_shh_prompt.setText("提示:此订单预计在"+stringDate(deal.getExackdt())+"完成赎回操作，"+stringDate(deal.getTransferdt())+"清算至您绑定的银行账户中，届时请及时核对。");//赎回确认日期,赎回到账日期
		}
		if(deal.getStatus().equals(""+Deal.STATUS.GETTED.getValue())){
			treasure_type.setText("已赎回");
			treasure_shh_type.setVisibility(View.GONE);
			public_shh_quanbi.setVisibility(View.VISIBLE);
			public_shh_type.setVisibility(View.VISIBLE);
			public_shh_yjshy.setText("最终收益");
			// The date row is made visible only for redeemed orders, whose redemption date
			// initView has already filled in.
			public_shh_date.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		leftBtn=(TextView) findViewById(R.id.treasure_titlebar_left);
		treasure_shh_type=(Button) findViewById(R.id.treasure_shh_type);
		treasure_type=(TextView) findViewById(R.id.treasure_type);
		treasure_center=(LinearLayout) findViewById(R.id.treasure_center);
		public_shh_product_name=(TextView) findViewById(R.id.public_shh_product_name);
		public_shh_product_name.setText(deal.getProduct_name());
		public_shh_annualised=(TextView) findViewById(R.id.public_shh_annualised);
		public_shh_annualised.setText(deal.getUnit_nav());
		public_shh_id=(TextView) findViewById(R.id.public_shh_id);
		public_shh_id.setText(deal.getId());
		public_shh_dateline=(TextView) findViewById(R.id.public_shh_dateline);
		public_shh_dateline.setText(deal.getDateline());
		public_shh_money=(TextView) findViewById(R.id.public_shh_money);
		public_shh_money.setText(deal.getMoney()+"元");
		public_shh_share=(TextView) findViewById(R.id.public_shh_share);
		// Every occurrence of ".00" is removed, so a share value of "100.00" is shown as "100份".
		public_shh_share.setText(deal.getShare().replace(".00", "")+"份");
		public_shh_jlmoney=(TextView) findViewById(R.id.public_shh_jlmoney);
		public_shh_tuijian=(RelativeLayout) findViewById(R.id.public_shh_tuijian);
		public_shh_jlmoney.setText(deal.getReward_q_coin());
		public_shh_quanbi=(LinearLayout) findViewById(R.id.public_shh_quanbi);
		public_quanbi_image=(ImageView) findViewById(R.id.public_quanbi_image);
		public_quanbi_text=(TextView) findViewById(R.id.public_quanbi_text);
		public_shh_type=(LinearLayout) findViewById(R.id.public_shh_type);
		public_shh_jzh=(TextView) findViewById(R.id.public_shh_jzh);
		public_shh_jzh.setText(deal.getAcknav());
		public_shh_zhf=(TextView) findViewById(R.id.public_shh_zhf);
		public_shh_shy=(TextView) findViewById(R.id.public_shh_shy);
		public_shh_yjshy=(TextView) findViewById(R.id.public_shh_yjshy);
		public_shh_prompt=(TextView) findViewById(R.id.public_shh_prompt);
		public_shh_date_shuh=(TextView) findViewById(R.id.public_shh_date_shuh);
		public_shh_date=(LinearLayout) findViewById(R.id.public_shh_date);
		
		if(!deal.getStatus().equals(""+Deal.STATUS.BUY_ING.getValue())&&!deal.getStatus().equals(""+Deal.STATUS.FAILER.getValue())){
			// Yield percentage is (unit_nav / acknav - 1) * 100, rounded by formateR. With
			// unit_nav "1.05" and acknav "1.00" it gives 5.000000000000004, shown as "5.00%". It
			// is parsed only outside the buying and failed states, and non-numeric values throw
			// NumberFormatException.
			public_shh_zhf.setText(formateR((((Double.parseDouble(deal.getUnit_nav())/Double.parseDouble(deal.getAcknav()))-1)*100)+"")+"%");
			// Redeemed orders show the gains returned by the server; the other states compute an
			// estimate locally.
			if(deal.getStatus().equals(""+Deal.STATUS.GETTED.getValue())){
				public_shh_shy.setText(deal.getFinally_gains()+"元");
				public_shh_date_shuh.setText(deal.getRedemption_ackdt());//赎回成功提示日期
			}else{
				// Estimated income is share × (unit_nav − acknav); with share "1000.00", unit_nav
				// 1.05 and acknav 1.00 this gives about 50.00000000000004, which formateR shows as
				// "50.00元".
				public_shh_shy.setText(formateR((Double.parseDouble(deal.getShare().replace(".00", ""))*(Double.parseDouble(deal.getUnit_nav())-Double.parseDouble(deal.getAcknav()))+""))+"元");
			}
		}
		public_shh_background=(RelativeLayout) findViewById(R.id.public_shh_background);
		id=deal.getProduct_id();
		
		// One listener serves both the back button and the action button, and dispatches on the
		// clicked view's id.
		View.OnClickListener onclick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.treasure_titlebar_left:
					finish();
					break;
				case R.id.treasure_shh_type:
					if(type){
						getDetailBack();
					}else{
						// Only the positive button of the confirmation calls delete; the negative
						// button just closes the dialog.
						AbDialogUtil.showAlertDialog(Public_JBSH.this, "提示", "是否取消订单？", new AbAlertDialogFragment.AbDialogOnClickListener() {
							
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
	}
	
	/**
	 * 确认后提交赎回请求
	 */
	private void getDetailBack() {
		// The request is sent only after the user confirms; onStart shows a progress dialog,
		// onFinish removes it, and a network failure shows a toast.
		AbDialogUtil.showAlertDialog(this, "提示","确认要赎回该产品吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
			
			@Override
			public void onPositiveClick() {
				AbRequestParams params=new AbRequestParams();
			    params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
			    // The order id is read back from the text view that initView set from
			    // deal.getId().
			    params.put("oid",public_shh_id.getText().toString());//购买编号
			    AbHttpUtil.getInstance(Public_JBSH.this).post(ServerInfo.SEND_BACK_INFO, params, new AbStringHttpResponseListener() {
					
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if(rb.isSuccess()){
							if (rb.isResult()) {
								
							}
						}
					}
					
					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(Public_JBSH.this,0,"赎回中...");
					}
					
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Public_JBSH.this);
					}
					
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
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
	 * 撤单
	 */
	private void delete() {
		// Unlike getDetailBack, the progress dialog is shown here before the post and onStart is
		// left empty; onFinish removes it either way.
		AbDialogUtil.showProgressDialog(this, 0, "请稍后...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("oid", public_shh_id.getText().toString());// 购买编号
		AbHttpUtil.getInstance(this).post(ServerInfo.BODY_CHD, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(Public_JBSH.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("服务异常 请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// The cancel counts as done only when both isSuccess and isResult are
						// true; any other response shows the failure toast and leaves the button
						// in place.
						if (rb.isSuccess()) {
							if (rb.isResult()) {
								showToast("撤销订单成功");
								// Hiding the button after a successful cancel means it cannot be
								// tapped again, and the status label changes to cancelled.
								treasure_shh_type.setVisibility(View.GONE);
								treasure_type.setText("已撤销");
							}else{
								showToast("撤销订单失败"); 
							}
						}else{
							showToast("撤销订单失败");
						}
					}
				});

	}
	/**
	 * 四舍五入到小数点后两位
	 */
	public String formateR(final String rateStr) { 
		// Rounds half up to two decimals, and pads one decimal digit with a zero.
		// "5.678" becomes "5.68" and "12.3" becomes "12.30". A string without "." is returned
		// unchanged.
		String rateStr2=rateStr;
		if( rateStr2.indexOf(".") != -1 ){ 
			rateStr2 = new BigDecimal(rateStr2).setScale(2, RoundingMode.HALF_UP).toPlainString();// 四舍五入, 不是截断
			// The rounded string is split at the decimal point, then the integer part is joined
			// with the first two fraction digits; "-0.125" rounds half up, away from zero, to
			// "-0.13" and passes through unchanged.
			int num = rateStr2.indexOf("."); 
			String dianAfter = rateStr2.substring(0, num + 1);
			String afterData = rateStr2.replace(dianAfter, "");
			if(afterData.length()<2){
				afterData += "0";
			}
			rateStr2 = rateStr2.substring(0, num) + "." + afterData.substring(0, 2); 
		} else if (rateStr2 == "0") { 
			rateStr2 = "0"; 
		} 
		return rateStr2; 
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the root layout's background drawable, then asks the VM to run garbage
		// collection; the view is non-null once initView has run.
		public_shh_background.setBackgroundResource(0);
		System.gc();
	}
	/**
	 * 把 yyyy-MM-dd 转为 yyyy年MM月dd日
	 */
	public String stringDate(String ymd) {
		// The same formatter first parses the input and, after applyPattern, formats the output,
		// so a failed parse returns the input as it came.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = ymd;
		Date date = null;
		try {
			// On a ParseException the stack trace is printed and date stays null, which triggers
			// the fallback below.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return ymd;
		}
		// Changing the pattern in place reuses the parsed Date, so only the display form changes,
		// to year, month and day with the Chinese unit characters.
		sdf.applyPattern("yyyy年MM月dd日");
		return sdf.format(date);
	}
}
