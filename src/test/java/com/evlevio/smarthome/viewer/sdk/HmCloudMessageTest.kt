package com.evlevio.smarthome.viewer.sdk

import android.app.Application
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.sdk.CloudSdkTest.CAM1
import com.evlevio.smarthome.viewer.sdk.CloudSdkTest.CAM2
import com.hm.HmSdk
import com.hm.api.impl.CloudMessageRepository
import com.hm.utils.HmLogUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.cloud.CloudState
import java.util.concurrent.atomic.AtomicReference

/**
 * Cloud messages through CloudMessageRepository: the calendar (flow and call) and a day's events; the SDK
 * started as a caller of com.hm starts it (HmSdk's Builder), against the camera-cloud stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HmCloudMessageTest {

    private val repo = CloudMessageRepository.INSTANCE

    @Before
    fun startHmSdk() {
        HmSdk.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1").build()
    }

    @After
    fun destroyHmSdk() {
        HmSdk.destroy()
        HmLogUtils.isDebug = true
        HmLogUtils.enableLog = true
    }

    @Test
    fun calendarFlowAndCall() {
        // The SDK asks from 2024-01-01 on, so the 2023 day is not listed.
        val listed = await { repo.getMessageCalendarList(CAM1).first() }.getOrThrow()
        assertEquals(ErrorEnum.SUCCESS.intValue(), listed.code)
        assertEquals(listOf("2024-05-02", "2024-05-03"), listed.data)

        // A camera without cloud events and a refused request both give ERR with no days.
        val none = await { repo.getCloudCalendar(CAM2) }.getOrThrow()
        assertEquals(ErrorEnum.ERR.intValue() to listOf<String>(), none.code to none.data)
        CloudState.setFault("getCloudEventCalender", CloudState.Fault.refuse(ErrorEnum.ERR.intValue(), 1))
        val refused = await { repo.getMessageCalendarList(CAM1).first() }.getOrThrow()
        assertEquals(ErrorEnum.ERR.intValue() to listOf<String>(), refused.code to refused.data)
    }

    @Test
    fun eventListNewestFirstAndErrors() {
        val (tryAgain, events) = await { repo.getCloudEventList(CAM1, "2024-05-02") }.getOrThrow()
        assertFalse(tryAgain)
        assertEquals(listOf("e-2", "e-3", "$CAM1-2024-05-02-2", "$CAM1-2024-05-02-1", "e-1"), events.map { it.cloudEid })
        assertEquals(setOf(CAM1), events.map { it.deviceId }.toSet())
        assertEquals(false to listOf<Any>(), await { repo.getCloudEventList(CAM1, "2024-05-04") }.getOrThrow())

        // An error answer, and "try again" with no events, are thrown.
        CloudState.setFault("getCloudEventList", CloudState.Fault.answerError(ErrorEnum.ERR.intValue()))
        val failed = await { repo.getCloudEventList(CAM1, "2024-05-02") }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java to "请求失败，error = -1", failed?.javaClass to failed?.message)
        CloudState.setFault("getCloudEventList", CloudState.Fault.answerError(ErrorEnum.ERR_TRYAGAIN.intValue()))
        val retry = await { repo.getCloudEventList(CAM1, "2024-05-04") }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java to "重试", retry?.javaClass to retry?.message)
    }

    /** Runs the suspending call off the main thread while the main looper delivers the answers. */
    private fun <T> await(block: suspend () -> T): kotlin.Result<T> {
        val out = AtomicReference<kotlin.Result<T>>()
        Thread { out.set(runCatching { runBlocking { block() } }) }.start()
        CloudSdkTest.runUntil({ out.get() != null }, 5000)
        return out.get()
    }
}
