/*
 * Lets the user pick gallery images on two screens that share one activity. onCreate reads every
 * external image from MediaStore and groups the images by bucket name. showBuckets and showImages
 * then swap the content view between the bucket grid and the images of one bucket; the bucket
 * field tells which screen is up, and null means the bucket list. Selection marks live on the
 * ImageItem objects and selected() gathers them from all buckets. The finish button appends those
 * paths to Bimp.drr, and Back from the image grid returns to the bucket list.
 */
package com.qr.app.widget.album;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qr.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选图: 先列出相册, 点开一个相册后勾选图片, 完成时把路径加到Bimp.drr(总数不超过9张), 返回3000
 */
public class AlbumActivity extends Activity {

	/**
	 * Filled once in loadBuckets, in the order in which each bucket name first appears in the
	 * query.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private ImageBucket bucket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadBuckets();
		showBuckets();
	}

	private void loadBuckets() {
		// LinkedHashMap merges rows that share a bucket name and keeps first-seen order.
		Map<String, ImageBucket> byName = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		// A null cursor just leaves the bucket list empty.
		while (cursor != null && cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			// No separate thumbnail is read, so grid cells decode the full image file at a reduced
			// sample size.
			item.thumbnailPath = item.imagePath;
			ImageBucket b = byName.get(cursor.getString(2));
			if (b == null) {
				b = new ImageBucket();
				b.bucketName = cursor.getString(2);
				b.imageList = new ArrayList<ImageItem>();
				byName.put(b.bucketName, b);
			}
			b.imageList.add(item);
			// count is refreshed after every add, so it always matches the list size.
			b.count = b.imageList.size();
		}
		if (cursor != null) {
			cursor.close();
		}
		buckets.addAll(byName.values());
	}

	private void showBuckets() {
		// Cleared before the adapter is built, because Cells.getItem and getView read it to pick
		// their mode.
		bucket = null;
		setContentView(R.layout.activity_image_bucket);
		GridView grid = (GridView) findViewById(R.id.gridview_list);
		grid.setAdapter(new Cells(buckets.size(), R.layout.item_image_bucket));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(buckets.get(position));
			}
		});
	}

	private void showImages(ImageBucket b) {
		bucket = b;
		setContentView(R.layout.activity_image_grid);
		final GridView grid = (GridView) findViewById(R.id.gridview_list);
		grid.setAdapter(new Cells(b.imageList.size(), R.layout.item_image_grid));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = bucket.imageList.get(position);
				// Blocks only new marks once the paths in Bimp.drr plus the current marks reach 9.
				// With 7 in drr and 2 marked, another tap is ignored, while unmarking still works.
				if (!item.isSelected && Bimp.drr.size() + selected().size() >= 9) {
					return;
				}
				item.isSelected = !item.isSelected;
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends rather than replaces, so paths chosen earlier stay in Bimp.drr.
				Bimp.drr.addAll(selected());
				setResult(3000);
				finish();
			}
		});
	}

	/**
	 * Walks all buckets, not just the open one, so marks made in other buckets count too.
	 */
	private List<String> selected() {
		List<String> paths = new ArrayList<String>();
		for (ImageBucket b : buckets) {
			for (ImageItem item : b.imageList) {
				if (item.isSelected) {
					paths.add(item.imagePath);
				}
			}
		}
		return paths;
	}

	@Override
	public void onBackPressed() {
		// From the image grid, Back rebuilds the bucket list and the marks stay set.
		if (bucket != null) {
			showBuckets();
		} else {
			super.onBackPressed();
		}
	}

	/** 相册或图片的格子 */
	private class Cells extends BaseAdapter {

		/**
		 * Fixed at construction; each screen switch installs a new Cells with the right count and
		 * layout.
		 */
		private final int count;
		private final int layout;

		Cells(int count, int layout) {
			this.count = count;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return bucket == null ? buckets.get(position) : bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(layout, parent, false);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at 1/8 of each side, 1/64 of the pixels, since cells show small previews.
			options.inSampleSize = 8;
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			if (bucket == null) {
				ImageBucket b = buckets.get(position);
				// A bucket is only created while adding an image, so get(0) is always present.
				image.setImageBitmap(BitmapFactory.decodeFile(b.imageList.get(0).thumbnailPath, options));
				((TextView) convertView.findViewById(R.id.name)).setText(b.bucketName);
				((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(b.count));
			} else {
				ImageItem item = bucket.imageList.get(position);
				image.setImageBitmap(BitmapFactory.decodeFile(item.thumbnailPath, options));
				// INVISIBLE rather than GONE keeps the cell layout the same whether or not the
				// image is marked.
				convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
			}
			return convertView;
		}
	}
}
