/*
 * Data holder for one community post as the server sends it, with a getter and setter for each
 * field. It is Serializable so a post can travel in an Intent or Bundle. That also requires the
 * pic_datas list and its Img items to be serializable.
 */
package com.qr.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 社区文章: 作者(uid, nickname, user_logo), 分类cid, 更新时间upd_time("yyyy-MM-dd HH:mm"), 回复数和图片
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String cid;
	private String uid;
	private String title;
	private String content;
	private String nickname;
	private String user_logo;
	private String upd_time;
	/**
	 * The reply count and ids are kept as strings, as received.
	 */
	private String comments_total;
	/**
	 * The post's images, as Img items, the type ImageAdapter displays.
	 */
	private List<Img> pic_datas;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public String getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}

	public String getComments_total() {
		return comments_total;
	}

	public void setComments_total(String comments_total) {
		this.comments_total = comments_total;
	}

	public List<Img> getPic_datas() {
		return pic_datas;
	}

	public void setPic_datas(List<Img> pic_datas) {
		this.pic_datas = pic_datas;
	}
}
