package com.evlevio.smarthome.viewer.bean.config;

/**
 * Account information of the logged-in owner.
 */
public class UserBean {
}
