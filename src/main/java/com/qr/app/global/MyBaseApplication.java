/*
 * Application subclass that exposes itself through a static field set in onCreate and keeps two
 * process-wide values: the current member bean and the cached community category list. Before
 * onCreate runs, both static getters return null.
 */
package com.qr.app.global;

import com.qr.app.bean.Category;
import com.qr.app.bean.UserInfoBean;
import com.qr.app.util.AppException;

import java.util.List;

/**
 * 应用入口: 保存当前登录用户(游客为空的UserInfoBean)和社区分类缓存.
 */
public class MyBaseApplication extends ExitApplication {

	private static MyBaseApplication instance;
	/**
	 * Never null: it starts as an empty bean and the setter turns null into a new empty one, so
	 * getPhone reads phone without a null check.
	 */
	private UserInfoBean mUserInfo = new UserInfoBean();
	private List<Category> categoryList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Any thread without its own handler passes uncaught exceptions to AppException's
		// instance.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getInstance());
	}

	public static MyBaseApplication getInstance_2() {
		return instance;
	}

	/** The one activity list of the running application (ExitApplication's own would be a second). */
	public static MyBaseApplication getInstantiation() {
		return instance;
	}

	public UserInfoBean getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfoBean userInfo) {
		mUserInfo = userInfo == null ? new UserInfoBean() : userInfo;
	}

	public String getPhone() {
		return mUserInfo.phone;
	}

	/**
	 * Null until setCategoryList is called; the list is kept by reference, not copied.
	 */
	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}
}
