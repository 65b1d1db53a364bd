/*
 * Hands request results and unsolicited notices to app code on the Android main thread. Each
 * outgoing request is stored in callbackMap as a BaseTask under its request id. Each result
 * handler posts a Runnable to the main-looper handler, gets the typed callback through
 * getCallback, and calls onSuccess or onError by comparing the error code with ErrorEnum.SUCCESS.
 * It then removes the entry. Notices go to per-kind CopyOnWriteArrayList listener lists instead. A
 * single repeating timer counts down task timeouts and posts TIME_OUT errors, and cloud image
 * files are parsed into bitmaps on an RxJava computation thread.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.AdNoticeBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.bean.config.PowerStatBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.RecordDescBean;
import com.evlevio.smarthome.viewer.bean.config.RegisterAccountTypeId;
import com.evlevio.smarthome.viewer.bean.config.ResourceBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAddFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IAppGradeNoticeListener;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.callback.IBaseListener;
import com.evlevio.smarthome.viewer.callback.IBindAccountCallback;
import com.evlevio.smarthome.viewer.callback.IBindDeviceListener;
import com.evlevio.smarthome.viewer.callback.ICacheClearCallback;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.ICheckBoolAPnetCallback;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IConnectWiFiListener;
import com.evlevio.smarthome.viewer.callback.ICreateAIGroupCallback;
import com.evlevio.smarthome.viewer.callback.ICreateFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IDeployFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceAlbumChangeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceChargeChangedListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.IFaceImageCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelInfoCallback;
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAccountTypeListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback;
import com.evlevio.smarthome.viewer.callback.IGetBindCodeCallback;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.callback.IGetHumanCountCallback;
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback;
import com.evlevio.smarthome.viewer.callback.IGetResourceCallback;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetUserIdCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudByteArrayCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.ILoginCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.callback.INatTypeListener;
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordDescCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IVoiceFileCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatStatusChangeListener;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.NatTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;
import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;
import com.evlevio.smarthome.viewer.function.queryCloudPackage.CloudChargePackageManager;
import com.evlevio.smarthome.viewer.old.callback.IQRDeviceListener;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.hm.utils.HmLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public final class NativeInternal {

    /**
     * Shared flag read by onMediaStreamState to decide whether a stream state change should also
     * reach a download progress callback. This class only ever clears it, in onDownloadProgress
     * when a download reaches its total, so whatever starts a download must set it first.
     */
    public static boolean downloading;

    /**
     * Log tag used by every log call in the class, including the HmLogUtils and ZJLog calls.
     */
    private final String TAG = "Internal";

    /**
     * Last server status seen by onServerStatusChange, written on the main thread. It stays null
     * until the first server status notice has been dispatched.
     */
    private ServerStatusEnum currServerStatus;

    //用于发事件到UI线程
    private final Handler handler;

    /**
     * Maps a device id to the last raw status int from onDeviceStateChange. It is a plain HashMap,
     * and it is written only inside Runnables posted to the main looper.
     */
    private Map<String, Integer> deviceStatusMap;

    /**
     * Returns the live map itself, so callers see later status updates, and any change a caller
     * makes alters the state this class keeps.
     */
    public Map<String, Integer> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    /**
     * Returns null until the first onServerStatusChange Runnable has run on the main thread.
     */
    public ServerStatusEnum getCurrServerStatus() {
        return currServerStatus;
    }

    /**
     * Drops the stored status of one device so getDeviceStatusMap no longer lists it. A null or
     * empty id is ignored rather than passed to the map.
     */
    public void removeConfig(String deviceId) {
        if (TextUtils.isEmpty(deviceId))
            return;
        deviceStatusMap.remove(deviceId);
    }

    // 全局的Timer
    private Timer timer;

    /**
     * Set by the first startTimer call and never reset. The one repeating TimerTask therefore
     * keeps ticking for the life of the process, even while callbackMap is empty.
     */
    private boolean scheduled;

    /**
     * Pending requests keyed by request id. A ConcurrentHashMap is used because the timer thread
     * walks its entries every second while other threads add entries and main-thread Runnables
     * remove them.
     */
    private Map<Integer, BaseTask> callbackMap;

    /**
     * Every listener list below is a CopyOnWriteArrayList. The dispatch loops on the main thread
     * therefore iterate a snapshot, so a listener that adds or removes itself during a callback
     * causes no ConcurrentModificationException. That change takes effect from the next notice on.
     */
    private List<IGroupStatusListener> groupStatusListeners;
    private List<IDeviceStatusListener> deviceStatusListeners;
    private List<INVRSubDevStatusChangedListener> subDevStatusChangedListeners;
    private List<IServerStatusListener> serverStatusListeners;
    private List<IDeviceCfgUpdateListener> deviceCfgUpdateListeners;
    private List<IOwnerCfgUpdateListener> ownerCfgUpdateListeners;
    private List<IUserCfgUpdateListener> userCfgUpdateListeners;
    private List<IBindDeviceListener> bindDeviceListeners;
    private List<IRecvCustomCmdListener> customCmdListeners;
    /**
     * Listeners for group-level event counts, fed by onNewEventNotify when its type is 2.
     */
    private List<IEventNoticeListener> eventNoticeListeners;
    /**
     * Different from eventNoticeListeners above: this list holds IEventNoticeListener1 instances,
     * which receive a whole EventBean per device through onEventNotice.
     */
    private List<IEventNoticeListener1> eventNoticeListener;
    private List<ILocalEventNoticeListener> localEventNoticeListeners;
    private List<ILanSearchListener> lanSearchListeners;
    private List<IUpgradeProgressListener> upgradeStatusListenerList;
    private List<IDeviceP2PStatusListener> p2PStatusListeners;
    private List<IConnectWiFiListener> connectWiFiListeners;
    private List<IRecordMP4Listener> recordMP4Listeners;
    private List<IAdNoticeListener> adNoticeListeners;
    private List<ISystemNoticeListener> systemNoticeListeners;
    private List<IAppGradeNoticeListener> appGradeNoticeListeners;
    private List<I4GPackageNoticeListener> i4GPackageNoticeListeners;
    private List<IQRDeviceListener> qrDeviceListeners;
    private List<IUpdateListener> updateListeners;
    private List<INatTypeListener> natTypeListeners;
    private List<IWeChatStatusChangeListener> weChatStatusChangeListeners;
    private List<IDeviceAlbumChangeListener> deviceAlbumUpdateListeners;
    private List<IDeviceChargeChangedListener> deviceChargeChangedListenerList;
    private List<IGetPaasAccessTokenCallback> getPaasAccessTokenListeners;

    /**
     * The handler is bound to the main looper, so every Runnable posted below runs on the UI
     * thread whatever thread called the on* method. All lists are created here so add and remove
     * need no null checks. The timer is created but not scheduled until the first addCallback.
     */
    private NativeInternal() {
        // Uses Looper.getMainLooper() rather than the caller's looper, so the singleton works even
        // when first touched from a background thread.
        handler = new MyHandler(Looper.getMainLooper());
        deviceStatusMap = new HashMap<>();
        callbackMap = new ConcurrentHashMap<>();

        groupStatusListeners = new CopyOnWriteArrayList<>();
        deviceStatusListeners = new CopyOnWriteArrayList<>();
        subDevStatusChangedListeners = new CopyOnWriteArrayList<>();
        serverStatusListeners = new CopyOnWriteArrayList<>();
        deviceCfgUpdateListeners = new CopyOnWriteArrayList<>();
        ownerCfgUpdateListeners = new CopyOnWriteArrayList<>();
        userCfgUpdateListeners = new CopyOnWriteArrayList<>();
        bindDeviceListeners = new CopyOnWriteArrayList<>();
        customCmdListeners = new CopyOnWriteArrayList<>();
        eventNoticeListeners = new CopyOnWriteArrayList<>();
        eventNoticeListener = new CopyOnWriteArrayList<>();
        localEventNoticeListeners = new CopyOnWriteArrayList<>();
        lanSearchListeners = new CopyOnWriteArrayList<>();
        upgradeStatusListenerList = new CopyOnWriteArrayList<>();
        p2PStatusListeners = new CopyOnWriteArrayList<>();
        connectWiFiListeners = new CopyOnWriteArrayList<>();
        recordMP4Listeners = new CopyOnWriteArrayList<>();
        adNoticeListeners = new CopyOnWriteArrayList<>();
        systemNoticeListeners = new CopyOnWriteArrayList<>();
        appGradeNoticeListeners = new CopyOnWriteArrayList<>();
        i4GPackageNoticeListeners = new CopyOnWriteArrayList<>();
        qrDeviceListeners = new CopyOnWriteArrayList<>();
        updateListeners = new CopyOnWriteArrayList<>();
        natTypeListeners = new CopyOnWriteArrayList<>();
        weChatStatusChangeListeners = new CopyOnWriteArrayList<>();
        deviceAlbumUpdateListeners = new CopyOnWriteArrayList<>();
        deviceChargeChangedListenerList = new CopyOnWriteArrayList<>();
        getPaasAccessTokenListeners = new CopyOnWriteArrayList<>();
        timer = new Timer();
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and with it the singleton, only on the
     * first getInstance call, and class initialisation runs exactly once even under concurrent
     * first calls.
     */
    private static class NativeInternalFactory {
        private static NativeInternal instance = new NativeInternal();
    }

    /**
     * Returns the one process-wide instance. Every listener list, the request map and the timer
     * are shared by all callers.
     */
    public static NativeInternal getInstance() {
        return NativeInternalFactory.instance;
    }


    // 添加某个请求的Callback ， 只保管理一个回调 ，一个请求成功或者失败后，就应该调用remove方法释放
    public void addCallback(int requestId, BaseTask task) {
        // A null task is ignored and does not start the timer. A put under an id that is already
        // present replaces the earlier task, so that task's callback will never be called by any
        // handler here.
        if (task == null)
            return;
        callbackMap.put(requestId, task);
        // Only the first call really schedules anything. Later calls return at the scheduled check
        // in startTimer.
        startTimer();
    }

    /**
     * Unknown ids are a no-op. Every result handler calls this after delivering its callback, so a
     * second, late result for the same id finds no task and returns before calling anything.
     */
    public void removeCallback(int requestId) {
        if (!callbackMap.containsKey(requestId))
            return;
        Log.d("skdljflksdjfkjsd", "removeCallback  requestId:" + requestId);
        callbackMap.remove(requestId);
    }

    /**
     * Forgets every pending request at once. Their callbacks are never called after this, not even
     * with TIME_OUT, because the timer only walks entries still in the map.
     */
    public void removeAllCallback() {
        if (callbackMap != null) {
            callbackMap.clear();
        }
    }


    /**
     * Same pattern for every add and remove pair below: the contains check makes adding
     * idempotent, so a listener registered twice is called once per notice, and removing a
     * listener that was never added does nothing. The listeners here are called by
     * onGroupStateChange.
     */
    public void addGroupStatusListener(IGroupStatusListener listener) {
        if (groupStatusListeners.contains(listener))
            return;
        groupStatusListeners.add(listener);
    }

    public void removeGroupStatusListener(IGroupStatusListener listener) {
        if (!groupStatusListeners.contains(listener))
            return;

        groupStatusListeners.remove(listener);
    }

    /**
     * Registers for onAppGradeNotice, which passes the raw notice type and JSON string.
     */
    public void addAppGradeNoticeListener(IAppGradeNoticeListener listener) {
        if (appGradeNoticeListeners.contains(listener))
            return;
        appGradeNoticeListeners.add(listener);
    }

    public void removeAppGradeNoticeListener(IAppGradeNoticeListener listener) {
        if (!appGradeNoticeListeners.contains(listener))
            return;

        appGradeNoticeListeners.remove(listener);
    }

    /**
     * Registers for onDeviceStateChange. Those listeners run after deviceStatusMap has already
     * been updated with the new status.
     */
    public void addDeviceStatusListener(IDeviceStatusListener listener) {
        if (deviceStatusListeners.contains(listener))
            return;
        deviceStatusListeners.add(listener);
    }

    public void removeDeviceStatusListener(IDeviceStatusListener listener) {
        if (!deviceStatusListeners.contains(listener))
            return;

        deviceStatusListeners.remove(listener);
    }

    /**
     * Registers for onNVRSubDevStatusChanged, which reports per-channel status changes of a
     * device.
     */
    public void addNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        if (subDevStatusChangedListeners.contains(listener))
            return;
        subDevStatusChangedListeners.add(listener);
    }

    public void removeNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        if (!subDevStatusChangedListeners.contains(listener))
            return;

        subDevStatusChangedListeners.remove(listener);
    }

    /**
     * Registers for onServerStatusChange. During that dispatch getCurrServerStatus still returns
     * the previous status.
     */
    public void addServerStatusListener(IServerStatusListener listener) {
        if (serverStatusListeners.contains(listener))
            return;
        serverStatusListeners.add(listener);
    }

    public void removeServerStatusListener(IServerStatusListener listener) {
        if (!serverStatusListeners.contains(listener))
            return;

        serverStatusListeners.remove(listener);
    }

    /**
     * Registers for onDeviceConfigUpdate. Items equal to DeviceCfgItemEnum.CHARGE never reach
     * these listeners; they go to the charge-changed list instead.
     */
    public void addDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        if (deviceCfgUpdateListeners.contains(listener))
            return;
        deviceCfgUpdateListeners.add(listener);
    }

    public void removeDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        if (!deviceCfgUpdateListeners.contains(listener))
            return;

        deviceCfgUpdateListeners.remove(listener);
    }

    /**
     * Registers for onOwnerCfgUpdate, which carries only the changed item and no user id.
     */
    public void addOwnerCfgUpdateListener(IOwnerCfgUpdateListener listener) {
        if (ownerCfgUpdateListeners.contains(listener))
            return;
        ownerCfgUpdateListeners.add(listener);
    }

    public void removeOwnerCfgUpdateListener(IOwnerCfgUpdateListener listener) {
        if (!ownerCfgUpdateListeners.contains(listener))
            return;

        ownerCfgUpdateListeners.remove(listener);
    }

    /**
     * Registers for onUserCfgUpdate, which carries the user id and the changed item.
     */
    public void addUserCfgUpdateListener(IUserCfgUpdateListener listener) {
        if (userCfgUpdateListeners.contains(listener))
            return;
        userCfgUpdateListeners.add(listener);
    }

    public void removeUserCfgUpdateListener(IUserCfgUpdateListener listener) {
        if (!userCfgUpdateListeners.contains(listener))
            return;

        userCfgUpdateListeners.remove(listener);
    }

    /**
     * Registers for onLanSearchResult. These listeners only hear about devices whose group id is
     * empty.
     */
    public void addLanSearchListener(ILanSearchListener listener) {
        if (lanSearchListeners.contains(listener))
            return;
        lanSearchListeners.add(listener);
    }

    public void removeLanSearchListener(ILanSearchListener listener) {
        if (!lanSearchListeners.contains(listener))
            return;

        lanSearchListeners.remove(listener);
    }

    /**
     * Registers for the type 2 branch of onNewEventNotify.
     */
    public void addEventNoticeListener(IEventNoticeListener listener) {
        if (eventNoticeListeners.contains(listener))
            return;
        eventNoticeListeners.add(listener);
    }

    /**
     * Feeds the eventNoticeListener list, which onEventNotice reads. It is not the list that
     * addEventNoticeListener fills.
     */
    public void addEventAlarmListener(IEventNoticeListener1 listener) {
        if (eventNoticeListener.contains(listener))
            return;
        eventNoticeListener.add(listener);
    }

    /**
     * Two overloads share this name. Java picks one by the static type of the argument at the call
     * site, so an object implementing both listener interfaces needs a cast to pick the list.
     */
    public void removeEventNoticeListener(IEventNoticeListener listener) {
        if (!eventNoticeListeners.contains(listener)) {
            return;
        }
        eventNoticeListeners.remove(listener);
    }

    /**
     * Removes from the IEventNoticeListener1 list that addEventAlarmListener fills.
     */
    public void removeEventNoticeListener(IEventNoticeListener1 listener) {
        if (!eventNoticeListener.contains(listener)) {
            return;
        }
        eventNoticeListener.remove(listener);
    }

    /**
     * Registers for onNewEventNotify when its type is anything other than 2.
     */
    public void addLocalEventNoticeListener(ILocalEventNoticeListener listener) {
        if (localEventNoticeListeners.contains(listener))
            return;
        localEventNoticeListeners.add(listener);
    }

    public void removeLocalEventNoticeListener(ILocalEventNoticeListener listener) {
        if (!localEventNoticeListeners.contains(listener))
            return;

        localEventNoticeListeners.remove(listener);
    }

    /**
     * Registers for onBindDeviceResult. Every registered listener gets every bind result.
     */
    public void addBindDeviceListener(IBindDeviceListener listener) {
        if (bindDeviceListeners.contains(listener))
            return;
        bindDeviceListeners.add(listener);
    }

    public void removeBindDeviceListener(IBindDeviceListener listener) {
        if (!bindDeviceListeners.contains(listener))
            return;

        bindDeviceListeners.remove(listener);
    }

    /**
     * Clears the list outright without checking contents. Listeners registered before this call
     * hear no further bind results.
     */
    public void removeAllBindDeviceListener() {
        bindDeviceListeners.clear();
    }


    /**
     * Registers for onRecvCustomData. All listeners receive the same byte array instance.
     */
    public void addRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        if (customCmdListeners.contains(listener))
            return;
        customCmdListeners.add(listener);
    }

    public void removeRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        if (!customCmdListeners.contains(listener))
            return;

        customCmdListeners.remove(listener);
    }

    /**
     * Registers for onUpgrateStatus, which sends a group id, a mapped status and a percent.
     */
    public void addUpgradeStatusListener(IUpgradeProgressListener listener) {
        if (upgradeStatusListenerList.contains(listener))
            return;
        upgradeStatusListenerList.add(listener);
    }

    public void removeUpgradeStatusListener(IUpgradeProgressListener listener) {
        if (!upgradeStatusListenerList.contains(listener))
            return;

        upgradeStatusListenerList.remove(listener);
    }


    /**
     * Registers for onP2PStatus.
     */
    public void addDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        if (p2PStatusListeners.contains(listener))
            return;
        p2PStatusListeners.add(listener);
    }

    public void removeDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        if (!p2PStatusListeners.contains(listener))
            return;

        p2PStatusListeners.remove(listener);
    }

    /**
     * Registers for onConnectWiFi.
     */
    public void addConnectWiFiListener(IConnectWiFiListener listener) {
        if (connectWiFiListeners.contains(listener))
            return;
        connectWiFiListeners.add(listener);
    }


    public void removeConnectWiFiListener(IConnectWiFiListener listener) {
        if (!connectWiFiListeners.contains(listener))
            return;

        connectWiFiListeners.remove(listener);
    }


    /**
     * Registers for onRecordMp4Result. Each listener gets every result and must pick its own by
     * the request id passed along.
     */
    public void addRecordMP4Listener(IRecordMP4Listener listener) {
        if (recordMP4Listeners.contains(listener))
            return;
        recordMP4Listeners.add(listener);
    }


    public void removeRecordMP4Listener(IRecordMP4Listener listener) {
        if (!recordMP4Listeners.contains(listener))
            return;

        recordMP4Listeners.remove(listener);
    }

    /**
     * Registers for onSystemNotice.
     */
    public void addSystemNoticeListener(ISystemNoticeListener listener) {
        if (systemNoticeListeners.contains(listener))
            return;
        systemNoticeListeners.add(listener);
    }

    public void removeSystemNoticeListener(ISystemNoticeListener listener) {
        if (!systemNoticeListeners.contains(listener))
            return;

        systemNoticeListeners.remove(listener);
    }


    /**
     * Registers for onDeviceAlbumChanged, which passes only the device id.
     */
    public void addAlbumListener(IDeviceAlbumChangeListener listener) {
        if (deviceAlbumUpdateListeners.contains(listener))
            return;
        deviceAlbumUpdateListeners.add(listener);
    }

    public void removeAlbumListener(IDeviceAlbumChangeListener listener) {
        if (!deviceAlbumUpdateListeners.contains(listener))
            return;

        deviceAlbumUpdateListeners.remove(listener);
    }

    /**
     * Registers for onAdNotice. All listeners receive the same list instance.
     */
    public void addAdNoticeListener(IAdNoticeListener listener) {
        if (adNoticeListeners.contains(listener))
            return;
        adNoticeListeners.add(listener);
    }

    public void removeAdNoticeListener(IAdNoticeListener listener) {
        if (!adNoticeListeners.contains(listener))
            return;

        adNoticeListeners.remove(listener);
    }

    /**
     * Registers for on4GPackageNotice.
     */
    public void add4GPackageNoticeListener(I4GPackageNoticeListener listener) {
        if (i4GPackageNoticeListeners.contains(listener))
            return;
        i4GPackageNoticeListeners.add(listener);
    }

    public void remove4GPackageNoticeListener(I4GPackageNoticeListener listener) {
        if (!i4GPackageNoticeListeners.contains(listener))
            return;

        i4GPackageNoticeListeners.remove(listener);
    }

    /**
     * Registers for onSearchQRDevice.
     */
    public void addQRDeviceListener(IQRDeviceListener listener) {
        if (qrDeviceListeners.contains(listener))
            return;
        qrDeviceListeners.add(listener);
    }

    public void removeQRDeviceListener(IQRDeviceListener listener) {
        if (!qrDeviceListeners.contains(listener))
            return;

        qrDeviceListeners.remove(listener);
    }

    /**
     * The update listeners receive three kinds of calls: onCheckVersionNotice,
     * onDownloadVersionStatus and onUpdateVersionStatus.
     */
    public void addUpdateListener(IUpdateListener listener) {
        if (updateListeners.contains(listener))
            return;
        updateListeners.add(listener);
    }

    public void removeUpdateListener(IUpdateListener listener) {
        if (!updateListeners.contains(listener))
            return;

        updateListeners.remove(listener);
    }

    /**
     * Registers for both onLocalNatType and onDeviceNatType.
     */
    public void addNatTypeListener(INatTypeListener listener) {
        if (natTypeListeners.contains(listener))
            return;
        natTypeListeners.add(listener);
    }

    public void removeNatTypeListener(INatTypeListener listener) {
        if (!natTypeListeners.contains(listener))
            return;

        natTypeListeners.remove(listener);
    }

    /**
     * Registers for onWeChatStatusChange.
     */
    public void addWeChatStatusChangeListener(IWeChatStatusChangeListener listener) {
        if (weChatStatusChangeListeners.contains(listener))
            return;
        weChatStatusChangeListeners.add(listener);
    }

    public void removeWeChatStatusChangeListener(IWeChatStatusChangeListener listener) {
        if (!weChatStatusChangeListeners.contains(listener))
            return;

        weChatStatusChangeListeners.remove(listener);
    }

    /**
     * Registers for the CHARGE branch of onDeviceConfigUpdate, which passes only the device id.
     */
    public void addDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        if (deviceChargeChangedListenerList.contains(listener))
            return;

        deviceChargeChangedListenerList.add(listener);
    }

    public void removeDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        if (!deviceChargeChangedListenerList.contains(listener))
            return;

        deviceChargeChangedListenerList.remove(listener);
    }


    /**
     * Declared native, so its body comes from a loaded native library. The Java side sees only the
     * int it returns.
     */
    public native int init();

    /**
     * Native counterpart of init, with its int result returned as is.
     */
    public native int destroy();

    /**
     * A group status notice carries no data, so listeners must fetch whatever state they need
     * themselves.
     */
    private void onGroupStateChange() {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IBaseListener listener : groupStatusListeners) {
                                 ((IGroupStatusListener) listener).onGroupStatusChange();
                             }
                         }
                     }
        );
    }

    /**
     * The raw int, not the enum, is stored in deviceStatusMap. The store happens before the
     * listener loop, so a listener that reads getDeviceStatusMap already sees the new value.
     */
    private void onDeviceStateChange(final String groupId, final String deviceId, final int status) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             DeviceStatusEnum statusEnum = DeviceStatusEnum.valueOfInt(status);
                             HmLogUtils.INSTANCE.i(TAG, "groupId:" + groupId + "//deviceId:" + deviceId + "//status:" + status + "//StatusEnum:" + statusEnum.intValue() + "//statusName:" + statusEnum);
                             deviceStatusMap.put(deviceId, status);
                             for (IBaseListener listener : deviceStatusListeners) {
                                 ((IDeviceStatusListener) listener).onDeviceStatusChange(groupId, deviceId, statusEnum);
                             }
                         }
                     }
        );
    }

    /**
     * Channel-level status of a sub device. The status int is mapped through SubDeviceStatusEnum,
     * and nothing is stored.
     */
    private void onNVRSubDevStatusChanged(final String deviceID, final int iChannelID, final int status) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             SubDeviceStatusEnum statusEnum = SubDeviceStatusEnum.valueOfInt(status);
                             ZJLog.d(TAG, "deviceID:" + deviceID + "//iChannelID:" + iChannelID + "//status:" + status);
                             for (IBaseListener listener : subDevStatusChangedListeners) {
                                 ((INVRSubDevStatusChangedListener) listener).onNVRSubDevStatusChanged(deviceID, iChannelID, statusEnum);
                             }
                         }
                     }
        );
    }

    /**
     * Maps the status int once per listener and once more for the stored field.
     */
    private void onServerStatusChange(final int status, final int errorCode) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IBaseListener listener : serverStatusListeners) {
                                 ((IServerStatusListener) listener).onServerStatusChange(ServerStatusEnum.valueOfInt(status), errorCode);
                             }

                             // Stored only after all listeners ran. A listener can therefore
                             // compare the new status it was given with getCurrServerStatus, which
                             // still holds the old one.
                             currServerStatus = ServerStatusEnum.valueOfInt(status);
                         }
                     }
        );
    }

    /**
     * Splits by item. For example, an item equal to DeviceCfgItemEnum.CHARGE.intValue() goes only
     * to the charge listeners with just the device id, and any other item goes to the config
     * listeners mapped through DeviceCfgItemEnum.
     */
    private void onDeviceConfigUpdate(final String deviceId, final int deviceCfgItem) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if (deviceCfgItem == DeviceCfgItemEnum.CHARGE.intValue()) {
                                 for (IDeviceChargeChangedListener listener : deviceChargeChangedListenerList) {
                                     listener.onChargeChanged(deviceId);
                                 }
                             } else {
                                 for (IDeviceCfgUpdateListener listener : deviceCfgUpdateListeners) {
                                     listener.onDeviceConfigUpdate(deviceId, DeviceCfgItemEnum.valueOfInt(deviceCfgItem));
                                 }
                             }
                         }
                     }
        );
    }

    /**
     * Owner-level config change, mapped through UserCfgItemEnum. The log line prints its label
     * with no value after it.
     */
    private void onOwnerCfgUpdate(final int userCfgItem) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             HmLogUtils.INSTANCE.i(TAG, "onOwnerCfgUpdate userId:");
                             for (IBaseListener listener : ownerCfgUpdateListeners) {
                                 ((IOwnerCfgUpdateListener) listener).onOwnerCfgUpdate(UserCfgItemEnum.valueOfInt(userCfgItem));
                             }
                         }
                     }
        );

    }

    /**
     * User-level config change. The user id goes to listeners unchanged beside the mapped item.
     */
    private void onUserCfgUpdate(final String userId, final int userCfgItem) {

        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IBaseListener listener : userCfgUpdateListeners) {
                                 ((IUserCfgUpdateListener) listener).onUserCfgUpdate(userId, UserCfgItemEnum.valueOfInt(userCfgItem));
                             }
                         }
                     }
        );
    }


    /**
     * Not split into success and error: the errorCode goes to every listener unchanged, so
     * listeners must check it themselves.
     */
    private void onBindDeviceResult(final String deviceId, final String groupId, final String license, final int errorCode) {

        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IBaseListener listener : bindDeviceListeners) {
                                 ((IBindDeviceListener) listener).onBindDeviceResult(deviceId, groupId, license, errorCode);
                             }
                         }
                     }
        );
    }


    /**
     * The same array instance goes to every listener in turn, so a listener that changes its
     * contents alters what later listeners read.
     */
    private void onRecvCustomData(final String deviceId, final byte[] customData) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IBaseListener listener : customCmdListeners) {
                                 ((IRecvCustomCmdListener) listener).onRecvCustomData(deviceId, customData);
                             }
                         }
                     }
        );
    }


    /**
     * Routes by type. Type 2 goes to eventNoticeListeners; every other value, for example 0 or 1,
     * goes to the local event listeners. Each branch only logs when its list is empty and then
     * loops over nothing.
     */
    private void onNewEventNotify(final String groupId, final int eventCount, final String lastEventTime, final int type) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if (type == 2) {
                                 if (eventNoticeListeners != null && eventNoticeListeners.size() == 0) {
                                     ZJLog.d(TAG, "eventNoticeListeners event notice listener is empty");
                                 }
                                 for (IBaseListener listener : eventNoticeListeners) {
                                     ((IEventNoticeListener) listener).onNewEventNotify(groupId, eventCount, lastEventTime);
                                 }
                             } else {//局域网监听
                                 if (localEventNoticeListeners != null && localEventNoticeListeners.size() == 0) {
                                     ZJLog.d(TAG, "localEventNoticeListeners event notice listener is empty");
                                 }
                                 for (ILocalEventNoticeListener listener : localEventNoticeListeners) {
                                     listener.onLocalNewEventNotify(groupId, eventCount, lastEventTime);
                                 }
                             }
                         }
                     }
        );
    }

    /**
     * Per-device notice holding a whole EventBean, sent to the IEventNoticeListener1 list.
     */
    private void onEventNotice(final String did, final EventBean bean) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if (eventNoticeListener != null && eventNoticeListener.size() == 0) {
                                 ZJLog.d(TAG, "eventNoticeListener event notice listener is empty");
                             }
                             for (IBaseListener listener : eventNoticeListener) {
                                 ((IEventNoticeListener1) listener).onNewEventNotify(did, bean);
                             }
                         }
                     }
        );
    }

    /**
     * Devices that already have a group id are logged and not delivered. Only devices with an
     * empty group id reach listeners, with OS and device types mapped to their enums.
     */
    private void onLanSearchResult(final String license, final String groupId, final String deviceId, final String deviceIp, final int osType, final int deviceType) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IBaseListener listener : lanSearchListeners) {
                                 // The group id check sits inside the loop. With three listeners
                                 // an already-grouped device is logged three times, and with no
                                 // listeners it is not logged at all.
                                 if (!TextUtils.isEmpty(groupId)) {
                                     ZJLog.i(TAG, "device has added groupId:" + groupId + ",deviceId:" + deviceId);
                                 } else {
                                     ((ILanSearchListener) listener).onLanSearchResult(license, deviceId, deviceIp,
                                             OSTypeEnum.valueOfInt(osType), DeviceTypeEnum.valueOfInt(deviceType));
                                 }
                             }
                         }
                     }
        );
    }


    /**
     * Status is mapped through UpdateStatusEnum. The percent is passed on unchanged.
     */
    private void onUpgrateStatus(final String groupId, final int status, final int percent) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IUpgradeProgressListener listener : upgradeStatusListenerList) {
                                 listener.onUpgrateProgress(groupId, UpdateStatusEnum.valueOfInt(status), percent);
                             }
                         }
                     }
        );
    }

    /**
     * A status of 0x01 becomes true and any other value false. Both NAT type ints are mapped
     * through NatTypeEnum.
     */
    private void onP2PStatus(final String groupId, final int status, final int localNatType, final int oppsiteNatType) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IDeviceP2PStatusListener listener : p2PStatusListeners) {
                                 listener.onP2PStatus(groupId, status == 0x01, NatTypeEnum.valueOfInt(localNatType), NatTypeEnum.valueOfInt(oppsiteNatType));
                             }
                         }
                     }
        );
    }

    /**
     * Passes the group id and Wi-Fi name on unchanged.
     */
    private void onConnectWiFi(final String groupId, final String wifiName) {

        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IConnectWiFiListener listener : connectWiFiListeners) {
                                 listener.onConnectWiFi(groupId, wifiName);
                             }
                         }
                     }
        );
    }

    /**
     * Broadcasts the request id and file path to every MP4 listener.
     */
    private void onRecordMp4Result(final int record_mp4_request_id, final String filePath) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             for (IRecordMP4Listener listener : recordMP4Listeners) {
                                 listener.onRecordResult(record_mp4_request_id, filePath);
                             }
                         }
                     }
        );
    }

    /**
     * Delivers the ad notice list instance unchanged to every listener.
     */
    private void onAdNotice(final List<AdNoticeBean> noticeInfoList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IAdNoticeListener listener : adNoticeListeners) {
                    listener.onAdNotice(noticeInfoList);
                }
            }
        });
    }

    /**
     * Delivers one SystemNoticeBean to every listener.
     */
    private void onSystemNotice(final SystemNoticeBean systemNotice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ISystemNoticeListener listener : systemNoticeListeners) {
                    listener.onSystemNotice(systemNotice);
                }
            }
        });
    }

    /**
     * Logs on the main thread inside the Runnable, then passes the type and JSON on untouched.
     */
    private void onAppGradeNotice(final int noticeType, final String json) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                HmLogUtils.INSTANCE.d(TAG, "onAppGradeNotice:noticeType" + noticeType + "//json:" + json);
                for (IAppGradeNoticeListener listener : appGradeNoticeListeners) {
                    listener.onAppGradeNotice(noticeType, json);
                }
            }
        });
    }


    /**
     * The notice type is mapped through I4GNoticeType. User and group ids pass on unchanged.
     */
    private void on4GPackageNotice(final String userId, final String groupId, final int noticeType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (I4GPackageNoticeListener listener : i4GPackageNoticeListeners) {
                    listener.on4GPackageNotice(userId, groupId, I4GNoticeType.valueOfInt(noticeType));
                }
            }
        });
    }

    /**
     * Every argument passes on raw, with no success and error split.
     */
    private void onSearchQRDevice(final int errCode, final String groupId, final String params, final int errMsgId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IQRDeviceListener listener : qrDeviceListeners) {
                    listener.onSearchQRDevice(errCode, groupId, params, errMsgId);
                }
            }
        });
    }

    /**
     * The state is mapped through OldUpdateModeEnum, unlike onUpdateVersionStatus, which maps
     * through UpdateStatus.
     */
    private void onCheckVersionNotice(final String groupId, final int state, final String params, final int fileSize, final int msgId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUpdateListener listener : updateListeners) {
                    listener.onCheckVersion(groupId, OldUpdateModeEnum.valueOfInt(state), params, fileSize, msgId);
                }
            }
        });
    }

    /**
     * Speed and size figures pass to the update listeners unchanged.
     */
    private void onDownloadVersionStatus(final String groupId, final int bytesPerSecond, final int presentSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUpdateListener listener : updateListeners) {
                    listener.onDownloadStatus(groupId, bytesPerSecond, presentSize);
                }
            }
        });
    }

    /**
     * The state is mapped through UpdateStatus. The version and message id pass on raw.
     */
    private void onUpdateVersionStatus(final String groupId, final int state, final int deviceInfoVersion, final int msgId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUpdateListener listener : updateListeners) {
                    listener.onUpdateStatus(groupId, UpdateStatus.valueOfInt(state), deviceInfoVersion, msgId);
                }
            }
        });
    }

    /**
     * Sends the raw NAT int. Unlike onP2PStatus, nothing is mapped through NatTypeEnum here.
     */
    private void onLocalNatType(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (INatTypeListener listener : natTypeListeners) {
                    listener.onLocalNatTypeListener(state);
                }
            }
        });
    }

    /**
     * Device-side counterpart of onLocalNatType, also with the raw int.
     */
    private void onDeviceNatType(final String groupId, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (INatTypeListener listener : natTypeListeners) {
                    listener.onDeviceNatTypeListener(groupId, state);
                }
            }
        });
    }

    private void onDevicePowerListResult(int requestId, final int errorCode, final List<PowerStatBean> powerStatBean) {
    }

    /**
     * Carries no data. Listeners must fetch the current WeChat state themselves.
     */
    private void onWeChatStatusChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IWeChatStatusChangeListener listener : weChatStatusChangeListeners) {
                    listener.onWeChatStatusChange();
                }
            }
        });
    }

    /**
     * Any result other than SUCCESS is reported as ErrorEnum.ERR, so the specific code is lost.
     * onCommonResult, by contrast, passes its code through.
     */
    private void onClearDiskCache(final int requestId, final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shared shape of the request handlers below. getCallback returns null when no
                // task is stored or when the stored callback is of another type; in that case
                // nothing is called. removeCallback runs only after the callback returns, so if a
                // callback throws, its entry is left in the map.
                ICacheClearCallback callback = getCallback(requestId, ICacheClearCallback.class);
                if (callback == null) {
                    return;
                }
                if (result == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorEnum.ERR.intValue());
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Has no error branch: the size is delivered whatever the native side reported.
     */
    private void onGetDiskCacheSize(final int requestId, final int diskCacheSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null here means the request was already answered, timed out and removed, or
                // registered with another callback type.
                ICacheSizeCallback callback = getCallback(requestId, ICacheSizeCallback.class);
                if (callback == null) {
                    return;
                }
                callback.onGetDiskCacheSize(diskCacheSize);
                removeCallback(requestId);
            }
        });
    }

    //判断限flag==SUCCESS的情况，否则回调出错
    private void onCommonResult(final int requestId, final int errorCode) {
        // Logs on the calling thread before posting, so log order shows arrival order, not
        // delivery order.
        Log.d(TAG, "onCommonResult---requestId = " + requestId + "   error = " + errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Used by every request whose only outcome is success or an error code.
                IResultCallback callback = getCallback(requestId, IResultCallback.class);
                if (callback == null) {
                    return;
                }
                // Only an exact SUCCESS value counts as success. Every other code, including any
                // positive one, goes to onError unchanged.
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess();
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * On success both the group result string and the token reach the callback. On failure neither
     * does.
     */
    private void onCreateGroup(final int requestId, final String giResult, final String gToken, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ICreateGroupCallback callback = getCallback(requestId, ICreateGroupCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(giResult, gToken);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the NetworkBean only on success.
     */
    private void onGetCurNetWorkInfo(final int requestId, final NetworkBean networkBean, final int errorCode) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                ICurNetWorkCallback callback = getCallback(requestId, ICurNetWorkCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {

                    callback.onSuccess(networkBean);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * One download request can serve several callback kinds, so the callback is fetched untyped
     * and dispatched by instanceof in a fixed order. If an object implements more than one of
     * these interfaces, only the first matching branch runs.
     */
    private void onDownloadImage(final int requestId, final String localImagePath, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Class.cast to Object cannot fail, so null here means only that no task is stored
                // or that the task holds a null callback.
                Object callback = getCallback(requestId, Object.class);
                if (callback == null) {
                    return;
                }
                // Stays empty unless the task recorded a non-empty device id. Voice and
                // cloud-image callbacks then receive the empty string.
                String deviceId = "";

                BaseTask baseTask = null;
                if (callbackMap.containsKey(requestId)) {
                    baseTask = callbackMap.get(requestId);
                    if (baseTask != null && !TextUtils.isEmpty(baseTask.getDeviceId())) {
                        deviceId = baseTask.getDeviceId();
                    }
                }

                // Removed before dispatch, unlike the other handlers. The two cloud-image branches
                // finish later on another thread, and the timer can no longer post TIME_OUT for an
                // entry that is gone.
                removeCallback(requestId);
                // Voice files get the device id along with the local path.
                if (callback instanceof IVoiceFileCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IVoiceFileCallback) callback).onSuccess(deviceId, localImagePath);
                    } else {
                        ((IVoiceFileCallback) callback).onError(errorCode);
                    }
                } else if (callback instanceof IImageLocalCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IImageLocalCallback) callback).onSuccess(localImagePath);
                    } else {
                        ((IImageLocalCallback) callback).onError(errorCode);
                    }
                } else if (callback instanceof IImageCloudDataCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IImageCloudDataCallback) callback).onSuccess(localImagePath);
                    } else {
                        ((IImageCloudDataCallback) callback).onError(errorCode);
                    }
                } else if (callback instanceof IImageCloudCallback) {
                    // Parses the downloaded file into bitmaps off the main thread. A parse failure
                    // is reported as -1, not as a native error code.
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        // deviceId is reassigned above, so it is not effectively final. This copy
                        // is what lets the anonymous class below capture it.
                        String finalDeviceId = deviceId;
                        parseCloudImage(localImagePath, new IParseCloudImageCallback() {
                            @Override
                            public void onParseSuccess(List<Bitmap> bitmapList) {
                                ((IImageCloudCallback) callback).onSuccess(finalDeviceId, bitmapList);
                            }

                            @Override
                            public void onError() {
                                ((IImageCloudCallback) callback).onError(-1);
                            }
                        });
                    } else {
                        ((IImageCloudCallback) callback).onError(errorCode);
                    }
                } else if (callback instanceof IImageCloudByteArrayCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {

                        // This overload crops fisheye devices and hands back PNG bytes instead of
                        // bitmaps.
                        parseCloudImage(deviceId, localImagePath, (IImageCloudByteArrayCallback) callback);


                    } else {
                        ((IImageCloudByteArrayCallback) callback).onError(errorCode);
                    }
                } else if (callback instanceof IFaceImageCallback) {
                    // Face images get only the local path. A callback matching none of these
                    // branches gets no call at all, and its entry is already gone.
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IFaceImageCallback) callback).onSuccess(localImagePath);
                    } else {
                        ((IFaceImageCallback) callback).onError(errorCode);
                    }
                }

            }
        });
    }

    /**
     * The first list must not be null even on error: it is logged and iterated before errorCode is
     * checked.
     */
    private void onGetAccoutTypeList(int requestId, final List<RegisterAccountTypeId> regAccoutTypeList, final List<RegisterAccountTypeId> regAccoutTypeList1, final int errorCode) {
        handler.post(() -> {
            ZJLog.writeLogToFile(TAG, "onGetAccoutTypeList=requestId:" + requestId +
                    ",errorCode:" + errorCode + "//regAccoutTypeList:" + regAccoutTypeList.toString());
            IGetAccountTypeListCallback callback = getCallback(requestId, IGetAccountTypeListCallback.class);
            if (callback == null) {
                return;
            }

            // Each entry's int type is mapped through AccountTypeEnum, keeping the input order.
            // The list is built before the success check, even when it will not be used.
            ArrayList<AccountTypeEnum> accountTypeList = new ArrayList<>();
            for (RegisterAccountTypeId regAccountBean : regAccoutTypeList) {
                AccountTypeEnum accountTypeEnum = AccountTypeEnum.valueOfInt(regAccountBean.getType());
                accountTypeList.add(accountTypeEnum);
            }

            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                // errorCode is passed back here even though this branch only runs when it equals
                // SUCCESS.
                callback.getAccountTypeList(errorCode, accountTypeList);
            } else {
                callback.onError(errorCode);
            }

            removeCallback(requestId);
        });

    }

    /**
     * Delivers the list of days that have events, on success only.
     */
    private void onGetEventCalendar(int requestId, final List<String> eventDayList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IEventCalendarCallback callback = getCallback(requestId, IEventCalendarCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(eventDayList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Two codes count as success. For example, ERR_TRYAGAIN yields onSuccess(true, list), SUCCESS
     * yields onSuccess(false, list), and any other code goes to onError.
     */
    private void onGetEventList(int requestId, final List<EventBean> eventList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IEventListCallback callback = getCallback(requestId, IEventListCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue() || errorCode == ErrorEnum.ERR_TRYAGAIN.intValue()) {
                    callback.onSuccess(errorCode == ErrorEnum.ERR_TRYAGAIN.intValue(), eventList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * A non-empty ownerId wins over errorCode, because the device already has an owner. An empty
     * ownerId falls through to the usual success or error delivery of the device id.
     */
    private void onGetDeviceId(int requestId, final String deviceId, final String ownerId, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The trailing comment just marks this as the request's callback.
                IGetDidByLicenseCallback getDidByCTEICallback = getCallback(requestId, IGetDidByLicenseCallback.class);//回调
                if (getDidByCTEICallback == null) {
                    return;
                }
                // The comment means the device is already bound.
                if (!TextUtils.isEmpty(ownerId)) {//已被绑定
                    String userId = ZJViewerSdk.getInstance().getUserInstance().getUserId();
                    // The comment means it is bound to the current user: the current SDK user id
                    // equals the owner, so only isBinding is called and no name lookup happens.
                    if (TextUtils.equals(ownerId, userId)) { //我被自己绑定
                        getDidByCTEICallback.isBinding();
                    } else { //别人绑定
                        // Fetches the owner's card asynchronously. Both the success and error
                        // paths end in isBindOtherOwner, so the caller always learns a display
                        // name.
                        ZJViewerSdk.getInstance().getUserInstance().refreshUserVCardInfo(ownerId, new IRefreshVcardCallback() {
                            @Override
                            public void onGetUserVcardInfo(UserVCardBean userVcardBean) {
                                refreshVcardCallback(getDidByCTEICallback, userVcardBean);
                            }

                            @Override
                            public void onError(int errNo) {
                                // Falls back to the share-card data the SDK keeps locally for that
                                // owner id.
                                UserVCardBean userVCardBean = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(ownerId);
                                refreshVcardCallback(getDidByCTEICallback, userVCardBean);
                            }
                        });
                    }
                    // Removed right after the card fetch has started. The fetch's callbacks use
                    // the captured callback object, not the map, so the removal does not stop
                    // them.
                    removeCallback(requestId);
                    return;
                }

                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    getDidByCTEICallback.onSuccess(deviceId);
                } else {
                    getDidByCTEICallback.onError(errorCode);
                }
                removeCallback(requestId);

            }
        });


    }

    /**
     * Picks one display name in fixed priority: the mobile number if not empty, else the email if
     * not empty, else the nickname as is, which may itself be empty. The bean must not be null.
     */
    private void refreshVcardCallback(IGetDidByLicenseCallback getDidByLicenseCallback, UserVCardBean userVcardBean) {
        String userName;
        if (!TextUtils.isEmpty(userVcardBean.getMobile())) { //绑定手机号
            userName = userVcardBean.getMobile();
        } else if (!TextUtils.isEmpty(userVcardBean.getEmail())) { //绑定邮箱
            userName = userVcardBean.getEmail();
        } else { //绑定昵称
            userName = userVcardBean.getNickName();
        }
        getDidByLicenseCallback.isBindOtherOwner(userName);
    }

    /**
     * Delivers the SMS total and remaining counts on success.
     */
    private void onGetSmsPackage(int requestId, final int msgTotal, final int msgRemain, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetSMSPackageCallback callback = getCallback(requestId, IGetSMSPackageCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(msgTotal, msgRemain);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Worked cases: errorCode SUCCESS with finalState 0 calls onSuccess; SUCCESS with finalState 3
     * calls onError(3); a failing errorCode calls onError with that code whatever finalState
     * holds.
     */
    private void onGetTFCardInfo(int requestId, final int storageAbility, final int memoryTotal, final int memoryUsed, final int finalState, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetTFCardInfoCallback callback = getCallback(requestId, IGetTFCardInfoCallback.class);
                if (callback == null) {
                    return;
                }
                // Success requires both SUCCESS and a finalState of 0. The error path passes
                // errorCode to onError when it is not SUCCESS, and finalState otherwise.
                if (errorCode == ErrorEnum.SUCCESS.intValue() && finalState == 0) {
                    callback.onSuccess(storageAbility, memoryTotal, memoryUsed);
                } else {
                    callback.onError(errorCode != ErrorEnum.SUCCESS.intValue() ? errorCode : finalState);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * ntp_open of 0x01 becomes true and any other value false. Time zone and daylight strings pass
     * on unchanged.
     */
    private void onGetTimeZone(int requestId, final String dateTime, final int time_zone, final int ntp_open, final String daylightStartTime, final String daylightEndTime, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetTimeZoneCallback callback = getCallback(requestId, IGetTimeZoneCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(ntp_open == 0x01, dateTime, time_zone, daylightStartTime, daylightEndTime);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the resolved user id on success.
     */
    private void onGetUserId(int requestId, final String userId, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetUserIdCallback callback = getCallback(requestId, IGetUserIdCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(userId);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the Wi-Fi scan list on success.
     */
    private void onGetWiFiList(int requestId, final List<WiFiBean> wifiList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetWiFiListCallback callback = getCallback(requestId, IGetWiFiListCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(wifiList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * The raw image bytes go to the callback undecoded.
     */
    private void onGetLiveImage(int requestId, final byte[] liveImage, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ILiveImageCallback callback = getCallback(requestId, ILiveImageCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(liveImage);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });

    }

    /**
     * Keyed by media stream id, and never removes its entry; the timer also skips stream tasks, so
     * the registration outlives this call. Both branches receive the state mapped through
     * VODTypeEnum.
     */
    private void onMediaStreamState(final int mediaStreamId, final int state, final int deviceErrorCode) {
        // Logged on the calling thread before posting. The label says vodType but prints the
        // state.
        ZJLog.d(TAG, "onMediaStreamState==mediaStreamId = " + mediaStreamId + " vodType = " + state + "  errorCode = " + deviceErrorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the stored callback is not an IMediaStreamStateCallback this returns null and
                // the method ends. The download check below is then reached only when one object
                // implements both interfaces.
                IMediaStreamStateCallback callback = getCallback(mediaStreamId, IMediaStreamStateCallback.class);
                if (callback == null) {
                    return;
                }
                if (deviceErrorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(mediaStreamId, VODTypeEnum.valueOfInt(state), deviceErrorCode);
                } else {
                    callback.onError(mediaStreamId, VODTypeEnum.valueOfInt(state), deviceErrorCode);
                }

                //下载视频过程中
                if (!downloading) {
                    return;
                }
                // The same stored callback is looked up a second time, now as a download progress
                // callback.
                IDownloadProgressCallback downloadProgressCallback = getCallback(mediaStreamId, IDownloadProgressCallback.class);
                if (downloadProgressCallback == null) {
                    return;
                }
                // Only TEARDOWN or CLOSE during a download ends it with ERR_CLOSE. Other states
                // leave the download callback untouched.
                if (state == VODTypeEnum.TEARDOWN.intValue() || state == VODTypeEnum.CLOSE.intValue()) {
                    downloadProgressCallback.onError(ErrorEnum.ERR_CLOSE.intValue());
                }

            }
        });
    }

    /**
     * Delivers the days that have recordings, on success only.
     */
    private void onRecordCalendar(int requestId, final List<String> recordDayList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IRecordCalendarCallback callback = getCallback(requestId, IRecordCalendarCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(recordDayList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the RecordBean list on success.
     */
    private void onRecordList(int requestId, final List<RecordBean> recordList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IRecordListCallback callback = getCallback(requestId, IRecordListCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(recordList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the record descriptions on success.
     */
    private void onRecordDesc(int requestId, final List<RecordDescBean> recordDescList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IRecordDescCallback callback = getCallback(requestId, IRecordDescCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(recordDescList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the days that have images, on success only.
     */
    private void onImageCalendar(int requestId, final List<String> imageDayList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IImageCalendarCallback callback = getCallback(requestId, IImageCalendarCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(imageDayList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the ImageBean list on success.
     */
    private void onImageList(int requestId, final List<ImageBean> imageList ,final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IImageListCallback callback = getCallback(requestId, IImageListCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(imageList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }


    /**
     * The update mode is mapped through UpdateModeEnum. The version and info strings pass on
     * unchanged.
     */
    private void onCheckVersion(int requestId, final int updateMode, final String curVersion, final String upgrateInfo, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ICheckVersionCallback callback = getCallback(requestId, ICheckVersionCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(UpdateModeEnum.valueOfInt(updateMode), curVersion, upgrateInfo);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * On success only the package list and autoPayStatus reach the callback.
     */
    private void onGetChargePackage(int requestId, final int autoPayStatus, final int test_period, final int test_period_remain,
                                    final List<ChargePackageBean> packageBeans, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IChargePackageCallback chargePackageCallback = getCallback(requestId, IChargePackageCallback.class);
                if (chargePackageCallback == null)
                    return;
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    chargePackageCallback.onSuccess(packageBeans, autoPayStatus);
                } else {
                    chargePackageCallback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }


    /**
     * The bind code and its timeout pass on together on success.
     */
    private void onGetBindCode(int requestId, final String bindCode, final int timeOut, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetBindCodeCallback callback = getCallback(requestId, IGetBindCodeCallback.class);

                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(bindCode, timeOut);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Reports every step. Once progress reaches or passes total, it clears the shared downloading
     * flag, removes the entry and closes the stream under the same id, so the request id is also
     * the stream id. For example, progress 100 of total 100 finishes; a total of 0 finishes on the
     * first report.
     */
    private void onDownloadProgress(int requestId, final int progress, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IDownloadProgressCallback callback = getCallback(requestId, IDownloadProgressCallback.class);
                if (callback == null) {
                    return;
                }
                callback.onDownloadProgress(progress, total);
                Log.d("skdljflksdjfkjsd", "========requestId:" + requestId + "  progress:" + progress + "  total:" + total+"  callback:"+callback);
                // This is the only place a download entry leaves the map: getCallback and the
                // timer both skip download-type tasks.
                if (progress >= total) {
                    downloading = false;
                    NativeInternal.getInstance().removeCallback(requestId);
                    ZJViewerSdk.getInstance().getStreamInstance().closeStream(requestId);
                }
            }
        });
    }

    /**
     * Delivers face samples on success.
     */
    private void onGetFaceSample(int requestId, final List<FaceSampleBean> faceSampleBeanList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IFaceSampleCallback callback = getCallback(requestId, IFaceSampleCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(faceSampleBeanList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers face labels on success.
     */
    private void onGetFaceLabel(int requestId, final List<FaceLabelBean> faceLabelBeanList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IFaceLabelCallback callback = getCallback(requestId, IFaceLabelCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(faceLabelBeanList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * On success the callback receives the samples that were not deployed.
     */
    private void onDeployFaceSample(int requestId, final List<FaceSampleBean> noDeployFaceSampleList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IDeployFaceSampleCallback callback = getCallback(requestId, IDeployFaceSampleCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(noDeployFaceSampleList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers one FaceLabelBean on success.
     */
    private void onGetFaceLabelInfo(int requestId, final FaceLabelBean faceLabelBean, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IFaceLabelInfoCallback callback = getCallback(requestId, IFaceLabelInfoCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(faceLabelBean);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }


    /**
     * Logs the capacities and the list on the calling thread before the post, so the values are
     * visible even if no callback is found.
     */
    private void onGetSoundList(int requestId, final int totalCapacity, final int freeCapacity, final List<RingFileBn> ringFileList, final int errorCode) {
        ZJLog.d(TAG, "onGetSoundLis ==requestId:" + requestId + " totalSpace:" + totalCapacity
                + "  freeSpace:" + freeCapacity + " soundList:" + ringFileList + " errorCode:" + errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetSoundListCallback callback = getCallback(requestId, IGetSoundListCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onGetSoundList(totalCapacity, freeCapacity, ringFileList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * On success, packs the raw values into a new bean. platCard 0x01 becomes true; buyFlag 0
     * becomes firstBuy true and, for example, buyFlag 1 becomes false; pendFlag is stored raw.
     */
    private void onGet4GPackage(int requestId, final int status, final int total, final int remain, final String expireTime,
                                final int platCard, final int buyFlag, final int pendFlag, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                I4GChargePackageCallback callback = getCallback(requestId, I4GChargePackageCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    I4GChargePackageBean bean = new I4GChargePackageBean();
                    bean.setStatus(status);
                    bean.setTotal(total);
                    bean.setRemain(remain);
                    bean.setExpireTime(expireTime);
                    bean.setPlatCard(platCard == 0x01);
                    bean.setFirstBuy(buyFlag == 0);
                    bean.setPendFlag(pendFlag);
                    callback.onGet4GChargePackage(bean);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the IoT status list on success.
     */
    private void onGetIoTStatus(int requestId, final List<IoTStatusBean> ioTStatusBeanList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IAIIoTStatusCallback callback = getCallback(requestId, IAIIoTStatusCallback.class);

                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onGetIoTStatus(ioTStatusBeanList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Completes a card refresh request, such as the one onGetDeviceId starts.
     */
    private void onGetUserVcardInfo(int requestId, final UserVCardBean userVCardBean, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IRefreshVcardCallback userVcardCallback = getCallback(requestId, IRefreshVcardCallback.class);
                if (userVcardCallback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    userVcardCallback.onGetUserVcardInfo(userVCardBean);
                } else {
                    userVcardCallback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the uploaded file's id on success.
     */
    private void onUploadFile(int requestId, final String fileId, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IUploadFileCallback callback = getCallback(requestId, IUploadFileCallback.class);

                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(fileId);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the raw PTZ status int on success.
     */
    private void onGetPTZStatus(int requestId, final int ptzStatus, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IPTZStatusCallback callback = getCallback(requestId, IPTZStatusCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(ptzStatus);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the new label id on success.
     */
    private void onCreateFaceLabel(int requestId, final String labelId, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ICreateFaceLabelCallback callback = getCallback(requestId, ICreateFaceLabelCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(labelId);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * No success and error split: the callback gets the errorCode beside both strings and must
     * check it. The callback takes SN before SSID, the reverse of this method's parameter order.
     */
    private void onCheckBoolAPnetResult(final int requestId, final int errorCode, final String cameraSSID, final String cameraSN
    ) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ICheckBoolAPnetCallback callback = getCallback(requestId, ICheckBoolAPnetCallback.class);
                if (callback == null) {
                    return;
                }
                callback.onCheckBoolAPnetResult(cameraSN, cameraSSID, errorCode);
                removeCallback(requestId);
            }
        });
    }

    //获取ai相册群组列表回调
    private void onGetAIGroupList(int requestId, final List<AIGroupBean> aiGroupBeanList, final int errorCode) {
        // Delivers the AI album group list on success.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetAIGroupListCallback callback = getCallback(requestId, IGetAIGroupListCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(aiGroupBeanList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    //创建ai相册群组回调
    private void onCreateAIGroup(int requestId, final String groupId, final int errorCode) {
        // Delivers the id of the new AI group on success.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ICreateAIGroupCallback callback = getCallback(requestId, ICreateAIGroupCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(groupId);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the resource list on success.
     */
    private void onGetResourceResult(int reqid, final List<ResourceBean> resourceBeanList, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetResourceCallback callback = getCallback(reqid, IGetResourceCallback.class);

                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(resourceBeanList);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(reqid);
            }
        });
    }

    /**
     * Delivers the human count on success.
     */
    private void onGetHumanCountResult(int reqid, final int humanCount, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGetHumanCountCallback callback = getCallback(reqid, IGetHumanCountCallback.class);

                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(humanCount);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(reqid);
            }
        });
    }

    /**
     * Delivers the raw result int on success.
     */
    private void onModifyfenceResult(int reqid, final int result, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IModifyfenceResult callback = getCallback(reqid, IModifyfenceResult.class);

                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(reqid);
            }
        });
    }

    /**
     * Delivers the capture picture id on success.
     */
    private void onAddFaceSample(int requestId, final String capPicId, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IAddFaceSampleCallback callback = getCallback(requestId, IAddFaceSampleCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(capPicId);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    //获取微信二维码数据结果回调
    private void onGetWeChatQRCode(int requestId, final String imgUrl, final String ticket, final int validSeconds,
                                   final int errorCode) {
        // The image URL, ticket and validity seconds pass together on success.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IWeChatQRCodeCallback callback = getCallback(requestId, IWeChatQRCodeCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(imgUrl, ticket, validSeconds);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    //获取当前微信推送状态信息结果回调
    private void onGetWeChatStatus(int requestId, final String openId, final int push_switch, final String push_desc,
                                   final int errorCode) {
        // push_switch is mapped through WeChatPushStatusEnum. The open id and description pass on
        // unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IWeChatCurStatusCallback callback = getCallback(requestId, IWeChatCurStatusCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(openId, WeChatPushStatusEnum.valueOfInt(push_switch), push_desc);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Reads the map directly instead of through getCallback. A mismatched callback type is
     * therefore not logged, removal is left to this method, and the TASK_REMOVE_DEVICE side effect
     * does not apply. Here flag holds the error code.
     */
    private void onLoginResult(int requestId, final int flag, final String userInfo, final int firstLoginFlag, final String bindUserList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "userInfo:" + userInfo
                            + "//firstLoginFlag:" + firstLoginFlag + "//bindJson:" + bindUserList);
                    // A missing task or null callback removes the id and returns without calling
                    // anything.
                    BaseTask task = callbackMap.get(requestId);
                    if (task == null || task.getBaseCallback() == null) {
                        removeCallback(requestId);
                        return;
                    }
                    IBaseCallback baseCallback = task.getBaseCallback();
                    // Login callbacks get the user info, first-login flag and bind list. Plain
                    // result callbacks get only success. Any other callback type receives nothing
                    // but is still removed.
                    if (baseCallback instanceof ILoginCallback) {
                        if (flag == ErrorEnum.SUCCESS.intValue()) {
                            ((ILoginCallback) baseCallback).onSuccess(userInfo, firstLoginFlag, bindUserList);
                        } else {
                            baseCallback.onError(flag);
                        }
                    } else if (baseCallback instanceof IResultCallback) {
                        if (flag == ErrorEnum.SUCCESS.intValue()) {
                            ((IResultCallback) baseCallback).onSuccess();
                        } else {
                            baseCallback.onError(flag);
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown by either callback is caught and logged, so the removal
                    // after the try still runs.
                    ZJLog.e(TAG, "onLoginResult err: " + e.toString());
                    e.printStackTrace();
                }

                removeCallback(requestId);
            }
        });

    }

    /**
     * Only handler.post is used in this class, so the default handleMessage is never given a
     * message here.
     */
    private static class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Delivers the sub devices found on the NVR, on success only.
     */
    private void onNVRSearchSubDevResult(int requestId, final List<NvrSubDevInfoBean> nvrSubDevInfoBeans, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                INVRSearchSubDevCallback callback = getCallback(requestId, INVRSearchSubDevCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(nvrSubDevInfoBeans);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Delivers the channel pairs on success.
     */
    private void onNVRBindSubDevResult(int requestId, final List<NvrChannelPairBean> nvrChannelPairBeans, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                INVRBindSubDevCallback callback = getCallback(requestId, INVRBindSubDevCallback.class);
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(nvrChannelPairBeans);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * 设备相册变化
     */
    private void onDeviceAlbumChanged(final String did) {
        // Sends the device id to every album listener on the main thread.
        handler.post(() -> {
            for (IDeviceAlbumChangeListener listener : deviceAlbumUpdateListeners) {
                listener.update(did);
            }
        });
    }

    /**
     * Here errorCode comes before the list, unlike most handlers in this class.
     */
    private void onAIAlbumVideoListResult(int requestId, final int errorCode, final List<AIAlbumVideoBean> videoBeanList) {
        handler.post(() -> {
            IGetAlbumVideoListCallback callback = getCallback(requestId, IGetAlbumVideoListCallback.class);
            if (callback == null) {
                return;
            }
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                callback.getAlbumVideoList(videoBeanList);
            } else {
                callback.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * Same shape as the video list handler, but for album pictures.
     */
    private void onAIAlbumPicListResult(int requestId, final int errorCode, final List<AIAlbumPicBean> picBeanList) {
        handler.post(() -> {
            IGetAlbumPicListCallback callback = getCallback(requestId, IGetAlbumPicListCallback.class);
            if (callback == null) {
                return;
            }
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                callback.getAlbumPicList(picBeanList);
            } else {
                callback.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * On success the callback gets the merge flag and merge token.
     */
    private void onBindAccoutEx(int requestId, final int errorCode, final int mergeBindFlag, final String mergeToken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IBindAccountCallback callback = getCallback(requestId, IBindAccountCallback.class);

                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    callback.onSuccess(mergeBindFlag, mergeToken);
                } else {
                    callback.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Same idempotent add as the other listener lists. onGetPaasPlatToken finds its callback in
     * the request map, not here.
     */
    public void addGetPaasPlatTokenListener(IGetPaasAccessTokenCallback getPaasAccessTokenCallback) {
        if (getPaasAccessTokenListeners.contains(getPaasAccessTokenCallback))
            return;
        getPaasAccessTokenListeners.add(getPaasAccessTokenCallback);
    }

    public void removeGetPaasPlatTokenListener(IGetPaasAccessTokenCallback getPaasAccessTokenCallback) {
        if (!getPaasAccessTokenListeners.contains(getPaasAccessTokenCallback)){
            return;
        }
        getPaasAccessTokenListeners.remove(getPaasAccessTokenCallback);
    }

    /**
     * Returns the fixed label that onGetPaasPlatToken puts at the start of its log line.
     */
    private static String getOnGetPaasPlatToken(){
        return "onGetPaasPlatToken";
    }

    /**
     * A null token or address becomes an empty string, so the callback never gets null for either.
     * expireSeconds passes on raw.
     */
    private void onGetPaasPlatToken(int requestId,final int errCode, final String accessToken, final int expireSeconds, final String strPaasAddr) {
        handler.post(() -> {
            // Logs the expiry and address but not the token itself.
            HmLogUtils.INSTANCE.i(TAG,getOnGetPaasPlatToken() + "/expireSeconds:"+expireSeconds+"//strPaasAddr:"+strPaasAddr);
            IGetPaasAccessTokenCallback callback = getCallback(requestId, IGetPaasAccessTokenCallback.class);
            if (callback == null) {
                return;
            }
            String tmpAccessToken = accessToken == null ? "" :accessToken;
            String tmpPaasAddr = strPaasAddr == null ? "" : strPaasAddr;
            if (errCode == ErrorEnum.SUCCESS.intValue()) {
                callback.onTokenReturn(tmpAccessToken, expireSeconds, tmpPaasAddr);
            } else {
                callback.onError(errCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * Central lookup. Every call for a TASK_REMOVE_DEVICE task also deletes that device's cloud
     * charge record, even on a type mismatch. A task holding a null callback casts to null and
     * returns at once, leaving its entry in place. A stored callback of the wrong type throws
     * ClassCastException, which is logged, and the entry is then removed unless it is a stream or
     * video-download task. A missing task returns null with nothing removed.
     */
    @SuppressWarnings("unchecked")
    private <T> T getCallback(int requestId, Class<T> tClass) {
        BaseTask baseTask = null;
        try {
            baseTask = callbackMap.get(requestId);
            if (baseTask != null && baseTask.getTaskType() == BaseTask.TASK_REMOVE_DEVICE) {
                CloudChargePackageManager.getInstance().deleteDeviceCharge(baseTask.getDeviceId());
            }
            if (baseTask != null)
                return tClass.cast(baseTask.getBaseCallback());
        } catch (Exception e) {
            ZJLog.e(TAG, "err requestId:" + requestId + ",class:" + tClass.getSimpleName());
            e.printStackTrace();
        }
        // Stream and video-download tasks survive a failed lookup, because other callback types
        // may later be looked up under the same id, as onMediaStreamState does.
        if (baseTask != null && baseTask.getTaskType() != BaseTask.TASK_TYPE_STREAM && baseTask.getTaskType() != BaseTask.TASK_TYPE_DOWNLOAD_VIDEO)
            removeCallback(requestId);
        return null;
    }

    /**
     * Runs the same steps as getCallback, line for line, with the same side effect and the same
     * removal rule.
     */
    @SuppressWarnings("unchecked")
    private <T> T getCallbackNew(int requestId, Class<T> tClass) {
        BaseTask baseTask = null;
        try {
            baseTask = callbackMap.get(requestId);
            if (baseTask != null && baseTask.getTaskType() == BaseTask.TASK_REMOVE_DEVICE) {
                CloudChargePackageManager.getInstance().deleteDeviceCharge(baseTask.getDeviceId());
            }
            if (baseTask != null)
                return tClass.cast(baseTask.getBaseCallback());
        } catch (Exception e) {
            ZJLog.e(TAG, "err requestId:" + requestId + ",class:" + tClass.getSimpleName());
            e.printStackTrace();
        }
        if (baseTask != null && baseTask.getTaskType() != BaseTask.TASK_TYPE_STREAM && baseTask.getTaskType() != BaseTask.TASK_TYPE_DOWNLOAD_VIDEO)
            removeCallback(requestId);
        return null;
    }

    /**
     * Schedules one repeating task, with delay 0 and period 1000 ms, on the Timer's own background
     * thread. For the first task the first tick runs almost at once. A task with timeout 3 reaches
     * 2, 1 and then 0 at roughly 0, 1 and 2 seconds, so it is cancelled after about timeout minus
     * one seconds. Tasks added later wait up to a second for their first tick.
     */
    private void startTimer() {
        if (scheduled)
            return;

        scheduled = true;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                for (Map.Entry<Integer, BaseTask> entry : callbackMap.entrySet()) {
                    BaseTask task = entry.getValue();
                    // Stream and video-download tasks have no countdown here. Their entries stay
                    // until a handler such as onDownloadProgress removes them.
                    if (task == null || task.getTaskType() == BaseTask.TASK_TYPE_DOWNLOAD_VIDEO || task.getTaskType() == BaseTask.TASK_TYPE_STREAM) {
                        continue;
                    }

                    // The countdown runs only on the timer thread. The tick leaves the entry in
                    // the map and hands the cancel and error report to the next steps.
                    task.timeout--;
                    if (task.timeout > 0)
                        continue;

                    ZJLog.i(TAG, "cancelDownload2------------ cancel ---------------");
                    // Cancels the request held by the task before the error is reported, so the
                    // cancel comes first.
                    task.cancelRequest();


                    final IBaseCallback callback = task.getBaseCallback();

                    if (callback != null) {

                        // The tick runs on the timer thread, so the error is posted to the main
                        // looper like every other callback in this class.
                        handler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             callback.onError(ErrorEnum.TIME_OUT.intValue());
                                         }
                                     }
                        );

                    }

                }
            }
        };

        timer.schedule(timerTask, 0, 1000);
    }


    //解析图片的回调
    public interface IParseCloudImageCallback {
        /**
         * Bitmaps come in file order. An entry may be null where BitmapFactory could not decode
         * that frame.
         */
        void onParseSuccess(List<Bitmap> bitmapList);

        /**
         * Carries no detail: a missing file, a short file, a non-JPEG single image and an empty
         * name all end here.
         */
        void onError();
    }


    /**
     * 解析云服务生成的图片
     */
    public void parseCloudImage(String filename, IParseCloudImageCallback parseCloudImageCallback) {
        // An empty name with a callback reports an error at once on the calling thread. With a
        // null callback there is nothing to report, so it returns silently.
        if (TextUtils.isEmpty(filename) || parseCloudImageCallback == null) {
            if (parseCloudImageCallback != null) {
                parseCloudImageCallback.onError();
            }
            return;
        }
        // The try covers building the chain. RxJava's create catches anything thrown inside
        // subscribe and routes it to the observer's onError.
        try {
            Observable.create(new ObservableOnSubscribe<List<Bitmap>>() {
                                @Override
                                public void subscribe(ObservableEmitter<List<Bitmap>> emitter) {
                                    //在这里开启线程查询并解析图片
                                    byte[] data = ZJUtil.readFile(filename);
                                    // Files shorter than 8 bytes are rejected. That covers the
                                    // 4-byte header, at least one 4-byte frame size and the three
                                    // bytes isJPG reads.
                                    if (data == null || data.length < 8) {
                                        emitter.onError(new Throwable());
                                        return;
                                    }
                                    List<Bitmap> bitmapList = new ArrayList<>();
                                    // Byte 0 selects the layout: non-zero means a single image
                                    // stored whole, zero means framed data.
                                    byte flag = data[0];
                                    // Byte 1 sets how many extra bytes follow each frame size. See
                                    // the extension step below.
                                    byte type = data[1];

                                    if (flag != 0) { //说明是单张图片，不是动图
                                        //需要是一个JPEG的图片
                                        if (isJPG(data)) {
                                            // The whole file, header bytes included, is decoded as
                                            // one JPEG. A null decode result is still added to the
                                            // list and delivered.
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            bitmapList.add(bitmap);
                                            emitter.onNext(bitmapList);
                                            emitter.onComplete();
                                            return;
                                        }
                                        emitter.onError(new IllegalArgumentException("返回的图片格式不对"));
                                        return;
                                    }

                                    // Worked trace with type 1 and a 30-byte file: the size at
                                    // 4..7 reads 10, so the frame is bytes 8..17 and index moves
                                    // to 18; the size at 18..21 reads 8, so the frame is 22..29
                                    // and index reaches 30, which ends the loop.
                                    int index = 4;//跳过头部四个字节
                                    while (index < data.length) {
                                        // Fewer than 4 bytes left cannot hold another frame size,
                                        // so parsing stops and keeps the frames found so far.
                                        if (data.length - index < 4) {
                                            break;
                                        }
                                        byte[] frameSizeData = new byte[4];
                                        System.arraycopy(data, index, frameSizeData, 0, 4);
                                        // The byte order is whatever ZJUtil.byteArrayToInt uses.
                                        int frameSize = ZJUtil.byteArrayToInt(frameSizeData);//当前帧的大小
                                        if (frameSize <= 0) {
                                            break;//帧长度无效时结束解析
                                        }
                                        index += 4;//偏移掉描述长度的四个字节

                                        //跳过扩展数据
                                        if (type > 1) {
                                            // Type 1 or less adds nothing; type 3, for example,
                                            // skips (3 - 1) * 4 = 8 bytes after every frame size.
                                            int extDataLen = (type - 1) * 4;
                                            if (extDataLen > data.length - index) {
                                                break;
                                            }
                                            byte[] extData = new byte[extDataLen];
                                            System.arraycopy(data, index, extData, 0, extDataLen);
                                            // Only the first extension byte is read, and nothing
                                            // after this uses it.
                                            int isKeyFrameData = extData[0];
                                            index += extDataLen;
                                        }

                                        // A frame running past the end of the file ends parsing,
                                        // so a truncated file yields its complete leading frames.
                                        if (frameSize > data.length - index) {
                                            break;
                                        }
                                        byte[] frameData = new byte[frameSize];
                                        System.arraycopy(data, index, frameData, 0, frameSize);
                                        // Each frame is decoded on its own. A frame that fails to
                                        // decode adds null to the list.
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
                                        bitmapList.add(bitmap);
                                        index += frameSize;
                                    }

                                    // The list may be empty, for example when the first size is 0.
                                    // That still counts as success.
                                    emitter.onNext(bitmapList);
                                    emitter.onComplete();
                                }
                            }
            ).subscribeOn(Schedulers.computation())
                      .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<Bitmap>>() {
                                           // The Disposable is not kept, so a parse that has
                                           // started runs to completion even if the requester no
                                           // longer needs it.
                                           @Override
                                           public void onSubscribe(Disposable d) {

                                           }

                                           // Runs on the main thread because of
                                           // observeOn(AndroidSchedulers.mainThread()), while the
                                           // parsing ran on the computation scheduler.
                                           @Override
                                           public void onNext(List<Bitmap> bitmapList) {
                                               parseCloudImageCallback.onParseSuccess(bitmapList);
                                           }

                                           // Any failure inside the parse, including a thrown
                                           // exception, collapses to the callback's detail-free
                                           // onError.
                                           @Override
                                           public void onError(Throwable e) {
                                               parseCloudImageCallback.onError();
                                           }

                                           @Override
                                           public void onComplete() {

                                           }
                                       }

                            );

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same file layout as the bitmap overload, but yields a single image as PNG bytes,
     * fisheye-cropped when ZJUtil.isFishCamera says so. A null callback returns silently; an empty
     * name reports ERR synchronously on the calling thread.
     */
    public void parseCloudImage(final String deviceId, final String filename, final IImageCloudByteArrayCallback callback) {
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(filename)) {
            callback.onError(ErrorEnum.ERR.intValue());
            return;
        }
        Observable.create(new ObservableOnSubscribe<ByteBuffer>() {
                    @Override
                    public void subscribe(ObservableEmitter<ByteBuffer> emitter) {
                        // The body is wrapped in a try so any exception, including an index error
                        // from an empty frame list, reaches the observer as an error.
                        try {
                            byte[] data = ZJUtil.readFile(filename);
                            // Same 8-byte minimum as the bitmap overload.
                            if (data == null || data.length < 8) {
                                emitter.onError(new Throwable());
                                return;
                            }
                            List<Bitmap> bitmapList = new ArrayList<>();
                            byte flag = data[0];
                            byte type = data[1];
                            if (flag != 0) { //说明是单张图片，不是动图
                                //需要是一个JPEG的图片
                                if (isJPG(data)) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    // Unlike the bitmap overload, a failed decode of the single
                                    // image is reported as an error, not delivered as null.
                                    if (bitmap == null) {
                                        emitter.onError(new IllegalArgumentException("返回的图片格式不对，未解析出来图片"));
                                        return;
                                    }

                                    if (ZJUtil.isFishCamera(deviceId)) {//鱼眼处理
                                        bitmap = ZJUtil.cropFishBitmap(bitmap);
                                    }
                                    // If the crop step returns null, nothing is written, and an
                                    // empty ByteBuffer is emitted as success.
                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    if (bitmap != null) {
                                        // PNG is lossless, so Android ignores the quality argument
                                        // of 100 for this format.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    }
                                    // ByteBuffer.wrap shares the stream's byte array rather than
                                    // copying it again.
                                    emitter.onNext(ByteBuffer.wrap(outputStream.toByteArray()));
                                    emitter.onComplete();
                                    return;
                                }
                                emitter.onError(new IllegalArgumentException("返回的图片格式不对"));
                                return;
                            }

                            // The same frame walk as the bitmap overload: every frame is decoded,
                            // though only the first is used below.
                            int index = 4;//跳过头部四个字节
                            while (index < data.length) {
                                if (data.length - index < 4) {
                                    break;
                                }
                                byte[] frameSizeData = new byte[4];
                                System.arraycopy(data, index, frameSizeData, 0, 4);
                                int frameSize = ZJUtil.byteArrayToInt(frameSizeData);//当前帧的大小
                                if (frameSize <= 0) {
                                    break;//帧长度无效时结束解析
                                }
                                index += 4;//偏移掉描述长度的四个字节

                                //跳过扩展数据
                                if (type > 1) {
                                    // For example, type 4 skips (4 - 1) * 4 = 12 bytes per frame.
                                    int extDataLen = (type - 1) * 4;
                                    if (extDataLen > data.length - index) {
                                        break;
                                    }
                                    byte[] extData = new byte[extDataLen];
                                    System.arraycopy(data, index, extData, 0, extDataLen);
                                    int isKeyFrameData = extData[0];
                                    index += extDataLen;
                                }

                                if (frameSize > data.length - index) {
                                    break;
                                }
                                byte[] frameData = new byte[frameSize];
                                System.arraycopy(data, index, frameData, 0, frameSize);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
                                bitmapList.add(bitmap);
                                index += frameSize;
                            }

                            //只解析第一帧
                            Bitmap bitmap = bitmapList.get(0);
                            // An empty frame list makes get(0) throw, and the catch below turns
                            // that into an error. A first frame that failed to decode ends here as
                            // an error instead.
                            if (bitmap == null) {
                                emitter.onError(new IllegalArgumentException("返回的图片格式不对，未解析出来图片"));
                                return;
                            }

                            // The crop is applied only to the first frame, the one that is
                            // emitted.
                            if (ZJUtil.isFishCamera(deviceId)) {//鱼眼处理
                                bitmap = ZJUtil.cropFishBitmap(bitmap);
                            }
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            }
                            emitter.onNext(ByteBuffer.wrap(outputStream.toByteArray()));
                            emitter.onComplete();
                        } catch (Exception e) {
                            // Logs the stack trace, then forwards the exception, so the observer's
                            // onError still fires.
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                }
        ).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ByteBuffer>() {
                               // The Disposable is not kept, so this parse cannot be cancelled
                               // once it has started.
                               @Override
                               public void onSubscribe(Disposable d) {
                               }

                               // Runs on the main thread and returns the device id given by the
                               // caller along with the PNG bytes.
                               @Override
                               public void onNext(ByteBuffer imageBytes) {
                                   callback.onSuccess(deviceId, imageBytes);
                               }

                               // Any error, whether a short file, a bad format or an exception,
                               // reaches the callback as ErrorEnum.ERR.
                               @Override
                               public void onError(Throwable e) {
                                   callback.onError(ErrorEnum.ERR.intValue());
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }

    /**
     * Checks the first three bytes against FF D8 FF. Callers have already ensured at least 8
     * bytes.
     */
    private boolean isJPG(byte[] data) {
        // Java bytes are signed, so byte 0xFF reads as -1. Without & 0xFF the comparison with 255
        // would always be false.
        return (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 && (data[2] & 0xFF) == 0xFF;
    }


    /**
     * Pairs a card refresh callback with a CountDownLatch, so a thread can await the latch until
     * either callback path has stored a bean. On error the bean comes from the SDK's locally held
     * share-card data for ownerId.
     */
    static class RefreshVcardCallback implements IRefreshVcardCallback {

        /**
         * Written on the callback's thread. A thread that reads it after latch.await() returns
         * sees the value, because actions before countDown happen-before the return from await.
         */
        UserVCardBean userBean;
        /**
         * Each callback path counts down once, so a latch created with count 1 is released by the
         * first result, whichever path delivers it.
         */
        CountDownLatch latch;
        /**
         * Used only on the error path, to look up the fallback card.
         */
        String ownerId;

        /**
         * Takes the latch from the caller, who keeps a reference so it can await it.
         */
        RefreshVcardCallback(CountDownLatch latch, String ownerId) {
            this.latch = latch;
            this.ownerId = ownerId;
        }

        /**
         * Success path: stores the fetched card, then releases any waiting thread.
         */
        @Override
        public void onGetUserVcardInfo(UserVCardBean userBean) {
            // Stored before countDown, so the value is visible to a waiter once await returns.
            this.userBean = userBean;
            this.latch.countDown();
        }

        /**
         * Error path: the error number is dropped, and a fallback card is stored before the latch
         * is released.
         */
        @Override
        public void onError(int errNo) {
            // 获取vcard失败
            userBean = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(ownerId);
            // Released on the error path too, so a waiting thread is never left blocked because a
            // fetch failed.
            this.latch.countDown();
        }


        /**
         * Returns null if called before either callback has run, so callers should await the latch
         * first.
         */
        public UserVCardBean getUserVCardBean() {
            return userBean;
        }
    }
}
