/*
 * Image operations for one device, whose id is fixed at construction: live snapshots, calendars
 * and lists of local and cloud images, and downloads. Each method builds a BaseTask, may set its
 * type, timeout or device id, and starts it with an IRequestCallback. That callback makes one
 * NativeMedia call and returns its int result, and the caller's typed callback is handed to the
 * task to receive the outcome. Every download task is tagged with a task type before start, and
 * the cloud and file-id downloads also carry the device id.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.util.Log;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudByteArrayCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;

public class ZJViewerImageImpl implements IZJViewerImage {
    /**
     * Sent as the first argument of every NativeMedia call made here.
     */
    private String deviceId;

    ZJViewerImageImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask getLiveStreamImage(final PictureTypeEnum picType, ILiveImageCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Uses a fixed camera 0 and lens -1; getLiveStreamImageEx makes the same call with
                // the caller's values for those two.
                return NativeMedia.getInstance().getLiveStreamImage(ZJViewerImageImpl.this.deviceId, 0, -1, picType.intValue());
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask getLiveStreamImageEx(final PictureTypeEnum picType, final int cameraId, final int lendId, ILiveImageCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeMedia.getInstance().getLiveStreamImage(ZJViewerImageImpl.this.deviceId, cameraId, lendId, picType.intValue());
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask getLocalImageCalendar(String fromDay, IImageCalendarCallback callback) {
        // Delegates with an empty end day, so only the start day is supplied.
        return getLocalImageCalendar(fromDay, "", callback);
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask getLocalImageCalendar(final String fromDay, final String endDay, IImageCalendarCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // The local image calls pass a fixed 0 as the second argument, where the
                // live-image call takes the camera id.
                return NativeMedia.getInstance().getLocalImageCalendar(ZJViewerImageImpl.this.deviceId, 0, fromDay, endDay);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask getLocalImageList(final SnapTypeEnum snapType, final String fromTime, final int pageNum, IImageListCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // The snap type goes down as its enum int, and fromTime and pageNum are passed as
                // given to select the page.
                return NativeMedia.getInstance().getLocalImageList(ZJViewerImageImpl.this.deviceId, 0, snapType.intValue(), fromTime, pageNum);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask downloadLocalImage(final String imageName, IImageLocalCallback callback) {
        BaseTask baseTask = new BaseTask();
        // The only method here that sets a timeout, with value 5; the task type marks it as a
        // local-image download.
        baseTask.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_LOCAL_IMAGE);
        baseTask.setTimeout(5);
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeMedia.getInstance().downloadLocalImage(ZJViewerImageImpl.this.deviceId, 0, imageName);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask getCloudImageCalendar(final String fromDay, IImageCalendarCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Takes only a start day, whereas the local calendar also accepts an end day.
                return NativeMedia.getInstance().getCloudImageCalendar(ZJViewerImageImpl.this.deviceId, fromDay);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask getCloudImageList(final String day, IImageListCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Lists cloud images for a single day string, passed unchanged.
                return NativeMedia.getInstance().getCloudImageList(ZJViewerImageImpl.this.deviceId, day);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask downloadCloudImage(final String imageName, final String imageTime, IImageCloudCallback callback) {
        // Logs the name and time under the tag downloadCloudImage; the IImageCloudDataCallback
        // overload does not log.
        Log.d("downloadCloudImage", "imageName:" + imageName + "  imageTime:" + imageTime);
        BaseTask baseTask = new BaseTask();
        baseTask.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        // Cloud downloads carry the device id on the task as well as in the native call.
        baseTask.setDeviceId(this.deviceId);
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // A null image name is sent as an empty string, while imageTime is passed
                // unchanged.
                return NativeMedia.getInstance().downloadCloudImage(ZJViewerImageImpl.this.deviceId, imageName == null ? "" : imageName, imageTime);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask downloadCloudImageByte(final String imageName, final String imageTime, IImageCloudByteArrayCallback callback) {
        Log.d("downloadCloudImage", "imageName:" + imageName + "  imageTime:" + imageTime);
        BaseTask baseTask = new BaseTask();
        baseTask.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        baseTask.setDeviceId(this.deviceId);
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Makes the same native call as the other downloadCloudImage overloads; only the
                // callback type handed to the task differs, here a byte-array callback.
                return NativeMedia.getInstance().downloadCloudImage(ZJViewerImageImpl.this.deviceId, imageName == null ? "" : imageName, imageTime);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask downloadCloudImage(final String imageName, final String imageTime, IImageCloudDataCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        baseTask.setDeviceId(this.deviceId);
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Makes the same request as the two overloads above, without the log line.
                return NativeMedia.getInstance().downloadCloudImage(ZJViewerImageImpl.this.deviceId, imageName == null ? "" : imageName, imageTime);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerImage
    public ITask downloadImageByFileId(final String fileId, IImageLocalCallback callback) {
        BaseTask baseTask = new BaseTask();
        // Tagged as a cloud-image download with the device id, like the cloud overloads, but the
        // image is addressed by file id rather than by name and time.
        baseTask.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        baseTask.setDeviceId(this.deviceId);
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeMedia.getInstance().downloadImageByFileId(ZJViewerImageImpl.this.deviceId, fileId);
            }
        }, callback);
        return baseTask;
    }
}
