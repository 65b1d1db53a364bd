/*
 * Describes one locally stored device preset as a parcelable data class whose flags are integers
 * read as 0 or 1. Equality and hashing use only deviceID, presetID and name.
 */
package com.evlevio.smarthome.viewer.internal.dataModel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Description：本地预置点model
 */
@Parcelize
data class PresetModel(
    var fileID: String = "", //文件id
    var deviceID: String = "", //设备id
    var name: String = "", //预置点名称
    var presetID: Int = 0, //预置点id
    var focalLength: String = "1.0", //预置点焦距
    var isSyncCloud: Int = 0, //是否已经同步到云端 （true 已经同步到云端，false 尚未同步到云端）
    var isSyncDeviceFileIDFlag: Int = 0, //是否同步了云端文件id (true 已经同步到云端文件id，false 尚未同步到云端文件id)
    var isDeleteCloudImagFlag: Int = 1,//是否删除云端文件 （true.1 删除 ，false.0 不删除 ）
    var isWatched: Int = 0, //是否设为观察点
    var watchPointPollTime: Int = 0 //观察点轮询时间
) : Parcelable {

    /**
     * Only 1 counts as watched; any other value gives false.
     */
    fun isWatched(): Boolean {
        return isWatched == 1
    }

    override fun hashCode(): Int {
        var result = 17
        // Mixes exactly the fields equals compares, starting from 17 and multiplying by 31 at each
        // step, so equal presets share a hash.
        result = 31 * result + presetID
        result = 31 * result + deviceID.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        val presetModel = other as PresetModel
        // If any key differs, super.equals leaves only reference identity.
        return if (deviceID == presetModel.deviceID && presetID == presetModel.presetID && name == presetModel.name) {
            true
        } else super.equals(other)

    }

    override fun toString(): String {
        return "PresetModel(fileID='$fileID', deviceID='$deviceID', name='$name', presetID=$presetID, focalLength='$focalLength', isSyncCloud=$isSyncCloud, isSyncDeviceFileIDFlag=$isSyncDeviceFileIDFlag, isDeleteCloudImagFlag=$isDeleteCloudImagFlag)"
    }

}
