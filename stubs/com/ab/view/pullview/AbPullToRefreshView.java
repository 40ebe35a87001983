/* Stand-in for AndBase's pull view: a vertical layout around one list whose footer loads the next
 * page when the list, scrolled to its end, is pulled up. */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public static interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private AbListViewFooter footerView;
	private OnFooterLoadListener footerLoadListener;
	private boolean loadMoreEnable = true;
	private boolean loading;
	private int countAtLoad;
	private float downY;

	public AbPullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footerView = new AbListViewFooter(getContext());
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerLoadListener = listener;
	}

	/**
	 * Empty in this stub, which has no header, unlike AndBase's view, where this turns pull-down
	 * refresh on or off.
	 */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		if (footerView != null) {
			footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	/** Ends a reload: the footer offers more, or says there is no data. */
	public void onHeaderRefreshFinish() {
		loading = false;
		if (footerView != null) {
			footerView.setState(itemCount() == 0 ? AbListViewFooter.STATE_EMPTY : AbListViewFooter.STATE_READY);
		}
	}

	/** Ends a pull for the next page: the footer offers more if the page added rows, else says no more. */
	public void onFooterLoadFinish() {
		if (loading && footerView != null) {
			footerView.setState(itemCount() > countAtLoad ? AbListViewFooter.STATE_READY : AbListViewFooter.STATE_NO);
		}
		loading = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY - ev.getY() > 20 && atEnd()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY - ev.getY() > 20 && atEnd()) {
			startLoad();
		}
		return true;
	}

	private void startLoad() {
		if (!loadMoreEnable || loading || footerLoadListener == null) {
			return;
		}
		loading = true;
		countAtLoad = itemCount();
		if (footerView != null) {
			footerView.setState(AbListViewFooter.STATE_LOADING);
		}
		footerLoadListener.onFooterLoad(this);
	}

	private AdapterView<?> adapterView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atEnd() {
		AdapterView<?> list = adapterView();
		if (list == null) {
			return true;
		}
		Adapter adapter = list.getAdapter();
		return adapter == null || list.getLastVisiblePosition() >= adapter.getCount() - 1;
	}

	private int itemCount() {
		AdapterView<?> list = adapterView();
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
