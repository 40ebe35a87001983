/*
 * Base activity shared by the app's screens. It registers each instance with the application
 * singleton at creation and offers toasts, string storage in a private preferences file, a single
 * reusable progress dialog and a yes/no dialog. It also carries a broadcast-based request path:
 * sendCserver starts a service with an intent describing the call, and lazily registers a Radio
 * receiver on this instance's TAG action. Received broadcasts are parsed and routed to onRadio or
 * onRadioExcetion, which subclasses must implement. onDestroy unregisters that receiver and
 * dismisses the progress dialog, so subclasses that override it must still call super.onDestroy.
 */
package com.qr.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.qr.app.global.MyBaseApplication;

import java.util.HashMap;
import java.util.UUID;

public abstract class BaseActivity extends AbActivity implements
		View.OnClickListener, View.OnLongClickListener {
	public String tag = "BaseActivity"; // 日志输出的tag
	/**
	 * Appending a random UUID gives every instance its own action string; sendCserver registers
	 * the receiver on it when none exists yet.
	 */
	public String TAG = tag + UUID.randomUUID().toString();

	public Handler handler = new Handler();
	/**
	 * Set to true while waitof's progress dialog is up; waitEnd and callback set it back to false.
	 */
	protected boolean dialogIsCancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate and before the activity is added to the application's list;
		// subclasses override init to do setup with the saved state.
		this.init(savedInstanceState);
		MyBaseApplication.getInstantiation().addActivity(this);
	}

	protected void init(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		/* 注销当前线程中的Radio */

		if (receiveBroadCast != null) {
			// receiveBroadCast is only assigned in initRadio, so this skips activities that never
			// registered a receiver.
			this.unregisterReceiver(receiveBroadCast);
		}

		// A dialog still showing at destroy time would otherwise outlive the window it belongs to.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onLongClick(View v) {

		return false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 显示toast
	 * 
	 * @param toast
	 */
	public void showToast(String toast) {
		Toast.makeText(getBaseContext(), toast, Toast.LENGTH_SHORT).show();
	}

	public static final String XML_DATE = "XML_DATE";
	private SharedPreferences sharedPreferences;

	/**
	 * Fills the field from the private file named by XML_DATE; on an exception it only logs, and
	 * the field stays null.
	 */
	private void getSharedPreferences() {
		try {
			sharedPreferences = this.getSharedPreferences(XML_DATE,
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			Log.w(tag, this.toString());
			Log.w(tag, e.getMessage());

		}

	}

	/**
	 * Loads the preferences on first use; commit writes synchronously and returns whether the
	 * write succeeded.
	 */
	protected boolean setString(String key, String value) {

		if (sharedPreferences == null) {
			this.getSharedPreferences();
		}
		return sharedPreferences.edit().putString(key, value).commit();

	}

	protected String getString(String key) {

		if (sharedPreferences == null) {
			try {
				this.getSharedPreferences();
			} catch (Exception e) {

			}
		}

		// A missing key comes back as an empty string, not null.
		return sharedPreferences.getString(key, "");
	}

	/* 异步线程广播接收类 */
	private class Radio extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String callback_data = "";
			// Integer.parseInt throws on a null or non-numeric extra, so the id keeps this
			// negative default and the broadcast goes to the exception path.
			int callback_id = -65535;
			try {
				callback_id = Integer.parseInt(intent
						.getStringExtra("CALLBACK_ID"));

			} catch (Exception e) {

			}
			try {
				callback_data = intent
						.getStringExtra("CALLBACK_DATA");

			} catch (Exception e) {
				// Reading CALLBACK_DATA failed, so the id is forced negative and the broadcast is
				// routed to onRadioExcetion.
				callback_id = -65534;
				Log.w(tag, "CALLBACK_DATA:未实例化");
			}
			// Only positive ids count as a normal reply. For example, CALLBACK_ID "12" becomes 12
			// and goes to onRadio, while "abc" stays -65535 and goes to onRadioExcetion.
			if (callback_id > 0) {

				BaseActivity.this.onRadio(context, intent, callback_id,
						callback_data);
			} else {
				BaseActivity.this.onRadioExcetion(context, intent, callback_id,
						callback_data);
				// 异常处理
			}

		}
	}

	/* 异步线程 */
	protected abstract void onRadio(Context context, Intent intent,
			int callback_id, String callback_data);

	protected abstract void onRadioExcetion(Context context, Intent intent,
			int callback_id, String callback_data);

	protected Radio receiveBroadCast = null;

	/* 注册接收广播 */
	public void initRadio(String action) {
		System.out.println("initRadio:" + action);
		// Each call replaces the receiver held in the field; onDestroy unregisters whichever
		// receiver the field holds.
		receiveBroadCast = new Radio();
		IntentFilter filter = new IntentFilter(action);
		this.registerReceiver(receiveBroadCast, filter);

	}

	/* 发送无回调广播 */
	public Intent sendRadio(String action, String ACTIVITY_ID,
			HashMap<String, String> senddata) {

		// Builds a broadcast carrying TARGET_ID plus one string extra per map entry, and sends it
		// through the application context.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("TARGET_ID", ACTIVITY_ID);// 广播
		if (senddata != null) {
			for (Object i : senddata.keySet().toArray()) {// 传数据
				intent.putExtra(i.toString(), senddata.get(i.toString())
						.toString());
			}
		}
		getApplicationContext().sendBroadcast(intent);
		return intent;
	}

	private ProgressDialog progressDialog;

	/**
	 * Only one dialog is ever created, and it is not cancelable by the user. Later calls show the
	 * existing dialog again and keep the message from the first call.
	 */
	public ProgressDialog waitof(String str) {
		dialogIsCancel = true;
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", str, false, false);
		} else {
			progressDialog.show();
		}

		return progressDialog;
	}

	public void waitEnd() {
		dialogIsCancel = false;

		if (progressDialog != null)
			progressDialog.dismiss();

	}

	/**
	 * The base version only clears dialogIsCancel; subclasses override it to handle results.
	 */
	public void callback(int target, Object obj) {
		dialogIsCancel = false;
	}

	/**
	 * Server_C is the intent action that selects the service. The extras carry the reply action
	 * (TARGET_ID), CALLBACK_ID, TARGET_URL, TARGET_SENDDATA and serverType.
	 */
	public void sendCserver(String Server_C, String CallBackAction,
			String CallBackID, String target_url, String sendData,
			String serverType) {
		/* 初始化广播接收器 */
		if (receiveBroadCast == null) {
			// The receiver is registered once per instance, on the instance-unique TAG.
			initRadio(TAG);
		}

		Intent intent = new Intent();
		intent.setAction(Server_C);// 传入消息类型
		intent.putExtra("TARGET_ID", CallBackAction);// 传入回调广播

		/* 回调广播标识 */

		intent.putExtra("CALLBACK_ID", CallBackID);
		/* 传递地址 */
		intent.putExtra("TARGET_URL", target_url);
		/* 传递数据 */
		intent.putExtra("TARGET_SENDDATA", sendData);

		intent.putExtra("serverType", serverType);
		/* 启动service */
		this.startService(intent);
	}

	public void sendCserver(String Server_C, String CallBackAction,
			String CallBackID, String target_url, String sendData) {

		// This overload defaults serverType to "1".
		sendCserver(Server_C, CallBackAction, CallBackID, target_url, sendData,
				"1");

		System.out.println(CallBackAction + "ccccccccccccc");

	}

	public static Drawable getDrawableByPath(String source) {
		// createFromPath returns null when the file cannot be decoded. Otherwise the bounds are
		// set to the intrinsic size so the drawable draws at its natural size where no view sets
		// them.
		Drawable drawable = Drawable.createFromPath(source);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		return drawable;
	}

	public Drawable getDrawableById(int id) {
		Drawable drawable = this.getResources().getDrawable(id);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
	}

	public void showDialog(final Runnable yes, final Runnable no,
			String yesBtnMSG, String NoBtnMSG, String title, String MSG) {
		// The negative button runs no and the positive button runs yes; a null runnable just lets
		// the dialog close.
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(MSG)
				.setNegativeButton(NoBtnMSG,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (no != null) {
									no.run();
								}
							}
						})
				.setPositiveButton(yesBtnMSG,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (yes != null) {
									yes.run();
								}
							}
						}).show();
	}
}
