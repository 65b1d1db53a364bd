package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

import java.util.List;

/**
 * Ownership-transfer QR response; code 1000 is success and the "self" link is the QR url.
 */
public class OwnerChangeQRResp {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String rel;
        private String href;

        public String getRel() {
            return rel;
        }

        public String getHref() {
            return href;
        }
    }
}
