/*
 * Shows a checkable list of address-book entries, each read from a map with "contactName" and
 * "phoneNumber" keys, and tracks which rows are checked. The selection lives in state, keyed by
 * list position; each check change passes the whole map to
 * AddressBookActivity.getInstance().setNum, and getStated returns that same map.
 */
package com.qr.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qr.app.R;
import com.qr.app.activity.AddressBookActivity;
import com.qr.app.global.MyBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookAdapter extends MyBaseAdapter {

	private List<Map<String, Object>> list;
	/**
	 * An entry exists only while its row is checked, so a missing key means unchecked and
	 * state.size() is the number of checked rows.
	 */
	private HashMap<Integer, Boolean> state;

	@SuppressLint("UseSparseArrays")
	public AddressBookAdapter(Context context, List<Map<String, Object>> list) {
		super(context);
		this.list = list;
		state = new HashMap<Integer, Boolean>();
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

	private ViewHolder holder = null;

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_addressbook, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = list.get(position);
		// A missing key gives null, and null + "" shows the text "null".
		holder.name.setText(map.get("contactName") + "");
		holder.number.setText(map.get("phoneNumber") + "");

		// The new listener is attached before setChecked, so on a recycled checkbox the change is
		// reported for this position rather than for the row it showed before.
		holder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttoon,
							boolean isselect) {
						if (isselect)
							state.put(position, isselect);
						else
							state.remove(position);
						AddressBookActivity.getInstance().setNum(state);
					}
				});
		// Restores the checkbox from state, because recycled views still carry the check mark of
		// an earlier row.
		holder.checkbox.setChecked(state.get(position) != null);
		return convertView;
	}

	public HashMap<Integer, Boolean> getStated() {
		return state;
	}

	static class ViewHolder {
		TextView name;
		TextView number;
		CheckBox checkbox;

	}
}
