/*
 * Lamp output parameters stored and returned as plain strings, with no int parsing. Only Duration
 * has a default, "10" from the constructor; control type and flicker start null.
 */
package com.evlevio.smarthome.viewer.bean.output;

public class LampOutputParam {
    /**
     * 控制类型
     */
    private String CtrlType;
    /**
     * 闪烁频率
     */
    private String Flicker;
    /**
     * 持续时长
     */
    private String Duration;

    public LampOutputParam() {
        this.Duration = "10";
    }

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        CtrlType = ctrlType;
    }

    public String getFlicker() {
        return Flicker;
    }

    public void setFlicker(String flicker) {
        Flicker = flicker;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }
}
