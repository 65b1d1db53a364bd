package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Order creation response; code 1000 is success and data carries the new order number.
 */
public class SubRespBean {
    private int code;
    private String desc;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderno;

        public String getOrderno() {
            return orderno;
        }
    }
}
