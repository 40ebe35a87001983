/* Stand-in for AndBase's dialog helper. removeDialog closes every dialog of the activity that is
 * already shown: each caller ends a flow with one call, whatever the flow showed. A progress dialog shows at once; the other dialogs show on the next
 * main-loop turn, so a callback that shows one and then removes the progress dialog closes the
 * progress dialog. Calls from other threads are passed to the main thread. */
package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class AbDialogUtil {

	private static final List<Dialog> shown = new ArrayList<Dialog>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing and shows a plain ProgressDialog in this stub, unlike AndBase, which returns
	 * the AbProgressDialogFragment it shows.
	 */
	public static void showProgressDialog(final Context context, final int indeterminateDrawable, final String message) {
		onMain(new Runnable() {
			@Override
			public void run() {
				Activity activity = activity(context);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				ProgressDialog dialog = new ProgressDialog(activity);
				if (indeterminateDrawable > 0) {
					dialog.setIndeterminateDrawable(activity.getResources().getDrawable(indeterminateDrawable));
				}
				dialog.setMessage(message);
				push(activity, dialog);
			}
		});
	}

	public static void removeDialog(final Context context) {
		onMain(new Runnable() {
			@Override
			public void run() {
				Activity activity = activity(context);
				for (int i = shown.size() - 1; i >= 0; i--) {
					Dialog dialog = shown.get(i);
					if (dialog.getOwnerActivity() == activity) {
						shown.remove(i);
						try {
							dialog.dismiss();
						} catch (Exception e) {
							// the window is gone already
						}
					}
				}
			}
		});
	}

	public static void removeDialog(View view) {
		removeDialog(view.getContext());
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public static void showDialog(final View view) {
		later(new Runnable() {
			@Override
			public void run() {
				Activity activity = activity(view.getContext());
				if (activity == null || activity.isFinishing()) {
					return;
				}
				Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				FrameLayout frame = new FrameLayout(activity);
				frame.setBackgroundColor(Color.parseColor("#88838B8B"));
				detach(view);
				frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				dialog.setContentView(frame);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				push(activity, dialog);
			}
		});
	}

	public static void showAlertDialog(final Context context, final String title, final String message,
			final AbDialogOnClickListener listener) {
		later(new Runnable() {
			@Override
			public void run() {
				Activity activity = activity(context);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
				buttons(builder, listener);
				push(activity, builder.create());
			}
		});
	}

	public static void showAlertDialog(final String title, final View view, final AbDialogOnClickListener listener) {
		later(new Runnable() {
			@Override
			public void run() {
				Activity activity = activity(view.getContext());
				if (activity == null || activity.isFinishing()) {
					return;
				}
				detach(view);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(view);
				buttons(builder, listener);
				push(activity, builder.create());
			}
		});
	}

	public static void showAlertDialog(final View view) {
		showAlertDialog(null, view, null);
	}

	private static void buttons(AlertDialog.Builder builder, final AbDialogOnClickListener listener) {
		if (listener == null) {
			return;
		}
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shown.remove(dialog);
				listener.onPositiveClick();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shown.remove(dialog);
				listener.onNegativeClick();
			}
		});
	}

	private static void push(Activity activity, final Dialog dialog) {
		dialog.setOwnerActivity(activity);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				shown.remove(dialog);
			}
		});
		shown.add(dialog);
		dialog.show();
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private static void later(Runnable r) {
		handler.post(r);
	}

	static Activity activity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
