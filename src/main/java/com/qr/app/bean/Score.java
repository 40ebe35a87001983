/*
 * Row type for table score through the annotation ORM; uid is the key column, so a member's row
 * holds one millisecond timestamp.
 */
package com.qr.app.bean;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * 本地记录的每日登录加分: 会员id和上次加分的时间(毫秒).
 */
@Table(name = "score")
public class Score {

	@Id
	@Column(name = "uid")
	private int uid;

	@Column(name = "time")
	private long time;

	public Score() {
	}

	public Score(int uid, long time) {
		this.uid = uid;
		this.time = time;
	}

	public int getUid() {
		return uid;
	}

	public long getTime() {
		return time;
	}
}
