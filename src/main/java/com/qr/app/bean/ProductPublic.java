/*
 * Serializable bean for a public fund product with security code, full and short names,
 * yieldrate1d, unitnav, accuunitnav, fundtypecom, a sales flag, a logo path and a favourite flag,
 * all as Strings behind getter and setter pairs. Nothing is parsed or computed here; every value
 * stays as the String it was set to.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 公募产品
 */
public class ProductPublic implements Serializable {
    /**
     * Same number as ProductBaby's; Java serialization compares it per class, so the two classes
     * do not clash, but changing it breaks reading older serialized ProductPublic objects.
     */
    private static final long serialVersionUID = 8205005632232547521L;
    private String secucode;
    private String chiname;
    private String secuabbr;
    private String yieldrate1d;
    private String unitnav;
    private String accuunitnav;
    private String fundtypecom;

    /**
     * sales_flag
     */
    private String sales_flag;
    /**
     * logo_path
     */
    private String logo_path;
    /**
     * is_favorites
     */
    private String is_favorites;

    public String getSales_flag() {
        return sales_flag;
    }

    public void setSales_flag(String sales_flag) {
        this.sales_flag = sales_flag;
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

    public String getYieldrate1d() {
        return yieldrate1d;
    }

    public void setYieldrate1d(String yieldrate1d) {
        this.yieldrate1d = yieldrate1d;
    }

    public String getUnitnav() {
        return unitnav;
    }

    public void setUnitnav(String unitnav) {
        this.unitnav = unitnav;
    }

    public String getAccuunitnav() {
        return accuunitnav;
    }

    public void setAccuunitnav(String accuunitnav) {
        this.accuunitnav = accuunitnav;
    }

    public String getFundtypecom() {
        return fundtypecom;
    }

    public void setFundtypecom(String fundtypecom) {
        this.fundtypecom = fundtypecom;
    }

    /**
     * Codes are not in declaration order: GLGS is declared fourth (ordinal 3) but has code 4,
     * while JJPX, declared third, has code 5, so look constants up by getValue and never by
     * ordinal or position in values().
     */
    public enum Property {
        XTLX(1), YYLY(2), JJPX(5), GLGS(4);
        private Integer value;

        private Property(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

}
