/*
 * A full-screen pager over the picked bitmaps that edits private copies of Bimp.bmp and Bimp.drr.
 * Delete removes the current page from both copies. The confirm button replaces the shared Bimp
 * lists with the copies, while the exit button only finishes, so the shared lists stay as they
 * were.
 */
package com.qr.app.widget.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qr.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖前预览选中的图片(从extra "ID"那张开始), 可删掉一张; 确定时写回Bimp并返回3000, 取消则不变
 */
public class PhotoActivity extends Activity {

	/**
	 * Field initialisers run when the activity object is created, so the copies show Bimp as it
	 * was then, before onCreate.
	 */
	private final List<Bitmap> bmp = new ArrayList<Bitmap>(Bimp.bmp);
	private final List<String> drr = new ArrayList<String>(Bimp.drr);
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		pager = new ViewPager(this);
		((RelativeLayout) findViewById(R.id.photo_relativeLayout)).addView(pager,
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoActivity.this);
				image.setImageBitmap(bmp.get(position));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page after a delete, since later
				// pages have moved down by one.
				return POSITION_NONE;
			}
		});
		// Starts at the page given by the "ID" extra, or 0 when it is absent.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no pages there is nothing to delete.
				if (bmp.isEmpty()) {
					return;
				}
				int position = pager.getCurrentItem();
				bmp.remove(position);
				// Removing the same index from both copies needs bmp and drr to have equal length
				// and order; otherwise picture and path get out of step, or drr.remove throws.
				drr.remove(position);
				pager.getAdapter().notifyDataSetChanged();
			}
		});
		findViewById(R.id.photo_bt_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.bmp.clear();
				Bimp.bmp.addAll(bmp);
				Bimp.drr.clear();
				Bimp.drr.addAll(drr);
				// max is set to the full count, since each path left has its decoded bitmap.
				Bimp.max = Bimp.bmp.size();
				setResult(3000);
				finish();
			}
		});
	}
}
