/*
 * Mutable holder for a free-package purchase request, carrying app, company, device, user and
 * package identifiers plus an optional language and a trade type.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

public class PurchaseFreePackageReqBean {
    private String app_id; // app id
    private String company_id; // company id
    private String did; // did
    private String uid; // 终端用户ID
    private String poid; // 套餐ID
    private String language; // （可选）语言
    private String trade_type; // 交易类型，默认APP

    /**
     * Only trade_type gets a default, "APP"; every other field stays null until its setter runs,
     * so callers must set the identifiers themselves.
     */
    public PurchaseFreePackageReqBean() {
        this.trade_type = "APP";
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

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
