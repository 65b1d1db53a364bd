/*
 * Holds fence settings as two strings and a list of Integer fence ids. Everything is stored and
 * returned by reference with no conversion or copying, so a change a caller makes to the list
 * shows here.
 */
package com.evlevio.smarthome.viewer.bean.prop.motionPropOld;

import java.io.Serializable;
import java.util.List;

public class FenceBean implements Serializable {

    private String Status;

    private String OnlyFlag;

    private List<Integer> FenceID;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOnlyFlag() {
        return OnlyFlag;
    }

    public void setOnlyFlag(String onlyFlag) {
        OnlyFlag = onlyFlag;
    }

    public List<Integer> getFenceID() {
        return FenceID;
    }

    public void setFenceID(List<Integer> fenceID) {
        FenceID = fenceID;
    }
}
