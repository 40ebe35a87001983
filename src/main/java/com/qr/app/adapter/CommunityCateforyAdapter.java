/*
 * Adapter for the category dropdown shown when posting. Each row shows one Category name, and
 * getItem returns the Category itself so the caller can read the chosen one.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qr.app.R;
import com.qr.app.bean.Category;
import com.qr.app.global.MyBaseAdapter;

import java.util.List;

/**
 * 发帖时选择分类的下拉框
 */
public class CommunityCateforyAdapter extends MyBaseAdapter {

	private List<Category> dataList;

	public CommunityCateforyAdapter(Context context, List<Category> data) {
		super(context);
		dataList = data;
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
		// Rows are reused and only the text is reset; the child view is looked up again on each
		// call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.community_category_tiem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.cct_text)).setText(dataList.get(position).getName());
		return convertView;
	}
}
