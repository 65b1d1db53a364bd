/*
 * Mutable holder for the fields of a paid-order request: an order number, two payment identifiers
 * and a platform string, with no checks on any value.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

public class PaidReqBean {
    private String orderno; // 订单号
    private String payedid;
    private String payedno;
    private String platform; // 平台信息

    public PaidReqBean() {
    }

    /**
     * Fills three of the four fields; payedno is not taken here and stays null until setPayedno is
     * called.
     */
    public PaidReqBean(String orderno, String payedid, String platform) {
        this.orderno = orderno;
        this.payedid = payedid;
        this.platform = platform;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getPayedid() {
        return payedid;
    }

    public void setPayedid(String payedid) {
        this.payedid = payedid;
    }

    public String getPayedno() {
        return payedno;
    }

    public void setPayedno(String payedno) {
        this.payedno = payedno;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
