/*
 * Grid adapter that shows one article image per cell, loading each Img's pic_path through
 * MyImageUtil.getImgUrl. The image loader is passed in, so loading, error and empty images follow
 * the caller's setup.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.qr.app.R;
import com.qr.app.bean.Img;
import com.qr.app.global.MyBaseAdapter;
import com.qr.app.util.MyImageUtil;

import java.util.List;

/**
 * 文章图片的格子, 一格一张图; 点击由调用者处理
 */
public class ImageAdapter extends MyBaseAdapter {

	private List<Img> dataList;
	private AbImageLoader mImageLoader;

	public ImageAdapter(Context context, List<Img> data, AbImageLoader imageLoader) {
		super(context);
		dataList = data;
		mImageLoader = imageLoader;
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
		// Cells are reused, and display sets the image for the new position on the same ImageView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.street_imgs, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.street_item_image);
		mImageLoader.display(image, MyImageUtil.getImgUrl(dataList.get(position).getPic_path()));
		return convertView;
	}
}
