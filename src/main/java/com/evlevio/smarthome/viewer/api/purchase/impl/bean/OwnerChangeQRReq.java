package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Request for an ownership-transfer QR link of device did in group gid.
 */
public class OwnerChangeQRReq {
    private String gid;
    private String did;
    private String utoken;

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }
}
