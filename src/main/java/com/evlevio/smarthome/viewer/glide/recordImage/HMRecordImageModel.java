package com.evlevio.smarthome.viewer.glide.recordImage;

import com.evlevio.smarthome.viewer.glide.ILoadCallback;

/**
 * Glide model of a camera's record (event) image, shaped like HMCloudImageModel: the device and the
 * image name that HMRecordDataFetcher downloads. Equal by device and name, so Glide's cache key
 * (ObjectKey) finds the same image again; the callback takes no part.
 */
public class HMRecordImageModel {
    private String deviceId = "";
    private String imageName = "";
    private ILoadCallback loadCallback;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public ILoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setLoadCallback(ILoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HMRecordImageModel)) return false;
        HMRecordImageModel other = (HMRecordImageModel) o;
        return String.valueOf(deviceId).equals(String.valueOf(other.deviceId))
                && String.valueOf(imageName).equals(String.valueOf(other.imageName));
    }

    @Override
    public int hashCode() {
        return 31 * String.valueOf(deviceId).hashCode() + String.valueOf(imageName).hashCode();
    }

    @Override
    public String toString() {
        return "HMRecordImageModel{deviceId=" + deviceId + ", imageName=" + imageName + "}";
    }
}
