/*
 * Mutable holder for a subscription request: an integer package id, device, app, company and user
 * identifiers, platform, coupon, language, iccid, show_url, trade type, and an actual amount,
 * country code and currency. Setters store values without any checks, and toString builds a
 * readable dump of most of the fields.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

public class SubReqBean {

    /**
     * Unlike the string fields, poid is a primitive int, so an unset value reads as 0 rather than
     * null.
     */
    private int poid;
    private String did;
    private String app_id;
    private String company_id;
    private String uid;
    private String platform;
    private String coupon;
    private String language;
    private String iccid;
    private String show_url;
    private String trade_type;// 交易类型，默认APP
    /**
     * The amount is kept as a string, so no numeric parsing, rounding or currency handling happens
     * in this class.
     */
    private String actualAmount;
    private String actualCountryCode;
    private String actualCurrency;

    /**
     * Only trade_type is defaulted, to "APP"; platform has no default here, unlike the redeem-code
     * request, and stays null until set.
     */
    public SubReqBean() {
        this.trade_type = "APP";
    }

    public String getActualCurrency() {
        return actualCurrency;
    }

    public void setActualCurrency(String actualCurrency) {
        this.actualCurrency = actualCurrency;
    }

    public String getActualCountryCode() {
        return actualCountryCode;
    }

    public void setActualCountryCode(String actualCountryCode) {
        this.actualCountryCode = actualCountryCode;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public int getPoid() {
        return poid;
    }

    public void setPoid(int poid) {
        this.poid = poid;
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

    @Override
    public String toString() {
        // Lists poid through trade_type but leaves out actualAmount, actualCountryCode and
        // actualCurrency, so those three never show in this text; a null string field prints as
        // null inside the quotes.
        return "SubReqBean{" +
                "poid=" + poid +
                ", did='" + did + '\'' +
                ", app_id='" + app_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", uid='" + uid + '\'' +
                ", platform='" + platform + '\'' +
                ", coupon='" + coupon + '\'' +
                ", language='" + language + '\'' +
                ", iccid='" + iccid + '\'' +
                ", show_url='" + show_url + '\'' +
                ", trade_type='" + trade_type + '\'' +
                '}';
    }
}
