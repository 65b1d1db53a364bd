/*
 * Runs record queries and downloads for the single device id given at construction. Each calendar
 * or list query builds a BaseTask and passes startRequest an IRequestCallback, whose
 * onStartRequest makes the NativeMedia call and returns its int result; the caller's callback
 * travels alongside it. Downloads work differently: they call NativeMedia at once, wrap the
 * returned download id in a download-video BaseTask, and register that task with NativeInternal
 * under the id. They also set the shared static NativeInternal.downloading flag. The cloud
 * download also wraps the listener, so that on completion it unregisters the task, clears the flag
 * and closes the stream with that id.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;

public class ZJViewerRecordImpl implements IZJViewerRecord {

    /**
     * Every native call in this class targets this device; the package-private constructor sets it
     * and nothing here changes it later.
     */
    private String deviceId;

    ZJViewerRecordImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask getLocalRecordCalendar(String date, final IRecordCalendarCallback cb) {
        // Forwards an empty string as endDate, so the native query receives exactly "" for that
        // argument.
        return getLocalRecordCalendar(date, "", cb);
    }

    @Override
    public ITask getLocalRecordCalendar(final String date, final String endDate, final IRecordCalendarCallback cb) {
        final BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // BaseTask invokes this when the request starts, and the returned int goes back to
                // BaseTask; camera 0 is always passed.
                return NativeMedia.getInstance().getLocalRecordCalendar(deviceId, 0, date, endDate);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask getLocalRecordList(final String dateTime, final int page, final IRecordListCallback cb) {

        final BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The camera id stays 0 unless DeviceAbilityTools reports several cameras for the
                // device, in which case 65535 is sent with the same dateTime and page.
                int camId = 0;
                if (DeviceAbilityTools.INSTANCE.hasMultipleCamera(deviceId)) {
                    camId = 65535;
                }
                return NativeMedia.getInstance().getLocalRecordList(deviceId, camId, dateTime, page);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask getCloudRecordCalendar(IRecordCalendarCallback cb) {
        final BaseTask task = new BaseTask();
        // The anonymous callback captures this fixed literal, so this overload always queries the
        // same date; the overload below takes the date from the caller instead.
        final String date = "2024-01-01";
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.getInstance().getCloudRecordCalendar(deviceId, 0, date);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask getCloudRecordCalendar(final String date, IRecordCalendarCallback cb) {
        final BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.getInstance().getCloudRecordCalendar(deviceId, 0, date);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask getCloudRecordList(final String date, final IRecordListCallback cb) {
        final BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.getInstance().getCloudRecordList(deviceId, 0, date);
            }
        }, cb);
        return task;
    }


    @Override
    public ITask downloadLocalRecord(String startTime, String endTime, int channel, String savePath, IDownloadProgressCallback listener) {
        // The native download starts before any task exists, and its returned id then keys both
        // the BaseTask and the NativeInternal registration.
        final int downloadId = NativeMedia.getInstance().downloadLocalRecord(deviceId, channel, startTime, endTime, savePath);
        BaseTask task = new BaseTask(downloadId, BaseTask.TASK_TYPE_DOWNLOAD_VIDEO, listener);
        // Registering under downloadId is how NativeInternal routes events for that id to this
        // task; unlike downloadCloudRecord, this method attaches no completion step.
        NativeInternal.getInstance().addCallback(downloadId, task);
        // Every download started in this class sets the flag to true, and the cloud completion
        // branch is the only place in this class that sets it back to false.
        NativeInternal.downloading = true;
        return task;
    }

    @Override
    public ITask downloadLocalRecord(String startTime, String endTime, String savePath, IDownloadProgressCallback listener) {
        // This overload always downloads channel 0.
        return downloadLocalRecord(startTime, endTime,0, savePath, listener);
    }

    @Override
    public ITask downloadRecordEx(String startTime, String endTime, String savePath, IDownloadProgressCallback listener) {
        // This overload always uses channel 0.
        return downloadRecordEx(startTime, endTime,0, savePath, listener);
    }

    @Override
    public ITask downloadRecordEx(String startTime, String endTime, int channel, String savePath, IDownloadProgressCallback listener) {
        // Follows the same registration sequence as downloadLocalRecord but starts the download
        // through native downloadRecordEx.
        final int downloadId = NativeMedia.getInstance().downloadRecordEx(deviceId, channel, startTime, endTime, savePath);
        BaseTask task = new BaseTask(downloadId, BaseTask.TASK_TYPE_DOWNLOAD_VIDEO, listener);
        NativeInternal.getInstance().addCallback(downloadId, task);
        NativeInternal.downloading = true;
        return task;
    }

    @Override
    public ITask downloadCloudRecord(String startTime, String endTime, int channel, String savePath, IDownloadProgressCallback listener) {
        final int downloadId = NativeMedia.getInstance().downloadCloudRecord(deviceId, channel, startTime, endTime, savePath);
        // The wrapper forwards each update to the caller's listener first and then checks it for
        // completion, so the listener sees the final update before cleanup runs.
        BaseTask task = new BaseTask(downloadId, BaseTask.TASK_TYPE_DOWNLOAD_VIDEO, new IDownloadProgressCallback() {
            @Override
            public void onDownloadProgress(int current, int fileSize) {
                listener.onDownloadProgress(current, fileSize);

                // A download counts as complete once current reaches fileSize, e.g. 4096 of 4096;
                // a fileSize of 0 therefore completes on the first update. On completion the flag
                // is cleared, the callback for downloadId is removed and the stream with that id
                // is closed.
                if (current >= fileSize) {
                    NativeInternal.downloading = false;
                    NativeInternal.getInstance().removeCallback(downloadId);
                    ZJViewerSdk.getInstance().getStreamInstance().closeStream(downloadId);
                }
            }

            @Override
            public void onError(int errCode) {
                // Errors are only forwarded; the registration and the downloading flag stay as
                // they were.
                listener.onError(errCode);
            }
        });
        NativeInternal.getInstance().addCallback(downloadId, task);
        NativeInternal.downloading = true;
        return task;
    }

    @Override
    public ITask downloadCloudRecord(String startTime, String endTime, String savePath, IDownloadProgressCallback listener) {
        // This overload always downloads channel 0.
        return downloadCloudRecord(startTime, endTime, 0, savePath, listener);
    }
}
