/*
 * Supplies Glide with an InputStream for a face image. It reads a device id and a face file id
 * from the model and asks the SDK's AI instance for the image. The SDK replies with a local file
 * path, which is opened as the stream Glide decodes. The pending task is kept so cancel can abort
 * the request, and the opened stream is kept so cleanup can close it after Glide has read it.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IFaceImageCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class HMFaceDataFetcher implements DataFetcher<InputStream> {

    private final String TAG = "HMFaceDataFetcher";

    private HMFaceImageModel faceImageModel;
    /**
     * Handle of the pending SDK request; stays null when loadData exits early on a missing id, so
     * cancel then does nothing.
     */
    private ITask task;
    /**
     * Stream given to Glide in onSuccess; cleanup closes it and resets it to null, so a second
     * cleanup call is a no-op.
     */
    private InputStream stream;
    public HMFaceDataFetcher(HMFaceImageModel model){
        faceImageModel=model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        final String deviceId = faceImageModel.getDeviceId();
        final String faceImageId = faceImageModel.getFaceFileId();
        ZJLog.i(TAG, "loadFaceImage deviceId:" + deviceId + ",faceImageId:" + faceImageId);
        // TextUtils.isEmpty treats null and "" alike, so either missing id fails the load before
        // any SDK call is made.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(faceImageId)) {
            callback.onLoadFailed(new Exception("deviceId or faceImageId is null"));
            return;
        }

        task = ZJViewerSdk.getInstance().newAIInstance(deviceId).getFaceImage(faceImageId, new IFaceImageCallback() {
            @Override
            public void onSuccess(String filename) {
                try {
                    // The success callback carries only a file path, so opening it here is what
                    // turns the fetched image into the stream Glide decodes.
                    InputStream is = new FileInputStream(filename);
                    stream = is;
                    callback.onDataReady(is);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A path that cannot be opened is reported to Glide as the load failure
                    // instead of the SDK's success.
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "getFaceImage errorCode:" + errorCode);
                callback.onLoadFailed(new Exception("getFaceImage errorCode:" + errorCode));
            }
        });
    }

    @Override
    public void cleanup() {
        // Only the stream is released here; an SDK request still in flight is aborted through
        // cancel, not here.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream = null;
        }
    }

    @Override
    public void cancel() {
        ZJLog.i(TAG, "cancelDownload3------------ cancel ---------------");
        if (task != null) {
            task.cancelRequest();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Glide uses this source value when deciding what to cache, even though the bytes are read
        // from a local file.
        return DataSource.REMOTE;
    }
}
