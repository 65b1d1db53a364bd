package com.evlevio.smarthome.viewer.bean.config;

/**
 * Description of one on-device recording.
 */
public class RecordDescBean {
}
