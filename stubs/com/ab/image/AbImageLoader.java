/* Stand-in for AndBase's image loader: fetches an image over HTTP on a background thread, keeps it
 * in AbImageCache and shows it in the ImageView if the view still wants that URL. */
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private Drawable loadingImage, errorImage, emptyImage;
	private View loadingView;
	private int maxWidth, maxHeight;

	public AbImageLoader(Context context) {
		this.context = context;
	}

	public void setLoadingImage(int resId) {
		loadingImage = context.getResources().getDrawable(resId);
	}

	public void setErrorImage(int resId) {
		errorImage = context.getResources().getDrawable(resId);
	}

	public void setEmptyImage(int resId) {
		emptyImage = context.getResources().getDrawable(resId);
	}

	public void setLoadingView(View view) {
		loadingView = view;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void display(final ImageView view, final String url) {
		if (url == null || url.trim().length() == 0) {
			if (emptyImage != null) {
				view.setImageDrawable(emptyImage);
			}
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			return;
		}
		final String key = AbImageCache.getCacheKey(url, maxWidth, maxHeight);
		view.setTag(url);
		Bitmap cached = AbImageCache.getInstance().getBitmap(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
		} else if (loadingImage != null) {
			view.setImageDrawable(loadingImage);
		}
		final View progress = loadingView;
		final int w = maxWidth, h = maxHeight;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				boolean failed = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					byte[] data = AbHttpUtil.readAll(conn.getInputStream());
					bitmap = decode(data, w, h);
					if (bitmap != null) {
						AbImageCache.getInstance().putBitmap(key, bitmap);
					}
				} catch (Exception e) {
					failed = true;
				}
				final Bitmap result = bitmap;
				final boolean error = failed;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							if (result != null) {
								view.setImageBitmap(result);
							} else if (error && errorImage != null) {
								view.setImageDrawable(errorImage);
							} else if (emptyImage != null) {
								view.setImageDrawable(emptyImage);
							}
							view.setVisibility(View.VISIBLE);
						}
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while ((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth)
				|| (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
