/*
 * Holds alarm push settings as strings and converts them to an enum, booleans and ints for
 * callers. The settings are the notification flags, interval, start and end time, week value and
 * cross-day flag. Each getter that parses a number catches failures and falls back to a default
 * instead of throwing.
 */
package com.evlevio.smarthome.viewer.bean.prop;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.constant.PushTypeEnum;

public class EventProp {


    /**
     * 开启的报警方式
     */
    private String PushFlag;
    /**
     * 短信报警方式
     */
    private String SMSFlag;
    /**
     * 邮件报警方式
     */
    private String EmailFlag;
    /**
     * 报警间隔
     */
    private String Interval;
    /**
     * 报警开始时间
     */
    private String StartTime;
    /**
     * 报警结束时间
     */
    private String EndTime;
    /**
     * 重复报警时间
     */
    private String Week;
    /**
     * 是否跨天
     */
    private String SpanFlag;

    /**
     * A missing PushFlag is written back as "0" before parsing, so this getter also changes the
     * field. Any parse or lookup exception leaves the result at PushTypeEnum.CLOSE.
     */
    public PushTypeEnum getPushFlag() {
        PushTypeEnum pte = PushTypeEnum.CLOSE;
        if(TextUtils.isEmpty(PushFlag)){
            PushFlag = "0";//开关关
        }
        try{
            pte = PushTypeEnum.vauleOfInt(Integer.parseInt(PushFlag));
        }catch (Exception e){
            e.printStackTrace();
        }
        return pte;
    }

    /**
     * Returns the raw string, which can still be null if getPushFlag has not filled it yet.
     */
    public String getSystemPushFlag(){
        return PushFlag;
    }

    public void setPushFlag(int pushFlag) {
        PushFlag = String.valueOf(pushFlag);
    }

    /**
     * true only for exactly "1"; null or any other text gives false.
     */
    public boolean getSMSFlag() {
        return "1".equals(SMSFlag);
    }

    public void setSMSFlag(boolean SMSFlag) {
        this.SMSFlag = SMSFlag ? "1":"0";
    }

    public String getEmailFlag() {
        return EmailFlag;
    }

    public void setEmailFlag(String emailFlag) {
        EmailFlag = emailFlag;
    }

    /**
     * A null or non-numeric Interval makes parseInt throw; the exception is caught and 0 is
     * returned.
     */
    public int getInterval() {
        int interval = 0;
        try{
            interval = Integer.parseInt(Interval);
        }catch (Exception e){
            e.printStackTrace();
        }
        return interval;
    }

    public void setInterval(int interval) {
        Interval = String.valueOf(interval);
    }

    public int getStartTime() {
        try{
            return Integer.parseInt(StartTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Clamps to the range 0 to 86400 before storing, so -5 becomes 0 and 90000 becomes 86400.
     */
    public void setStartTime(int startTime) {
        if(startTime<0) startTime = 0;
        if(startTime>86400)startTime = 86400;
        StartTime = String.valueOf(startTime);
    }

    public int getEndTime() {
        try{
            return Integer.parseInt(EndTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same clamp as setStartTime.
     */
    public void setEndTime(int endTime) {
        if(endTime < 0) endTime = 0;
        if(endTime > 86400) endTime = 86400;
        EndTime = String.valueOf(endTime);
    }

    public int getWeek() {
        try {
            return Integer.parseInt(Week);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    public void setWeek(int week) {
        Week = String.valueOf(week);
    }

    public boolean getSpanFlag() {
        return "1".equals(SpanFlag);
    }

    public void setSpanFlag(boolean spanFlag) {
        SpanFlag = spanFlag ? "1":"0";
    }
}
