package com.evlevio.smarthome.viewer.api.purchase.impl.bean;

import java.util.List;

/**
 * Device share QR response; code 1000 is success and the "self" link in data.bring is the share url.
 */
public class DeviceShareQRResp {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BringBean> bring;

        public List<BringBean> getBring() {
            return bring;
        }

        public static class BringBean {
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
}
