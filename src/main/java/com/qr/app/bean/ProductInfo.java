/*
 * Serializable bean for a bank wealth-management product: product and security codes, full and
 * short names, seller, sales state, issuing bank, product type, sales window, contact details,
 * logo path, favourite flag, expected yields, minimum entrustment terms, income dates, initial
 * entrustment, expected income and manager_nums. All fields are Strings with matching getters and
 * setters, and nothing is computed inside the class. Two nested enums, Property and CollectType,
 * attach Integer codes to named constants for callers to pass around.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 银行用户详情信息
 */
public class ProductInfo implements Serializable {

    /**
     * Equal to ProductDeatiltInfo's value; serialization compares it per class, so the sharing is
     * harmless, but changing it breaks reading previously serialized ProductInfo objects.
     */
    private static final long serialVersionUID = -4297634961320121248L;
    /**
     * 理财产品代码
     */
    private String productcode;

    /**
     * 证券代码
     */
    private String secucode;

    /**
     * 理财产品全称
     */
    private String chiname;

    /**
     * 销售机构名称
     */
    private String secuabbr;

    /**
     * 销售状态
     */
    private String sellstate;

    /**
     * 发行银行
     */
    private String issuebank;

    /**
     * 产品类型
     */
    private String producttype;

    /**
     * 销售起始日
     */
    private String sellstartdate;
    /**
     * 销售终止日
     */
    private String sellenddate;
    /**
     * 客服电话
     */
    private String tel;
    /**
     * 网址
     */
    private String url;
    /**
     * logo_path
     */
    private String logo_path;
    /**
     * 是否收藏
     */
    private String is_favorites;
    /**
     * 简称
     */
    private String chinameabbr;
    /**
     * 预期年化收益率
     */
    private String expyield;

    /**
     * 产品最低收益率
     */
    private String expminyield;

    /**
     * 产品最高收益率
     */
    private String expmaxyield;

    /**
     * 客户收益类型
     */
    private String receiptsobtaintype;
    /**
     * 最低委托期年化收益率
     */
    private String entrustmanayear;

    /**
     * 最低委托期
     */
    private String entrustmanadate;

    /**
     * 收益起始日
     */
    private String receiptsstartdate;
    /**
     * 收益终止日
     */
    private String receiptsenddate;
    /**
     * 初始委托
     */
    private String entrustinival;
    /**
     * 客户预期收益
     */
    private String wincome;
    
    /**
     * 支持银行列表
     */
    private String manager_nums;
    
    /**
     * manager_nums is described as a list of supported banks yet stored as one String, so any
     * splitting into separate banks happens in the caller.
     */
    public String getManager_nums() {
		return manager_nums;
	}

	public void setManager_nums(String manager_nums) {
		this.manager_nums = manager_nums;
	}

	/**
	 * is_favorites, logo_path and manager_nums are the fields ProductInfo adds over
	 * ProductDeatiltInfo's otherwise identical set.
	 */
	public String getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(String is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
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

    public String getSecucode() {
        return secucode;
    }

    public void setSecucode(String secucode) {
        this.secucode = secucode;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getChiname() {
        return chiname;
    }

    public void setChiname(String chiname) {
        this.chiname = chiname;
    }

    public String getSecuabbr() {
        return secuabbr;
    }

    public void setSecuabbr(String secuabbr) {
        this.secuabbr = secuabbr;
    }

    public String getIssuebank() {
        return issuebank;
    }

    public void setIssuebank(String issuebank) {
        this.issuebank = issuebank;
    }

    public String getSellstate() {
        return sellstate;
    }

    public void setSellstate(String sellstate) {
        this.sellstate = sellstate;
    }

    public String getProducttype() {
        return producttype;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    /**
     * sellstartdate and sellenddate, like the receipts dates, are stored as unparsed Strings with
     * no check on their order.
     */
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

    public String getChinameabbr() {
        return chinameabbr;
    }

    public void setChinameabbr(String chinameabbr) {
        this.chinameabbr = chinameabbr;
    }

    /**
     * expyield, expminyield and expmaxyield are independent Strings; the class never checks that
     * the minimum is below the maximum or that expyield lies between them.
     */
    public String getExpyield() {
        return expyield;
    }

    public void setExpyield(String expyield) {
        this.expyield = expyield;
    }

    public String getExpminyield() {
        return expminyield;
    }

    public void setExpminyield(String expminyield) {
        this.expminyield = expminyield;
    }

    public String getExpmaxyield() {
        return expmaxyield;
    }

    public void setExpmaxyield(String expmaxyield) {
        this.expmaxyield = expmaxyield;
    }

    public String getReceiptsobtaintype() {
        return receiptsobtaintype;
    }

    public void setReceiptsobtaintype(String receiptsobtaintype) {
        this.receiptsobtaintype = receiptsobtaintype;
    }

    public String getEntrustmanayear() {
        return entrustmanayear;
    }

    public void setEntrustmanayear(String entrustmanayear) {
        this.entrustmanayear = entrustmanayear;
    }

    public String getEntrustmanadate() {
        return entrustmanadate;
    }

    public void setEntrustmanadate(String entrustmanadate) {
        this.entrustmanadate = entrustmanadate;
    }

    public String getReceiptsstartdate() {
        return receiptsstartdate;
    }

    public void setReceiptsstartdate(String receiptsstartdate) {
        this.receiptsstartdate = receiptsstartdate;
    }

    public String getReceiptsenddate() {
        return receiptsenddate;
    }

    public void setReceiptsenddate(String receiptsenddate) {
        this.receiptsenddate = receiptsenddate;
    }

    /**
     * entrustinival and wincome are plain Strings; no amount is parsed or rounded in this class.
     */
    public String getEntrustinival() {
        return entrustinival;
    }

    public void setEntrustinival(String entrustinival) {
        this.entrustinival = entrustinival;
    }

    public String getWincome() {
        return wincome;
    }

    public void setWincome(String wincome) {
        this.wincome = wincome;
    }

    /**
     * Codes run 1 to 5 in declaration order, so getValue equals ordinal()+1 here, e.g. WHERE has
     * ordinal 3 and code 4; reordering or inserting constants would break that match, so code that
     * needs the number should call getValue.
     */
    public enum Property {
        START_MONERY(1), TIME(2), TYPE(3), WHERE(4), START_TIME(5);
        private Integer value;

        private Property(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * CollectType numbers eight categories 1 to 8 in declaration order, e.g. FUND is 4 and
     * NETWORK_LOAN is 8; the codes are fixed by the constructor argument, so mapping a number back
     * to a constant means scanning values() and comparing getValue.
     */
    public enum CollectType {
        ASSISTANT(1), BANK_FINANCING(2), BOX_FINANCING(3), FUND(4), OPTIMIZATION(5), INSURANCE(6), TRUST(7), NETWORK_LOAN(8);

        private Integer value;

        private CollectType(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
