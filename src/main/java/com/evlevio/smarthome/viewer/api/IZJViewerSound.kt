/*
 * Declares upload, listing, deletion and renaming of cloud sound files, a request that a device
 * fetch a file, and text-to-speech. Each function returns an ITask; turnTextToVoice answers
 * through the same callback type as getCloudSoundList.
 */
package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.config.RingFileBn
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.SoundType

/**
 * Cloud sound files and text-to-speech.
 */
interface IZJViewerSound {

    fun uploadSoundFile(soundfileName: String, soundType: SoundType, callback: IUploadFileCallback): ITask

    fun getCloudSoundList(callback: IGetSoundListCallback): ITask

    fun delCloudSoundFile(soundList: List<RingFileBn>, callback: IResultCallback): ITask

    fun modifyCloudSoundInfo(fileId: String, newName: String, callback: IResultCallback): ITask

    /**
     * These last two functions accept nullable arguments, unlike the four above.
     */
    fun noticeDevDownloadSound(deviceId: String?, fileId: String?, callback: IResultCallback?): ITask

    fun turnTextToVoice(voiceType: String?, voiceText: String?, callback: IGetSoundListCallback?): ITask
}
