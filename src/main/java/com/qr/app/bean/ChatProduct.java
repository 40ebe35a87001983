/*
 * Plain mutable holder for seven String fields describing a product, with one getter and one
 * setter per field and no other behaviour. The class declares no constructor, so every field
 * starts as null until its setter runs, and unlike the other product beans here it does not
 * implement Serializable.
 */
package com.qr.app.bean;

public class ChatProduct {
	private String producttitle;
	private String productname;
	/**
	 * productstr1, productstr2 and productstr3 are independent slots; nothing in the class orders,
	 * links or validates them.
	 */
	private String productstr1;
	private String productstr2;
	private String productstr3;
	private String productcontent;
	private String productType;
	
	public String getProducttitle() {
		return producttitle;
	}
	public void setProducttitle(String producttitle) {
		this.producttitle = producttitle;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getProductstr1() {
		return productstr1;
	}
	public void setProductstr1(String productstr1) {
		this.productstr1 = productstr1;
	}
	public String getProductstr2() {
		return productstr2;
	}
	public void setProductstr2(String productstr2) {
		this.productstr2 = productstr2;
	}
	public String getProductstr3() {
		return productstr3;
	}
	public void setProductstr3(String productstr3) {
		this.productstr3 = productstr3;
	}
	public String getProductcontent() {
		return productcontent;
	}
	public void setProductcontent(String productcontent) {
		this.productcontent = productcontent;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	
	
}
