/*
 * Serializable bean for a discount or privilege offer (优惠特权): activity name, introduction and
 * content, bank id and name, merchant, area, address, card, gift type, picture paths, three
 * background image paths, two phone numbers, validity dates, a favourite flag and a list of
 * location maps. Each field has a plain getter and setter, and no method derives or checks
 * anything. The nested Property enum gives each of its three constants an Integer code.
 */
package com.qr.app.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 优惠特权产品信息
 */

public class ProductFavorable implements Serializable {

    /**
     * Java serialization matches this value per class, so it must stay fixed for existing
     * serialized ProductFavorable objects to load; sharing the number with ProductInsure causes no
     * conflict.
     */
    private static final long serialVersionUID = -1384106567646082680L;

    /**
     * 优惠简介
     */
    private String activity_introduce;
    /**
     * 活动内容
     */
    private String activity_content;

    /**
     * 银行编号
     */
    private String bank_id;

    /**
     * 是否收藏标志
     */
    private String is_favorites;
    /**
     * 商户地址
     */
    private String activity_address;
    /**
     * 编号
     */
    private String id;
    /**
     * 银行名称
     */
    private String bank_name;
    /**
     * 活动类型
     */
    private String activity_type;
    /**
     * 赠品类型
     */
    private String gift_type;
    /**
     * 活动商户
     */
    private String activity_merchants;

    /**
     * 活动名称
     */
    private String activity_name;

    /**
     * 贴片卡号
     */
    private String activity_card;
    /**
     * 优惠活动图片路径
     */
    private String activity_pic_path;
    /**
     * 图片名称
     */
    private String activity_pic_name;
    /**
     * 活动地区
     */
    private String activity_area;
    /**
     * 银行网址
     */
    private String url;
    /**
     * 活动电话
     */
    private String tel;
    
    /**
     * 活动电话
     */
    private String activity_tel;

    /**
     * 活动地点
     */
    private List<Map<String, Object>> location;

    /**
     * bg1图片路径
     */
    private String bg1_path;
    /**
     * bg2图片路径
     */
    private String bg2_path;
    /**
     * bg3图片路径
     */
    private String bg3_path;
    
    /**
     * start_date and end_date are kept as raw Strings; the class neither parses them nor checks
     * that the start comes before the end.
     */
    private String start_date;
    private String end_date;
    
    
    
    
    
    /**
     * activity_tel is a separate field from tel even though both carry the same description; each
     * has its own accessor pair and neither falls back to the other.
     */
    public String getActivity_tel() {
		return activity_tel;
	}

	public void setActivity_tel(String activity_tel) {
		this.activity_tel = activity_tel;
	}

	/**
	 * Each location entry is a Map from String to Object, so callers must cast values to the types
	 * they expect; if the list was never set, this returns null.
	 */
	public List<Map<String, Object>> getLocation() {
      return location;
   }

   /**
    * The list reference is stored without copying, so later changes to the caller's list, or to
    * the maps inside it, show up through getLocation.
    */
   public void setLocation(List<Map<String, Object>> location) {
      this.location = location;
   }

   public String getStart_date() {
      return start_date;
   }

   public void setStart_date(String start_date) {
      this.start_date = start_date;
   }

   public String getEnd_date() {
      return end_date;
   }

   public void setEnd_date(String end_date) {
      this.end_date = end_date;
   }

   public String getActivity_introduce() {
        return activity_introduce;
    }

    public void setActivity_introduce(String activity_introduce) {
        this.activity_introduce = activity_introduce;
    }

    public String getActivity_content() {
        return activity_content;
    }

    public void setActivity_content(String activity_content) {
        this.activity_content = activity_content;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    /**
     * is_favorites is a String rather than a boolean, so callers compare its text.
     */
    public String getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(String is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getActivity_address() {
        return activity_address;
    }

    public void setActivity_address(String activity_address) {
        this.activity_address = activity_address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public String getActivity_merchants() {
        return activity_merchants;
    }

    public void setActivity_merchants(String activity_merchants) {
        this.activity_merchants = activity_merchants;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_card() {
        return activity_card;
    }

    public void setActivity_card(String activity_card) {
        this.activity_card = activity_card;
    }

    public String getActivity_pic_path() {
        return activity_pic_path;
    }

    public void setActivity_pic_path(String activity_pic_path) {
        this.activity_pic_path = activity_pic_path;
    }

    public String getActivity_pic_name() {
        return activity_pic_name;
    }

    public void setActivity_pic_name(String activity_pic_name) {
        this.activity_pic_name = activity_pic_name;
    }

    public String getActivity_area() {
        return activity_area;
    }

    public void setActivity_area(String activity_area) {
        this.activity_area = activity_area;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * bg1_path, bg2_path and bg3_path are three independent image path fields with no ordering or
     * fallback between them.
     */
    public String getBg1_path() {
        return bg1_path;
    }

    public void setBg1_path(String bg1_path) {
        this.bg1_path = bg1_path;
    }

    public String getBg2_path() {
        return bg2_path;
    }

    public void setBg2_path(String bg2_path) {
        this.bg2_path = bg2_path;
    }

    public String getBg3_path() {
        return bg3_path;
    }

    public void setBg3_path(String bg3_path) {
        this.bg3_path = bg3_path;
    }

    /**
     * Codes are BANK 1, AREA 2 and MERCHANTS 5, so MERCHANTS has ordinal 2 but code 5; look
     * constants up by getValue, never by position in values().
     */
    public enum Property {
        BANK(1), AREA(2), MERCHANTS(5);
        private Integer value;

        private Property(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
