/*
 * Serializable holder for one point of a short yield history: a yield rate and a creation time,
 * both kept as unparsed Strings and null until set.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 宝类理财近七日收益中的一天: 收益率和日期
 */
public class ProductBabyCharts implements Serializable {

	private static final long serialVersionUID = 1L;

	private String yield_rate;
	private String create_time;

	public String getYield_rate() {
		return yield_rate;
	}

	public void setYield_rate(String yield_rate) {
		this.yield_rate = yield_rate;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
