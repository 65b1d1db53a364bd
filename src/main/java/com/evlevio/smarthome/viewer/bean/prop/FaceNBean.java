/*
 * Holds the plain face detection settings as strings with defaults: LOW sensitivity, status "0",
 * interval "30" and discern flag "1". Values are converted to int or boolean when read.
 */
package com.evlevio.smarthome.viewer.bean.prop;

import com.evlevio.smarthome.viewer.constant.Sensitivity;

public class FaceNBean {

    private String ActiveTime;
    private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
    private String Status = "0";
    private String Interval = "30";
    private String DiscernFlag = "1";

    public int getSensitive() {
        int result = Sensitivity.LOW.intValue();
        try {
            result = Integer.parseInt(Sensitive);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public void setSensitive(int sensitive) {
        Sensitive = String.valueOf(sensitive);
    }

    public boolean getStatus() {
        return Status.equals("1");
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Returned as the stored string, while the setter takes an int.
     */
    public String getInterval() {
        return Interval;
    }

    public void setInterval(int interval) {
        Interval = String.valueOf(interval);
    }

    /**
     * Unparsable text yields 0, not the "1" default.
     */
    public int getDiscernFlag() {
        try {
            return Integer.parseInt(DiscernFlag);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public void setDiscernFlag(int discernFlag) {
        DiscernFlag = String.valueOf(discernFlag);
    }

    /**
     * ActiveTime has no default, so until it is set or filled from JSON the parse fails and 0 is
     * returned.
     */
    public int getActiveTime() {
        try {
            return Integer.parseInt(ActiveTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public void setActiveTime(int activeTime) {
        ActiveTime = String.valueOf(activeTime);
    }
}
