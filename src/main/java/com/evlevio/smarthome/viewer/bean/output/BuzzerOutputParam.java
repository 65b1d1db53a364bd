/*
 * Buzzer output parameters, all stored as strings, with some exposed as a boolean or as ints.
 * SoundType and DelayTime start null.
 */
package com.evlevio.smarthome.viewer.bean.output;

public class BuzzerOutputParam {
    /**
     * Defaults: control on ("1"), alarm type "1000", empty sound name, one loop.
     */
    public BuzzerOutputParam() {
        super();
        this.CtrlType = "1";
        this.AlarmType = "1000";
        this.SoundName = "";
        this.LoopCnt = "1";
    }

    /**
     * 控制类型 1,开启 0,关闭
     */
    private String CtrlType;
    /**
     * 布防模式
     */
    private String AlarmType;

    /**
     * 报警铃声
     */
    private String SoundName;
    /**
     * 铃声循环次数
     */
    private String LoopCnt;

    /**
     * 铃声策略类型
     */
    private String SoundType;

    public String getDelayTime() {
        return DelayTime;
    }

    public void setDelayTime(String delayTime) {
        DelayTime = delayTime;
    }

    private String DelayTime;

    /**
     * There are two setCtrlType overloads. This one stores any string as given, while the boolean
     * one stores only "1" or "0".
     */
    public void setCtrlType(String ctrlType) {
        CtrlType = ctrlType;
    }

    public void setSoundType(String soundType) {
        SoundType = soundType;
    }

    /**
     * True only for the exact string "1"; null, "0" or " 1" all read as false.
     */
    public boolean getCtrlType() {
        return "1".equals(CtrlType);
    }

    public void setCtrlType(boolean ctrlType) {
        this.CtrlType = ctrlType ? "1" : "0";
    }

    public String getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(String alarmType) {
        this.AlarmType = alarmType;
    }

    public String getSoundName() {
        return SoundName;
    }

    public void setSoundName(String soundName) {
        this.SoundName = soundName;
    }

    /**
     * Returns 0 if LoopCnt is null or not numeric; right after the constructor it returns 1.
     */
    public int getLoopCnt() {
        int value = 0;
        try {
            value = Integer.parseInt(LoopCnt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setLoopCnt(String loopCnt) {
        this.LoopCnt = loopCnt;
    }

    /**
     * SoundType is null until a setter runs, so on a new instance this prints a stack trace and
     * returns 0.
     */
    public int getSoundType() {
        int value = 0;
        try {
            value = Integer.parseInt(SoundType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setSoundType(int soundType) {
        this.SoundType = String.valueOf(soundType);
    }

    @Override
    public String toString() {
        // DelayTime is left out of this text.
        return "BuzzerOutputParam{" +
                "CtrlType='" + CtrlType + '\'' +
                ", AlarmType='" + AlarmType + '\'' +
                ", SoundName='" + SoundName + '\'' +
                ", LoopCnt='" + LoopCnt + '\'' +
                ", SoundType='" + SoundType + '\'' +
                '}';
    }
}
