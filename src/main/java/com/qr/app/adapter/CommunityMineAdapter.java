/*
 * Renders article rows in a compact form: a thumbnail of the first image, title, content, reply
 * count and a relative time. Tapping a row records its position in CommunityMineActivity.clickItem
 * and then starts ArticleDetialActivity for a result through the static
 * CommunityMineActivity.instance. All thumbnails load through one AbImageLoader that uses the
 * launcher icon as its loading, error and empty image.
 */
package com.qr.app.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.qr.app.R;
import com.qr.app.activity.ArticleDetialActivity;
import com.qr.app.activity.CommunityMineActivity;
import com.qr.app.bean.Article;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.util.MyDateUtil;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;

import java.io.Serializable;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommunityMineAdapter extends MyBaseAdapter {

	private List<Article> dataList;
	private AbImageLoader mImageLoader;
	/**
	 * Reassigned at the start of each getView; valid only within that call.
	 */
	private ViewHolder holder;

	public CommunityMineAdapter(Context context, List<Article> list) {
		super(context);
		this.dataList = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_mine_tiem, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.clt_avatar);
			holder.title = (TextView) convertView.findViewById(R.id.clt_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.clt_content);
			holder.replyNum = (TextView) convertView
					.findViewById(R.id.clt_reply_num);
			holder.time = (TextView) convertView.findViewById(R.id.clt_time);
			holder.allLayout = (LinearLayout) convertView
					.findViewById(R.id.all_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = dataList.get(position);

		// When MyStrUtil.isEmply reports the image list empty, the thumbnail is hidden, which also
		// clears a recycled row's old image. Otherwise only the first image's path is loaded.
		if (MyStrUtil.isEmply(article.getPic_datas())) {
			holder.avatar.setVisibility(View.GONE);
		} else {
			mImageLoader.display(holder.avatar,MyImageUtil.getImgUrl(article.getPic_datas()
					.get(0).getPic_path()));
			holder.avatar.setVisibility(View.VISIBLE);
		}

		holder.title.setText(article.getTitle());
		holder.content.setText(article.getContent());
		holder.replyNum.setText(article.getComments_total());
		Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = null;
		try {
			// A null upd_time gives null without parsing, and an unparsable one is caught, leaving
			// d null.
			d = article.getUpd_time() == null ? null : (Date) f.parseObject(article.getUpd_time());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A missing or unparsable time shows as blank here, not as the raw string.
		holder.time.setText(d == null ? "" : MyDateUtil.getChatTime(d.getTime()));

		holder.allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ArticleDetialActivity.class);
				intent.putExtra("article", (Serializable) dataList.get(position));
				// The position is stored before the activity starts, so it is already set when the
				// detail screen opens.
				CommunityMineActivity.clickItem = position;
				CommunityMineActivity.instance.startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		LinearLayout allLayout;
		ImageView avatar;
		TextView title;
		TextView content;
		TextView replyNum;
		TextView time;
	}
}
