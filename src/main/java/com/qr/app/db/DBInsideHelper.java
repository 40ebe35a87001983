/*
 * Opens a per-user database whose file name is the current user's id followed by -qrcf.db, with
 * tables for Score and IndexIcon at version 1.
 */
package com.qr.app.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.qr.app.bean.IndexIcon;
import com.qr.app.bean.Score;
import com.qr.app.global.MyBaseApplication;

public class DBInsideHelper extends AbDBHelper {
	
	// 数据库名称
	private static final String DBNAME = "-qrcf.db";
	
	// 数据库版本
	private static final int DBVERSION = 1;
	
    // 需要做版本管理的bean
	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { Score.class ,IndexIcon.class} ;
	
	public DBInsideHelper(Context context) {
		// The user info must already be loaded, since its id is read here.
		super(context, MyBaseApplication.getInstance_2().getmUserInfo().id+DBNAME, null, DBVERSION, clazz);
	}

}
