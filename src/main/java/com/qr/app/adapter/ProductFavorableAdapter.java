/*
 * Binds a list of ProductFavorable items to list rows that show a logo, name, content, address and
 * bank name, plus a star button that toggles the item's favorite state on the server. getView
 * first marks items whose id is in favoriteIds as favorited, then chooses the star image and click
 * handler from the item's is_favorites flag. A filled star calls removeCollect; an empty star
 * sends a user with no user info to LoginActivity, or else calls saveCollect. Both requests post
 * phone, pid and type ASSISTANT, and on a successful ResultBase they update dataList and redraw
 * the list.
 */
package com.qr.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.activity.LoginActivity;
import com.qr.app.bean.ProductFavorable;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;

import java.util.List;

@TargetApi(11)
public class ProductFavorableAdapter extends MyBaseAdapter {

	/**
	 * Held by reference, so removeCollect removing an entry also changes the caller's list.
	 */
	private List<ProductFavorable> dataList;
	/**
	 * Shows ic_launcher while an image loads, when it fails and when the URL is empty.
	 */
	private AbImageLoader mImageLoader;

	public ProductFavorableAdapter(Context context,
			List<ProductFavorable> data) {
		super(context);
		dataList = data;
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
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;
	/** 记录已收藏的id */
	private List<String> favoriteIds = null;
	
	/**
	 * Replaces the id list used to mark rows as favorited and redraws every row. Passing null
	 * stops the marking, but flags already set to "1" stay, because getView only sets flags from
	 * this list and never clears them.
	 */
	public void updateData(List<String> favoriteIds) {
		this.favoriteIds = favoriteIds;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row and looks up its child views only once, then reuses the holder stored
		// in the tag when a row is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_favorable_tiem,
					null);
			holder.logo = (ImageView) convertView.findViewById(R.id.plt_logo);
			holder.title = (TextView) convertView.findViewById(R.id.plt_title);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.where = (TextView) convertView.findViewById(R.id.where);
			holder.millonYield = (TextView) convertView
					.findViewById(R.id.plt_millon_yield);
			holder.collect = (ImageView) convertView
					.findViewById(R.id.plt_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductFavorable pinfo = dataList.get(position);
		mImageLoader.display(holder.logo,MyImageUtil.getImgUrl( pinfo.getActivity_pic_path()));
		holder.title.setText(pinfo.getActivity_name());
		holder.tel.setText(pinfo.getActivity_content());
		holder.where.setText(pinfo.getActivity_address());
		holder.millonYield.setText(pinfo.getBank_name());
		
		// Example: favoriteIds is ["12"] and an item has id "12" with flag "0". The flag becomes
		// "1" and the row shows a filled star. The item itself is changed, so the mark survives
		// later calls to updateData.
		if (favoriteIds != null && favoriteIds.contains(pinfo.getId())) {
			pinfo.setIs_favorites("1");
		}

		// an empty flag means the item comes from the favorites list itself
		if (MyStrUtil.isEmply(pinfo.getIs_favorites()) || pinfo.getIs_favorites().equals("1")) {
			// Both branches set a new listener, so a recycled row never keeps the handler of the
			// item it showed before.
			holder.collect.setBackgroundResource(R.drawable.btn_star_hl);
			holder.collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeCollect(position);
				}

			});
		} else {
			holder.collect.setBackgroundResource(R.drawable.collect_btn_selector);
			holder.collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the add path checks for user info before building the request.
					if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()))
					{
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}else{
						saveCollect(position);
					}
				}

			});
		}
		return convertView;
	}



	/**
	 * 保存收藏
	 * @param position
	 */
	private void saveCollect(final Integer position) {
		// Posts phone, pid, pname and type to PRODUCT_COLLECT. The position is read again inside
		// the callback, so it indexes whatever item is at that slot when the reply arrives.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getId());
		params.put("pname", dataList.get(position).getActivity_name());
		params.put("type", ProductInfo.CollectType.ASSISTANT.getValue()+"");
		AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_COLLECT, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// The item is marked only when both isSuccess and isResult are true.
						// Otherwise the dialog closes with no message.
						if(rb.isSuccess() && rb.isResult())
						{
							notifyDataSetChanged();
							dataList.get(position).setIs_favorites("1");
							showToast("收藏成功");
						}
					}
					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(mContext,0,"收藏中...");
					}
					
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
		});
				
	}
	
	
	/**
	 * 取消收藏
	 * @param position
	 */
	private void removeCollect(final int position) {
		// Sends the same fields as saveCollect except pname, to REMOVE_COLLECT.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getId());
		params.put("type", ProductInfo.CollectType.ASSISTANT.getValue()+"");
		AbHttpUtil.getInstance(mContext).post(ServerInfo.REMOVE_COLLECT, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if(rb.isSuccess() && rb.isResult())
						{
							// An item with an empty flag is dropped from the list. Any other item
							// stays and its flag resets to "0", which brings back the empty star
							// with the add handler.
							if(MyStrUtil.isEmply(dataList.get(position).getIs_favorites()))
							{
								dataList.remove(position);
							}else{
								dataList.get(position).setIs_favorites("0");
							}
							notifyDataSetChanged();
							showToast("取消收藏成功");
						}
					}
					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(mContext,0,"取消收藏中...");
					}
					
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
		});
				
	}
	
	

	/**
	 * Caches a row's child views. Here tel shows the activity content and millonYield shows the
	 * bank name.
	 */
	static class ViewHolder {
		ImageView logo;
		TextView title;
		TextView tel;
		TextView where;
		TextView millonYield;
		ImageView collect;
	}
}
