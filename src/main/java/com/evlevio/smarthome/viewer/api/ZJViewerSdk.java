/*
 * Provides the app-facing singleton of the viewer SDK: a facade that forwards almost every call to
 * one implementation object, fetched once in its constructor, while keeping for itself the
 * context, company id, app token and server hosts chosen at init time. The init overloads derive
 * or accept config and cache directories, create them if absent, pick production, test or custom
 * hosts, and then call the delegate's init; the shorter overloads funnel into longer ones. The
 * instance is also a server status listener and copies each reported status into the shared device
 * list entity. Factory getters and listener register/unregister pairs are plain pass-throughs, and
 * a few helpers go straight to native or static singletons instead of the delegate.
 */
package com.evlevio.smarthome.viewer.api;

import android.app.Activity;
import android.content.Context;

import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerSdk;
import com.evlevio.smarthome.viewer.api.policy.IPolicyFactory;
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;
import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAppGradeNoticeListener;
import com.evlevio.smarthome.viewer.callback.ICheckBoolAPnetCallback;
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
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.detect.DeviceDetectEntity;
import com.evlevio.smarthome.viewer.function.DeviceListEntity;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.ui.optimize.YHardDecoder;

import java.io.File;

/**
 * Implements the server status callback so that, once registered by the production init path, it
 * mirrors server state into the device list entity; the same instance is removed again in destroy.
 */
public class ZJViewerSdk implements IServerStatusListener {

    /**
     * Service name strings; getSystemService takes a name of this kind as a String and forwards it
     * to the delegate unchanged.
     */
    public static final String DOORBELL_SERVICE = "doorbell_service";
    public static final String PRESET_SERVICE = "preset_service";
    public static final String PROTECTION_SERVICE = "protection_service";
    /**
     * Holds the appToken argument of whichever init overload ran last, not a separately supplied
     * app id; it and mCompanyId are overwritten on every init call.
     */
    public String mAppId;
    public String mCompanyId;
    /**
     * Delegate for nearly all calls; it is assigned only in the constructor, from the
     * implementation singleton, which is why setNetwrokType can cast it back to ZJViewerSdkImpl
     * without a type check.
     */
    private IZJViewerSdk viewerSdk;

    private boolean isInit = false;
    /**
     * Set by every init overload and by setmContext; the getter returns null until one of them has
     * run.
     */
    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    /**
     * Replaces the stored context without re-running init and without passing the new context to
     * the delegate.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private ZJViewerSdk() {
        viewerSdk = ZJViewerSdkImpl.getInstance();
    }

    /**
     * Holder class: the JVM initialises it, and so builds the single instance, on the first
     * getInstance call, and class initialisation guarantees that only one instance is created even
     * when threads race.
     */
    private static class ZJViewerFactory {
        private final static ZJViewerSdk instance = new ZJViewerSdk();
    }

    @Override
    public void onServerStatusChange(ServerStatusEnum serverStatusEnum, int errorCode) {
        // Runs on each server status change the delegate reports to this listener; only the enum
        // is stored in the device list singleton and errorCode is dropped, so readers of
        // serverStatus see the latest status but not the error code.
        DeviceListEntity.Companion.getInstance().serverStatus = serverStatusEnum;

    }


    /**
     * The holder idiom already makes creation thread-safe; synchronized here only serialises
     * callers reading the already-built instance.
     */
    public synchronized static ZJViewerSdk getInstance() {
        return ZJViewerFactory.instance;
    }

    /**
     * 设置网络类型
     *
     * @param netWorkType
     */
    public void setNetwrokType(int netWorkType) {
        ((ZJViewerSdkImpl) viewerSdk).setNetWorkType(netWorkType);
    }

    /**
     * 是否强制开启UI播放硬解 amlogic
     *
     * @param isForce_Amlogic_Decoder
     */
    public static void isForceAmlogicDecoder(boolean isForce_Amlogic_Decoder) {
        // Static and independent of getInstance, so the hard-decoder flag can be set before the
        // SDK is initialised; the value is kept on the decoder's companion object.
        YHardDecoder.Companion.setForce_Amlogic_Decoder(isForce_Amlogic_Decoder);
    }

    /**
     * OTT设备解码开关
     *
     * @param ottDeviceDecodeFlag
     */
    public static void setOTTDeviceDecodeFlag(boolean ottDeviceDecodeFlag) {
    }

    /**
     * APP初始化(生产环境)
     *
     * @param context
     * @param configPath APP的配置路径
     * @param cachePath  APP的缓存路径(用于缓存图片、视频等文件)
     * @param companyId  在开放平台申请的账号
     * @param appToken   向开放平台申请的AppToken
     */
    public boolean init(Context context, String configPath, String cachePath, String companyId, String appToken) {
        // Full production entry: it stores identity, ensures both directories exist, then
        // registers this instance for server status before handing over to the delegate. Among the
        // init overloads shown, only this one registers that listener, either called directly or
        // reached through the three-argument init.
        this.mContext = context;
        this.mCompanyId = companyId;
        this.mAppId = appToken;
        createFiel(configPath);
        createFiel(cachePath);
        isHeadsetConnected(context);
        registerServerStatusListener(this);
        // Hosts are overwritten with the production values even if initWithHost ran earlier; the
        // delegate itself receives only ServerEnvEnum.PRODUCTION, not these strings.
        mServerHost = "svr.example";
        mBaseWebHost = "https://websvr.example/";
        return viewerSdk.init(context, configPath, cachePath, companyId, appToken, ServerEnvEnum.PRODUCTION);
    }

    /**
     * APP初始化
     *
     * @param companyId 在开放平台申请的账号
     * @param appToken  向开放平台申请的AppToken
     * @desc SDK默认使用生产环境
     */
    public boolean init(Context context, String companyId, String appToken) {
        this.mContext = context;
        this.mCompanyId = companyId;
        this.mAppId = appToken;
        // Default layout: config goes to the app's internal files directory plus "/Care", and
        // cache goes to the external files directory named "Care", falling back to that same
        // internal path when external storage is unavailable.
        String configPath = context.getFilesDir().getAbsolutePath() + "/Care";
        String cachePath = getCachePath(context, "Care");
        // Directories are created here and again in the five-argument init; createFiel skips paths
        // that already exist, so the second pass does nothing.
        createFiel(configPath);
        createFiel(cachePath);
        isHeadsetConnected(context);
        // Delegating to the five-argument overload means this path also registers the server
        // status listener and sets the production hosts.
        return init(context, configPath, cachePath, companyId, appToken);
    }

    /**
     * APP初始化
     *
     * @param companyId   在开放平台申请的账号
     * @param appToken    向开放平台申请的AppToken
     * @param serverEnvEnum 切换测试、生产环境
     * @desc SDK默认使用生产环境
     */
    public boolean init(Context context, String companyId, String appToken, ServerEnvEnum serverEnvEnum) {
        this.mContext = context;
        this.mCompanyId = companyId;
        this.mAppId = appToken;
        String configPath = context.getFilesDir().getAbsolutePath() + "/Care";
        String cachePath = getCachePath(context, "Care");
        createFiel(configPath);
        createFiel(cachePath);
        isHeadsetConnected(context);
        // Any value other than TEST, including null, selects the production server host; both
        // branches set the same web host.
        if (serverEnvEnum == ServerEnvEnum.TEST) {
            mServerHost = "testsvr.example";
            mBaseWebHost = "https://websvr.example/";
        } else {
            mServerHost = "svr.example";
            mBaseWebHost = "https://websvr.example/";
        }
        // Unlike the five- and three-argument overloads, this path does not register this instance
        // as a server status listener, so onServerStatusChange is not wired up by it.
        return viewerSdk.init(context, configPath, cachePath, companyId, appToken, serverEnvEnum);
    }


    /**
     * APP初始化
     *
     * @param context
     * @param companyId   在开放平台申请的账号
     * @param appToken    向开放平台申请的AppToken
     * @param serverHost  服务器地址 ip或者域名
     * @param baseWebHost 基础webapi地址
     * @param configPath  APP的配置路径
     * @param cachePath   APP的缓存路径(用于缓存图片、视频等文件)
     * @return
     */
    public boolean initWithHost(Context context, String companyId, String appToken,
                                String serverHost, String baseWebHost, String configPath, String cachePath) {
        // Custom-host entry: the given host strings are stored on this object and are also passed
        // to the delegate's host-based init in place of an environment enum; no server status
        // listener is registered here.
        this.mContext = context;
        this.mCompanyId = companyId;
        this.mAppId = appToken;
        mServerHost = serverHost;
        mBaseWebHost = baseWebHost;
        createFiel(configPath);
        createFiel(cachePath);
        isHeadsetConnected(context);
        return viewerSdk.init(context, configPath, cachePath, companyId, appToken, serverHost, baseWebHost);
    }

    /**
     * Convenience variant using the same default "/Care" config and cache paths as init; mContext,
     * mCompanyId and mAppId are assigned by the seven-argument overload it calls.
     */
    public boolean initWithHost(Context context, String companyId, String appToken,
                                String serverHost, String baseWebHost) {
        String configPath = context.getFilesDir().getAbsolutePath() + "/Care";
        String cachePath = getCachePath(context, "Care");
        createFiel(configPath);
        createFiel(cachePath);
        isHeadsetConnected(context);
        return initWithHost(context, companyId, appToken, serverHost, baseWebHost, configPath, cachePath);
    }

    private boolean isHeadsetConnected(Context cx) {
        return false;
    }

    /**
     * Public host fields written by most init overloads; the six-argument init leaves them at
     * whatever an earlier call set, or null if none did.
     */
    public String mServerHost;
    public String mBaseWebHost;

    private String getConfigPath(Context context) {
        // 路径
        return context.getFilesDir().getAbsolutePath() + "/Care";
    }

    /**
     * getExternalFilesDir returns null when shared storage is not available. The fallback then
     * returns the internal config path, so config and cache end up in one directory and the name
     * argument is ignored in that case.
     */
    private String getCachePath(Context context, String name) {
        // 路径
        File file = context.getExternalFilesDir(name);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return getConfigPath(context);
        }
    }

    /**
     * Creates the directory and any missing parents; an existing path, even a plain file, is left
     * as it is.
     */
    private void createFiel(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * APP初始化
     *
     * @param context
     * @param configPath  APP的配置路径
     * @param cachePath   APP的缓存路径(用于缓存图片、视频等文件)
     * @param companyId   在开放平台申请的账号
     * @param appToken    向开放平台申请的AppToken
     * @param serverEnvEnum 切换测试、生产环境
     * @return
     */
    public boolean init(Context context, String configPath, String cachePath, String companyId, String appToken, ServerEnvEnum serverEnvEnum) {
        // Lowest-level init with explicit paths and environment: it only records identity, ensures
        // the directories exist and forwards to the delegate. It neither sets mServerHost and
        // mBaseWebHost nor registers the server status listener.
        this.mContext = context;
        this.mCompanyId = companyId;
        this.mAppId = appToken;
        createFiel(configPath);
        createFiel(cachePath);
        return viewerSdk.init(context, configPath, cachePath, companyId, appToken, serverEnvEnum);
    }

    /**
     * 设置为大区域模式 (比如为大陆、香港所有设备)
     *
     * @param regionId
     */
    public void setRegionId(int regionId) {
        viewerSdk.setRegionId(regionId);
    }

    /**
     * 设置Cache目录
     *
     * @param cachePath
     */
    public void setCachePath(String cachePath) {
        // Only the delegate learns the new cache path; unlike the init overloads, this does not
        // create the directory.
        viewerSdk.setCachePath(cachePath);
    }

    /**
     * 设置调试模式
     *
     * @param isDev
     */
    public void setDebugMode(boolean isDev) {
        viewerSdk.setDebugMode(isDev);
    }

    /**
     * 写日志
     *
     * @param writeLog
     */
    public void setDebugWriteLogMode(boolean writeLog) {
        viewerSdk.setWriteLogMode(writeLog);
    }

    /**
     * 获取SDK版本号
     */
    public String getSDKVersion() {
        return viewerSdk.getSDKVersion();
    }

    /**
     * 设置APP是否需要唤醒至前台
     *
     * @param go2Front 0-不需要强制至前台 1-需要强制至前台
     */
    public void setBackgroundToFront(int go2Front) {
        viewerSdk.setBackgroundToFront(go2Front);
    }


    /**
     * APP注销
     */

    public void destroy() {

        // The delegate is torn down first, then this instance is removed from the server status
        // listeners; the removal is attempted on every call, including after init paths that never
        // registered it.
        viewerSdk.destroy();
        unregisterServerStatusListener(this);
    }

    /**
     * 用户
     *
     * @return
     */
    public IZJViewerUser getUserInstance() {
        return viewerSdk.getUserInstance();
    }

    /**
     * 预置点
     *
     * @param source
     * @return
     */
    public PresetManager getPresetInstance(Context source) {
        // The Context given here goes only to the delegate's preset manager and does not replace
        // mContext.
        return viewerSdk.getPresetInstance(source);
    }

    /**
     * 语音
     *
     * @return
     */
    public IZJViewerSound newSoundInstance(String groupId) {
        // This and the other newXxx methods forward their id argument unchanged; whether a fresh
        // object is built on each call is decided by the delegate.
        return viewerSdk.newSoundInstance(groupId);
    }

    public IZJViewerGroupManager getGroupManagerInstance() {
        return viewerSdk.getGroupManagerInstance();
    }


    /**
     * 设备组
     *
     * @param groupId 设备组ID
     * @return
     */
    public IZJViewerGroup newGroupInstance(String groupId) {
        return this.viewerSdk.newGroupInstance(groupId);
    }

    /**
     * 设备
     *
     * @param deviceId
     * @return
     */
    public IZJViewerDevice newDeviceInstance(String deviceId) {
        return viewerSdk.newDeviceInstance(deviceId);
    }

    /**
     * NVR设备
     *
     * @param deviceId
     * @return
     */
    public IZJViewerNVRDevice newNVRDeviceInstance(String deviceId) {
        return viewerSdk.newNVRDeviceInstance(deviceId);
    }

    /**
     * 蓝牙配网
     *
     * @return
     */
    public IZJViewerBluetoothNewAddDev newViewerBluetoothNewAddDev(Activity ctx) {
        // Takes an Activity rather than a plain Context and passes it as is to the delegate's
        // Bluetooth provisioning object.
        return viewerSdk.newViewerBluetoothNewAddDev(ctx);
    }

    /**
     * IoT
     *
     * @return
     */
    public IZJViewerIoT newIoTInstance(String gatewayId) {
        return viewerSdk.newIoTInstance(gatewayId);
    }

    /**
     * 统计
     *
     * @return
     */
    public IZJViewerAnalysis newAnalysisInstance() {
        return viewerSdk.newAnalysisInstance();
    }

    /**
     * 策略
     *
     * @return
     */
    public IZJViewerPolicy newPolicyInstance(String policyInfo) {
        return this.viewerSdk.newPolicyInstance(policyInfo);
    }

    /**
     * 相册
     *
     * @return
     */
    public IZJViewerAlbum albumInstance() {
        return this.viewerSdk.albumInstance();
    }

    /**
     * @param id SN或者IMEI
     * @return
     */
    public DeviceDetectEntity getDeviceDetectEntity(String id) {
        // Not routed through viewerSdk: the detection entity for the given SN or IMEI comes
        // straight from its own static accessor.
        return DeviceDetectEntity.getInstance(id);
    }


    public IPolicyFactory getPolicyFactoryInstance() {
        // Also bypasses the delegate, returning the policy factory singleton directly.
        return PolicyFactory.getInstance();
    }

    /**
     * 升级
     *
     * @param deviceId
     * @return
     */
    public IZJViewerOta newOtaInstance(String deviceId) {
        return this.viewerSdk.newOtaInstance(deviceId);
    }

    /**
     * 视频
     *
     * @return
     */
    public IZJViewerStream getStreamInstance() {
        return this.viewerSdk.getStreamInstance();
    }

    /**
     * 云录像
     *
     * @return
     */
    public IZJViewerRecord newRecordInstance(String deviceId) {
        return this.viewerSdk.newRecordInstance(deviceId);
    }

    /**
     * 消息
     *
     * @return
     */
    public IZJViewerMessage newMessageInstance(String deviceId) {
        return this.viewerSdk.newMessageInstance(deviceId);
    }

    /**
     * 核心图片对象
     *
     * @return
     */
    public IZJViewerImage newImageInstance(String deviceId) {
        return viewerSdk.newImageInstance(deviceId);
    }

    /**
     * 计费
     *
     * @return
     */
    public IZJViewerCharge getChargeInstance() {
        return this.viewerSdk.getChargeInstance();
    }

    /**
     * 激活
     *
     * @return
     */
    public IZJActivatorFactory getActivatorFactory() {
        return this.viewerSdk.getActivatorFactory();
    }

    /**
     * 智能能力集
     *
     * @return
     */
    public IZJViewerAI newAIInstance(String deviceId) {
        return this.viewerSdk.newAIInstance(deviceId);
    }

    /**
     * 支付
     *
     * @return
     */
    public IZJViewerPurchase newPurchaseInstance() {
        return this.viewerSdk.newPurchaseInstance();
    }


    /**
     * 旧版本接口对象
     *
     * @return
     */
    public IZJViewerOld getOldInstance() {
        return this.viewerSdk.getOldInstance();
    }

    /**
     * 新接口入口
     *
     * @param serviceName
     * @return
     */
    public Object getSystemService(String serviceName) {
        // Generic lookup by service name, for example DOORBELL_SERVICE; the caller must cast the
        // returned Object to whatever type the delegate maps that name to.
        return this.viewerSdk.getSystemService(serviceName);
    }

    /**
     * Listener methods from here on are pass-throughs and this class keeps no list of its own, so
     * each register call should be matched by an unregister call with the same object.
     */
    public void registerGroupStatusListener(IGroupStatusListener groupStatusListener) {
        this.viewerSdk.registerGroupStatusListener(groupStatusListener);
    }

    public void unregisterGroupStatusListener(IGroupStatusListener groupStatusListener) {
        this.viewerSdk.unregisterGroupStatusListener(groupStatusListener);
    }

    public void registerAppGradeNoticeListener(IAppGradeNoticeListener appGradeNoticeListener) {
        this.viewerSdk.registerAppGradeNoticeListener(appGradeNoticeListener);
    }

    public void unregisterAppGradeNoticeListener(IAppGradeNoticeListener appGradeNoticeListener) {
        this.viewerSdk.unregisterAppGradeNoticeListener(appGradeNoticeListener);
    }


    public void registerDeviceStatusListener(IDeviceStatusListener deviceStatusListener) {
        this.viewerSdk.registerDeviceStatusListener(deviceStatusListener);
    }


    public void unregisterDeviceStatusListener(IDeviceStatusListener deviceStatusListener) {
        this.viewerSdk.unregisterDeviceStatusListener(deviceStatusListener);
    }


    /**
     * Public so callers can add their own server listeners; init registers this very instance
     * through this method, and destroy removes it through the matching unregister.
     */
    public void registerServerStatusListener(IServerStatusListener serverStatusListener) {
        this.viewerSdk.registerServerStatusListener(serverStatusListener);
    }

    public void unregisterServerStatusListener(IServerStatusListener serverStatusListener) {
        this.viewerSdk.unregisterServerStatusListener(serverStatusListener);
    }


    public void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener deviceCfgUpdateListener) {
        this.viewerSdk.registerDeviceCfgUpdateListener(deviceCfgUpdateListener);
    }

    public void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener deviceCfgUpdateListener) {
        this.viewerSdk.unregisterDeviceCfgUpdateListener(deviceCfgUpdateListener);
    }


    public void registerOwnerCfgUpdateListener(IOwnerCfgUpdateListener ownerCfgUpdateListener) {
        this.viewerSdk.registerOwnerCfgUpdateListener(ownerCfgUpdateListener);
    }

    public void unregisterOwnerCfgUpdateListener(IOwnerCfgUpdateListener ownerCfgUpdateListener) {
        this.viewerSdk.unregisterOwnerCfgUpdateListener(ownerCfgUpdateListener);
    }


    public void registerUserCfgUpdateListener(IUserCfgUpdateListener userCfgUpdateListener) {
        this.viewerSdk.registerUserCfgUpdateListener(userCfgUpdateListener);
    }

    public void unregisterUserCfgUpdateListener(IUserCfgUpdateListener userCfgUpdateListener) {
        this.viewerSdk.unregisterUserCfgUpdateListener(userCfgUpdateListener);
    }


    public void registerLanSearchListener(ILanSearchListener lanSearchListener) {
        this.viewerSdk.registerLanSearchListener(lanSearchListener);
    }

    public void unregisterLanSearchListener(ILanSearchListener lanSearchListener) {
        this.viewerSdk.unregisterLanSearchListener(lanSearchListener);
    }

    public void registerEventNoticeListener(IEventNoticeListener eventNoticeListener) {
        this.viewerSdk.registerEventNoticeListener(eventNoticeListener);
    }


    /**
     * 注册告警事件监听
     *
     * @param eventNoticeListener1
     */
    public void registerAlarmEventListener(IEventNoticeListener1 eventNoticeListener1) {
        // Alarm listeners use the IEventNoticeListener1 type and their own register/unregister
        // pair, separate from registerEventNoticeListener.
        this.viewerSdk.registerAlarmEventListener(eventNoticeListener1);
    }

    /**
     * 注册令牌
     *
     * @param callback
     */
    public void registerGetPaasAccessTokenListener(IGetPaasAccessTokenCallback callback) {
        // Token callbacks are added here and removed by unregisterGetPaasAccessTokenListener,
        // which must receive the same callback object.
        this.viewerSdk.registerGetPaasAccessTokenListener(callback);
    }

    /**
     * 注销令牌
     *
     * @param callback
     */
    public void unregisterGetPaasAccessTokenListener(IGetPaasAccessTokenCallback callback) {
        this.viewerSdk.unregisterGetPaasAccessTokenListener(callback);
    }

    /**
     * 注销告警事件监听
     *
     * @param eventNoticeListener1
     */
    public void unregisterAlarmEventListener(IEventNoticeListener1 eventNoticeListener1) {
        this.viewerSdk.unregisterAlarmEventListener(eventNoticeListener1);
    }


    public void unregisterEventNoticeListener(IEventNoticeListener eventNoticeListener) {
        this.viewerSdk.unregisterEventNoticeListener(eventNoticeListener);
    }

    public void registerLocalEventNoticeListener(ILocalEventNoticeListener localEventNoticeListener) {
        this.viewerSdk.registerLocalEventNoticeListener(localEventNoticeListener);
    }


    public void unregisterLocalEventNoticeListener(ILocalEventNoticeListener localEventNoticeListener) {
        this.viewerSdk.unregisterLocalEventNoticeListener(localEventNoticeListener);
    }


    public void registerUpgradeStatusListener(IUpgradeProgressListener upgradeProgressListener) {
        this.viewerSdk.registerUpgradeStatusListener(upgradeProgressListener);
    }


    public void unregisterUpgradeStatusListener(IUpgradeProgressListener upgradeProgressListener) {
        this.viewerSdk.unregisterUpgradeStatusListener(upgradeProgressListener);
    }


    public void registerRecordMP4Listener(IRecordMP4Listener recordMP4Listener) {
        this.viewerSdk.registerRecordMP4Listener(recordMP4Listener);
    }

    public void unregisterRecordMP4Listener(IRecordMP4Listener recordMP4Listener) {
        this.viewerSdk.unregisterRecordMP4Listener(recordMP4Listener);
    }

    public void registerRecvCustomCmdListener(IRecvCustomCmdListener cmdListener) {
        this.viewerSdk.registerRecvCustomCmdListener(cmdListener);
    }


    public void unregisterRecvCustomCmdListener(IRecvCustomCmdListener cmdListener) {
        this.viewerSdk.unregisterRecvCustomCmdListener(cmdListener);
    }


    public void registerDeviceP2PStatusListener(IDeviceP2PStatusListener deviceP2PStatusListener) {
        this.viewerSdk.registerDeviceP2PStatusListener(deviceP2PStatusListener);
    }

    public void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener deviceP2PStatusListener) {
        this.viewerSdk.unregisterDeviceP2PStatusListener(deviceP2PStatusListener);
    }


    public void registerSystemNoticeListener(ISystemNoticeListener systemNoticeListener) {
        this.viewerSdk.registerSystemNoticeListener(systemNoticeListener);
    }


    public void unregisterSystemNoticeListener(ISystemNoticeListener systemNoticeListener) {
        this.viewerSdk.unregisterSystemNoticeListener(systemNoticeListener);
    }


    public void registerAlbumListener(IDeviceAlbumChangeListener deviceAlbumChangeListener) {
        this.viewerSdk.registerAlbumListener(deviceAlbumChangeListener);
    }


    public void unregisterAlbumListener(IDeviceAlbumChangeListener deviceAlbumChangeListener) {
        this.viewerSdk.unregisterAlbumListener(deviceAlbumChangeListener);
    }


    public void registerAdNoticeListener(IAdNoticeListener adNoticeListener) {
        this.viewerSdk.registerAdNoticeListener(adNoticeListener);
    }


    public void unregisterAdNoticeListener(IAdNoticeListener adNoticeListener) {
        this.viewerSdk.unregisterAdNoticeListener(adNoticeListener);
    }


    public void register4GPackageNoticeListener(I4GPackageNoticeListener stg4GPackageNoticeListener) {
        this.viewerSdk.register4GPackageNoticeListener(stg4GPackageNoticeListener);
    }


    public void unregister4GPackageNoticeListener(I4GPackageNoticeListener stg4GPackageNoticeListener) {
        this.viewerSdk.unregister4GPackageNoticeListener(stg4GPackageNoticeListener);
    }

    public void registerNatTypeListener(INatTypeListener listener) {
        this.viewerSdk.registerNatTypeListener(listener);
    }

    public void unregisterNatTypeListener(INatTypeListener listener) {
        this.viewerSdk.unregisterNatTypeListener(listener);
    }

    public void registerWeChatStatusChangeListener(IWeChatStatusChangeListener weChatStatusChangeListener) {
        this.viewerSdk.registerWeChatStatusChangeListener(weChatStatusChangeListener);
    }

    public void unregisterWeChatStatusChangeListener(IWeChatStatusChangeListener weChatStatusChangeListener) {
        this.viewerSdk.unregisterWeChatStatusChangeListener(weChatStatusChangeListener);
    }

    public void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener nvrSubDevStatusChangedListener) {
        this.viewerSdk.registerNVRSubDevStatusChangedListener(nvrSubDevStatusChangedListener);
    }

    public void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener nvrSubDevStatusChangedListener) {
        this.viewerSdk.unregisterNVRSubDevStatusChangedListener(nvrSubDevStatusChangedListener);
    }

    public void registerDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        this.viewerSdk.registerDeviceChargeChangedListener(listener);
    }

    public void unregisterDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        this.viewerSdk.unregisterDeviceChargeChangedListener(listener);
    }

    public String getLinkIpAddr() {
        // Reads the link IP straight from the native client singleton, not through the delegate.
        return NativeClient.getInstance().getLinkIpAddr();
    }

    public ITask checkNetBoolApDevice(ICheckBoolAPnetCallback cb) {
        // Wraps the native AP-network check in a BaseTask. The lambda hands the NativeUser call to
        // startRequest together with cb, so the task decides when the call runs and cb receives
        // its outcome. The task is returned as an ITask handle.
        BaseTask task = new BaseTask();
        task.startRequest(() -> NativeUser.getInstance().checkNetBoolApDevice(), cb);
        return task;
    }
}
