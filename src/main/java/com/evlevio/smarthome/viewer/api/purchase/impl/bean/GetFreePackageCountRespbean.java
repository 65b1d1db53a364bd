/*
 * Holds the free package quota answer. It has only getters, so its fields are filled from outside
 * the class.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Free package quota response; code is the string "1000" on success.
 */
public class GetFreePackageCountRespbean {
    private String code;
    private String desc;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The count arrives as a String, so it must be parsed to get the int that
         * IGetPurchaseFreeCountCallback.onGetCount takes.
         */
        private String count;

        public String getCount() {
            return count;
        }
    }
}
