/*
 * Plain mutable holder for a utoken and a gid; it has no logic, defaults or checks, so both fields
 * stay null until set.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

public class ChangeOwnerReq {

    private String utoken;
    private String gid;

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

}
