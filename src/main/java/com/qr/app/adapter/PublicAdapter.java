/*
 * Lists a fund's industry allocation, one row per Public_List_Entity: the industry name, a
 * progress bar for its share and the share text.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qr.app.R;
import com.qr.app.global.MyBaseAdapter;

import java.util.List;

import entity.Public_List_Entity;

/**
 * 基金的行业配置: 行业, 比例条, 比例
 */
public class PublicAdapter extends MyBaseAdapter {

	private final List<Public_List_Entity> list;

	public PublicAdapter(Context context, List<Public_List_Entity> list) {
		super(context);
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows get all three values rebound.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pb_list_item, parent, false);
		}
		Public_List_Entity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.pb_list_name)).setText(entity.getPublic_List_Text1());
		((ProgressBar) convertView.findViewById(R.id.pb_list_prog)).setProgress(entity.getPublic_List_PgB());
		((TextView) convertView.findViewById(R.id.pb_list_text)).setText(entity.getPublci_List_Text2());
		return convertView;
	}
}
