/*
 * Shows a fixed-size drop-down popup that lists the title of each map in a list. The constructor
 * inflates the layout, sizes the popup to 130 by 180 dp and binds an adapter over the given list.
 * Each show method first hands the ListView to the registered PopuWindowListener and then toggles
 * the popup, so setPopuWindowListener must be called before any of them.
 */
package com.qr.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qr.app.R;
import com.qr.app.util.MyViewUtil;

import java.util.List;
import java.util.Map;

public class SearchPopuWindow extends PopupWindow{
	
	private PopuWindowListener popuWindowListener;
	private ViewHolder holder;
	private List<Map> dataList;
	private Context context;
	private ListView mListView;
	public interface PopuWindowListener {
		void item(ListView l);
	}

	public SearchPopuWindow(Context context, List<Map> dataList) {
		this.dataList = dataList;
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.search_popu_window, null, false);
		setContentView(view);
		setWidth(MyViewUtil.dpToPx(context.getResources(),130));
		setHeight(MyViewUtil.dpToPx(context.getResources(),180));
		setFocusable(true);
		// Being focusable and outside-touchable, with a background drawable, lets a tap outside
		// the popup close it.
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(context.getResources()
				.getDrawable(R.color.black));
		mListView = (ListView) view.findViewById(R.id.popu_listview);
		mListView.setAdapter(new SearchPopuAdapter());
	}

	private class SearchPopuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				// The holder is a shared field and refers only to the row being bound in the
				// current call.
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_popu_item, null);
				holder.pItem = (TextView) convertView
						.findViewById(R.id.popu_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// String concatenation turns a missing "title" key into the text "null".
			holder.pItem.setText(dataList.get(arg0).get("title")+"");
			return convertView;
		}

	}

	static class ViewHolder {
		TextView pItem;
	}

	public void setPopuWindowListener(PopuWindowListener popuWindowListener) {
		this.popuWindowListener = popuWindowListener;
	}

	public void showPopupWindow(View parent,Integer y) {
		// The listener runs on every call, even when the call ends up hiding the popup.
		popuWindowListener.item(mListView);
		if (!this.isShowing()) {
			// The offsets shift the popup 11 dp left and y dp down from the anchor's bottom-left
			// corner; a null y fails when it is unboxed.
			showAsDropDown(parent, MyViewUtil.dpToPx(context.getResources(), -11), MyViewUtil.dpToPx(context.getResources(), y));
			
		} else this.dismiss();

	}
	
	public void showPopupWindowX(View parent) {
		popuWindowListener.item(mListView);
		if (!this.isShowing()) {
			showAsDropDown(parent, 0, MyViewUtil.dpToPx(context.getResources(), 1));
			
		} else this.dismiss();

	}
	
	public void showPopupWindowY(View parent) {
		popuWindowListener.item(mListView);
		if (!this.isShowing()) {
			showAsDropDown(parent, 0, MyViewUtil.dpToPx(context.getResources(), 7));
			
		} else this.dismiss();

	}
	
	public void hideWindow(){
		if (this != null && this.isShowing()) {  
            this.dismiss();  
        }
		
	}

}
