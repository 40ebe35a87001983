/*
 * Binds a list of insurance products to list rows and handles favourites and a popup list of
 * people for each product. Each row shows a logo, title, insured age, insurance period, features,
 * a type badge and four or five feature icons. Tapping a row's person button slides the row left
 * and opens a full-screen popup; getPersons fills that popup's list through the shared mData and
 * chatproduct, and loadMore pages it by offset. Favourite state is each item's is_favorites flag,
 * which updateData's codes can force to "1" at bind time; saveCollect and removeCollect post to
 * the server and then update the flag or drop the row.
 */
package com.qr.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.activity.LoginActivity;
import com.qr.app.activity.ProductInsureActivity;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ProductInsure;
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

/**
 * 保险理财列表
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProductInsureAdapter extends MyBaseAdapter {
	private List<ProductInsure> dataList;
	/**
	 * The same instance is handed to ProductPersonListAdapter in the constructor, so the fields
	 * getPersons sets on success are what that adapter sees.
	 */
	private ChatProduct chatproduct; //跳转到chat的数据

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;

	private ListView mListView;
	private AbPullToRefreshView mRefreshView;
	/**
	 * Distance in dp that the tapped row is shifted left while the popup is open.
	 */
	private int moveSpace = 110;
	/**
	 * Paging offset sent to the server; empty means the first page, whose result replaces mData
	 * instead of appending to it.
	 */
	private String limit = "";
	/**
	 * Index in dataList of the product whose people are loaded; read again inside getPersons'
	 * callback.
	 */
	private Integer nowPos = 0;
	/**
	 * Owned here and shared by reference with mAdapter, so it is changed in place and never
	 * replaced.
	 */
	private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();
	private ProductInsureActivity pActivity;
	private ProductPersonListAdapter mAdapter;
	private AbImageLoader mImageLoader;// 图像加载
	private ImageView leftIcon;
	/**
	 * pWindow, moveView and person are set on a person tap and read by the popup's close handler
	 * to undo that tap's changes.
	 */
	public PopupWindow pWindow;
	public View moveView;
	public View person;
	/**
	 * Product codes to show as favourites; null means no codes are applied.
	 */
	private List<String> secuCodes = null;

	/**
	 * Keeps the caller's list by reference, so a row removal in removeCollect also changes it. The
	 * context must be a ProductInsureActivity, or the cast throws ClassCastException.
	 */
	public ProductInsureAdapter(Context context, List<ProductInsure> data) {
		super(context);
		this.dataList = data;
		chatproduct = new ChatProduct();
		pActivity = (ProductInsureActivity) mContext;
		mImageLoader = new AbImageLoader(mContext);
		mImageLoader.setLoadingImage(R.drawable.ic_launcher);
		mImageLoader.setErrorImage(R.drawable.ic_launcher);
		mImageLoader.setEmptyImage(R.drawable.ic_launcher);
		mAdapter = new ProductPersonListAdapter(context, mImageLoader, mData,
				chatproduct);

	}

	/**
	 * Builds a new popup on every call; the context is cast to OnFooterLoadListener, so it must
	 * implement it. Pull-down refresh is off, so the popup list can only load more at the footer.
	 */
	private void initPopuwindow() {
		View layout = mInflater
				.inflate(R.layout.product_list_popuwindow, null);
		mListView = (ListView) layout.findViewById(R.id.mListView);
		mRefreshView = (AbPullToRefreshView) layout.findViewById(R.id.mPullRefreshView);
		mRefreshView.setOnFooterLoadListener((OnFooterLoadListener) mContext);
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView()
				.setFooterProgressBarDrawable(mContext.getResources().getDrawable(R.drawable.progress_circular));
		mListView.setAdapter(mAdapter);
		leftIcon = (ImageView) layout.findViewById(R.id.plp_left_icon);
		View vLeft = layout.findViewById(R.id.plp_left);
		vLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow.dismiss();
				// Undoes the negative left offset applied to the row when the popup opened.
				moveView.setLeft(0);
				person.setBackgroundResource(R.drawable.btn_head);
				pActivity.isLoadPersons = false;
			}
		});
		// 创建一个PopuWidow对象
		pWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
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
	 * Copies the codes, so later changes to the caller's list have no effect here; null turns the
	 * marking off.
	 */
	public void updateData(List<String> codes) {
		this.secuCodes = codes == null ? null : new ArrayList<String>(codes);
		notifyDataSetChanged();
	}

	/**
	 * A new row is inflated and its views are cached in a ViewHolder tag; a recycled row takes
	 * that holder from its tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_insure_tiem, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.plt_logo);
			holder.title = (TextView) convertView.findViewById(R.id.plt_title);
			holder.yearYield = (TextView) convertView
					.findViewById(R.id.plt_year_yield);
			holder.millonYield = (TextView) convertView
					.findViewById(R.id.plt_millon_yield);
			holder.startMonery = (TextView) convertView
					.findViewById(R.id.plt_monery);
			holder.type = (ImageView) convertView.findViewById(R.id.plt_type);
			holder.collect = (ImageView) convertView
					.findViewById(R.id.plt_collect);
			holder.person = (ImageView) convertView
					.findViewById(R.id.plt_person);
			holder.iconsLayout = (LinearLayout) convertView
					.findViewById(R.id.icons_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductInsure pi = dataList.get(position);
		mImageLoader.display(holder.logo,
				MyImageUtil.getImgUrl(pi.getLogo_path()));
		holder.title.setText(pi.getInsproductname());
		holder.yearYield.setText(pi.getCrowd()); // 投保年龄
		holder.startMonery.setText(pi.getInsuranceperiod()); // 保险期
		holder.millonYield.setText("产品特点：" + pi.getBiref()); // 产品特点
		// The functional code is parsed as an int, so a non-numeric value throws
		// NumberFormatException.
		holder.type.setBackgroundResource(ProductInsure.getTypeId(Integer
				.parseInt(pi.getFunctional())));

		List<String> functionalDescription = pi.getFunctional_description();
		if (functionalDescription.size() > 0) {
			// A recycled row still holds icons from its last bind, so they are cleared before new
			// ones are added.
			holder.iconsLayout.removeAllViews();
			int maxNum = 4;
			int width = AbAppUtil.getDisplayMetrics(mContext).widthPixels;
			
			// Screens narrower than 500 px show 4 icons, others show 5. For example, a 480 px
			// screen gives 4 and a 720 px screen gives 5.
			if(width < 500){
				maxNum = 4;
			}else{
				maxNum = 5;
			}
			
			
			// Bound is the smaller of the list size and maxNum. For example, 7 descriptions on a
			// 720 px screen give 5 icons and the rest are dropped.
			for (int i = 0; i < (functionalDescription.size() > maxNum ? maxNum : functionalDescription.size()); i++) {
				String functional = functionalDescription.get(i);
				ImageView img = new ImageView(mContext);
				LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
						MyViewUtil.dpToPx(mContext.getResources(), 37),
						MyViewUtil.dpToPx(mContext.getResources(), 26));
				img.setLayoutParams(paramsLeft);
				img.setBackgroundResource(ProductInsure
						.getImageIconId(Integer.parseInt(functional)));
				holder.iconsLayout.addView(img);
				// Restores visibility on a recycled row that an empty bind had set to GONE.
				holder.iconsLayout.setVisibility(View.VISIBLE);
			}
		} else {
			holder.iconsLayout.setVisibility(View.GONE);
		}

		final View view = convertView;
		// 投保人的点击事件
		holder.person.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no user is logged in, this opens the login screen and does not show the
				// popup.
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
					mContext.startActivity(new Intent(mContext,LoginActivity.class));
				} else {
					initPopuwindow();
					v.getHeight();
					v.setBackgroundResource(R.drawable.btn_head_hl);
					int location[] = new int[2];
					v.getLocationOnScreen(location);
					moveView = view;
					person = v;
					view.setLeft(-MyViewUtil.dpToPx(mContext.getResources(), moveSpace));
					LinearLayout.LayoutParams luLayParams = new LinearLayout.LayoutParams(
							MyViewUtil.dpToPx(mContext.getResources(), 13),
							MyViewUtil.dpToPx(mContext.getResources(), 24));
					// The top margin centres the 24 dp arrow on the button. For example, button
					// top 800 px, height 60 px and 24 dp = 72 px gives 800 + 30 − 36 = 794.
					luLayParams.setMargins(
							0,
							location[1]
									+ v.getHeight()
									/ 2
									- MyViewUtil.dpToPx(mContext.getResources(),
											24) / 2, 0, 0);
					leftIcon.setLayoutParams(luLayParams);
					pWindow.showAtLocation(v, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
					pActivity.isLoadPersons = true;
					// With limit empty, the callback clears mData before adding the first page.
					limit = ""; // 如果刷新limit就要从0开始
					nowPos = position;
					getPersons();
				}
			}
		});
		// Changes the item itself, so a match stays "1" in dataList. This never sets an item back
		// to not-favourite.
		if(this.secuCodes != null)
			if (this.secuCodes.contains(pi.getSecucode()))
				dataList.get(position).setIs_favorites("1");
		// 收藏的点击事件
		if (!MyStrUtil.isEmply(pi.getIs_favorites()) && !pi.getIs_favorites().equals("1")) {
			holder.collect.setBackgroundResource(R.drawable.collect_btn_selector);
            holder.collect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo())) {
                        mContext.startActivity(new Intent(mContext,LoginActivity.class));
                    } else {
                        saveCollect(position);
                    }
                }
            });
		}else{
			holder.collect.setBackgroundResource(R.drawable.btn_star_hl);
            holder.collect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike saving, this path does not check login first.
                    removeCollect(position);
                }
            });
		}

		return convertView;
	}

	// 加载投保策略人员
	private void getPersons() {
		// Reads the logged-in user's phone, so it relies on the login check made before the popup
		// opens. It also sends the paging offset, the stored coordinates and the selected
		// product's name.
		AbRequestParams params = new AbRequestParams();
		params.put("phone",
				MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		params.put("location_x", spUtil.getLongitude());
		params.put("location_y", spUtil.getLatitude());
		params.put("CHINAME", dataList.get(nowPos).getChiname());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.INSURANCE_PERSONS,
				params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
							ProductInsure pi = dataList.get(nowPos);
							// 点击投保人物时保存数据
							chatproduct.setProductType("保险理财");
							chatproduct.setProducttitle("产品名称:");
							chatproduct.setProductname(pi.getInsproductname());
							chatproduct.setProductstr1("投保年龄:  "
									+ pi.getCrowd());
							chatproduct.setProductstr2("保险期:  "
									+ pi.getInsuranceperiod());
							chatproduct.setProductstr3("投保备注:  ");

							// Joins fields with "(;)". For example, product A, age 18-60 and
							// period 1年 give "[:product](;)保险理财(;)A(;)投保年龄:  18-60(;)保险期:
							// 1年(;)投保备注:  ".
							String productcontent = "[:product](;)保险理财(;)"
									+ pi.getInsproductname() + "(;)投保年龄:  "
									+ pi.getCrowd() + "(;)保险期:  "
									+ pi.getInsuranceperiod() + "(;)投保备注:  ";
							chatproduct.setProductcontent(productcontent);
							if (MyStrUtil.isEmply(limit))
								mData.clear();
							mData.addAll(JSONObject.parseArray(rb.getData(),
									UserInfoBean.class));
							if (MyStrUtil.isEmply(limit)) {
								if(mData.size() <= 0)
									showToast("没有数据");
								// A first page invalidates the list; an appended page only
								// notifies that data changed.
								mAdapter.notifyDataSetInvalidated();
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the footer spinner always stops.
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	// 收藏
	private void saveCollect(final Integer position) {
		// Saves the product's code and name as an insurance-type favourite; on success the item's
		// flag becomes "1".
		AbRequestParams params = new AbRequestParams();
		params.put("phone",
				MyBaseApplication.getInstance_2().getmUserInfo().phone);
		 params.put("pid",
		 dataList.get(position).getSecucode());
		params.put("pname", dataList.get(position).getChiname());
		params.put("type", "" + ProductInfo.CollectType.INSURANCE.getValue());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_COLLECT,
				params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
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
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	public void loadMore() {
		// The offset is the count already loaded. For example, 20 people loaded gives limit "20"
		// for the next page.
		limit = new StringBuilder(String.valueOf(mData.size())).toString();
		getPersons();
	}

	// 取消收藏
	private void removeCollect(final int position) {
		// On success, the code is dropped from secuCodes so the next bind does not mark it again.
		// An item with an empty flag is removed from dataList; otherwise its flag becomes "0",
		// which brings back the collect button. The position is the one captured when the row was
		// bound.
		AbRequestParams params = new AbRequestParams();
		params.put("phone",
				MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getSecucode());
		params.put("type",
				"" + ProductInfo.CollectType.INSURANCE.getValue());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.REMOVE_COLLECT,
				params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
							if (secuCodes != null)
								secuCodes.remove(dataList.get(position).getSecucode());
							if(MyStrUtil.isEmply(dataList.get(position).getIs_favorites())){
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
						AbDialogUtil.showProgressDialog(mContext, 0,
								"取消收藏中...");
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
	 * Holds a row's looked-up views in the row's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	static class ViewHolder {
		ImageView logo; // 图标
		TextView title; // 标题
		TextView yearYield;// 投保年龄
		TextView millonYield; // 产品特点
		TextView startMonery; // 保险期
		ImageView type; // 理财类型
		ImageView collect; // 收藏
		ImageView person; // 投保人
		LinearLayout iconsLayout;
	}

}
