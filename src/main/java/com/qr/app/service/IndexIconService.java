/*
 * Single shared instance that saves and lists IndexIcon rows through IndexIconDao. getInstance
 * replaces the static DAO with one built for the given context, so it must run before save or
 * select. Each method opens the database, does its work, then closes it.
 */
package com.qr.app.service;

import android.content.Context;

import com.qr.app.bean.IndexIcon;
import com.qr.app.db.IndexIconDao;

import java.util.List;

public class IndexIconService {
	
	private static IndexIconService service=new IndexIconService();
	private static IndexIconDao dao=null;

	public static IndexIconService getInstance(Context context) {
		dao=new IndexIconDao(context);
		return service;
	}
	
	public void save(IndexIcon indexicon){
		dao.startWritableDatabase(false);
		// A null icon opens and closes the database without inserting anything.
		if(indexicon!=null){
			dao.insert(indexicon);
		}
		dao.closeDatabase();
	}
	
	public List<IndexIcon> select(){
		dao.startWritableDatabase(false);
		List<IndexIcon> list = dao.queryList();
		dao.closeDatabase();
		return list;
	}
}
