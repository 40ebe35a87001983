/*
 * Wraps one private SharedPreferences file named qr_app behind a lazily created singleton, with
 * typed getters that supply defaults and setters that write through setKey or, for the first-start
 * flag, directly. Every write uses commit, which blocks until the value is stored, so main-thread
 * callers pay for disk I/O. getUdid creates and stores a random id the first time it is read.
 */
package com.qr.app.global;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本地保存的设置: 当前城市, 最近一次定位, 设备号, 推送token, 首次启动, 聊天对象的昵称和头像.
 */
public class SharePreferenceUtil {

	private static SharePreferenceUtil instance;
	private final Context context;
	private final SharedPreferences sp;

	private SharePreferenceUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("qr_app", Context.MODE_PRIVATE);
	}

	public static synchronized SharePreferenceUtil getInstance(Context context) {
		// Rebuilds the instance when the application context differs from the stored one, and
		// stores only the application context so no activity is held by the singleton.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SharePreferenceUtil(context.getApplicationContext());
		}
		return instance;
	}

	public String getCity() {
		return sp.getString("city", "北京");
	}

	public void setCity(String city) {
		setKey("city", city);
	}

	public String getLatitude() {
		// Defaults are the text "0", not null, so a missing location still parses as a number.
		return sp.getString("latitude", "0");
	}

	public void setLatitude(String latitude) {
		setKey("latitude", latitude);
	}

	public String getLongitude() {
		return sp.getString("longitude", "0");
	}

	public void setLongitude(String longitude) {
		setKey("longitude", longitude);
	}

	public String getRadius() {
		return sp.getString("radius", "0");
	}

	public void setRadius(String radius) {
		setKey("radius", radius);
	}

	public String getAdress() {
		return sp.getString("adress", "");
	}

	public void setAdress(String adress) {
		setKey("adress", adress);
	}

	/** 设备号, 第一次读取时生成 */
	public String getUdid() {
		String udid = sp.getString("udid", null);
		// Generated once: later calls find the stored value, so the id stays the same until the
		// app's data is cleared.
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			setKey("udid", udid);
		}
		return udid;
	}

	public String getToken() {
		return sp.getString("token", "");
	}

	public void setToken(String token) {
		setKey("token", token);
	}

	/** 引导页是否已看过 */
	public boolean isFirstStart() {
		return sp.getBoolean("first_start", true);
	}

	public void setFirstStart(boolean firstStart) {
		sp.edit().putBoolean("first_start", firstStart).commit();
	}

	/**
	 * A missing key reads as "", so an absent entry and a stored empty string look the same.
	 */
	public String getKey(String key) {
		return sp.getString(key, "");
	}

	public void setKey(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
