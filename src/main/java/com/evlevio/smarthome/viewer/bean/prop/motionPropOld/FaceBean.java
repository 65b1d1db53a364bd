/*
 * Holds face detection settings in the older form, and the constructor fills every field so none
 * starts null. Booleans are stored as "1" or "0". Reads compare starting from the literal "1", so
 * a null Status or Trace reads as false instead of throwing. Sensitivity and Interval pass through
 * as strings, while DiscernFlag and ActiveTime are parsed with a fallback of 0.
 */
package com.evlevio.smarthome.viewer.bean.prop.motionPropOld;

import com.evlevio.smarthome.viewer.constant.Sensitivity;

public class FaceBean {
    private String Sensitive;
    private String Trace;
    private String Interval;
    private String DiscernFlag;
    private String Status;
    private String ActiveTime;

    public FaceBean() {
        Sensitive = String.valueOf(Sensitivity.HIGH.intValue());
        Status = "0";
        Trace = "";
        Interval = "30";
        DiscernFlag = "1";
        // getActiveTime cannot parse "", so it reports 0 until setActiveTime is called.
        ActiveTime = "";
    }

    public String getSensitive() {
        return Sensitive;
    }

    public void setSensitive(String sensitive) {
        Sensitive = sensitive;
    }

    public boolean getStatus() {
        return "1".equals(Status);
    }

    public void setStatus(boolean status) {
        Status = status ? "1" : "0";
    }

    public boolean getTrace() {
        return "1".equals(Trace);
    }

    public void setTrace(boolean trace) {
        Trace = trace ? "1" : "0";
    }

    public String getInterval() {
        return Interval;
    }

    public void setInterval(String interval) {
        Interval = interval;
    }

    public int getDiscernFlag() {
        try {
            return Integer.parseInt(DiscernFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setDiscernFlag(int discernFlag) {
        DiscernFlag = String.valueOf(discernFlag);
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
