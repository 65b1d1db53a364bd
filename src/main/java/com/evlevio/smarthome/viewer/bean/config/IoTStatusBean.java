package com.evlevio.smarthome.viewer.bean.config;

/**
 * Status of one AI IoT item of a device.
 */
public class IoTStatusBean {
}
