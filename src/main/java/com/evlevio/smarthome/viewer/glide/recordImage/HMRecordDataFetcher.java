/*
 * Supplies Glide with an InputStream for an image stored on a device. It takes a device id and an
 * image name from the model and asks the SDK image instance to download it. The downloaded file is
 * then opened as the stream Glide decodes. The pending task is kept so both cancel and cleanup can
 * abort it, and the opened stream is kept so cleanup can close it.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;

import java.io.FileInputStream;
import java.io.InputStream;

class HMRecordDataFetcher implements DataFetcher<InputStream> {
    private final String TAG = "HMRecordDataFetcher";

    private HMRecordImageModel recordImageModel;
    /**
     * Handle of the running download; null when loadData exited early on a missing id.
     */
    private ITask task;
    /**
     * Stream given to Glide in onSuccess; cleanup closes it and resets it to null.
     */
    private InputStream stream;

    public HMRecordDataFetcher(HMRecordImageModel recordImage) {
        recordImageModel = recordImage;
        // The log line calls toString on the model, so a null model throws here, when the fetcher
        // is built.
        ZJLog.i(TAG,"model:"+recordImageModel.toString());
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        final String deviceId = recordImageModel.getDeviceId();
        final String imageName = recordImageModel.getImageName();

        // Null or empty ids fail at once, without starting a download, and task stays null.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(imageName)) {
            callback.onLoadFailed(new Exception("deviceId or imageName is null"));
            return;
        }
        task = ZJViewerSdk.getInstance().newImageInstance(deviceId).downloadLocalImage(imageName, new IImageLocalCallback() {
            @Override
            public void onSuccess(String filename) {
                ZJLog.e(TAG, "downloadLocalImage success filename:" + filename+",model:"+recordImageModel.toString());
                try {
                    // The SDK reports only a file path; opening it yields the stream Glide reads.
                    InputStream is = new FileInputStream(filename);
                    stream = is;
                    callback.onDataReady(is);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "downloadLocalImage errorCode:" + errorCode);
                try {
                    // Every SDK error code is reported to Glide as the same timeout message; the
                    // numeric code reaches only the log above.
                    callback.onLoadFailed(new Exception("load image timeout"));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void cleanup() {

        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stream = null;
        }
        // Cleanup also cancels the SDK task, so a download still running when Glide releases this
        // fetcher is aborted too.
        if (task != null) {
            task.cancelRequest();
        }
    }

    @Override
    public void cancel() {
        ZJLog.i(TAG, "cancelDownload4------------ cancel ---------------");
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
        return DataSource.REMOTE;
    }
}
