/*
 * Sets up and tears down one shared viewer SDK instance and passes its callbacks on to one
 * listener the app supplies. The companion holds two lazily created singletons, one for the viewer
 * SDK and one for the device-ability object, plus the most recent Builder. A caller runs init to
 * get a Builder, chains setters, then calls build. Build passes the stored settings into the
 * viewer SDK's init, registers the Builder for each of its nine callback types and sets the log
 * flags. Each callback the Builder receives goes to its INoticeListener if one is set, and destroy
 * unregisters that Builder and then destroys the viewer SDK.
 */
package com.hm

import android.content.Context
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener
import com.evlevio.smarthome.viewer.callback.IServerStatusListener
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.NatTypeEnum
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum
import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum
import com.hm.api.IHmDeviceAbility
import com.hm.api.impl.HmDeviceAbilityImpl
import com.hm.utils.FileUtils
import com.hm.utils.HmLogUtils
import kotlin.LazyThreadSafetyMode

class HmSdk {

    companion object {
        /**
         * Created on first use under a lock, so every caller shares one instance. It uses the
         * object returned by ViewerSdkInit.get() when that is non-null, and otherwise a new
         * ViewerSdkImpl.
         */
        private val mViewerSdk: IZJViewerSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ViewerSdkInit.get() ?: return@lazy ViewerSdkImpl()
        }
        /**
         * Built once under a lock, on the first call to getDeviceAbilityInstance, and the same
         * object is returned after that.
         */
        private val mDeviceAbilityInstance: HmDeviceAbilityImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HmDeviceAbilityImpl()
        }
        /**
         * Holds the Builder from the latest init call, and destroy reads it to know which listener
         * object to unregister. A second init replaces the reference without unregistering the
         * earlier Builder.
         */
        var builder: Builder? = null

        /**
         * Only creates and stores the Builder; nothing reaches the viewer SDK until build is
         * called on it.
         */
        fun init(context: Context, companyId: String, appId: String): Builder {
            builder = Builder(context, companyId, appId)
            return builder as Builder
        }

        /**
         * If init was never called, the apply block is skipped and only destroy runs. Because
         * mViewerSdk is lazy, this access may be what first creates it. The builder reference is
         * not cleared afterwards.
         */
        fun destroy() {
            builder?.apply {
                mViewerSdk.unregisterDeviceCfgUpdateListener(this)
                mViewerSdk.unregisterServerStatusListener(this)
                mViewerSdk.unregisterUserCfgUpdateListener(this)
                mViewerSdk.unregisterDeviceStatusListener(this)
                mViewerSdk.unregisterOwnerCfgUpdateListener(this)
                mViewerSdk.unregisterDeviceP2PStatusListener(this)
                mViewerSdk.unregisterSystemNoticeListener(this)
                mViewerSdk.unregisterGroupStatusListener(this)
                mViewerSdk.unregisterEventNoticeListener(this)
            }
            mViewerSdk.destroy()
        }

        /**
         * Returns the shared lazy instance, creating it on the first call, so it is the same
         * object that build initializes.
         */
        fun getViewSdkInstance(): IZJViewerSdk {
            return mViewerSdk
        }

        fun getDeviceAbilityInstance(): IHmDeviceAbility {
            return mDeviceAbilityInstance
        }
    }

    /**
     * Collects the settings for the viewer SDK and also acts as the listener for all nine of its
     * callback types. The object passed to each register and unregister call is therefore this
     * Builder itself.
     */
    class Builder(var context: Context, private val companyId: String, private val appId: String) : IDeviceCfgUpdateListener,
        IUserCfgUpdateListener, IDeviceP2PStatusListener, IServerStatusListener,
        IOwnerCfgUpdateListener, ISystemNoticeListener, IGroupStatusListener,
        IEventNoticeListener, IDeviceStatusListener {
        private var mServerDomain: String = "svr.cloudhost.example"
        private var mBaseWebUrl: String = "https://web.cloudhost.example/"
        private var mIsInternational: Boolean = false
        /**
         * These defaults are resolved from context when the Builder is constructed, so FileUtils
         * runs even when setCachePath or setConfigPath later replace them.
         */
        private var mCachePath: String = FileUtils.getCachePath(context, "cache")
        private var mConfigPath: String = FileUtils.getConfigPath(context)
        private var mEnvConfig = ServerEnvEnum.PRODUCTION
        private var mIsDebug: Boolean = true
        private var mEnableLog = false
        /**
         * Read on every callback rather than captured at build, so a listener set after build
         * still takes effect. While it is null, callbacks are dropped.
         */
        private var mListener: INoticeListener? = null

        /**
         * Setters only change fields and return this for chaining. Build reads the fields once, so
         * changes made after build never reach the viewer SDK.
         */
        fun setServerDomain(serverDomain: String): Builder {
            mServerDomain = serverDomain
            return this
        }

        fun setBaseWebUrl(baseWebUrl: String): Builder {
            mBaseWebUrl = baseWebUrl
            return this
        }

        fun setInternational(isInternational: Boolean): Builder {
            mIsInternational = isInternational
            return this
        }

        fun setCachePath(cachePath: String): Builder {
            mCachePath = cachePath
            return this
        }

        fun setIsDebug(isDebug: Boolean): Builder {
            mIsDebug = isDebug
            return this
        }

        fun setEnableLog(enableLog: Boolean): Builder {
            mEnableLog = enableLog
            return this
        }

        fun setConfigPath(configPath: String): Builder {
            mConfigPath = configPath
            return this
        }

        fun setEnvConfig(env: ServerEnvEnum): Builder {
            mEnvConfig = env
            return this
        }

        fun setNoticeListener(listener: INoticeListener): Builder {
            mListener = listener
            return this
        }


        /**
         * Makes the same nine unregister calls as destroy, but against whatever viewer SDK is
         * passed in rather than the shared one, and without destroying it.
         */
        fun unRegisterListener(viewSdk: IZJViewerSdk) {
            viewSdk.unregisterDeviceCfgUpdateListener(this)
            viewSdk.unregisterServerStatusListener(this)
            viewSdk.unregisterUserCfgUpdateListener(this)
            viewSdk.unregisterDeviceStatusListener(this)
            viewSdk.unregisterOwnerCfgUpdateListener(this)
            viewSdk.unregisterDeviceP2PStatusListener(this)
            viewSdk.unregisterSystemNoticeListener(this)
            viewSdk.unregisterGroupStatusListener(this)
            viewSdk.unregisterEventNoticeListener(this)
        }

        /**
         * This override and the ones below pass their arguments unchanged to the matching
         * INoticeListener method.
         */
        override fun onP2PStatus(
            deviceId: String,
            p2pSuccess: Boolean,
            localNatType: NatTypeEnum?,
            oppositeNatType: NatTypeEnum?
        ) {
            mListener?.onP2PStatus(deviceId, p2pSuccess, localNatType, oppositeNatType)
        }

        override fun onGroupStatusChange() {
            mListener?.onGroupStatusChange()
        }

        override fun onServerStatusChange(serverStatus: ServerStatusEnum?, errorCode: Int) {
            mListener?.onServerStatusChange(serverStatus, errorCode)
        }

        override fun onSystemNotice(systemNotice: SystemNoticeBean?) {
            mListener?.onSystemNotice(systemNotice)
        }

        override fun onOwnerCfgUpdate(userCfgItem: UserCfgItemEnum?) {
            mListener?.onOwnerCfgUpdate(userCfgItem)
        }

        override fun onUserCfgUpdate(userId: String, userCfgItem: UserCfgItemEnum) {
            mListener?.onUserCfgUpdate(userId, userCfgItem)
        }

        override fun onDeviceConfigUpdate(deviceId: String, deviceCfgItem: DeviceCfgItemEnum?) {
            mListener?.onDeviceConfigUpdate(deviceId, deviceCfgItem)
        }

        override fun onNewEventNotify(deviceId: String, count: Int, day: String) {
            mListener?.onNewEventNotify(deviceId, count, day)
        }

        override fun onDeviceStatusChange(groupId: String, deviceId: String, deviceStatus: DeviceStatusEnum?) {
            mListener?.onDeviceStatusChange(groupId, deviceId, deviceStatus)
        }

        /**
         * Order matters here. The viewer SDK is initialized with the paths, ids, domain and web
         * URL before any listener is registered, and the log flags are set last.
         */
        fun build() {
            mViewerSdk.init(context, mConfigPath, mCachePath, companyId, appId, mServerDomain, mBaseWebUrl)
            mViewerSdk.setDebugMode(true)
            mViewerSdk.registerDeviceCfgUpdateListener(this)
            mViewerSdk.registerServerStatusListener(this)
            mViewerSdk.registerUserCfgUpdateListener(this)
            mViewerSdk.registerDeviceStatusListener(this)
            mViewerSdk.registerOwnerCfgUpdateListener(this)
            mViewerSdk.registerDeviceP2PStatusListener(this)
            mViewerSdk.registerSystemNoticeListener(this)
            mViewerSdk.registerGroupStatusListener(this)
            mViewerSdk.registerEventNoticeListener(this)
            // region 2 for international, 1 for domestic
            mViewerSdk.setRegionId(if (mIsInternational) 2 else 1)
            // These flags are set on HmLogUtils itself rather than on this Builder, so a later
            // build overwrites the values an earlier one set.
            HmLogUtils.isDebug = mIsDebug
            HmLogUtils.enableLog = mEnableLog

        }
    }
}
