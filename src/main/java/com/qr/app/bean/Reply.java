/*
 * Plain holder for one reply to an article: the replier's nickname and logo, the reply text and
 * its creation time, all kept as Strings exactly as set and null until assigned, with no
 * formatting or parsing here.
 */
package com.qr.app.bean;

/**
 * 文章的一条回复
 */
public class Reply {

	private String nickname;
	private String user_logo;
	private String content;
	private String create_time;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
