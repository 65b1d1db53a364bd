package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

import java.util.List;

/**
 * Package name response; code is the string "1000" on success, data holds one name per poid.
 */
public class GetPackageNameRespBean {
    private String code;
    private String desc;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<Data> getData() {
        return data;
    }
}
