/*
 * Wraps cloud sound operations for callers: uploading, listing, deleting and renaming sound files,
 * telling a device to download one, and turning text into voice. Every method follows the same
 * path. It creates a fresh BaseTask and hands startRequest two things: a lambda that makes one
 * call into NativeUser or NativeCommand, and the caller's callback. It then returns that same task
 * object. BaseTask decides when the lambda runs and how its result reaches the callback, so these
 * methods do no checking or conversion of their own.
 */
package com.evlevio.smarthome.viewer.api.sound

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.IZJViewerSound
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.bean.config.RingFileBn
import com.evlevio.smarthome.viewer.business.impl.NativeCommand
import com.evlevio.smarthome.viewer.business.impl.NativeUser
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.SoundType

/**
 * 音频文件相关接口实现
 */
class ZJViewerSoundImpl(private var deviceId: String) : IZJViewerSound {

    override fun uploadSoundFile(soundfileName: String, soundType: SoundType, callback: IUploadFileCallback): ITask {

        val baseTask = BaseTask()

        baseTask.startRequest({
            // The sound type reaches the native call as a small JSON string whose SoundType value
            // is the enum's integer in quotes; an intValue of 2 gives {"SoundType":"2"}.
            NativeUser.getInstance()
                .uploadSoundFile(
                    soundfileName,
                    "{\"SoundType\":\"${soundType.intValue()}\"}"
                )
        }, callback)
        return baseTask
    }

    override fun getCloudSoundList(callback: IGetSoundListCallback): ITask {
        val baseTask = BaseTask()

        baseTask.startRequest({
            NativeCommand.getInstance().getCloudSoundList()
        }, callback)
        return baseTask
    }

    override fun delCloudSoundFile(soundList: List<RingFileBn>, callback: IResultCallback): ITask {
        val baseTask = BaseTask()

        baseTask.startRequest({
            // The whole list of RingFileBn entries goes to the native side in a single call, with
            // one result callback for all of them.
            NativeUser.getInstance().delCloudSoundFile(soundList)
        }, callback)
        return baseTask
    }

    override fun modifyCloudSoundInfo(fileId: String, newName: String, callback: IResultCallback): ITask {
        val baseTask = BaseTask()
        baseTask.startRequest({
            NativeUser.getInstance().modifyCloudSoundInfo(fileId, newName)
        }, callback)
        return baseTask

    }

    override fun noticeDevDownloadSound(
        deviceId: String?,
        fileId: String?,
        callback: IResultCallback?
    ): ITask {
        // The deviceId parameter shadows the constructor's deviceId, so the id the caller passes
        // here is the one logged and sent to the device.
        ZJLog.d(
            "ZJViewerSoundIml",
            "noticeDevDownloadSound deviceId:" + deviceId + "  fileId:" + fileId
        )

        val baseTask = BaseTask()
        baseTask.startRequest({
            NativeCommand.getInstance().noticeDevDownloadSound(deviceId, fileId)
        }, callback)
        return baseTask

    }

    override fun turnTextToVoice(
        voiceType: String?,
        voiceText: String?,
        callback: IGetSoundListCallback?
    ): ITask {

        val baseTask = BaseTask()
        baseTask.startRequest({
            // The result is delivered through an IGetSoundListCallback, the same callback type
            // that getCloudSoundList uses.
            NativeCommand.getInstance().turnTextToVoice(voiceType, voiceText)
        }, callback)
        return baseTask

    }

}
