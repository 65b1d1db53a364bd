/*
 * Keeps four settings as strings and hands them back as typed values. The int setters store the
 * decimal text. The int getters parse it back; if parsing fails they print the stack trace and
 * return a fallback: Sensitivity.LOW, 30 or 0. Status is stored exactly as given and reads true
 * only when it is "1".
 */
package com.evlevio.smarthome.viewer.bean.prop;

import com.evlevio.smarthome.viewer.constant.Sensitivity;

public class MotionNBean {
    private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
    private String Status = "0";
    private String Interval = "30";
    /**
     * ActiveTime starts null, and parseInt rejects null, so getActiveTime returns 0 until
     * setActiveTime is called.
     */
    private String ActiveTime;

    public int getSensitive() {
        int result = Sensitivity.LOW.intValue();
        try {
            result = Integer.parseInt(Sensitive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setSensitive(int sensitive) {
        Sensitive = String.valueOf(sensitive);
    }

    /**
     * Calls equals on the field, so setStatus must not be given null; "0", "true" and any other
     * text read as false.
     */
    public boolean getStatus() {
        return Status.equals("1");
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getInterval() {
        int result = 30;
        try {
            result = Integer.parseInt(Interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setInterval(int interval) {
        Interval = String.valueOf(interval);
    }
    public int getActiveTime() {
        int result = 0;
        try {
            result = Integer.parseInt(ActiveTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setActiveTime(int activeTime) {
        ActiveTime = String.valueOf(activeTime);
    }
}
