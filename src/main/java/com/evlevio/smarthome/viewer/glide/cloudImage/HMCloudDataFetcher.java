/*
 * Fetches one cloud image as bytes for Glide. loadData asks the viewer SDK for an image instance
 * bound to the model's device id and starts an asynchronous byte download keyed by image name and
 * time. The SDK result is forwarded to Glide's DataCallback. The returned ITask is kept so that
 * cancel and cleanup can stop the download.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IImageCloudByteArrayCallback;

import java.nio.ByteBuffer;

/**
 * 云端图片字节数据拉取工具类
 */
class HMCloudDataFetcher implements DataFetcher<ByteBuffer> {
    private final String TAG = "HMCloudDataFetcher";

    private HMCloudImageModel cloudImageModel;
    /**
     * Set by loadData; it stays null until a download has been started, which is why cancel and
     * cleanup check it first.
     */
    private ITask task;

    public HMCloudDataFetcher(HMCloudImageModel cloudImageModel) {
        this.cloudImageModel = cloudImageModel;
    }

    /**
     * 数据拉取
     *
     * @param priority
     * @param callback
     */
    @Override
    public void loadData(Priority priority, final DataCallback<? super ByteBuffer> callback) {
        final String deviceId = cloudImageModel.getDeviceId();
        final String imageName = cloudImageModel.getImageName();
        final String imageTime = cloudImageModel.getImageTime();

        // The download runs asynchronously. Glide waits until one of the two callbacks below
        // reports back.
        task = ZJViewerSdk.getInstance().newImageInstance(deviceId)
                .downloadCloudImageByte(imageName, imageTime, new IImageCloudByteArrayCallback() {
            @Override
            public void onSuccess(String deviceId, ByteBuffer value) {
                Log.e(TAG, "downloadCloudImage load image deviceId:" + deviceId + ",name:" + imageName + ",imageTime:" + imageTime);
                //字节数据交由Glide缓存管理
                callback.onDataReady(value);
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "downloadCloudImage errorCode:" + errorCode + "load image deviceId:" + deviceId + ",name:" + imageName + ",imageTime:" + imageTime);
                try {
                    // Every SDK error code is reported to Glide as the same "load image timeout"
                    // exception, and the code itself appears only in the log. Exceptions thrown by
                    // the callback are caught and printed.
                    callback.onLoadFailed(new Exception("load image timeout"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 执行了数据拉取后，需要告诉Glide，是否可以清理掉一些额外的IO回话或者连接
     */
    @Override
    public void cleanup() {
        // Glide calls cleanup after the load finishes or fails, so the SDK task is also cancelled
        // after a successful download.
        if (task != null) {
            task.cancelRequest();
        }
    }

    /**
     * 需要取消数据拉取
     */
    @Override
    public void cancel() {
        ZJLog.i(TAG, "cancelDownload1------------ cancel ---------------");
        if (task != null) {
            task.cancelRequest();
        }
    }

    /**
     * 告诉Glide，数据类型
     *
     * @return
     */
    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    /**
     * 告诉Glide，数据来源
     *
     * @return
     */
    @Override
    public DataSource getDataSource() {
        // REMOTE marks the bytes as fetched from the network, which lets DiskCacheStrategy.ALL
        // store the source data on disk.
        return DataSource.REMOTE;
    }
}
