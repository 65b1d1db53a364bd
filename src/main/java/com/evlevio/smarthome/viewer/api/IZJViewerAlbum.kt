package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback

/**
 * 查询相册列表的接口
 */
interface IZJViewerAlbum {

    /**
     * 获取设备对应的日历，可以知道哪天有报警录像，哪天没有，用来设置Calendar视图
     * @param deviceId 设备ID
     * @param startDay 开始搜索的时间
     * @param endDay  结束搜索的时间
     * @param albumType 相册类型
     * @param callback 接口回调
     * @return 任务ID，异步操作，用于取消
     */
    fun getAlbumCalender(
        deviceId: String,
        startDay: String,
        endDay: String,
        albumType: Int,
        callback: IRecordCalendarCallback?
    ): ITask?

    /**
     * 获取报警录像文件列表
     * @param deviceId 设备ID
     * @param fromDate 日期
     * @param albumType 报警类型
     * @param needPicNum 0表示所有文件  1表示有缩略图
     * @param sortType 排序方式
     * @param pageNo 第几页
     * @param pageSize 每页多少条
     * @param callback 接口回调
     * @return 任务ID，异步操作，用于取消
     */
    fun getAlbumList(
        deviceId: String,
        fromDate: String,
        albumType: Int,
        needPicNum: Int,
        sortType: Int,
        pageNo: Int,
        pageSize: Int,
        callback: IGetAlbumVideoListCallback?
    ): ITask?

    /**
     * 获取报警图片列表
     * @param deviceId 设备ID
     * @param startDay 日期
     * @param albumType 类型
     * @param sortType 排序方式
     * @param pageNo 第几页
     * @param pageSize 每页多少条
     * @param callback 接口回调
     * @return 任务ID，异步操作，用于取消
     */
    fun getAlbumPicList(
        deviceId: String,
        startDay: String,
        albumType: Int,
        sortType: Int,
        pageNo: Int,
        pageSize: Int,
        callback: IGetAlbumPicListCallback?
    ): ITask?

    /**
     * 删除录像或图片
     * @param deviceId deviceId 设备ID
     * @param type 类型
     * @param startDay 日期
     * @param albumFileList 需要删除的录像文件名
     * @param callback 接口回调
     */
    fun deleteAlbum(
        deviceId: String,
        type: Int,
        startDay: String,
        albumFileList: List<String?>,
        callback: IResultCallback?
    ): ITask?

    /**
     * 删除录像或图片
     * 根据文件ID删除录像
     * @param deviceId 设备ID
     * @param albumFileList 需要删除的录像文件ID
     * @param callback 接口回调
     */
    fun deleteAlbumByFileId(
        deviceId: String,
        albumFileList: List<String>,
        callback: IResultCallback?
    ): ITask?

    /**
     * 删除录像或图片
     * 根据日期删除录像
     * @param deviceId 设备ID
     * @param startDay 日期
     * @param callback 接口回调
     */
    fun deleteAlbumByDate(deviceId: String, startDay: String, callback: IResultCallback?): ITask?
}
