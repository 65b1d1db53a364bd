package com.evlevio.smarthome.viewer.glide.faceImage;

/**
 * Glide model of a face image, shaped like HMCloudImageModel: the device and the face file id that
 * HMFaceDataFetcher downloads. Equal by both, so Glide's cache key (ObjectKey) finds the same image.
 */
public class HMFaceImageModel {
    private String deviceId = "";
    private String faceFileId = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFaceFileId() {
        return faceFileId;
    }

    public void setFaceFileId(String faceFileId) {
        this.faceFileId = faceFileId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HMFaceImageModel)) return false;
        HMFaceImageModel other = (HMFaceImageModel) o;
        return String.valueOf(deviceId).equals(String.valueOf(other.deviceId))
                && String.valueOf(faceFileId).equals(String.valueOf(other.faceFileId));
    }

    @Override
    public int hashCode() {
        return 31 * String.valueOf(deviceId).hashCode() + String.valueOf(faceFileId).hashCode();
    }
}
