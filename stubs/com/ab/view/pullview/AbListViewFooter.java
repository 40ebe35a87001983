/* Stand-in for AndBase's list footer: a progress bar and a state text. */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NO = 3;
	public static final int STATE_EMPTY = 4;

	private final ProgressBar progressBar;
	private final TextView textView;
	private int state;

	public AbListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(pad * 3, pad * 3));
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		addView(textView);
		setState(STATE_READY);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_LOADING:
			textView.setText("正在加载...");
			break;
		case STATE_NO:
			textView.setText("没有了！");
			break;
		case STATE_EMPTY:
			textView.setText("没有数据");
			break;
		default:
			textView.setText("载入更多");
		}
	}
}
