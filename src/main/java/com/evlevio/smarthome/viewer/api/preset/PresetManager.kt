package com.evlevio.smarthome.viewer.api.preset

import android.content.Context
import android.graphics.Bitmap

import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum

import java.io.IOException

/**
 * description: preset management
 */
interface PresetManager {

    /**
     * get device of mode preset list
     *
     * @param deviceId
     * @return preset list
     */
    fun getPresetList(deviceId: String?): List<PresetBean>?

    /**
     * set connection mode
     *
     */
    fun setConnectMode(netWorkTypeEnum: NetWorkTypeEnum?)

    /**
     * add preset
     *
     * @param deviceId
     * @param presetName
     * @param presetId
     * @param bitmap
     * @param callback
     */
    @Throws(IOException::class)
    fun addOnePreset(
        deviceId: String?,
        presetId: Int,
        presetName: String?,
        bitmap: Bitmap?,
        callback: IAddPresetCallback?
    )

    /**
     * add preset
     * @param deviceId
     * @param presetId
     * @param presetName
     * @param bitmap
     * @param pointZ
     * @param isWatched
     * @param watchedPollTime
     * @param callback
     */
    @Throws(IOException::class)
    fun addOnePreset(
        deviceId: String?,
        presetId: Int,
        presetName: String?,
        bitmap: Bitmap?,
        pointZ: Double,
        isWatched: Boolean,
        watchedPollTime: Int,
        callback: IAddPresetCallback?
    )


    /**
     * set preset name
     * @param deviceId
     * @param presetId
     * @param presetName
     */
    fun setPresetName(
        deviceId: String?,
        presetId: Int,
        presetName: String?,
        callback: IResultCallback?
    )

    /**
     * delete preset
     *
     * @param deviceId
     * @param presetId
     * @param callback
     */
    fun deletePreset(
        deviceId: String?,
        presetId: Int,
        isWatched: Boolean,
        callback: IResultCallback?
    )

    /**
     * move ptz to preset position
     * @param deviceId
     * @param presetId
     * @param callback
     */
    fun ctrlPtzToPresetPoint(
        deviceId: String?,
        presetId: Int,
        callback: IResultCallback?
    )

    /**
     * update preset
     *
     * @param deviceId
     * @param presetId
     * @param picID
     * @param callback
     */
    fun updataPreset(
        deviceId: String?,
        presetId: Int,
        presetNewName: String?,
        picID: String?,
        callback: IResultCallback?
    )
    /**
     * get presetImage
     * @param deviceID
     * @param fileID
     * @param callback
     */
    fun downloadPresetImage(
        deviceID: String?,
        fileID: String?,
        callback: IImageLocalCallback?
    ): Unit

    /**
     * check device is support intelligent cruise
     * @param deviceId
     * @return true if support
     */
    fun isSupportIntelligentCruise(deviceId: String?): Boolean

    /**
     * check device is support Preset
     * @param deviceId
     * @return true if support
     */
    fun isSupportPreset(deviceId: String?): Boolean

    /**
     * This is a capability check of its own, separate from isSupportPreset and
     * isSupportIntelligentCruise.
     */
    fun isSupportWatchPresetPos(deviceId: String?): Boolean

    /**
     * Unlike most preset calls, this needs a Context. resultCallback may be null when the caller
     * does not need the result.
     */
    fun setWatchedPtz(
        context: Context?,
        deviceId: String?,
        presetId: Int,
        watchPollTime: Int,
        resultCallback: IResultCallback?
    )

    /**
     * Unlike setWatchedPtz, this takes no poll time, only the preset to clear. resultCallback may
     * be null.
     */
    fun deleteWatchedPtz(
        context: Context?,
        deviceId: String?,
        presetId: Int,
        resultCallback: IResultCallback?
    )

    /**
     * Used by both addOnePreset overloads to report their result.
     */
    interface IAddPresetCallback {
        // presetBean is nullable, so a success call does not guarantee a bean.
        fun onSuccess(presetBean: PresetBean?)
        fun onError(errorCode: Int)
    }
}
