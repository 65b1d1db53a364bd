package com.evlevio.smarthome.viewer.bean.config;

/**
 * A device's protection state: the current mode (ProtectionModeEnum value) and the mode parameters as JSON.
 */
public class ProtectionModeBean {
    private int curMode;
    private String param;

    public int getCurMode() {
        return curMode;
    }

    public String getParam() {
        return param;
    }
}
