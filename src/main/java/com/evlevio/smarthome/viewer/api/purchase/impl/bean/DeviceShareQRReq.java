/*
 * Write-only request body with setters and no getters. The caller builds it, and its values are
 * read only through its fields.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Request for a device share QR link; bring names the group that is shared.
 */
public class DeviceShareQRReq {
    private String company_id;
    private String type;
    private String mode;
    private BringBean bring;

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setBring(BringBean bring) {
        this.bring = bring;
    }

    /**
     * BringBean is a non-static inner class, so it can only be created through an enclosing
     * instance, e.g. req.new BringBean().
     */
    public class BringBean {
        private String gid;
        private String gtoken;

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setGtoken(String gtoken) {
            this.gtoken = gtoken;
        }
    }
}
