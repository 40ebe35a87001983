/*
 * Holds a phone number and SMS code and renders them through toString as a query string, e.g.
 * phone=123&mmscode=456, or phone=&mmscode= when default-constructed.
 */
package com.qr.app.bean;

public class SmsVerify
{
	private String phone = "";
	private String mmscode = "";

	public SmsVerify()
	{
	}

	public SmsVerify(String phone, String mmscode)
	{
		this.phone = phone;
		this.mmscode = mmscode;
	}

	public String toString()
	{
		return "phone=" + this.phone + "&mmscode=" + this.mmscode;
	}

	public String getPhone()
	{
		return this.phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getMmscode()
	{
		return this.mmscode;
	}

	public void setMmscode(String mmscode)
	{
		this.mmscode = mmscode;
	}
}
