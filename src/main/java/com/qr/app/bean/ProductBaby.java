/*
 * Serializable bean for a 宝贝计划 product: a list of ProductBabyCharts entries for the seven-day
 * annualised rate chart plus descriptive String fields such as fund code, content, sales flag,
 * rate, contact details, issuer logo path, redemption timing and risk level. Every field is set
 * and read through its own accessor pair, and nothing is computed or validated inside the class.
 * Values such as rate and tenthou_unit_incm are kept as Strings, so any arithmetic on them needs
 * parsing by the caller. The nested Property enum attaches an Integer code to each of its
 * constants.
 */
package com.qr.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 宝贝计划
 */
public class ProductBaby implements Serializable {
    /**
     * Java serialization compares this value with the one recorded in a stream for the same class,
     * so changing it stops older serialized ProductBaby objects from reading back; the same number
     * appears in ProductPublic, which does not matter because the check is per class.
     */
    private static final long serialVersionUID = 8205005632232547521L;
   

    /**
     * 七天年化利率图表   
     */
    private List<ProductBabyCharts> po_yield;
    //基金编码
    private String zlfundcode;

    //宝贝计划内容
    private String products_content;
    /**
     * 申购标志
     */
    private String sales_flag;
  //一万份单位收益
    private String tenthou_unit_incm;
  //  是否收藏
    private String is_favorites;
    //七日年化率
    private String rate;
    //客服电话
    private String tel;
    //网址
    private String url;
    
    /**
     * 基金编号
     */
    private String id;
    
    /**
     * 基金名称
     */
    private String name;

    /**
     * 赎回到帐时间
     */
    private String foreclosure;
    
    /**
     * 发行机构图片路径
     */
    private String logo_path;
    
    /**
     *管理机构
     **/
    private String organization ;
    
    /**
     * 产品预期年化利率
     */
    private String annualised ;
    
    /**
     * 投资状况
     */
    private String withdrawal;
    
  
    /**
     * 起购金额
     */
    private String initial_amount;
    
    /**
     * 风险级别
     */
    private String risk;

    

    public List<ProductBabyCharts> getPo_yield() {
		return po_yield;
	}

	/**
	 * The setter keeps the caller's list reference itself and the getter hands that same list
	 * back, so changes made through either side are visible in this bean; a null list is stored as
	 * it is.
	 */
	public void setPo_yield(List<ProductBabyCharts> po_yield) {
		this.po_yield = po_yield;
	}

	public String getZlfundcode() {
		return zlfundcode;
	}

	public void setZlfundcode(String zlfundcode) {
		this.zlfundcode = zlfundcode;
	}

	public String getProducts_content() {
		return products_content;
	}

	public void setProducts_content(String products_content) {
		this.products_content = products_content;
	}

	public String getSales_flag() {
		return sales_flag;
	}

	public void setSales_flag(String sales_flag) {
		this.sales_flag = sales_flag;
	}

	public String getTenthou_unit_incm() {
		return tenthou_unit_incm;
	}

	public void setTenthou_unit_incm(String tenthou_unit_incm) {
		this.tenthou_unit_incm = tenthou_unit_incm;
	}

	/**
	 * is_favorites is a String rather than a boolean, so whatever flag text is set passes through
	 * unchanged.
	 */
	public String getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(String is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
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

    public String getForeclosure() {
        return foreclosure;
    }

    public void setForeclosure(String foreclosure) {
        this.foreclosure = foreclosure;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getAnnualised() {
        return annualised;
    }

    public void setAnnualised(String annualised) {
        this.annualised = annualised;
    }

    public String getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(String withdrawal) {
        this.withdrawal = withdrawal;
    }

    public String getInitial_amount() {
        return initial_amount;
    }

    public void setInitial_amount(String initial_amount) {
        this.initial_amount = initial_amount;
    }

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    /**
     * Each constant carries an Integer code, NIANHUA 1 and QITOU 2, read through getValue; these
     * codes match ordinal()+1 only because the constants happen to be declared in code order.
     */
    public enum Property {
        NIANHUA(1), QITOU(2);

        private Integer value;

        private Property(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
