/*
 * Holds the logged-in chat account's user name and password and a map of contacts keyed by chat
 * user name, in one process-wide instance that is set when the Application is created; other
 * screens read and add to that map.
 */
package com.easemob.chat;

import android.app.Application;

import com.easemob.chat.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天部分的Application: 当前聊天账号和好友列表.
 */
public class DemoApplication extends Application {

	private static DemoApplication instance;
	/** 当前用户的昵称, 登录聊天后设置 */
	public static String currentUserNick = "";
	private Map<String, User> contactList = new HashMap<String, User>();
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs, so callers must not use it before the
		// Application has been created.
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
