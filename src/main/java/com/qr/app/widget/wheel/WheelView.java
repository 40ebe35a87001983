/*
 * A vertical picker that draws the adapter's items as text around the current one. A drag only
 * shifts the drawing by offset. On release, the distance is rounded to whole item heights and
 * applied through setCurrentItem, which clamps the index and notifies change listeners when it
 * moves. Scroll listeners hear when a touch starts and ends, and setAdapter adjusts the index
 * without notifying anyone.
 */
package com.qr.app.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 竖向显示适配器的项, 当前项在中间; 上下拖动按项高换项, 松手时通知监听者
 */
public class WheelView extends View {

	/** 中间一项加上下各两项 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 36 dp per item in pixels, fixed at construction; it also sets the view height.
	 */
	private final int itemHeight;
	/**
	 * downY is where the current touch began; offset is the live drag distance in pixels, and 0
	 * when idle.
	 */
	private float downY;
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 换适配器; 当前项超出新范围时静默移到最后一项, 由换适配器的一方报告结果 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// An empty adapter gives min(current, -1) = -1, which max then raises to 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 换到index项(限制在范围内), 有变化时通知 */
	public void setCurrentItem(int index) {
		// With no adapter or no items, the call is ignored.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is always five item heights, e.g. 180 px at density 1, whatever the parent
		// asks for.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		// i runs from -3 to 3, one row past each visible edge, so rows sliding in during a drag
		// are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			// Only the centred row at rest is black; while dragging, every row is grey.
			paint.setColor(i == 0 && offset == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent centres the text vertically on the row line.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * itemHeight + offset
					- (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset = event.getY() - downY;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// offset is cleared before the change, so the redraw shows the new item at rest.
			offset = 0;
			// Dragging down moves to earlier items. At density 1, with 36 px rows, an 80 px drag
			// rounds 2.2 to 2, so the index drops by 2.
			setCurrentItem(currentItem - Math.round((event.getY() - downY) / itemHeight));
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		// Claims every event so the wheel keeps getting MOVE and UP after DOWN.
		return true;
	}
}
