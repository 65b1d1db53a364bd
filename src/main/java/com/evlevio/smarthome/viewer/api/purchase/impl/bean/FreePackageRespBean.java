package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

import com.evlevio.smarthome.viewer.api.purchase.bean.FreePackageBean;

import java.util.List;

/**
 * Free package list response; code is the string "1000" on success and pay is a comma-separated list of pay types.
 */
public class FreePackageRespBean {
    private String code;
    private String desc;
    private String pay;
    private List<FreePackageBean> data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPay() {
        return pay;
    }

    public List<FreePackageBean> getData() {
        return data;
    }
}
