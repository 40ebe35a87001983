/*
 * Shows a list of bank wealth-management products, one row per product with logo, name, yield,
 * minimum stake, term and date range. Each row has buttons to add or remove a favourite, open a
 * return calculator, and open a popup list of account managers. The favourite buttons post to the
 * collect and remove-collect endpoints, then update the product's is_favorites flag, which getView
 * reads to pick the star icon and its click action. The person button slides its row left, opens a
 * full-screen popup backed by a ProductPersonListAdapter, and calls getPersons to fetch managers
 * page by page, using limit as the offset. The context passed in must be a ProductListActivity
 * that also implements OnFooterLoadListener, because the constructor and the popup setup cast it
 * to both.
 */
package com.qr.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.activity.LoginActivity;
import com.qr.app.activity.ProductListActivity;
import com.qr.app.bean.ChatProduct;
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

/**
 * [产品列表适配器]
 */
@TargetApi(11)
public class ProductListAdapter extends MyBaseAdapter
{
	private List<ProductInfo> dataList;
	private ViewHolder holder;
	/**
	 * Secucodes of collected products handed in by updateData; while null, getView leaves each
	 * product's is_favorites as it is.
	 */
	private List<String> collectedCodes = null;
	/**
	 * Set once from the context; the popup code sets its isLoadPersons flag to true on open and
	 * false on close.
	 */
	private ProductListActivity pActivity;
	private AbImageLoader mImageLoader;
	/**
	 * Manager list inside the popup; it is built with mData and chatproduct, so the changes
	 * getPersons makes to them are what it shows.
	 */
	private ProductPersonListAdapter mAdapter;
	private AbPullToRefreshView mRefreshView;
	private ListView mListView;
	/**
	 * Built once in initPopuwindow and reused for every product.
	 */
	public PopupWindow pWindow;
	/**
	 * person is the head button last tapped and moveView the row it sits in; both are null until
	 * the first tap, and the popup's back button puts them back.
	 */
	public View person, moveView;
	/**
	 * Distance in dp that a row slides left while its manager popup is open.
	 */
	private int moveSpace = 110;
	private ImageView leftIcon;
	/**
	 * Paging offset sent to the manager endpoint: empty for the first page, otherwise the number
	 * of managers already loaded.
	 */
	private String limit = "";
	/**
	 * Index in dataList of the product whose managers are shown; getPersons reads its bank and
	 * details from this index.
	 */
	private Integer nowPos = 0;

	private ChatProduct chatproduct;
	/**
	 * Rows behind mAdapter: the first page replaces them, and later pages are appended.
	 */
	private List<UserInfoBean> mData = new ArrayList<UserInfoBean>();

	public ProductListAdapter(Context context, List<ProductInfo> dataList)
	{
		super(context);
		this.dataList = dataList;
		chatproduct = new ChatProduct();
		// Throws ClassCastException if the context is not a ProductListActivity.
		pActivity = (ProductListActivity) mContext;
		mImageLoader = new AbImageLoader(mContext);
		// The same launcher icon stands in while a logo loads, when loading fails and when the URL
		// is empty.
		mImageLoader.setLoadingImage(R.drawable.ic_launcher);
		mImageLoader.setErrorImage(R.drawable.ic_launcher);
		mImageLoader.setEmptyImage(R.drawable.ic_launcher);
		mAdapter = new ProductPersonListAdapter(context, mImageLoader, mData, chatproduct);
		initPopuwindow();
	}

	/**
	 * Inflates the popup once; pull-down refresh is turned off, so the only way to load more is
	 * the footer, whose callback goes to the context.
	 */
	private void initPopuwindow()
	{
		View view = mInflater.inflate(R.layout.product_list_popuwindow, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mRefreshView.setOnFooterLoadListener((OnFooterLoadListener) mContext);
		mRefreshView.setPullRefreshEnable(false);

		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				mContext.getResources().getDrawable(R.drawable.progress_circular));
		mListView.setAdapter(mAdapter);
		leftIcon = (ImageView) view.findViewById(R.id.plp_left_icon);
		View vLeft = view.findViewById(R.id.plp_left);
		vLeft.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View paramView)
			{
				// Closes the popup, slides the row back to x = 0, restores the normal head icon
				// and tells the activity that managers are no longer showing.
				pWindow.dismiss();
				moveView.setLeft(0);
				person.setBackgroundResource(R.drawable.btn_head);
				pActivity.isLoadPersons = false;
			}
		});
		// The last argument makes the popup not focusable.
		pWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Codes listed here are written into matching products as is_favorites "1" the next time their
	 * rows are drawn; a later list without a code does not clear that flag.
	 */
	public void updateData(List<String> collectedCodes)
	{
		this.collectedCodes = collectedCodes;
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final View view;
		// A new row layout is inflated only when there is no recycled view; recycled rows get
		// their holder back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_list_tiem, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.plt_logo);
			holder.title = (TextView) convertView.findViewById(R.id.plt_title);
			holder.yearYield = (TextView) convertView.findViewById(R.id.plt_year_yield);
			holder.millonYield = (TextView) convertView.findViewById(R.id.plt_millon_yield);
			holder.startMonery = (TextView) convertView.findViewById(R.id.plt_monery);
			holder.days = (TextView) convertView.findViewById(R.id.plt_day);
			holder.type = (ImageView) convertView.findViewById(R.id.plt_type);
			holder.collect = (ImageView) convertView.findViewById(R.id.plt_collect);
			holder.conut = (ImageView) convertView.findViewById(R.id.plt_count);
			holder.person = (ImageView) convertView.findViewById(R.id.plt_person);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		mImageLoader.display(holder.logo, MyImageUtil.getImgUrl(dataList.get(position)
				.getLogo_path()));
		holder.title.setText(dataList.get(position).getChiname().toUpperCase());
		holder.yearYield.setText(dataList.get(position).getExpmaxyield() + "%");
		// Both raw forms give the same label: "5.00万起投" and "5.00" each become "5万起投", because the
		// unit suffix is stripped before it is added back.
		holder.startMonery.setText(dataList.get(position).getEntrustinival().replace(".00", "")
				.replace("万起投", "")
				+ "万起投");
		// For example, "180.00" is shown as "180天".
		holder.days.setText(dataList.get(position).getEntrustmanadate().replace(".00", "") + "天");
		// If either date is null, replace throws; the catch logs it and shows the label with no
		// dates.
		try
		{
			holder.millonYield.setText("产品期限："+ dataList.get(position).getReceiptsstartdate().replace("-", "/")
                    + "至"
                    + dataList.get(position).getReceiptsenddate().replace("-", "/"));
		} catch (Exception e)
		{
			AbLogUtil.i("ProductListAdapter", "产品期限为空");
		    holder.millonYield.setText("产品期限：");
		}
		// Picks the badge: one for the capital-protected floating type, one for the non-protected
		// floating type, and a red card for any other value.
		if (dataList.get(position).getReceiptsobtaintype().equals("保本浮动收益型"))
		{
			holder.type.setBackgroundResource(R.drawable.corner_bao);
		}
		else if (dataList.get(position).getReceiptsobtaintype().equals("非保本浮动收益型"))
		{
			holder.type.setBackgroundResource(R.drawable.coner_feibao);
		}
		else
		{
			holder.type.setBackgroundResource(R.drawable.card_red);
		}
		// Final copy of the row so the click handler below can slide it.
		view = convertView;
		holder.person.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				// A user who is not logged in is sent to login instead of seeing managers.
				if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()))
				{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
				else
				{
					// A manager count of "0" shows a toast and opens no popup.
					if (dataList.get(position).getManager_nums().equals("0"))
					{
						showToast("该产品没有经理人");
					}
					else
					{
						paramView.getHeight();
						paramView.setBackgroundResource(R.drawable.btn_head_hl);

						int[] local = new int[2];

						// Fills local with the button's screen x and y, so the popup's arrow can
						// line up with it.
						paramView.getLocationOnScreen(local);

						moveView = view;
						person = paramView;
						// Slides the whole row left by moveSpace dp to show that it is selected.
						view.setLeft(-MyViewUtil.dpToPx(mContext.getResources(), moveSpace));

						LayoutParams mParams = new LayoutParams(
								MyViewUtil.dpToPx(mContext.getResources(), 13),
								MyViewUtil.dpToPx(mContext.getResources(), 24));

						// Centres the 13×24 dp arrow on the button's vertical middle; for example,
						// top 600 px, height 80 px and 24 dp = 72 px give a top margin of 600 + 40
						// − 36 = 604.
						mParams.setMargins(0, local[1] + (paramView.getHeight() / 2)
								- (MyViewUtil.dpToPx(mContext.getResources(), 24) / 2), 0, 0);
						leftIcon.setLayoutParams(mParams);

						pWindow.showAtLocation(paramView, Gravity.CENTER, 0, 0);
						pActivity.isLoadPersons = true;
						// Clearing the offset marks this as a first page, so getPersons replaces
						// the old manager list instead of adding to it.
						limit = "";
						nowPos = position;
						getPersons();
					}

				}
			}
		});

		// Merges codes from updateData into the product objects, so a row shows as collected even
		// when the server sent no flag for it.
		if (collectedCodes != null)
		{
			if (collectedCodes.contains(dataList.get(position).getSecucode()))
			{
				dataList.get(position).setIs_favorites("1");
			}
		}

		// Only "1" counts as collected; null, empty or any other value shows the star you can tap
		// to collect.
		if (MyStrUtil.isEmply(dataList.get(position).getIs_favorites())
				|| !dataList.get(position).getIs_favorites().equals("1"))
		{
			holder.collect.setBackgroundResource(R.drawable.collect_btn_selector);
			holder.collect.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View paramView)
				{
					if (MyStrUtil.isEmply(MyBaseApplication.getInstance_2().getmUserInfo()))
					{
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}
					else
					{
						saveCollect(position);
					}
				}
			});
		}
		else
		{
			holder.collect.setBackgroundResource(R.drawable.btn_star_hl);
			holder.collect.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View paramView)
				{
					removeCollect(position);
				}
			});
		}

		// Opens the return calculator for this row's product.
		holder.conut.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				jsdialogshow(position);
			}
		});

		return convertView;
	}

	/**
	 * Needs a logged-in user, since the phone number is read straight from the stored user info.
	 * It sends the offset, the stored longitude and latitude, and the issuing bank of the product
	 * at nowPos. On success it also rebuilds chatproduct from that product, which mAdapter was
	 * given.
	 */
	public void getPersons()
	{
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("limit", limit);
		params.put("location_x", spUtil.getLongitude());
		params.put("location_y", spUtil.getLatitude());
		params.put("ISSUEBANK", dataList.get(nowPos).getIssuebank());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.BANK_PERSONS, params,
				new AbStringHttpResponseListener()
				{
					@Override
					public void onSuccess(int statusCode, String content)
					{
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult())
						{
							ProductInfo pi = dataList.get(nowPos);
							chatproduct.setProductType("银行理财");
							chatproduct.setProducttitle("产品名称:");
							chatproduct.setProductname(pi.getChiname());
							chatproduct.setProductstr1("起购金额:  " + pi.getEntrustinival());
							chatproduct.setProductstr2("预期收益:  " + pi.getExpmaxyield() + "%");
							chatproduct.setProductstr3("产品期限:  "
									+ pi.getEntrustmanadate().replace(".00", "") + "天");
							// Fields are joined with "(;)": a product marker, the category, the
							// name, then the minimum stake, yield and term strings; a 180.00-day
							// term is written as "180天".
							String productContent = "[:product](;)银行理财(;)"
									+ pi.getChiname() + "(;)起购金额:  "
									+ pi.getEntrustinival() + "(;)预期收益:  "
									+ pi.getExpmaxyield() + "%(;)产品期限:  "
									+ pi.getEntrustmanadate().replace(".00", "") + "天";
							chatproduct.setProductcontent(productContent);

							// An empty offset means a first page: the old rows are cleared first,
							// and if none come back a "no data" toast is shown.
							if (MyStrUtil.isEmply(limit))
								mData.clear();
							mData.addAll(JSONObject.parseArray(rb.getData(), UserInfoBean.class));
							if (MyStrUtil.isEmply(limit))
							{
								if (mData.size() <= 0)
									showToast("没有数据");
								// A first page invalidates the list, and a later page only
								// notifies a change.
								mAdapter.notifyDataSetInvalidated();
							}
							else
								mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onStart()
					{

					}

					@Override
					public void onFinish()
					{
						// Runs after success and after failure alike, so the footer spinner always
						// stops.
						mRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error)
					{
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	/**
	 * Posts the phone, product code, product name and the bank-financing collect type. On success
	 * it sets the product's flag to "1", and getView then gives the row the filled star and the
	 * remove action.
	 */
	private void saveCollect(final Integer position)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getSecucode());
		params.put("pname", dataList.get(position).getChiname());
		params.put("type", ProductInfo.CollectType.BANK_FINANCING.getValue() + "");
		AbHttpUtil.getInstance(mContext).post(ServerInfo.PRODUCT_COLLECT, params,
				new AbStringHttpResponseListener()
				{
					@Override
					public void onSuccess(int statusCode, String content)
					{
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult())
						{
							notifyDataSetChanged();
							dataList.get(position).setIs_favorites("1");
							showToast("收藏成功");
						}
					}

					@Override
					public void onStart()
					{
						AbDialogUtil.showProgressDialog(mContext, 0, "收藏中...");
					}

					@Override
					public void onFinish()
					{
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error)
					{
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	/**
	 * Sets the offset to the number of managers already held; for example, 20 loaded gives limit
	 * "20", and the next page starts after them.
	 */
	public void loadMore()
	{
		limit = mData.size() + "";
		getPersons();

	}

	/**
	 * The position is fixed when the row's click handler is made. On success, if the static
	 * ProductListActivity.isCollect is set, the product is removed from the list; otherwise its
	 * flag becomes "0" and it stays.
	 */
	private void removeCollect(final int position)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid", dataList.get(position).getSecucode());
		params.put("type", ProductInfo.CollectType.BANK_FINANCING.getValue() + "");
		AbHttpUtil.getInstance(mContext).post(ServerInfo.REMOVE_COLLECT, params,
				new AbStringHttpResponseListener()
				{
					@Override
					public void onSuccess(int statusCode, String content)
					{
						ResultBase rb = ResultBase.getInstantiation(content);
						if (rb.isSuccess() && rb.isResult())
						{
							if (ProductListActivity.isCollect)
							{
								dataList.remove(position);
							}
							else
							{
								dataList.get(position).setIs_favorites("0");
							}
							notifyDataSetChanged();
							showToast("取消收藏成功");
						}
					}

					@Override
					public void onStart()
					{
						AbDialogUtil.showProgressDialog(mContext, 0, "取消收藏中...");
					}

					@Override
					public void onFinish()
					{
						AbDialogUtil.removeDialog(mContext);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error)
					{
						showToast("网络异常,请稍后重试!");
					}
				});
	}

	/**
	 * Shows a dialog that works out the expected return for the amount typed in, using the
	 * product's yield and term. The phone input type brings up a numeric keypad.
	 */
	private void jsdialogshow(final Integer position)
	{
		View mView = mInflater.inflate(R.layout.counter, null);
		// 投资金额
		final EditText edttzje = (EditText) mView.findViewById(R.id.edt_tzje);
		// 投资期限
		TextView txttzqx = (TextView) mView.findViewById(R.id.txt_tzqx);
		// 预计收益
		final TextView txtyjsy = (TextView) mView.findViewById(R.id.txt_yjsy);
		// 计算按钮
		Button dialogbtnjs = (Button) mView.findViewById(R.id.dialog_btn_js);
		// 设置投资金额输入框输入类型
		edttzje.setInputType(InputType.TYPE_CLASS_PHONE);
		AbDialogUtil.showDialog(mView);
		// 获取投资期限
		txttzqx.setText(dataList.get(position).getEntrustmanadate().replace(".00", ""));

		dialogbtnjs.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty amount or a non-number shows a toast and returns without changing the
				// result.
				if ("".equals(edttzje.getText().toString()))
				{
					// 判断投资金额是否输入为空
					showToast("投资金额不允许为空");
				}
				else
				{
					// Always prints two decimals and at least one whole digit, so 0.5 becomes
					// "0.50".
					DecimalFormat fnum = new DecimalFormat("##0.00");
					double dd;
					double d;
					String jssy = "";
					// 收益计算公式
					// (收益=投资金额*收益率)
					// (利息=收益*投资期限/365天数/100)
					double amount;
					try
					{
						amount = Double.parseDouble(edttzje.getText().toString());
					}
					catch (NumberFormatException e)
					{
						showToast("投资金额格式不正确");
						return;
					}
					// With 10000 entered, a yield of "4.5" and a term of "180.00": d = 45000, dd =
					// 45000 × 180 / 365 / 100 ≈ 221.918, shown as "221.92". The term must be a
					// whole number once ".00" is removed, or parseInt throws.
					d = amount
							* Double.parseDouble(dataList.get(position).getExpmaxyield());
					dd = d * Integer.parseInt(dataList.get(position).getEntrustmanadate().replace(".00", ""))
							/ 365.0 / 100;
					jssy = fnum.format(dd);
					txtyjsy.setText(jssy);
				}
			}
		});
	}

	/**
	 * Holds the row's child views, found once when the row is inflated and stored in its tag.
	 */
	static class ViewHolder
	{
		/** 图片 **/
		ImageView logo;

		/** 标题 **/
		TextView title;

		/** 年化 **/
		TextView yearYield;

		/** 产品期限 **/
		TextView millonYield;

		/** 起投金额 **/
		TextView startMonery;

		/** 封闭期 **/
		TextView days;

		/** 收益类型 **/
		ImageView type;

		/** 收藏/未收藏 **/
		ImageView collect;

		/** 计算器按钮 **/
		ImageView conut;

		/** 人 **/
		ImageView person;

	}

}
