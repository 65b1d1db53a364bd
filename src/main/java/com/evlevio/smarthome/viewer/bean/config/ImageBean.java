package com.evlevio.smarthome.viewer.bean.config;

/**
 * One snapshot stored on the device: its file name and the time it was taken.
 */
public class ImageBean {
    private String imageName;
    private String imageTime;

    public String getImageName() {
        return imageName;
    }

    public String getImageTime() {
        return imageTime;
    }
}
