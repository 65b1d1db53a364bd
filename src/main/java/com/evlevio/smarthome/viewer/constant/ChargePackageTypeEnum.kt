package com.evlevio.smarthome.viewer.constant

/**
 * FileName : ChargePackageTypeEnum
 * Description : 增值套餐id
 */
enum class ChargePackageTypeEnum(val value: Int) {

    /**
     * Ids are not contiguous: 13, 15 to 21, 24 and 31 to 37 are absent. There is no valueOfInt, so
     * an id must be matched against value.
     */
    UNKNOWN(0),
    EVENT_CLOUD(1),//事件云存储
    DAY_CLOUD(2),// 全天候云存储
    BIRD_RECOGNITION(3),//   鸟类识别
    SQUIRREL_RECOGNITION(4),//   松鼠识别
    ZONE_ENTER(5),//  区域进入
    ZONE_LEAVE(6),//  区域离开
    STAY_REMINDER(7),// 逗留提醒
    FLOW_STATISTICS(8),//  人流统计
    FACE_DETECTION(9),// 人脸检测
    FACE_RECOGNITION(10),//  人脸识别
    GESTURE_CALL(11),// 手势呼救
    REGULAR_REMINDER(12),// 定时提醒
    SMS(14),//   离线后 不能移动侦测短信通知
    ALEXA(22),//  离线后 不能与Alexa联动
    GOOLE_HOME(23),// 离线后 不能与Google Home联动
    DELETE_AD(25),// 关闭视频广告(事件包回放中自带)
    DOOR(26),//  关闭视频中的抓拍标记
    ALBUM_NORMAL(27),//智能相册功能包id（普通）
    ALBUM_OLD_MAN(28),//智能相册功能包id（养老院）
    ALBUM_KIDS(29),//智能相册功能包id（积木玩具）
    ALBUM_PETS(30),//智能相册功能包id（宠物）
    AI_ALARM(38), //小云灵 智能报警
}
