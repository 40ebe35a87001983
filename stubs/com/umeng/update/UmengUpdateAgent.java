/* Plain stand-in for Umeng update: the update server can't be had, so a check compares the newest
 * version that the stand-in backend holds (device_version) with the app's versionName and answers
 * 0 with that version when it is newer, else 1. There is no download. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;

import org.json.JSONObject;

public class UmengUpdateAgent {

	static final String VERSION_URL = "http://api.app.example/api_pub.php?app=product&act=device_version_by_sys_get";
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("新版本: " + response.version)
				.setPositiveButton("确定", null).show();
	}

	public static void update(final Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("type", "android");
		AbHttpUtil.getInstance(context).post(VERSION_URL, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					UpdateResponse response = new UpdateResponse();
					response.version = new JSONObject(content).getJSONObject("data").getString("device_version");
					String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					boolean newer = newer(response.version, installed);
					l.onUpdateReturned(newer ? 0 : 1, newer ? response : null);
				} catch (Exception e) {
					l.onUpdateReturned(1, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				l.onUpdateReturned(3, null);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/** Whether dotted version a is above b, part by part ("2.1.0" is above "1.0"; a missing part is 0). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0, q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}
}
