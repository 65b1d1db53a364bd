/*
 * Holds fence settings like FenceBean, except that the id list sits inside a Regions object rather
 * than directly in FenceID.
 */
package com.evlevio.smarthome.viewer.bean.prop.motionPropOld;

import java.io.Serializable;
import java.util.List;

public class FenceBeanOld implements Serializable {

    private String Status;

    private String OnlyFlag;

    private Regions FenceID;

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

    public Regions getFenceID() {
        return FenceID;
    }

    public void setFenceID(Regions fenceID) {
        FenceID = fenceID;
    }

    /**
     * Regions is a non-static inner class, so each instance holds a reference to the FenceBeanOld
     * that encloses it and needs one to be created. Both classes are Serializable, so serializing
     * a Regions also writes that enclosing object.
     */
    class Regions implements Serializable {
        private List<Integer> Regions;

        public List<Integer> getRegions() {
            return Regions;
        }

        public void setRegions(List<Integer> regions) {
            Regions = regions;
        }
    }
}
