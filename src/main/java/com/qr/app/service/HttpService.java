/*
 * Makes two blocking HTTP POST calls to fixed API endpoints, each form-encoded in UTF-8 and
 * answered with JSON. yjfk submits a phone number and feedback text and returns the response's
 * "result" flag. getversion requests the Android device version and caches it in a static field
 * that starts at "1". On any failure yjfk returns false and getversion returns the last cached
 * version. Because both do network I/O synchronously, Android requires them to be called off the
 * main thread.
 */
package com.qr.app.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpService {

	/**
	 * Feedback submission endpoint used by yjfk.
	 */
	private static final String HTTP_SERVICE_URL15 = "http://api.app.example/api_pub.php?app=product&act=product_feedback";//意见反馈
	/**
	 * Version lookup endpoint used by getversion.
	 */
	private static final String HTTP_SERVICE_URL19 = "http://api.app.example/api_pub.php?app=product&act=device_version_by_sys_get";
	/**
	 * Holds the last version the server returned; it starts at "1" and persists across calls as
	 * the fallback.
	 */
	private static String server_version="1";
	/**
	 * Returns true only when the status is 200, the body is non-null and its JSON "result" is
	 * true.
	 */
	public static boolean yjfk(String phone, String yj) {
		boolean result = false;
		// 新建HttpClient对象
		HttpClient defaultHttpClient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(HTTP_SERVICE_URL15);
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("phone", phone));
			paramList.add(new BasicNameValuePair("details", yj));
			httppost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));			
			// 使用execute方法发送HTTP Post请求，并返回HttpResponse对象
			HttpResponse httpResponse = defaultHttpClient.execute(httppost);
			int code=httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				// 获得相应对象
				HttpEntity entity = httpResponse.getEntity();
				// 为空表示什么都没获取到
				if (entity != null) {
					// 把获取到的内容转换为字符串
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					JSONObject jsonObject = new JSONObject(strResult);
					// A missing or non-boolean "result" throws a JSONException, which the catch
					// turns into a false return.
					result = jsonObject.getBoolean("result");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The client is created per call, so its connection manager is shut down here to
			// release connections even after an exception.
			defaultHttpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
 public static String getversion() {
		// 新建HttpClient对象
		try {
			HttpClient defaultHttpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(HTTP_SERVICE_URL19);
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("type", "android"));
			httppost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));			
			// 使用execute方法发送HTTP Post请求，并返回HttpResponse对象
			HttpResponse httpResponse = defaultHttpClient.execute(httppost);
			int code=httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				// 获得相应对象
				HttpEntity entity = httpResponse.getEntity();
				// 为空表示什么都没获取到
				 if (entity != null) {
					// 把获取到的内容转换为字符串
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					JSONObject jsonObject = new JSONObject(strResult);
					boolean result = jsonObject.getBoolean("result");
					// "data" is read before "result" is checked, so a response without a data
					// object keeps the previous version.
					JSONObject jsonData=jsonObject.getJSONObject("data");
					if (result) {
						// For a body whose result is true and whose data.device_version is "2",
						// this returns "2", and later failed calls also fall back to "2".
						server_version = jsonData.getString("device_version");
						}
			 }
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return server_version;
	}
}
