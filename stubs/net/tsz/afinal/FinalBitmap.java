/* Stand-in for afinal's FinalBitmap: loads an image over HTTP on a background thread and shows it
 * in an ImageView, or as the background of any other view; clearCache forgets one address. */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static FinalBitmap instance;
	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void clearCache(String uri) {
		cache.remove(uri);
	}

	/** The flags and the number of the original call forms do not change what is shown. */
	public void display(final View view, final String uri, boolean flag1, boolean flag2, int number) {
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = AbHttpUtil.readAll(new URL(uri).openStream());
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						cache.put(uri, bitmap);
						handler.post(new Runnable() {
							@Override
							public void run() {
								show(view, bitmap);
							}
						});
					}
				} catch (Exception e) {
					android.util.Log.w("FinalBitmap", "cannot load " + uri, e);
				}
			}
		});
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
