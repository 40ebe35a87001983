/*
 * Base activity that, in onCreate, prepares a layout inflater, the preference helper and an image
 * loader, and offers toast shortcuts for subclasses.
 */
package com.qr.app.global;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbToastUtil;
import com.qr.app.R;

public abstract class MyBaseActivity extends AbActivity {

	/** 初始化布局填充器 */
	protected LayoutInflater mInflater;

	public static SharePreferenceUtil spUtil;

	public Handler handler = new Handler();
	public Handler handler1= new Handler();
	public static AbLoadDialogFragment mDialogFragment = null;
	public static AbImageLoader mImameLoader;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);// 初始化布局填充器
		// spUtil and mImameLoader are static, so each activity's onCreate replaces them and they
		// refer to the most recently created activity.
		spUtil = SharePreferenceUtil.getInstance(this);
		// The loader's loading, error and empty placeholders below are all set to the launcher
		// icon.
		mImameLoader = new AbImageLoader(this);
		/*----------------设置默认图-------------------*/
		// 设置默认图片
		mImameLoader.setLoadingImage(R.drawable.ic_launcher);
		// 设置错误图片
		mImameLoader.setErrorImage(R.drawable.ic_launcher);
		// 设置空图片
		mImameLoader.setEmptyImage(R.drawable.ic_launcher);
		/*----------------设置默认图结束-------------------*/
	}

	public void showToast(String text) {
		AbToastUtil.showToast(this, text);
	}
	
	public void showToast(String text, int gravity) {
		AbToastUtil.showToast(this, text);
	}

}
