/*
 * Plain holder pairing a SIM slot index with two identifier strings; every accessor reads or
 * writes its field directly, with no validation, and the class is neither Parcelable nor
 * Cloneable.
 */
package com.evlevio.smarthome.viewer.bean.config;

public class SimBean {

    private int simSlotId;
    private String iMsi;
    private String iCcid;

    public int getSimSlotId() {
        return simSlotId;
    }

    public void setSimSlotId(int simSlotId) {
        this.simSlotId = simSlotId;
    }

    public String getiMsi() {
        return iMsi;
    }

    public void setiMsi(String iMsi) {
        this.iMsi = iMsi;
    }

    public String getiCcid() {
        return iCcid;
    }

    public void setiCcid(String iCcid) {
        this.iCcid = iCcid;
    }
}
