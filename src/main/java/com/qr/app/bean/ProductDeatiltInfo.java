/*
 * Serializable holder for a bank wealth-management product's details: product and security codes,
 * names, issuing bank, type, sales window, contact details, expected minimum, maximum and
 * annualised yields, minimum entrustment terms, income dates, initial entrustment and expected
 * income, all as private Strings. The class declares no constructor and no methods, so ordinary
 * Java code cannot read or write these fields.
 */
package com.qr.app.bean;

import java.io.Serializable;

/**
 * 银行用户详情信息
 */

public class ProductDeatiltInfo implements Serializable {

    /**
     * Equal to ProductInfo's serialVersionUID; Java serialization checks it per class, so the two
     * classes do not clash.
     */
    private static final long serialVersionUID = -4297634961320121248L;

    
    /**
     * 理财产品代码
     */
    private String productcode;
    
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
    private  String issuebank;
    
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
     * 证券代码  
     */
    private String secucode ;

	/**
     * 简称
     */
    private String chinameabbr;
    /**
     *预期年化收益率
     */
    private String expyield;
    /**
     * 产品最低收益率
     */
    
    private String expminyield;
    /**
     * 产品最高收益率
     */
    
    private  String expmaxyield;

    /**
     *客户收益类型 
     */
    private String receiptsobtaintype;
    /**
     * 最低委托期年化收益率
     */
    
    private String entrustmanayear;
    
    /**
     *最低委托期 
     */
    
    private  String entrustmanadate;

    /**
     * 收益起始日
     */
    private  String receiptsstartdate;
    /**
     *收益终止日
     */
    private  String receiptsenddate;
    /**
     * 初始委托
     */
    private  String entrustinival;
    /**
     *客户预期收益
     */
    private String wincome;
}
