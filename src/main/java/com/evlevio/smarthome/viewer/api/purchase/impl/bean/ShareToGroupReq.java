package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

/**
 * Request that joins the user uid to the group behind a device share link.
 */
public class ShareToGroupReq {
    private String uid;

    public ShareToGroupReq(String uid) {
        this.uid = uid;
    }
}
