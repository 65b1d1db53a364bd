/*
 * Builds motion alarm and time record policy objects for a device, either from the device id alone
 * or from a caller's builder. The builder form of the time record policy also takes the record
 * type.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

/**
 * Creates time record and motion alarm policies.
 */
public interface IPolicyFactory {

    IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId);

    IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId, IMotionAlarmPolicy.Builder builder);

    ITimeRecordPolicy createTimeRecordPolicy(String deviceId);

    ITimeRecordPolicy createTimeRecordPolicy(String deviceId, RecordTypeTimeEnum recordTypeTime, ITimeRecordPolicy.Builder builder);
}
