/*
 * Provides the single entry point of the viewer SDK. It loads the native libraries, configures and
 * starts the native client and its modules, hands out feature objects through four plugin fields,
 * and forwards listener registration to NativeInternal. init must succeed before the native-backed
 * calls are used, because it stores the company, app, host, web URL and path values in static
 * fields that the static getters expose to other code. A connectivity broadcast receiver
 * registered by init pushes the phone's current network type into the native client, retrying on
 * the main thread while the type cannot yet be read. destroy unregisters the receiver and tears
 * the modules down.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.IZJViewerAlbum;
import com.evlevio.smarthome.viewer.api.IZJViewerAnalysis;
import com.evlevio.smarthome.viewer.api.IZJViewerBluetoothNewAddDev;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerNVRDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerOta;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.IZJViewerSound;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.album.ZJViewerAlbumImpl;
import com.evlevio.smarthome.viewer.api.analysis.ZJViewerAnalysisImpl;
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManagerImpl;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.CurrentWifiInfo;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerDevicePlugin;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerHomePlugin;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerMediaPlugin;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerSdk;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerUserPlugin;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManagerImpl;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManagerImpl;
import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;
import com.evlevio.smarthome.viewer.api.purchase.impl.ZJViewerPurchaseImpl;
import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAppGradeNoticeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceAlbumChangeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceChargeChangedListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.callback.INatTypeListener;
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IWeChatStatusChangeListener;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.internal.database.DBHelper;
import com.evlevio.smarthome.viewer.internal.util.NetUtil;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.hm.utils.HmLogUtils;

/**
 * Singleton with a private constructor, reached only through getInstance, so every caller shares
 * the plugin fields, the receiver and the lastGateIP and requestCount state.
 */
public class ZJViewerSdkImpl implements IZJViewerSdk {
    private static final String TAG = "ZJViewerSdk";
    /**
     * These are static so the static getters can read them without the instance. They stay null
     * until init assigns them, and a failed init still leaves them assigned.
     */
    private static String mCompanyID;
    private static String mServerHost;
    private static String mBaseWebUrl;
    private static String mAppID;
    private static String mConfigPath;
    private static String mCachePath;
    /**
     * Defaults to 1 until setRegionId replaces it; nothing in this class checks the value's range.
     */
    private static int mRegionid = 1;
    /**
     * Gateway IP of the last network whose SSID contained "-AP". The receiver compares against it
     * to skip a repeat sync for the same gateway.
     */
    private String lastGateIP = "";
    /**
     * Bound to the main looper, so the delayed network-type retries in setNetWorkType() run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true only at the end of a successful init; nothing in this class sets it back to
     * false.
     */
    public static boolean isInitSdk = false;
    /**
     * Written by setBackgroundToFront, and true only when that method receives the value 1.
     */
    public static boolean isForeground = false;

    /**
     * Returns the cache path given to init. A path passed later to setCachePath goes only to the
     * native client, so it is not reflected here.
     */
    public String getSDKCachePath() {
        return mCachePath;
    }

    /**
     * Created once together with the singleton; the get and new accessors below delegate to these
     * four plugins.
     */
    private IZJViewerHomePlugin homePlugin = new HomePluginImpl();
    private IZJViewerDevicePlugin devicePlugin = new DevicePluginImpl();
    private IZJViewerMediaPlugin mediaPlugin = new MediaPluginImpl();
    private IZJViewerUserPlugin userPlugin = new UserPluginImpl();

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, on the
     * first getInstance call.
     */
    private static class ZJViewerFactory {
        public static final ZJViewerSdkImpl instance = new ZJViewerSdkImpl();
    }

    private ZJViewerSdkImpl() {
    }

    /**
     * Every call returns the same instance held by ZJViewerFactory.
     */
    public static synchronized IZJViewerSdk getInstance() {
        return ZJViewerFactory.instance;
    }

    /**
     * Context passed to init. It is used by the network-type lookup, the receiver and
     * getSDKVersion, and is null before init runs.
     */
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    /**
     * Picks the host by environment: ServerEnvEnum.TEST selects the test host literal and every
     * other value selects the production one. The web URL is the same for both, and the call then
     * delegates to the full init.
     */
    public boolean init(Context context, String configPath, String cachePath, String companyId, String appId, ServerEnvEnum env) {
        return init(context, configPath, cachePath, companyId, appId
                , env == ServerEnvEnum.TEST ? "testsvr.service.example" : "svr.service.example"
                , "https://websvr.service.example/");
    }

    /**
     * Guards the connectivity receiver so repeated init calls register it only once. destroy
     * clears it, so a later init registers the receiver again.
     */
    private boolean registered = false;

    /**
     * Order matters here. The native libraries are loaded before any Native* call, and the native
     * client is initialised with the paths before auth info, OS type and version are set. start
     * runs last, after every module init and the sign address. If the native client init returns
     * nonzero, the method returns false: the static fields are already assigned, but the receiver,
     * the modules and isInitSdk are left untouched.
     */
    public boolean init(Context context, String configPath, String cachePath, String companyId, String appId
            , String serverHost, String baseWebUrl) {
        // The database helper is prepared first, before any library loading or native work.
        DBHelper.Companion.init(context);
        loadLib();
        mContext = context;
        mCompanyID = companyId;
        mAppID = appId;
        mServerHost = serverHost;
        mBaseWebUrl = baseWebUrl;
        mConfigPath = configPath;
        mCachePath = cachePath;

        // This native client init is the only step whose result is checked. Any nonzero code, for
        // example 1 or -1, makes init return false before the receiver is registered.
        int ret = NativeClient.getInstance().init(configPath, cachePath);
        if (ret != 0) {
            return false;
        }
        // Registration goes through ApplicationProxy.application rather than the passed context,
        // and destroy unregisters from that same object.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction (ConnectivityManager.CONNECTIVITY_ACTION);
            ApplicationProxy.application.registerReceiver(connectionChangeReceiver, filter);
            registered = true;
        }

        NativeClient.getInstance().setAuthInfo(companyId, appId);
        NativeClient.getInstance().setOSType(OSTypeEnum.ANDROID.intValue());
        NativeClient.getInstance().setAppVersion(ZJUtil.getVersionName(context));

        // Each native module is initialised in this order, only after the client has its auth
        // info, OS type and app version.
        NativeInternal.getInstance().init();
        NativeUser.getInstance().init();
        NativeDevice.getInstance().init();
        NativeCommand.getInstance().init();
        NativeMedia.getInstance().init();
        NativeOld.getInstance().init();

        ZJLog.i(TAG, "serverHost:" + serverHost);
        // The host chosen by the short init overload, or the caller's own host, becomes the native
        // sign address.
        NativeClient.getInstance().setSignAddress(serverHost);

        // The company and app ids are also persisted in the private "sdk_info" preferences; apply
        // writes them asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("sdk_info", Context.MODE_PRIVATE);
        preferences.edit().putString("company_id", companyId).putString("app_id", appId)
                .apply();

        // The current language is pushed to the native user module before the client starts.
        NativeUser.getInstance().SetLocalLanguage(ZJUtil.getCurLanguage());
        NativeClient.getInstance().start();

        ZJLog.i(TAG, "device:" + Build.BRAND + "," + Build.MODEL + ",Android SDK:"
                + Build.VERSION.RELEASE + ",abi:" + Build.CPU_ABI.toLowerCase() + ",SDKVersion:"
                + ZJUtil.getVersionName(context));
        ZJLog.i(TAG, "sdk init success ret:" + ret);
        // Runs the preset manager's image-sync check through the application-level instance once
        // the client has started.
        PresetManagerImpl.getInstance(ApplicationProxy.application).chanckIsSyncImage();
        isInitSdk = true;
        return true;
    }

    /**
     * Null or empty paths are ignored via TextUtils.isEmpty; a non-empty path is passed only to
     * the native client.
     */
    public void setCachePath(String cachePath) {
        if (!TextUtils.isEmpty(cachePath)) {
            NativeClient.getInstance().setCachePath(cachePath);
        }
    }

    public void setRegionId(int region) {
        mRegionid = region;
    }

    /**
     * The value 1 means foreground and resumes low-power device heartbeats. Any other value, such
     * as 0 or 2, marks background and pauses them. The raw value is passed to the native client in
     * both cases.
     */
    public void setBackgroundToFront(int isFront) {
        if (isFront == 1) {
            isForeground = true;
            LowPowerDeviceHeartManager.INSTANCE.resumeDeviceHeart();
        } else {
            isForeground = false;
            LowPowerDeviceHeartManager.INSTANCE.pauseDeviceHeart();
        }
        NativeClient.getInstance().setBackgroundToFront(isFront);
    }

    /**
     * The accessors from here to getOldInstance delegate to the home, device, media or user
     * plugin, passing any group or device id through unchanged.
     */
    public IZJViewerUser getUserInstance() {
        return userPlugin.getZJViewerUser();
    }

    public IZJViewerGroupManager getGroupManagerInstance() {
        return homePlugin.getZJViewerGroupManager();
    }

    public IZJViewerGroup newGroupInstance(String groupId) {
        return homePlugin.getZJViewerGroup(groupId);
    }

    public IZJViewerSound newSoundInstance(String groupId) {
        return mediaPlugin.getZJVewerSound(groupId);
    }

    public IZJViewerDevice newDeviceInstance(String deviceId) {
        return devicePlugin.getZJViewerDevice(deviceId);
    }

    public IZJViewerNVRDevice newNVRDeviceInstance(String deviceId) {
        return devicePlugin.getZJViewerNVRDevice(deviceId);
    }

    public IZJViewerIoT newIoTInstance(String deviceId) {
        return devicePlugin.getZJViewerIoT(deviceId);
    }

    /**
     * Unlike the plugin accessors, this builds a new analysis object on every call, as
     * newPurchaseInstance and albumInstance also do.
     */
    public IZJViewerAnalysis newAnalysisInstance(){
        return new ZJViewerAnalysisImpl();
    }

    public IZJViewerPolicy newPolicyInstance(String id) {
        return devicePlugin.getZJViewerPolicy(id);
    }

    public IZJViewerOta newOtaInstance(String id) {
        return devicePlugin.getZJViewerOta(id);
    }

    public IZJViewerStream getStreamInstance() {
        return mediaPlugin.getZJViewerStream();
    }

    public IZJViewerRecord newRecordInstance(String deviceId) {
        return mediaPlugin.getZJViewerRecord(deviceId);
    }

    public IZJViewerMessage newMessageInstance(String deviceId) {
        return mediaPlugin.getZJViewerMessage(deviceId);
    }

    public IZJViewerImage newImageInstance(String deviceId) {
        return mediaPlugin.getZJViewerImage(deviceId);
    }

    public IZJViewerCharge getChargeInstance() {
        return userPlugin.getZJViewerCharge();
    }

    public IZJActivatorFactory getActivatorFactory() {
        return userPlugin.getZJActivatorFactory();
    }

    public IZJViewerAI newAIInstance(String groupId) {
        return userPlugin.getZJViewerAI(groupId);
    }

    public IZJViewerPurchase newPurchaseInstance() {
        return new ZJViewerPurchaseImpl();
    }

    public IZJViewerAlbum albumInstance() {
        return new ZJViewerAlbumImpl();
    }

    public IZJViewerOld getOldInstance() {
        return userPlugin.getZJViewerOld();
    }

    /**
     * Maps a service name to a manager obtained through its getInstance. An unknown name returns
     * null, and a null name throws NullPointerException because a switch on a String dereferences
     * it.
     */
    @Override
    public Object getSystemService(String name) {
        switch (name) {
            case "preset_service":
                return PresetManagerImpl.getInstance(ApplicationProxy.application);
            case "doorbell_service":
                return DoorbellManagerImpl.getInstance();
            case "protection_service":
                return ProtectionManagerImpl.getInstance();
        }
        return null;
    }

    /**
     * One flag drives native debug mode, ZJLog output and HmLogUtils debug together.
     */
    public void setDebugMode(boolean isDebug) {
        NativeClient.getInstance().setDebugMode(isDebug);
        ZJLog.enableLog(isDebug);
        HmLogUtils.INSTANCE.setDebug(isDebug);
    }

    /**
     * Controls log writing for both ZJLog and HmLogUtils, separately from the debug flag set by
     * setDebugMode.
     */
    public void setWriteLogMode(boolean isWriteLog) {
        ZJLog.enableWriteLog(isWriteLog);
        HmLogUtils.INSTANCE.setEnableLog(isWriteLog);
    }

    /**
     * Reads the version name through mContext, so the result depends on init having stored a
     * context.
     */
    public String getSDKVersion() {
        return ZJUtil.getVersionName(mContext);
    }

    /**
     * Unregisters the receiver first, logging any failure, and resets registered even when that
     * fails so a later init registers again. It then destroys the native client before the
     * modules.
     */
    public void destroy() {
        ZJLog.i(TAG, "destroy SDK");
        if (registered) {
            try {
                ApplicationProxy.application.unregisterReceiver(connectionChangeReceiver);
            } catch (Exception e) {
                ZJLog.e(TAG, "destroy(), unregisterReceiver fail");
            }
            registered = false;
        }
        NativeClient.getInstance().destroy();
        NativeInternal.getInstance().destroy();
        NativeUser.getInstance().destroy();
        NativeDevice.getInstance().destroy();
        NativeCommand.getInstance().destroy();
        NativeOld.getInstance().destroy();
        NativeMedia.getInstance().destroy();
    }

    //Listener
    public void registerGetPaasAccessTokenListener(IGetPaasAccessTokenCallback listener) {
        // Every register and unregister method below forwards the listener to the matching add or
        // remove call in NativeInternal; this class keeps no listener state of its own.
        NativeInternal.getInstance().addGetPaasPlatTokenListener(listener);
    }

    public void unregisterGetPaasAccessTokenListener(IGetPaasAccessTokenCallback listener) {
        NativeInternal.getInstance().removeGetPaasPlatTokenListener(listener);
    }

    public void registerGroupStatusListener(IGroupStatusListener listener) {
        NativeInternal.getInstance().addGroupStatusListener(listener);
    }

    public void unregisterGroupStatusListener(IGroupStatusListener listener) {
        NativeInternal.getInstance().removeGroupStatusListener(listener);
    }

    public void registerAppGradeNoticeListener(IAppGradeNoticeListener listener) {
        NativeInternal.getInstance().addAppGradeNoticeListener(listener);
    }

    public void unregisterAppGradeNoticeListener(IAppGradeNoticeListener listener) {
        NativeInternal.getInstance().removeAppGradeNoticeListener(listener);
    }

    public void registerDeviceStatusListener(IDeviceStatusListener listener) {
        NativeInternal.getInstance().addDeviceStatusListener(listener);
    }

    public void unregisterDeviceStatusListener(IDeviceStatusListener listener) {
        NativeInternal.getInstance().removeDeviceStatusListener(listener);
    }

    public void registerServerStatusListener(IServerStatusListener listener) {
        NativeInternal.getInstance().addServerStatusListener(listener);
    }

    public void unregisterServerStatusListener(IServerStatusListener listener) {
        NativeInternal.getInstance().removeServerStatusListener(listener);
    }

    public void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        NativeInternal.getInstance().addDeviceCfgUpdateListener(listener);
    }

    public void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        NativeInternal.getInstance().removeDeviceCfgUpdateListener(listener);
    }

    public void registerOwnerCfgUpdateListener(IOwnerCfgUpdateListener listener) {
        NativeInternal.getInstance().addOwnerCfgUpdateListener(listener);
    }

    public void unregisterOwnerCfgUpdateListener(IOwnerCfgUpdateListener listener) {
        NativeInternal.getInstance().removeOwnerCfgUpdateListener(listener);
    }

    public void registerUserCfgUpdateListener(IUserCfgUpdateListener listener) {
        NativeInternal.getInstance().addUserCfgUpdateListener(listener);
    }

    public void unregisterUserCfgUpdateListener(IUserCfgUpdateListener listener) {
        NativeInternal.getInstance().removeUserCfgUpdateListener(listener);
    }

    public void registerLanSearchListener(ILanSearchListener listener) {
        NativeInternal.getInstance().addLanSearchListener(listener);
    }

    public void unregisterLanSearchListener(ILanSearchListener listener) {
        NativeInternal.getInstance().removeLanSearchListener(listener);
    }

    public void registerEventNoticeListener(IEventNoticeListener listener) {
        NativeInternal.getInstance().addEventNoticeListener(listener);
    }

    @Override
    public void registerAlarmEventListener(IEventNoticeListener1 listener) {
        // Alarm listeners are handed to NativeInternal through addEventAlarmListener, a separate
        // call from the one used by registerEventNoticeListener.
        NativeInternal.getInstance().addEventAlarmListener(listener);
    }

    @Override
    public void unregisterAlarmEventListener(IEventNoticeListener1 listener) {
        NativeInternal.getInstance().removeEventNoticeListener(listener);
    }

    public void unregisterEventNoticeListener(IEventNoticeListener listener) {
        NativeInternal.getInstance().removeEventNoticeListener(listener);
    }

    public void registerLocalEventNoticeListener(ILocalEventNoticeListener listener) {
        NativeInternal.getInstance().addLocalEventNoticeListener(listener);
    }

    public void unregisterLocalEventNoticeListener(ILocalEventNoticeListener listener) {
        NativeInternal.getInstance().removeLocalEventNoticeListener(listener);
    }

    public void registerRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        NativeInternal.getInstance().addRecvCustomCmdListener(listener);
    }

    public void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        NativeInternal.getInstance().removeRecvCustomCmdListener(listener);
    }

    public void registerUpgradeStatusListener(IUpgradeProgressListener listener) {
        NativeInternal.getInstance().addUpgradeStatusListener(listener);
    }

    public void unregisterUpgradeStatusListener(IUpgradeProgressListener listener) {
        NativeInternal.getInstance().removeUpgradeStatusListener(listener);
    }

    public void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        NativeInternal.getInstance().addDeviceP2PStatusListener(listener);
    }

    public void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        NativeInternal.getInstance().removeDeviceP2PStatusListener(listener);
    }

    public void registerRecordMP4Listener(IRecordMP4Listener listener) {
        NativeInternal.getInstance().addRecordMP4Listener(listener);
    }

    public void unregisterRecordMP4Listener(IRecordMP4Listener listener) {
        NativeInternal.getInstance().removeRecordMP4Listener(listener);
    }

    public void registerSystemNoticeListener(ISystemNoticeListener listener) {
        NativeInternal.getInstance().addSystemNoticeListener(listener);
    }

    public void unregisterSystemNoticeListener(ISystemNoticeListener listener) {
        NativeInternal.getInstance().removeSystemNoticeListener(listener);
    }

    @Override
    public void registerAlbumListener(IDeviceAlbumChangeListener listener) {
        NativeInternal.getInstance().addAlbumListener(listener);
    }

    @Override
    public void unregisterAlbumListener(IDeviceAlbumChangeListener listener) {
        NativeInternal.getInstance().removeAlbumListener(listener);
    }

    @Override
    public void registerAdNoticeListener(IAdNoticeListener listener) {
        NativeInternal.getInstance().addAdNoticeListener(listener);
    }

    @Override
    public void unregisterAdNoticeListener(IAdNoticeListener listener) {
        NativeInternal.getInstance().removeAdNoticeListener(listener);
    }

    @Override
    public void register4GPackageNoticeListener(I4GPackageNoticeListener listener) {
        NativeInternal.getInstance().add4GPackageNoticeListener(listener);
    }

    @Override
    public void unregister4GPackageNoticeListener(I4GPackageNoticeListener listener) {
        NativeInternal.getInstance().remove4GPackageNoticeListener(listener);
    }

    @Override
    public void registerNatTypeListener(INatTypeListener listener) {
        NativeInternal.getInstance().addNatTypeListener(listener);
    }

    @Override
    public void unregisterNatTypeListener(INatTypeListener listener) {
        NativeInternal.getInstance().removeNatTypeListener(listener);
    }

    @Override
    public void registerWeChatStatusChangeListener(IWeChatStatusChangeListener listener) {
        NativeInternal.getInstance().addWeChatStatusChangeListener(listener);
    }

    @Override
    public void unregisterWeChatStatusChangeListener(IWeChatStatusChangeListener listener) {
        NativeInternal.getInstance().removeWeChatStatusChangeListener(listener);
    }

    @Override
    public void registerDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        NativeInternal.getInstance().addDeviceChargeChangedListener(listener);
    }

    @Override
    public void unregisterDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        NativeInternal.getInstance().removeDeviceChargeChangedListener(listener);
    }

    @Override
    public void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        NativeInternal.getInstance().addNVRSubDevStatusChangedListener(listener);
    }

    @Override
    public void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        NativeInternal.getInstance().removeNVRSubDevStatusChangedListener(listener);
    }

    /**
     * Resolves the preset manager through the same getInstance call that getSystemService uses for
     * "preset_service". The context argument does not affect which instance is returned.
     */
    @Override
    public PresetManager getPresetInstance(Context context) {
        return PresetManagerImpl.getInstance(ApplicationProxy.application);
    }

    /**
     * Unlike the other device accessors, this needs an Activity, which it passes to the device
     * plugin.
     */
    public IZJViewerBluetoothNewAddDev newViewerBluetoothNewAddDev(Activity activity) {
        return devicePlugin.getViewerBluetoothNewAddDev(activity);
    }

    @Override
    @Deprecated
    public PresetManager getPresetInstance() {
        return PresetManagerImpl.getInstance(ApplicationProxy.application);
    }

    /**
     * The static getters expose init's values to code that does not hold the instance. Each
     * returns null until init runs, except getRegionid, which returns 1 by default.
     */
    public static String getCompanyID() {
        return mCompanyID;
    }

    public static String getServerHost() {
        return mServerHost;
    }

    public static String getBaseWebUrl() {
        return mBaseWebUrl;
    }

    public static String getAppID() {
        return mAppID;
    }

    public static int getRegionid() {
        return mRegionid;
    }

    /**
     * 获取当前手机网络类型（WIFI/SIM/NONET(无网络)）
     * 设置手机当前网络类型
     * 
     */
    private void setNetWorkType(){
        // A result of -1 is retried instead of mapped. While requestCount is at most 3, a retry is
        // posted one second later, incrementing the count first. So the first read plus four
        // retries (counts 0 to 4) make five reads in all; at count 4 the counter resets and the
        // method gives up without informing the native client.
        int type = NetUtil.getNetType(mContext);
        if(-1 == type){
            if(requestCount <= 3) {
                mHandler.postDelayed(() -> {
                    requestCount ++;
                    setNetWorkType();
                }, 1000);
            }else{
                requestCount = 0;
            }
            return;
        }else{
            // Any readable type resets the counter, so the next network change starts with a fresh
            // retry budget.
            requestCount = 0;
        }
        // 1 maps to WIFI, 0 to SIM, and any other readable value to NONET.
        if(type == 1){ // wifi
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if(type == 0){ // gprs
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        }else{ // none
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
    }
    /**
     * Applies the same mapping to a caller-supplied type without reading NetUtil or retrying, so
     * -1 here becomes NONET.
     */
    public void setNetWorkType(int type){
        if(type == 1){ // wifi
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if(type == 0){ // gprs
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        }else{ // none
            NativeClient.getInstance().setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
    }

    /**
     * 用来接收网络变化广播
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        /**接收到广播后回调 */
        @Override
        public void onReceive(Context context, Intent intent) {
            ZJLog.i(TAG, "connectionChangeReceiver, network changed");
            try {
                // For a network whose SSID contains "-AP", a broadcast with the same gateway IP as
                // last time returns early without syncing, while a new gateway is remembered and
                // falls through. Other SSIDs go straight on to the sync.
                CurrentWifiInfo currentWiFiInfo = new CurrentWifiInfo().invoke(mContext);
                ZJLog.i(TAG, "currentWiFiInfo:" + currentWiFiInfo.toString() + ", lastGateIP: " + lastGateIP);
                if (currentWiFiInfo.getSsid().contains("-AP")) {
                    if (currentWiFiInfo.getGateIp().equals(lastGateIP)) {
                        return;
                    } else {
                        lastGateIP = currentWiFiInfo.getGateIp();
                    }
                }
            } catch (Exception e){
            	// Failures are logged and execution continues to the sync below, so an exception
            	// while reading the Wi-Fi info does not block the network-type update.
            	e.printStackTrace();
            	ZJLog.e(TAG, "connectionChangeReceiver e = "+e.toString());
            }
            //网络发生变化判断当前网络的类型并同步到sdk底层
            setNetWorkType();
        }
    };

    /**
     * Counts consecutive unreadable network-type reads for the retry in setNetWorkType(). It
     * resets to 0 on a successful read or after giving up.
     */
    private int requestCount = 0;

    /**
     * Loads the bundled native libraries in a fixed order, the codec libraries before thirdparty
     * and business, and is called by init before any Native* call. Anything thrown as an Exception
     * is printed, and init carries on afterwards.
     */
    private void loadLib(){
        try {
            System.loadLibrary("x264");
            System.loadLibrary("avcodec");
            System.loadLibrary("avdevice");
            System.loadLibrary("avfilter");
            System.loadLibrary("avformat");
            System.loadLibrary("avutil");
            System.loadLibrary("swresample");
            System.loadLibrary("swscale");
            System.loadLibrary("thirdparty");
            System.loadLibrary("business");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
