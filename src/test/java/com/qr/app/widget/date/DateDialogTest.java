package com.qr.app.widget.date;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qr.app.R;
import com.qr.app.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

	/** Drags the wheel up by this many items. */
	private static void drag(WheelView wheel, int items) {
		long now = SystemClock.uptimeMillis();
		float from = 100, to = from - items * 36 * wheel.getResources().getDisplayMetrics().density;
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void theDatePickedOnTheWheelsIsConfirmedWithItsWeekdayAndTheDayFollowsTheMonthsLength() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DateDialog dateDialog = new DateDialog(activity);
		final String[] picked = new String[1];
		dateDialog.setConfimClickListener(new DateDialog.ConfimClickListener() {
			@Override
			public void onClick(String date) {
				picked[0] = date;
			}
		});
		dateDialog.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.dp_test);
		WheelView year = (WheelView) picker.getChildAt(0), month = (WheelView) picker.getChildAt(1),
				day = (WheelView) picker.getChildAt(2);
		year.setCurrentItem(2027 - 1900);
		month.setCurrentItem(2);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		assertEquals("2027年2月28日  星期日", ((android.widget.TextView) dialog.findViewById(R.id.lbl_date)).getText().toString());
		day.setCurrentItem(0);
		drag(day, 2);
		assertEquals("2027年2月3日  星期三", ((android.widget.TextView) dialog.findViewById(R.id.lbl_date)).getText().toString());
		dialog.findViewById(R.id.confim_btn).performClick();
		assertEquals("2027-2-3", picked[0]);
	}
}
