/* Part of the chat SDK stand-in: the client of the stand-in chat server. Each call is a form POST
 * to chat.php?act=<action> answered with {"result","msg","data","err"}; a refused call throws. */
package com.easemob.chat;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class EMServer {

	static final String URL = "http://im.chat.example/chat.php?act=";

	/** key, value, key, value...; returns the answer's data text */
	static String call(String action, String... kv) throws EaseMobException {
		AbRequestParams params = new AbRequestParams();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		AbHttpUtil.RUNNING.incrementAndGet();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(URL + action).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.toFormBody().getBytes("UTF-8"));
			out.close();
			JSONObject answer = new JSONObject(new String(AbHttpUtil.readAll(conn.getInputStream()), "UTF-8"));
			if (!answer.optBoolean("result")) {
				throw new EaseMobException(answer.optString("msg"));
			}
			return answer.optString("data");
		} catch (EaseMobException e) {
			throw e;
		} catch (Exception e) {
			throw new EaseMobException("无法连接聊天服务器: " + e.getMessage());
		} finally {
			AbHttpUtil.RUNNING.decrementAndGet();
		}
	}
}
