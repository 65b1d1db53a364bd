/*
 * Every method returns an ITask, and each kind of result arrives through its own callback type,
 * from live snapshot to cloud byte array. Images are addressed by name and time, or by file id.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudByteArrayCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;

/**
 * Images of one device: live snapshots, card and cloud images.
 */
public interface IZJViewerImage {

    ITask getLiveStreamImage(PictureTypeEnum picType, ILiveImageCallback callback);

    /**
     * Adds cameraId and lendId to the plain live-snapshot call.
     */
    ITask getLiveStreamImageEx(PictureTypeEnum picType, int cameraId, int lendId, ILiveImageCallback callback);

    ITask getLocalImageCalendar(String fromDay, IImageCalendarCallback callback);

    /**
     * Range form of the calendar query, from fromDay to endDay.
     */
    ITask getLocalImageCalendar(String fromDay, String endDay, IImageCalendarCallback callback);

    /**
     * Paged by pageNum, starting at fromTime, for one SnapTypeEnum.
     */
    ITask getLocalImageList(SnapTypeEnum snapType, String fromTime, int pageNum, IImageListCallback callback);

    ITask downloadLocalImage(String imageName, IImageLocalCallback callback);

    ITask getCloudImageCalendar(String fromDay, IImageCalendarCallback callback);

    ITask getCloudImageList(String day, IImageListCallback callback);

    ITask downloadCloudImage(String imageName, String imageTime, IImageCloudCallback callback);

    /**
     * Takes the same name and time as downloadCloudImage, with a byte-array callback.
     */
    ITask downloadCloudImageByte(String imageName, String imageTime, IImageCloudByteArrayCallback callback);

    /**
     * Differs from the other downloadCloudImage only in its callback type.
     */
    ITask downloadCloudImage(String imageName, String imageTime, IImageCloudDataCallback callback);

    /**
     * Addresses the image by file id instead of by name.
     */
    ITask downloadImageByFileId(String fileId, IImageLocalCallback callback);
}
