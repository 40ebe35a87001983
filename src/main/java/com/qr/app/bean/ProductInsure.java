/*
 * Serializable bean for an insurance product, plus two static lookups that turn integer codes into
 * Android drawable resource ids from the app's generated R class. The fields hold the suitable
 * crowd, variety, product names and abbreviations, insurance type, coverage period, payment
 * method, insurer logo path, contact details, features as a String and as a list of Strings, a
 * biref text and a favourite flag, each behind a getter and setter. getImageIconId and getTypeId
 * are static and use no instance state, so they can be called without a bean. The nested Property
 * enum attaches Integer codes to its two constants.
 */
package com.qr.app.bean;

import com.qr.app.R;

import java.io.Serializable;
import java.util.List;

/**
 * 保险产品
 */

public class ProductInsure implements Serializable {

    /**
     * Java serialization checks this value per class, so sharing it with ProductFavorable is
     * harmless, while changing it stops older serialized ProductInsure objects from loading.
     */
    private static final long serialVersionUID = -1384106567646082680L;

    /**
     * 适宜人
     */
    private String crowd;

    /**
     * 品种
     */
    private String secucode;

    /**
     * 产品名称
     */
    private String insproductname;

    /**
     * 产品简称
     */
    private String insproductabbr;

    /**
     * 理财产品全称
     */
    private String chiname;

    /**
     * 理财产品简称
     */
    private String chinameabbr;

    /**
     * 险种
     */
    private String insurancetype;

    /**
     * 保障期限
     */
    private String insuranceperiod;

    /**
     * 缴费方式
     */
    private String paymenttype;
    /**
     * 保险公司图片路径
     */
    private String logo_path;
    /**
     * 机构网址
     */
    private String url;
    /**
     * 机构电话
     */
    private String tel;
    /**
     * 产品特色
     */
    private String functional;
    /**
     * 产品特色
     */
    private List<String> functional_description;
    /**
     * 产品比喻
     */
    private String biref;

    /** 是否收藏 */
    private String is_favorites;

    /**
     * is_favorites is a String rather than a boolean, so callers compare its text value.
     */
    public String getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(String is_favorites) {
        this.is_favorites = is_favorites;
    }

    /**
     * Maps a code from 1 to 25 to one icon drawable through a switch, with each case assigning a
     * different resource; any other code leaves id at its initial 0, which is not a valid resource
     * id, so callers must check for 0 before using the result as an image. The switch unboxes
     * type, so passing null throws NullPointerException.
     */
    public static Integer getImageIconId(Integer type) {

        Integer id = 0;
        switch (type) {
            // Case 1 maps to icon_all, so getImageIconId(1) returns R.drawable.icon_all; cases 2,
            // 14 and 16 use btn_return, btn_share and btn_twice rather than icon_ drawables.
            case 1:
                id = R.drawable.icon_all;
                break;
            case 2:
                id = R.drawable.btn_return;
                break;
            case 3:
                id = R.drawable.icon_change;
                break;
            case 4:
                id = R.drawable.icon_continue;
                break;
            case 5:
                id = R.drawable.icon_double;
                break;
            case 6:
                id = R.drawable.icon_special;
                break;
            case 7:
                id = R.drawable.icon_increase;
                break;
            case 8:
                id = R.drawable.icon_light;
                break;
            case 9:
                id = R.drawable.icon_physical;
                break;
            case 10:
                id = R.drawable.icon_promise;
                break;
            case 11:
                id = R.drawable.icon_protect;
                break;
            case 12:
                id = R.drawable.icon_heavy;
                break;
            case 13:
                id = R.drawable.icon_vip;
                break;
            case 14:
                id = R.drawable.btn_share;
                break;
            case 15:
                id = R.drawable.icon_strong;
                break;
            case 16:
                id = R.drawable.btn_twice;
                break;
            case 17:
                id = R.drawable.icon_tripple;
                break;
            case 18:
                id = R.drawable.icon_times;
                break;
            case 19:
                id = R.drawable.icon_car;
                break;
            case 20:
                id = R.drawable.icon_plane;
                break;
            case 21:
                id = R.drawable.icon_ship;
                break;
            case 22:
                id = R.drawable.icon_train;
                break;
            case 23:
                id = R.drawable.icon_fee;
                break;
            case 24:
                id = R.drawable.icon_free;
                break;
            case 25:
                id = R.drawable.iocn_road;
                break;
        }
        return id;
    }

    /**
     * Maps codes 1 to 13 to insure_ drawables, returning 0 for any other code and throwing
     * NullPointerException on null, just like getImageIconId. The numbers in the drawable names do
     * not follow the codes: 1–3 go to insure_11–13, 4 and 5 to insure_2 and insure_3, 6 to
     * insure_1, and 7–13 to insure_4–insure_10, e.g. getTypeId(9) returns R.drawable.insure_6.
     */
    public static Integer getTypeId(Integer type) {

        Integer id = 0;
        switch (type) {
            case 1:
                id = R.drawable.insure_11;
                break;
            case 2:
                id = R.drawable.insure_12;
                break;
            case 3:
                id = R.drawable.insure_13;
                break;
            case 4:
                id = R.drawable.insure_2;
                break;
            case 5:
                id = R.drawable.insure_3;
                break;
            case 6:
                id = R.drawable.insure_1;
                break;
            case 7:
                id = R.drawable.insure_4;
                break;
            case 8:
                id = R.drawable.insure_5;
                break;
            case 9:
                id = R.drawable.insure_6;
                break;
            case 10:
                id = R.drawable.insure_7;
                break;
            case 11:
                id = R.drawable.insure_8;
                break;
            case 12:
                id = R.drawable.insure_9;
                break;
            case 13:
                id = R.drawable.insure_10;
                break;

        }
        return id;
    }

    /**
     * The setter keeps the caller's list reference and the getter returns it, so edits made on
     * either side are shared; the list is null if never set.
     */
    public List<String> getFunctional_description() {
        return functional_description;
    }

    public void setFunctional_description(List<String> functional_description) {
        this.functional_description = functional_description;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getSecucode() {
        return secucode;
    }

    public void setSecucode(String secucode) {
        this.secucode = secucode;
    }

    public String getInsproductname() {
        return insproductname;
    }

    public void setInsproductname(String insproductname) {
        this.insproductname = insproductname;
    }

    public String getInsproductabbr() {
        return insproductabbr;
    }

    public void setInsproductabbr(String insproductabbr) {
        this.insproductabbr = insproductabbr;
    }

    public String getChiname() {
        return chiname;
    }

    public void setChiname(String chiname) {
        this.chiname = chiname;
    }

    public String getChinameabbr() {
        return chinameabbr;
    }

    public void setChinameabbr(String chinameabbr) {
        this.chinameabbr = chinameabbr;
    }

    public String getInsurancetype() {
        return insurancetype;
    }

    public void setInsurancetype(String insurancetype) {
        this.insurancetype = insurancetype;
    }

    public String getInsuranceperiod() {
        return insuranceperiod;
    }

    public void setInsuranceperiod(String insuranceperiod) {
        this.insuranceperiod = insuranceperiod;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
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

    /**
     * functional and functional_description carry the same description but are separate fields, a
     * single String and a List of Strings; setting one does not update the other.
     */
    public String getFunctional() {
        return functional;
    }

    public void setFunctional(String functional) {
        this.functional = functional;
    }

    public String getBiref() {
        return biref;
    }

    public void setBiref(String biref) {
        this.biref = biref;
    }

    /**
     * TYPE has code 1 and COMPANY code 2, matching declaration order, and getValue returns that
     * boxed Integer.
     */
    public enum Property {
        TYPE(1), COMPANY(2);
        private Integer value;

        private Property(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
