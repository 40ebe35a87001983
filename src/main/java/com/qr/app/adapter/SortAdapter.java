/*
 * City list adapter that shows a letter header above the first city of each letter. A section is
 * the character code of a city's first sort letter. A row shows its header only when it is the
 * first row with that code, so the list must already be grouped by letter.
 */
package com.qr.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qr.app.R;
import com.silent.model.City_Model;

import java.util.List;

/**
 * 城市列表, 每个字母的第一行显示字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private final List<City_Model> list;
	private final LayoutInflater inflater;

	public SortAdapter(Context context, List<City_Model> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_item_adapter, parent, false);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		City_Model model = list.get(position);
		// With letters A, A, B: row 1 maps to 'A', whose first row is 0, so its header is hidden.
		// Row 2 maps to 'B', first found at 2, so its header shows.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(model.getName());
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every city needs a non-empty sort letter, or charAt throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** 字母第一次出现的位置, 没有时为-1 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, run for each row drawn.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
