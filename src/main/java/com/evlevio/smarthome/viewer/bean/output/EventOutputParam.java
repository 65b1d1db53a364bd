/*
 * Notification settings for an event output: push, SMS and email switches, a push interval, a
 * daily time window with a week value, and a flag for a window that crosses midnight. Every value
 * is kept as a string. Getters parse the numbers, falling back to 0 when a value is unset or
 * invalid, and read a flag as true only for "1". The start and end setters clamp their input to
 * 0..86400 seconds.
 */
package com.evlevio.smarthome.viewer.bean.output;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.constant.PushTypeEnum;

public class EventOutputParam {

    public EventOutputParam() {
        super();
    }

    /**
     * A null or empty PushFlag is first written back as "0", so this getter changes the field; if
     * parsing throws, the result stays PushTypeEnum.CLOSE.
     */
    public PushTypeEnum getPushFlag() {
        PushTypeEnum value = PushTypeEnum.CLOSE;
        if (TextUtils.isEmpty(PushFlag)) {
            PushFlag = "0";
        }
        try {
            value = PushTypeEnum.vauleOfInt(Integer.parseInt(PushFlag));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setPushFlag(int pushFlag) {
        PushFlag = String.valueOf(pushFlag);
    }

    public boolean getSMSFlag() {
        return "1".equals(SMSFlag);
    }

    public void setSMSFlag(boolean SMSFlag) {
        this.SMSFlag = SMSFlag ? "1" : "0";
    }

    /**
     * EmailFlag is passed through raw, whereas SMSFlag is read as a boolean.
     */
    public String getEmailFlag() {
        return EmailFlag;
    }

    public void setEmailFlag(String emailFlag) {
        EmailFlag = emailFlag;
    }

    public int getInterval() {
        int value = 0;
        try {
            value = Integer.parseInt(Interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setInterval(int interval) {
        Interval = String.valueOf(interval);
    }

    public int getStartTime() {
        int value = 0;
        try {
            value = Integer.parseInt(StartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Clamps to 0..86400: -5 is stored as "0", 90000 as "86400", and 3600 (01:00) stays "3600".
     */
    public void setStartTime(int startTime) {
        if (startTime < 0)
            startTime = 0;
        StartTime = String.valueOf(startTime > 24 * 3600 ? 24 * 3600 : startTime);
    }

    public int getEndTime() {
        int value = 0;
        try {
            value = Integer.parseInt(EndTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Clamped the same way as the start but separately from it, so an end earlier than the start
     * is accepted; SpanFlag records whether the window crosses midnight.
     */
    public void setEndTime(int endTime) {
        if (endTime < 0)
            endTime = 0;
        EndTime = String.valueOf(endTime > 24 * 3600 ? 24 * 3600 : endTime);
    }

    public int getWeek() {
        int value = 0;
        try {
            value = Integer.parseInt(Week);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Stored without any range check; the field comment describes it as a per-bit weekday value.
     */
    public void setWeek(int week) {
        Week = String.valueOf(week);
    }

    public boolean getSpanFlag() {
        return "1".equals(SpanFlag);
    }

    public void setSpanFlag(boolean spanFlag) {
        SpanFlag = spanFlag ? "1" : "0";
    }

    /**
     * 推送开关，为空时按0处理
     */
    private String PushFlag;

    /**
     * 短信通知开关 0：关闭 1：开启
     */
    private String SMSFlag;

    /**
     * 邮件通知开关
     */
    private String EmailFlag;

    /**
     * 消息推送间隔
     */
    private String Interval;

    /**
     * 开始时间 (单位:秒 距离凌晨的秒数 取值范围为 0-86400)
     */
    private String StartTime;

    /**
     * 结束时间 (单位:秒 取值范围为 0-86400)
     */
    private String EndTime;

    /**
     * 按位表示的星期
     */
    private String Week;

    /**
     * 是否跨午夜 1,是 0,否
     */
    private String SpanFlag;

}
