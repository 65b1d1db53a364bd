package com.evlevio.smarthome.viewer.bean.config;

/**
 * One recording segment: start and end as "yyyy-MM-dd HH:mm:ss" and its length in seconds.
 */
public class RecordBean {
    private String startTime;
    private String endTime;
    private int duration;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
