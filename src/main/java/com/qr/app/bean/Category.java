/*
 * Serializable holder for one community category: an id, a display name and a picture file name,
 * all Strings with no checks, null until set.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 社区分类
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String pic_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_name() {
		return pic_name;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}
}
