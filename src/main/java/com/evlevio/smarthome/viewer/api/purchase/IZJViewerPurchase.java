/*
 * Declares the cloud-package purchase calls: creating and verifying orders, redeeming codes,
 * listing, claiming and counting free packages, and looking up package names. Every call except
 * init answers asynchronously through its own callback interface. Each of those interfaces has a
 * success method and onError(errorCode, errorMsg).
 */
package com.evlevio.smarthome.viewer.api.purchase;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.purchase.bean.PayInfoBean;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetFreePackageCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetPackageNameCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetPurchaseFreeCountCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IPurchaseFreePackageCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IRedeemCodeCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.ISubOrderCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IVerifyOrderCallback;

/**
 * Purchase of cloud packages over HTTP.
 */
public interface IZJViewerPurchase {

    void init(Context context, String deviceID);

    /**
     * The created order comes back through ISubOrderCallback.onSubSuccess as a
     * SubRespBean.DataBean, which carries the order number.
     */
    void subNewOrder(PayInfoBean payInfoBean, ISubOrderCallback callback);

    void verifyOrder(String verifyCode, IVerifyOrderCallback callback);

    void redeemServiceByCode(String cardOrCoupon, String cardCode, IRedeemCodeCallback callback);

    void getFreePackage(String platform, IGetFreePackageCallback callback);

    void purchaseFreePackage(String poid, IPurchaseFreePackageCallback callback);

    void purchaseFreePackageCount(IGetPurchaseFreeCountCallback callback);

    /**
     * The names come back through IGetPackageNameCallback as a list of Data.
     */
    void getPackageName(int[] poIds, IGetPackageNameCallback callback);
}
