/*
 * Builds a WeChat share request and sends it through the WeChat SDK. sendWxUrl sets the scene
 * (friend chat or timeline) and picks one of three message shapes from the title and content: the
 * fixed app-download webpage, a product share (an app-extend object for chats, a webpage for the
 * timeline), or a generic webpage whose thumbnail getBitMap downloads on a background thread. Each
 * shape ends in nowSend, which attaches the message to the request and calls sendReq on another
 * thread, closing the progress dialog either way. On failure nowSend posts to handler, which shows
 * a toast. Context, API, request and message live in static fields that each call overwrites, so
 * nowSend and handler use whatever the latest sendWxUrl stored.
 */
package com.qr.app.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.qr.app.R;
import com.qr.app.bean.ProductForShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * 微信分享的工具类
 *
 */
public class WXSendUtil {

	/**
	 * Context from the latest sendWxUrl call; nowSend and handler use it for dialogs, toasts and
	 * string lookups.
	 */
	private static Context con;
	private static WXMediaMessage msg;
	private static SendMessageToWX.Req req;
	/**
	 * Created anew on every sendWxUrl call; nowSend sends through whichever instance was stored
	 * last.
	 */
	private static IWXAPI api;

	// 告知调用者当前是哪种类型的微信发送
	public enum WX_TYPE {
		/**
		 * sendWxUrl maps these to the SDK's chat and timeline scenes.
		 */
		WXSceneSession, WXScencTimeLine
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param wx_type
	 *            WX_TYPE类型当用户选择发送给微信好友时传递WXSceneSession类型的，
	 *            选择发送到朋友圈时传递WXScencTimeLine类型的
	 * @param url
	 *            传递过来的需要分享的地址
	 * @param cont
	 *            需要发送的内容
	 * @param title
	 *            需要发送的标题
	 * @param logoimg
	 *            传递过来的需要分享的图片的地址
	 */
	@SuppressLint("NewApi")
	public static void sendWxUrl(final Context context,
			final WXSendUtil.WX_TYPE wx_type, final String url,
			final String cont, final String title, final String logoimg,
			ProductForShare productForShare) {

		con = context;
		// 微信分享的实现
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		req = new SendMessageToWX.Req();
		// The transaction id is the type followed by the current milliseconds, such as "webpage"
		// plus "123456789", giving "webpage123456789".
		req.transaction = buildTransaction("webpage");

		// A null wx_type matches neither branch, so no scene is assigned here.
		if (wx_type == WX_TYPE.WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (wx_type == WX_TYPE.WXScencTimeLine) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		// A null title with exactly this content string selects the app-download share. A null
		// title with any other content selects the product share. Any non-null title falls through
		// to the generic webpage share.
		if (title == null
				&& "银行、保险、基金、信托、信用卡商户优惠信息，全面覆盖，掌上查询！".equals(cont)) {
			// 当分享App下载信息的时候的，只有从app分享界面才会有这样的字符串

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg = new WXMediaMessage(webpage);
			msg.title = "示例理财：随时随地为您提供全方位理财信息";
			msg.description = cont;

			Bitmap thumb = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.share_icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			// The dialog is opened before nowSend so that nowSend's removeDialog can close it
			// after sending.
			AbDialogUtil.showProgressDialog(con, 0, "分享中...");

			nowSend(req, msg);
		} else if (title == null
				&& !"银行、保险、基金、信托、信用卡商户优惠信息，全面覆盖，掌上查询！".equals(cont)) {
			// 当分享绑定产品的时候

			if (wx_type == WX_TYPE.WXSceneSession) {
				// 发送给微信好友
				WXAppExtendObject wObject = new WXAppExtendObject();
				// The product is packed as colon-separated fields; type 1, id 5, bank 3 and
				// activity "A" give "showProductDetail:1:5:3:A".
				wObject.extInfo = "showProductDetail:"
						+ productForShare.getType()
						+ ":"
						+ productForShare.getId()
						+ ":"
						+ productForShare.getBankId()
						+ ":"
						+ productForShare
								.getActivityName();

				// Chat shares carry extInfo in an app-extend object instead of a link, so url is
				// not used on this path.
				msg = new WXMediaMessage(wObject);
				msg.title = "您的小伙伴通过示例理财App向您发送了一条信息";

			} else if (wx_type == WX_TYPE.WXScencTimeLine) {
				// 发送到朋友圈
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;

				msg = new WXMediaMessage(webpage);
				msg.title = "您的小伙伴通过示例理财App分享了一条信息";
			}

			// Both product sub-branches share this description, thumbnail and send step.
			msg.description = cont;

			Bitmap thumb = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.share_icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			AbDialogUtil.showProgressDialog(con, 0, "分享中...");

			nowSend(req, msg);
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = cont;

			// These are copied into finals because the static fields may be replaced by another
			// call before the thread runs.
			final WXMediaMessage shareMsg = msg;
			final SendMessageToWX.Req shareReq = req;
			new Thread(new Runnable() {

				@Override
				public void run() {
					AbDialogUtil.showProgressDialog(con, 0,
							"分享中...");
					try {
						// The logo is fetched over the network on this thread; getBitMap returns
						// null on failure, and the message is then sent without a thumbnail.
						Bitmap thumb = getBitMap(logoimg);

						if (thumb != null) {
							shareMsg.setThumbImage(thumb);
						}

						nowSend(shareReq, shareMsg);
					} catch (Exception e) {
						// Any exception from the download or the send closes the dialog so it is
						// not left open.
						AbDialogUtil.removeDialog(con);
					}
				}
			}).start();

		}
	}

	/**
	 * Attaches the message to its request and sends it on a new thread; the progress
	 * dialog is closed whether the send succeeds or fails.
	 */
	private static void nowSend(final SendMessageToWX.Req request, WXMediaMessage message) {
		request.message = message;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// sendReq blocks, so it runs on its own thread; a false result routes to handler
				// for a toast.
				if (api.sendReq(request)) {
					AbLogUtil.i("WXSendUtil", "微信分享成功");
					AbDialogUtil.removeDialog(con);
				} else {
					// The toast is posted through the Handler so that it runs on the looper thread
					// the Handler was created on, not on this worker thread.
					handler.sendEmptyMessage(0);
					AbLogUtil.i("WXSendUtil", "微信分享失败");
					AbDialogUtil.removeDialog(con);
				}
			}
		}).start();
	}

	private static String buildTransaction(final String type) {
		// A null type yields only the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What code 0, sent by nowSend on a failed send, is the only message handled; others
			// go straight to the superclass.
			case 0:
				AbToastUtil.showToast(con, con.getString(R.string.WX_notFind_app));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens a connection to strUrl and decodes the response stream. It returns null when decoding
	 * fails or any IOException occurs, malformed URLs included, and the stream is closed in
	 * finally in every case.
	 */
	public static Bitmap getBitMap(String strUrl) {
		URL url = null;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			url = new URL(strUrl);
			URLConnection conn = url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is, null, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}
