package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * Parameters of a local media file: video encoding and duration in seconds.
 */
public class LocalFileParam {
    private int encType;
    private int duration;

    public VideoEncTypeEnum getEncType() {
        return VideoEncTypeEnum.valueOfInt(encType);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "LocalFileParam{" +
                "encType=" + encType +
                ", duration=" + duration +
                '}';
    }
}
