/*
 * Fence setting as AlarmMotionProp parses it from the Fence JSON. It has status and only-flag
 * strings plus FenceID as a plain integer list, and every field starts null.
 */
package com.evlevio.smarthome.viewer.bean.prop;

import java.io.Serializable;
import java.util.List;

public class FenceProp implements Serializable {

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

    /**
     * Returns the stored list itself, so changes made to it change this bean.
     */
    public List<Integer> getFenceID() {
        return FenceID;
    }

    public void setFenceID(List<Integer> fenceID) {
        FenceID = fenceID;
    }
}
