/*
 * Holds the free package claim answer. It has only getters, so its fields are filled from outside
 * the class, and data is null until then.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Free package claim response; code is the string "1000" on success.
 */
public class PurchaseFreePackageRespBean {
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

    /**
     * ots, ets and name match the three String arguments of
     * IPurchaseFreePackageCallback.onPurchaseSuccess, in the same order.
     */
    public static class DataBean {
        private String ots;
        private String ets;
        private String name;

        public String getOts() {
            return ots;
        }

        public String getEts() {
            return ets;
        }

        public String getName() {
            return name;
        }
    }
}
