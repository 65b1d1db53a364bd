/*
 * Sends purchase requests for one device to a backend and reports each outcome through the
 * caller's callback. Each method builds a request from the device id given to init, the current
 * user id and, for three of them, the company and app ids in the sdk_info preferences, then sends
 * it asynchronously through RetrofitManager. A reply counts as success only when HTTP succeeds, a
 * body is present and its code is 1000; other codes reach onError with the server's desc, and
 * transport failures arrive as ErrorEnum.ERR. subNewOrder and verifyOrder share state: a
 * successful order stores its order number and platform, which verifyOrder sends later, so init
 * must run first and an order must be created before it is verified.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;
import com.evlevio.smarthome.viewer.api.purchase.bean.PayInfoBean;
import com.evlevio.smarthome.viewer.api.purchase.bean.RedeemCodeBean;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetFreePackageCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetPackageNameCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IGetPurchaseFreeCountCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IPurchaseFreePackageCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IRedeemCodeCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.ISubOrderCallback;
import com.evlevio.smarthome.viewer.api.purchase.callback.IVerifyOrderCallback;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.FreePackageRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.GetFreePackageCountRespbean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.GetPackageNameRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PaidReqBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PaidRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PurchaseFreePackageReqBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.PurchaseFreePackageRespBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.RedeemCodeReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.SubReqBean;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.SubRespBean;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.PayTypeEnum;
import com.evlevio.smarthome.viewer.internal.util.ZJConstants;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZJViewerPurchaseImpl implements IZJViewerPurchase {

    /**
     * Device the requests act on; it stays null until init runs and goes into the requests of
     * subNewOrder, redeemServiceByCode, purchaseFreePackage and purchaseFreePackageCount.
     */
    private String mDeviceId;
    /**
     * Order number from the last successful subNewOrder; verifyOrder refuses to run while it is
     * null or empty, and a later successful order replaces it.
     */
    private String curOrderNo;
    /**
     * Needed by the methods that read the sdk_info preferences, so init must be called before
     * them.
     */
    private Context mContext;
    /**
     * Payment platform of the last subNewOrder call, set before its request is sent, so it changes
     * even when that order fails; verifyOrder reuses it.
     */
    private String platform;

    @Override
    public void init(Context context, String deviceID) {
        // Only stores the arguments; no request is made here.
        mContext = context;
        mDeviceId = deviceID;
    }

    @Override
    public void subNewOrder(PayInfoBean payInfoBean, final ISubOrderCallback callback) {
        // A null payInfoBean is rejected at once through the callback, so no request is sent and
        // no shared state changes.
        if (payInfoBean == null) {
            callback.onError(ErrorEnum.ERR.intValue(), "payInfoBean is null");
            return;
        }

        // Mode 0 opens the private sdk_info preferences; a missing key yields an empty string
        // rather than null.
        String company_id = mContext.getSharedPreferences("sdk_info", 0).getString("company_id", "");
        String app_id = mContext.getSharedPreferences("sdk_info", 0).getString("app_id", "");

        // Saved for verifyOrder, which is why it is written to the field and not only into the
        // request.
        platform = payInfoBean.getPlatform();
        SubReqBean subReq = new SubReqBean();
        subReq.setDid(mDeviceId);
        subReq.setUid(ZJViewerSdk.getInstance().getUserInstance().getUserId());
        subReq.setPoid(payInfoBean.getPoid());
        subReq.setApp_id(app_id);
        subReq.setCompany_id(company_id);
        subReq.setLanguage(String.valueOf(ZJUtil.getCurLanguage()));
        subReq.setPlatform(payInfoBean.getPlatform());
        subReq.setActualCountryCode(ZJUtil.getCurCountry());
        subReq.setActualAmount(payInfoBean.getPrice());
        subReq.setActualCurrency(payInfoBean.getCurrency_symbol());

        // getPlatform must be non-null here because equals is called on it; only the paypal
        // platform gets the MWEB trade type and a show_url.
        if (payInfoBean.getPlatform().equals("paypal")) {
            subReq.setTrade_type("MWEB");
            subReq.setShow_url(payInfoBean.getShow_url());
        }

        RetrofitManager.getInstance().getHttpService().createOrder(ZJConstants.SUBORDER_URL, subReq).enqueue(new Callback<SubRespBean>() {
            @Override
            public void onResponse(Call<SubRespBean> call, Response<SubRespBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SubRespBean respBean = response.body();
                    if (respBean.getCode() == 1000) {
                        // The order number is stored before the caller is told, so verifyOrder can
                        // already use it inside onSubSuccess.
                        curOrderNo = respBean.getData().getOrderno();
                        callback.onSubSuccess(respBean.getData());
                    } else {
                        // The server's code, for example 1001, is passed on unchanged, so callers
                        // see backend codes as well as ErrorEnum values.
                        callback.onError(respBean.getCode(), respBean.getDesc());
                    }
                } else {
                    callback.onError(ErrorEnum.ERR.intValue(), "request failed");
                }
            }

            @Override
            public void onFailure(Call<SubRespBean> call, Throwable t) {
                // t.getMessage() can be null, so the message given to onError may be null.
                callback.onError(ErrorEnum.ERR.intValue(), t.getMessage());
                t.printStackTrace();
            }
        });
    }

    @Override
    public void verifyOrder(final String verifyCode, final IVerifyOrderCallback callback) {
        // TextUtils.isEmpty covers both null and "", so calling this before any successful
        // subNewOrder fails without a request.
        if (TextUtils.isEmpty(curOrderNo)) {
            callback.onError(ErrorEnum.ERR.intValue(), "order is not exist");
            return;
        }

        // Pairs the stored order number and platform with the caller's code, so a failed
        // subNewOrder after a good one still verifies the older order with the newer platform.
        PaidReqBean paidReqBean = new PaidReqBean(curOrderNo, verifyCode, platform);
        RetrofitManager.getInstance().getHttpService().verifyOrder(ZJConstants.PAIDORDER_URL, paidReqBean).enqueue(new Callback<PaidRespBean>() {
            @Override
            public void onResponse(Call<PaidRespBean> call, Response<PaidRespBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PaidRespBean respBean = response.body();
                    if (respBean.getCode() == 1000) {
                        callback.onVerifySuccess();
                    } else {
                        callback.onError(respBean.getCode(), respBean.getDesc());
                    }
                } else {
                    callback.onError(ErrorEnum.ERR.intValue(), "request failed");
                }
            }

            @Override
            public void onFailure(Call<PaidRespBean> call, Throwable t) {
                callback.onError(ErrorEnum.ERR.intValue(), t.getMessage());
            }
        });
    }

    @Override
    public void redeemServiceByCode(String cardOrCoupon, String cardCode, final IRedeemCodeCallback callback) {
        // A null or empty cardCode selects the coupon endpoint; any other value selects the card
        // endpoint. For example, ("X", "") goes to PAYFORCOUPON_URL and ("X", "123") to
        // PAYFORCARD_URL.
        final String buyURL = TextUtils.isEmpty(cardCode) ? ZJConstants.PAYFORCOUPON_URL : ZJConstants.PAYFORCARD_URL;
        String company_id = mContext.getSharedPreferences("sdk_info", 0).getString("company_id", "");
        String app_id = mContext.getSharedPreferences("sdk_info", 0).getString("app_id", "");

        RedeemCodeReq redeemCodeReq = new RedeemCodeReq();
        redeemCodeReq.setDid(mDeviceId);
        redeemCodeReq.setUid(ZJViewerSdk.getInstance().getUserInstance().getUserId());
        redeemCodeReq.setApp_id(app_id);
        redeemCodeReq.setCompany_id(company_id);
        redeemCodeReq.setLanguage(String.valueOf(ZJUtil.getCurLanguage()));
        // cardOrCoupon always goes in the coupon field and cardCode in verifycode, whichever
        // endpoint was chosen.
        redeemCodeReq.setCoupon(cardOrCoupon);
        redeemCodeReq.setVerifycode(cardCode);

        RetrofitManager.getInstance().getHttpService().buyServiceByCard(buyURL, redeemCodeReq).enqueue(new Callback<RedeemCodeBean>() {
            @Override
            public void onResponse(Call<RedeemCodeBean> call, Response<RedeemCodeBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RedeemCodeBean redeemCodeBean = response.body();
                    if (redeemCodeBean.getCode() == 1000) {
                        // The whole response bean is handed on, not just its data part.
                        callback.onRedeemSuccess(redeemCodeBean);
                    } else {
                        callback.onError(redeemCodeBean.getCode(), redeemCodeBean.getDesc());
                    }
                } else {
                    callback.onError(ErrorEnum.ERR.intValue(), "request failed");
                }
            }

            @Override
            public void onFailure(Call<RedeemCodeBean> call, Throwable t) {
                callback.onError(ErrorEnum.ERR.intValue(), t.getMessage());
            }
        });
    }

    @Override
    public void getFreePackage(String platform, final IGetFreePackageCallback callback) {
        // The platform goes straight into the query string with no encoding.
        RetrofitManager.getInstance().getHttpService().getFreePackage(ZJConstants.GET_FREEGOODS_URL + "?code=" + platform).enqueue(new Callback<FreePackageRespBean>() {
            @Override
            public void onResponse(Call<FreePackageRespBean> call, Response<FreePackageRespBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    FreePackageRespBean freePackageRespBean = response.body();
                    // Here the code is a string, so it is compared with "1000" as text;
                    // non-success codes are turned into numbers through codeStrToInt.
                    if ("1000".equals(freePackageRespBean.getCode())) {
                        PayTypeEnum[] payTypeEnums = null;
                        try {
                            // split drops trailing empty pieces: "1,2," becomes two entries, while
                            // "1,,3" becomes three with an empty middle one.
                            String[] payTypeArray = freePackageRespBean.getPay().split(",");
                            // The array is created before parsing, so slots for empty pieces, such
                            // as the middle one of "1,,3", stay null.
                            payTypeEnums = new PayTypeEnum[payTypeArray.length];
                            for (int i = 0; i < payTypeArray.length; i++) {
                                if (!TextUtils.isEmpty(payTypeArray[i])) {
                                    // Each piece is parsed as an int and mapped through
                                    // PayTypeEnum.valueOfInt.
                                    payTypeEnums[i] = PayTypeEnum.valueOfInt(Integer.parseInt(payTypeArray[i]));
                                }
                            }
                        } catch (Exception e) {
                            // If getPay() is null, split throws before the array exists and
                            // payTypeEnums stays null; a non-numeric piece stops the loop and
                            // leaves the later slots null.
                            e.printStackTrace();
                        }


                        // Success is reported even when the pay list could not be parsed, so
                        // callers must accept a null array or null entries.
                        callback.onGetFreePackage(freePackageRespBean.getData(), payTypeEnums);
                    } else {
                        callback.onError(codeStrToInt(freePackageRespBean.getCode()), freePackageRespBean.getDesc());
                    }
                } else {
                    callback.onError(ErrorEnum.ERR.intValue(), "request failed");
                }
            }

            @Override
            public void onFailure(Call<FreePackageRespBean> call, Throwable t) {
                callback.onError(ErrorEnum.ERR.intValue(), t.getMessage());
            }
        });

    }

    @Override
    public void purchaseFreePackage(String poid, final IPurchaseFreePackageCallback callback) {
        // Same sdk_info lookup as subNewOrder; empty strings are sent when the ids were never
        // stored.
        String company_id = mContext.getSharedPreferences("sdk_info", 0).getString("company_id", "");
        String app_id = mContext.getSharedPreferences("sdk_info", 0).getString("app_id", "");
        PurchaseFreePackageReqBean body = new PurchaseFreePackageReqBean();
        body.setCompany_id(company_id);
        body.setApp_id(app_id);
        body.setDid(mDeviceId);
        body.setPoid(poid);
        body.setUid(ZJViewerSdk.getInstance().getUserInstance().getUserId());
        body.setLanguage(String.valueOf(ZJUtil.getCurLanguage()));

        RetrofitManager.getInstance().getHttpService().purchaseFreePackage(ZJConstants.PURCHASE_FREEGOODS_URL, body).enqueue(new Callback<PurchaseFreePackageRespBean>() {
            @Override
            public void onResponse(Call<PurchaseFreePackageRespBean> call, Response<PurchaseFreePackageRespBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PurchaseFreePackageRespBean purchaseFreePackageRespBean = response.body();
                    if ("1000".equals(purchaseFreePackageRespBean.getCode())) {
                        // Takes ots, ets and name from the data part, so on code 1000 that data
                        // must be present.
                        callback.onPurchaseSuccess(purchaseFreePackageRespBean.getData().getOts(), purchaseFreePackageRespBean.getData().getEts(), purchaseFreePackageRespBean.getData().getName());
                    } else {
                        callback.onError(codeStrToInt(purchaseFreePackageRespBean.getCode()), purchaseFreePackageRespBean.getDesc());
                    }
                } else {
                    callback.onError(ErrorEnum.ERR.intValue(), "request failed");
                }
            }

            @Override
            public void onFailure(Call<PurchaseFreePackageRespBean> call, Throwable t) {
                callback.onError(ErrorEnum.ERR.intValue(), t.getMessage());
            }
        });
    }

    @Override
    public void purchaseFreePackageCount(final IGetPurchaseFreeCountCallback callback) {
        // Builds the query by concatenation: user id u1 and device d1 give GET_FREEGOODS_COUNT_URL
        // + "?uid=u1&did=d1".
        String url = ZJConstants.GET_FREEGOODS_COUNT_URL + "?uid=" + ZJViewerSdk.getInstance().getUserInstance().getUserId() + "&did=" + mDeviceId;
        RetrofitManager.getInstance().getHttpService().purchaseFreePackageCount(url).enqueue(new Callback<GetFreePackageCountRespbean>() {
            @Override
            public void onResponse(Call<GetFreePackageCountRespbean> call, Response<GetFreePackageCountRespbean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetFreePackageCountRespbean purchaseFreePackageRespBean = response.body();
                    if ("1000".equals(purchaseFreePackageRespBean.getCode())) {
                        try {
                            // The count arrives as a string; only a non-empty one is parsed and
                            // passed to onGetCount.
                            if (!TextUtils.isEmpty(purchaseFreePackageRespBean.getData().getCount())) {
                                int count = Integer.parseInt(purchaseFreePackageRespBean.getData().getCount());
                                callback.onGetCount(count);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A count that is not a number, such as "abc", is reported as -1
                            // rather than through onError.
                            callback.onGetCount(-1);
                        }

                    } else {
                        // codeStrToInt maps an unreadable code to ErrorEnum.ERR, so onError always
                        // gets an int.
                        callback.onError(codeStrToInt(purchaseFreePackageRespBean.getCode()), purchaseFreePackageRespBean.getDesc());
                    }
                } else {
                    callback.onError(ErrorEnum.ERR.intValue(), "request failed");
                }
            }

            @Override
            public void onFailure(Call<GetFreePackageCountRespbean> call, Throwable t) {
                callback.onError(ErrorEnum.ERR.intValue(), t.getMessage());
            }
        });
    }

    @Override
    public void getPackageName(int[] poIds, final IGetPackageNameCallback callback) {

        // Arrays.toString gives "[1, 2, 3]" for {1, 2, 3}; removing the brackets leaves "1, 2, 3",
        // spaces included. A null array becomes the text "null".
        String poIdsStr = Arrays.toString(poIds);
        poIdsStr = poIdsStr.replace("[", "");
        poIdsStr = poIdsStr.replace("]", "");
        // The language is added as lang so the server can return the names in the current
        // language.
        String url = ZJConstants.GET_FREEGOODS_NAME_URL + "?poids=" + poIdsStr + "&lang=" + ZJUtil.getCurLanguage();
        RetrofitManager.getInstance().getHttpService().getPackageName(url).enqueue(new Callback<GetPackageNameRespBean>() {
            @Override
            public void onResponse(Call<GetPackageNameRespBean> call, Response<GetPackageNameRespBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetPackageNameRespBean getPackageNameRespBean = response.body();
                    if ("1000".equals(getPackageNameRespBean.getCode())) {
                        // Passes the data part unchanged; matching names to ids is left to the
                        // caller.
                        callback.onGetPackageName(getPackageNameRespBean.getData());
                    } else {
                        callback.onError(codeStrToInt(getPackageNameRespBean.getCode()), getPackageNameRespBean.getDesc());
                    }

                } else {
                    callback.onError(ErrorEnum.ERR.intValue(), "request failed");
                }
            }

            @Override
            public void onFailure(Call<GetPackageNameRespBean> call, Throwable t) {
                callback.onError(ErrorEnum.ERR.intValue(), t.getMessage());
            }
        });
    }

    /**
     * Turns a server code string into an int for onError callbacks, for example "1001" into 1001.
     */
    private int codeStrToInt(String codeStr) {
        int code = 0;
        try {
            code = Integer.parseInt(codeStr);
        } catch (Exception e) {
            e.printStackTrace();
            code = ErrorEnum.ERR.intValue();
        }

        return code;
    }

}
