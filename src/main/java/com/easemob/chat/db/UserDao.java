/*
 * Keeps the contact list in a local SQLite table keyed by user name, replacing the table's whole
 * contents on every save.
 */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.domain.User;

import java.util.List;

/**
 * 本地保存的好友列表
 */
public class UserDao {

	private static final String TABLE = "users";
	private final SQLiteOpenHelper helper;

	public UserDao(Context context) {
		// Database version 1 with an empty upgrade step; the table is created the first time the
		// database is opened.
		helper = new SQLiteOpenHelper(context, "contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 替换保存的好友列表 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Every row is deleted first, so contacts missing from the new list are dropped, and an
		// empty list leaves the table empty.
		db.delete(TABLE, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			// replace works on the username primary key, so when a name appears twice in the list,
			// the last entry is kept.
			db.replace(TABLE, null, values);
		}
		db.close();
	}
}
