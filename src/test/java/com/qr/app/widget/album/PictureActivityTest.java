package com.qr.app.widget.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qr.app.AppDriver;
import com.qr.app.bean.Img;
import com.qr.app.util.MyImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

	@Test
	public void picturesPageFromTheTappedOneAreSavedUnderTheirNameAndATapCloses() {
		ArrayList<Img> imgs = new ArrayList<>();
		for (String name : new String[] { "a.png", "b.png", "../c.png" }) {
			Img img = new Img();
			img.setPic_path("upload/article/" + name);
			img.setPic_name(name);
			imgs.add(img);
		}
		AppDriver app = AppDriver.start(PictureActivity.class, "imgs", imgs, "position", 1);
		assertEquals("2/3", app.text("picture_num"));
		for (int i = 0; i < 50 && !shown(app); i++) {
			app.idle(100);
		}
		app.tap("picture_download");
		assertTrue(new File(MyImageUtil.downImagePath(), "b.png").exists());
		app.swipe("street_viewpager");
		assertEquals("3/3", app.text("picture_num"));
		app.tap("picture_download");
		assertEquals("保存失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		ImageView image = (ImageView) app.view("image");
		long now = SystemClock.uptimeMillis();
		int x = image.getWidth() / 2, y = image.getHeight() / 2;
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.idle(500);
		assertTrue(app.finished());
	}

	/** Whether every page the pager holds shows its picture. */
	private static boolean shown(AppDriver app) {
		ViewGroup pager = (ViewGroup) app.view("street_viewpager");
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((ImageView) pager.getChildAt(i).findViewById(com.qr.app.R.id.image)).getDrawable() == null) {
				return false;
			}
		}
		return pager.getChildCount() > 0;
	}
}
