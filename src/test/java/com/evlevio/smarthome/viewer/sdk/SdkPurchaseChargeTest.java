/*
 * Drives the purchase flow and the charge-package queries: store requests go to StandInWebServer,
 * whose address RetrofitManager gets before each test, while cloud-side data and pushed notices
 * come from CloudState. Outcome gathers whichever of seven purchase callbacks answers into a value
 * or an (error, message) pair, and Charges keeps a package list or an error code. The main test
 * keeps a strict order: submit an order, verify it unpaid, mark it paid, verify again, wait for
 * the charge-changed notice, and only then query packages, names and 4G. Both listeners are
 * registered before the try and removed in the finally block.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;
import com.evlevio.smarthome.viewer.api.purchase.bean.FreePackageBean;
import com.evlevio.smarthome.viewer.api.purchase.bean.PayInfoBean;
import com.evlevio.smarthome.viewer.api.purchase.bean.RedeemCodeBean;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetFreePackageCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetPackageNameCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetPurchaseFreeCountCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IPurchaseFreePackageCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IRedeemCodeCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.ISubOrderCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IVerifyOrderCallback;
import com.evlevio.smarthome.viewer.api.purchase.impl.RetrofitManager;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.Data;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.SubRespBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceChargeChangedListener;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.PayTypeEnum;
import com.evlevio.smarthome.viewer.function.queryCloudPackage.CloudChargePackageManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudState;
import stubs.web.StandInWebServer;

/** Charge packages (+ goods names, 4G, notices) and purchase and free package, over the web stand-in (billing: unpaid). */
public class SdkPurchaseChargeTest extends CloudSdkTest {

    StandInWebServer web;

    @Before
    public void pointAtWeb() {
        web = StandInWebServer.get();
        RetrofitManager.getInstance().setBaseUrl(web.baseUrl());
    }

    /** Outcome of a purchase call: a value, or (code, message). */
    static final class Outcome<T> implements ISubOrderCallback, IVerifyOrderCallback, IRedeemCodeCallback,
            IGetPurchaseFreeCountCallback, IGetPackageNameCallback, IGetFreePackageCallback, IPurchaseFreePackageCallback {
        /**
         * Volatile, so a value or error written by a callback on another thread is seen by done()
         * while runUntil polls it.
         */
        volatile Object value;
        volatile Integer error;
        String message;

        @Override public void onSubSuccess(SubRespBean.DataBean order) { value = order; }
        /**
         * A successful verification carries no data, so the string "paid" marks it.
         */
        @Override public void onVerifySuccess() { value = "paid"; }
        @Override public void onRedeemSuccess(RedeemCodeBean code) { value = code; }
        @Override public void onGetCount(int count) { value = count; }
        @Override public void onGetPackageName(List<Data> names) { value = names; }
        @Override public void onGetFreePackage(List<FreePackageBean> goods, PayTypeEnum[] payTypes) { value = goods; }
        @Override public void onPurchaseSuccess(String ots, String ets, String name) { value = name; }
        /**
         * message is written before the volatile error, so once done() sees the error, the message
         * is visible too.
         */
        @Override public void onError(int errorCode, String errorMsg) { message = errorMsg; error = errorCode; }
        /**
         * Done as soon as either side is set; a callback that delivered null as its value would
         * not count.
         */
        boolean done() { return value != null || error != null; }
    }

    static final class Charges implements IChargePackageCallback {
        List<ChargePackageBean> list;
        Integer error;

        /**
         * autoPayStatus is not kept; only the list is checked.
         */
        @Override public void onSuccess(List<ChargePackageBean> packageList, int autoPayStatus) { list = packageList; }
        @Override public void onError(int errorCode) { error = errorCode; }
    }

    @Test
    public void purchaseThenCharges() throws Exception {
        List<String> notices = new ArrayList<>();
        // Both listeners append to one list, so the assert at the end checks the order of the
        // notices as well as their text.
        IDeviceChargeChangedListener changed = deviceId -> notices.add("charge " + deviceId);
        I4GPackageNoticeListener flow = (userId, groupId, type) -> notices.add("4G " + groupId + " " + type);
        sdk.registerDeviceChargeChangedListener(changed);
        sdk.register4GPackageNoticeListener(flow);
        try {
            IZJViewerPurchase purchase = sdk.newPurchaseInstance();
            purchase.init(RuntimeEnvironment.getApplication(), CAM2);
            PayInfoBean pay = new PayInfoBean();
            // poid 102 is the package the assertions find later: first in CAM2's package list and
            // named "Cloud 30 days".
            pay.setPoid(102);
            pay.setPlatform("paypal");
            pay.setPrice("9.99");
            pay.setCurrency_symbol("$");
            Outcome<?> order = new Outcome<>();
            purchase.subNewOrder(pay, order);
            runUntil(order::done, 5000);
            String orderNo = ((SubRespBean.DataBean) order.value).getOrderno();

            // Billing answers unpaid until the shop's payment arrives (set here by the test).
            Outcome<?> unpaid = new Outcome<>();
            purchase.verifyOrder("pay-receipt", unpaid);
            runUntil(unpaid::done, 5000);
            assertEquals(Integer.valueOf(StandInWebServer.UNPAID), unpaid.error);
            web.markPaid(orderNo);
            Outcome<?> verified = new Outcome<>();
            purchase.verifyOrder("pay-receipt", verified);
            runUntil(verified::done, 5000);
            assertEquals("paid", verified.value);
            // The charge-changed notice for CAM2 arrives only after the paid verification, and the
            // package queries below wait for it.
            runUntil(() -> notices.contains("charge " + CAM2), 3000);

            // The device's packages now hold the one bought; the store names it.
            Charges charges = new Charges();
            sdk.getChargeInstance().getDeviceChargePackage(CAM2, charges);
            runFor(300);
            assertEquals(102, charges.list.get(0).getPoId());
            Outcome<?> names = new Outcome<>();
            // The names come back in request order, so index 1 is package 102.
            purchase.getPackageName(new int[]{101, 102}, names);
            runUntil(names::done, 5000);
            List<?> list = (List<?>) names.value;
            assertEquals("Cloud 30 days", ((Data) list.get(1)).getName());
            Result goods = new Result();
            // The ids go as one comma-separated string; the names land in a cache read through the
            // static getChargeName, where 101 reads "Cloud 7 days".
            CloudChargePackageManager.getInstance().requestAllDeviceChargeName("101,102", goods);
            runUntil(goods::done, 5000);
            assertEquals("Cloud 7 days", CloudChargePackageManager.Companion.getChargeName("101"));

            Charges all = new Charges();
            sdk.getChargeInstance().getOwnerChargePackages(all);
            runFor(300);
            assertEquals(1, all.list.size());
            // A one-slot array, so the anonymous callback can store the bean it receives.
            I4GChargePackageBean[] flowPackage = new I4GChargePackageBean[1];
            sdk.getChargeInstance().get4GPackage(CAM2, new I4GChargePackageCallback() {
                @Override public void onGet4GChargePackage(I4GChargePackageBean bean) { flowPackage[0] = bean; }
                @Override public void onError(int errorCode) { }
            });
            // Pushes a WILL_EXPIRE notice for group g-shop, which reaches the 4G listener as the
            // second entry of notices.
            CloudState.get().push4GNotice("g-shop", I4GNoticeType.WILL_EXPIRE.intValue());
            runFor(300);
            // The camera's own 4G package: 2048 MB of which 1300 used.
            assertEquals(2048, flowPackage[0].getTotal());
            // Remaining is total minus used: 2048 − 1300 = 748 MB.
            assertEquals(748, flowPackage[0].getRemain());
            assertEquals(List.of("charge " + CAM2, "4G g-shop " + I4GNoticeType.WILL_EXPIRE), notices);
        } finally {
            sdk.unregisterDeviceChargeChangedListener(changed);
            sdk.unregister4GPackageNoticeListener(flow);
        }
    }

    @Test
    public void purchaseAndChargeErrors() throws Exception {
        IZJViewerPurchase purchase = sdk.newPurchaseInstance();
        purchase.init(RuntimeEnvironment.getApplication(), CAM1);
        // No order yet: nothing to verify.
        Outcome<?> none = new Outcome<>();
        purchase.verifyOrder("x", none);
        // Checked with no wait: with no order submitted on this instance, verifyOrder fails before
        // returning.
        assertEquals("order is not exist", none.message);
        // A redeem code the store does not know.
        Outcome<?> redeem = new Outcome<>();
        purchase.redeemServiceByCode("", "CARD-123", redeem);
        runUntil(redeem::done, 5000);
        assertEquals(Integer.valueOf(StandInWebServer.INVALID_CODE), redeem.error);
        // The store failing: ERR, "request failed".
        web.failNext(503);
        Outcome<?> count = new Outcome<>();
        purchase.purchaseFreePackageCount(count);
        runUntil(count::done, 5000);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), count.error);
        assertEquals("request failed", count.message);
        // Packages of a camera the cloud does not know.
        Charges unknown = new Charges();
        sdk.getChargeInstance().getDeviceChargePackage("cam-zzz", unknown);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), unknown.error);
        int[] flowError = {0};
        sdk.getChargeInstance().get4GPackage("cam-zzz", new I4GChargePackageCallback() {
            @Override public void onGet4GChargePackage(I4GChargePackageBean bean) { }
            @Override public void onError(int errorCode) { flowError[0] = errorCode; }
        });
        // Read with no wait, so for an unknown camera get4GPackage reports the error before
        // returning.
        assertEquals(ErrorEnum.ERR.intValue(), flowError[0]);
    }

    /** The free package: listed, one for the camera to claim, claimed (a face package, in effect), then none left. */
    @Test
    @SuppressWarnings("unchecked")
    public void freePackageClaimedOnce() throws Exception {
        IZJViewerPurchase purchase = sdk.newPurchaseInstance();
        purchase.init(RuntimeEnvironment.getApplication(), CAM1);
        Outcome<?> free = new Outcome<>();
        purchase.getFreePackage("paypal", free);
        runUntil(free::done, 5000);
        assertEquals("103", ((List<FreePackageBean>) free.value).get(0).getPoid());
        assertEquals(1, freeCount(purchase));

        Outcome<?> claim = new Outcome<>();
        purchase.purchaseFreePackage("103", claim);
        runUntil(claim::done, 5000);
        assertEquals("Face recognition 30 days", claim.value);
        assertEquals(0, freeCount(purchase));
        Outcome<?> again = new Outcome<>();
        purchase.purchaseFreePackage("103", again);
        runUntil(again::done, 5000);
        assertEquals(Integer.valueOf(StandInWebServer.CLAIMED), again.error);

        // Called with a null callback only to refresh the cached packages that isFaceCharge reads
        // after the wait.
        CloudChargePackageManager.getInstance().getCloudChargePackage(CAM1, null);
        runFor(300);
        assertTrue(CloudChargePackageManager.getInstance().isFaceCharge(CAM1));
    }

    /**
     * If the count request ends in an error, value stays null and unboxing it throws, which fails
     * the calling test.
     */
    private static int freeCount(IZJViewerPurchase purchase) throws InterruptedException {
        Outcome<?> count = new Outcome<>();
        purchase.purchaseFreePackageCount(count);
        runUntil(count::done, 5000);
        return (Integer) count.value;
    }
}
