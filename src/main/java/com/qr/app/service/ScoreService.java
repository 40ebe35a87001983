/*
 * Single shared instance that stores per-user Score rows through ScoreDao. getInstance swaps in a
 * DAO for the given context and must precede the other calls. update inserts when no row exists
 * for the uid and updates otherwise. selectIsOneDay reports whether a user has no score or the
 * last one is more than a day old.
 */
package com.qr.app.service;

import android.content.Context;

import com.qr.app.bean.Score;
import com.qr.app.db.ScoreDao;
import com.qr.app.util.MyStrUtil;

public class ScoreService {

	private static ScoreService service = new ScoreService();
	private static ScoreDao dao = null;

	public static ScoreService getInstance(Context context) {
		dao = new ScoreDao(context);
		return service;
	}

	public void save(Score score) {
		dao.startWritableDatabase(false);
		dao.insert(score, false);
		dao.closeDatabase();
	}

	public void update(Score score) {
		// The uid is turned into a string for select; when MyStrUtil.isEmply reports no stored
		// score, the row is inserted instead of updated.
		if (MyStrUtil.isEmply(select("" + score.getUid()))) {
			save(score);
		} else {
			dao.startWritableDatabase(false);
			dao.update(score);
			dao.closeDatabase();
		}
	}

	public Score select(String uid) {
		dao.startReadableDatabase();
		// A non-numeric uid makes parseInt throw a NumberFormatException, which is not caught
		// here.
		Score score = dao.queryOne(Integer.parseInt(uid));
		dao.closeDatabase();
		return score;
	}
	
	public boolean selectIsOneDay(String uid) {
		dao.startReadableDatabase();
		Score score = dao.queryOne(Integer.parseInt(uid));
		dao.closeDatabase();
		
		if(score == null){
			return true;
		}
		// 获取当前时间
		long currentTime = System.currentTimeMillis();
		// Whole hours elapsed, with the stored time treated as milliseconds; integer division
		// truncates, so 24.9 hours gives 24 and returns false, while 25 hours returns true.
		long timeSub =(currentTime - score.getTime()) / 1000 /60 / 60;
		if(timeSub > 24){
			return true;
		}
		
		return false;
	}

}
