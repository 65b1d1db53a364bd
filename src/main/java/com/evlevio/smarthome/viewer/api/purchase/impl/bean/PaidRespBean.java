package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Order verification response; code 1000 is success.
 */
public class PaidRespBean {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
