/*
 * Holds a fence setting made of status and only-flag strings and a FenceID object that wraps a
 * list of region numbers. Every field starts null.
 */
package com.evlevio.smarthome.viewer.bean.prop;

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
     * Non-static inner class, so each Regions instance belongs to an enclosing FenceBeanOld.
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
