/*
 * Maps a user's WeChat follow and push status codes 0 to 2 to constants.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>用户微信推送状态
 * </ul>
 */
public enum WeChatPushStatusEnum {

    /**
     * 未关注
     */
    NOT_FOLLOW(0),

    /**
     * 关注，推送开启
     */
    FOLLOW_OPEN(1),

    /**
     * 关注，推送关闭
     */
    FOLLOW_CLOSE(2);

    private int value;

    private WeChatPushStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    public static WeChatPushStatusEnum valueOfInt(int i) {
        switch (i) {
            case 1:
                return FOLLOW_OPEN;
            case 2:
                return FOLLOW_CLOSE;
            // Code 0 shares the default branch, so users who do not follow and any unrecognized
            // code, such as 3 or -1, both come back as NOT_FOLLOW.
            case 0:
            default:
                return NOT_FOLLOW;
        }
    }
}
