/*
 * Binds trust products to list rows with a logo, name, expected yield, minimum subscription,
 * duration and a commission badge, plus a favorite star and a return calculator on each row. The
 * star follows each item's is_favorites flag, which updateData can force to "1" for codes in its
 * list. When the static ProductTrustActivity.isCollect flag is set, every row shows as a favorite.
 * Star taps post an add or remove request, and the in-memory item changes only after the server
 * reports success. Adding needs a logged-in user; otherwise the login screen opens.
 */
package com.qr.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.activity.LoginActivity;
import com.qr.app.activity.ProductTrustActivity;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductTrust;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：信托产品列表
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProductTrustAdapter extends MyBaseAdapter {

	/**
	 * The same list object the caller passed in, so deletions in removeCollect also shrink the
	 * caller's list.
	 */
	private List<ProductTrust> dataList;
	private AbImageLoader mImageLoader;
	private ViewHolder holder;
	/**
	 * Security codes to be shown as favorites; null means no row is forced.
	 */
	private List<String> str = null;

	/**
	 * The loading, failed and empty logos all show the launcher icon.
	 */
	public ProductTrustAdapter(Context context, List<ProductTrust> dataList) {
		super(context);
		this.dataList = dataList;
		mImageLoader = new AbImageLoader(mContext);
		mImageLoader.setLoadingImage(R.drawable.ic_launcher);
		mImageLoader.setErrorImage(R.drawable.ic_launcher);
		mImageLoader.setEmptyImage(R.drawable.ic_launcher);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps a copy, so removals in removeCollect do not touch the caller's list, then redraws so
	 * getView can flag the matching rows.
	 */
	public void updateData(List<String> str) {
		this.str = str == null ? null : new ArrayList<String>(str);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a recycled one reuses the ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_trust_tiem, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.plt_logo);
			holder.title = (TextView) convertView.findViewById(R.id.plt_title);
			holder.yearYield = (TextView) convertView.findViewById(R.id.plt_year_yield);
			holder.startMonery = (TextView) convertView.findViewById(R.id.plt_monery);
			holder.millonYield = (TextView) convertView.findViewById(R.id.plt_millon_yield);
			holder.addNum = (TextView) convertView.findViewById(R.id.plt_feilv);
			holder.collect = (ImageView) convertView.findViewById(R.id.plt_collect);
			holder.conut = (ImageView) convertView.findViewById(R.id.plt_count);
			holder.getQuanBi = (ImageView) convertView.findViewById(R.id.plt_get_quanbi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductTrust pt = dataList.get(position);
		mImageLoader.display(holder.logo,MyImageUtil.getImgUrl(pt.getLogo_path()));
		holder.title.setText(pt.getTrustplanabbr());
		holder.yearYield.setText(pt.getExpannuyield() + "%");
		holder.startMonery.setText(pt.getAppfield());
		// Strips ".00" and any existing unit suffix, then appends the suffix once, so "100.00万起投"
		// and "100" both become "100万起投"; an empty value shows "0万起投".
		holder.millonYield.setText(MyStrUtil.isEmply(pt.getMinsubscrifunds()) ? "0万起投" : pt.getMinsubscrifunds().replace(".00", "").replace("万起投", "") + "万起投");
		// The duration drops ".00" before the day suffix, so "90.00" shows as "90天".
		holder.addNum.setText(pt.getDurationday().replace(".00", "") + "天");
		
		// An empty ratio counts as 0, and only a positive ratio shows the getQuanBi badge.
		float comm_ratio = Float.parseFloat(MyStrUtil.isEmply(pt.getCommission_ratio()) ? "0" : pt.getCommission_ratio());
		if(comm_ratio > 0){
			holder.getQuanBi.setVisibility(View.VISIBLE);
		} else {
			holder.getQuanBi.setVisibility(View.GONE);
		}
		
		// A matching code only ever sets the flag to "1"; the flag is cleared only in
		// removeCollect.
		if(str != null){
			if (str.contains(pt.getSecucode())) {
				dataList.get(position).setIs_favorites("1");
			} 
		}

		// In collect mode every row is starred and a tap removes it; otherwise the star and its
		// action follow is_favorites.
		if (ProductTrustActivity.isCollect || pt.getIs_favorites().equals("1")) {
			holder.collect.setBackgroundResource(R.drawable.btn_star_hl);
			holder.collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					removeCollect(position);
				}
			});
		} else {
			holder.collect.setBackgroundResource(R.drawable.collect_btn_selector);
			holder.collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With no stored user info the tap opens login instead of posting, because the
					// request needs the user's phone.
					if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					} else {
						saveCollect(position);
					}
				}
			});
		}
		// 计算器
		holder.conut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jsdialogshow(position);
			}
		});
		return convertView;
	}

	// 添加收藏
	private void saveCollect(final Integer position) {
		// Sends phone, product code, name and the trust collect type; the item is flagged "1" only
		// when the response reports both success and a true result.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getSecucode());
		params.put("pname", dataList.get(position).getTrustplanname());
		params.put("type", ProductInfo.CollectType.TRUST.getValue() + "");
		
		// The progress dialog shown in onStart is removed in onFinish whatever the outcome.
		AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_COLLECT, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if(rb.isSuccess() && rb.isResult()){
					notifyDataSetChanged();
					dataList.get(position).setIs_favorites("1");
					showToast("收藏成功");
				}
			}
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(mContext, 0, "收藏中...");
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(mContext);
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("网络异常,请稍后重试!");
			}
		});
	}

	// 取消收藏
	private void removeCollect(final int position) {
		// Sends phone, product code and collect type, without the product name that the add
		// request carries.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getSecucode());
		params.put("type", ProductInfo.CollectType.TRUST.getValue()+"");
		
		AbHttpUtil.getInstance(mContext).post(ServerInfo.REMOVE_COLLECT, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				showToast("网络异常,请稍后重试!");
			}
			
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(mContext);
			}
			
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(mContext, 0, "取消收藏中...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ResultBase rb = ResultBase.getInstantiation(content);
				if(rb.isSuccess() && rb.isResult()){
					// Outside collect mode, when a flag is present, the row stays and is set to
					// "0", and its code leaves str so the next getView does not flag it again; in
					// collect mode, or with no flag, the row is deleted from dataList.
					if(!MyStrUtil.isEmply(dataList.get(position).getIs_favorites()) && !ProductTrustActivity.isCollect){
						dataList.get(position).setIs_favorites("0");
						if(str != null)
							str.remove(dataList.get(position).getSecucode());
					} else {
						dataList.remove(position);
					}
					
					notifyDataSetChanged();
					showToast("取消收藏成功");
				}
			}
		});
	}

	// 弹出计算器
	private void jsdialogshow(final Integer position) {
		// Shows the calculator dialog with the product's duration in days; the estimate is only
		// worked out when the button is tapped.
		View mView = mInflater.inflate(R.layout.counter, null);
		final EditText edttzje = (EditText) mView.findViewById(R.id.edt_tzje);
		TextView txttzqx = (TextView) mView.findViewById(R.id.txt_tzqx);
		final TextView txtyjsy = (TextView) mView.findViewById(R.id.txt_yjsy);
		Button dialogbtnjs = (Button) mView.findViewById(R.id.dialog_btn_js);
		// Phone input keeps the keyboard numeric, but the text still goes through
		// Double.parseDouble; text that is not a number is rejected with a message.
		edttzje.setInputType(InputType.TYPE_CLASS_PHONE);
		AbDialogUtil.showDialog(mView);
		// 投资期限
		txttzqx.setText(dataList.get(position).getDurationday().replace(".00", ""));

		dialogbtnjs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is rejected before any parsing.
				if ("".equals(edttzje.getText().toString())) {
					showToast("投资金额不允许为空");
				} else {
					DecimalFormat fnum = new DecimalFormat("##0.00");
					try {
						// Return = amount × annual yield % × days / 365 / 100; for example 10000
						// at "8.5" over "365.00" gives 10000 × 8.5 = 85000, then 365 × 85000 / 365
						// / 100 = 850, shown as "850.00".
						double d = Double.parseDouble(edttzje.getText().toString()) * Double.parseDouble(dataList.get(position).getExpannuyield());
						// Integer.parseInt throws on a duration that is not whole, such as "90.5",
						// and that lands in the same catch, which shows the invalid-amount
						// message.
						String jssy = fnum.format(Integer.parseInt(dataList.get(position).getDurationday().replace(".00", "")) * d / 365 / 100);
						txtyjsy.setText(jssy);
					} catch (NumberFormatException e) {
						showToast("请输入正确的投资金额");
					}
				}
			}
		});
	}

	static class ViewHolder {
		ImageView logo;
		TextView title;
		TextView yearYield;
		TextView startMonery;
		TextView millonYield;
		TextView addNum;
		ImageView collect;
		ImageView conut;
		ImageView getQuanBi;
	}

}
