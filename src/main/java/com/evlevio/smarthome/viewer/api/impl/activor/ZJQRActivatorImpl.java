/*
 * Builds the QR content for camera provisioning, then waits for the device's connect and bind
 * events. createQRCode takes the group and token from one of three places: the builder when only
 * Wi-Fi is set or both values are given, a newly created group when no group id is given, or a
 * bind code fetched for the given group. onCodeReady builds the JSON, enters add mode and reports
 * the content. The running flag gates every report, and release undoes listener registration, any
 * pending request and add mode. A run ends once, through fail, stopConfig, onConnectWiFi or a
 * matching bind result.
 */
package com.evlevio.smarthome.viewer.api.impl.activor;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IBindDeviceListener;
import com.evlevio.smarthome.viewer.callback.IConnectWiFiListener;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.IGetBindCodeCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * QR provisioning: the content the device's camera reads carries the Wi-Fi and the group to join.
 */
public class ZJQRActivatorImpl implements IZJQRActivator, IBindDeviceListener, IConnectWiFiListener {

    private final QRActivatorBuilder builder;

    /**
     * Group and token written into the QR content; bind results are matched against them.
     */
    private String groupId;
    private String code;
    /**
     * Pending group or bind-code request, cancelled by release.
     */
    private ITask task;
    private boolean running;
    /**
     * True between startAddNewDevice and stopAddNewDevice.
     */
    private boolean adding;

    public ZJQRActivatorImpl(QRActivatorBuilder builder) {
        this.builder = builder;
    }

    /**
     * Gets a group and its token (a new group, or a bind code for the given one) when needed,
     * then hands the QR content to onQRCodeSuccess.
     */
    @Override
    public void createQRCode() {
        // Set first, because onCodeReady and fail both return when not running, even for results
        // delivered during this call.
        running = true;
        NativeInternal.getInstance().addConnectWiFiListener(this);
        NativeInternal.getInstance().addBindDeviceListener(this);
        // No request is made when only Wi-Fi is set; qrContent leaves the group values out in that
        // case.
        if (builder.isOnlySetWiFi()) {
            onCodeReady(builder.getGroupId(), builder.getGroupToken());
        } else if (TextUtils.isEmpty(builder.getGroupId())) {
            // No group given: a new group with an empty name is created, and its id and token feed
            // the code.
            task = ZJViewerSdk.getInstance().getGroupManagerInstance().createGroup("", null, new ICreateGroupCallback() {
                @Override
                public void onSuccess(String gid, String groupToken) {
                    task = null;
                    onCodeReady(gid, groupToken);
                }

                @Override
                public void onError(int errorCode) {
                    task = null;
                    fail(errorCode);
                }
            });
        } else if (TextUtils.isEmpty(builder.getGroupToken())) {
            final String gid = builder.getGroupId();
            // Group given without a token: a bind code for it serves as the token, and its
            // lifetime is not used.
            task = ZJViewerSdk.getInstance().getUserInstance().getBindCode(gid, new IGetBindCodeCallback() {
                @Override
                public void onSuccess(String bindCode, int lifeTime) {
                    task = null;
                    onCodeReady(gid, bindCode);
                }

                @Override
                public void onError(int errorCode) {
                    task = null;
                    fail(errorCode);
                }
            });
        } else {
            onCodeReady(builder.getGroupId(), builder.getGroupToken());
        }
        // If a callback already ended the run during the call, the returned handle is dropped.
        if (!running) {
            task = null;
        }
    }

    @Override
    public void stopConfig() {
        // Ends the run with no error reported.
        running = false;
        release();
    }

    /**
     * A JSON error ends the run with ERR before add mode starts. Add mode is entered only when a
     * group id is known.
     */
    private void onCodeReady(String gid, String token) {
        if (!running) {
            return;
        }
        groupId = gid;
        code = token;
        String content;
        try {
            content = qrContent();
        } catch (JSONException e) {
            fail(ErrorEnum.ERR.intValue());
            return;
        }
        if (!TextUtils.isEmpty(groupId)) {
            NativeUser.getInstance().startAddNewDevice(groupId);
            adding = true;
        }
        IQRActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onQRCodeSuccess(content);
        }
    }

    /**
     * The builder's Wi-Fi (left out for a 4G camera), group and token (left out when only the
     * Wi-Fi is set), and the phone's time zone, as JSON.
     */
    private String qrContent() throws JSONException {
        JSONObject json = new JSONObject();
        if (!builder.is4GCamera()) {
            json.put("ssid", builder.getSsid());
            json.put("password", builder.getPassword());
        }
        if (!builder.isOnlySetWiFi()) {
            // A null group or token is written as an empty string.
            json.put("groupId", groupId == null ? "" : groupId);
            json.put("groupToken", code == null ? "" : code);
        }
        json.put("timeZone", TimeZone.getDefault().getID());
        return json.toString();
    }

    @Override
    public void onConnectWiFi(String deviceId, String wifiName) {
        if (!running) {
            return;
        }
        IQRActivatorListener listener = builder.getListener();
        if (builder.isOnlySetWiFi()) {
            // No binding follows when only the Wi-Fi is set: joining it ends the job.
            running = false;
            release();
            if (listener != null) {
                listener.onConnectWiFi(deviceId, wifiName);
                // Joining Wi-Fi is reported both as a connect and as an activation success.
                listener.onActiveSuccess(deviceId);
            }
        } else if (listener != null) {
            listener.onConnectWiFi(deviceId, wifiName);
        }
    }

    /**
     * Read as (bindCode, ownerId, deviceId, errorCode), as BleManager does; a result is ours when
     * it names our code or group.
     */
    @Override
    public void onBindDeviceResult(String bindCode, String ownerId, String deviceId, int errorCode) {
        // Wi-Fi-only runs end in onConnectWiFi, so bind results are ignored for them.
        if (!running || builder.isOnlySetWiFi()) {
            return;
        }
        // Empty code or group values never match, so a missing token cannot cause every result to
        // be accepted.
        boolean ours = (!TextUtils.isEmpty(code) && TextUtils.equals(bindCode, code))
                || (!TextUtils.isEmpty(groupId) && (TextUtils.equals(bindCode, groupId) || TextUtils.equals(ownerId, groupId)));
        if (!ours) {
            return;
        }
        running = false;
        release();
        IQRActivatorListener listener = builder.getListener();
        if (listener == null) {
            return;
        }
        // The device id falls back to bindCode when the event carries none.
        String did = TextUtils.isEmpty(deviceId) ? bindCode : deviceId;
        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
            listener.onActiveSuccess(did);
        } else if (errorCode == ErrorEnum.ERR_EXIST.intValue()) {
            listener.onAddedBySelf(did, ownerId);
        } else if (errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue()) {
            // The raw owner id is passed, with no card lookup.
            listener.onAddedByOther(did, ownerId);
        } else {
            listener.onError(errorCode);
        }
    }

    /**
     * The running check makes this run once per run, so at most one error is reported.
     */
    private void fail(int errorCode) {
        if (!running) {
            return;
        }
        running = false;
        release();
        IQRActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    /**
     * There is no timer to cancel here; the adding flag limits stopAddNewDevice to one call per
     * add.
     */
    private void release() {
        NativeInternal.getInstance().removeConnectWiFiListener(this);
        NativeInternal.getInstance().removeBindDeviceListener(this);
        if (task != null) {
            task.cancelRequest();
            task = null;
        }
        if (adding) {
            NativeUser.getInstance().stopAddNewDevice();
            adding = false;
        }
    }
}
