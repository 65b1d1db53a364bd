package com.evlevio.smarthome.viewer.api.purchase.bean;

/**
 * Answer to a redeem-code purchase; code 1000 is success.
 */
public class RedeemCodeBean {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
