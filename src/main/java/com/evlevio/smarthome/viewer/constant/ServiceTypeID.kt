/*
 * Defines integer service-type IDs and exposes a fixed list of the IDs counted as intelligent
 * services. The first eight constants point at EventTypeID values, so those service and event IDs
 * are equal, while the rest take their own 3000xx values. The list is built once, when the object
 * is first loaded, and its getter hands it out unchanged.
 */
package com.evlevio.smarthome.viewer.constant

import kotlin.annotation.AnnotationRetention

object ServiceTypeID {


    @Retention(AnnotationRetention.SOURCE)
    annotation class ServiceTypeID_2
    /**
     * These eight are inlined from EventTypeID at compile time, so each equals its event code, for
     * example 300000 for timing capture.
     */
    const val TIMING_CAPTURE_SETTINGS = EventTypeID.TIMING_CAPTURE_SETTINGS // / 定时抓拍设置
    const val TIMING_REMINDER_SETTING = EventTypeID.TIMING_REMINDER_SETTING // / 定时提醒设置
    const val GESTURE_CAPTURE = EventTypeID.GESTURE_CAPTURE // / 计时抓拍
    const val CLOUD_GESTURE_CALL = EventTypeID.CLOUD_GESTURE_CALL // / 云手势抓拍
    const val WEBRTC_ALEXA = EventTypeID.WEBRTC_ALEXA
    const val WEBRTC_GOOGLE_HOME = EventTypeID.WEBRTC_GOOGLE_HOME
    const val AI_ALBUM = EventTypeID.AI_ALBUM
    const val DEVICE_STATUS_ALARM = EventTypeID.DEVICE_STATUS_ALARM
    const val AI_ALARM_SERVICE = 300009 // ai智能告警服务
    const val CLOUD_EVENT_SERVICE = 300010 // 事件云存
    const val CLOUD_DAY_SERVICE = 300011 // 全天云录
    const val BIRD_RECOGNITION = 300012 // / 小鸟识别
    const val SQUIRREL_DETECTION = 300013 // / 松鼠检测
    const val TYPE_CHECK_CAR = 300017 // / 是否牌车检测
    const val FACE_SERVICE = 300033 // 人脸识别服务
    const val NOTE_SERVICE = 300031 // 付费服务
    const val AD_FREE_SERVICE = 300030 // 去广告服务
    /**
     * The name matches EventTypeID.FACE_DETECTION but the number differs (300018 vs 100015). The
     * same holds for the fence, stay, fall, flame, cry, pet, parcel, bird, squirrel, electric
     * vehicle, human and motion names, so service and event IDs of one name cannot be swapped.
     */
    const val FACE_DETECTION = 300018 // / 人脸检测
    const val MOTION_EVENT_FENCE_IN = 300034 // / 移动侦测区域入侵
    const val MOTION_EVENT_FENCE_OUT = 300035
    const val ELECTRIC_VEHICLE = 300019 // /
    // 电瓶车入侵检测
    const val STAY_REMINDER = 300036
    const val FALL_DETECTION = 300020
    const val FLAME_DETECTION = 300022
    const val CRY_DETECTION = 300023 // / 哭声监测
    const val PET_IDENTIFICATION = 300024 // / 宠物识别
    const val PARCEL_DETECTION = 300025 // / 包裹检测
    const val HUMAN_DETECT = 300027
    const val MOTION = 300026

    /**
     * Holds 23 IDs. WEBRTC_ALEXA, WEBRTC_GOOGLE_HOME, NOTE_SERVICE, AD_FREE_SERVICE, HUMAN_DETECT
     * and MOTION are left out, so a membership test on any of them returns false.
     */
    private val intelligentServiceSupport: List<Int> = arrayListOf(ServiceTypeID.FACE_DETECTION, ServiceTypeID.TYPE_CHECK_CAR, ServiceTypeID.MOTION_EVENT_FENCE_IN, ServiceTypeID.MOTION_EVENT_FENCE_OUT, ServiceTypeID.ELECTRIC_VEHICLE, ServiceTypeID.STAY_REMINDER, ServiceTypeID.FALL_DETECTION, ServiceTypeID.FLAME_DETECTION, ServiceTypeID.CRY_DETECTION, ServiceTypeID.PET_IDENTIFICATION, ServiceTypeID.BIRD_RECOGNITION, ServiceTypeID.SQUIRREL_DETECTION, ServiceTypeID.FACE_SERVICE, ServiceTypeID.PARCEL_DETECTION, ServiceTypeID.TIMING_CAPTURE_SETTINGS, ServiceTypeID.TIMING_REMINDER_SETTING, ServiceTypeID.GESTURE_CAPTURE, ServiceTypeID.CLOUD_GESTURE_CALL,
            ServiceTypeID.CLOUD_EVENT_SERVICE, ServiceTypeID.CLOUD_DAY_SERVICE, ServiceTypeID.AI_ALBUM, ServiceTypeID.DEVICE_STATUS_ALARM, ServiceTypeID.AI_ALARM_SERVICE)

    /**
     * Returns the same shared list on every call rather than a copy, typed as read-only.
     */
    fun getIntelligentServiceSupport():List<Int>{
        return intelligentServiceSupport
    }
}
