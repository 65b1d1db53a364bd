/*
 * Declares the contract for a motion-alarm linkage policy: callers get default output actions,
 * either the whole list or one per output type, and the AlarmPolicyBean an implementation has
 * assembled. The nested Builder holds the settings for building that bean: policy id and name, a
 * daily time window in seconds, a weekday bit mask, sensitivity, linkage interval, and on/off
 * switches for buzzer, local record, event report, local snapshot and white-lamp alarm. Each
 * Builder setter writes one field and returns the same builder so calls chain, and each getter
 * returns the current value of its field.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.Sensitivity;

import java.util.List;

/**
 * Implementations are created through PolicyFactory.createMotionAlarmPolicy, which passes either a
 * default Builder or the caller's own.
 */
public interface IMotionAlarmPolicy {
    /**
     * 获取输出事件列表
     *
     * @return
     */
    List<OutputBean> getDefaultOutputList();

    /**
     * 获取输出事件参数
     *
     * @param ioTType
     * @return
     */
    OutputBean getDefaultOutput(AIIoTTypeEnum ioTType);

    /**
     * 获取已构建的联动策略对象，使用时，请注意成员变量是否有变更
     *
     * @return
     */
    AlarmPolicyBean getAlarmPolicyBean();

    /**
     * 设置联动策略灵敏度
     *
     * @param sensitive
     * @return
     */
    AlarmPolicyBean setSensitive(int sensitive);

    /**
     * 设置联动策略时间间隔
     *
     * @param interval
     * @return
     */
    AlarmPolicyBean setInterval(int interval);

    /**
     * A plain holder with fixed defaults; nothing is validated, so any int is accepted for the
     * time window, week mask, sensitivity and interval.
     */
    class Builder {
        /**
         * Starts at the motion-alarm default id from DefaultPolicyIDEnum; policyId() replaces it.
         */
        private int policyId = DefaultPolicyIDEnum.MOTION_ALARM.intValue();
        /**
         * Evaluated once when the builder is created, from the default policyId; there is no
         * setter for it and policyId() does not rebuild it, so a custom id still keeps the name
         * built from the default id.
         */
        private String policyName = "Alarm_" + policyId;
        private int startTime = 0;//一天的00:00
        /**
         * Seconds after midnight: 24 × 3600 − 1 = 86399, the last second of the day, so 0..86399
         * covers the whole day.
         */
        private int endTime = 86399;//一天的23:59
        /**
         * 127 is binary 1111111, all seven day bits set.
         */
        private int weekFlag = 127;//周一到周日
        private int sensitive = Sensitivity.LOW.intValue();//默认低灵敏度
        private int interval = 30;//联动间隔
        /**
         * The buzzer, record, event and snapshot switches are ANDed with the device's own support
         * flags in MotionAlarmPolicy.getDefaultOutputList, so true only permits that output and
         * does not force it.
         */
        private boolean enableBuzzer = true;//是否支持蜂鸣器
        private boolean enableRecord = true;//是否支持本地录像
        private boolean enableEvent = true;//是否支持上报智能事件
        private boolean enableSnap = true;//是否支持本地抓拍
        private boolean enableWhiteLampAlarm = true;//是否支持白灯警报

        /**
         * Example chain: new Builder().policyId(5).interval(60) sets both fields and leaves the
         * other defaults as they are.
         */
        public Builder policyId(int policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder startTime(int startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(int endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder weekFlag(int weekFlag) {
            this.weekFlag = weekFlag;
            return this;
        }

        public Builder sensitive(int sensitive) {
            this.sensitive = sensitive;
            return this;
        }

        public Builder interval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder enableBuzzer(boolean enableBuzzer) {
            this.enableBuzzer = enableBuzzer;
            return this;
        }

        public Builder enableRecord(boolean enableRecord) {
            this.enableRecord = enableRecord;
            return this;
        }

        public Builder enableEvent(boolean enableEvent) {
            this.enableEvent = enableEvent;
            return this;
        }

        public Builder enableSnap(boolean enableSnap) {
            this.enableSnap = enableSnap;
            return this;
        }

        public Builder enableWhiteLampAlarm(boolean enableWhiteLampAlarm) {
            this.enableWhiteLampAlarm = enableWhiteLampAlarm;
            return this;
        }

        /**
         * Getters are how a policy implementation reads the configured values when it builds its
         * bean.
         */
        public int getPolicyId() {
            return policyId;
        }

        public String getPolicyName() {
            return policyName;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getWeekFlag() {
            return weekFlag;
        }

        public int getSensitive() {
            return sensitive;
        }

        public int getInterval() {
            return interval;
        }

        public boolean isEnableBuzzer() {
            return enableBuzzer;
        }

        public boolean isEnableRecord() {
            return enableRecord;
        }

        public boolean isEnableEvent() {
            return enableEvent;
        }

        public boolean isEnableSnap() {
            return enableSnap;
        }

        public boolean isEnableWhiteLampAlarm() {
            return enableWhiteLampAlarm;
        }
    }
}
