package com.evlevio.smarthome.viewer.bean.config;

/**
 * One advertising notice pushed by the server.
 */
public class AdNoticeBean {
}
