/*
 * Collects the integer event-type codes as compile-time constants, so callers compare an incoming
 * code against a name rather than a bare number. The codes fall into bands: 101 to 4100 for sensor
 * and accessory events, 100000 to 109900 for camera detection, device status and AI alarms, 200000
 * to 200006 for smart events, and 300000 to 300008 for services and settings. No two constants
 * share a value, so a code resolves to at most one name.
 */
package com.evlevio.smarthome.viewer.constant

import kotlin.annotation.AnnotationRetention

object EventTypeID {
    /**
     * SOURCE retention drops this marker at compile time, so it can tag code in source but cannot
     * be read through reflection; it declares no members.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EventTypeID_2

    /**
     * -1 stands outside every other code here, while 0 is a real code (REMOTE_CTRLER), so an
     * unknown type must be tested against -1, not 0.
     */
    const val UNKNOWN = -1 // 未知类型
    const val REMOTE_CTRLER = 0 // 遥控器
    const val STAY = 101600 // /人员逗留
    const val FORCE_REMOVE = 101500 // /强拆
    /**
     * 事件定义
     */
    const val ALARM_BEER = 1000 // / 躺倒报警事件
    /**
     * With MOTION (100000, declared further down), these codes open the 1000xx band, which runs up
     * to 100025; 100012 to 100014 and 100022 are unassigned.
     */
    const val HUMAN_DETECT = 100001 // / 人形检测事件
    /**
     * The 433 families share one layout: ...01 for the alarm, ...16 for low power and ...17 for
     * recovery. So 4001, 4016 and 4017 belong together, as do 201/216/217 for smoke and
     * 901/916/917 for the scene sensor.
     */
    const val CMD_ALARM_433 = 4001
    const val CMD_LOW_POWER_433 = 4016 // / 433物联网报警低功耗(能量)
    const val CMD_LOW_POWER_RECOVERY_433 = 4017 // /
                                                 // 433物联网报警低功耗恢复(能量)
    const val CO_SENSOR = 4000 // / 433物联网CO传感器
    const val TEMP_HUMI = 4100 // / 温湿度传感器
    const val FACE = 100002 // / 人脸检测事件
    const val FENCE_FACE_IN = 100007 // / 人脸检测区域入侵-安防
    const val FENCE_FACE_OUT = 100008 // / 人脸检测区域脱离-安防
    const val MOTION_EVENT_CAR = 100009 // / 移动侦测事件-安防
    const val MOTION_EVENT_FENCE_IN = 100010 // / 移动侦测区域入侵
    const val MOTION_EVENT_FENCE_OUT = 100011 // / 移动侦测区域脱离
    const val FACE_DETECTION = 100015 // / 人脸检测事件
    const val LICENSE_PLATE_RECOGNITION = 100016 // / 车牌识别事件
    const val MOVING_OBJECT_CROSSED_THE_LINE = 100017 // / 移动物品越界
    const val HUMANOID_CROSSING = 100018 // / 人形越界
    const val FACE_CROSSING = 100019 // / 人脸越界
    const val ELECTRIC_VEHICLE = 100020 // / 电瓶车入侵检测
    const val STAY_REMINDER = 100021 // / 异常停留
    const val MULTI_SWITCH = 1200 // / 多位开关
    const val MULTI_CTR = 3200
    const val BATTERY_VALVE = 2400 // / 电池阀
    const val ERG_LOW_POWER_433 = 916 // / 433物联网情景低功耗(能量)
    const val ERG_ALARM_433 = 901 // / 433物联网情景一键报警
    const val ERG_LOW_POWER_RECOVERY_433 = 917 // /
                                                // 433物联网情景低功耗恢复(能量)
    const val WATER_ALARM_433 = 801 // / 433物联网水浸一键报警
    const val FLOW_STATISTICS = 200005 // / 流量统计事件
    const val POWERON = 101202 // / 开机事件
    const val INSERT_TF_CARD = 101203 // / 插入SD卡事件
    const val PULL_OUT_TF_CARD = 101204 // / 拔出SD卡事件
    const val TF_CARD_ANOMALY = 101205 // / SD卡异常
    const val INSUFFICIENT_DISK = 101206 // / 磁盘不足
    /**
     * 智能保留事件ID
     */
    const val BIRD_DETECTION = 200001 // / 小鸟检测
    /**
     * The 2000xx smart events run from 200000 to 200006, but FLOW_STATISTICS (200005) and
     * PARCEL_DETECTION (200006) are declared elsewhere in this object.
     */
    const val BIRD_RECOGNITION = 200002 // / 小鸟识别
    const val SQUIRREL_DETECTION = 200003 // / 松鼠检测
    /**
     * The gesture codes 103401 to 103408 are split: two are here and six further down, so both
     * places must be checked before a number is reused.
     */
    const val SIGNLANGUAGE_OK = 103401 // / "OK"手势信号
    const val SIGNLANGUAGE_LOWER_EIGHT = 103404 // / 下八字手势信号
    const val TOUCHCALL = 103700 // / touch to call
    const val VIDEO_CALL_ANSWER = 103701 // / 视频通话摘机
    const val VIDEO_CALL_HANG_UP = 103702 // / 视频通话挂机
    const val TO_BE_DETERMINED = 200000 // / 待定事件
    const val AIRFLOW_SENSOR = 2500 // / 435物联网sensor传感器事件
    const val CHARACTER_RECOGNITION = 200004 // / 字符识别
    /**
     * ServiceTypeID reuses eight of the 3000xx codes by reference, so changing one here changes
     * that service ID as well.
     */
    const val GESTURE_CAPTURE = 300002 // / 计时抓拍
    const val CLOUD_GESTURE_CALL = 300003 // / 云手势抓拍
    const val CLOUD_STORAGE_SERVICE = 300004 // / 云存储服务
    const val WEBRTC_ALEXA = 300005 // / 亚马逊之声服务
    const val WEBRTC_GOOGLE_HOME = 300006 // / google Home服务
    const val AI_ALBUM = 300007 // / AI相册
    const val DEVICE_STATUS_ALARM = 300008 // / 设备状态监测
    const val TIMING_CAPTURE_SETTINGS = 300000 // / 定时抓拍设置
    const val TIMING_REMINDER_SETTING = 300001 // / 定时提醒设置
    const val WATER_LOW_POWER_433 = 816 // / 433物联网水浸低功耗(能量)
    const val WATER_LOW_POWER__RECOVERY_433 = 817 // /
                                                   // 433物联网水浸低功耗恢复(能量)
    const val SMOKE_ALARM_433 = 201 // / 433物联网烟感一键报警
    const val SMOKE_LOW_POWER_RECOVERY_433 = 217 // / 433物联网烟感低功耗恢复
    const val LOW_SMOKE_SENSING_POWER_433 = 216 // / 433物联网烟感低功耗(能量)
    const val INFRARED_SENSOR = 2300 // / 433物联网红外探测器
    const val INNER_DOORBELL = 100100 // / 内置门铃
    /**
     * The doorbell 433 codes break the 01/16/17 layout (low power 3403, recovery 3405, ring 3408),
     * so they cannot be derived from DOORBELL by a fixed offset.
     */
    const val DOORBELL = 3400 // / 无线门铃事件
    const val DOORBELL_IOT = 3401 // / 无线门铃物联网事件
    const val DOORBELL_LOW_POWER_433 = 3403
    const val DOORBELL_LOW_POWER_RECOVERY_433 = 3405
    const val DOORBELL_RING_433 = 3408
    const val INTEL_LOCK = 3300 // / 智能门锁
    const val GAS_ALARM_433 = 301 // / 433物联网燃气一键报警
    const val LOW_GAS_ALARM_SENSING_POWER_433 = 316 // / 433物联网燃气低功耗(能量)
    /**
     * This recovery code sits in the gas family (3xx) even though its name mentions smoke, which
     * has its own 217; choose the code by family, not by name.
     */
    const val SMOKE_GAS_ALARM_RECOVERY_433 = 317 // / 433物联网烟感燃气低功耗恢复
    const val LIGHT_SWITCH = 400 // / 智能开关
    const val CURTAIN = 500 // / 智能窗帘
    const val JCAK_HVAC = 1100 // / 中央空调
    const val SHUTTER_MOTOR = 1300 // / 百叶窗
    const val GLASS_BROKEN_SENSOR = 2000 // / 玻璃破碎探测器
    const val SOCKET_OPEN_433 = 601 // / 一路插座开
    const val SOCKET_CLOSE_433 = 602 // / 一路插座关
    const val HUMAN_IR_ALARM_433 = 701 // / 物联网433红外一键报警
    const val HUMAN_IR_LOW_POWER_433 = 716 // / 物联网433红外探测器低功耗(能量)
    const val HUMAN_IR_LOW_POWER_RECOVERY_433 = 717 // /
                                                     // 物联网433红外探测器低功耗恢复(能量)
    const val DOOR_MAGNETIC_OPEN_433 = 101 // / 物联网433门磁开
    const val DOOR_MAGNETIC_CLOSE_433 = 102 // / 物联网433门磁关
    const val DOOR_MAGNETIC_LOW_RESTORY_433 = 117 // / 物联网433门磁低功耗恢复(能量)
    const val DOOR_LOW_CURRENT_433 = 116 // / 物联网433门磁低功耗事件(能量)
    /**
     * At 44444444, ALL sits far above every other code, so it cannot be mistaken for a single
     * event type.
     */
    const val ALL = 44444444 // / 全类型
    const val DEVICE_OFFLINE_ALARM = 109300 // 设备掉线告警
    const val DEVICE_ONLINE_ALARM = 109301 // 设备上线告警
    const val DEVICE_SLEEP_ALARM = 109302 // 设备休眠通知
    const val MOTION = 100000 // / 移动侦测事件
    const val SIGNLANGUAGE_PALM = 103402 // / "手掌"手势信号
    const val SIGNLANGUAGE_UPPER_EIGHT = 103403 // / 上八字手势信号
    const val SIGNLANGUAGE_SHH = 103405 // / 嘘手势信号
    const val SIGNLANGUAGE_FINGER_HEART = 103406 // / 比心手势信号
    const val SIGNLANGUAGE_THUMB_UP = 103407 // / 点赞手势信号
    const val SIGNLANGUAGE_THUMB_DOWN = 103408 // / 倒赞手势信号
    const val FALL_DETECTION = 102400 // / 跌倒检测
    const val FLAME_DETECTION = 102500 // / 火焰检测
    const val CRY_DETECTION = 102800 // / 哭声监测
    const val PET_IDENTIFICATION = 102900 // / 宠物识别
    const val PARCEL_DETECTION = 200006 // / 包裹检测
    const val FENCE_HUMAN_IN = 100005 // / 人形区域入侵
    const val FENCE_HUMAN_OUT = 100006 // / 人形区域脱离
    const val FENCE_MOTION_IN = 100003 // / 区域入侵
    const val FENCE_MOTION_OUT = 100004 // / 区域脱离
    const val LOW_POWER_ALARM = 101201
    const val VOICE_ALARM_DETECT = 100400
    const val ANTI_BULLYING = 109900
    /**
     * The TYPE_ AI alarms step in hundreds from 102600 to 109700, with a trailing 01 for the
     * paired opposite result, as in helmet 106800/106801 and leave/on guard 107000/107001.
     */
    const val TYPE_BRAWL = 107600 // 打闹事件
    const val TYPE_OLD_MAN_CHECK = 109700 // 老人检测
    const val TYPE_ON_GUARD = 107001 // 脱岗检测
    const val TYPE_LEAVE_JOB = 107000 // 离岗检测
    const val TYPE_ELECTROMOBILE = 107100 // 电动车入户事件
    const val TYPE_SOMKING = 107200 // 吸烟检测事件
    const val TYPE_SOMKING_PHONE = 107300 // 吸烟、打电话检测事件
    const val TYPE_QUICK_TRAVEL = 107400 // 快速移动检测
    const val TYPE_PERSONNEL_GATHERING = 107500 // 人员聚集告警
    const val TYPE_PERSON_CROSS_LINE = 107700 // 人员穿越防线告警
    const val TYPE_FIRE_ALARM = 102600 // 火灾告警
    const val TYPE_HELMET = 106800 // 施工人员戴安全帽
    const val TYPE_NO_HELMET = 106801 // 施工人员未戴安全帽
    const val TYPE_SAFE_VEST = 106900 // 施工人员穿戴反光衣
    const val TYPE_NO_SAFE_VEST = 106901 // 施工人员未穿戴反光衣
    const val TYPE_OUT_AREA = 108000 // 脱离作业区
    const val TYPE_CEHCK_CAR = 108300 // 露出车牌检测
    const val TYPE_PLAY_PHONE = 103900 // 检测到玩手机
    const val TYPE_ENTER_AREA = 107900 // 进入作业区
    const val TYPE_AREA_INVASION = 107800 // 区域入侵告警
    const val TYPE_CHILD_CHECK = 109600 // 儿童检测
    const val TYPE_TRASH_FULL = 108100 // 垃圾桶溢出告警
    const val TYPE_CHECK_MASK = 108400 // 检测口罩
    const val TYPE_SMOKE_FIRE_ALARM = 108200 // 人员口中吸烟检测
    /**
     * ai识别，计算节点结果类型
     */
    const val TYPE_COMPARE_FACE_SUCC = 100023
    const val TYPE_COMPARE_FACE_FAIL = 100024
    const val TYPE_STRANGER_ALARM = 100025
}
