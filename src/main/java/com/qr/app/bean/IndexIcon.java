/*
 * Row type mapped by the annotation ORM to table index_icon; the no-argument constructor serves
 * the ORM and the two-argument one builds entries in code.
 */
package com.qr.app.bean;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * 首页的产品入口: 名称和ProductConfig里的产品编号.
 */
@Table(name = "index_icon")
public class IndexIcon {

	/**
	 * Primary key with no accessor; the two-argument constructor leaves it at Java's default of 0.
	 */
	@Id
	@Column(name = "_id")
	private int _id;

	@Column(name = "name")
	private String name;

	@Column(name = "proid")
	private int proid;

	public IndexIcon() {
	}

	public IndexIcon(String name, int proid) {
		this.name = name;
		this.proid = proid;
	}

	public String getName() {
		return name;
	}

	public int getProid() {
		return proid;
	}
}
