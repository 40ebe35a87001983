/*
 * Serializable record for one row of either the transaction list or the coin list, filled through
 * its setters and read back through its getters, with no logic of its own. Every field is a
 * String, so amounts, shares, rates and dates reach callers as text they must parse themselves,
 * and any field never set stays null. The four nested enums pair each status name with an Integer
 * code; the matching fields are Strings, so a caller comparing the two has to convert one side
 * first.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 交易记录和全币记录: 订单, 预约, 全币的收入和支出
 */
public class Deal implements Serializable {

	/**
	 * Serialization checks this value; changing it makes previously serialized Deal objects fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String product_id;
	private String product_name;
	private String product_img;
	/**
	 * Text, not a number: String.valueOf(TYPE.QUANBI.getValue()) gives "2", which is what a String
	 * comparison against this field needs.
	 */
	private String type;
	/**
	 * status, booking_status and order_status are kept as received; nothing here checks that they
	 * hold one of the enum codes.
	 */
	private String status;
	private String booking_status;
	private String order_status;
	private String currency;
	/**
	 * money, share, annualised, unit_nav and acknav are text, so Double.parseDouble on them throws
	 * NullPointerException for null and NumberFormatException for "".
	 */
	private String money;
	private String share;
	private String annualised;
	private String unit_nav;
	private String acknav;
	/**
	 * ackdt through redemption_ackdt, and dateline below, are stored exactly as set, with no
	 * parsing or format check.
	 */
	private String ackdt;
	private String exackdt;
	private String transferdt;
	private String redemption_ackdt;
	private String finally_gains;
	private String reward_q_coin;
	private String q_coin_remaining;
	private String dateline;
	private String trust_exp_annu_yield;
	private String trust_term;
	private String raise_name;
	private String raise_bankname;
	private String raise_bankid;

	/** 列表: 交易记录或全币记录 */
	public enum TYPE {
		/**
		 * Two codes, 1 and 2; no lookup from a code back to a constant is provided, so a caller
		 * has to scan values().
		 */
		DEAL(1), QUANBI(2);

		/**
		 * Boxed Integer: compare codes with equals or intValue(); == between two Integer objects
		 * works for these small values only because of the Integer cache.
		 */
		private Integer value;

		private TYPE(Integer value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}
	}

	/** 订单状态 */
	public enum STATUS {
		/**
		 * Six codes from 0 to 5; FAIL(0) and FAILER(5) are distinct constants with distinct codes,
		 * so a test against one never matches the other.
		 */
		FAIL(0), SUCCESS(1), BUY_ING(2), GETTED(3), GET_ING(4), FAILER(5);

		private Integer value;

		private STATUS(Integer value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}
	}

	/** 预约状态 */
	public enum BOOKING_STATUS {
		/**
		 * Codes 0 to 3; SUCCESS here is 3 while STATUS.SUCCESS is 1, so codes from the two enums
		 * can't be mixed.
		 */
		CANCEL(0), BOOK(1), ING(2), SUCCESS(3);

		private Integer value;

		private BOOKING_STATUS(Integer value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}
	}

	/** 全币记录: 购买奖励, 推荐奖励, 支出 */
	public enum ORDER_STATUS {
		/**
		 * Codes 0 to 2; REWARD's 0 equals STATUS.FAIL's 0, so compare each field only with its own
		 * enum.
		 */
		REWARD(0), RECOMMEND(1), OUTGOINGS(2);

		private Integer value;

		private ORDER_STATUS(Integer value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBooking_status() {
		return booking_status;
	}

	public void setBooking_status(String booking_status) {
		this.booking_status = booking_status;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getAnnualised() {
		return annualised;
	}

	public void setAnnualised(String annualised) {
		this.annualised = annualised;
	}

	public String getUnit_nav() {
		return unit_nav;
	}

	public void setUnit_nav(String unit_nav) {
		this.unit_nav = unit_nav;
	}

	public String getAcknav() {
		return acknav;
	}

	public void setAcknav(String acknav) {
		this.acknav = acknav;
	}

	public String getAckdt() {
		return ackdt;
	}

	public void setAckdt(String ackdt) {
		this.ackdt = ackdt;
	}

	public String getExackdt() {
		return exackdt;
	}

	public void setExackdt(String exackdt) {
		this.exackdt = exackdt;
	}

	public String getTransferdt() {
		return transferdt;
	}

	public void setTransferdt(String transferdt) {
		this.transferdt = transferdt;
	}

	public String getRedemption_ackdt() {
		return redemption_ackdt;
	}

	public void setRedemption_ackdt(String redemption_ackdt) {
		this.redemption_ackdt = redemption_ackdt;
	}

	public String getFinally_gains() {
		return finally_gains;
	}

	public void setFinally_gains(String finally_gains) {
		this.finally_gains = finally_gains;
	}

	public String getReward_q_coin() {
		return reward_q_coin;
	}

	public void setReward_q_coin(String reward_q_coin) {
		this.reward_q_coin = reward_q_coin;
	}

	public String getQ_coin_remaining() {
		return q_coin_remaining;
	}

	public void setQ_coin_remaining(String q_coin_remaining) {
		this.q_coin_remaining = q_coin_remaining;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getTrust_exp_annu_yield() {
		return trust_exp_annu_yield;
	}

	public void setTrust_exp_annu_yield(String trust_exp_annu_yield) {
		this.trust_exp_annu_yield = trust_exp_annu_yield;
	}

	public String getTrust_term() {
		return trust_term;
	}

	public void setTrust_term(String trust_term) {
		this.trust_term = trust_term;
	}

	public String getRaise_name() {
		return raise_name;
	}

	public void setRaise_name(String raise_name) {
		this.raise_name = raise_name;
	}

	public String getRaise_bankname() {
		return raise_bankname;
	}

	public void setRaise_bankname(String raise_bankname) {
		this.raise_bankname = raise_bankname;
	}

	public String getRaise_bankid() {
		return raise_bankid;
	}

	public void setRaise_bankid(String raise_bankid) {
		this.raise_bankid = raise_bankid;
	}
}
