package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

/**
 * A stateless factory. Each create call builds a new policy, and that policy queries the device's
 * capabilities in its constructor.
 */
public class PolicyFactory implements IPolicyFactory {

    /**
     * Lazy-loaded singleton
     *
     * @return PolicyFactory instance
     */
    public static synchronized PolicyFactory getInstance() {
        // SingleFactory is initialised on first access, so the instance is created lazily. JVM
        // class initialisation makes that creation happen only once.
        return SingleFactory.instance;
    }

    /**
     * Create motion alarm policy
     *
     * @param deviceId device id
     * @return Motion alarm policy
     */
    @Override
    public IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId) {
        // A fresh builder with all defaults, so policy id, times and every enable flag keep their
        // preset values.
        IMotionAlarmPolicy.Builder builder = new IMotionAlarmPolicy.Builder();
        return createMotionAlarmPolicy(deviceId, builder);
    }

    /**
     * Create  motion alarm policy
     *
     * @param deviceId device id
     * @param builder  special configuration
     * @return Motion alarm policy
     */
    @Override
    public IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId, IMotionAlarmPolicy.Builder builder) {
        return new MotionAlarmPolicy(deviceId, builder);
    }

    /**
     * Create  recording policy
     *
     * @param deviceId         device id
     * @return the instance of recording policy
     */
    @Override
    public ITimeRecordPolicy createTimeRecordPolicy(String deviceId) {
        // Defaults to the combined local-plus-cloud record type with default builder values.
        return createTimeRecordPolicy(deviceId, RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY, new ITimeRecordPolicy.Builder());
    }

    /**
     * Create time policy instance
     *
     * @param deviceId         device id
     * @param recordTypeTime storage medium type
     * @param builder          special configuration
     * @return Time policy instance
     */
    @Override
    public ITimeRecordPolicy createTimeRecordPolicy(String deviceId, RecordTypeTimeEnum recordTypeTime, ITimeRecordPolicy.Builder builder) {
        return new TimeRecordPolicy(deviceId, recordTypeTime, builder);
    }

    private static class SingleFactory {
        private static final PolicyFactory instance = new PolicyFactory();
    }
}
