package com.qr.app;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The start command (run.sh start): launches the app, then takes the steps written one a line in
 * target/steps.txt: "tap:ID" (or "tap:LIST_ID:POSITION"), "text:TEXT" to tap a text, "type:ID=TEXT",
 * "type:ID=sms:PHONE" types the last SMS code the server sent to PHONE, "swipe:PAGER_ID", "pull:ID" (pull a list up), "wait:MS" (let app time pass), "back",
 * "link:URL" (tap a link in the shown web page), "hold:LIST_ID:POSITION" (long-press a row), "date:YYYY-MM-DD" (set the shown
 * date picker), "scroll:ID" (scroll the screen to a view). After the start and each step it writes target/screens/NN.png and prints the screen's
 * activity and texts, the toasts shown and what was handed to WeChat. Not part of the test suite (surefire runs it only when asked by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

	@Test
	public void run() throws Exception {
		File stepsFile = new File("target/steps.txt");
		List<String> steps = stepsFile.exists() ? Files.readAllLines(stepsFile.toPath(), StandardCharsets.UTF_8)
				: Collections.<String>emptyList();
		AppDriver app = AppDriver.launch();
		show(app, 0, "start");
		int n = 1;
		for (String step : steps) {
			if (step.trim().isEmpty()) {
				continue;
			}
			if (app.finished()) {
				System.out.println("the app has closed");
				return;
			}
			if (step.startsWith("tap:")) {
				app.tap(step.substring(4));
			} else if (step.startsWith("text:")) {
				app.tapText(step.substring(5));
			} else if (step.startsWith("type:")) {
				String[] kv = step.substring(5).split("=", 2);
				String text = kv.length > 1 ? kv[1] : "";
				app.type(kv[0], text.startsWith("sms:") ? AppDriver.smsCode(text.substring(4)) : text);
			} else if (step.startsWith("swipe:")) {
				app.swipe(step.substring(6));
			} else if (step.startsWith("pull:")) {
				app.pull(step.substring(5));
			} else if (step.startsWith("wait:")) {
				app.idle(Long.parseLong(step.substring(5)));
			} else if (step.startsWith("link:")) {
				app.link(step.substring(5));
			} else if (step.startsWith("hold:")) {
				app.hold(step.substring(5));
			} else if (step.startsWith("date:")) {
				app.date(step.substring(5));
			} else if (step.startsWith("scroll:")) {
				app.scrollTo(step.substring(7));
			} else if (step.equals("back")) {
				app.back();
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			show(app, n++, step);
		}
	}

	private static int sharesSeen;

	private static void show(AppDriver app, int n, String step) throws Exception {
		System.out.println("== " + step);
		for (String toast : app.toasts()) {
			System.out.println("toast: " + toast);
		}
		for (; sharesSeen < WXAPIFactory.SENT.size(); sharesSeen++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sharesSeen);
			WXMediaMessage m = req.message;
			String target = m.mediaObject instanceof WXWebpageObject ? "url " + ((WXWebpageObject) m.mediaObject).webpageUrl
					: "extInfo " + ((WXAppExtendObject) m.mediaObject).extInfo;
			System.out.println("WeChat: scene " + (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "moments" : "friend")
					+ ", title " + m.title + ", description " + m.description + ", " + target + ", thumbnail "
					+ (m.thumbData == null ? 0 : m.thumbData.length) + " bytes");
		}
		if (app.finished()) {
			System.out.println("the app has closed");
			return;
		}
		File png = new File(String.format("target/screens/%02d.png", n));
		app.snapshot(png);
		System.out.println("screen: " + png.getPath());
		System.out.println("activity: " + app.top().getClass().getName());
		System.out.println("texts: " + app.texts());
	}
}
