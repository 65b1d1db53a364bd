/*
 * Exposes album queries and deletions for a device by forwarding each request to the NativeCommand
 * singleton. Every method follows one pattern: create a BaseTask, give its startRequest a lambda
 * that makes the native call together with the caller's callback, and return that task. The three
 * delete methods all reach the same deleteAIBum native call and differ only in the type code, day
 * and file list they pass. Nothing is kept between calls, and each returned task belongs to one
 * request.
 */
package com.evlevio.smarthome.viewer.api.album

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.IZJViewerAlbum
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.business.impl.NativeCommand
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.utils.HmLogUtils

/**
 * Holds no state, so one instance can serve any number of devices because the device is named on
 * each call.
 */
class ZJViewerAlbumImpl: IZJViewerAlbum {

    override fun getAlbumList(
        deviceId: String,
        fromDate: String,
        albumType: Int,
        needPicNum: Int,
        sortType: Int,
        pageNo: Int,
        pageSize: Int,
        callback: IGetAlbumVideoListCallback?
    ): ITask {
        val task = BaseTask()
        // The native call sits in a lambda rather than running here; BaseTask.startRequest
        // receives it together with the callback, which may be null.
        task.startRequest({
            NativeCommand.getInstance().getAIBumList(
                deviceId,
                fromDate,
                albumType,
                sortType,
                needPicNum,
                pageNo,
                pageSize
            )
        },callback)

        return task
    }

    override fun getAlbumPicList(
        deviceId: String,
        startDay: String,
        albumType: Int,
        sortType: Int,
        pageNo: Int,
        pageSize: Int,
        callback: IGetAlbumPicListCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCommand.getInstance().getAIBumPicList(
                deviceId, startDay, albumType, sortType, pageNo, pageSize
            )
        }, callback)
        return task
    }

    override fun getAlbumCalender(
        deviceId: String,
        startDay: String,
        endDay: String,
        albumType: Int,
        callback: IRecordCalendarCallback?
    ): ITask {
        // Logs the whole query range and album type under the tag AlbumImpl before the request is
        // handed to the task.
        HmLogUtils.d(
            "AlbumImpl",
            "deviceId:$deviceId,startDay:$startDay,endDay:$endDay,albumType:${albumType}"
        )
        val task = BaseTask()
        task.startRequest({
            NativeCommand.getInstance().getAIBumCanlender(deviceId, startDay, endDay, albumType)
        }, callback)
        return task
    }

    override fun deleteAlbum(
        deviceId: String,
        type: Int,
        startDay: String,
        albumFileList: List<String?>,
        callback: IResultCallback?
    ): ITask {
        HmLogUtils.d(
            "IZJViewerAlbum",
            "deviceId:$deviceId,type:$type,startDay:$startDay"
        )
        val task = BaseTask()
        task.startRequest({
            NativeCommand.getInstance().deleteAIBum(
                deviceId, type, startDay, albumFileList
            )
        }, callback)
        return task
    }

    override fun deleteAlbumByDate(
        deviceId: String,
        startDay: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // Fixed type 2 and a null file list are passed, so startDay is the only selector given
            // to the native delete.
            NativeCommand.getInstance().deleteAIBum(deviceId, 2, startDay, null)
        }, callback)
        // Logging happens after the task has been handed the request, unlike getAlbumCalender and
        // deleteAlbum, which log first.
        HmLogUtils.d(
            "IZJViewerAlbum",
            "deviceId:$deviceId,startDay:$startDay"
        )
        return task
    }

    override fun deleteAlbumByFileId(
        deviceId: String,
        albumFileList: List<String>,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // Fixed type 0 and an empty day string are passed, so the file list is the only
            // selector given to the native delete.
            NativeCommand.getInstance().deleteAIBum(deviceId, 0, "", albumFileList)
        }, callback)
        HmLogUtils.d(
            "IZJViewerAlbum",
            "deviceId:$deviceId"
        )
        return task
    }
}
