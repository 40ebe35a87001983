/*
 * Binds ProductFirst credit-card products to rows showing logo, name, currency, type,
 * interest-free period, level, bank and a type icon, with the same favorite-star toggle as the
 * other adapter but posting type OPTIMIZATION. A second button on each row, for a user with user
 * info, slides the row left, opens a full-screen popup list and loads persons for that product
 * through getPersons. getPersons sends phone, an offset limit and a location taken from spUtil.
 * Results go into mData, which is shared with ProductPersonListAdapter, along with a ChatProduct
 * summary of the chosen product. The context is cast both to ProductFirstActivity and to
 * AbPullToRefreshView.OnFooterLoadListener, so it must be both.
 */
package com.qr.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.activity.LoginActivity;
import com.qr.app.activity.ProductFirstActivity;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.ProductFirst;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11)
public class ProductFirstAdapter extends MyBaseAdapter {

	/**
	 * Held by reference, so removeCollect removing an entry also changes the caller's list.
	 */
	private List<ProductFirst> dataList;

	private AbImageLoader mImageLoader;
	/**
	 * Built once in the constructor over mData and chatproduct. Those two objects are later
	 * refilled in place rather than replaced, so this adapter keeps seeing the current data.
	 */
	private ProductPersonListAdapter mAdapter;
	private ProductFirstActivity pActivity;

	public ProductFirstAdapter(Context context, List<ProductFirst> data) {
		super(context);
		dataList = data;
		chatproduct = new ChatProduct();
		// Throws ClassCastException if the context is not a ProductFirstActivity.
		pActivity = (ProductFirstActivity) mContext;
		mImageLoader = new AbImageLoader(mContext);
		mImageLoader.setLoadingImage(R.drawable.ic_launcher);
		mImageLoader.setErrorImage(R.drawable.ic_launcher);
		mImageLoader.setEmptyImage(R.drawable.ic_launcher);
		
		// mData already exists from its field initializer and chatproduct was created above, so
		// the person adapter gets the same instances that getPersons later fills.
		mAdapter = new ProductPersonListAdapter(context, mImageLoader, mData,chatproduct);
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

	private ViewHolder holder;
	/**
	 * moveView and person hold the row and button of the last popup opened, so the popup's close
	 * handler can restore them.
	 */
	public View moveView;
	public PopupWindow pWindow;
	/**
	 * Distance in dp that a row slides left when its popup opens.
	 */
	private int moveSpace = 110;
	private ListView mListView;
	private ImageView leftIcon;
	public View person;
	
	private ChatProduct chatproduct;
	/** 记录已收藏的id */
	private List<String> favoriteIds = null;
	private AbPullToRefreshView mRefreshView;
	/**
	 * Empty means the first page of persons. Otherwise it holds the number of persons already
	 * loaded, sent as the offset.
	 */
	private String limit ="";
	/**
	 * Index of the product whose persons are shown; getPersons reads that product's details from
	 * it.
	 */
	private Integer nowPos = 0;
	private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();

	public void updateData(List<String> favoriteIds) {
		this.favoriteIds = favoriteIds;
		this.notifyDataSetChanged();
	}
	/**
	 * Runs on every tap of a row's person button. It builds a new popup and reassigns mListView,
	 * mRefreshView, leftIcon and pWindow. Pull-to-refresh is turned off, so only footer loading is
	 * possible, and the context handles it.
	 */
	private void initPopuwindow() {
		View view = mInflater.inflate(R.layout.product_list_popuwindow, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mRefreshView.setOnFooterLoadListener((AbPullToRefreshView.OnFooterLoadListener) mContext);
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				mContext.getResources().getDrawable(R.drawable.progress_circular));
		mListView.setAdapter(mAdapter);
		leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);
		View  vLeft = view.findViewById(R.id.plp_left);
		vLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undoes what the open handler did: it dismisses the popup, puts the row back at
				// left 0, restores the button image and clears the activity's flag.
				pWindow.dismiss();
				moveView.setLeft(0);
				person.setBackgroundResource(R.drawable.btn_head);
				pActivity.isLoadPersons = false;
			}
		});
		// -1 is MATCH_PARENT for both width and height, and false makes the popup not focusable.
		pWindow = new PopupWindow(view, -1, -1, false);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflates the row and looks up its child views only once, then reuses the holder stored
		// in the tag when a row is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_first_tiem, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.plt_logo);
			holder.title = (TextView) convertView.findViewById(R.id.plt_title);
			holder.yearYield = (TextView) convertView
					.findViewById(R.id.plt_year_yield);
			holder.cardType = (TextView) convertView
					.findViewById(R.id.card_type);
			holder.startMonery = (TextView) convertView
					.findViewById(R.id.plt_monery);
			holder.level = (TextView) convertView
					.findViewById(R.id.pft_level);
			holder.bank = (TextView) convertView
					.findViewById(R.id.plt_millon_yield);
			holder.collect = (ImageView) convertView.findViewById(R.id.plt_collect);
			holder.conut = (ImageView) convertView.findViewById(R.id.plt_count);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.type_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductFirst pinfo = dataList.get(position);
		mImageLoader.display(holder.logo,
				MyImageUtil.getImgUrl(pinfo.getLogo_path()));
		holder.title.setText(pinfo.getName());
		holder.yearYield.setText(pinfo.getCurrency());
		holder.cardType.setText(pinfo.getType());
		holder.startMonery.setText("免息日："+pinfo.getFree_period());
		holder.bank.setText(pinfo.getBank_name());
		holder.level.setText(pinfo.getLevel());
		// getIcon supplies a drawable resource id, not a URL.
		holder.typeIcon.setBackgroundResource(pinfo.getIcon());
		
		// Marks the item itself, so the flag stays "1" after favoriteIds changes.
		if(favoriteIds!=null&&favoriteIds.contains(pinfo.getId()))
		{
			dataList.get(position).setIs_favorites("1");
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
					if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()))
					{
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}else{
						saveCollect(position);
					}
				}

			});
		}
		
		// A final copy of the row so the click handler can slide it and keep it as moveView.
		final View objV = convertView;
		holder.conut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()))
				{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}else{
					initPopuwindow();
					v.getHeight();
					v.setBackgroundResource(R.drawable.btn_head_hl);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					moveView = objV;
					person = v;
					// Shifts the row's left edge by moveSpace (110) dp converted through dpToPx.
					// setLeft is an API 11 method.
					objV.setLeft(-MyViewUtil.dpToPx(mContext.getResources(), moveSpace));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyViewUtil.dpToPx(mContext.getResources(), 13), MyViewUtil.dpToPx(mContext.getResources(), 24));
					// The 13×24 dp icon gets a top margin that centres it on the button
					// vertically: location[1] + height/2 − 24dp/2. Example: button top at 500 px,
					// height 80 px and 24 dp = 48 px gives 500 + 40 − 24 = 516 px.
					params.setMargins(0, location[1] + v.getHeight()/2 - MyViewUtil.dpToPx(mContext.getResources(), 24)/2, 0, 0);
					leftIcon.setLayoutParams(params);
					pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					pActivity.isLoadPersons = true;
					// Resets to the first page and records which product was tapped before the
					// request is sent.
					limit = "";
					nowPos = position;
					getPersons();
				}
			}

		});
		
		
		return convertView;
	}

	
	/**
	 * Uses the number of persons already loaded as the offset. For example, 20 loaded gives limit
	 * "20". The popup must already exist, because getPersons' onFinish uses mRefreshView.
	 */
	public void loadMore() {
		limit = mData.size()+"";
		getPersons();
	}

	
	/**
	 * Needs user info for the phone, and needs initPopuwindow to have run, because onFinish stops
	 * the footer loading on mRefreshView.
	 */
	public void getPersons() {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		params.put("location_x", spUtil.getLongitude());
		params.put("location_y", spUtil.getLatitude());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.BANK_PERSONS, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
							// Fills the shared chatproduct from the product at nowPos.
							// content_chat joins the type, name, level, type and free period with
							// "(;)" after a "[:product]" marker.
							ProductFirst pf = dataList.get(nowPos);
							chatproduct.setProductType("信用卡优选");
							chatproduct.setProducttitle("产品名称:");
							chatproduct.setProductname(pf.getName());
							chatproduct.setProductstr1("等级:  "+pf.getLevel());
							chatproduct.setProductstr2("种类:  "+ pf.getType());
							chatproduct.setProductstr3("免息日:  "+ pf.getFree_period());
							
							String content_chat = "[:product](;)信用卡优选(;)" + pf.getName() + "(;)等级:  "+ pf.getLevel() + "(;)种类:  "+  pf.getType() +  "(;)免息日:  "+ pf.getFree_period();
							chatproduct.setProductcontent(content_chat);
							// A first page replaces the earlier persons; later pages are appended.
							if(MyStrUtil.isEmply(limit)) mData.clear();
							mData.addAll(JSONObject.parseArray(rb.getData(), UserInfoBean.class));
							if(MyStrUtil.isEmply(limit))
							{
								// An empty first page shows a toast. A first page calls
								// notifyDataSetInvalidated, while later pages call
								// notifyDataSetChanged.
								if(mData.size() <=0 ) showToast("没有数据");
								mAdapter.notifyDataSetInvalidated();
							}else{
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}
	
	
	
	
	/**
	 * 保存收藏
	 * @param position
	 */
	private void saveCollect(final Integer position) {
		// Posts phone, pid, pname and type OPTIMIZATION to PRODUCT_COLLECT. The position is read
		// again inside the callback, so it indexes whatever item is at that slot when the reply
		// arrives.
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getId());
		params.put("pname", dataList.get(position).getName());
		params.put("type", ProductInfo.CollectType.OPTIMIZATION.getValue()+"");
		AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_COLLECT, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if(rb.isSuccess() && rb.isResult())
						{
							showToast("收藏成功");
							// The flag is set before the redraw, so the row picks up the filled
							// star and the remove handler.
							dataList.get(position).setIs_favorites("1");
							notifyDataSetChanged();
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
		params.put("type", ProductInfo.CollectType.OPTIMIZATION.getValue()+"");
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
	 * Caches a row's child views. conut is the person button, yearYield shows the currency,
	 * startMonery shows the free period and bank is read from plt_millon_yield.
	 */
	static class ViewHolder {
		ImageView logo;
		TextView title;
		ImageView typeIcon;
		TextView yearYield;
		TextView cardType;
		TextView startMonery;
		ImageView collect;
		ImageView conut;
		TextView level;
		TextView bank;
	}
}
