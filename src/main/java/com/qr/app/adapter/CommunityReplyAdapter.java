/*
 * Shows a list of reply entries, each a map of strings, as rows of post title, reply content and a
 * relative reply time, and opens the matching article when a row is tapped. getView inflates a row
 * layout only when there is no recycled view to reuse, and keeps the row's views in a ViewHolder
 * stored as the view's tag so later calls skip the lookups. The holder field is shared across
 * calls but is always reassigned before use.
 */
package com.qr.app.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.qr.app.R;
import com.qr.app.activity.ArticleDetialActivity;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.util.MyDateUtil;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommunityReplyAdapter extends MyBaseAdapter {

	private List<Object> dataList;
	private AbImageLoader mImageLoader;
	private ViewHolder holder;

	public CommunityReplyAdapter(Context context, List<Object> dataList) {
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_mine_reply_tiem,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.clt_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.clt_content);
			holder.time = (TextView) convertView.findViewById(R.id.clt_time);
			holder.allLayout = (LinearLayout) convertView
					.findViewById(R.id.all_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each element of dataList must be a Map with string keys, or this cast fails.
		final Map<String, Object> map = (Map<String, Object>) dataList
				.get(position);

		holder.title.setText("帖子：" + map.get("title"));
		// Appending "" turns a missing value into the text "null" rather than throwing.
		holder.content.setText(map.get("content")+"");
		// A new formatter per row; create_time must match this pattern exactly, e.g. "2015-03-01
		// 14:05", or parsing throws.
		Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date t = null;
		try {
			t = (Date) f.parseObject(map.get("create_time")+"");//将字符串转为时间戳
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		// A missing or malformed create_time leaves t null, so the time view is cleared instead of
		// keeping a recycled row's text.
		if (t != null) {
			holder.time.setText(MyDateUtil.getChatTime(t.getTime()));
		} else {
			holder.time.setText("");
		}
		
		// The listener is reattached on every bind so a recycled row opens the article of its
		// current map, not its previous one.
		holder.allLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, ArticleDetialActivity.class);
				// tid is sent as a string; a missing tid arrives as "null".
				mIntent.putExtra("tid", map.get("tid")+"");
				mContext.startActivity(mIntent);
			}
		});

		

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		LinearLayout allLayout;
	}
}
