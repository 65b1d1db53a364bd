/*
 * Declares a timed recording policy that exposes a built TimePolicyBean and setters for its start
 * time, end time and week flag, each returning that bean. The nested Builder holds the defaults
 * for the bean: id 1, a name derived from that id, the whole day, every weekday and a 30-second
 * snapshot interval, with chainable setters and plain getters.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;

public interface ITimeRecordPolicy {

    /**
     * 获取已构建的时间策略对象，使用时，请注意成员变量是否有变更
     *
     * @return
     */
    TimePolicyBean getTimePolicyBean();

    /**
     * 设置时间策略 开始时间
     *
     * @param startTime
     * @return
     */
    TimePolicyBean setStartTime(int startTime);

    /**
     * 设置时间策略 结束时间
     *
     * @param endTime
     * @return
     */
    TimePolicyBean setEndTime(int endTime);

    /**
     * 设置时间策略 周标识
     *
     * @param weekFlag
     * @return
     */
    TimePolicyBean setWeekFlag(int weekFlag);

    class Builder {
        private int policyId = 1;
        /**
         * Evaluated once at builder creation with policyId 1, giving "Time_1"; a later policyId()
         * call leaves the name unchanged.
         */
        private String policyName = "Time_" + policyId;
        private int startTime = 0;//一天的00:00
        /**
         * 86399 seconds after midnight is the last second of the day.
         */
        private int endTime = 86399;//一天的23:59
        private int weekFlag = 127;//周一到周日
        /**
         * TimeRecordPolicy writes this value into the Interval field of the local snapshot
         * output's parameter JSON.
         */
        private int picInterval = 30;//定时抓拍间隔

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

        public Builder picInterval(int picInterval) {
            this.picInterval = picInterval;
            return this;
        }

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

        public int getPicInterval() {
            return picInterval;
        }
    }
}
