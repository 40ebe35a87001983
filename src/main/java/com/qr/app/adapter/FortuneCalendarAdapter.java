/*
 * Renders a mixed list of month headers and transaction rows, and deletes a transaction through a
 * server call on long press. A row whose tag appears in listTag is drawn as a header, and the
 * current month's header is highlighted. Any other row shows the transaction's day and weekday, a
 * buy or redeem label, the amount and the product name, with a marker when the transaction falls
 * on today. After a successful delete the data is not edited here; FortuneCalendarActivity's limit
 * is reset and its static instance reloads the data.
 */
package com.qr.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.qr.app.R;
import com.qr.app.activity.FortuneCalendarActivity;
import com.qr.app.bean.FortuneCalendar;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.ServerInfo;
import com.qr.app.util.MyDateUtil;
import com.qr.app.util.MyViewUtil;
import com.qr.app.util.dialog.CustomDialog;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FortuneCalendarAdapter extends MyBaseAdapter {

	private List<FortuneCalendar> list;
	/**
	 * Tags that mark header rows; any item whose tag is in this list is shown as a header instead
	 * of a transaction.
	 */
	private List<String> listTag;
	private ViewHolder holder;

	public FortuneCalendarAdapter(Context context,
			List<FortuneCalendar> dataList, List<String> listTag) {
		super(context);
		list = dataList;
		this.listTag = listTag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fortune_calendar_item, null);
			holder.header = (TextView) convertView.findViewById(R.id.fc_header);
			holder.time = (TextView) convertView.findViewById(R.id.fc_content);
			holder.buyMonery = (TextView) convertView.findViewById(R.id.buy_monery);
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.selOrBuy = (TextView) convertView.findViewById(R.id.sell_or_buy);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.sell_or_buy_icon);
			holder.isNow = (ImageView) convertView.findViewById(R.id.is_now_day);
			holder.allLayout = (LinearLayout) convertView.findViewById(R.id.all_layput);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FortuneCalendar fc = list.get(position);

		// Both layouts live in one inflated row, so each branch sets the visibility of both, since
		// a recycled view may come from the other kind.
		if (listTag.contains(fc.getTag())) {
			String time = AbDateUtil.getStringByFormat(
					System.currentTimeMillis(), "yyyy年MM月");
			// Tags are compared with the current month in the same "yyyy年MM月" pattern, so only
			// this month's header turns orange.
			if(fc.getTag().equals(time)){
				holder.header.setTextColor(Color.parseColor("#F26000"));
			}else{
				holder.header.setTextColor(Color.parseColor("#FFFFFF"));
			}
			holder.header.setText(fc.getTag());
			
			holder.header.setVisibility(View.VISIBLE);
			holder.allLayout.setVisibility(View.GONE);
		} else {
			holder.header.setVisibility(View.GONE);
			holder.allLayout.setVisibility(View.VISIBLE);
			// The time view is hidden until its text is rebuilt below.
			holder.time.setVisibility(View.GONE);
			Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date t = null;
			try {
				// Catching Exception, not only ParseException, also covers an unparsable buy_time;
				// t stays null and the day text becomes empty.
				t = (Date) f.parseObject(fc.getBuy_time());// 将字符串转为时间戳
			} catch (Exception e) {
				e.printStackTrace();
			}			
			String timeContrast = t == null ? "" : AbDateUtil.getStringByFormat(
					t.getTime(), "yyyy-MM-dd");
			String timeNow = AbDateUtil.getStringByFormat(
					System.currentTimeMillis(), "yyyy-MM-dd");
			
			// Only the date part is compared, so any time on today's date counts; an unparsed time
			// gives "" and never matches.
			if(timeContrast.equals(timeNow)){
				holder.isNow.setBackgroundResource(R.drawable.circle_big_orange);
			}else{
				holder.isNow.setBackgroundResource(R.drawable.circle_big_white);
			}
			
			// Flag "1" marks a redemption; every other value is shown as a purchase.
			if(fc.getFlag().equals("1")){
				holder.typeIcon.setBackgroundResource(R.drawable.circle_small_blue);
				holder.selOrBuy.setText("赎回");
				holder.selOrBuy.setTextColor(Color.parseColor("#3398DB"));
			}else{
				holder.selOrBuy.setText("购买");
				holder.selOrBuy.setTextColor(Color.parseColor("#F26000"));
				holder.typeIcon.setBackgroundResource(R.drawable.circle_big_orange);
			}
			
			String week = MyDateUtil.getWeekNumber(fc.getBuy_time(), "yyyy-MM-dd");
			String day = t == null ? "" : AbDateUtil.getStringByFormat(
					t.getTime(), "dd");
			// The span below covers the last two characters, which is the weekday when week is two
			// characters long: for day "05" the text "05\n" plus week has length 5 and the span
			// covers positions 3 to 5, drawn at 12sp in normal style.
			SpannableString  ss = new SpannableString(day +"\n"+ week);
			ss.setSpan(new AbsoluteSizeSpan(
					MyViewUtil.sp2px(mContext, 12)),
					ss.length() - 2, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.NORMAL),
					ss.length() - 2, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.time.setText(ss);
			holder.time.setVisibility(View.VISIBLE);
			
			holder.buyMonery.setText("金额：" + fc.getAmount() + "元");
			holder.productName.setText(fc.getPname());			
			
			// position is captured at bind time, so the delete uses whatever item sits at that
			// index in list when the dialog item is chosen.
			holder.allLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					new CustomDialog.Builder(mContext).setTitle("操作")
							.addItem("删除", new CustomDialog.ItemClickListener() {
								@Override
								public void onClick() {
									deleteItem(position);
								}
							}).create().show();
					// Returning false leaves the long press unconsumed, so other handlers still
					// receive it.
					return false;
				}
			});

		}

		return convertView;
	}
	
	/**
	 * Sends the user's phone and the item's pid and guid to the delete endpoint while a progress
	 * dialog is shown.
	 */
	private void deleteItem(int position){
		AbDialogUtil.showProgressDialog(mContext, 0, "删除中...");
		AbRequestParams params = new AbRequestParams();
		params.put("phone", MyBaseApplication.getInstance_2().getmUserInfo().phone);
		params.put("pid",  list.get(position).getPid());
		params.put("guid",  list.get(position).getGuid());
		AbHttpUtil.getInstance(mContext).post(ServerInfo.DELETE_CALENDAR,
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ResultBase rb = ResultBase.getInstantiation(content);
						// A response that is not a success shows no message and keeps the list
						// unchanged.
						if (rb.isSuccess()) {
							showToast("删除成功");
							// limit is cleared before initData so the reload starts over instead
							// of continuing from a previous point.
							FortuneCalendarActivity.limit = "";
							FortuneCalendarActivity.instance.initData();
						} 
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("服务异常,请稍后重试");
					}

					@Override
					public void onFinish() {
						// onFinish runs after either outcome, so the progress dialog from
						// deleteItem is removed on success and on failure alike.
						AbDialogUtil.removeDialog(mContext);
					}

				});
	}

	static class ViewHolder {
		TextView header;
		TextView time;
		LinearLayout allLayout;
		TextView buyMonery;
		TextView productName;
		TextView selOrBuy;
		ImageView typeIcon;
		ImageView isNow;
	}
}
