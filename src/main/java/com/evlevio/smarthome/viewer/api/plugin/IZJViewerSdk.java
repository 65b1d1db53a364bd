/*
 * Declares the whole SDK surface: two init forms, global settings, getters and factories for the
 * user, group, device, media and other API objects, and a register/unregister pair for each kind
 * of notice listener. Some getters take no argument, while most new-prefixed factories take a
 * group or device id. Every register method here has an unregister that takes the same listener
 * type.
 */
package com.evlevio.smarthome.viewer.api.plugin;

import android.app.Activity;
import android.content.Context;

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
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;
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
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;

/**
 * The SDK behind ZJViewerSdk: init, lifecycle, object factories and listener registration.
 */
public interface IZJViewerSdk {

    String getSDKCachePath();

    Context getContext();

    /**
     * Both init forms share the first five parameters. This one picks a server from ServerEnvEnum,
     * and the other takes a server host and base web URL. Both return a boolean.
     */
    boolean init(Context context, String configPath, String cachePath, String companyId, String appId, ServerEnvEnum env);

    boolean init(Context context, String configPath, String cachePath, String companyId, String appId, String serverHost, String baseWebUrl);

    /**
     * The cache path is also an init argument; this setter changes it separately.
     */
    void setCachePath(String cachePath);

    /**
     * The region is passed as an int.
     */
    void setRegionId(int region);

    /**
     * The foreground state is passed as an int, not a boolean.
     */
    void setBackgroundToFront(int isFront);

    IZJViewerUser getUserInstance();

    IZJViewerGroupManager getGroupManagerInstance();

    /**
     * Group, device and media objects come from new-prefixed factories keyed by an id, while the
     * user and group-manager objects come from getters with no argument.
     */
    IZJViewerGroup newGroupInstance(String groupId);

    /**
     * Sound objects are keyed by a group id here.
     */
    IZJViewerSound newSoundInstance(String groupId);

    IZJViewerDevice newDeviceInstance(String deviceId);

    IZJViewerNVRDevice newNVRDeviceInstance(String deviceId);

    IZJViewerIoT newIoTInstance(String deviceId);

    /**
     * Along with newPurchaseInstance, one of the two new-prefixed factories that takes no id.
     */
    IZJViewerAnalysis newAnalysisInstance();

    IZJViewerPolicy newPolicyInstance(String id);

    IZJViewerOta newOtaInstance(String id);

    IZJViewerStream getStreamInstance();

    IZJViewerRecord newRecordInstance(String deviceId);

    IZJViewerMessage newMessageInstance(String deviceId);

    IZJViewerImage newImageInstance(String deviceId);

    IZJViewerCharge getChargeInstance();

    /**
     * The factory type declares makers for AP-direct and QR activators, each built from its own
     * builder.
     */
    IZJActivatorFactory getActivatorFactory();

    IZJViewerAI newAIInstance(String groupId);

    IZJViewerPurchase newPurchaseInstance();

    IZJViewerAlbum albumInstance();

    IZJViewerOld getOldInstance();

    /**
     * Returns a plain Object, like Android's Context.getSystemService, so the caller casts the
     * result.
     */
    Object getSystemService(String name);

    /**
     * Debug output and log writing are switched independently.
     */
    void setDebugMode(boolean isDebug);

    void setWriteLogMode(boolean isWriteLog);

    String getSDKVersion();

    void destroy();

    /**
     * From here on, each listener type has a register and an unregister call; pass the same
     * instance to both.
     */
    void registerGetPaasAccessTokenListener(IGetPaasAccessTokenCallback listener);

    void unregisterGetPaasAccessTokenListener(IGetPaasAccessTokenCallback listener);

    void registerGroupStatusListener(IGroupStatusListener listener);

    void unregisterGroupStatusListener(IGroupStatusListener listener);

    void registerAppGradeNoticeListener(IAppGradeNoticeListener listener);

    void unregisterAppGradeNoticeListener(IAppGradeNoticeListener listener);

    void registerDeviceStatusListener(IDeviceStatusListener listener);

    void unregisterDeviceStatusListener(IDeviceStatusListener listener);

    void registerServerStatusListener(IServerStatusListener listener);

    void unregisterServerStatusListener(IServerStatusListener listener);

    void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener);

    void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener);

    void registerOwnerCfgUpdateListener(IOwnerCfgUpdateListener listener);

    void unregisterOwnerCfgUpdateListener(IOwnerCfgUpdateListener listener);

    void registerUserCfgUpdateListener(IUserCfgUpdateListener listener);

    void unregisterUserCfgUpdateListener(IUserCfgUpdateListener listener);

    void registerLanSearchListener(ILanSearchListener listener);

    void unregisterLanSearchListener(ILanSearchListener listener);

    /**
     * Event notices come in two listener types, IEventNoticeListener and IEventNoticeListener1
     * (the alarm form), and each has its own pair.
     */
    void registerEventNoticeListener(IEventNoticeListener listener);

    void registerAlarmEventListener(IEventNoticeListener1 listener);

    void unregisterAlarmEventListener(IEventNoticeListener1 listener);

    /**
     * The unregister call for IEventNoticeListener comes after the alarm pair, not next to its
     * register call.
     */
    void unregisterEventNoticeListener(IEventNoticeListener listener);

    void registerLocalEventNoticeListener(ILocalEventNoticeListener listener);

    void unregisterLocalEventNoticeListener(ILocalEventNoticeListener listener);

    void registerRecvCustomCmdListener(IRecvCustomCmdListener listener);

    void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener);

    void registerUpgradeStatusListener(IUpgradeProgressListener listener);

    void unregisterUpgradeStatusListener(IUpgradeProgressListener listener);

    void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener);

    void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener);

    /**
     * MP4 recording listeners can be registered here and can also be passed to
     * IPlayerView.startLocalRecord.
     */
    void registerRecordMP4Listener(IRecordMP4Listener listener);

    void unregisterRecordMP4Listener(IRecordMP4Listener listener);

    void registerSystemNoticeListener(ISystemNoticeListener listener);

    void unregisterSystemNoticeListener(ISystemNoticeListener listener);

    void registerAlbumListener(IDeviceAlbumChangeListener listener);

    void unregisterAlbumListener(IDeviceAlbumChangeListener listener);

    void registerAdNoticeListener(IAdNoticeListener listener);

    void unregisterAdNoticeListener(IAdNoticeListener listener);

    /**
     * 4G package notices have their own listener pair, separate from the system and ad notices.
     */
    void register4GPackageNoticeListener(I4GPackageNoticeListener listener);

    void unregister4GPackageNoticeListener(I4GPackageNoticeListener listener);

    void registerNatTypeListener(INatTypeListener listener);

    void unregisterNatTypeListener(INatTypeListener listener);

    void registerWeChatStatusChangeListener(IWeChatStatusChangeListener listener);

    void unregisterWeChatStatusChangeListener(IWeChatStatusChangeListener listener);

    void registerDeviceChargeChangedListener(IDeviceChargeChangedListener listener);

    void unregisterDeviceChargeChangedListener(IDeviceChargeChangedListener listener);

    /**
     * NVR sub-device status has its own pair, apart from device status.
     */
    void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener);

    void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener);

    /**
     * getPresetInstance has this Context form and a no-argument form below.
     */
    PresetManager getPresetInstance(Context context);

    /**
     * Returns the same type as IZJViewerDevicePlugin.getViewerBluetoothNewAddDev, and is likewise
     * built from an Activity.
     */
    IZJViewerBluetoothNewAddDev newViewerBluetoothNewAddDev(Activity activity);

    PresetManager getPresetInstance();
}
