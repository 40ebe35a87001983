/*
 * Serializable holder for one credit card offer, filled by setters and read by getters, with one
 * derived value: getIcon picks the drawable for the card-network tag by searching the cardorg
 * text. The Property enum pairs five filter categories with the codes 1 to 5. Every field is a
 * String; is_favorites in particular is text, not a boolean.
 */
package com.qr.app.bean;

import com.qr.app.R;

import java.io.Serializable;

/**
 * 信用卡优选: 卡名, 银行, 等级, 卡种, 币种, 卡组织, 免息期
 */
public class ProductFirst implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String logo_path;
	private String bank_name;
	private String level;
	private String type;
	private String currency;
	private String cardorg;
	private String free_period;
	private String is_favorites;

	/** 卡组织的标签图 */
	public int getIcon() {
		// A null cardorg yields tag_yl, the same drawable as text that matches none of the names
		// checked below.
		if (cardorg == null) {
			return R.drawable.tag_yl;
		}
		// Case-sensitive substring tests: "visa" in lower case matches nothing, while text
		// containing both 银联 and VISA sets yl and visa.
		boolean yl = cardorg.contains("银联"), visa = cardorg.contains("VISA"), master = cardorg.contains("Master");
		// JCB is tested first and wins over every combination, so text naming 银联, VISA and JCB
		// gives tag_yl_jbc.
		if (cardorg.contains("JCB")) {
			return R.drawable.tag_yl_jbc;
		}
		// The three-way case must come before the pairs, or text with all three names would stop
		// at yl && visa.
		if (yl && visa && master) {
			return R.drawable.tag_yl_visa_master;
		}
		if (yl && visa) {
			return R.drawable.tag_yl_visa;
		}
		if (yl && master) {
			return R.drawable.tag_yl_mast;
		}
		// A lone VISA gives tag_visa, a lone Master gives tag_mast, and anything else, including
		// text naming only 银联, gives tag_yl.
		return visa ? R.drawable.tag_visa : master ? R.drawable.tag_mast : R.drawable.tag_yl;
	}

	public enum Property {
		/**
		 * Codes 1 to 5 for the card filter categories; no reverse lookup from a code exists.
		 */
		BANK(1), CARDLEVEL(2), CARDMOD(3), CARDORG(4), CARDCURRENCY(5);

		private Integer value;

		private Property(Integer value) {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo_path() {
		return logo_path;
	}

	public void setLogo_path(String logo_path) {
		this.logo_path = logo_path;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCardorg() {
		return cardorg;
	}

	public void setCardorg(String cardorg) {
		this.cardorg = cardorg;
	}

	public String getFree_period() {
		return free_period;
	}

	public void setFree_period(String free_period) {
		this.free_period = free_period;
	}

	public String getIs_favorites() {
		return is_favorites;
	}

	public void setIs_favorites(String is_favorites) {
		this.is_favorites = is_favorites;
	}
}
