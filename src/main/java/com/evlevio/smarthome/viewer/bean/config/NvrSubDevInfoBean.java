package com.evlevio.smarthome.viewer.bean.config;

/**
 * One sub-device found by an NVR search, with its version information.
 */
public class NvrSubDevInfoBean {
}
