/*
 * A dialog with an optional title above a vertical list of text rows, each row with its own
 * action. Callers collect rows through the Builder. Its create() inflates a fresh view, adds one
 * row per item in the order added, and sets the content width to 280 dp. Clicking a row dismisses
 * the dialog before running that row's action.
 */
package com.qr.app.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题加一列选项的对话框, 点选项时关闭对话框并执行它的操作.
 */
public class CustomDialog extends Dialog {

	public interface ItemClickListener {
		void onClick();
	}

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public static class Builder {
		private final Context context;
		private String title;
		/**
		 * items and listeners are parallel lists: addItem appends to both, so index i of one
		 * always pairs with index i of the other.
		 */
		private final List<String> items = new ArrayList<String>();
		private final List<ItemClickListener> listeners = new ArrayList<ItemClickListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder addItem(String item, ItemClickListener listener) {
			items.add(item);
			listeners.add(listener);
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.dialog_custom, null);
			((TextView) view.findViewById(R.id.dialog_title)).setText(title);
			// A null title hides the whole title area rather than showing an empty bar.
			view.findViewById(R.id.title_layout).setVisibility(title == null ? View.GONE : View.VISIBLE);
			LinearLayout itemsLayout = (LinearLayout) view.findViewById(R.id.items);
			for (int i = 0; i < items.size(); i++) {
				TextView item = (TextView) inflater.inflate(R.layout.dialog_custom_item, itemsLayout, false);
				item.setText(items.get(i));
				// Copied into a final local so each row's click handler keeps its own listener; a
				// null listener fails only when its row is clicked.
				final ItemClickListener listener = listeners.get(i);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing first means the dialog is already closing even if the action
						// throws.
						dialog.dismiss();
						listener.onClick();
					}
				});
				itemsLayout.addView(item);
			}
			// The width is 280 dp turned into pixels, e.g. 560 px at density 2; the height wraps
			// the content.
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					(int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}
	}
}
