/*
 * Serializable pair of Strings for one article picture, its server path and its file name, with
 * plain accessors; nothing here joins them into a full address.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 文章的一张图片: 服务器路径和文件名
 */
public class Img implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic_path;
	private String pic_name;

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getPic_name() {
		return pic_name;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}
}
