/*
 * A horizontal row of three WheelViews for year, month and day, starting on today. Each wheel's
 * change listener calls changed(), which rebuilds a Calendar from the three wheel positions. It
 * resizes the day wheel when the year or month moved, then reports the date with a 1-based month
 * and its day of week.
 */
package com.qr.app.widget.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qr.app.widget.wheel.OnWheelChangedListener;
import com.qr.app.widget.wheel.WheelAdapter;
import com.qr.app.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 年, 月, 日三个滚轮选日期, 从今天开始; 每次变化把日期和星期(Calendar.DAY_OF_WEEK)告诉监听者
 */
public class DatePicker extends LinearLayout {

	/**
	 * The year wheel index is the year minus MIN_YEAR, so 1990 sits at index 90 of the 201
	 * entries.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private OnChangeListener listener;

	public interface OnChangeListener {
		void onChange(int year, int month, int day, int day_of_week);
	}

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar today = Calendar.getInstance();
		yearWheel = wheel(new NumberAdapter(MIN_YEAR, MAX_YEAR), today.get(Calendar.YEAR) - MIN_YEAR);
		// Calendar.MONTH is 0-based, which matches the index into the 1..12 adapter.
		monthWheel = wheel(new NumberAdapter(1, 12), today.get(Calendar.MONTH));
		// The day range is sized to today's month; changed() resizes it later.
		dayWheel = wheel(new NumberAdapter(1, today.getActualMaximum(Calendar.DAY_OF_MONTH)),
				today.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private WheelView wheel(WheelAdapter adapter, int current) {
		WheelView wheel = new WheelView(getContext());
		wheel.setAdapter(adapter);
		// The adapter must be set first, since setCurrentItem does nothing without one. The
		// listener is added afterwards, so these first positions report nothing while the other
		// wheels are still null.
		wheel.setCurrentItem(current);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changed(wheel);
			}
		});
		// Zero width with weight 1 splits the row into equal thirds.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** 年或月变了就按那个月的天数重设日滚轮, 再报告日期 */
	private void changed(WheelView wheel) {
		Calendar date = Calendar.getInstance();
		// clear() drops the current time, leaving only the fields set below.
		date.clear();
		// Setting day 1 first makes getActualMaximum give the length of the chosen month.
		date.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		if (wheel != dayWheel) {
			// Replacing the adapter clamps the day silently; for example, day 31 becomes 28 in a
			// non-leap February. The report below reads the clamped value.
			dayWheel.setAdapter(new NumberAdapter(1, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		date.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
		if (listener != null) {
			listener.onChange(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
					date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_WEEK));
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	/** Calendar.DAY_OF_WEEK(1是星期日)的中文: "日", "一" … "六" */
	public static String getDayOfWeekCN(int day_of_week) {
		// 1 gives "日" and 7 gives "六"; values outside 1..7 throw StringIndexOutOfBoundsException.
		return "日一二三四五六".substring(day_of_week - 1, day_of_week);
	}

	/** min到max的整数 */
	private static class NumberAdapter implements WheelAdapter {

		private final int min;
		private final int max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.valueOf(min + index);
		}

		@Override
		public int getMaximumLength() {
			// The digit count of max, e.g. 4 for 2100.
			return String.valueOf(max).length();
		}
	}
}
