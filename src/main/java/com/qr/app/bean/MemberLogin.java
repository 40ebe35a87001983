/*
 * Carries the login values phone, password, udid and token, and renders all four as an
 * ampersand-led parameter string through toString.
 */
package com.qr.app.bean;

/**
 * 用户登入信息
 */
public class MemberLogin {

    private String phone;

    private String password;
    
    private String udid;

    public MemberLogin() {
        phone = "";
        password = "";
        udid = "";
        token = "";
    }
    
    /**
     * udid and token have no accessors, so they can only be set through the four-argument
     * constructor.
     */
    private String token;
    
    public MemberLogin(String phone, String password, String udid, String token) {
        super();
        this.phone = phone;
        this.password = password;
        this.udid = udid;
        this.token = token;
    }

    @Override
    public String toString() {
        // Each pair is appended with its leading '&'; after the no-argument constructor all four
        // are "", so the result is "&phone=&password=&udid=&token=" rather than text containing
        // "null".
        return "&phone=" + phone + "&password=" + password + "&udid=" + udid + "&token=" + token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
