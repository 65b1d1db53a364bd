/*
 * Turns the SDK's callback-based cloud message queries into coroutine calls, shared through one
 * lazily created instance. getCloudCalendar suspends until the calendar callback fires and maps
 * every outcome to an HmResponse code. getMessageCalendarList runs it on the IO dispatcher as a
 * one-value Flow. getCloudEventList reports failures as exceptions and returns events newest first
 * with a retry flag.
 */
package com.hm.api.impl

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.bean.HmResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The private constructor leaves INSTANCE as the only way to get an object.
 */
class CloudMessageRepository private constructor() {

    companion object {
        /**
         * Built on first access; Kotlin's default lazy mode synchronizes this, so one instance is
         * shared.
         */
        val INSTANCE by lazy {
            CloudMessageRepository()
        }
    }

    /**
     * 获取消息日历列表
     */
    fun getMessageCalendarList(deviceId: String): Flow<HmResponse<List<String>>> = flow {
        val response = getCloudCalendar(deviceId)
        emit(response)
    }.catch {
        emit(
            HmResponse(
                ErrorEnum.ERR.intValue(),
                arrayListOf()
            )
        )
    }.flowOn(Dispatchers.IO)

    /**
     * 获取回放日历数据
     */
    suspend fun getCloudCalendar(deviceId: String): HmResponse<List<String>> {
        // Each callback branch resumes exactly once; suspendCoroutine throws if resumed a second
        // time.
        return suspendCoroutine { conti ->
            ZJViewerSdk.getInstance().newMessageInstance(deviceId)
                .getCloudEventCalender(object : IEventCalendarCallback {
                    override fun onError(errorCode: Int) {
                        conti.resume(
                            HmResponse(
                                errorCode,
                                arrayListOf()
                            )
                        )
                    }

                    override fun onSuccess(calendarList: MutableList<String>?) {
                        // A successful call with no days is reported with the ERR code, the same
                        // as a failure.
                        if (calendarList.isNullOrEmpty()) {
                            conti.resume(
                                HmResponse(
                                    ErrorEnum.ERR.intValue(),
                                    arrayListOf()
                                )
                            )
                        } else {
                            conti.resume(
                                HmResponse(
                                    ErrorEnum.SUCCESS.intValue(), calendarList
                                )
                            )
                        }
                    }
                })
        }
    }

    /**
     * 获取云事件数据
     */
    suspend fun getCloudEventList(deviceId: String, day: String): Pair<Boolean, List<EventBean>> {
        return suspendCoroutine {
            ZJViewerSdk.getInstance().newMessageInstance(deviceId)
                .getCloudEventList(day, object : IEventListCallback {
                    override fun onError(errorCode: Int) {
                        // Unlike the calendar call, a failure here is thrown to the caller instead
                        // of being wrapped in a response.
                        it.resumeWithException(
                            IllegalArgumentException("请求失败，error = $errorCode")
                        )
                    }

                    override fun onSuccess(needTryAgain: Boolean, eventList: MutableList<EventBean>?) {
                        if (needTryAgain) {
                            // Only a retry signal with no events becomes an exception; a retry
                            // signal with events still returns them, marked true.
                            if (eventList.isNullOrEmpty()) {
                                it.resumeWithException(
                                    IllegalArgumentException("重试")
                                )
                            } else {
                                // Comparing o2 to o1 sorts the SDK's list in place by descending
                                // createTime, so times 5, 9, 7 become 9, 7, 5.
                                eventList.sortWith { o1, o2 -> o2.createTime.compareTo(o1.createTime) }
                                it.resume(Pair(true, eventList))
                            }
                        } else {
                            if (eventList.isNullOrEmpty()) {
                                // No retry and no events gives false with a new empty list.
                                it.resume(Pair(false, arrayListOf()))
                            } else {
                                eventList.sortWith { o1, o2 ->  o2.createTime.compareTo(o1.createTime) }
                                it.resume(Pair(false, eventList))
                            }
                        }
                    }
                })
        }
    }


}
