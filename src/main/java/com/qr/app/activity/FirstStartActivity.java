/*
 * Shows a full-screen intro pager of four pages, each inflated from the same layout with its own
 * background colour and picture. Below the pager is a row of three dots that marks the current
 * page. When the user drags from the third page far enough toward the fourth, the activity starts
 * MainActivity once and finishes. On destroy it clears each page's background and asks for garbage
 * collection.
 */
package com.qr.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qr.app.R;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.widget.ViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class FirstStartActivity extends Activity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager = null;
	private ViewPagerAdapter vpAdapter = null;
	/**
	 * Three dots for four pages; the fourth page has no dot of its own.
	 */
	private ImageView[] indicator_imgs = new ImageView[3];
	private List<View> loadImgs = new ArrayList<View>();
	/**
	 * Guard read by goNext: 0 until MainActivity has been started.
	 */
	int flagcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyBaseApplication.getInstance_2().addActivity(this);

		// Full-screen flags are set before setContentView so the first layout pass already has no
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_first_start);
		PushAgent.getInstance(this).onAppStart();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// // 初始化引导图片列表
		LayoutInflater inflater = LayoutInflater.from(this);
		// The view variable is reused; each inflate gives a new page, added to loadImgs in page
		// order.
		View view = inflater.inflate(R.layout.gallery_item_img2, null);
		ImageView imv1 = (ImageView) view.findViewById(R.id.gallery_item);
		imv1.setBackgroundResource(R.drawable.welcomeimg_01);
		view.setBackgroundColor(getResources().getColor(R.color.wel1));
		loadImgs.add(view);
		view = inflater.inflate(R.layout.gallery_item_img2, null);
		view.setBackgroundColor(getResources().getColor(R.color.wel2));// 背景颜色
		imv1 = (ImageView) view.findViewById(R.id.gallery_item);
		imv1.setBackgroundResource(R.drawable.welcomeimg_02);
		loadImgs.add(view);
		view = inflater.inflate(R.layout.gallery_item_img2, null);
		view.setBackgroundColor(getResources().getColor(R.color.wel3));
		imv1 = (ImageView) view.findViewById(R.id.gallery_item);
		imv1.setBackgroundResource(R.drawable.welcomeimg_03);
		loadImgs.add(view);
		// The fourth page repeats the third page's colour and picture, but it sets the picture as
		// the image drawable instead of the background.
		view = inflater.inflate(R.layout.gallery_item_img2, null);
		view.setBackgroundColor(getResources().getColor(R.color.wel3));
		imv1 = (ImageView) view.findViewById(R.id.gallery_item);
		imv1.setImageDrawable(getResources().getDrawable(R.drawable.welcomeimg_03));
		loadImgs.add(view);
		// // 初始化Adapter
		vpAdapter = new ViewPagerAdapter(this, loadImgs);
		viewPager.setAdapter(vpAdapter);
		// 绑定回调
		viewPager.setOnPageChangeListener(this);

		initIndicator();
	}

	/**
	 * Adds one 10 by 10 pixel dot with a 7 pixel left margin for each indicator slot. The first
	 * dot starts selected to match page 0.
	 */
	private void initIndicator() {

		LinearLayout ll = (LinearLayout) findViewById(R.id.indecatorsLayout);

		for (int i = 0; i < indicator_imgs.length; i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					10, 10);
			params_linear.setMargins(7, 0, 0, 0);
			imgView.setLayoutParams(params_linear);

			indicator_imgs[i] = imgView;

			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.banner_selected_point);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.banner_normal_point);
			}

			ll.addView(indicator_imgs[i]);

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Keeps the parent from intercepting touches, so horizontal drags stay with the pager.
		viewPager.getParent().requestDisallowInterceptTouchEvent(true);

		// arg0 is the leftmost visible page and arg2 its pixel offset. For example, dragging from
		// the third page (index 2) 150 pixels toward the fourth calls goNext.
		if (arg0 == 2 && arg2 > 100) {
			goNext();
		}
	}

	/**
	 * onPageScrolled fires many times during one drag. The flagcount check, done under
	 * synchronized, makes sure MainActivity is started only once.
	 */
	public synchronized void goNext() {
		if (flagcount == 0) {
			flagcount++;
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}

	}

	@Override
	public void onPageSelected(int position) {

		// Positions 0 to 2 move the highlight; position 3 leaves the last highlighted dot as it
		// is.
		if (position < indicator_imgs.length) {

			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.banner_normal_point);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.banner_selected_point);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (loadImgs != null && loadImgs.size() > 0) {
			for (int i = 0; i < loadImgs.size(); i++) {
				// Setting resource 0 removes each page root's background drawable before the GC
				// request.
				loadImgs.get(i).setBackgroundResource(0);
			}
			System.gc();
		}
	}

}
