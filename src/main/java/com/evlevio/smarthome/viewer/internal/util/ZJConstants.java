/*
 * Collects relative web API paths as string constants for store orders, payments, free goods and
 * share QR codes.
 */
package com.evlevio.smarthome.viewer.internal.util;

/**
 * Web API paths, relative to the RetrofitManager base URL.
 */
public class ZJConstants {

    /**
     * The class holds only constants; the private constructor prevents instances.
     */
    private ZJConstants() {
    }

    public static final String SUBORDER_URL = "store/subOrder";
    public static final String PAIDORDER_URL = "store/paidOrder";
    public static final String PAYFORCARD_URL = "store/payForCard";
    public static final String PAYFORCOUPON_URL = "store/payForCoupon";
    public static final String GET_FREEGOODS_URL = "store/getFreeGoods";
    public static final String PURCHASE_FREEGOODS_URL = "store/purchaseFreeGoods";
    public static final String GET_FREEGOODS_COUNT_URL = "store/getFreeGoodsCount";
    public static final String GET_FREEGOODS_NAME_URL = "store/getFreeGoodsName";
    public static final String DEVICE_SHARE_QR_URL = "share/createDeviceShareQR";
    public static final String CREATE_OWNER_CHANGE_URL = "share/createOwnerChangeQR";
}
