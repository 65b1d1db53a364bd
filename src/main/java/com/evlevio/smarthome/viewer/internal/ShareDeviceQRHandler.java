/*
 * Creates and redeems device share QR links through two HTTP calls. createDeviceShareQR asks the
 * share QR endpoint for a term-mode "bring" link for a group and its token, then tags the returned
 * self link with flag=20 before giving it to the caller. shareDeviceByQR strips that tag again and
 * posts the current user's id to the link. Both calls treat body code 1000 as success and pass any
 * other code to onError. Unsuccessful HTTP responses, empty bodies and transport failures all map
 * to the generic error code.
 */
package com.evlevio.smarthome.viewer.internal;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl;
import com.evlevio.smarthome.viewer.api.purchase.impl.RetrofitManager;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.DeviceShareQRReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.DeviceShareQRResp;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ShareToGroupReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ShareToGroupResp;
import com.evlevio.smarthome.viewer.callback.IDeviceShareQRCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.util.ZJConstants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareDeviceQRHandler {

    private final String TAG = "ShareDeviceQRHandler";

    public void createDeviceShareQR(String groupId, String groupToken, IDeviceShareQRCallback callback) {
        DeviceShareQRReq req = new DeviceShareQRReq();
        // BringBean is an inner class of DeviceShareQRReq, so it must be created through an
        // instance of the request.
        DeviceShareQRReq.BringBean bringBean = req.new BringBean();
        bringBean.setGid(groupId);
        bringBean.setGtoken(groupToken);
        req.setBring(bringBean);
        req.setCompany_id(ZJViewerSdkImpl.getCompanyID());
        req.setType("bring");
        req.setMode("term");
        RetrofitManager.getInstance().getHttpService().createDeviceShareQR(ZJConstants.DEVICE_SHARE_QR_URL, req).enqueue(new Callback<DeviceShareQRResp>() {
            @Override
            public void onResponse(Call<DeviceShareQRResp> call, Response<DeviceShareQRResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DeviceShareQRResp body = response.body();
                    if (body.getCode() != 1000) {
                        if (callback != null) {
                            callback.onError(body.getCode());
                        }
                        return;
                    }
                    // getData is read without a null check. Only the first entry whose rel is
                    // "self" is used; if no entry matches, neither callback is called.
                    List<DeviceShareQRResp.DataBean.BringBean> bring = body.getData().getBring();
                    for (DeviceShareQRResp.DataBean.BringBean item : bring) {
                        if (item.getRel().equals("self")) {
                            String shareUrl = item.getHref();
                            // Mark the link as a device share QR code
                            if (shareUrl.contains("?")) {
                                // For example "a/b?x=1" becomes "a/b?x=1&flag=20" and "a/b"
                                // becomes "a/b?flag=20".
                                shareUrl += "&flag=20";
                            } else {
                                shareUrl += "?flag=20";
                            }
                            ZJLog.i(TAG,"shareUrl:"+shareUrl);
                            if (callback != null) {
                                callback.onSuccess(shareUrl);
                            }
                            break;
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ErrorEnum.ERR.intValue());
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceShareQRResp> call, Throwable t) {
                if (callback != null) {
                    callback.onError(ErrorEnum.ERR.intValue());
                }
            }
        });
    }

    public void shareDeviceByQR(String url, IResultCallback callback) {
        // This reverses the tag added by createDeviceShareQR: "a/b?flag=20" becomes "a/b" and
        // "a/b?x=1&flag=20" becomes "a/b?x=1". The "?" form is checked first, and replace removes
        // every occurrence of the matched form.
        if (url.contains("?flag=20")) {
            url = url.replace("?flag=20", "");
        }else if (url.contains("&flag=20")) {
            url = url.replace("&flag=20", "");
        }
        // The user id is read from the SDK's user instance each time the share request is built.
        RetrofitManager.getInstance().getHttpService().shareToGroup(url, new ShareToGroupReq(ZJViewerSdk.getInstance().getUserInstance().getUserId())).enqueue(new Callback<ShareToGroupResp>() {
            @Override
            public void onResponse(Call<ShareToGroupResp> call, Response<ShareToGroupResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ShareToGroupResp body = response.body();
                    // A body code other than 1000 is handed to onError unchanged; only code 1000
                    // reaches onSuccess.
                    if (body.getCode() != 1000) {
                        if (callback != null) {
                            callback.onError(body.getCode());
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ErrorEnum.ERR.intValue());
                    }
                }
            }

            @Override
            public void onFailure(Call<ShareToGroupResp> call, Throwable t) {
                if (callback != null) {
                    callback.onError(ErrorEnum.ERR.intValue());
                }
            }
        });
    }
}
