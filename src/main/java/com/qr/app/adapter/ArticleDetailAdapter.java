/*
 * Renders an article's replies, each with avatar, nickname, content and a time label. Rows are
 * recycled through a ViewHolder, so the four views are looked up once per inflated row. Avatars
 * load through the adapter's own image loader, which shows the default user image while loading,
 * on error and for an empty URL.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDateUtil;
import com.qr.app.R;
import com.qr.app.bean.Reply;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.util.MyDateUtil;
import com.qr.app.util.MyImageUtil;

import java.util.List;

/**
 * 文章的回复列表. 服务器给的create_time是"yyyy-MM-dd HH:mm", 刚发的回复是毫秒数
 */
public class ArticleDetailAdapter extends MyBaseAdapter {

	private List<Reply> dataList;
	private AbImageLoader mImageLoader;

	public ArticleDetailAdapter(Context context, List<Reply> data) {
		super(context);
		dataList = data;
		mImageLoader = new AbImageLoader(mContext);
		mImageLoader.setLoadingImage(R.drawable.index_img_user);
		mImageLoader.setErrorImage(R.drawable.index_img_user);
		mImageLoader.setEmptyImage(R.drawable.index_img_user);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.article_detail_item_layout, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.dlj_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reply reply = dataList.get(position);
		mImageLoader.display(holder.avatar, MyImageUtil.getImgUrl(reply.getUser_logo()));
		holder.nickName.setText(reply.getNickname());
		holder.content.setText(reply.getContent());
		String time = reply.getCreate_time();
		// A value of only digits, such as the millisecond count of a reply just posted, goes to
		// the chat time formatter; anything else is parsed with the server pattern.
		holder.time.setText(time != null && time.matches("\\d+") ? MyDateUtil.getChatTime(Long.parseLong(time))
				: AbDateUtil.formatDateStr2Desc(time, "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	/**
	 * Cached child views, stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView nickName;
		TextView content;
		TextView time;
	}
}
