package com.evlevio.smarthome.viewer.bean.config;

/**
 * Storage settings of an NVR.
 */
public class NvrStorageBean {
}
