/*
 * Parses a four-key server reply into a result flag, message, data string and error text,
 * separating whether parsing worked (success) from what the server reported (result).
 */
package com.qr.app.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBase {
	/**
	 * 结果
	 */
	private boolean result;
	/**
	 * 消息
	 */
	private String msg;
	/**
	 * 数据
	 */
	private String data;
	/**
	 * 错误消息
	 */
	private String err;

	public String mJson;

	public Object get() {
		return this;
	}

	public boolean success = false;;

	/**
	 * 解析成Bean
	 */
	public static ResultBase getInstantiation(String paramString) {
		ResultBase localResultBase = new ResultBase();
		try {
			// Strips a leading byte order mark so the text can start with the opening brace.
			if(paramString!=null&&paramString.startsWith("\uFEFF")){
				paramString = paramString.substring(1);
			}
			// If non-blank text comes before the first brace, everything before it is cut, e.g.
			// ok{"result":true,...} becomes {"result":true,...}; a whitespace-only prefix is left
			// in place.
			if(paramString!=null&&paramString.contains("{")&&paramString.substring(0,paramString.indexOf("{")).trim()!=null&&paramString.substring(0,paramString.indexOf("{")).trim().length()>0){
				paramString=paramString.substring(paramString.indexOf("{"));
			}
			if (paramString == null) {
				localResultBase.result = false;
				localResultBase.msg = "";
				localResultBase.data = "";
				localResultBase.err = "";
				localResultBase.success = false;
			} else {
				// Stored before parsing, so the raw text stays available even when parsing then
				// fails.
				localResultBase.mJson = paramString;
				JSONObject localJSONObject = new JSONObject(paramString);
				// Each getter throws JSONException when its key is missing, so success becomes
				// true only if all four keys are present.
				localResultBase.result = localJSONObject.getBoolean("result");
				localResultBase.msg = localJSONObject.getString("msg");
				localResultBase.data = localJSONObject.getString("data");
				localResultBase.err = localJSONObject.getString("err");
				localResultBase.success = true;
				Log.i("msg", "rb.success------"+localResultBase.success+",rb.result-----"+localResultBase.result);

			}
		} catch (JSONException localJSONException) {
			localResultBase.success = false;
			localResultBase.result = false;
			localResultBase.msg = "";
			localResultBase.data = "";
			localResultBase.err = "";
		}
		return localResultBase;
	}

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	public String getErr() {
		return err;
	}

	public boolean isSuccess() {
		return success;
	}
}
