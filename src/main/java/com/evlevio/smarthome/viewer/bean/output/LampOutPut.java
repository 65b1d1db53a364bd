/*
 * Lamp control output whose control type, flicker rate and duration are stored as strings and read
 * back as ints. Each getter prints the parse exception's stack trace and returns 0 when its string
 * is unset or not a number, and a new instance has all three unset.
 */
package com.evlevio.smarthome.viewer.bean.output;

public class LampOutPut {

    public LampOutPut() {

    }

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

    /**
     * setFlicker(3) stores "3" and this then returns 3; if it was never set, it returns 0.
     */
    public int getFlicker() {
        int value = 0;
        try {
            value = Integer.parseInt(Flicker);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setFlicker(int flicker) {
        this.Flicker = String.valueOf(flicker);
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

    public void setDuration(int duration) {
        this.Duration = String.valueOf(duration);
    }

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
}
