/*
 * Process-wide bridge between the smart-home viewer SDK and the app. One lazily created instance
 * starts the SDK, registers itself for nine kinds of SDK notification, and keeps the latest server
 * and per-device status in public fields. init does not settle the promise it is given;
 * onServerStatusChange settles it later, resolving on the first CONNECT or rejecting on INTERRUPT.
 * Configuration-change callbacks respond by asking the SDK to fetch the affected data again.
 * destroy shuts the SDK down and discards the singleton, so init must run again afterwards.
 */
package com.selnenix.hulaoweishi.zjviewer;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.NatTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;

import java.util.HashMap;

public class SDKhelper  implements IDeviceCfgUpdateListener, IServerStatusListener, IUserCfgUpdateListener, IDeviceStatusListener, IOwnerCfgUpdateListener, IDeviceP2PStatusListener, ISystemNoticeListener, IGroupStatusListener, IEventNoticeListener {

    private final String TAG = "SDKhelper";
    /**
     * Latest status per device id, filled only by onDeviceStatusChange. A new report for the same
     * id replaces the old entry, and a device never reported has no key.
     */
    public HashMap<String, DeviceStatusEnum> devicesStatus;
    /**
     * Last status passed to onServerStatusChange, recorded even when the token-missing error
     * skipped all handling; null until the first callback.
     */
    public ServerStatusEnum serverStatus;
    private Context context;
    private static SDKhelper instance;
    /**
     * Pending result of init; cleared once settled, so later CONNECT or INTERRUPT events cannot
     * resolve or reject it a second time.
     */
    private Promise initPromise;

    private SDKhelper() {
        devicesStatus = new HashMap<>();
    }

    /**
     * Creates the helper on first use; after destroy nulls instance, the next call builds a new
     * helper with an empty status map and no pending promise.
     */
    public static SDKhelper getInstance() {
        if (instance == null) {
            instance = new SDKhelper();
        }
        return instance;
    }

    public void init(Context context, String companyId, String appId, Promise promise) {

        // The promise is stored before the SDK starts, so it is already in place when the server
        // status listener fires.
        this.initPromise = promise;
        this.context = context;

        // Targets the production server environment and turns on SDK debug logging on every init.
        ZJViewerSdk.getInstance().init(context, companyId, appId, ServerEnvEnum.PRODUCTION);//正式环境
        ZJViewerSdk.getInstance().setDebugMode(true);

        ZJViewerSdk.getInstance().registerDeviceCfgUpdateListener(this);       //监听设备相关的配置变更，如设备重命名，策略变更等
        ZJViewerSdk.getInstance().registerServerStatusListener(this);          //监听SDK服务端状态，如连接成功、连接失败等
        ZJViewerSdk.getInstance().registerUserCfgUpdateListener(this);         //监听用户相关的配置变更，如用户名称变更等
        ZJViewerSdk.getInstance().registerDeviceStatusListener(this);          //监听设备状态，如设备上线/下线
        ZJViewerSdk.getInstance().registerOwnerCfgUpdateListener(this);        //监听户主相关的配置变更，如账号信息等
        ZJViewerSdk.getInstance().registerDeviceP2PStatusListener(this);       //监听P2P状态
        ZJViewerSdk.getInstance().registerSystemNoticeListener(this);          //监听系统通知，如异地登录等
        ZJViewerSdk.getInstance().registerGroupStatusListener(this);           //监听用户和分组关系的变更，如添加/移出 分组等
        ZJViewerSdk.getInstance().registerEventNoticeListener(this);           //监听家人回家等新事件等
    }

    /**
     * References still held to the old helper keep its status map, but getInstance will no longer
     * return that object.
     */
    public void destroy() {
        ZJViewerSdk.getInstance().destroy();
        instance = null;
    }

    @Override
    public void onDeviceConfigUpdate(String deviceId, DeviceCfgItemEnum dcie) {
        ZJLog.e("onDeviceConfigUpdate", "deviceId is =" + deviceId + ",,,," + dcie);
        // Each changed item fetches only that category for the device, from a new SDK object; any
        // enum value not listed reaches default and nothing is fetched.
        switch (dcie) {
            case DEVICE:
                ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo();             //获取设备基础信息
                break;
            case IN_IOT:
                ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo();              //获取网关内部物联信息
                break;
            case IOT_HUB:
                ZJViewerSdk.getInstance().newIoTInstance(deviceId).getIoTHubInfo();                //获取网关物联配置
                break;
            case CAMERA:
                ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo();                //获取摄像机配置
                break;
            case TIME_POLICY:
                ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getTimePolicyInfo();         //获取时间策略
                break;
            case ALARM_POLICY:
                ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getAlarmPolicyInfo();        //获取报警策略
                break;
            case AI:
                ZJViewerSdk.getInstance().newAIInstance(deviceId).getAIInfo();                     //获取AI信息
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserCfgUpdate(String userId, UserCfgItemEnum ucie) {
        ZJLog.i(TAG, "onUserCfgUpdate userId:" + userId + ",item:" + ucie);
        // Whatever item changed, the whole shared-user card is fetched again.
        ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(userId);
    }

    @Override
    public void onDeviceStatusChange(String groupId, String deviceId, DeviceStatusEnum dse) {
        ZJLog.i("onDeviceStatusChange", "groupId:" + groupId + ",deviceId:" + deviceId + ",deviceStatus:" + dse.intValue());
        // dse must be non-null, since the log line above reads its intValue before it is stored.
        devicesStatus.put(deviceId, dse);
    }

    @Override
    public void onGroupStatusChange() {

    }

    @Override
    public void onServerStatusChange(ServerStatusEnum serverStatus, int errorCode) {
        ZJLog.i(TAG, "onSelfAuthStateChange serverStatus:" + serverStatus.intValue() + ",hmError:" + errorCode);
        // A missing user token skips every branch. Otherwise SUCCESS refreshes device statuses,
        // CONNECT resolves initPromise with an empty map, INTERRUPT rejects it, and any other
        // status is only recorded below.
        if (errorCode != ErrorEnum.UTOKEN_NOT_EXIST.intValue()) {
            if (serverStatus == ServerStatusEnum.SUCCESS) {
                ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(new IResultCallback() {
                    @Override
                    public void onError(int errorCode) {
                        ZJLog.i("refreshDeviceStatus", "错误状态码" + errorCode);
                    }

                    @Override
                    public void onSuccess() {
                        ZJLog.i("refreshDeviceStatus", "成功");
                    }
                });
            } else if (serverStatus == ServerStatusEnum.CONNECT) {
                // The null check lets only the first CONNECT or INTERRUPT after init settle the
                // promise.
                if (null != this.initPromise) {
                    this.initPromise.resolve(Arguments.createMap());
                    this.initPromise = null;
                }
            } else if (serverStatus == ServerStatusEnum.INTERRUPT) {
                if (null != this.initPromise) {
                    this.initPromise.reject("初始化失败");
                    this.initPromise = null;
                }
            }
        }
        // Runs for every callback, including the skipped token-missing case, so serverStatus
        // always holds the latest report.
        this.serverStatus = serverStatus;
    }

    @Override
    public void onOwnerCfgUpdate(UserCfgItemEnum ucie) {
        ZJLog.i(TAG, "onOwnerCfgUpdate: userCfgItem:" + ucie);
        // Both the owner account and the owner card are fetched again for any changed item.
        ZJViewerSdk.getInstance().getUserInstance().getOwnerAccountInfo();   //获取户主账号信息
        ZJViewerSdk.getInstance().getUserInstance().getOwnerVCardInfo();     //获取户主信息
    }

    @Override
    public void onP2PStatus(String deviceid, boolean isp2p, NatTypeEnum localType, NatTypeEnum remoteType) {
        ZJLog.i(TAG, "onP2PStatus deviceid = " + deviceid + "   isP2p = " + isp2p);
    }

    @Override
    public void onSystemNotice(SystemNoticeBean bean) {
    }

    @Override
    public void onNewEventNotify(String deviceId, int count, String eventData) {
        // A count of zero or less triggers no fetch; for example, a count of 3 calls getNewEvent
        // with 3.
        if (count > 0) {
            getNewEvent(deviceId, count);
        }
    }

    private void getNewEvent(String deviceId, int count) {
    }
}
