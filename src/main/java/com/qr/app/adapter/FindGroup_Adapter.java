/*
 * Lists group search results, one row per FindGroup_Entity, showing its id, name and keyword. The
 * list is kept by reference, so changes to it show once the caller notifies the adapter.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qr.app.R;
import com.qr.app.global.MyBaseAdapter;

import java.util.List;

import entity.FindGroup_Entity;

/**
 * 群搜索结果
 */
public class FindGroup_Adapter extends MyBaseAdapter {

	private final List<FindGroup_Entity> list;

	public FindGroup_Adapter(Context context, List<FindGroup_Entity> list) {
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
		// Recycled rows are rebound in full, so no text from a previous group is left behind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.findgroup_list_item, parent, false);
		}
		FindGroup_Entity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.findgroup_id)).setText(entity.getId());
		((TextView) convertView.findViewById(R.id.findgroup_name1)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.findgroup_keyword1)).setText(entity.getKeyword());
		return convertView;
	}
}
