/*
 * Holds one shared, mutable copy of a device's detection alarm settings and writes edits back
 * through the viewer SDK. getInstance or getForceInstance binds the singleton to a device id and
 * runs initAlarmPolicyBean, which resets all fields, fetches device, IoT, AI and policy data, then
 * unpacks the detection policy into switches, sensitivities, a daily schedule, push settings and
 * output flags. Callers edit those fields and call a save method, which enables the policy, writes
 * the fields back into its events, prop JSON and outputs, and sends it with setAlarmPolicy. Sound
 * settings are edited in place on the cached policy's buzzer outputs.
 */
package com.evlevio.smarthome.viewer.detect

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.policy.GetDetectAlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.EventInfBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean
import com.evlevio.smarthome.viewer.bean.output.BuzzerOutputParam
import com.evlevio.smarthome.viewer.bean.output.EventOutputParam
import com.evlevio.smarthome.viewer.bean.output.LampOutputParam
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam
import com.evlevio.smarthome.viewer.bean.prop.AlarmMotionProp
import com.evlevio.smarthome.viewer.bean.prop.EventProp
import com.evlevio.smarthome.viewer.bean.prop.FaceTraceBean
import com.evlevio.smarthome.viewer.bean.prop.MotionProp
import com.evlevio.smarthome.viewer.bean.prop.MotionPropOld
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.EventTypeID
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.evlevio.smarthome.viewer.util.JsonSerializer
import org.json.JSONObject

/**
 * The private constructor forces callers through the companion, so one instance holds the settings
 * of whichever device was selected last. Its field initializers run during construction and read
 * the companion deviceId, which both factory methods set before constructing.
 */
class DeviceDetectEntity private constructor() {

    companion object {
        /**
         * Lazily created shared instance. getForceInstance replaces it outright, while getInstance
         * only creates it when it is absent.
         */
        private var instance: DeviceDetectEntity? = null
        /**
         * Device id that the loaded settings belong to. getInstance compares against it to decide
         * whether to reload, and the save, fence and sound methods read it, so it must match the
         * data held in the fields.
         */
        internal var deviceId: String? = null

        @JvmStatic
        fun getInstance(deviceId: String?): DeviceDetectEntity {
            // Reloads only when the requested id differs from the remembered one. For example,
            // after loading "A", a second getInstance("A") returns the cached fields untouched,
            // while getInstance("B") overwrites the id and reruns initAlarmPolicyBean. The first
            // call with null matches the initial null id, so it creates the instance without
            // loading anything.
            return if (this.deviceId != deviceId) {
                this.deviceId = deviceId
                if (instance == null) {
                    // Double-checked creation under the class lock. The id is assigned before this
                    // block, so a newly built instance already sees it when its isSuppportFence
                    // initializer runs.
                    synchronized(DeviceDetectEntity::class) {
                        if (instance == null) {
                            instance = DeviceDetectEntity()
                        }
                    }
                }
                // The reload runs on every id change, even for an existing instance, which is how
                // one object serves several devices in turn.
                instance?.initAlarmPolicyBean(deviceId)
                instance!!
            } else {
                // Same id: the instance is created if needed, but initAlarmPolicyBean is not
                // called, so any edits made to the fields since the last load remain.
                if (instance == null) {
                    synchronized(DeviceDetectEntity::class) {
                        if (instance == null) {
                            instance = DeviceDetectEntity()
                        }
                    }
                }
                instance!!
            }
        }

        /**
         * 强制设置DeviceDetectEntity中的deviceId方法
         */
        @JvmStatic
        fun getForceInstance(deviceId: String?): DeviceDetectEntity {
            // Unlike getInstance, this always builds a new object and reloads it, discarding
            // unsaved edits even when the id is unchanged.
            DeviceDetectEntity.deviceId = deviceId
            instance = DeviceDetectEntity()
            instance?.initAlarmPolicyBean(deviceId)
            return instance!!
        }
    }


    /**
     * 告警策略对应的实体
     */
    internal var alarmPolicyBean: AlarmPolicyBean? = null

    /**
     * 设备详情
     */
    private var deviceInfo: DeviceBean? = null

    /**
     * 自定义的能力集合
     */
    private var innerIoTInfo: InnerIoTInfo? = null

    /**
     * ai 属性集合
     */
    private var aiInfo: AIInfoBean? = null

    /**
     * ai 侦测能力开关
     */
    var mainOpenFlag: Boolean = false

    /**
     * 告警声音循环次数
     */
    private var soundLoopCnt: Int = 0 // 循环次数

    /**
     * 声音名字
     */
    private var soundName: String? = null

    /**
     * 内置喇叭告警开关
     */
    var isBuzzerOpenFlag: Boolean = false

    /**
     * 白光灯告警开关
     */
    var isWhiteLampAlarmOpenFlag: Boolean = false

    /**
     * 录像的时长
     */
    var recordDuration = 30

    /**
     * 一天的开始时间，0点0分
     */
    var startTime = 0

    /**
     * 一天的结束时间，23点59分
     */
    var endTime = 24*60*60-1

    /**
     * 按周循环
     */
    var weekFlag: Int = 0x7F

    /**
     * 是否跨天
     */
    var isCrossDay = false

    var time = ""

    /**
     * 外置的居家告警灯
     */
    var isAlarmLampOpenFlag = false

    /**
     * 是否支持外置居家告警灯
     */
    var isSupportAlarmLamp = false

    /**
     * 是否开启云台跟踪
     */
    var isMotionTraceOpen = false

    /**
     * 是否开启智能鸟叫识别
     */
    var isBirdRecognition = false

    /**
     * 是否开启松鼠检测
     */
    var isSquirrelDetection = false

    /**
     * 是否开启鸟类检测侦测开关
     */
    var isBirdDetection = false

    /**
     * 是否打开移动侦测
     */
    var isMotionOpen = false

    /**
     * 是否打开人体检测
     */
    var isHumanOpen = false

    /**
     * 是否打开人脸抓拍
     */
    var isDetectFaceOpen = false

    /**
     * 人体轨迹跟踪是否开启
     */
    var isHumanTraceOpen = false

    /**
     * sdk是否支持移动侦测轨迹跟踪
     */
    var isSupportMotionTrace = false

    /**
     * sdk是否支持人体结构轨迹跟踪
     */
    var isSupportHumanTrace = false

    /**
     * 是否支持移动侦测
     */
    var isSupportMotion = false
        /**
         * The setter is private. initSwitch sets this to true only when the policy prop has a
         * motion section, and initDefaultValue clears it, so without a policy it stays false.
         */
        private set

    /**
     * 是否支持人形
     */
    var isSupportHuman = false
        /**
         * Set to true by initSwitch only when the policy prop has a human section.
         */
        private set

    /**
     * 是否支持人脸
     */
    var isSupportFace = false
        /**
         * Set by initSwitch only when the prop has a face section, and then only from the AI face
         * capability.
         */
        private set

    /**
     * 是否支持蜂鸣器
     */
    var isSupportBuzzer = false
        /**
         * Filled by initSwitch from the inner IoT info, which only happens when a policy was
         * loaded.
         */
        private set

    /**
     * 移动侦测灵敏度
     */
    var sensitivity = Sensitivity.LOW

    /**
     * 人脸抓拍灵敏度
     */
    var faceSensitivity = Sensitivity.LOW

    /**
     * 检测类告警推送开关
     */
    var pushFlag: Boolean = false
    /**
     * 检测类告警推送类型
     */
    var pushType: Int = PushTypeEnum.PUSH_TXT.intValue()

    /**
     * 检测类告警推送频率
     */
    var pushInternal = 5

    /**
     * 告警策略列表
     */
    internal var alarmPolicyList = mutableListOf<AlarmPolicyBean?>()

    /**
     * 围栏列表ID
     */
    var fenceIDs = mutableListOf<Int>()

    /**
     * 移动侦测实体
     */
    private var motionProp: MotionProp? = null

    /**
     * 告警移动侦测属性
     */
    private var motionPropStr: AlarmMotionProp? = null

    /**
     * 是否开启围栏侦测
     */
    var isOpenDetectFence = false

    /**
     * 是否设置过围栏
     */
    var isSettingFence = false

    /**
     * 是否支持围栏
     */
    var isSuppportFence = isSupportFence()

    /**
     * The load order matters. Defaults are reset first so nothing from a previous device survives,
     * the SDK objects are fetched next, and fence support is recomputed for the new id. Only then
     * do initDetectInfo and loadDeviceConfig unpack the policy, because both read the fields
     * filled here.
     */
    private fun initAlarmPolicyBean(deviceId: String?) {
        // 初始化设备侦测默认值
        initDefaultValue()
        deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo()
        innerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo
        aiInfo = ZJViewerSdk.getInstance().newAIInstance(deviceId).getAIInfo()
        alarmPolicyBean = GetDetectAlarmPolicyBean.getAlarmPolicy(deviceId)
        // The policy list comes from the companion id, which both factories set to deviceId before
        // calling this, so it refers to the same device.
        alarmPolicyList =
            ZJViewerSdk.getInstance().newPolicyInstance(DeviceDetectEntity.deviceId).alarmPolicyInfo
        // Recomputed here because the field initializer ran when the instance was constructed,
        // possibly for a different device.
        isSuppportFence = isSupportFence()
        // 这里是可以初始侦测时间的
        initDetectInfo()
        // 加载推送配置
        loadDeviceConfig(alarmPolicyBean, innerIoTInfo)

    }

    /**
     * Derives pushType and pushInternal. With no policy, the device's inner EVENT IoT prop is
     * used. Otherwise only the first policy event's outputs are examined, and each EVENT output
     * with a non-empty param overwrites the result, so the last such output wins. An EVENT output
     * whose interval is 0 falls back to the inner IoT values.
     */
    private fun loadDeviceConfig(
        alarmPolicyBean: AlarmPolicyBean?,
        innerIoTInfo: InnerIoTInfo?
    ) {
        if (alarmPolicyBean == null) {
            initInnerIot(innerIoTInfo)
        } else {
            val policyEventList = alarmPolicyBean.policyEventList
            if (policyEventList != null && policyEventList.isNotEmpty()) {
                val outputList = policyEventList[0].outputList
                if (outputList != null && outputList.size > 0) {
                    for (outputBean in outputList) {
                        if (outputBean.ioTType == AIIoTTypeEnum.EVENT.intValue()) {
                            val param = outputBean.param
                            if (TextUtils.isEmpty(param)) {
                                continue
                            }
                            val outputParam = JsonSerializer.deSerialize(param, EventOutputParam::class.java)
                            if (outputParam.interval == 0) {
                                initInnerIot(innerIoTInfo)
                            } else {
                                pushType = outputParam.pushFlag.intValue()
                                // The interval is stored in seconds and kept here in minutes, with
                                // a floor of one. For example, 300 gives 5, while 30 gives 30/60 =
                                // 0 and so becomes 1.
                                pushInternal =
                                    if (outputParam.interval == 0 || outputParam.interval / 60 == 0) {
                                        1
                                    } else {
                                        outputParam.interval / 60
                                    }
                            }
                        }
                    }
                }
            }
        }
        // Push counts as on for any type other than CLOSE, including when no EVENT output was
        // found and pushType kept its PUSH_TXT default.
        pushFlag = pushType != PushTypeEnum.CLOSE.intValue()
    }

    /**
     * Reads push settings from every EVENT entry of the inner IoT list, so a later entry
     * overwrites an earlier one. Null info, a null list, or a prop that fails to parse leave
     * pushType and pushInternal at their current values.
     */
    private fun initInnerIot(innerIoTInfo: InnerIoTInfo?) {
        if (innerIoTInfo != null) {
            val innerIoTList = innerIoTInfo.ioTList
            if (innerIoTList != null) {
                for (innerIoTBean in innerIoTList) {
                    if (innerIoTBean.ioTType == AIIoTTypeEnum.EVENT) {
                        val innerIoTBeanProp = innerIoTBean.prop
                        val eventProp = JsonSerializer.deSerialize(innerIoTBeanProp, EventProp::class.java)
                        if (eventProp != null) {
                            ZJLog.d("getInIoTProp", "innerIoTBeanProp = $innerIoTBeanProp")
                            pushType = eventProp.systemPushFlag.toInt()
                            // Same seconds-to-minutes rule as loadDeviceConfig: interval 0 or
                            // anything under 60 seconds becomes 1 minute, and 600 becomes 10.
                            pushInternal = if (eventProp.interval == 0 || eventProp.interval / 60 == 0) 1 else eventProp.interval / 60
                        }
                    }
                }
            }
        }
        pushFlag = pushType != PushTypeEnum.CLOSE.intValue()
    }

    /**
     * Fence detection counts as supported when the fence info reports the ability and
     * region-ability bit 0 or bit 1 is set. For example, rgnAbility 2 passes the second test,
     * while rgnAbility 4 fails both.
     */
    private fun isSupportFence(): Boolean {
        // 判断围栏是否支持
        val fenceInfo = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getFenceInfo(deviceId)
        return fenceInfo != null && fenceInfo.isFenceAbility
                && (fenceInfo.rgnAbility and 1 == 1 || fenceInfo.rgnAbility and 2 == 2)
    }

    /**
     * Restores every detection field to its default and empties fenceIDs. It does not touch
     * alarmPolicyBean, alarmPolicyList or the cached SDK objects, so callers that need fresh data
     * call getInstance afterwards, as the error path of saveAlarmParam does.
     */
    internal fun initDefaultValue() {
        mainOpenFlag = false
        soundLoopCnt = 0
        soundName = null
        isBuzzerOpenFlag = false // 内置喇叭
        isWhiteLampAlarmOpenFlag = false // 白光灯
        recordDuration = 30 // 录像时长默认30秒
        startTime = 0  // 一天的开始时间
        // Times are seconds from midnight, so the day ends at 86399, which getFormattedAlarmPeriod
        // shows as 23:59.
        endTime = 24*60*60-1 // 一天的结束时间
        // One bit per weekday, bit 0 for day 1 through bit 6 for day 7; 0x7F selects all seven, as
        // getWeekArray reads it.
        weekFlag = 0x7F // 一周七天
        isCrossDay = false
        time = ""
        isAlarmLampOpenFlag = false
        isSupportAlarmLamp = false
        isBirdDetection = false
        isBirdRecognition = false
        isSquirrelDetection = false
        isMotionOpen = false
        isMotionTraceOpen = false
        isHumanOpen = false
        isHumanTraceOpen = false
        isDetectFaceOpen = false
        isOpenDetectFence = false
        isSettingFence = false
        if (fenceIDs.size > 0) {
            fenceIDs.clear()
        }
        isSupportMotionTrace = false
        isSupportHumanTrace = false
        isSupportMotion = false
        isSupportHuman = false
        isSupportFace = false
        isSupportBuzzer = false
        sensitivity = Sensitivity.LOW
        faceSensitivity = Sensitivity.LOW
        pushFlag = false
        pushType = PushTypeEnum.PUSH_TXT.intValue()
        pushInternal = 5
    }

    /**
     * 初始化侦测信息
     */
    private fun initDetectInfo() {
        // Without a policy, the open flag, the event switches and the prop-derived switches all
        // stay at the defaults set just before.
        if (alarmPolicyBean != null) {
            // Ends up true only when the policy's isOpenFlag is exactly true; false and null both
            // yield false.
            mainOpenFlag =
                if (alarmPolicyBean == null || alarmPolicyBean?.isOpenFlag == false || alarmPolicyBean?.isOpenFlag == null) {
                    false
                } else {
                    alarmPolicyBean?.isOpenFlag ?: false
                }
            // 从policy中取
            initPolicyEventInIot()
            // 防告警和侦测共用的参数在这里
            initSwitch()
        }
    }

    /**
     * IoT-Policy 事件开关 event开关
     */
    private fun initPolicyEventInIot() {
        // Walks every policy event. A repeated event id overwrites the values from its earlier
        // occurrence, and ids other than the four handled here are ignored.
        val policyEventList = alarmPolicyBean?.policyEventList
        if (policyEventList != null) {
            for (policyEventBean in policyEventList) {
                when {
                    // Only the motion event supplies the output switches and the time window, so a
                    // policy without it keeps the default all-day, all-week schedule.
                    policyEventBean.eventId == EventTypeID.MOTION -> {
                        // 读取输出设备开关
                        refrenshMotionPolicyInIotState(policyEventBean)
                        // 时间段
                        initAlarmTime(policyEventBean)
                    }

                    policyEventBean.eventId == EventTypeID.BIRD_DETECTION -> {
                        isBirdDetection = policyEventBean.isOpenFlag()
                    }

                    policyEventBean.eventId == EventTypeID.BIRD_RECOGNITION -> {
                        isBirdRecognition = policyEventBean.isOpenFlag()
                    }

                    policyEventBean.eventId == EventTypeID.SQUIRREL_DETECTION -> {
                        isSquirrelDetection = policyEventBean.isOpenFlag()
                    }
                }
            }
        }
    }

    /**
     * 刷新移动侦测输出设备的开关状态
     * @param policyEventBean 移动侦测事件
     */
    private fun refrenshMotionPolicyInIotState(policyEventBean: PolicyEventBean) {
        // Copies each output's switch into a field: the buzzer ctrlType directly, the white lamp
        // and alarm lamp when ctrlType is the string "1", and the record duration. Outputs whose
        // param fails to parse leave the field unchanged, and an alarm lamp param that is not
        // valid JSON is only logged.
        val outputList = policyEventBean.outputList
        for (outputBean in outputList) {
            val ioType = outputBean.ioTType
            when (ioType) {
                AIIoTTypeEnum.BUZZER.intValue() -> {
                    val buzzerParam =
                        JsonSerializer.deSerialize(outputBean.param, BuzzerOutputParam::class.java)
                    buzzerParam?.let {
                        isBuzzerOpenFlag = buzzerParam.ctrlType
                    }
                }
                AIIoTTypeEnum.INNER_LAMP.intValue() -> {
                    val whiteLampParam =
                        JsonSerializer.deSerialize(outputBean.param, LampOutputParam::class.java)
                    whiteLampParam?.let {
                        isWhiteLampAlarmOpenFlag = "1" == whiteLampParam.ctrlType
                    }
                }
                AIIoTTypeEnum.RECORD.intValue() -> {
                    val recordOutputParam = JsonSerializer.deSerialize(
                        outputBean.param,
                        RecordOutputParam::class.java
                    )
                    recordOutputParam?.let {
                        recordDuration = recordOutputParam.getDuration()
                    }
                }
                AIIoTTypeEnum.ALARM_LAMP.intValue() -> {
                    try {
                        val jsonObject = JSONObject(outputBean.param)
                        isAlarmLampOpenFlag = "1" == jsonObject.getString("CtrlType")
                        jsonObject.getString("Duration")
                    } catch (e: Exception) {
                        ZJLog.d(
                            "DeviceDetectSetting",
                            "AIIoTTypeEnum.ALARM_LAMP exception e = " + e.message
                        )
                    }
                }

            }

        }
        // Alarm lamp support comes from the inner IoT list, not from the policy, so it is false
        // whenever innerIoTInfo is null, even if the policy has such an output.
        isSupportAlarmLamp = innerIoTInfo?.let {
            innerIoTInfo!!.getInnerIotBean(AIIoTTypeEnum.ALARM_LAMP) != null
        } ?: false
    }

    /**
     * Parses the policy prop three ways to accept different stored formats: as is, then with a
     * leading "{" added for text missing its opening brace, and finally as the MotionPropOld
     * layout converted into a MotionProp. Each section present in the prop marks that detection as
     * supported and supplies its switches.
     */
    private fun initSwitch() {
        alarmPolicyBean?.let { alarmPolicyBean ->
            motionProp =
                JsonSerializer.deSerialize(alarmPolicyBean.prop, MotionProp::class.java)
            if (motionProp == null) {
                // 兼容开头缺少{的属性
                motionProp = JsonSerializer.deSerialize(
                    "{" + alarmPolicyBean.prop,
                    MotionProp::class.java
                )
            }
            if (motionProp == null) {
                val oldMotionProp = JsonSerializer.deSerialize(
                    alarmPolicyBean.prop, MotionPropOld::class.java
                )
                motionProp = MotionProp(oldMotionProp)
            }
            // The prop is parsed a second time as AlarmMotionProp, which carries the
            // trace-capability flags and the raw face JSON used below.
            motionPropStr = JsonSerializer.deSerialize(
                alarmPolicyBean.prop, AlarmMotionProp::class.java
            )
            // 取各个侦测的Status属性
            motionProp?.motion?.let {
                isSupportMotion = true
                isMotionOpen = motionProp?.motion?.status ?: false
                // The motion sensitivity becomes the shared sensitivity that setDetectEventSwitch
                // later writes to the motion and human sections alike.
                sensitivity =
                    Sensitivity.valueOfInt(motionProp!!.motion.sensitive)
                isMotionTraceOpen = motionProp!!.motion.trace
            }
            motionProp?.human?.let {
                isSupportHuman = true
                isHumanOpen = motionProp!!.human.status
                isHumanTraceOpen = motionProp!!.human.trace
            }
            motionProp?.face?.let {
                // Face support needs both a face section and AI face capability. Without aiInfo it
                // is false, while isDetectFaceOpen is still read.
                isSupportFace = aiInfo?.isSupportAIFace ?: false
                isDetectFaceOpen = motionProp!!.face.status
                if (motionPropStr?.face != null) {
                    val faceTraceBean = JsonSerializer.deSerialize(
                        motionPropStr?.face,
                        FaceTraceBean::class.java
                    )
                    // Face sensitivity is only taken when the second parse exposes a face section;
                    // otherwise it stays LOW.
                    faceSensitivity =
                        Sensitivity.valueOfInt(faceTraceBean.sensitive)
                }
            }
            motionProp?.fence?.let {
                // Status is a string. Only "1" means on, and a missing status counts as off.
                isOpenDetectFence = if (it.status == null) {
                    "0" == "1"
                } else {
                    it.status == "1"
                }
                // fenceIDs is replaced only for a non-empty list. An empty or null list leaves
                // isSettingFence false and fenceIDs as cleared by initDefaultValue.
                val size = it.fenceID?.size ?: 0
                if (size > 0) {
                    isSettingFence = size > 0
                    fenceIDs.clear()
                    fenceIDs.addAll(motionProp!!.fence.fenceID)
                }
            }
            isSupportBuzzer = innerIoTInfo?.isSupportBuzzer ?: false
            // 设备是否支持云台
            val supportPTZ =
                ZJViewerSdk.getInstance().newDeviceInstance(deviceId).camInfo.isSupportPtz
            // Elvis binds tighter than &&, so this reads as (prop flag or false) and PTZ support,
            // and both must hold. A device without PTZ never supports motion trace.
            isSupportMotionTrace = motionPropStr?.isMotionTrace ?: false && supportPTZ
            // Human trace support is written only when the prop flag is true; otherwise it keeps
            // the false set by initDefaultValue.
            if (motionPropStr?.isHumanTrace == true) {
                isSupportHumanTrace = supportPTZ
            }
        }
    }

    /**
     * 初始化时间段等
     */
    private fun initAlarmTime(policyEventBean: PolicyEventBean) {
        // Copies the motion event's window. An end of 0 is read as end of day, so 0..0 becomes
        // 0..86399, and a week mask of 0 or above 0x7F, for example 0x80, becomes all seven days.
        startTime = policyEventBean.startTime
        endTime = policyEventBean.endTime
        if (endTime == 0) {
            endTime = 24*60*60-1
        }
        weekFlag = policyEventBean.weekFlag
        if (weekFlag > 0x7F || weekFlag == 0) {
            weekFlag = 0x7F
        }
        isCrossDay = policyEventBean.spanFlag
    }

    /**
     * 获取Policy中对应的事件，支持蜂鸣器但没有蜂鸣器输出时补一个默认输出
     */
    fun getPolicyEventBean(eventId: Int): PolicyEventBean? {
        // Finds the containing policy in alarmPolicyList first, then the event inside it.
        // DEVICE_STATUS_ALARM takes the first policy that holds that event. For other ids, the
        // first policy in the list that is either a SIGNLANGUAGE policy (for SIGNLANGUAGE_OK) or
        // the default motion alarm policy wins.
        var motionAlarmPolicyBean: AlarmPolicyBean? = null
        for (alarmPolicyBean in alarmPolicyList) {
            if (eventId == EventTypeID.DEVICE_STATUS_ALARM) {
                if (alarmPolicyBean != null && alarmPolicyBean.isContainEventId(eventId)) {
                    motionAlarmPolicyBean = alarmPolicyBean
                    break
                }
            } else {
                if (eventId == EventTypeID.SIGNLANGUAGE_OK && alarmPolicyBean != null
                    && alarmPolicyBean.ioTType == AIIoTTypeEnum.SIGNLANGUAGE.intValue()
                ) {
                    motionAlarmPolicyBean = alarmPolicyBean
                    break
                }
                if (alarmPolicyBean != null && alarmPolicyBean.ioTType == AIIoTTypeEnum.MOTION.intValue()
                    && alarmPolicyBean.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue()
                ) {
                    motionAlarmPolicyBean = alarmPolicyBean
                    // A matching motion policy is marked open in the cached list, even if the
                    // caller only reads the event.
                    alarmPolicyBean.isOpenFlag = true
                    break
                }
            }
        }
        if (motionAlarmPolicyBean != null) {
            val policyEventList = motionAlarmPolicyBean.policyEventList
            if (policyEventList != null && policyEventList.isNotEmpty()) {
                for (it in policyEventList) {
                    if (eventId == it.eventId) {
                        // When the device has a buzzer but the event lacks a buzzer output, a
                        // default one is appended to the event's own output list, so both the
                        // returned bean and the cached policy gain it. Returns null when no
                        // policy, or no event with this id, is found.
                        val buzzerOutput = it.getEventOutputBean(AIIoTTypeEnum.BUZZER)
                        innerIoTInfo?.let { innerIoTInfo ->
                            if (innerIoTInfo.isSupportBuzzer && buzzerOutput == null) {
                                val motionAlarmPolicy = ZJViewerSdk.getInstance()
                                    .getPolicyFactoryInstance()
                                    .createMotionAlarmPolicy(deviceId)
                                it.outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.BUZZER))
                            }
                        }
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据eventId获取到对应的告警策略
     * @param eventId 告警策略id
     */
    private fun getPolicyBeanByEventId(eventId: Int): AlarmPolicyBean? {
        // Unlike getPolicyEventBean, a SIGNLANGUAGE_OK lookup here only matches SIGNLANGUAGE
        // policies and never falls back to the motion policy. The first match is returned
        // directly.
        for (alarmPolicyBean in alarmPolicyList) {
            // Mirrors the lookup in getPolicyEventBean, but without changing isOpenFlag.
            if (eventId == EventTypeID.DEVICE_STATUS_ALARM) {
                if (alarmPolicyBean != null && alarmPolicyBean.isContainEventId(eventId)) {
                    return alarmPolicyBean
                }
            } else if (eventId == EventTypeID.SIGNLANGUAGE_OK) {
                if (alarmPolicyBean != null && alarmPolicyBean.ioTType == AIIoTTypeEnum.SIGNLANGUAGE.intValue()) {
                    return alarmPolicyBean
                }
            } else {
                if (alarmPolicyBean != null && alarmPolicyBean.ioTType == AIIoTTypeEnum.MOTION.intValue() && alarmPolicyBean.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                    return alarmPolicyBean
                }
            }
        }
        return null
    }


    /**
     * 修改policy中各个事件的开关状态和跨天等属性
     * @param useMotionPolicy 是否用移动侦测的策略进行修改
     * @param eventBean 要修改的PolicyEventBean bean
     */
    @JvmOverloads
    fun setPolicyEventBean(useMotionPolicy: Boolean = true, eventBean: PolicyEventBean?): AlarmPolicyBean? {
        // A null eventBean returns null without looking anything up. The target is the cached
        // policy when useMotionPolicy is true, otherwise the one found by event id. Java callers
        // also get an overload taking only the bean, which uses the cached policy.
        eventBean?.run {
            val alarmPolicyBean = if (useMotionPolicy) {
                this@DeviceDetectEntity.alarmPolicyBean
            } else {
                this@DeviceDetectEntity.getPolicyBeanByEventId(eventBean.eventId)
            }
            // The device SDK version is read from a fresh device instance for the companion id,
            // not from the cached deviceInfo.
            val sdkVersion = ZJViewerSdk.getInstance().newDeviceInstance(DeviceDetectEntity.deviceId).getDeviceInfo().getSdkVersion()
            alarmPolicyBean?.policyEventList?.let {
                if (it.isNotEmpty()) {
                    // map is used only to visit each event. Its result list is discarded, and the
                    // changes land on the policy's own event beans.
                    it.map {
                        ZJLog.d("setPolicyEventBean", "sdkVersion:$sdkVersion")
                        // The matching event takes every editable field from eventBean, replacing
                        // its outputs, fences, scenes and triggers as well as its schedule.
                        if (it.eventId == eventBean.eventId) {
                            it.endTime = eventBean.endTime
                            it.startTime = eventBean.startTime
                            it.outputList = eventBean.outputList
                            it.openFlag = eventBean.openFlag
                            it.spanFlag = eventBean.spanFlag
                            it.weekFlag = eventBean.weekFlag
                            it.fenceList = eventBean.fenceList
                            it.sceneList = eventBean.sceneList
                            it.triggerList = eventBean.triggerList
                        } else {
                            // 老版本需要同步时间段
                            if (sdkVersion < 50856960) {
                                it.endTime = eventBean.endTime
                                it.startTime = eventBean.startTime
                                it.spanFlag = eventBean.spanFlag
                                it.weekFlag = eventBean.weekFlag
                            }
                        }
                    }
                }
            }
            // Returns the edited policy, or null when the lookup found none;
            // saveAlarmParam(eventBean) then substitutes a new default motion alarm policy.
            return alarmPolicyBean
        }
        return null
    }

    /**
     * Formats startTime and endTime as HH:MM-HH:MM, dropping seconds. For example, startTime 3900
     * gives 3900/3600 = 1 hour and 65 - 60 = 5 minutes, "01:05". An endTime of 86400 is first
     * lowered to 86399, giving 23 hours and 1439 % 60 = 59 minutes, "23:59".
     */
    fun getFormattedAlarmPeriod(): String {
        // 开始时间
        val start_hour = startTime / 3600
        val start_minute = startTime / 60 - start_hour * 60

        // 结束时间，24:00 按 23:59 显示
        val end = if (24 * 60 * 60 == endTime) endTime - 1 else endTime
        val end_hour = end / 3600
        val end_minute = end / 60 % 60
        val start_hour_str = String.format("%02d", start_hour)
        val start_minute_str = String.format("%02d", start_minute)
        val end_hour_str = String.format("%02d", end_hour)
        val end_minute_str = String.format("%02d", end_minute)
        return "$start_hour_str:$start_minute_str-$end_hour_str:$end_minute_str"
    }

    fun getWeekArray(): Array<Int> {
        val list = mutableListOf<Int>()
        // Returns the day numbers 1..7 for the set bits, so 0x05 gives [1, 3]. The values 127 and
        // 0, or any value whose low seven bits are all clear (such as 0x80), yield all seven days.
        if (weekFlag == 127 || weekFlag == 0) return arrayOf(1, 2, 3, 4, 5, 6, 7)
        if (weekFlag and 0x01 > 0) list.add(1)
        if (weekFlag and 0x02 > 0) list.add(2)
        if (weekFlag and 0x04 > 0) list.add(3)
        if (weekFlag and 0x08 > 0) list.add(4)
        if (weekFlag and 0x10 > 0) list.add(5)
        if (weekFlag and 0x20 > 0) list.add(6)
        if (weekFlag and 0x40 > 0) list.add(7)
        if (list.isEmpty()) {
            return arrayOf(1, 2, 3, 4, 5, 6, 7)
        }
        return list.toTypedArray()
    }

    /**
     * 侦测设备告警
     */
    fun saveAlarmParam(callback: IResultCallback) {
        // Without a loaded policy, a factory default motion alarm policy is created and kept in
        // the field, so later saves edit the same object.
        if (alarmPolicyBean == null) {
            alarmPolicyBean = ZJViewerSdk.getInstance()
                .getPolicyFactoryInstance()
                .createMotionAlarmPolicy(deviceId)
                .alarmPolicyBean
        }
        // Saving always enables the policy. The three setters then run in a fixed order: event
        // switches and schedule, then the prop JSON, then outputs. The last one may replace an
        // empty event list with defaults and re-run the first.
        alarmPolicyBean!!.isOpenFlag = true
        setPolicyEvntList(alarmPolicyBean)
        setDetectEventSwitch(alarmPolicyBean)
        setMotionPolicyInIotState(alarmPolicyBean)
        // The callback is only forwarded. The fields and the cached policy keep their edited
        // values whatever the outcome.
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
            .setAlarmPolicy(alarmPolicyBean, object : IResultCallback {
                override fun onError(errorCode: Int) {
                    ZJLog.d(
                        "set Alarm Policy onError",
                        "errorCode = $errorCode"
                    )
                    callback.onError(errorCode)
                }

                override fun onSuccess() {
                    callback.onSuccess()
                }
            })
    }

    /**
     * 设置策略推送
     */
    fun saveAlarmPushParam(callback: IResultCallback) {
        if (alarmPolicyBean == null) {
            alarmPolicyBean = ZJViewerSdk.getInstance()
                .getPolicyFactoryInstance()
                .createMotionAlarmPolicy(deviceId)
                .alarmPolicyBean
        }
        alarmPolicyBean!!.isOpenFlag = true
        setPolicyEvntList(alarmPolicyBean)
        setDetectEventSwitch(alarmPolicyBean)
        setMotionPolicyInIotState(alarmPolicyBean)
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
            .setAlarmPolicy(alarmPolicyBean, object : IResultCallback {
                override fun onError(errorCode: Int) {
                    ZJLog.d("NoticeHelp", "setAlarmPolicy errorCode = $errorCode")
                    callback.onError(errorCode)
                }

                override fun onSuccess() {
                    // Once the policy is accepted, it is appended to alarmPolicyList, which the
                    // event lookups search. For devices the SDK does not report as old, the push
                    // interval is then written to the device's EVENT IoT, and the caller hears
                    // about success only after that second write.
                    alarmPolicyList.add(alarmPolicyBean!!)
                    // 新设备设置推送间隔
                    if (!ZJViewerSdk.getInstance()
                            .oldInstance
                            .isOldDevice(deviceId)
                    ) {
                        setNoticeTime(deviceId, callback)
                    } else { // 老设备继续使用之前的
                        callback.onSuccess()
                    }
                }
            })
    }

    /**
     * 设置推送间隔。
     */
    fun setNoticeTime(
        deviceId: String?,
        callback: IResultCallback
    ) {
        // An empty id returns at once without calling the callback.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        var eventIot: InnerIoTBean? = null
        // Fetches the IoT info fresh for this id. Every EVENT entry gets its prop rewritten, and
        // the last one found is the one sent. An entry whose prop fails to parse is still sent
        // with its old prop.
        for (bean in ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo.ioTList) {
            if (bean.ioTType == AIIoTTypeEnum.EVENT) {
                val prop = JsonSerializer.deSerialize(
                    bean.prop,
                    EventProp::class.java
                )
                if (prop != null) {
                    prop.setPushFlag(if (pushType == PushTypeEnum.CLOSE.intValue()) 0 else 7)
                    // Inverse of the read rule: 1 minute is stored as interval 0, and any other
                    // value as seconds, so 5 becomes 300.
                    prop.interval = if (pushInternal == 1) 0 else pushInternal * 60
                    bean.prop = JsonSerializer.serialize(prop)
                }
                eventIot = bean
            }
        }
        if (eventIot != null) {
            ZJLog.d(
                "setInIoTProp",
                "iotType = " + eventIot.ioTType + "  ioTId = " + eventIot.ioTId + "  eventIoT = " + eventIot
            )
            ZJViewerSdk.getInstance().newIoTInstance(deviceId)
                .setInIoTProp(
                    eventIot.ioTType, eventIot.ioTId, eventIot.prop,
                    object : IResultCallback {
                        override fun onError(errorCode: Int) {
                            ZJLog.d("NoticeHelp", " setInIoTProp = $errorCode")
                            callback.onError(errorCode)
                        }

                        override fun onSuccess() {
                            callback.onSuccess()
                        }
                    })
        } else {
            // The device has no EVENT entry, so no write is attempted and the caller receives
            // error 99999.
            callback.onError(99999)
        }
    }

    /**
     * 保存单个事件的告警策略
     *
     * @param eventBean 要设置的事件
     */
    fun saveAlarmParam(eventBean: PolicyEventBean?, callback: IResultCallback) {
        // Edits the policy that holds eventBean's event, looked up by event id; when none exists,
        // a fresh default motion alarm policy is sent instead.
        val alarmPolicyBean = setPolicyEventBean(false, eventBean)
            ?: ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(deviceId)
                .alarmPolicyBean
        alarmPolicyBean.isOpenFlag = true
        setPolicyEvntList(alarmPolicyBean)
        setDetectEventSwitch(alarmPolicyBean)
        setMotionPolicyInIotState(alarmPolicyBean)
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
            .setAlarmPolicy(alarmPolicyBean, object : IResultCallback {
                override fun onError(errorCode: Int) {
                    ZJLog.d(
                        "set Alarm Policy onError",
                        "errorCode = $errorCode"
                    )
                    // On failure, local state is rebuilt from the SDK. Clearing the companion id
                    // makes getInstance see a new id, so it reruns initAlarmPolicyBean for the
                    // same device and drops the unsaved edits before the error is reported.
                    val devId = deviceId
                    deviceId = ""
                    initDefaultValue()
                    getInstance(devId)
                    callback.onError(errorCode)
                }

                override fun onSuccess() {
                    callback.onSuccess()
                }
            })
    }

    /**
     * 设置移动侦测、人体检测的各个开关
     */
    private fun setDetectEventSwitch(alarmPolicyBean: AlarmPolicyBean? = null) {
        // Reads the prop with the same missing-brace fallback as initSwitch. If both parses fail,
        // every setter below is skipped and the policy's prop is set to null.
        var alarmMotionProp =
            JsonSerializer.deSerialize(alarmPolicyBean?.prop, AlarmMotionProp::class.java)
        if (alarmMotionProp == null) {
            alarmMotionProp = JsonSerializer.deSerialize(
                "{" + alarmPolicyBean?.prop,
                AlarmMotionProp::class.java
            )
        }
        alarmMotionProp?.setMotionStatus(isMotionOpen)
        if (isSupportMotionTrace) {
            // Motion trace is forced off whenever a fence has been set, whatever isMotionTraceOpen
            // says.
            alarmMotionProp?.setMotionTrace(if (isSettingFence) false else isMotionTraceOpen)
        }
        alarmMotionProp?.setMotionSensitive(sensitivity.intValue())
        if (isSupportHuman) {
            alarmMotionProp?.setHumanStatus(isHumanOpen)
            // Human status, interval and sensitivity all use the motion sensitivity value;
            // faceSensitivity is only used for the face section.
            alarmMotionProp?.setHumanInterval(sensitivity.intValue())
            // 旧版本如果不开启人体，就不要开启人体结构化
            if (!isHumanOpen && (deviceInfo?.sdkVersion?:0) < 50726912) {
                // This also clears the field itself, so the entity matches what is written.
                isHumanTraceOpen = false
            }
            alarmMotionProp?.setHumanSensitive(sensitivity.intValue())
            alarmMotionProp?.setmHumanTrace(isHumanTraceOpen)
        }
        if (isSupportFace) {
            alarmMotionProp?.setFaceStatus(isDetectFaceOpen)
            alarmMotionProp?.setFaceDiscernFlag(if (isDetectFaceOpen) 1 else 0)
            alarmMotionProp?.setFaceSensitive(faceSensitivity.intValue())
        }
        // Serializes the edited prop back into the policy; the caller sends the policy afterwards.
        alarmPolicyBean?.prop = alarmMotionProp?.prop
    }

    /**
     * 设置各个policy的开启状态，告警开始和结束时间
     */
    private fun setPolicyEvntList(alarmPolicyBean: AlarmPolicyBean? = null) {
        // The SDK version is read from a fresh device instance for the companion id.
        val sdkVersion = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.sdkVersion
        alarmPolicyBean?.policyEventList.let {
            if (it != null) {
                for (policyEventBean in it) {
                    // Motion and human events take their open switch from the fields, along with
                    // the shared schedule and the buzzer switch. Other events keep their own open
                    // flag.
                    if (EventTypeID.MOTION == policyEventBean.eventId) {
                        // 移动侦测开关
                        policyEventBean.setOpenFlag(isMotionOpen)
                        setTimer(policyEventBean)
                        setBuzzerSwitch(policyEventBean)
                    } else if (EventTypeID.HUMAN_DETECT == policyEventBean.eventId) {
                        // 人体检测开关
                        policyEventBean.setOpenFlag(isHumanOpen)
                        setTimer(policyEventBean)
                        setBuzzerSwitch(policyEventBean)
                    }
                    ZJLog.d("saveAlarmParam", "sdkVersion:$sdkVersion")
                    // On older SDK versions every event, not only motion and human, is given the
                    // shared schedule.
                    if (sdkVersion < 50856960) {
                        setTimer(policyEventBean)
                    }
                }
            }
        }
    }

    /**
     * 设置 移动侦测事件的各个输出设备的开关
     */
    private fun setMotionPolicyInIotState(alarmPolicyBean: AlarmPolicyBean? = null) {
        // Only motion and human events have their outputs rewritten. Callers in this class always
        // pass a non-null policy, which the final assignment requires.
        var policyEventList = alarmPolicyBean?.policyEventList
        if (policyEventList == null || policyEventList.size == 0) {
            ZJLog.i("DeviceDetectSetting", "policyEventList is null, so add default events")
            // An empty or missing event list is replaced by the factory default events, and
            // setPolicyEvntList is re-run so those events carry the current switches and schedule.
            policyEventList = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(deviceId).alarmPolicyBean.policyEventList
            alarmPolicyBean?.policyEventList = policyEventList
            setPolicyEvntList(alarmPolicyBean)
        }
        policyEventList?.let {
            if (it.size > 0) {
                for (policyEventBean in it) {
                    if (EventTypeID.MOTION == policyEventBean.eventId
                        || EventTypeID.HUMAN_DETECT == policyEventBean.eventId
                    ) {
                        // 修改IoT State开关
                        // An event with no outputs receives the default output list, which then gets
                        // the buzzer switch and the state writes below.
                        if (policyEventBean.outputList.size == 0) {
                            val list = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(deviceId).defaultOutputList
                            policyEventBean.outputList = list
                            setBuzzerSwitch(policyEventBean)
                        }
                        val outputList = policyEventBean.outputList
                        // 补全必要的输出选择，防止list中不包含某个AIIoT类型事件相应的OutputBean，导致设置回去某个告警输出没有开关影响
                        completeOutput(deviceId, outputList)
                        // This loop runs after completeOutput, so outputs it has just appended
                        // also receive the lamp and record values below.
                        for (outputBean in outputList) {
                            val ioType = outputBean.ioTType
                            // The alarm lamp param is only rewritten when the device has an alarm
                            // lamp IoT entry.
                            val alarmBox = innerIoTInfo?.let {
                                innerIoTInfo!!.getInnerIotBean(AIIoTTypeEnum.ALARM_LAMP)
                            }
                            if (alarmBox != null) {
                                if (ioType == AIIoTTypeEnum.ALARM_LAMP.intValue()) {
                                    // Writing the param also marks alarm lamp support, which
                                    // completeOutput reads for the events processed after this
                                    // one.
                                    isSupportAlarmLamp = true
                                    // 告警灯，持续时长30
                                    outputBean.param = "{\"CtrlType\":\"" + (if (isAlarmLampOpenFlag) 1 else 0) + "\",\"Duration\":\"30\"}"
                                }
                            }
                            if (ioType == AIIoTTypeEnum.INNER_LAMP.intValue()) {
                                // 白光灯
                                val lampOutputParam = JsonSerializer.deSerialize(
                                    outputBean.param,
                                    LampOutputParam::class.java
                                )
                                if (lampOutputParam != null) {
                                    // The white lamp switch is stored as the string "1" or "0"; a
                                    // param that fails to parse is left as it was.
                                    lampOutputParam.ctrlType = if (isWhiteLampAlarmOpenFlag) "1" else "0"
                                    outputBean.param = JsonSerializer.serialize(lampOutputParam)
                                }
                            }
                            if (ioType == AIIoTTypeEnum.RECORD.intValue()) {
                                val recordOutputParam = JsonSerializer.deSerialize(
                                    outputBean.param,
                                    RecordOutputParam::class.java
                                )
                                if (recordOutputParam != null) {
                                    recordOutputParam.setDuration(recordDuration)
                                    outputBean.param = JsonSerializer.serialize(recordOutputParam)
                                }
                            }
                        }
                    }
                }
            }
        }
        alarmPolicyBean!!.policyEventList = policyEventList
    }

    /**
     * An eventId of 0 also updates the cached soundName. Any id then has its buzzer outputs
     * rewritten, and a loop count of -1 means the stored count is kept.
     */
    fun setSoundName(soundName: String?, eventId: Int) {
        if (eventId == 0) {
            this.soundName = soundName
        }
        setSoundInfo(soundName, -1, eventId)
    }

    /**
     * Same as setSoundName, but passes isNew, so the name is written exactly as given and the
     * literal "a1" is not replaced by empty.
     */
    fun setSoundNameNew(soundName: String?, eventId: Int) {
        if (eventId == 0) {
            this.soundName = soundName
        }
        setSoundInfo(soundName, -1, eventId, true)
    }

    /**
     * Passes a null name, so the stored names stay and only the loop count changes.
     */
    fun setSoundLoopCount(loopCount: Int, eventId: Int) {
        if (eventId == 0) {
            soundLoopCnt = loopCount
        }
        setSoundInfo(null, loopCount, eventId)
    }

    /**
     * Loads from the policy on first read, when the cached name is empty.
     */
    fun getSoundName(): String {
        if (TextUtils.isEmpty(soundName)) {
            initSoundInfo()
        }
        return soundName ?: ""
    }

    fun getSoundLoopCount(): Int {
        // Loads lazily when the count is 0, and reports 1 if it is still 0 afterwards, so callers
        // never see zero.
        if (soundLoopCnt == 0) {
            initSoundInfo()
        }
        return if (soundLoopCnt == 0) 1 else soundLoopCnt
    }

    /**
     * 初始化告警声音信息
     */
    private fun initSoundInfo() {
        // 初始化
        var eventId = 0
        // First pass: the buzzer output of the motion event supplies the name and count, with 1
        // and empty as defaults for an unparsable param. eventId records whether such an output
        // was seen, and stays 0 when none was.
        val policyEventList = alarmPolicyBean?.policyEventList
        if (policyEventList != null) {
            for (policyBean in policyEventList) {
                if (policyBean.eventId == EventTypeID.MOTION) {
                    // 取移动侦测事件的声音
                    val outputList = policyBean.outputList
                    for (outputBean in outputList) {
                        if (outputBean.ioTType == AIIoTTypeEnum.BUZZER.intValue()) {
                            val param = outputBean.param
                            val soundParam = JsonSerializer.deSerialize(param, BuzzerOutputParam::class.java)
                            soundLoopCnt = soundParam?.loopCnt ?: 1
                            soundName = soundParam?.soundName ?: ""
                            eventId = policyBean.eventId
                        }
                    }
                }
            }
        }
        // Throws NullPointerException when the companion id is empty, for example after onDestory.
        if (TextUtils.isEmpty(deviceId)) {
            throw NullPointerException("deviceId is null")
        }
        // The returned name is ignored; the call is made for its side effect of overwriting
        // soundName and soundLoopCnt.
        getDeviceCurrentSound(deviceId, eventId)
    }

    /**
     * Scans every event's buzzer output and overwrites soundName and soundLoopCnt. With eventId
     * above 0, only motion and human events, or the event with that id, are taken. With eventId 0
     * every buzzer output counts, so the last one wins. An event with no outputs, or an unparsable
     * buzzer param, ends the scan and returns empty, keeping what was set so far.
     */
    private fun getDeviceCurrentSound(deviceId: String?, eventId: Int): String {
        val policyEventList = alarmPolicyBean?.policyEventList
        if (policyEventList == null || policyEventList.size == 0) return ""
        for (policyEventBean in policyEventList) {
            val outputList = policyEventBean.outputList
            if (outputList.isEmpty()) return ""
            for (outputBean in outputList) {
                if (outputBean.ioTType == AIIoTTypeEnum.BUZZER.intValue()) {
                    val outputParam = outputBean.param
                    val buzzerParam = JsonSerializer.deSerialize(outputParam, BuzzerOutputParam::class.java)
                    buzzerParam ?: return ""
                    var name = buzzerParam.soundName
                    if (eventId > 0
                        && (policyEventBean.eventId == EventTypeID.MOTION
                                || policyEventBean.eventId == EventTypeID.HUMAN_DETECT)
                    ) {
                        name = if (TextUtils.isEmpty(name)) {
                            ""
                        } else {
                            name
                        }
                        soundName = name
                    } else {
                        if (eventId > 0
                            && policyEventBean.eventId != eventId
                        ) {
                            // Skipping here also skips the loop count update for that event.
                            continue
                        }
                        name = if (TextUtils.isEmpty(name)) {
                            ""
                        } else {
                            name
                        }
                        soundName = name
                    }
                    soundLoopCnt = buzzerParam.loopCnt
                }
            }
        }
        return soundName ?: ""
    }

    /**
     * 可以设置关注事件
     */
    fun getAPSupportEvent(deviceId: String?): List<EventInfBean> {
        // Reads the motion IoT prop from a freshly fetched IoT instance; a device without that
        // entry gets an empty list.
        val moAiIotInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo.getInnerIotBean(
            AIIoTTypeEnum.MOTION
        )
        val list: MutableList<EventInfBean> = ArrayList()
        if (moAiIotInfo == null) {
            return list
        }
        val prop = moAiIotInfo.prop
        // These are plain substring tests on the raw prop text, so any key or value containing the
        // word counts. Each event is added at most once, in the order motion, human, face,
        // electric vehicle.
        if (!TextUtils.isEmpty(prop)) {
            if (prop.contains("Motion")) {
                val eventInfBean = EventInfBean()
                eventInfBean.eventId = EventTypeID.MOTION
                list.add(eventInfBean)
            }
            if (prop?.contains("Human") == true) {
                val eventInfBean = EventInfBean()
                eventInfBean.eventId = EventTypeID.HUMAN_DETECT
                list.add(eventInfBean)
            }
            if (prop?.contains("Face") == true) {
                val eventInfBean = EventInfBean()
                eventInfBean.eventId = EventTypeID.FACE
                list.add(eventInfBean)
            }
            if (prop?.contains("EBike") == true) {
                val eventInfBean = EventInfBean()
                eventInfBean.eventId = EventTypeID.ELECTRIC_VEHICLE
                list.add(eventInfBean)
            }
        }
        return list
    }

    fun getAIBoxSupportEvent(): List<EventInfBean> {
        // Builds a fixed list of 24 event ids, in this order, independent of the device. Each
        // becomes an EventInfBean carrying only its id.
        val list: MutableList<Int> = ArrayList()
        list.add(108400)
        list.add(106800)
        list.add(106801)
        list.add(106900)
        list.add(106901)
        list.add(107000)
        list.add(107001)
        list.add(103900)
        list.add(107100)
        list.add(107200)
        list.add(107300)
        list.add(107400)
        list.add(107500)
        list.add(107600)
        list.add(107700)
        list.add(107800)
        list.add(108000)
        list.add(108100)
        list.add(102600)
        list.add(108200)
        list.add(108300)
        list.add(100023)
        list.add(100024)
        list.add(100025)
        val eventInfBeans = ArrayList<EventInfBean>()
        for (id in list) {
            val eventInfBean = EventInfBean()
            eventInfBean.eventId = id
            eventInfBeans.add(eventInfBean)
        }
        return eventInfBeans
    }

    /**
     * 设置声音
     */
    private fun setSoundInfo(
        sound_name: String?,
        loopCountt: Int,
        eventId: Int,
        isNew: Boolean = false
    ) {
        // Without isNew, a null name or the literal "a1" becomes empty; with isNew only null
        // becomes empty. The name is applied only when sound_name is not null, so a null name
        // never clears stored sounds.
        val name: String = if (if (isNew) sound_name != null else "a1" != sound_name && sound_name != null) sound_name ?: "" else ""
        val policyEventList = alarmPolicyBean?.policyEventList
        policyEventList?.let {
            for (policyEventBean in policyEventList) {
                // Targets the event with this id, and setting the motion event also rewrites the
                // human event's buzzers.
                if (// 如果要设置的为移动侦测，则人形检测策略跟随设置
                    eventId == EventTypeID.MOTION && policyEventBean.eventId == EventTypeID.HUMAN_DETECT || policyEventBean.eventId == eventId
                ) {
                    val outputList = policyEventBean.outputList
                    for (outputBean in outputList) {
                        if (outputBean.ioTType == AIIoTTypeEnum.BUZZER.intValue()) {
                            val param = outputBean.param
                            val soundParam = JsonSerializer.deSerialize(param, BuzzerOutputParam::class.java)
                            if (soundParam != null) {
                                if (sound_name != null) {
                                    soundParam.setSoundName(name)
                                    // The cached soundName and soundLoopCnt are updated here only
                                    // from the human event during a motion change; callers passing
                                    // eventId 0 set them directly.
                                    if (eventId == EventTypeID.MOTION && policyEventBean.eventId == EventTypeID.HUMAN_DETECT) {
                                        soundName = name
                                    }
                                }
                                // -1 means keep the current count; the count is stored as a
                                // string.
                                if (loopCountt != -1) {
                                    soundParam.setLoopCnt((loopCountt).toString())
                                    if (eventId == EventTypeID.MOTION && policyEventBean.eventId == EventTypeID.HUMAN_DETECT) {
                                        soundLoopCnt = loopCountt
                                    }
                                }
                                // Reserialized even when nothing changed; an unparsable param is
                                // left untouched.
                                outputBean.param = JsonSerializer.serialize(soundParam)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择是否开启告警提示音（蜂鸣器）
     */
    private fun setBuzzerSwitch(eventbean: PolicyEventBean) {
        // Writes isBuzzerOpenFlag into every buzzer output of the event. Other output types and
        // unparsable params are unchanged.
        val outputList = eventbean.outputList
        for (outputBean in outputList) {
            if (outputBean.ioTType == AIIoTTypeEnum.BUZZER.intValue()) {
                val param = outputBean.param
                val outputParam = JsonSerializer.deSerialize(param, BuzzerOutputParam::class.java)
                if (outputParam != null) {
                    outputParam.ctrlType = isBuzzerOpenFlag
                    outputBean.param = JsonSerializer.serialize(outputParam)
                }
            }
        }
    }

    /**
     * 设置时间段
     */
    private fun setTimer(policyEventBean: PolicyEventBean) {
        // Copies the shared schedule fields onto the event; the output list is left as it is.
        policyEventBean.endTime = endTime
        policyEventBean.startTime = startTime
        policyEventBean.outputList = policyEventBean.outputList
        policyEventBean.spanFlag = isCrossDay
        policyEventBean.weekFlag = weekFlag
    }

    /**
     * 补全必要的输出
     */
    private fun completeOutput(
        deviceId: String?,
        outputList: MutableList<OutputBean>
    ) {
        // Indexes the existing outputs by IoT type, then appends a factory default output for
        // every type the device supports but the list lacks. The list is modified in place, so the
        // caller's event gains the new entries.
        val outputInnerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo
        val outputMap: MutableMap<Int, OutputBean> = HashMap()
        for (outputBean in outputList) {
            outputMap[outputBean.getIoTType()] = outputBean
        }
        val motionAlarmPolicy = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(deviceId)
        if (!outputMap.containsKey(AIIoTTypeEnum.BUZZER.intValue()) && outputInnerIoTInfo.isSupportBuzzer) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add buzzer")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.BUZZER))
        }
        if (!outputMap.containsKey(AIIoTTypeEnum.RECORD.intValue()) && outputInnerIoTInfo.isSupportRecord) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add record")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.RECORD))
        }
        if (!outputMap.containsKey(AIIoTTypeEnum.SNAP_SHORT.intValue()) && outputInnerIoTInfo.isSupportSnapJpg) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add snap")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT))
        }
        if (!outputMap.containsKey(AIIoTTypeEnum.EVENT.intValue()) && outputInnerIoTInfo.isSupportEvent) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add event")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.EVENT))
        }
        if (!outputMap.containsKey(AIIoTTypeEnum.CLOUD_SNAP.intValue()) && outputInnerIoTInfo.isSupportCloudSnap) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add cloud_snap")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP))
        }
        if (!outputMap.containsKey(AIIoTTypeEnum.CLOUD_RECORD.intValue()) && outputInnerIoTInfo.isSupportCloudRecord) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add cloud_record")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD))
        }
        // 白光灯
        if (!outputMap.containsKey(AIIoTTypeEnum.INNER_LAMP.intValue()) && outputInnerIoTInfo.isSupportWhiteLamp) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add cloud_record")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.INNER_LAMP))
        }
        // 外置告警灯
        if (!outputMap.containsKey(AIIoTTypeEnum.ALARM_LAMP.intValue()) && isSupportAlarmLamp) {
            ZJLog.i("DeviceDetectSetting", "completeOutput add cloud_record")
            outputList.add(motionAlarmPolicy.getDefaultOutput(AIIoTTypeEnum.ALARM_LAMP))
        }
    }

    /**
     * Clears the companion id and resets the fields. The cached policy objects stay, and the next
     * getInstance call with a non-empty id reloads them.
     */
    fun onDestory() {
        deviceId = ""
        initDefaultValue()
    }
}
