/*
 * Drives QR-code Wi-Fi provisioning of a camera and relays each step to JavaScript. init stores
 * the promise and the React context, then builds a QR activator whose listener turns every SDK
 * callback into a QRAddDeviceEvent carrying a status string. createQRCode then asks the SDK for
 * the QR link, which arrives later in onQRCodeSuccess. isConfigurable reports whether that link
 * has arrived, and destroyQRCode stops configuration. The promise given to init is only ever
 * rejected here, on error; successful progress is reported through events alone.
 */
package com.selnenix.hulaoweishi.zjviewer;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class QRAddDevice {

    private QRActivatorBuilder mQrActivatorBuilder;

    private IZJQRActivator mIzjqrActivator;

    private ReactContext reactContext; // React Native 上下文，用于发送事件
    private Promise mPromise;
    private String mQrCode;


    /**
     * Events emitted before init has set the React context are dropped silently rather than
     * queued.
     */
    private void sendEvent(String eventName, WritableMap params) {
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    public void init(Context context, String ssid, String password, Promise promise) {

        this.mPromise = promise;
        // The context must be a ReactContext; any other Context makes this cast throw
        // ClassCastException before the builder is created.
        this.reactContext = (ReactContext) context;

        mQrActivatorBuilder = new QRActivatorBuilder();
        mQrActivatorBuilder.setContext(context);
        mQrActivatorBuilder.set4GCamera(false);//非4G配网
        mQrActivatorBuilder.setSsid(ssid);
        mQrActivatorBuilder.setPassword(password);
        mQrActivatorBuilder.setListener(new IQRActivatorListener() {
            @Override
            public void onQRCodeSuccess(String msg) {
                //生成二维码链接成功
                ZJLog.d("QRAddDevice", "生成二维码链接成功: " + msg);

                // Keeping the link makes isConfigurable return true from now on.
                mQrCode = msg;

                WritableMap params = Arguments.createMap();
                params.putString("qrCode", msg);
                params.putString("status", "qrcode_generated");
                // Every listener callback emits under the same event name, so JavaScript tells the
                // steps apart by the status field, here qrcode_generated.
                sendEvent("QRAddDeviceEvent", params);
            }

            @Override
            public void onConnectWiFi(String deviceId, String deviceModel) {
                //设备连接WiFi成功
                ZJLog.d("QRAddDevice", "设备连接WiFi成功, deviceId: " + deviceId + ", license: " + deviceModel);

                WritableMap params = Arguments.createMap();
                params.putString("deviceId", deviceId);
                params.putString("license", deviceModel);
                params.putString("status", "wifi_connected");
                sendEvent("QRAddDeviceEvent", params);
            }

            @Override
            public void onAddedByOther(String deviceId, String userId) {
                //设备已被他人添加
                ZJLog.d("QRAddDevice", "设备已被他人添加, deviceId: " + deviceId + ", userId: " + userId);

                WritableMap params = Arguments.createMap();
                params.putString("deviceId", deviceId);
                params.putString("userId", userId);
                params.putString("status", "added_by_other");
                sendEvent("QRAddDeviceEvent", params);
            }

            @Override
            public void onAddedBySelf(String deviceId, String ownerId) {
                //设备已被自己添加
                ZJLog.d("QRAddDevice", "设备已被自己添加, deviceId: " + deviceId + ", ownerId: " + ownerId);

                WritableMap params = Arguments.createMap();
                params.putString("deviceId", deviceId);
                params.putString("ownerId", ownerId);
                params.putString("status", "added_by_self");
                sendEvent("QRAddDeviceEvent", params);
            }

            @Override
            public void onActiveSuccess(String deviceId) {
                //设备添加成功
                ZJLog.d("QRAddDevice", "设备添加成功, deviceId: " + deviceId);

                WritableMap params = Arguments.createMap();
                params.putString("deviceId", deviceId);
                params.putString("status", "active_success");
                sendEvent("QRAddDeviceEvent", params);
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e("QRAddDevice", "配网失败, errorCode: " + errorCode);

                WritableMap params = Arguments.createMap();
                params.putString("status", "error");
                params.putInt("errorCode", errorCode);
                sendEvent("QRAddDeviceEvent", params);

                // The event is sent before the rejection, so listeners get the numeric errorCode
                // while the rejection carries it only inside a text message. The promise must be
                // non-null here, as init assigned it.
                mPromise.reject("qrcode_error", "配网失败: " + errorCode);
            }
        });
    }

    /**
     * True only after onQRCodeSuccess stored a non-empty link; destroyQRCode does not clear
     * mQrCode, so it stays true afterwards.
     */
    public boolean isConfigurable() {
        return mQrCode != null && !mQrCode.isEmpty();
    }

    /**
     * Requires init first, because the factory reads mQrActivatorBuilder; the result comes back
     * later through the listener, not from this call.
     */
    public void createQRCode() {
        mIzjqrActivator = ZJViewerSdk.getInstance().getActivatorFactory().newQRActivator(mQrActivatorBuilder);
        //创建二维码对象
        mIzjqrActivator.createQRCode();
    }


    /**
     * Nulling the field makes a second call do nothing, and a later createQRCode builds a fresh
     * activator from the same builder.
     */
    public void destroyQRCode() {
        if (mIzjqrActivator != null) {
            mIzjqrActivator.stopConfig();
            mIzjqrActivator = null;
        }
    }

}
