/*
 * Holds the e-bike detection sensitivity and on/off state as strings, as they appear in the JSON,
 * and exposes them as int and boolean. Defaults are LOW sensitivity and status "0".
 */
package com.evlevio.smarthome.viewer.bean.prop;

import com.evlevio.smarthome.viewer.constant.Sensitivity;

public class EBikeNBean {

    private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
    private String Status = "0";

    /**
     * A non-numeric value such as "abc" is caught, and LOW is returned instead.
     */
    public int getSensitive() {
        try{
            return Integer.parseInt(Sensitive);
        }catch (Exception e){
            e.printStackTrace();
        }
        return Sensitivity.LOW.intValue();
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
}
