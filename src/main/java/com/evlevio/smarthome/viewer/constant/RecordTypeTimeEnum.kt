/*
 * Names the three storage scopes a recording time policy can cover.
 */
package com.evlevio.smarthome.viewer.constant

enum class RecordTypeTimeEnum {
    CLOUD_RECORD_TIME_POLICY,//云存的录像时间策略
    LOCAL_RECORD_TIME_POLICY,//本地存储的时间策略
    ALL_RECORD_TIME_POLICY//云存和本地存储的时间策略
}
