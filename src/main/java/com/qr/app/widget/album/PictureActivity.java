/*
 * Shows a swipeable gallery of images passed in the Intent and lets the user save the current one.
 * onCreate reads the Img list and the start position, then wires up a fragment pager whose adapter
 * makes one ImageDetailFragment per item. It keeps pos and the page indicator in step with page
 * changes. The download button takes the drawable of the pager's primary fragment, writes it as a
 * PNG under MyImageUtil.downImagePath() named by the item's pic_name, and asks the media scanner
 * to index it.
 */
package com.qr.app.widget.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbImageUtil;
import com.qr.app.R;
import com.qr.app.bean.Img;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.util.MyImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PictureActivity extends MyBaseActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager pager;
	private TextView picNum;
	private int pos;
	static AbImageLoader abImageloader;
	/**
	 * Set by the adapter's setPrimaryItem, so it holds the fragment currently on screen.
	 */
	private ImageDetailFragment mCurrentView;
	private MyPageAdapter adapter;
	private boolean flag;
	private String downImgPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.street_picture);
		abImageloader = new AbImageLoader(this);
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		final List<Img> list = (List<Img>) intent.getSerializableExtra("imgs");
		pos = intent.getIntExtra("position", 0);
		pager = (HackyViewPager) findViewById(R.id.street_viewpager);
		adapter = new MyPageAdapter(getSupportFragmentManager(), list);
		pager.setAdapter(adapter);
		picNum = (TextView) findViewById(R.id.picture_num);
		// The indicator string gets a 1-based page number and the total, for example 1 and 5.
		CharSequence text = getString(R.string.viewpager_indicator, 1, pager
				.getAdapter().getCount());
		picNum.setText(text);
		// 更新下标
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, pager.getAdapter().getCount());
				picNum.setText(text);
				// The save action uses pos to pick the file name from the list.
				pos = arg0;
			}
		});
		if (savedInstanceState != null) {
			// After recreation, a saved position overrides the Intent's start position.
			pos = savedInstanceState.getInt(STATE_POSITION);
		}

		pager.setCurrentItem(pos);
		ImageView picDownload = (ImageView) findViewById(R.id.picture_download);
		picDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageDetailFragment item = adapter.getPrimaryItem();
				// Nothing is saved while the image view has no drawable.
				if (item.mImageView.getDrawable() != null) {
					downImgPath = list.get(pos).getPic_name();
					File imgFile = new File(MyImageUtil.downImagePath(),downImgPath);
					File imgDir = new File(MyImageUtil.downImagePath(), "");
					// Rejects names that resolve outside the download directory, for example
					// "../x.png".
					if (!isInsideFolder(imgDir, imgFile)) {
						showToast("保存失败");
						return;
					}
					// Any older file with the same name is removed, so the new PNG replaces it.
					if (imgFile.exists())
						imgFile.delete();
					try {
						FileOutputStream out = new FileOutputStream(imgFile);
						try {
							AbImageUtil.drawableToBitmap(item.mImageView.getDrawable())
									.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
						} finally {
							out.close();
						}

						showToast("已保存到相册");
						Uri localUri = Uri.fromFile(imgFile);
						Intent localIntent = new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
								localUri);
						// Broadcasting the file URI asks the media scanner to index the file so
						// that galleries list it.
						sendBroadcast(localIntent);
					} catch (IOException e) {
						e.printStackTrace();
						showToast("保存失败");
					}

				}
			}
		});

	}

	private static boolean isInsideFolder(File baseDir, File file) {
		try {
			String base = baseDir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Adding the separator stops a sibling such as /x/pics2 from matching the base
			// /x/pics. For a target of /x/pics/../a.png, the canonical form /x/a.png fails the
			// prefix test.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// Any failure to resolve a path counts as outside the folder.
			return false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());

	}

	class MyPageAdapter extends FragmentStatePagerAdapter {

		public List<Img> list;

		public MyPageAdapter(FragmentManager fm, List<Img> list) {
			super(fm);
			this.list = list;
			flag = true;
		}

		@Override
		public int getCount() {
			// A missing list gives an empty pager.
			return list == null ? 0 : list.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = MyImageUtil.getImgUrl(list.get(position).getPic_path().toString());
			if (flag)
				flag = false;

			// A fragment is built from the URL for each position; FragmentStatePagerAdapter saves
			// and destroys pages that move out of range.
			return ImageDetailFragment.newInstance(url, position,PictureActivity.this);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			mCurrentView = ((ImageDetailFragment) object);

			super.setPrimaryItem(container, position, object);
		}

		public ImageDetailFragment getPrimaryItem() {

			return mCurrentView;
		}
	}

}
