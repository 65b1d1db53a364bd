/*
 * Maps numeric device and capability type codes to named constants and back. intValue returns the
 * code fixed in each constant's constructor. valueOfInt searches a switch over known codes and
 * falls back to UNKNOWN for any code it does not list. Codes are sparse: small values up to 41,
 * then a block from 1000 upward, with gaps in both.
 */
package com.evlevio.smarthome.viewer.constant;

public enum AIIoTTypeEnum {
    //XXX TypeCode 表从0开始
    UNKNOWN(-1),
    /**
     * The first block runs from 0 to 41, with no constants at 14 to 19, 21, 22, 26 to 31 or 35 to
     * 39.
     */
    REMOTE_CTRLER(0),   //遥控器
    DOOR_SWITCH(1),     //门磁
    SMOKE_TRANSDUCER(2), //烟雾传感器
    GAS_SENSOR(3),      //可燃气传感器
    LIGHT_SWITCH(4),    //吸顶灯开关
    CURTAIN(5),         //窗帘开关
    JACK(6),            //插座
    PIR(7),             //热释电传感器
    WATER(8),           //水浸
    ERG(9),             //场景开关
    ALARM_BEER(10),     //报警灯
    JCAK_HVAC(11),      //语音转发器
    MULTI_SWITCH(12),   //多键开关
    SHUTTER_MOTOR(13),  //电动窗帘
    GLASS_BROKEN_SENSOR(20),    //破玻传感器
    INFRARED_SENSOR(23),    //红外传感器
    BATTERY_VALVE(24),  //电池阀
    AIRFLOW_SENSOR(25), //气流传感器
    MULTI_CTR(32),      //多功能面板
    INTEL_LOCK(33),     //智能门锁
    DOORBELL(34),       //可视对讲
    CO_SENSOR(40),      //一氧化碳
    TEMP_HUMI(41),      //温湿度
    /**
     * MOTION opens the block from 1000 upward; codes such as 1017 to 1028, 1031 and 1039 to 1049
     * have no constant here.
     */
    MOTION(1000),       //移动侦测
    INNER_DOORBELL(1001),       //内网可视对讲
    RECORD(1002),       //sd录像
    INNER_PIR(1003),    //内网人体感应
    VOICE_ALARM_DETECT(1004),    //声音报警检测
    SNAP_SHORT(1005),   //ipc拍照
    PTZ(1006),          //云台功能
    INNER_LAMP(1007),   //内网摄像头指示灯
    INNER_STATE_LAMP(1008),    //内网状态指示灯
    BUZZER(1009),       //蜂鸣器
    CLOUD_RECORD(1010), //云存储录像
    CLOUD_SNAP(1011),   //云存储拍照
    CAMERA(1012),       //摄像头
    EVENT(1013),        //撤防状态
    DNSET(1014),        //sd卡状态
    FORCE_REMOVE(1015), //强制撤防
    STAY(1016),//留守模式
    PETS(1029), //宠物模式
    ALARM_LAMP(1030),   //远程报警灯
    PTZ_CRUISE_GARRISON(1032), //云台巡航设防
    SIGNLANGUAGE(1034),     //手语功能
    TEMPERATURE(1035),      //温度
    HUMIDITY(1036),          //湿度
    TOUCHCALL(1037),         //联动呼叫
    /**
     * Declared after 1037 although its code is 1033, so values() and ordinal() follow declaration
     * order, not code order; compare intValue() results when ordering by code.
     */
    PTZ_CRUISE_CAPTURE(1033),  //云台巡航抓拍
    INFRARED_MODE(1038),     //红外模式
    AIIOT_TYPE_WEBRTC(1063),    //是否支持webrtc
    AIIOT_TYPE_RVSVIDEO(1064),    //是否支持中转的webrtc
    AIIOT_TYPE_VEHICLE_DETECTOR(1083),  //车辆识别侦测
    AIIOT_TYPE_DEVICE_STATUS_ALARM(1093),//是否支持wifi-ipc的服务器发送设备推送给客户端 消息类型
    /**
     * 1095 is declared before 1094 and 1050, another place where declaration order and numeric
     * order differ.
     */
    AIIOT_TYPE_DOG_MOTOR(1095),          //宠物狗电机控制
    AIIOT_TYPE_DOG_RBG_LIGHT(1094),          //宠物狗RGB 灯光
    AIIOT_TYPE_DOG_ONE_SHOW(1050),          //宠物狗一键秀
    AIIOT_TYPE_INTELLIGENT_ALARM(1098),//内网摄像头 智能检测 通用字段
    ANTI_BULLYING(1099),//防校园霸凌功能
    AIIOT_TYPE_ALBUM(1100);//相册支持

    /**
     * Holds the numeric code for the constant; it is set once in the constructor and not
     * reassigned anywhere in this enum.
     */
    private int value;

    /**
     * Each constant passes its code here, and the constructor runs once per constant when the enum
     * class loads.
     */
    AIIoTTypeEnum(final int value) {
        this.value = value;
    }

    /**
     * Returns the stored code, not the position: REMOTE_CTRLER has ordinal 1, because UNKNOWN is
     * declared first, but intValue() gives 0, and PTZ gives 1006.
     */
    public int intValue() {
        return this.value;
    }

    /**
     * Each case returns at once, so the order of cases has no effect on the result. A code with no
     * case, including negatives and gap values such as 21 or 1031, drops out of the switch to
     * UNKNOWN, so the method never returns null. Example: valueOfInt(1033) returns
     * PTZ_CRUISE_CAPTURE, while valueOfInt(1031) returns UNKNOWN.
     */
    public static AIIoTTypeEnum valueOfInt(final int type) {
        switch (type) {
            case 0: {
                return REMOTE_CTRLER;
            }
            case 1: {
                return DOOR_SWITCH;
            }
            case 2: {
                return SMOKE_TRANSDUCER;
            }
            case 3: {
                return GAS_SENSOR;
            }
            case 4: {
                return LIGHT_SWITCH;
            }
            case 5: {
                return CURTAIN;
            }
            case 6: {
                return JACK;
            }
            case 7: {
                return PIR;
            }
            case 8: {
                return WATER;
            }
            case 9: {
                return ERG;
            }
            case 10: {
                return ALARM_BEER;
            }
            case 11: {
                return JCAK_HVAC;
            }
            case 12: {
                return MULTI_SWITCH;
            }
            case 13: {
                return SHUTTER_MOTOR;
            }
            case 20: {
                return GLASS_BROKEN_SENSOR;
            }
            case 23: {
                return INFRARED_SENSOR;
            }
            case 24: {
                return BATTERY_VALVE;
            }
            case 25: {
                return AIRFLOW_SENSOR;
            }
            case 32: {
                return MULTI_CTR;
            }
            case 33: {
                return INTEL_LOCK;
            }
            case 34: {
                return DOORBELL;
            }
            case 40: {
                return CO_SENSOR;
            }
            case 41: {
                return TEMP_HUMI;
            }
            // 1029 and 1030 are listed ahead of 1000; because every case returns directly, this
            // placement does not change any lookup.
            case 1029: {
                return PETS;
            }
            case 1030: {
                return ALARM_LAMP;
            }
            case 1000: {
                return MOTION;
            }
            case 1001: {
                return INNER_DOORBELL;
            }
            case 1002: {
                return RECORD;
            }
            case 1003: {
                return INNER_PIR;
            }
            case 1004: {
                return VOICE_ALARM_DETECT;
            }
            case 1005: {
                return SNAP_SHORT;
            }
            case 1006: {
                return PTZ;
            }
            case 1007: {
                return INNER_LAMP;
            }
            case 1008: {
                return INNER_STATE_LAMP;
            }
            case 1009: {
                return BUZZER;
            }
            case 1010: {
                return CLOUD_RECORD;
            }
            case 1011: {
                return CLOUD_SNAP;
            }
            case 1012: {
                return CAMERA;
            }
            case 1013: {
                return EVENT;
            }
            case 1014: {
                return DNSET;
            }
            case 1015: {
                return FORCE_REMOVE;
            }
            case 1016: {
                return STAY;
            }
            case 1032: {
                return PTZ_CRUISE_GARRISON;
            }
            case 1033: {
                return PTZ_CRUISE_CAPTURE;
            }
            case 1034: {
                return SIGNLANGUAGE;
            }
            case 1035: {
                return TEMPERATURE;
            }
            case 1036: {
                return HUMIDITY;
            }
            case 1037: {
                return TOUCHCALL;
            }
            case 1038: {
                return INFRARED_MODE;
            }
            case 1063: {
                return AIIOT_TYPE_WEBRTC;
            }
            case 1064: {
                return AIIOT_TYPE_RVSVIDEO;
            }
            case 1083: {
                return AIIOT_TYPE_VEHICLE_DETECTOR;
            }
            case 1093: {
                return AIIOT_TYPE_DEVICE_STATUS_ALARM;
            }
            case 1095: {
                return AIIOT_TYPE_DOG_MOTOR;
            }
            case 1094: {
                return AIIOT_TYPE_DOG_RBG_LIGHT;
            }
            case 1050: {
                return AIIOT_TYPE_DOG_ONE_SHOW;
            }
            case 1098: {
                return AIIOT_TYPE_INTELLIGENT_ALARM;
            }
            case 1100: {
                return AIIOT_TYPE_ALBUM;
            }
        }
        return UNKNOWN;
    }
}
