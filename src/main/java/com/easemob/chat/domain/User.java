/*
 * Plain holder for one chat contact: username, display nick and the index header letter that
 * LoginActivity computes, with only getters and setters.
 */
package com.easemob.chat.domain;

/**
 * 好友: 聊天账号(会员id), 昵称和按拼音分组的首字母.
 */
public class User {

	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
