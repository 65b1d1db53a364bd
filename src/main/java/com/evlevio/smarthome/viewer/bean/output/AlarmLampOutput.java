/*
 * Alarm-lamp output that adds a control type and a duration to OutputBean, stores them as strings
 * and exposes them as ints.
 */
package com.evlevio.smarthome.viewer.bean.output;

public class AlarmLampOutput extends OutputBean {

    public AlarmLampOutput() {

    }

    /**
     * Returns 0 when CtrlType is unset or not a number: parseInt throws, the stack trace is
     * printed and the initial 0 is kept.
     */
    public int getCtrlType() {
        int value = 0;
        try {
            value = Integer.parseInt(CtrlType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setCtrlType(int ctrlType) {
        this.CtrlType = String.valueOf(ctrlType);
    }

    public int getDuration() {
        int value = 0;
        try {
            value = Integer.parseInt(Duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Stores the decimal text, so 15 becomes "15".
     */
    public void setDuration(int duration) {
        this.Duration = String.valueOf(duration);
    }

    // 控制类型
    private String CtrlType;
    // 持续时长
    private String Duration;

}
