/*
 * Binds a list of savings-style products to rows that show logo, name, yield, withdrawal, minimum
 * amount and fee, and wires three buttons on each row. The star saves or removes a favourite
 * through POST requests, the calculator icon opens a dialog that estimates earnings, and the
 * person icon slides the row left and opens a full-screen popup listing people fetched from the
 * server. That list is paged through the shared limit field: the person click empties it before
 * calling getPersons, while loadMore sets it to the count already held, so each response either
 * replaces or extends mData. The context must be a ProductBabyActivity that also implements the
 * footer-load listener, because the code casts it to both.
 */
package com.qr.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.qr.app.activity.ProductBabyActivity;
import com.qr.app.bean.ChatProduct;
import com.qr.app.bean.ProductBaby;
import com.qr.app.bean.ProductInfo;
import com.qr.app.bean.ResultBase;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.MyViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProductBabyAdapter extends MyBaseAdapter {
	/**
	 * Backing list, held by reference from the caller; removeCollect may delete entries from it.
	 */
	private List<ProductBaby> dataList;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;
	/**
	 * Distance in dp that the tapped row is shifted left while the popup is open.
	 */
	private int moveSpace = 110;
	public PopupWindow pWindow;
	private ImageView leftIcon;
	private AbPullToRefreshView mRefreshView;
	private ListView mListView;
	private ProductPersonListAdapter mAdapter;
	/**
	 * Paging offset sent as text: empty asks for the first page and replaces mData, otherwise it
	 * is the number of people already loaded and the result is appended.
	 */
	private String limit = "";
	/**
	 * People shown in the popup; shared with mAdapter, which renders the same list instance.
	 */
	private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();
	private AbImageLoader mImageLoader;
	/**
	 * The shifted row and the tapped person icon are kept so the popup's left button can restore
	 * them.
	 */
	public View moveView;
	public View person;
	/**
	 * Position of the product whose person icon was tapped last; getPersons reads it to fill the
	 * product card.
	 */
	private Integer nowPos = 0;
	/**
	 * Product ids to be marked as favourites on the next bind; null means none.
	 */
	private List<String> str = null;
	private View mView;
	private EditText edttzje;
	private Button dialogbtnjs;
	private TextView txtyjsy;
	/**
	 * One card object given to the people adapter at construction and refilled on each successful
	 * getPersons, so that adapter always sees the latest product.
	 */
	private ChatProduct chatproduct;
	private ProductBabyActivity pActivity;

	public ProductBabyAdapter(Context mContext, List<ProductBaby> currencyList) {
		super(mContext);
		this.dataList = currencyList;
		chatproduct = new ChatProduct();
		pActivity = (ProductBabyActivity) this.mContext;

		mImageLoader = new AbImageLoader(mContext);
		mImageLoader.setLoadingImage(R.drawable.ic_launcher);
		mImageLoader.setErrorImage(R.drawable.ic_launcher);
		mImageLoader.setEmptyImage(R.drawable.ic_launcher);
		mAdapter = new ProductPersonListAdapter(mContext, mImageLoader, mData,
				chatproduct);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * The favourite flag is written into the product itself in getView, so dropping an id from a
	 * later list does not clear it.
	 */
	public void updateData(List<String> str) {
		this.str = str;
		notifyDataSetChanged();
	}

	/**
	 * Builds a new popup on every person click, replacing pWindow, mListView, mRefreshView and
	 * leftIcon. getPersons' onFinish uses mRefreshView, so this must run before the first request.
	 */
	private void initPopuwindow() {
		View view = mInflater.inflate(R.layout.product_list_popuwindow, null);

		mListView = (ListView) view.findViewById(R.id.mListView);
		mRefreshView = ((AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView));
		// Only footer loading is enabled; the footer event goes to the hosting context, which must
		// implement the listener.
		mRefreshView
				.setOnFooterLoadListener((AbPullToRefreshView.OnFooterLoadListener) mContext);
		mRefreshView.setPullRefreshEnable(false);
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				mContext.getResources().getDrawable(
						R.drawable.progress_circular));
		mListView.setAdapter(mAdapter);

		leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);
		View vLeft = view.findViewById(R.id.plp_left);
		vLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing the popup undoes the row slide and the icon highlight and tells the
				// activity people are no longer being loaded.
				pWindow.dismiss();
				moveView.setLeft(0);
				person.setBackgroundResource(R.drawable.btn_head);
				pActivity.isLoadPersons = false;
			}
		});
		pWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);
	}

	/**
	 * Posts the user's phone, the paging offset and the stored coordinates. It reads the phone
	 * from the current user, so it needs a logged-in user.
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
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("网络异常,请稍后重试!");
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						ResultBase rb = ResultBase.getInstantiation(arg1);
						if (rb.isSuccess() && rb.isResult()) {
							ProductBaby pi = dataList.get(nowPos);
							chatproduct.setProductType("宝类理财");
							chatproduct.setProducttitle("产品名称:");
							chatproduct.setProductname(pi.getName());
							chatproduct.setProductstr1("认购金额:  "
									+ pi.getInitial_amount());
							chatproduct.setProductstr2("7日年化收益:  "
									+ pi.getAnnualised() + "%");
							// Removing ".00" turns "1.00" into "1", shown as "1天".
							chatproduct.setProductstr3("单日提现:  "
									+ pi.getWithdrawal().replace(".00", "") + "天");

							// Same values as the setters above, joined by "(;)" after a
							// "[:product]" marker.
							String content = "[:product](;)宝类理财(;)"
									+ pi.getName()
									+ "(;)认购金额:  "
									+ pi.getInitial_amount()
									+ "(;)7日年化收益:  "
									+ pi.getAnnualised()
									+ "(;)单日提现:  "
									+ pi.getWithdrawal()
											.replace(".00", "") + "天";
							chatproduct.setProductcontent(content);
							// A first page clears old people before adding; with 20 people already
							// loaded, loadMore sends "20" and the new ones are appended.
							if (MyStrUtil.isEmply(limit)) {
								mData.clear();
							}
							mData.addAll(JSONObject.parseArray(rb.getData(),
									UserInfoBean.class));

							if (MyStrUtil.isEmply(limit)) {
								if (mData.size() <= 0) {
									showToast("没有数据");
								}
								// A fresh page invalidates the list, while an appended page only
								// reports a change.
								mAdapter.notifyDataSetInvalidated();
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the footer spinner stops and any
						// dialog is dismissed either way.
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(mContext);
					}
				});
	}

	public void loadMore() {
		limit = mData.size() + "";
		getPersons();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_baby_tiem, null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.plt_logo);
			holder.title = (TextView) convertView
					.findViewById(R.id.plt_title);
			holder.yearYield = (TextView) convertView
					.findViewById(R.id.plt_year_yield);
			holder.startMonery = (TextView) convertView
					.findViewById(R.id.plt_monery);
			holder.millonYield = (TextView) convertView
					.findViewById(R.id.plt_millon_yield);
			holder.feilv = (TextView) convertView
					.findViewById(R.id.plt_feilv);
			holder.collect = (ImageView) convertView
					.findViewById(R.id.plt_collect);
			holder.conut = (ImageView) convertView
					.findViewById(R.id.plt_count);
			holder.person = (ImageView) convertView
					.findViewById(R.id.plt_person);
			holder.getQuanBi = (ImageView) convertView
					.findViewById(R.id.plt_get_quanbi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 记录要移动的view
		view = convertView;

		ProductBaby pb = dataList.get(position);
		mImageLoader.display(holder.logo,
				MyImageUtil.getImgUrl(pb.getLogo_path()));
		holder.title.setText(pb.getName());
		holder.yearYield.setText(pb.getAnnualised() + "%");
		holder.startMonery.setText(pb.getWithdrawal());
		// Both replaces keep the suffix single: "1000.00元起投" and "1000.00" both become "1000元起投".
		holder.millonYield.setText(pb.getInitial_amount()
				.replace(".00", "").replace("元起投", "") + "元起投");
		// Only a literal ".00" is removed: "1.00" gives "1费率", while "0.60" stays as it is.
		holder.feilv.setText(pb.getRate().replace(".00", "") + "费率");
		// An empty or null flag becomes "" so the equals check below can run on it.
		String sales_flag = MyStrUtil.isEmply(pb.getSales_flag()) ? "" : pb
				.getSales_flag();

		// 销售标记为"1"时显示
		if (sales_flag.equals("1")) {
			holder.getQuanBi.setVisibility(View.VISIBLE);
		} else {
			holder.getQuanBi.setVisibility(View.GONE);
		}

		// 是否为收藏
		if (str != null && str.contains(pb.getId())) {
			pb.setIs_favorites("1");
		}
		// An empty flag is treated the same as "1": the filled star shows and a tap removes the
		// favourite. Otherwise a tap saves it, or opens login when no user is set.
		if (MyStrUtil.isEmply(pb.getIs_favorites())
				|| pb.getIs_favorites().equals("1")) {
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
					if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
							.getmUserInfo())) {
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					} else {
						saveCollect(position);
					}
				}
			});
		}

		holder.conut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jsdialogshow(position);
			}
		});

		holder.person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2()
						.getmUserInfo())) {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				} else {
					// With a user present, the popup is rebuilt, the icon is highlighted and the
					// row slides left by moveSpace dp.
					initPopuwindow();

					v.getHeight();
					v.setBackgroundResource(R.drawable.btn_head_hl);
					int[] location = new int[2];
					v.getLocationOnScreen(location);

					moveView = view;
					person = v;

					view.setLeft(-MyViewUtil.dpToPx(mContext.getResources(),
							moveSpace));

					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
							MyViewUtil.dpToPx(mContext.getResources(), 13),
							MyViewUtil.dpToPx(mContext.getResources(), 24));
					// The top margin centres the 24 dp arrow on the icon: with the icon at y=400
					// px, a height of 60 px and 24 dp equal to 48 px, the margin is 400+30-24=406
					// px.
					params.setMargins(
							0,
							location[1]
									+ v.getHeight()
									/ 2
									- MyViewUtil.dpToPx(
											mContext.getResources(), 24) / 2,
							0, 0);
					leftIcon.setLayoutParams(params);

					pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					pActivity.isLoadPersons = true;
					// Resetting limit and storing the position before the request makes it a first
					// page for this product.
					limit = "";
					nowPos = position;
					getPersons();
				}
			}
		});

		return convertView;
	}

	/**
	 * On success the product is flagged "1" and a toast confirms the save.
	 */
	private void saveCollect(final Integer position) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getId());
		params.put("pname", dataList.get(position).getName());
        params.put("type", ProductInfo.CollectType.BOX_FINANCING.getValue() + "");
		AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_COLLECT,
				params, new AbStringHttpResponseListener() {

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

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
							notifyDataSetChanged();
							dataList.get(position).setIs_favorites("1");
							showToast("收藏成功");
						}
					}
				});
	}

	/**
	 * After a successful removal the row is dropped from the list when the activity's static
	 * isCollect flag is set; otherwise the product's flag becomes "0".
	 */
	private void removeCollect(final int position) {
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getId());
		params.put("type", ProductInfo.CollectType.BOX_FINANCING.getValue() + "");
		AbHttpUtil.getInstance(mContext).post(ServerInfo.REMOVE_COLLECT,
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(mContext, 0, "取消收藏中...");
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

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult()) {
							if (ProductBabyActivity.isCollect) {
								dataList.remove(position);
							} else {
								dataList.get(position).setIs_favorites("0");
							}
							notifyDataSetChanged();
							showToast("取消收藏成功");
						}
					}
				});
	}

	/**
	 * 宝类理财计算器显示
	 */
	private void jsdialogshow(final Integer position) {
		mView = mInflater.inflate(R.layout.treasure_counter, null);
		edttzje = (EditText) mView.findViewById(R.id.treasure_edt_tzje);
		txtyjsy = (TextView) mView.findViewById(R.id.treasure_yjsy);
		dialogbtnjs = (Button) mView.findViewById(R.id.treasure_btn_js);
		// A phone-type input brings up a numeric keypad; text that is not a number is rejected
		// below with a toast.
		edttzje.setInputType(InputType.TYPE_CLASS_PHONE);
		AbDialogUtil.showDialog(mView);
		dialogbtnjs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(edttzje.getText().toString())) {
					showToast("投资金额不允许为空");
				} else {
					DecimalFormat fnum = new DecimalFormat("##0.00");
					double tzje;
					try {
						tzje = Double.parseDouble(edttzje.getText()
								.toString());// 投资金额
					} catch (NumberFormatException e) {
						showToast("投资金额格式不正确");
						return;
					}
					// Earnings are the amount times the income per ten thousand, divided by 10000,
					// shown with two decimals: 20000 with "1.25元" gives 2.5, shown as "2.50".
					double tenthoudouble = Double.parseDouble(formate(dataList
							.get(position).getTenthou_unit_incm()));// 每万收益
					String jssy = fnum.format(tzje * tenthoudouble / 10000);// 计算收益
					txtyjsy.setText(jssy);
				}
			}
		});
	}

	/**
	 * Cuts the text at the first "元", so "1.25元" becomes "1.25"; text without "元" comes back
	 * unchanged.
	 */
	public String formate(String str) {
		if (str.indexOf("元") != -1) {
			int num = str.indexOf("元");
			str = str.substring(0, num);
		} else {
			if (str == "0") {
				str = "0";
			}
		}
		return str;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so recycled rows skip the
	 * lookups.
	 */
	static class ViewHolder {
		ImageView logo;
		TextView title;
		TextView yearYield;
		TextView startMonery;
		TextView millonYield;
		TextView feilv;
		ImageView collect;
		ImageView conut;
		ImageView person;
		ImageView getQuanBi;
	}
}
