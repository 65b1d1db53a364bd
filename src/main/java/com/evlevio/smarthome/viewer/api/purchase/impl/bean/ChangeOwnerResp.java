package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Response body; code 1000 is success.
 */
public class ChangeOwnerResp {
    private int code;

    public int getCode() {
        return code;
    }
}
