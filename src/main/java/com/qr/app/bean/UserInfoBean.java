/*
 * Member profile parsed from JSON by fastjson; every profile field is a public String that starts
 * as "" rather than null, so an unparsed or guest bean reads as empty text. getInstantiation is
 * the parsing entry point: it never throws and reports through success whether parsing produced a
 * bean. Some fields have getters and setters, while others, such as password, score, company and
 * q_coin, are reached only as public fields.
 */
package com.qr.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * 会员信息. 游客是一个空的UserInfoBean(phone为空).
 */
public class UserInfoBean {

	/**
	 * The "" defaults mean a JSON document lacking a key leaves that field as "", not null.
	 */
	public String id = "";
	public String phone = "";
	public String nickname = "";
	public String signature = "";
	public String pic_path = "";
	public String password = "";
	public String score = "";
	public String authentication = "";
	public String username = "";
	public String work_tel = "";
	public String work_address = "";
	public String company = "";
	public String position = "";
	public String introduction = "";
	public String auth_pic_path = "";
	public String profession_flag = "";
	public String status = "";
	public String q_coin = "";
	/** 解析是否成功, 不是json字段 */
	public boolean success = false;

	/** 解析会员json; 解析失败时success为false */
	public static UserInfoBean getInstantiation(String json) {
		// Any exception from parsing yields a fresh bean with success false and every field "". If
		// parseObject returns null instead of throwing, the next line throws NullPointerException,
		// which the same catch turns into that empty bean.
		try {
			UserInfoBean bean = JSON.parseObject(json, UserInfoBean.class);
			// Set after parsing, so any success value read from the JSON is overwritten with true.
			bean.success = true;
			return bean;
		} catch (Exception e) {
			// The fallback equals a guest bean: empty phone and success false.
			return new UserInfoBean();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWork_tel() {
		return work_tel;
	}

	public void setWork_tel(String work_tel) {
		this.work_tel = work_tel;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getProfession_flag() {
		return profession_flag;
	}

	public void setProfession_flag(String profession_flag) {
		this.profession_flag = profession_flag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
