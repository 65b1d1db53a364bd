/*
 * Answers questions about the paid packages attached to a device: which cloud-storage, event,
 * face, album, bird and squirrel packages it holds, what state its cloud plan is in, and whether a
 * chosen day can be queried. Most queries read the package list from the SDK's device charge info
 * through getChargePackageBeans. getChargePackages copies that list and can drop expired entries,
 * and the small type predicates at the bottom then filter it. getCloudChargePackage fetches the
 * list from the charge service, marks past-due packages as expired, regroups them by kind, and
 * writes the result to the in-memory map and to the "package_info" preference store under the
 * device ID. requestAllDeviceChargeName fills the shared packageName map that getChargeName reads,
 * so names are there only after that request has finished.
 */
package com.evlevio.smarthome.viewer.function.queryCloudPackage

import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.api.purchase.impl.RetrofitManager
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.GetGoodsNameResp
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean
import com.evlevio.smarthome.viewer.bean.config.ChargePackageInfo
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ChargePackageTypeEnum
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.util.DateUtil
import com.evlevio.smarthome.viewer.util.DateUtils
import com.evlevio.smarthome.viewer.util.EasySP
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.hm.utils.HmLogUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Process-wide singleton reached through getInstance. The private constructor keeps callers from
 * building their own instances, each with a separate map and pending-removal ID.
 */
class CloudChargePackageManager private constructor() {
    /**
     * Set by deleteDeviceCharge and read at the start of every getCloudChargePackage call, which
     * then removes this device's entry from the "package_info" store. Nothing resets it, so each
     * later fetch repeats that removal.
     */
    private var removeDeviceID: String? = null
    private val TAG = "CloudChargePackage"

    /**
     * 设备ID：设备包列表
     */
    private val deviceChargePackageMap = HashMap<String, List<ChargePackageBean>>()


    /**
     * Drops a device's in-memory packages at once and leaves the persisted copy for the next
     * getCloudChargePackage call to clear. A null or empty ID changes nothing.
     */
    fun deleteDeviceCharge(deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        deviceChargePackageMap.remove(deviceId)
        removeDeviceID = deviceId
    }

    /**
     * 获取全部套餐包
     * @param deviceId 设备id
     * @param isFilterExpiredPackages 是否过滤过期套餐
     * @return
     */
    fun getChargePackages(
        deviceId: String?,
        isFilterExpiredPackages: Boolean
    ): List<ChargePackageBean> {

        //过滤已过期套餐
        val list = ArrayList(getChargePackageBeans(deviceId))
        // Iterates over the ArrayList copy made above, so removing expired entries never changes
        // the list that getChargePackageBeans returned.
        val iterator = list.iterator()
        if (isFilterExpiredPackages) {
            while (iterator.hasNext()) {
                val bean = iterator.next()
                // Compares integer values rather than enum identity. When filtering is off, the
                // whole copy is returned, expired entries included.
                if (bean.status.intValue() == ChargeStatusEnum.EXPIRED.intValue()) {
                    iterator.remove()
                }
            }
        }
        return list
    }

    /**
     * 即将到期状态的云套餐
     * @param deviceId
     * @return
     */
    @Throws(ParseException::class)
    fun getCloudPackageAboutToExpired(deviceId: String?): ChargePackageInfo? {
        // Picks one package whose cStatus from getCloudPackageInfo is 2, meaning a nonzero
        // remaining chargeTime of at most 7. That is either an in-effect package close to expiry
        // or an unused package whose duration is that short.
        var cloudPackageAboutToExpired: ChargePackageInfo? = null
        val cloudPackageInfos = getCloudPackageInfo(deviceId)
        if (cloudPackageInfos.isEmpty()) {
            return null
        }
        val iterator = cloudPackageInfos.iterator()
        // Keeps only entries with chargeStatus 2. The list is built fresh by getCloudPackageInfo,
        // so removing from it affects no shared data.
        while (iterator.hasNext()) {
            val cloudInfo = iterator.next()
            if (cloudInfo.chargeStatus != 2) {
                iterator.remove()
                continue
            }
        }
        if (cloudPackageInfos.isEmpty()) {
            return null
        }
        // A single candidate is returned directly. With several, the first all-day cloud package
        // wins, and failing that the first remaining entry. Example: [event, day, day] returns the
        // day package at index 1.
        if (cloudPackageInfos.size == 1) {
            cloudPackageAboutToExpired = cloudPackageInfos[0]
        } else {
            for (info in cloudPackageInfos) {
                val packageType = info.chargePackage.packageType
                if (isDayCloudType(packageType)) {
                    cloudPackageAboutToExpired = info
                    break
                }
            }
            if (cloudPackageAboutToExpired == null) {
                cloudPackageAboutToExpired = cloudPackageInfos[0]
            }
        }
        return cloudPackageAboutToExpired
    }

    /**
     * 查询云套餐列表
     * @return  List<ChargePackageInfo>
     */
    @Throws(ParseException::class)
    fun getCloudPackageInfo(deviceId: String?): MutableList<ChargePackageInfo> {
        val chargePackageBeanList = getChargePackageBeans(deviceId)

        val cloudPackageInfo = mutableListOf<ChargePackageInfo>()
        // Only event or all-day cloud packages that are in effect, unused or expired reach the
        // loop below, because they come through getCurrentCloudPackage.
        val currentCloudPackageList = getCurrentCloudPackage(deviceId)

        if (currentCloudPackageList.isNotEmpty()) {
            for (chargePackageBean in currentCloudPackageList) {
                val chargeTime: Int
                val chargeStatus: Int

                // Remaining time is the full duration for unused packages. For in-effect packages
                // it is DateUtil.getTimeDistance from now to the expiry converted from UTC.
                // Expired packages get zero with chargeStatus 1, and any other status gets zero
                // with chargeStatus 0.
                if (chargePackageBean.status == ChargeStatusEnum.UNUSED) {
                    chargeTime = chargePackageBean.duration
                    chargeStatus = 0
                } else if (chargePackageBean.status == ChargeStatusEnum.IN_EFFECT) {
                    val expireDate =
                        DateUtils.convertUtcToLocalDate(chargePackageBean.expireTime)
                    val distanceDay = DateUtil.getTimeDistance(Date(), expireDate)
                    chargeTime = distanceDay
                    chargeStatus = 0
                } else if (chargePackageBean.status == ChargeStatusEnum.EXPIRED) {
                    chargeStatus = 1
                    chargeTime = 0
                } else {
                    chargeStatus = 0
                    chargeTime = 0
                }

                //设置云套餐状态
                //0：未开通
                //1：已开通
                //2：即将过期
                //3：已过期

                val cStatus = if (chargeStatus != 0) {
                    // Derived state: expired gives 3. Otherwise a remaining time of 0 gives 0,
                    // more than 7 gives 1, and anything else nonzero gives 2. Example: an
                    // in-effect package with chargeTime 5 yields 2, and with 30 yields 1.
                    3
                } else if (chargeTime != 0) {
                    if (chargeTime > 7) {
                        1
                    } else {
                        2
                    }
                } else {
                    0
                }

                // Each entry keeps its source bean together with the derived state and remaining
                // time, in the order of getCurrentCloudPackage.
                cloudPackageInfo.add(ChargePackageInfo(chargePackageBean, cStatus, chargeTime))
            }
        }
        return cloudPackageInfo
    }

    /**
     * State codes that match the values getCloudPackageStatus returns, and for 0 to 3 the states
     * built by getCloudPackageInfo. The methods here compare against the literal numbers, not
     * these names.
     */
    companion object {
        /**
         * 未开通
         */
        const val HAVE_NOT_OPENED_STATUS = 0

        /**
         * 已开通
         */
        const val HAVE_OPENED_STATUS = 1

        /**
         * 快到期
         */
        const val ABOUT_TO_EXPIRE_STATUS = 2

        /**
         * 已过期
         */
        const val EXPIRED_STATUS = 3

        /**
         * 待生效
         */
        const val WAIT_EFFECT_STATUS = 4

        /**
         * 不支持云套餐
         */
        const val NO_SUPPORT_STATUS = -1

        private var instance: CloudChargePackageManager? = null

        @JvmStatic
        fun getInstance(): CloudChargePackageManager {
            // Creates the instance on first use under a class lock. It checks again inside the
            // lock, so two threads that both pass the outer null check still create only one
            // instance.
            if (instance == null) {
                synchronized(CloudChargePackageManager::class.java) {
                    if (instance == null) {
                        instance = CloudChargePackageManager()
                    }
                }
            }
            return instance!!
        }

        /**
         * Incremented once for each successful package fetch for any device, and shown in the
         * fetch log lines.
         */
        var requestCount = 0

        /**
         * Comma-separated poIds gathered across fetches for all devices. It appears in the fetch
         * log lines and is never cleared here.
         */
        val buffer = StringBuffer()

        /**
         * Maps a poid to its display name. requestAllDeviceChargeName writes to it from an IO
         * coroutine and getChargeName reads it from any thread, so it uses a synchronized wrapper.
         */
        val packageName: MutableMap<String, CloudServiceNameBean> =
            Collections.synchronizedMap(HashMap<String, CloudServiceNameBean>())

        /**
         * Returns an empty string when no name has been loaded for the poid yet, or when the
         * lookup throws.
         */
        fun getChargeName(poid: String): String {
            try {
                return packageName[poid]?.cloudServiceName ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

    }

    // 获取云套餐状态
    fun isOpenCloud(deviceId: String?): Boolean {
        // True only for state 1 (opened) or 2 (about to expire). Waiting (4), expired (3) and not
        // opened (0) all count as closed.
        val status = getInstance().getCloudPackageStatus(deviceId)

        return status == 1 || status == 2
    }

    /**
     * 设置状态
     * 0：未开通
     * 1：已开通
     * 2：即将过期
     * 3：已过期
     * 4：待生效
     */
    fun getCloudPackageStatus(deviceId: String?): Int {
        // Derives one state from two flags on the device charge info, one for all-day and one for
        // event cloud. The flags are compared against -1, 0, 1, 2 and 3, and the order of the
        // branches decides which combination wins.
        val deviceChargeInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceChargeInfo
        val dayExpireFlag = deviceChargeInfo.dayExpireFlag
        val eventExpireFlag = deviceChargeInfo.eventExpireFlag

        var mCloudStatus = 0
        // Both flags -1, or one -1 and the other 0, give expired (3). Both 0 give not opened (0).
        mCloudStatus = if (dayExpireFlag == -1 && eventExpireFlag == -1) {
            3
        } else if ((dayExpireFlag == -1 && eventExpireFlag == 0) || (eventExpireFlag == -1 && dayExpireFlag == 0)) {
            3
        } else if (dayExpireFlag == 0 && eventExpireFlag == 0) {
            0
        } else if (dayExpireFlag == 3 && (eventExpireFlag == -1 || eventExpireFlag == 0 || eventExpireFlag == 3)) {
            // A flag of 3 on one side gives waiting (4) only when the other side is -1, 0 or 3.
            // Example: day 3 with event 2 passes these checks and reaches the flag-2 branch,
            // giving opened (1).
            4
        } else if (eventExpireFlag == 3 && (dayExpireFlag == -1 || dayExpireFlag == 0 || dayExpireFlag == 3)) {
            4
        } else if (dayExpireFlag == 1 || eventExpireFlag == 1) {
            // A 1 on either side outranks a 2 on the other. Example: day 1 with event 2 gives
            // about to expire (2), not opened.
            2
        } else if (dayExpireFlag == 2 || eventExpireFlag == 2) {
            1
        } else {
            // Any other combination, such as both flags outside -1 to 3, falls back to 0.
            0
        }
        return mCloudStatus
    }

    /**
     * 获取设备的云套餐列表
     * @param deviceId
     * @return
     */
    private fun getChargePackageBeans(deviceId: String?): List<ChargePackageBean> {
        // A null or empty ID yields a new empty list without asking the SDK. Otherwise the list
        // comes straight from the charge info of the device instance the SDK returns for that ID,
        // and getChargePackages copies it before removing anything.
        return if (deviceId.isNullOrEmpty()) {
            ArrayList()
        } else ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceChargeInfo.chargePackageList
    }

    /**
     * 判断时间是否在开通套餐的范围内
     * @param selectDay
     * @param days filter
     * @return
     */
    fun canQueryEvent(deviceId: String?, selectDay: String?, days: Int = 0): Boolean {
        // Returns false when the day is empty or does not parse as yyyy-MM-dd.
        try {
            if (selectDay.isNullOrEmpty()) {
                return false
            }
            val selectDate = SimpleDateFormat("yyyy-MM-dd").parse(selectDay)
            // days counts the current day, so the allowed distance from the selected day to now is
            // 0 to days-1. Example: days 7 accepts distances 0 to 6. Days 0 accepts only distance
            // 0, and a negative days value gives an empty range, so the result is false.
            val filterDays = if (days > 0) days - 1 else days
            val distance = DateUtil.getTimeDistance(selectDate, Date())
            if (distance in 0..filterDays) {
                return true
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * True only when calendarInfos contains the exact selectDay string. A null list gives false.
     */
    fun canQueryEvent(
        deviceId: String?,
        selectDay: String?,
        calendarInfos: List<String?>?
    ): Boolean {
        var enable = false
        try {
            if (calendarInfos != null) {
                enable = calendarInfos.contains(selectDay)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return enable
    }


    /**
     * 是否开通人脸套餐
     */

    fun isFaceCharge(deviceId: String?): Boolean {
        ZJLog.i(TAG, "isFaceCharge deviceId:" + deviceId)

        if (TextUtils.isEmpty(deviceId)) {
            return false
        }

        // Expired packages are filtered out first. The first in-effect face-recognition package
        // makes the result true, and an empty ID gives false.
        val chargePackageBeanList = getChargePackages(deviceId, true)

        for (chargePackageBean in chargePackageBeanList) {
            //判断开通的服务是否在有效期内
            if (chargePackageBean.status == ChargeStatusEnum.IN_EFFECT) {
                //判断是否是人脸
                val packageType = chargePackageBean.packageType
                if (isAIPackageType(packageType)) {
                    return true
                }
            }
        }
        return false
    }

    //判断是否开通过事件套餐
    fun getCurrentEventPackage(deviceId: String?): ArrayList<ChargePackageBean> {
        // Collects event-cloud packages that are in effect, unused or expired. Packages with any
        // other status are left out, and an empty or missing list gives a new empty list.
        val localList = ArrayList<ChargePackageBean>()
        val poIds = getChargePackages(deviceId, false)
        localList.addAll(poIds)
        //是否开通包含
        return if (poIds.isEmpty()) {
            ArrayList()
        } else {
            val eventChargePackageList = ArrayList<ChargePackageBean>()
            for (packageBean in localList) {
                if (packageBean.status == ChargeStatusEnum.IN_EFFECT || packageBean.status == ChargeStatusEnum.UNUSED || packageBean.status == ChargeStatusEnum.EXPIRED) {
                    val packageType = packageBean.packageType
                    if (isEventCloudType(packageType)) {
                        eventChargePackageList.add(packageBean)
                    }
                }
            }
            eventChargePackageList
        }
    }


    //判断是否开通过全天云存储套餐
    fun getCurrentAllDayPackage(deviceId: String?): ArrayList<ChargePackageBean> {
        // Same as getCurrentEventPackage but for all-day cloud packages.
        // getCloudPackageAboutToExpired prefers this type when several candidates remain.
        val localList = ArrayList<ChargePackageBean>()
        val poIds = getChargePackages(deviceId, false)
        localList.addAll(poIds)
        //是否开通包含
        return if (poIds.isEmpty()) {
            ArrayList()
        } else {
            val eventChargePackageList = ArrayList<ChargePackageBean>()
            for (packageBean in localList) {
                if (packageBean.status == ChargeStatusEnum.IN_EFFECT || packageBean.status == ChargeStatusEnum.UNUSED || packageBean.status == ChargeStatusEnum.EXPIRED) {
                    val packageType = packageBean.packageType
                    if (isDayCloudType(packageType)) {
                        eventChargePackageList.add(packageBean)
                    }
                }
            }
            eventChargePackageList
        }
    }

    // 获取当前云套餐
    fun getCurrentCloudPackage(deviceId: String?): ArrayList<ChargePackageBean> {
        // Same filter over both cloud types, event and all-day. getCloudPackageInfo builds its
        // states from this list.
        val localList = ArrayList<ChargePackageBean>()
        val poIds = getChargePackages(deviceId, false)
        localList.addAll(poIds)
        //是否开通包含
        return if (poIds.isEmpty()) {
            ArrayList()
        } else {
            val eventChargePackageList = ArrayList<ChargePackageBean>()
            for (packageBean in localList) {
                if (packageBean.status == ChargeStatusEnum.IN_EFFECT || packageBean.status == ChargeStatusEnum.UNUSED || packageBean.status == ChargeStatusEnum.EXPIRED) {
                    val packageType = packageBean.packageType
                    if (isCloudStorePackageType(packageType)) {
                        eventChargePackageList.add(packageBean)
                    }
                }
            }
            eventChargePackageList
        }
    }


    //判断是否开通了相冊套餐

    fun getAlbumCharges(deviceId: String?, callback: IChargePackageCallback) {
        // Reports album packages of every status, expired included, through the callback with 0 as
        // the second argument, before this method returns. A null deviceId produces no callback.
        // An empty ID reaches getChargePackageBeans and gets an empty success.
        val localList = ArrayList<ChargePackageBean>()
        ZJLog.i(TAG, "isFaceCharge deviceId:" + deviceId)
        if (deviceId != null) {
            val poIds = getChargePackageBeans(deviceId)
            //是否开通包含

            if (poIds.isEmpty()) {
                callback.onSuccess(ArrayList<ChargePackageBean>(), 0)
            } else {
                for (packageBean in poIds) {
                    val packageType = packageBean.packageType
                    if (isAlbumPackageType(packageType)) {
                        localList.add(packageBean)
                    }
                }
                callback.onSuccess(localList, 0)
            }
        }
    }

    //判断是否开通了相冊套餐

    fun getAlbumLastCharges(deviceId: String?): ChargePackageBean? {
        // Picks the album package with the largest expireTimeStamp across all statuses. The
        // comparison is strict, so ties keep the earlier package, and stamps of 0 or less are
        // never chosen. Example: stamps 100, 300, 300 return the first package with 300.
        ZJLog.i(TAG, "isFaceCharge deviceId:" + deviceId)

        if (TextUtils.isEmpty(deviceId)) {
            return null
        }
        var currentChargePackage: ChargePackageBean? = null
        val curTime = System.currentTimeMillis()
        HmLogUtils.d(TAG, "curTime:$curTime")
        //是否开通包含
        val poIds = getChargePackages(deviceId, false)
        var lastTimeLong = 0L
        for (poId in poIds) {
            val packageType = poId.packageType

            if ((isAlbumPackageType(packageType)) && (poId.expireTimeStamp > lastTimeLong)) {
                currentChargePackage = poId
                lastTimeLong = poId.expireTimeStamp
            }
        }
        return currentChargePackage
    }

    //判断是否开通过云存储套餐或者事件套餐
    fun isPaidCloudService(deviceId: String?): Boolean {
        // Expired packages are filtered out first. A cloud-storage package then counts when its
        // status integer is 1, 2 or 3, as those values are defined by ChargeStatusEnum.
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        val poIds = getChargePackages(deviceId, true)
        //是否开通包含
        if (poIds.isEmpty()) {
            return false
        }
        for (poId in poIds) {
            val packageType = poId.packageType
            if ((isCloudStorePackageType(packageType)) && poId.status.intValue() > 0 && poId.status.intValue() < 4) {
                return true
            }
        }
        return false
    }

    //判断是否开通过云存储套餐或者事件套餐
    fun isPaidEventService(deviceId: String?): Boolean {
        // Same status range as isPaidCloudService, but it accepts any type that isEventService
        // matches.
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        val poIds = getChargePackages(deviceId, true)
        //是否开通包含
        if (poIds.isEmpty()) {
            return false
        }
        for (poId in poIds) {
            val packageType = poId.packageType
            if ((isEventService(packageType)) && poId.status.intValue() > 0 && poId.status.intValue() < 4) {
                return true
            }
        }
        return false
    }

    //判断是否开通过鸟类识别服务
    fun isBirdIdentificationService(deviceId: String?): Boolean {
        // Same status range as isPaidCloudService, limited to bird recognition.
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        val poIds = getChargePackages(deviceId, true)
        //是否开通包含
        if (poIds.isEmpty()) {
            return false
        }
        for (poId in poIds) {
            val packageType = poId.packageType
            if ((isBirdPackageType(packageType)) && poId.status.intValue() > 0 && poId.status.intValue() < 4) {
                return true
            }
        }
        return false
    }


    /**
     * Same status range as isPaidCloudService, limited to squirrel recognition. An empty ID gives
     * false.
     */
    fun isSquirrelIdentificationService(deviceId: String?): Boolean {
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        val poIds = getChargePackages(deviceId, true)
        //是否开通包含
        if (poIds.isEmpty()) {
            return false
        }
        for (poId in poIds) {
            val packageType = poId.packageType
            if ((isSquirrelPackageType(packageType)) && poId.status.intValue() > 0 && poId.status.intValue() < 4) {
                return true
            }
        }
        return false
    }

    /**
     * The pending removal from deleteDeviceCharge runs first, even when deviceId is empty. In that
     * case the callback gets 404 and no request is sent.
     */
    fun getCloudChargePackage(deviceId: String, resultCallback: IResultCallback?) {
        if (!TextUtils.isEmpty(removeDeviceID)) {
            EasySP.init(ApplicationProxy.application, "package_info").remove(removeDeviceID)
        }
        Log.d("requestChargeManager123", "deviceId = $deviceId")
        if (TextUtils.isEmpty(deviceId)) {
            resultCallback?.onError(404)
            return
        }
        val start = "getCloudChargePackage start"
        HmLogUtils.d("AllChargePackage", start)
        // The charge service answers through the callback below. Every cache update happens there,
        // so the map and the store change only when the answer arrives.
        ZJViewerSdk.getInstance().chargeInstance.getDeviceChargePackage(
            deviceId,
            object : IChargePackageCallback {
                override fun onSuccess(packageBeanList: MutableList<ChargePackageBean>?, t: Int) {
                    HmLogUtils.d(
                        "AllChargePackage",
                        "getCloudChargePackage success size:${packageBeanList?.size}"
                    )
                    try {
                        // The persisted entry is first overwritten with an empty list, so an
                        // exception thrown after this point leaves that empty list instead of the
                        // previous data.
                        requestCount = requestCount + 1
                        val arrayList = ArrayList<ChargePackageBean>()
                        EasySP.init(ApplicationProxy.application, "package_info")
                            .putListData(deviceId, arrayList)
                        HmLogUtils.i(
                            "queryDeviceChargePackages",
                            "deviceID = $deviceId poids = ${buffer}  requestCount = ${requestCount}"
                        )
                        // With no packages, the persisted entry is set to null and the in-memory
                        // entry is removed. The call still reports success.
                        if (packageBeanList.isNullOrEmpty()) {
                            EasySP.init(ApplicationProxy.application, "package_info")
                                .putListData(deviceId, null)
                            if (deviceChargePackageMap.containsKey(deviceId)) {
                                deviceChargePackageMap.remove(deviceId)
                            }
                            resultCallback?.onSuccess()
                            return
                        }
                            HmLogUtils.d(
                                "AllChargePackage",
                                "getCloudChargePackage success size:111111"
                            )
                            val expiredList = ArrayList<ChargePackageBean>()
                            val faceList = ArrayList<ChargePackageBean>()
                            val cloudList = arrayList
                            val birdList = ArrayList<ChargePackageBean>()
                            val intelligentServiceList = ArrayList<ChargePackageBean>()
                            val serviceList = ArrayList<ChargePackageBean>()
                            // Expired packages are removed from the received list itself, so the
                            // poId loop further down sees only packages that are not expired.
                            val iterator = packageBeanList.iterator()
                            while (iterator.hasNext()) {
                                val packageBean = iterator.next()
                                val expireTime =
                                    DateUtils.convertUtcToLocalDate(packageBean.expireTime)
                                // In-effect or unused packages whose converted expiry is already
                                // past are marked expired on the bean itself before sorting. A
                                // null converted expiry leaves the status unchanged.
                                if (expireTime != null && (packageBean.status == ChargeStatusEnum.IN_EFFECT || packageBean.status == ChargeStatusEnum.UNUSED)
                                ) {
                                    val endTime = expireTime.time
                                    if (endTime < Date().time) {
                                        //小于当前时间就是过期的
                                        packageBean.setStatus(ChargeStatusEnum.EXPIRED.intValue())
                                    }
                                }
                                if (packageBean.status == ChargeStatusEnum.EXPIRED) {
                                    expiredList.add(packageBean)
                                    iterator.remove()
                                    continue
                                }
                                // The bucket checks run in this order. Face recognition is caught
                                // before the generic service check, and bird recognition, which
                                // isIntelligentService also matches, goes into the bird bucket.
                                // isService takes every other type except UNKNOWN, and UNKNOWN
                                // packages are dropped.
                                if (isAIPackageType(packageBean.packageType)) {
                                    faceList.add(packageBean)
                                } else if (isCloudStorePackageType(packageBean.packageType)) {
                                    cloudList.add(packageBean)
                                } else if (isBirdPackageType(packageBean.packageType)) {
                                    birdList.add(packageBean)
                                } else if (isIntelligentService(packageBean.packageType)) {
                                    intelligentServiceList.add(packageBean)
                                } else if (isService(packageBean.packageType)) {
                                    serviceList.add(packageBean)
                                }
                            }
                            HmLogUtils.d(
                                "AllChargePackage",
                                "getCloudChargePackage success size:22222"
                            )
                            // The final order is cloud, bird, face, other intelligent services,
                            // remaining services, and expired packages last. Example: [expired day
                            // cloud, face, event cloud] becomes [event cloud, face, expired day
                            // cloud].
                            val cloudMergeList = mergeChargePackage(cloudList)
                            val faceMergeList = mergeChargePackage(faceList)
                            val birdMergeList = mergeChargePackage(birdList)
                            val intelligentServiceMergeList =
                                mergeChargePackage(intelligentServiceList)
                            val serviceMergeList =
                                mergeChargePackage(serviceList)
                            cloudMergeList.addAll(birdMergeList)
                            cloudMergeList.addAll(faceMergeList)
                            cloudMergeList.addAll(intelligentServiceMergeList)
                            cloudMergeList.addAll(serviceMergeList)
                            cloudMergeList.addAll(expiredList)
                            HmLogUtils.d(
                                "AllChargePackage",
                                "getCloudChargePackage success mergeList size:${cloudMergeList.size}}"
                            )
                            // An empty merged list leaves any older in-memory entry in place,
                            // while the persisted entry below is still overwritten with it.
                            if (cloudMergeList.isNotEmpty()) {
                                deviceChargePackageMap[deviceId] = cloudMergeList
                            }
                            HmLogUtils.d(
                                "AllChargePackage",
                                "getCloudChargePackage success size:333333==map:${deviceChargePackageMap.size}"
                            )

                            EasySP.init(ApplicationProxy.application, "package_info")
                                .putListData(deviceId, cloudMergeList)
                            HmLogUtils.d(
                                "AllChargePackage",
                                "getCloudChargePackage success size:444444}"
                            )
                            //获取poid
                            if (packageBeanList.isNotEmpty()) {
                                // Appends each poId that is not already present to the shared
                                // buffer. Duplicates are detected with a substring check on the
                                // whole buffer text.
                                for (i in packageBeanList) {
                                    if (TextUtils.isEmpty(buffer)) {
                                        buffer.append(i.poId)
                                    } else {
                                        if (!buffer.toString().contains(i.poId.toString())) {
                                            buffer.append(",${i.poId}")
                                        }
                                    }
                                }
                            }
                            resultCallback?.onSuccess()
                    } catch (e: Exception) {
                        // Any exception in the success handler is reported as ErrorEnum.ERR, after
                        // whatever cache writes had already happened.
                        resultCallback?.onError(ErrorEnum.ERR.intValue())
                    }
                }

                // A service error passes its code straight to the caller, and neither cache is
                // touched.
                override fun onError(errorCode: Int) {
                    resultCallback?.onError(errorCode)
                    ZJLog.i(
                        "queryDeviceChargePackages",
                        "deviceID = $deviceId poids = ${buffer}  requestCount = ${requestCount}  errorCode = $errorCode"
                    )
                }


            })
    }


    /**
     * 复制套餐包列表
     * @param packageBeanList
     * @return
     */
    private fun mergeChargePackage(packageBeanList: List<ChargePackageBean>?): MutableList<ChargePackageBean> {
        // Returns a new mutable list with the same elements, or an empty one for null or empty
        // input. This lets the caller append other groups without changing the source buckets.
        val cloudList = ArrayList<ChargePackageBean>()
        if (packageBeanList.isNullOrEmpty()) {
            return cloudList
        }
        for (packageBean in packageBeanList) {
            cloudList.add(packageBean)
        }
        return cloudList
    }

    // 获取套餐名称
    // poids

    fun requestAllDeviceChargeName(poids: String, resultCallback: IResultCallback?) {
        // poids is sent unchanged, together with the current language from ZJUtil.
        val map = HashMap<String, String>()
        map["poids"] = poids
        map["lang"] = ZJUtil.getCurLanguage().toString()
        RetrofitManager.getInstance().httpService.getGoodsName(map)
            .enqueue(object : Callback<GetGoodsNameResp> {
                override fun onResponse(
                    call: Call<GetGoodsNameResp>,
                    response: Response<GetGoodsNameResp>
                ) {
                    Log.d("ChargManageronNext", "    getGoodsNameResp = " + response)
                    // The name map is filled on an IO coroutine. Success is reported on the main
                    // dispatcher only after every entry has been stored.
                    CoroutineScope(Dispatchers.IO).launch {
                        response.body()!!.data.forEach {
                            // The third and fourth components of each item are taken as goodsName
                            // and poid. A later entry for the same poid replaces the earlier name.
                            val (_, _, goodsName, poid) = it
                            val info = CloudServiceNameBean()
                            info.cloudServiceName = goodsName
                            info.poid = poid
                            packageName.put(poid, info)
                        }
                        withContext(Dispatchers.Main) {
                            resultCallback?.onSuccess()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<GetGoodsNameResp>,
                    t: Throwable
                ) {
                   // Network or conversion failures report ErrorEnum.ERR. The throwable itself is
                   // not passed on.
                   resultCallback?.onError(ErrorEnum.ERR.intValue())
                }

            })
    }

    fun isAIPackageType(chargePackageType: ChargePackageTypeEnum): Boolean {
        return chargePackageType == ChargePackageTypeEnum.FACE_RECOGNITION
    }

    /**
     * Album packages come in four variants. getAlbumCharges and getAlbumLastCharges both use this
     * check.
     */
    fun isAlbumPackageType(chargePackageType: ChargePackageTypeEnum): Boolean {
        return (chargePackageType == ChargePackageTypeEnum.ALBUM_NORMAL ||
                chargePackageType == ChargePackageTypeEnum.ALBUM_OLD_MAN ||
                chargePackageType == ChargePackageTypeEnum.ALBUM_KIDS ||
                chargePackageType == ChargePackageTypeEnum.ALBUM_PETS)


    }


    fun isBirdPackageType(chargePackageType: ChargePackageTypeEnum): Boolean {
        return chargePackageType == ChargePackageTypeEnum.BIRD_RECOGNITION
    }

    fun isSquirrelPackageType(chargePackageType: ChargePackageTypeEnum): Boolean {
        return chargePackageType == ChargePackageTypeEnum.SQUIRREL_RECOGNITION
    }

    /**
     * Cloud storage means event or all-day cloud. getCurrentCloudPackage, isPaidCloudService and
     * the bucketing in getCloudChargePackage rely on this pair.
     */
    fun isCloudStorePackageType(chargePackageType: ChargePackageTypeEnum): Boolean {
        return chargePackageType == ChargePackageTypeEnum.EVENT_CLOUD ||
                chargePackageType == ChargePackageTypeEnum.DAY_CLOUD
    }


    fun isEventCloudType(chargePackageType: ChargePackageTypeEnum): Boolean {
        return chargePackageType == ChargePackageTypeEnum.EVENT_CLOUD
    }

    fun isDayCloudType(chargePackageType: ChargePackageTypeEnum): Boolean {
        return chargePackageType == ChargePackageTypeEnum.DAY_CLOUD
    }

    /**
     * Matches nine types, including bird recognition. getCloudChargePackage checks bird
     * recognition before this, so in practice this bucket receives squirrel recognition and the
     * remaining seven types.
     */
    fun isIntelligentService(chargePackageType: ChargePackageTypeEnum): Boolean {
        return chargePackageType == ChargePackageTypeEnum.BIRD_RECOGNITION ||
                chargePackageType == ChargePackageTypeEnum.SQUIRREL_RECOGNITION ||
                chargePackageType == ChargePackageTypeEnum.ZONE_ENTER ||
                chargePackageType == ChargePackageTypeEnum.ZONE_LEAVE ||
                chargePackageType == ChargePackageTypeEnum.STAY_REMINDER ||
                chargePackageType == ChargePackageTypeEnum.FLOW_STATISTICS ||
                chargePackageType == ChargePackageTypeEnum.FACE_DETECTION ||
                chargePackageType == ChargePackageTypeEnum.GESTURE_CALL ||
                chargePackageType == ChargePackageTypeEnum.REGULAR_REMINDER
    }
    fun isService(chargePackageType: ChargePackageTypeEnum): Boolean {
        // Compares the enum's value field rather than identity, so any type whose value equals
        // UNKNOWN's value is rejected and every other type is accepted.
        return if (chargePackageType.value == ChargePackageTypeEnum.UNKNOWN.value){
            false
        } else {
            true
        }
    }
    fun isEventService(chargePackageType: ChargePackageTypeEnum): Boolean {
        // Matches ten types. Unlike isIntelligentService, it also covers both cloud types and face
        // recognition, and it leaves out flow statistics and regular reminders.
        return chargePackageType == ChargePackageTypeEnum.EVENT_CLOUD ||
                chargePackageType == ChargePackageTypeEnum.DAY_CLOUD ||
                chargePackageType == ChargePackageTypeEnum.BIRD_RECOGNITION ||
                chargePackageType == ChargePackageTypeEnum.SQUIRREL_RECOGNITION ||
                chargePackageType == ChargePackageTypeEnum.ZONE_ENTER ||
                chargePackageType == ChargePackageTypeEnum.ZONE_LEAVE ||
                chargePackageType == ChargePackageTypeEnum.STAY_REMINDER ||
                chargePackageType == ChargePackageTypeEnum.FACE_DETECTION ||
                chargePackageType == ChargePackageTypeEnum.FACE_RECOGNITION ||
                chargePackageType == ChargePackageTypeEnum.GESTURE_CALL
    }


    /**
     * 获取自动续期的套餐列表
     * @param deviceId
     * @return
     */
    fun getAutomaticRenewalPackages(deviceId: String?): ArrayList<ChargePackageBean> {
        // Keeps only in-effect or unused packages that have isAutoPayFlag set. Unlike the
        // getCurrent lists, expired packages never qualify here.
        val localList = ArrayList<ChargePackageBean>()
        val poIds = getChargePackages(deviceId, false)
        localList.addAll(poIds)
        //是否开通包含
        return if (poIds.isEmpty()) {
            ArrayList()
        } else {
            val automaticRenewalPackagesList = ArrayList<ChargePackageBean>()
            for (packageBean in localList) {
                if (packageBean.status == ChargeStatusEnum.IN_EFFECT || packageBean.status == ChargeStatusEnum.UNUSED) {
                    if (packageBean.isAutoPayFlag) {
                        automaticRenewalPackagesList.add(packageBean)
                    }
                }
            }
            automaticRenewalPackagesList
        }
    }
    fun isOpenAIAlarm(deviceId: String): Boolean {
        // Returns the open flag of the first service entry whose serviceId is 300009, true only
        // when openFlag is 1. No matching entry gives false.
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).algorithmEvents.serviceList.forEach{
            if (it.serviceId == 300009){
                return it.openFlag == 1
            }
        }
        return false
    }
}
