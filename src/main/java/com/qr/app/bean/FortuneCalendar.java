/*
 * Plain holder for one entry of the wealth calendar, set and read through getters and setters
 * without any checks; every field is a String and stays null until set. It does not implement
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.qr.app.bean;

/**
 * 理财日历的一条: 产品, 金额, 购买(flag 0)或赎回(flag 1)的时间; tag是本地的月份标题
 */
public class FortuneCalendar {

	private String pid;
	private String guid;
	private String pname;
	private String amount;
	/**
	 * Compared as text, so "0" and "00" differ; no check narrows it to the two values.
	 */
	private String flag;
	private String buy_time;
	private String tag;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getBuy_time() {
		return buy_time;
	}

	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
