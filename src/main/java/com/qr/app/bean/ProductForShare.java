/*
 * Plain holder for what a share action needs about one product: its type, id, bank id and an
 * activity name, all Strings left null until set, with no checks or derived values.
 */
package com.qr.app.bean;

/**
 * 分享给微信好友的产品: 产品类型, id, 银行id, 活动名
 */
public class ProductForShare {

	private String id;
	private String type;
	private String bankId;
	private String activityName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
