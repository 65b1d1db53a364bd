package com.evlevio.smarthome.viewer.bean.config;

/**
 * One AI album group, as the native layer lists it.
 */
public class AIGroupBean {
}
