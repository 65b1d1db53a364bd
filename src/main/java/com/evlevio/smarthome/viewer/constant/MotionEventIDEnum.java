/*
 * Maps motion-detection event codes to event kinds and back, using intValue for the code and the
 * static vauleOfInt for the reverse lookup.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 移动侦测事件ID
 */
public enum MotionEventIDEnum {
    MOTION(0),// 表示普通的图像变化
    HUMAN(1),//表示人形
    FACE(2),//表示人脸
    FENCE_MOTION_IN(3),//表示普通图像变化穿越区域
    FENCE_MOTION_OUT(4),//表示普通图像变化离开区域
    FENCE_HUMAN_IN(5),//表示前端算法人形穿越区域
    FENCE_HUMAN_OUT(6),//表示前端算法人形离开区域
    FENCE_FACE_IN(7),//表示前端算法人脸穿越区域
    FENCE_FACE_OUT(8),//表示前端算法人脸离开区域
    /**
     * EBIKE is declared before codes 9 to 11 but uses 20, so ordinal() and the order of values()
     * do not follow the numeric codes.
     */
    EBIKE(20),
    MOTION_EVENT_CAR(9),//表示车辆事件
    MOTION_EVENT_FENCE_IN(10),//表示车辆事件进入电子围栏
    MOTION_EVENT_FENCE_OUT(11);//表示车辆事件离开电子围栏

    private int value;

    MotionEventIDEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Codes 12 to 19, and any other value not listed, decode to MOTION, the same result as code 0.
     * The caller therefore cannot tell an unknown code from a plain motion event by the returned
     * constant alone.
     */
    public static MotionEventIDEnum vauleOfInt(int _value) {
        switch (_value) {
            case 0:
                return MOTION;
            case 1:
                return HUMAN;
            case 2:
                return FACE;
            case 3:
                return FENCE_MOTION_IN;
            case 4:
                return FENCE_MOTION_OUT;
            case 5:
                return FENCE_HUMAN_IN;
            case 6:
                return FENCE_HUMAN_OUT;
            case 7:
                return FENCE_FACE_IN;
            case 8:
                return FENCE_FACE_OUT;
            case 9:
                return MOTION_EVENT_CAR;
            case 10:
                return MOTION_EVENT_FENCE_IN;
            case 11:
                return MOTION_EVENT_FENCE_OUT;
            case 20:
                return EBIKE;
            default:
                return MOTION;
        }
    }
}
