package com.qr.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric as Android would: starts the manifest's launcher activity, starts
 * the activities it asks for, closes finished ones and hands results back, and lets the main looper
 * and the background work (HTTP to the stand-in server) settle between user actions.
 */
public class AppDriver {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> requests = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** Intents for other apps (dialer, SMS, camera, gallery) that the app started, in order. */
	public final List<Intent> systemIntents = new ArrayList<>();
	private int toastsSeen;
	private static android.app.Application phone;

	/** Starts the launcher activity of the manifest. */
	public static AppDriver launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return start(main);
	}

	/** Starts the app at the given activity, as another app or a notification would. */
	public static AppDriver start(Intent intent) {
		if (phone != RuntimeEnvironment.getApplication()) { // a new phone: its address book and pictures
			phone = RuntimeEnvironment.getApplication();
			Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
			Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		}
		AppDriver driver = new AppDriver();
		driver.open(intent, -1);
		driver.settle();
		return driver;
	}

	/** Starts the app at this activity class (with these extras, key then value). */
	public static AppDriver start(Class<? extends Activity> cls, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			Object value = extras[i + 1];
			if (value instanceof String) {
				intent.putExtra((String) extras[i], (String) value);
			} else if (value instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) value);
			} else {
				intent.putExtra((String) extras[i], (java.io.Serializable) value);
			}
		}
		return start(intent);
	}

	/** Logs in through LoginActivity, as a member would; the login screen closes when it is done. */
	public static void login(String phone, String password) {
		AppDriver app = start(com.qr.app.activity.LoginActivity.class);
		app.type("login_phone", phone).type("login_password", password).tap("login_submit");
		if (!app.finished()) {
			throw new AssertionError("login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null && !below.get().isFinishing()) {
				below.pause();
			}
			// Android hands a started activity its own copy of the intent, made through a Parcel
			Parcel parcel = Parcel.obtain();
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			intent = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			intent.setExtrasClassLoader(cls.getClassLoader());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			requests.add(intent);
			requestCodes.add(requestCode);
			controller.setup();
			if (below != null && !below.get().isFinishing()) {
				below.stop();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets queued and delayed main-thread work (up to 5 s of app time) and background requests
	 * (AndBase's and the chat stand-in's) finish, following navigation.
	 */
	public AppDriver settle() {
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + 20000;
		long advanced = 0;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (System.currentTimeMillis() < deadline) {
			boolean busy = navigate() || com.ab.http.AbHttpUtil.RUNNING.get() > 0;
			if (!looper.isIdle()) {
				looper.idle();
				busy = true;
			} else {
				long next = looper.getNextScheduledTaskTime().toMillis();
				long delay = next - SystemClock.uptimeMillis();
				if (next > 0 && delay <= 3000 && advanced < 5000) {
					looper.idleFor(Duration.ofMillis(Math.max(delay, 1)));
					advanced += delay;
					busy = true;
				}
			}
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 300) {
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return this;
	}

	/** Lets this much app time pass (a delayed step such as a scan), then settles. */
	public AppDriver idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return settle();
	}

	/** Starts requested activities and closes finished ones; true when something changed. */
	private boolean navigate() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			ShadowActivity.IntentForResult next;
			while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
				if (next.intent.getComponent() == null) {
					systemIntents.add(next.intent); // another app's screen: nothing to run here
					answerForPictures(activity, next.intent);
					continue;
				}
				open(next.intent, next.requestCode);
				changed = true;
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			Activity activity = controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			if (wasTop) {
				controller.pause();
			}
			controller.stop().destroy();
			Intent request = requests.remove(i);
			int requestCode = requestCodes.remove(i);
			stack.remove(i);
			if (wasTop && !stack.isEmpty()) {
				Activity parent = top();
				if (requestCode >= 0) {
					ShadowActivity shadow = shadowOf(activity);
					shadowOf(parent).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
				}
				stack.get(stack.size() - 1).restart().resume();
			}
			changed = true;
		}
		return changed;
	}

	/**
	 * The camera answers with a new picture (written to EXTRA_OUTPUT, or else as the "data" thumbnail)
	 * and the gallery with the phone's first picture, as a user taking or picking one would.
	 */
	private static void answerForPictures(Activity caller, Intent intent) {
		String action = intent.getAction();
		Intent data = null;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			photo.eraseColor(android.graphics.Color.GREEN);
			android.net.Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output == null) {
				data = new Intent().putExtra("data", photo);
			} else {
				try (FileOutputStream out = new FileOutputStream(output.getPath())) {
					photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		} else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
			data = new Intent().setData(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
		} else {
			return;
		}
		shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, data);
	}

	public boolean finished() {
		return stack.isEmpty();
	}

	/** The showing dialog, if one is on top of the screen. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && ownedByTop(shown.get(i).getContext())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Whether a window's context belongs to the top screen (windows of closed screens are gone). */
	private boolean ownedByTop(android.content.Context context) {
		while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return context == top();
	}

	/** The showing popup window, if one is on top of the screen. */
	public android.widget.PopupWindow popup() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() && ownedByTop(popup.getContentView().getContext()) ? popup : null;
	}

	private View root() {
		Dialog dialog = dialog();
		if (dialog != null) {
			return dialog.getWindow().getDecorView();
		}
		return popup() != null ? popup().getContentView() : top().getWindow().getDecorView();
	}

	/** The view with this id name (as in R.id) in the showing dialog or else the top screen. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		View view = id == 0 ? null : root().findViewById(id);
		if (view == null && (dialog() != null || popup() != null)) {
			view = top().findViewById(id);
		}
		if (view == null) {
			throw new AssertionError("no view " + idName + " on " + top().getClass().getSimpleName() + ": " + texts());
		}
		return view;
	}

	/**
	 * Taps a view by its id name, the row at a position of a list ("listId:position"), or a view in
	 * that row ("listId:position:childId").
	 */
	public AppDriver tap(String idName) {
		String[] parts = idName.split(":");
		View view = shown(view(parts[0]), null);
		if (parts.length > 1 && view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			int position = Integer.parseInt(parts[1]);
			View row = list.getAdapter().getView(position, null, list);
			if (parts.length > 2) {
				shown(row.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(parts[2], "id",
						RuntimeEnvironment.getApplication().getPackageName())), row).performClick();
			} else {
				list.performItemClick(row, position, list.getAdapter().getItemId(position));
			}
		} else {
			view.performClick();
		}
		return settle();
	}

	/** The view, if it and its parents up to the top (or to this row) are visible: a user taps only those. */
	private View shown(View view, View row) {
		for (View v = view; v != null && v != row; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				throw new AssertionError(view.getResources().getResourceEntryName(view.getId()) + " is not shown on "
						+ top().getClass().getSimpleName() + ": " + texts());
			}
		}
		return view;
	}

	/** Long-presses the row at a position of a list ("listId:position"): the row's own long-press, else the list's. */
	public AppDriver hold(String listAndPosition) {
		String[] parts = listAndPosition.split(":");
		AdapterView<?> list = (AdapterView<?>) shown(view(parts[0]), null);
		int position = Integer.parseInt(parts[1]);
		View row = list.getAdapter().getView(position, null, list);
		View pressed = first(row, View::isLongClickable);
		if (pressed != null) {
			pressed.performLongClick();
		} else {
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
		}
		return settle();
	}

	/** Sets the showing date picker to this date ("yyyy-MM-dd"); its OK is then tapped as a button. */
	public AppDriver date(String date) {
		String[] ymd = date.split("-");
		((android.app.DatePickerDialog) dialog()).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
				Integer.parseInt(ymd[2]));
		return settle();
	}

	/** Scrolls the scroll view that holds the view of this id until that view is at its top (or the end). */
	public AppDriver scrollTo(String idName) {
		View view = view(idName);
		measure(root(), RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(), false);
		int top = 0;
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			top += v.getTop();
			if (v.getParent() instanceof android.widget.ScrollView) {
				((View) v.getParent()).scrollTo(0, top);
				break;
			}
		}
		return settle();
	}

	/** Taps the first view showing exactly this text (or the list row holding it). */
	public AppDriver tapText(String text) {
		View view = first(root(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
		if (view == null) {
			throw new AssertionError("no text " + text + " on " + top().getClass().getSimpleName() + ": " + texts());
		}
		View child = view;
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return settle();
			}
			if (v.isClickable()) {
				v.performClick();
				return settle();
			}
			child = v;
		}
		child.performClick();
		return settle();
	}

	/** The first shown view of this tree, depth first, that matches. */
	private static View first(View view, java.util.function.Predicate<View> match) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = first(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Drags a pager one page on (or past its last page), as a finger moving leftwards. */
	public AppDriver swipe(String idName) {
		ViewPager pager = (ViewPager) view(idName);
		pager.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			pager.fakeDragBy(-pager.getWidth() / 16f);
		}
		pager.endFakeDrag();
		for (int i = 0; i < 60 && !finished() && !top().isFinishing(); i++) {
			// the frames of the page's settling scroll, which the framework runs while drawing
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		return settle();
	}

	/**
	 * Scrolls the list in a view to its end, then pulls the view up, as a finger moving upwards from
	 * its bottom (loads the next page of a list).
	 */
	public AppDriver pull(String idName) {
		View view = view(idName);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i) instanceof android.widget.ListView) {
					android.widget.ListView list = (android.widget.ListView) ((ViewGroup) view).getChildAt(i);
					list.setSelection(list.getCount() - 1);
				}
			}
			settle();
		}
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 150, 0));
		return settle();
	}

	/** The last SMS code the stand-in server sent to this phone (it writes them to its log). */
	public static String smsCode(String phone) {
		String code = null;
		for (String line : serverLog()) {
			if (line.contains("SMS code for " + phone + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** The stand-in server's log, one line a request or SMS. */
	private static List<String> serverLog() {
		try {
			return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parameters of the latest request with this act. */
	public static Map<String, String> lastRequest(String act) {
		List<Map<String, String>> sent = requests(act);
		return sent.get(sent.size() - 1);
	}

	/** Whether the last request with this act reached the stand-in server over TLS (its log names the scheme). */
	public static boolean overTls(String act) {
		String last = null;
		for (String line : serverLog()) {
			if (line.contains("\"act\": \"" + act + "\"")) {
				last = line;
			}
		}
		return last.contains(" https://");
	}

	/** The parameters of each request with this act that the stand-in server has logged, oldest first. */
	public static List<Map<String, String>> requests(String act) {
		List<Map<String, String>> found = new ArrayList<>();
		for (String line : serverLog()) {
			int json = line.indexOf(" {");
			if (json > 0 && line.contains("\"act\": \"" + act + "\"")) {
				found.add(JSON.parseObject(line.substring(json + 1), new TypeReference<Map<String, String>>() {
				}));
			}
		}
		return found;
	}

	/** The links of the page a web view has loaded, fetched from the server as the view would. */
	public List<String> links(String webViewId) {
		String url = shadowOf((android.webkit.WebView) view(webViewId)).getLastLoadedUrl();
		List<String> links = new ArrayList<>();
		try {
			String page = new String(com.ab.http.AbHttpUtil.readAll(new java.net.URL(url).openStream()), StandardCharsets.UTF_8);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*)\"").matcher(page);
			while (m.find()) {
				links.add(m.group(1));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return links;
	}

	/** Taps a link in a web view: the page's client decides what happens, as for a user's tap. */
	public AppDriver follow(String webViewId, String href) {
		return follow((android.webkit.WebView) view(webViewId), href);
	}

	/** Taps a link in the web page on the screen. */
	public AppDriver link(String href) {
		return follow((android.webkit.WebView) first(root(), v -> v instanceof android.webkit.WebView), href);
	}

	private AppDriver follow(android.webkit.WebView web, String href) {
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) {
			web.loadUrl(href);
		}
		return settle();
	}

	/** Types text into a view by its id name. */
	public AppDriver type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		return settle();
	}

	/** Taps the positive (true) or negative button of the showing alert dialog. */
	public AppDriver answer(boolean positive) {
		((android.app.AlertDialog) dialog()).getButton(positive ? android.content.DialogInterface.BUTTON_POSITIVE
				: android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		return settle();
	}

	/** Presses back on the showing dialog or else the top screen. */
	public AppDriver back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else {
			top().onBackPressed();
		}
		return settle();
	}

	/** The texts the user sees, top screen first, then a showing popup and dialog. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		if (top() != null) {
			collect(top().getWindow().getDecorView(), out);
		}
		if (popup() != null) {
			collect(popup().getContentView(), out);
		}
		if (dialog() != null) {
			collect(dialog().getWindow().getDecorView(), out);
		}
		return out;
	}

	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The texts of the toasts shown since the last call. */
	public List<String> toasts() {
		List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		List<String> out = new ArrayList<>();
		for (; toastsSeen < shown.size(); toastsSeen++) {
			android.widget.Toast toast = shown.get(toastsSeen);
			Object text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text");
			if (text != null) {
				out.add(text.toString());
			} else if (toast.getView() != null) {
				collect(toast.getView(), out);
			}
		}
		return out;
	}

	/** Draws the top screen (and a showing dialog over it) into a PNG file. */
	public void snapshot(File file) throws Exception {
		DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(top().getWindow().getDecorView(), canvas, dm, false);
		if (popup() != null) {
			draw(popup().getContentView(), canvas, dm, true);
		}
		if (dialog() != null) {
			canvas.drawColor(0x66000000);
			draw(dialog().getWindow().getDecorView(), canvas, dm, true);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void draw(View view, Canvas canvas, DisplayMetrics dm, boolean centred) {
		measure(view, dm, centred);
		canvas.save();
		if (centred) {
			canvas.translate((dm.widthPixels - view.getMeasuredWidth()) / 2f, (dm.heightPixels - view.getMeasuredHeight()) / 2f);
		}
		view.draw(canvas);
		canvas.restore();
	}

	private static void measure(View view, DisplayMetrics dm, boolean centred) {
		int exact = View.MeasureSpec.EXACTLY, most = View.MeasureSpec.AT_MOST;
		view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, centred ? most : exact),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, centred ? most : exact));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
