/*
 * Keeps a lamp schedule that may run past midnight as up to two device timer policies: a first
 * part (policy 1 or 3) and a second part (policy 2 or 4), chosen by the policyId given at
 * construction. The constructor loads both parts from the SDK's policy list into timePolicy1 and
 * timePolicy2, and later calls change those fields in place. Saving first deletes the second-part
 * policy on the device, then sends the first part and, when the range was split, the second part.
 * Switch, delete and save chain their requests through callbacks, so each request starts only
 * after the previous one succeeds.
 */
package com.evlevio.smarthome.viewer.timePeriod

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.util.DateUtil
import com.evlevio.smarthome.viewer.util.DateUtils

/**
 * With an empty deviceId nothing is stored: deviceId, policyId and both parts stay null, so
 * isIncludeCurrentTime returns false and later requests are made with a null deviceId.
 */
class MultiLightTime(deviceId: String?, policyId: DefaultPolicyIDEnum) : IBaseTimePolicy() {

    /**
     * First part of the schedule (policy 1 or 3); null when the device holds no such policy or
     * after a delete.
     */
    var timePolicy1: TimePolicyBean? = null
    /**
     * Second part (policy 2 or 4), present only when the range crosses midnight; isDayLong and
     * isTimePeriod use its null state.
     */
    var timePolicy2: TimePolicyBean? = null

    /**
     * Shared with the success callback in saveTimerPolicy, where true means the second part still
     * has to be sent.
     */
    private var isTwoRequest = false

    var deviceId: String? = null

    private var policyId: DefaultPolicyIDEnum? = null


    init {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId
            this.policyId = policyId
            initTimePolicy(deviceId)
        }
    }

    private fun initTimePolicy(deviceId: String?) {
        // The `!!` throws if the SDK returns no policy list.
        val list =
            ZJViewerSdk.getInstance().newPolicyInstance(deviceId).timePolicyInfo!!
        for (item in list) {
            // Only policy 1 or 3 selects a pair; any other policyId leaves both parts null.
            if (policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1) {
                if (item.policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    timePolicy1 = item
                } else if (item.policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue()) {
                    timePolicy2 = item
                }
            } else if (policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3) {
                if (item.policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
                    timePolicy1 = item
                } else if (item.policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4.intValue()) {
                    timePolicy2 = item
                }
            }
        }
    }

    override fun setTimePolicySwitch(isOpen: Boolean, callback: IResultCallback) {
        // The first part is switched, then the second part if one is stored. With no stored policy,
        // the call reports success without sending a request.
        if (timePolicy1 != null) {
            // Kept so a rejected request can restore the local flag.
            val wasOpen = timePolicy1?.isOpenFlag ?: false
            // The flag is set on the stored bean before sending, because setTimerPolicy sends that
            // bean.
            timePolicy1?.isOpenFlag = isOpen
            ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
                .setTimerPolicy(timePolicy1, object : IResultCallback {
                    override fun onSuccess() {
                        val secondPolicy = timePolicy2
                        if (secondPolicy != null) {
                            // A failure here restores only the second part; the first part stays
                            // switched on the device and locally.
                            val secondWasOpen = secondPolicy.isOpenFlag
                            secondPolicy.isOpenFlag = isOpen
                            ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
                                .setTimerPolicy(secondPolicy, object : IResultCallback {
                                    override fun onSuccess() {
                                        callback.onSuccess()
                                    }

                                    override fun onError(errorCode: Int) {
                                        secondPolicy.isOpenFlag = secondWasOpen
                                        callback.onError(errorCode)
                                    }
                                })
                        } else {
                            callback.onSuccess()
                        }
                    }

                    override fun onError(errorCode: Int) {
                        // restore the previous switch state when the device rejects it
                        timePolicy1?.isOpenFlag = wasOpen
                        callback.onError(errorCode)
                    }
                })
        } else {
            callback.onSuccess()
        }
    }

    /**
     * Only the first part's flag is read; the switch sets both parts to the same value.
     */
    override fun isTimePolicyOpen(): Boolean {
        return timePolicy1?.isOpenFlag ?: false
    }

    override fun isIncludeCurrentTime(): Boolean {
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        // Reads the SDK list again instead of the stored parts, so it reflects whatever the SDK
        // holds now.
        val list =
            ZJViewerSdk.getInstance().newPolicyInstance(deviceId).timePolicyInfo!!
        for (item in list) {
            // The range depends only on policyId: policy 1 selects ids 1 to 2, and any other value
            // selects ids 3 to 4.
            val beginPolicy = if (DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1 == policyId) {
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1
            } else {
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3
            }
            val endPolicy = if (DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1 == policyId) {
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2
            } else {
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4
            }
            if (item.policyId >= beginPolicy.intValue() && item.policyId <= endPolicy.intValue()) {
                val currentTime = DateUtil.parseHourMin(System.currentTimeMillis())
                // The current time is compared directly with the item's start and end times, so
                // both must be in the same unit.
                val currentTimeStamp: Long = DateUtils.timeToMin(currentTime!!)
                if (contantWeekDay(item.weekFlag) && item.isOpenFlag) {
                    // Example: a start time of 3600 gives a lamp time of 3540.
                    val startLampTime = (item.startTime - 1 * 60).toLong() //联动开灯时间
                    if (item.isOpenFlag && item.loopType == 2) {
                        // Example: with now at 3535 and a lamp time of 3540, the lamp time falls
                        // within the next 10 units (3540 ≤ 3545), so this returns true.
                        if (currentTimeStamp <= startLampTime && startLampTime <= currentTimeStamp + 10) {
                            //满足联动条件，且在联动时间周期内
                            return true
                        }
                    }
                    // The first clause covers a range within one day: now in [lampTime+1,
                    // endTime). The second covers an end before the lamp time; with lampTime 3000
                    // and end 1000, now 500 gives true and now 2000 gives false.
                    if ((item.loopType == 0 && (currentTimeStamp < item.endTime && startLampTime + 1 <= currentTimeStamp))||
                        // 满足联动条件，周期内，不含今日休息时段内
                        // 满足联动条件，周期内，不包含明天休息时段内
                        (item.loopType == 0 && item.endTime < startLampTime && !(currentTimeStamp < startLampTime && item.endTime <= currentTimeStamp))) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Deletes the first-part id (policy 1 when policyId is null) and then, if a second part is
     * stored, its id, reusing this same callback object for that request.
     */
    override fun deleteTimerPolicy(callback: IResultCallback) {
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
            .deleteTimerPolicy((policyId ?: DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1).intValue(), object :IResultCallback{
                override fun onSuccess() {
                    val secondPolicy = timePolicy2
                    if (secondPolicy != null) {
                        // cleared first so the next success ends the chain
                        timePolicy2 = null
                        ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
                            .deleteTimerPolicy(secondPolicy.policyId, this)
                    } else {
                        // Both parts are cleared only after every delete succeeds.
                        timePolicy1 = null
                        timePolicy2 = null
                        callback.onSuccess()
                    }
                }

                override fun onError(errorCode: Int) {
                    // If the second delete fails, timePolicy2 has already been set to null while
                    // timePolicy1 is kept.
                    callback.onError(errorCode)
                }
            })


    }

    /**
     * Used by saveTimerPolicy. After the given id is deleted, any stored second part is deleted
     * too, and then both stored parts are set to null before the caller's onSuccess runs.
     */
    private fun deleteTimerPolicy(policyId: DefaultPolicyIDEnum,callback: IResultCallback) {
        ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
            .deleteTimerPolicy(policyId.intValue(), object :IResultCallback{
                override fun onSuccess() {
                    val secondPolicy = timePolicy2
                    if (secondPolicy != null) {
                        // cleared first so the next success ends the chain
                        timePolicy2 = null
                        ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
                            .deleteTimerPolicy(secondPolicy.policyId, this)
                    } else {
                        timePolicy1 = null
                        timePolicy2 = null
                        callback.onSuccess()
                    }
                }

                override fun onError(errorCode: Int) {
                    callback.onError(errorCode)
                }
            })


    }

    override fun saveTimerPolicy(timeBean: TimePolicyBean?, callback: IResultCallback) {
        if (timeBean == null) {
            // A null bean fails at once with -1 and sends no request.
            callback.onError(-1)
            return
        }
        // The stored first-part bean is reused and changed in place; the save's callbacks keep
        // this reference even after the delete sets the field to null.
        val tempTimePolicy =
            if (timePolicy1 != null) {
                timePolicy1!!
            } else {
                TimePolicyBean()
            }
        tempTimePolicy.startTime = timeBean.startTime
        // The first part's end is clamped to 86400 when the range wraps or runs past a day.
        // Example: start 79200 and end 7200 give a first part of 79200 to 86400.
        if (timeBean.startTime <= timeBean.endTime && timeBean.endTime <= 24 * 60 * 60) {
            tempTimePolicy.endTime = timeBean.endTime
        } else {
            tempTimePolicy.endTime = 24 * 60 * 60
        }
        tempTimePolicy.isOpenFlag = timeBean.isOpenFlag
        tempTimePolicy.weekFlag = timeBean.weekFlag
        tempTimePolicy.loopType = 0
        tempTimePolicy.outputList = getOutPutList()
        tempTimePolicy.day = ""
        // The id is always the first-part id; timeBean.policyId is ignored.
        tempTimePolicy.policyId = if (policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)
            DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue() else DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()
        //当第一段时间未超出结束时间，直接修改第一段时间，删除第二段
        var tempTimePolicy2:TimePolicyBean?=null
        // Reset on each save, since a previous save may have left it set.
        isTwoRequest = false
        //当第一段时间超出设置时间，需要切割为两段
        if (timeBean.startTime > timeBean.endTime || timeBean.endTime > 86400) {
            tempTimePolicy2 = if (timePolicy2 != null) {
                timePolicy2!!
            } else {
                TimePolicyBean()
            }
            // The second part runs on the following day, so each weekday bit is moved forward one
            // day.
            tempTimePolicy2?.weekFlag = getWeekDay(timeBean.weekFlag)
            tempTimePolicy2?.outputList = getOutPutList()
            tempTimePolicy2?.startTime = 1
            // Example: an end of 93600 becomes 7200, and a wrapped end of 7200 stays 7200, so the
            // second part covers 1 to 7200.
            val endTime1 = if(timeBean.endTime > 86400){timeBean.endTime % 86400}else{timeBean.endTime}
            tempTimePolicy2?.endTime = endTime1
            tempTimePolicy2?.loopType = 0
            tempTimePolicy2?.isOpenFlag = timeBean.isOpenFlag
            tempTimePolicy2?.policyId = if (policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)
                DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue() else DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4.intValue()
            isTwoRequest = true

        }
        //两次请求数据，请求回调在SetTimePolicy回调中

        deleteTimerPolicy(if (policyId == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2 else DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4, object : IResultCallback {
            override fun onError(errorCode: Int) {
                callback.onError(errorCode)
            }

            override fun onSuccess() {
                // The delete helper has already cleared both stored parts; they are set again only
                // after the sends succeed.
                timePolicy2 = null
                ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
                    .setTimerPolicy(tempTimePolicy, object : IResultCallback {
                        override fun onError(errorCode: Int) {
                            callback.onError(errorCode)
                        }

                        // For a split range this callback is passed again for the second send.
                        // Clearing isTwoRequest first makes that send's success take the else
                        // branch, store both parts and report success.
                        override fun onSuccess() {
                            ZJLog.d("MuitiLightViewModle"," setTimePolicy onSuccess isTwoRequest:$isTwoRequest")
                            if (isTwoRequest) {
                                timePolicy1 = tempTimePolicy
                                isTwoRequest = false
                                ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
                                    .setTimerPolicy(tempTimePolicy2, this)
                            } else {
                                timePolicy1 = tempTimePolicy
                                // Null when the range was not split, so no second part stays
                                // stored.
                                timePolicy2 = tempTimePolicy2
                                callback.onSuccess()
                            }
                        }

                    })
            }
        })

    }

    /**
     * A new list is built on each call, so the two parts never share one output list. It holds a
     * single inner-lamp output with id 0.
     */
    private fun getOutPutList(): ArrayList<OutputBean> {
        val output = OutputBean()
        output.ioTType = AIIoTTypeEnum.INNER_LAMP.intValue()
        output.ioTId = 0
        output.param = "{\"CtrlType\":\"1\"}"
        val list = ArrayList<OutputBean>()
        list.add(output)
        return list
    }

    override fun saveDayLong(callback: IResultCallback) {
        val timeBean = TimePolicyBean()
        timeBean.startTime = 0
        // The end lies within one day and after the start, so saveTimerPolicy sends a single part;
        // it also sets the policy id itself.
        timeBean.endTime = 24 * 60 * 60 - 1
        timeBean.isOpenFlag = true
        timeBean.weekFlag = 127
        timeBean.loopType = 0
        timeBean.outputList = getOutPutList()
        timeBean.day = ""
        timeBean.policyId = DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()
        saveTimerPolicy(timeBean, callback)
    }

    override fun isDayLong(): Boolean {
        // Whole-day means the first part starts at 0, ends at 86399 or later, and no second part
        // exists.
        return timePolicy1 != null && timePolicy1!!.startTime == 0 && timePolicy1!!.endTime >= 24 * 60 * 60 - 1 && this.timePolicy2 == null
    }

    override fun isTimePeriod(): Boolean {
        if (timePolicy1 != null) {
            if (timePolicy1!!.startTime > 0) {
                return true
            } else if (timePolicy1!!.endTime < 24 * 60 * 60 - 1) {
                return true
            }

        }
        // With no first part, only a stored second part counts as a period; with neither, this
        // returns false.
        return timePolicy2 != null
    }

    /**
     * 设备不识别周日，1代表周日，7代表周六
     */
    private fun getWeekDay(weekFlag: Int): Int {
        // All days (127) stays unchanged.
        if (weekFlag == 127) {
            return weekFlag
        }
        // Bits 1 to 32 each move up one place and bit 64 wraps to 1. Example: 1 gives 2, 3 gives
        // 6, 64 gives 1.
        var weekDay = 0
        if (weekFlag and 1 > 0) {
            weekDay += 2
        }
        if (weekFlag and 2 > 0) {
            weekDay += 4
        }
        if (weekFlag and 4 > 0) {
            weekDay += 8
        }
        if (weekFlag and 8 > 0) {
            weekDay += 16
        }
        if (weekFlag and 16 > 0) {
            weekDay += 32
        }
        if (weekFlag and 64 > 0) {
            weekDay += 1
        }
        if (weekFlag and 32 > 0) {
            weekDay += 64
        }
        return weekDay
    }
}
