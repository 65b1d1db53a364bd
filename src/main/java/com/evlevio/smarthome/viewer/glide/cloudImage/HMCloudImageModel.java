/*
 * Describes one cloud image request and serves as its Glide cache key through equals and hashCode.
 * Only deviceId, imageName and imageTime take part in that identity; picFileId, loadSuccess and
 * loadCallback travel with the model without changing the key.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import com.evlevio.smarthome.viewer.glide.ILoadCallback;

public class HMCloudImageModel {
    private boolean loadSuccess;

    private String deviceId = "";
    private String imageName = "";
    private String imageTime = "";
    private String picFileId = "";// 云管定制

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HMCloudImageModel cloudImageModel = (HMCloudImageModel) o;
        // deviceId and imageTime must be non-null or this throws. A null imageName makes the model
        // equal only to itself.
        return deviceId.equals(cloudImageModel.deviceId) &&
                imageName != null && imageName.equals(cloudImageModel.imageName) &&
                imageTime.equals(cloudImageModel.imageTime);
    }

    @Override
    public int hashCode() {
        // The hash is ((17*31 + h(deviceId))*31 + h(imageName))*31 + h(imageTime), with a null
        // imageName counted as 0. It uses the same three fields as equals.
        int result = 17;
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + (imageName != null ? imageName.hashCode() : 0);
        result = 31 * result + imageTime.hashCode();
        return result;
    }

    /**
     * Excluded from equals and hashCode, so it never splits the cache.
     */
    private ILoadCallback loadCallback;

    public String getPicFileId() {
        return picFileId;
    }

    public void setPicFileId(String picFileId) {
        this.picFileId = picFileId;
    }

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

    public String getImageTime() {
        return imageTime;
    }

    public void setImageTime(String imageTime) {
        this.imageTime = imageTime;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public ILoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setLoadCallback(ILoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
