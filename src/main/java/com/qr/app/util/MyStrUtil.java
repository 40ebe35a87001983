/*
 * String helpers with no state: a broad emptiness test, used among others by
 * MyImageUtil.getImgUrl, and an MD5 hex digest.
 */
package com.qr.app.util;

import com.qr.app.bean.UserInfoBean;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;

public class MyStrUtil {

	/**
	 * 是否为空: null, 空白或"null"的文字, 空的集合, 游客(没有手机号的UserInfoBean).
	 */
	public static boolean isEmply(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof UserInfoBean) {
			// Recurses on the phone field, so a bean whose phone is null, blank or "null" counts
			// as empty.
			return isEmply(((UserInfoBean) o).phone);
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		// JSONObject.NULL prints as "null", so it falls into the same check; " null " trims to
		// "null" and is also empty.
		if (o instanceof CharSequence || o == org.json.JSONObject.NULL) {
			String s = o.toString().trim();
			return s.length() == 0 || "null".equals(s);
		}
		// Any other type, such as a number, is never empty.
		return false;
	}

	/** 32位小写md5 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending, so each byte becomes
				// exactly two hex digits and the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
