/*
 * Renders article rows showing the author avatar, title, content, reply count, nickname, a
 * relative time, and a grid of the article's images. Avatar taps open CommunityMineActivity for
 * the author's uid, and image taps open PictureActivity with the full image list and the tapped
 * index. Taps anywhere else on the row start ArticleDetialActivity for a result through the static
 * CommunityListActivity.instance and store the row in CommunityListActivity.clickItem. One
 * AbImageLoader, set up in the constructor, loads avatars and is also passed to each row's grid
 * ImageAdapter.
 */
package com.qr.app.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.qr.app.R;
import com.qr.app.activity.ArticleDetialActivity;
import com.qr.app.activity.CommunityListActivity;
import com.qr.app.activity.CommunityMineActivity;
import com.qr.app.bean.Article;
import com.qr.app.bean.Img;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.util.MyDateUtil;
import com.qr.app.util.MyImageUtil;
import com.qr.app.widget.album.PictureActivity;

import java.io.Serializable;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommunityListAdapter extends MyBaseAdapter {

	private List<Article> dataList;
	private AbImageLoader mImageLoader;
	private ViewHolder holder;

	public CommunityListAdapter(Context context, List<Article> list) {
		super(context);
		this.dataList = list;
		mImageLoader = new AbImageLoader(mContext);
		// The loading view is inflated once, and the shared loader shows it while any image loads.
		View loadingView = mInflater.inflate(R.layout.loading_view, null);
		mImageLoader.setLoadingView(loadingView);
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
			convertView = mInflater.inflate(R.layout.community_list_tiem, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.clt_avatar);
			holder.title = (TextView) convertView.findViewById(R.id.clt_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.clt_content);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.clt_imgs);
			holder.replyNum = (TextView) convertView
					.findViewById(R.id.clt_reply_num);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.clt_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.clt_time);
			holder.allLayout = (LinearLayout) convertView
					.findViewById(R.id.all_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Article article = dataList.get(position);

		mImageLoader.display(holder.avatar,MyImageUtil.getImgUrl(article.getUser_logo()));
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						CommunityMineActivity.class).putExtra("uid",
						article.getUid()));
			}
		});

		holder.title.setText(article.getTitle());
		holder.content.setText(article.getContent());
		holder.replyNum.setText(article.getComments_total());
		holder.nickName.setText(article.getNickname());
		// When upd_time is non-null and parses in this pattern, MyDateUtil.getChatTime formats it;
		// when it is null or fails to parse, d stays null and the raw string is shown unchanged.
		Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = null;
		try {
			if (article.getUpd_time() != null) {
				d = (Date) f.parseObject(article.getUpd_time());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.time.setText(d != null ? MyDateUtil.getChatTime(d.getTime())
				: article.getUpd_time());
		final List<Img> list = article.getPic_datas();
		if (list != null && list.size() > 0) {
			// Column count follows the image count, up to 3: 1 image gives 1 column, 2 give 2, and
			// 5 give 3 columns, laid out as a row of 3 and a row of 2.
			switch (list.size()) {
			case 1:
				holder.gridView.setNumColumns(1);
				break;
			case 2:
				holder.gridView.setNumColumns(2);
				break;
			default:
				holder.gridView.setNumColumns(3);
				break;
			}
			holder.gridView.setVisibility(View.VISIBLE);
			// A new ImageAdapter is built on every bind, so a recycled grid always shows this
			// article's images.
			holder.gridView.setAdapter(new ImageAdapter(mContext, list,
					mImageLoader));
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext, PictureActivity.class);
					// The cast means the runtime list must be Serializable for the Intent extra to
					// work.
					intent.putExtra("imgs", (Serializable) list);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Hiding the grid when there are no images stops a recycled row from showing the
			// previous article's images.
			holder.gridView.setVisibility(View.GONE);
		}

		holder.allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ArticleDetialActivity.class);
				// The article is looked up when the row is tapped, so it reflects the list's
				// contents at that moment.
				intent.putExtra("article", (Serializable) dataList.get(position));
				CommunityListActivity.instance.startActivityForResult(intent, 0);
				CommunityListActivity.clickItem = position;
			}
		});

		return convertView;
	}

	static class ViewHolder {
		LinearLayout allLayout;
		ImageView avatar;
		TextView title;
		GridView gridView;
		TextView content;
		TextView replyNum;
		TextView nickName;
		TextView time;
	}
}
