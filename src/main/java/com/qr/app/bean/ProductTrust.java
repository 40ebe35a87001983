/*
 * Carries one bank wealth-management or trust product as plain text fields, each reached only
 * through its own getter and setter pair, plus a nested enum of sort keys that map to integer
 * codes. No field is validated or converted, so callers get back exactly the strings they stored,
 * or null until they are set. Being Serializable, a whole instance can be passed between
 * components.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 银行理财，信托
 * 
 */
public class ProductTrust implements Serializable
{
	/**
	 * Fixed serialization version; changing it makes instances serialized with the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -9032889271697474728L;

	/**
	 * 佣金比例 "commission_ratio":"1.50000",
	 */
	
	private String commission_ratio;
	private String trust_company_code;//代销机构编号
	private String logo_path;//logo地址
	/**
	 * Kept as a String rather than a boolean, and the setter accepts any text.
	 */
	private String is_favorites;//是否收藏
	private String secucode;//产品代码
	private String  trustplanname ;//产品名称
	private String  trustplanabbr;//产品简称
	/**
	 * Yields, amounts and durations are held as text, as in the "1.50000" ratio above, so they
	 * must be parsed before any numeric comparison or sort.
	 */
	private String expannuyield;//预计年化收益率
	private String minsubscrifunds;//申购起点金额
	
	private String chinameabbr;//公司简称
	private String appfield;//投向
	private String trusttype;//集合信托、单一信托
	private String durationday;//存续期限
	/**
	 * Both sale dates are plain strings with no enforced format.
	 */
	private String sellstartdate;//销售开始日
	private String sellenddate;//销售截止日
	private String tel;//客户电话
	private String url;//网址
	
	public String getCommission_ratio() {
		return commission_ratio;
	}
	public void setCommission_ratio(String commission_ratio) {
		this.commission_ratio = commission_ratio;
	}
	public String getTrust_company_code() {
		return trust_company_code;
	}
	public void setTrust_company_code(String trust_company_code) {
		this.trust_company_code = trust_company_code;
	}
	public String getLogo_path() {
		return logo_path;
	}
	public void setLogo_path(String logo_path) {
		this.logo_path = logo_path;
	}
	public String getIs_favorites() {
		return is_favorites;
	}
	public void setIs_favorites(String is_favorites) {
		this.is_favorites = is_favorites;
	}
	public String getSecucode() {
		return secucode;
	}
	public void setSecucode(String secucode) {
		this.secucode = secucode;
	}
	public String getTrustplanname() {
		return trustplanname;
	}
	public void setTrustplanname(String trustplanname) {
		this.trustplanname = trustplanname;
	}
	public String getTrustplanabbr() {
		return trustplanabbr;
	}
	public void setTrustplanabbr(String trustplanabbr) {
		this.trustplanabbr = trustplanabbr;
	}
	public String getExpannuyield() {
		return expannuyield;
	}
	public void setExpannuyield(String expannuyield) {
		this.expannuyield = expannuyield;
	}
	public String getMinsubscrifunds() {
		return minsubscrifunds;
	}
	public void setMinsubscrifunds(String minsubscrifunds) {
		this.minsubscrifunds = minsubscrifunds;
	}
	public String getChinameabbr() {
		return chinameabbr;
	}
	public void setChinameabbr(String chinameabbr) {
		this.chinameabbr = chinameabbr;
	}
	public String getAppfield() {
		return appfield;
	}
	public void setAppfield(String appfield) {
		this.appfield = appfield;
	}
	public String getTrusttype() {
		return trusttype;
	}
	public void setTrusttype(String trusttype) {
		this.trusttype = trusttype;
	}
	public String getDurationday() {
		return durationday;
	}
	public void setDurationday(String durationday) {
		this.durationday = durationday;
	}
	public String getSellstartdate() {
		return sellstartdate;
	}
	public void setSellstartdate(String sellstartdate) {
		this.sellstartdate = sellstartdate;
	}
	public String getSellenddate() {
		return sellenddate;
	}
	public void setSellenddate(String sellenddate) {
		this.sellenddate = sellenddate;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * 排序属性
	 */
	public static enum Property
	{
		/**
		 * Each constant carries a 1-based code independent of its position: YIELD.getValue() is 1
		 * while YIELD.ordinal() is 0, so code that sends or stores a sort key should use getValue.
		 */
		YIELD(1), XTGS(2), TZFX(3), XTFL(4);

		/**
		 * Set once from the constructor literal, so it is never null for these constants.
		 */
		private Integer value;

		Property(Integer value)
		{
			this.value = value;
		}

		public Integer getValue()
		{
			return value;
		}
	};
}
