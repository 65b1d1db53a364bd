/*
 * Mutable holder for a redeem-code request: device, app, company and user identifiers, the code
 * and a verification code, plus optional language, show_url and a trade type.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

public class RedeemCodeReq {
    private String did;
    private String app_id;
    private String company_id;
    private String uid; // 用户的唯一标识uid
    private String platform; // 默认coupon
    /**
     * Setters store values without checks, so an empty or null code is kept exactly as given.
     */
    private String coupon; // 兑换码
    private String verifycode;
    private String language; // （可选）语言
    private String show_url;
    private String trade_type; // 交易类型，默认APP

    /**
     * Two defaults are preset, platform as "coupon" and trade_type as "APP"; both can be replaced
     * through their setters, and every other field starts null.
     */
    public RedeemCodeReq() {
        this.platform = "coupon";
        this.trade_type ="APP";
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
