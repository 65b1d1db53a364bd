/*
 * Runs AP-direct provisioning in two steps. startDirect finds the device whose hotspot the phone
 * is on and opens an AP link to it. startConfig then sends the home Wi-Fi over that link and waits
 * for a bind result from NativeInternal; getWiFiList may be called before it. The running flag
 * gates every report, so fail, the timeout and a matched bind result each end the run once. The
 * task, adding and connectedByAP fields record what release must undo, and deviceId, set by
 * startDirect, is needed by getWiFiList and startConfig.
 */
package com.evlevio.smarthome.viewer.api.impl.activor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJAPDirectActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IBindDeviceListener;
import com.evlevio.smarthome.viewer.callback.ICheckBoolAPnetCallback;
import com.evlevio.smarthome.viewer.callback.IConnectWiFiListener;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import java.util.List;

/**
 * AP-direct provisioning: the phone is on the device's hotspot and hands it the home Wi-Fi.
 */
public class ZJAPDirectActivatorImpl implements IZJAPDirectActivator, IBindDeviceListener, IConnectWiFiListener {

    private final APDirectActivatorBuilder builder;
    /**
     * Bound to the main looper, so the timeout runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by restartTimeout; once the run has ended, fail returns at once, so a late firing has
     * no effect.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            fail(ErrorEnum.TIME_OUT.intValue());
        }
    };

    /**
     * Set by startDirect; getWiFiList and startConfig fail without it, and bind results are
     * matched against it.
     */
    private String deviceId;
    /**
     * Last list from getWiFiList; startConfig reads the security type of the chosen SSID from it.
     */
    private List<WiFiBean> wifiList;
    /**
     * Pending hotspot check, cancelled by release.
     */
    private ITask task;
    /**
     * Set by each start method; cleared by fail, stop and a matched bind result.
     */
    private boolean running;
    /**
     * True while an AP link is open, so release knows to disconnect it.
     */
    private boolean connectedByAP;
    /**
     * True between startAddNewDevice and stopAddNewDevice, so release stops add mode only when it
     * was entered.
     */
    private boolean adding;

    public ZJAPDirectActivatorImpl(APDirectActivatorBuilder builder) {
        this.builder = builder;
    }

    /**
     * Finds the device whose hotspot the phone is on and opens the AP link to it.
     */
    @Override
    public void startDirect() {
        // Set before the request, because fail ignores errors when not running, including an error
        // delivered during the call.
        running = true;
        restartTimeout();
        task = ZJViewerSdk.getInstance().checkNetBoolApDevice(new ICheckBoolAPnetCallback() {
            @Override
            public void onCheckBoolAPnetResult(String cameraSN, String cameraSSID, int errorCode) {
                // The request is over, so release must not cancel it.
                task = null;
                if (!running) {
                    return;
                }
                if (errorCode != ErrorEnum.SUCCESS.intValue()) {
                    fail(errorCode);
                    return;
                }
                // Resolution order: the id mapped from the hotspot SSID, then the reported serial,
                // then the builder's group id. For example, an empty SSID and serial with a group
                // id set gives the group id.
                String did = TextUtils.isEmpty(cameraSSID) ? null : NativeUser.getInstance().getDeviceIdBySsid(cameraSSID);
                if (TextUtils.isEmpty(did)) {
                    did = !TextUtils.isEmpty(cameraSN) ? cameraSN : builder.getGroupId();
                }
                if (TextUtils.isEmpty(did)) {
                    fail(ErrorEnum.ERR.intValue());
                    return;
                }
                deviceId = did;
                // A negative return means the link was not opened.
                if (NativeUser.getInstance().connectDeviceByAP(deviceId) < 0) {
                    fail(ErrorEnum.ERR.intValue());
                    return;
                }
                connectedByAP = true;
                IAPDirectActivatorListener listener = builder.getListener();
                if (listener != null) {
                    // The timeout keeps running after this; startConfig restarts it.
                    listener.onDirectSuccess(deviceId);
                }
            }

            @Override
            public void onError(int errorCode) {
                task = null;
                fail(errorCode);
            }
        });
        // If the callback already ended the run during the call, the handle returned afterwards is
        // dropped rather than kept for release to cancel.
        if (!running) {
            task = null;
        }
    }

    /**
     * Sends the home Wi-Fi to the device and waits for it to join and be bound.
     */
    @Override
    public void startConfig(String ssid, String password) {
        // Set first so that the missing-device check below reports through fail.
        running = true;
        if (TextUtils.isEmpty(deviceId)) {
            fail(ErrorEnum.ERR.intValue());
            return;
        }
        restartTimeout();
        // Listeners go on before the native add starts, so connect and bind events it triggers
        // reach this object.
        NativeInternal.getInstance().addConnectWiFiListener(this);
        NativeInternal.getInstance().addBindDeviceListener(this);
        // The builder's group, as the QR activator passes it; without one, the device itself.
        NativeUser.getInstance().startAddNewDevice(TextUtils.isEmpty(builder.getGroupId()) ? deviceId : builder.getGroupId());
        adding = true;
        // Stays empty when no list was fetched or the SSID is not in it; otherwise it holds the
        // first matching entry's security value as text.
        String encryType = "";
        if (wifiList != null) {
            for (WiFiBean bean : wifiList) {
                if (TextUtils.equals(bean.getWifiSSID(), ssid)) {
                    encryType = String.valueOf(bean.getSecurity());
                    break;
                }
            }
        }
        // A null password is sent as empty; a negative return ends the run with ERR.
        if (NativeUser.getInstance().addDeviceByDeviceAP(deviceId, ssid, password == null ? "" : password, encryType, "") < 0) {
            fail(ErrorEnum.ERR.intValue());
        }
    }

    @Override
    public void stop() {
        // Ends the run with no report to the listener.
        running = false;
        release();
    }

    /**
     * Asks the device, over the AP link, for the Wi-Fi networks it sees.
     */
    @Override
    public void getWiFiList() {
        if (TextUtils.isEmpty(deviceId)) {
            // Asked before startDirect: running is set so that fail reports the error.
            running = true;
            fail(ErrorEnum.ERR.intValue());
            return;
        }
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getWiFiList(new IGetWiFiListCallback() {
            @Override
            public void onSuccess(List<WiFiBean> list) {
                // Stored even after the run has ended, so a later startConfig can still find the
                // security type.
                wifiList = list;
                IAPDirectActivatorListener listener = builder.getListener();
                if (running && listener != null) {
                    listener.onGetWiFiList(list);
                }
            }

            @Override
            public void onError(int errorCode) {
                fail(errorCode);
            }
        });
    }

    @Override
    public void onConnectWiFi(String did, String wifiName) {
        IAPDirectActivatorListener listener = builder.getListener();
        if (running && listener != null) {
            // Falls back to our device id when the event carries none.
            listener.onConnectWiFi(TextUtils.isEmpty(did) ? deviceId : did, wifiName);
        }
    }

    /**
     * Read as (bindCode, ownerId, deviceId, errorCode), as BleManager does; either end may carry
     * the device id.
     */
    @Override
    public void onBindDeviceResult(String bindCode, String ownerId, String did, int errorCode) {
        // Ignored after the run ends, or when neither the device id nor the bind code names our
        // device.
        if (!running || !(TextUtils.equals(did, deviceId) || TextUtils.equals(bindCode, deviceId))) {
            return;
        }
        final IAPDirectActivatorListener listener = builder.getListener();
        // Listener and id are captured as finals for the card callback below.
        final String id = deviceId;
        running = false;
        // Released before notifying, so the timer, add mode and AP link are all down when the
        // listener hears the outcome.
        release();
        if (listener == null) {
            return;
        }
        if (errorCode == ErrorEnum.SUCCESS.intValue()) {
            listener.onActiveSuccess(id);
        } else if (errorCode == ErrorEnum.ERR_EXIST.intValue()) {
            listener.onAddedBySelf(id, ownerId);
        } else if (errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue()) {
            // Fetches the owner's card to show who holds the device. On failure, the cached shared
            // card is used, and displayName falls back to the raw owner id.
            ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(ownerId, new IRefreshVcardCallback() {
                @Override
                public void onGetUserVcardInfo(UserVCardBean userVCardBean) {
                    listener.onAddedByOther(id, displayName(userVCardBean, ownerId));
                }

                @Override
                public void onError(int errNo) {
                    UserVCardBean bean = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(ownerId);
                    listener.onAddedByOther(id, displayName(bean, ownerId));
                }
            });
        } else {
            listener.onError(errorCode);
        }
    }

    /**
     * Mobile number, else email, else nickname, as NativeInternal shows another owner.
     */
    private static String displayName(UserVCardBean bean, String ownerId) {
        // With no card, the owner id is shown. A card with an empty mobile and email but a
        // nickname set gives the nickname.
        if (bean == null) {
            return ownerId;
        }
        if (!TextUtils.isEmpty(bean.getMobile())) {
            return bean.getMobile();
        }
        if (!TextUtils.isEmpty(bean.getEmail())) {
            return bean.getEmail();
        }
        return TextUtils.isEmpty(bean.getNickName()) ? ownerId : bean.getNickName();
    }

    /**
     * Cancels any pending timeout before posting a new one, so at most one is queued. A timeout of
     * zero or less means no limit.
     */
    private void restartTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        if (builder.getTimeOut() > 0) {
            handler.postDelayed(timeoutRunnable, builder.getTimeOut());
        }
    }

    /**
     * The running check makes this run once, so the listener gets at most one error per run.
     */
    private void fail(int errorCode) {
        if (!running) {
            return;
        }
        running = false;
        release();
        IAPDirectActivatorListener listener = builder.getListener();
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    /**
     * The adding and connectedByAP flags make stopAddNewDevice and disconnectDeviceByAP run only
     * when needed and once per setup; task is nulled after cancelling.
     */
    private void release() {
        handler.removeCallbacks(timeoutRunnable);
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
        if (connectedByAP) {
            NativeUser.getInstance().disconnectDeviceByAP(deviceId);
            connectedByAP = false;
        }
    }
}
