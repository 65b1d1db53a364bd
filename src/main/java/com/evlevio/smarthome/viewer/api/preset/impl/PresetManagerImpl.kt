/*
 * Manages pan-tilt preset points for a device by combining the device SDK, a local picture folder
 * and the PresetDao table. Adding a preset first saves a JPEG named after the preset ID. In AP
 * mode the preset is then registered straight on the device; in other modes the picture is
 * uploaded to the cloud first and the preset is registered with the returned file ID. Steps that
 * fail are recorded in PresetDao with flag values, and chanckIsSyncImage later resends cloud
 * deletions, uploads and device file-ID updates from those rows. One shared instance holds the
 * context, picture folder and connect mode, so methods that need the context return early until
 * getInstance has supplied one.
 */
package com.evlevio.smarthome.viewer.api.preset.impl

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.preset.PresetManager
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel
import com.evlevio.smarthome.viewer.internal.database.dao.PresetDao
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * The constructor is private, so the shared instance is obtained through getInstance, which also
 * refreshes the stored context.
 */
class PresetManagerImpl private constructor() : PresetManager {
    private var context: Context? = null
    /**
     * Folder for preset pictures. It ends in a slash so getFilePathUrl can append the file ID and
     * ".jpg", and it stays null until a context with external storage is given.
     */
    var filePath: String? = null
    /**
     * Set on the first chanckIsSyncImage pass. Nothing in this class clears it, so that pass runs
     * once per instance.
     */
    private var isChanckSync = false
    /**
     * Stays null until setConnectMode is called. Only the AP value selects the device-only add
     * path, so a null value sends adds down the cloud branch.
     */
    private var netWorkTypeEnum: NetWorkTypeEnum? = null
    private fun setContext(context: Context?) {
        this.context = context
        // This runs on every getInstance call, so the latest context also decides the image
        // folder. A null context or missing storage keeps the previous folder.
        context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let { filePath = it.path + "/PresetImg/" }
    }

    /**
     * 设备是否支持预置点（也可根据返回列表长度判定，如果为nul或不存在，则为不支持）
     *
     * @param deviceId 设备ID
     */
    override fun isSupportPreset(deviceId: String?): Boolean {
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        // Any exception while building the device instance or reading its preset info is reported
        // as unsupported rather than thrown.
        return try {
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).presetInfo.isSupportPreset
        } catch (e: Exception) {
            ZJLog.d("PresetmanagerImpl", "isSupportPreset")
            return false
        }
    }

    /**
     * 获取设备预置点列表
     *
     * @param deviceId 设备ID
     */
    override fun getPresetList(deviceId: String?): List<PresetBean>? {
        if (TextUtils.isEmpty(deviceId)) {
            return null
        }
        // Without a context the DAO cannot be opened, so no list is returned even if the device
        // has presets.
        val context = context ?: return null
        // These two DAO lists supply picture IDs that replace the device-reported picId below. The
        // second list is applied last, so it wins when a preset matches both.
        val daoList = PresetDao.getInstance(context).qeuryIsSyncCloud(deviceId!!)
        val daoCloudDeviceFileIdList = PresetDao.getInstance(context).qeuryIsSyncDeviceFileFlag(deviceId)
        val presetInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).presetInfo
        val presetList = presetInfo.presetList
        if (presetList == null || presetList.isEmpty()) {
            return null
        }
        // sortBy reorders this list in place, so the list returned to the caller is in ascending
        // presetId order.
        if (presetList.size > 1) {
            presetList.sortBy { it.presetId }
        }
        // One model is reused for every bean as the lookup key for contains and indexOf, which
        // rely on PresetModel equality. Each pass therefore overwrites every field it sets before
        // the lookups.
        val presetModel = PresetModel()
        Log.d("PresetManager", "getPresetList  presetList = $presetList   daoList = $daoList")

        for (bean in presetList) {
            presetModel.name = bean.name
            presetModel.presetID = bean.presetId
            presetModel.fileID = bean.picId
            presetModel.deviceID = deviceId
            presetModel.focalLength = "0.0"
            // Example: with watchPresetId 3, only the bean with presetId 3 gets isWatched 1.
            presetModel.isWatched = if (bean.presetId == presetInfo.watchPresetId) 1 else 0
            presetModel.watchPointPollTime = presetInfo.watchTime
            // focalLength stays "0.0" unless the bean has a preset point, in which case its z
            // value is used.
            if (bean.presetPoint != null) {
                presetModel.focalLength = bean.presetPoint.z.toString()
            }
            if (daoList.contains(presetModel)) {
                val index = daoList.indexOf(presetModel)
                if (index != -1) {
                    // Writing picId back into the bean changes the list that is returned to the
                    // caller.
                    bean.picId = daoList[index].fileID
                }
            }
            if (daoCloudDeviceFileIdList.contains(presetModel)) {
                val index = daoCloudDeviceFileIdList.indexOf(presetModel)
                if (index != -1) {
                    bean.picId = daoCloudDeviceFileIdList[index].fileID
                }
            }

        }
        ZJLog.d("PresetManager", "end  presetList = $presetList   daoList = $daoList")
        return presetList
    }

    /**
     * 添加预置点
     *
     * @param deviceId   设备ID
     * @param presetId   预置点ID
     * @param presetName 预置点名称
     * @param bitmap     预置点图片
     * @param callback   添加结果回调
     */
    @Throws(IOException::class)
    override fun addOnePreset(
        deviceId: String?, presetId: Int, presetName: String?, bitmap: Bitmap?, callback: PresetManager.IAddPresetCallback?
    ) {
        // An empty device ID, a null bitmap or a null context ends the call without invoking the
        // callback.
        val context = context
        if (TextUtils.isEmpty(deviceId) || bitmap == null || context == null) {
            return
        }
        val model = PresetModel()
        model.deviceID = deviceId!!
        model.presetID = presetId
        // This must run before the branch. It sets model.fileID to the preset ID, which both the
        // device call and the cloud upload use to find the picture.
        savePresetImage(context, model, bitmap)
        model.name = presetName!!
        // In AP mode the row is stored with isSyncCloud 2 before the device is contacted. Other
        // modes upload first and leave DAO writes to the result callbacks.
        if (netWorkTypeEnum == NetWorkTypeEnum.AP) {//局域网
            model.isSyncCloud = 2
            ZJLog.d("PresetManager", "presetDao insert = ${PresetDao.getInstance(context).insert(model)}")
            addPresetToDevice(model, callback)
        } else {//广域网
            addImgToCloud(model, callback)
        }
    }


    @Throws(IOException::class)
    override fun addOnePreset(
        deviceId: String?,
        presetId: Int,
        presetName: String?,
        bitmap: Bitmap?,
        pointZ: Double,
        isWatched: Boolean,
        watchedPollTime: Int,
        callback: PresetManager.IAddPresetCallback?
    ) {
        // Unlike the first overload, a null bitmap is allowed here: no picture is saved, and
        // fileID is left as PresetModel sets it.
        val context = context ?: return
        val model = PresetModel()
        model.deviceID = deviceId!!
        model.presetID = presetId
        if (bitmap != null) {
            savePresetImage(context, model, bitmap)
        }
        // A null or empty name becomes "", so the device call always receives a non-null name.
        model.name = if (TextUtils.isEmpty(presetName)) "" else presetName!!
        model.focalLength = pointZ.toString()
        model.isWatched = if (isWatched) 1 else 0
        model.watchPointPollTime = watchedPollTime
        if (netWorkTypeEnum == NetWorkTypeEnum.AP) {//局域网
            model.isSyncCloud = 2
            ZJLog.d("PresetManager", "presetDao insert = ${PresetDao.getInstance(context).insert(model)}")
            addPresetToDevice(model, callback)
        } else {//广域网
            addImgToCloud(model, callback)
            ZJLog.d("PresetManager", "model = $model")
        }
    }

    /**
     * 更新预置点名称和图片
     *
     * @param deviceId      设备ID
     * @param presetId      预置点ID
     * @param presetNewName 新的预置点名称
     * @param picID         新的预置点图片ID
     * @param callback      执行结果回调
     */
    override fun updataPreset(deviceId: String?, presetId: Int, presetNewName: String?, picID: String?, callback: IResultCallback?) {
        // Passes straight through to the device SDK; neither the DAO nor the local picture is
        // touched.
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).updataPreset(presetId, presetNewName, picID, callback)
    }

    /**
     * 删除预置点
     *
     * @param deviceId 设备ID
     * @param presetId 预置点ID
     * @param callback 执行结果回调
     */
    override fun deletePreset(deviceId: String?, presetId: Int, isWatched: Boolean, callback: IResultCallback?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        // Resolved before the deletion because the picture ID is read from the current preset
        // list, including its DAO overrides. It is "" when the preset is not found.
        val fileId: String = getFileID(deviceId, presetId)
        if (isWatched) {
            // The watch point removal is fired with no callback and is not awaited before the
            // preset itself is deleted.
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deletePtzWatchPoint(null)
        }
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deletePtzPresetPoint(presetId,
            object : IResultCallback {
                override fun onSuccess() {
                    // Cleanup runs only after the device confirms the deletion. Passing false
                    // makes a failed cloud delete get recorded in PresetDao.
                    deleteLocalImage(fileId)
                    deleteCloudImage(deviceId!!, presetId, fileId, false)
                    callback?.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    ZJLog.d("removeDevicePreset", "errorCode = $errorCode")
                    // On failure the local picture, the cloud picture and the DAO rows are all
                    // left unchanged.
                    callback?.onError(errorCode)
                }
            })
    }

    /**
     * 判断设备是否支持定时运动
     */
    override fun isSupportIntelligentCruise(deviceId: String?): Boolean {
        val sdkVersion = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.sdkVersion
        val cruiseAbility = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).presetInfo.cruiseAbility
        // Both conditions are required: the device SDK version must be at least the fixed
        // threshold, and cruiseAbility must be exactly 1.
        return sdkVersion >= 50724864 && cruiseAbility == 1
    }

    /**
     * 判断设备是否支持设置/取消云台巡航
     */
    override fun isSupportWatchPresetPos(deviceId: String?): Boolean {
        val sdkVersion = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.sdkVersion
        // Only the device SDK version is checked, against a higher fixed threshold than the one
        // used by isSupportIntelligentCruise.
        return sdkVersion >= 50725632
    }

    /**
     * APP直连设置连接方式
     *
     * @param netWorkTypeEnum 连接方式
     */
    override fun setConnectMode(netWorkTypeEnum: NetWorkTypeEnum?) {
        // A null mode is ignored, so the previously set mode stays in effect.
        if(netWorkTypeEnum == null){
            return
        }
        this.netWorkTypeEnum = netWorkTypeEnum
    }

    /**
     * 设置预置点名称（此实现不做任何操作）
     *
     * @param deviceId   设备ID
     * @param presetId   预置点ID
     * @param presetName 预置点名称
     * @param callback   执行结果回调
     */
    override fun setPresetName(deviceId: String?, presetId: Int, presetName: String?, callback: IResultCallback?) {

    }

    /**
     * 控制设备云台转动至指定预置点
     *
     * @param deviceId 设备ID
     * @param presetId 预置点ID
     * @param callback 执行结果回调
     */
    override fun ctrlPtzToPresetPoint(deviceId: String?, presetId: Int, callback: IResultCallback?) {
        // An empty device ID returns without invoking the callback.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).ctrlPtzToPresetPoint(presetId, callback)
    }

    // 校验设备ID格式：16位十六进制，最高位段为4，且第30、31位与最低两位一致
    fun checkDeviceID(did:String):Boolean{
        if (did.length != 16) {
            return false
        }
        // A value that does not parse as a 64-bit signed hex number is not a device ID.
        val value = did.toLongOrNull(16) ?: return false
        // Shifting right by 58 keeps the top six bits, which must equal 000100. So the first hex
        // digit must be 1 and the second must be 0 to 3.
        if ((value shr 58) != 0x04L) {
            return false
        }
        // v1 takes bits 31 and 30, and v2 takes bits 1 and 0; masking with 0x3fffffff first leaves
        // those low bits unchanged. Example: if bits 31 and 30 are 10, the last hex digit must be
        // 2, 6, A or E.
        val v1 = (value shr 30) and 0x03
        val v2 = value and 0x3fffffff and 0x03
        return (v1 == v2)
    }

    private fun addImgToCloud(model: PresetModel, callback: PresetManager.IAddPresetCallback?) {
        // An ID that fails the format check is treated as a license. The groups are searched, and
        // the first device whose license matches supplies the real device ID; with no match the ID
        // is kept as given.
        if(!checkDeviceID(model.deviceID)){
            val groupList = ZJViewerSdk.getInstance().groupManagerInstance.groupList
            if (groupList != null) {
                // The labeled break leaves both loops at the first match.
                group@for(group in  groupList){
                    for(device in group.deviceList){
                        if(device.license == model.deviceID){
                            model.deviceID = device.deviceId
                            break@group
                        }
                    }
                }
            }
        }
        ZJLog.d(
            "uploadFileToCloud",
            "model = $model"
        )
        // The upload reads the picture saved under the preset-ID name, and on success the cloud
        // returns a new file ID.
        ZJViewerSdk.getInstance().userInstance.uploadPTZImageToCloud(model.deviceID, getFilePathUrl(model.fileID), object : IUploadFileCallback {
            override fun onSuccess(fileId: String) {
                ZJLog.d("PresetManagerImpl", "addImgToCloud  model = $model")
                val filePath = getFilePathUrl(model.fileID)
                val imgFile = File(filePath)
                // Renaming the local file to the cloud file ID keeps getFilePathUrl(model.fileID)
                // pointing at the picture once fileID changes below. If the local file does not
                // exist, nothing is renamed.
                val newImgFile = File(getFilePathUrl(fileId))
                if (imgFile.exists()) {
                    imgFile.renameTo(newImgFile)
                }
                model.fileID = fileId
                // isSyncCloud 1 tells addPresetToDevice that the picture is in the cloud, which
                // decides its DAO handling on both success and failure.
                model.isSyncCloud = 1
                addPresetToDevice(model, callback)
            }

            override fun onError(errorCode: Int) {
                ZJLog.d("PresetManagerImpl", "errorCode = $errorCode")
                val context = context
                // When a callback is present, the preset is still registered on the device using
                // the local picture ID, with isSyncCloud 2. chanckIsSyncImage passes a null
                // callback, so for those calls a failed upload changes nothing.
                if (context != null && callback != null) {
                    model.isSyncCloud = 2
                    ZJLog.d("PresetManager", "presetDao insert = ${PresetDao.getInstance(context).insert(model)}")
                    addPresetToDevice(model, callback)
                }
                ZJLog.d(
                    "PresetManager",
                    "addImgToCloud errorCode = $errorCode"
                )
            }

        })
    }

    private fun addPresetToDevice(model: PresetModel, callback: PresetManager.IAddPresetCallback?) {
        ZJViewerSdk.getInstance().newDeviceInstance(model.deviceID).addPtzPresetPointWithZ(model.presetID, model.name, model.fileID, model.focalLength.toDouble(), object : IResultCallback {
            override fun onSuccess() {
                val context = context ?: return
                ZJLog.d("PresetManagerImpl", "addPresetToDevice  onSuccess model = $model")
                // For isSyncCloud 2, the DAO row is updated or inserted with that flag. For an
                // uploaded picture, any existing row for the preset is deleted instead.
                if (model.isSyncCloud == 2) {
                    if (PresetDao.getInstance(context).isPreset(model.deviceID, model.presetID)) {
                        PresetDao.getInstance(context).updateSyncCloudFlag(model.deviceID, model.presetID, model.isSyncCloud)
                    } else {
                        ZJLog.d("PresetManager", "presetDao insert = ${PresetDao.getInstance(context).insert(model)}")
                    }
                } else {
                    PresetDao.getInstance(context).deletePreset(model.deviceID, model.presetID)
                }

                // The bean handed to the caller carries the final fileID, which is the cloud ID
                // after a successful upload.
                val presetBean = PresetBean()
                presetBean.picId = model.fileID
                presetBean.name = model.name
                presetBean.presetId = model.presetID
                if (presetBean.presetPoint == null) {
                    presetBean.presetPoint = PresetPointBean()
                }
                presetBean.presetPoint.z = model.focalLength.toDouble()
                callback?.onSuccess(presetBean)
            }

            override fun onError(erroCode: Int) {
                ZJLog.d("PresetManagerImpl", "erroCode = $erroCode")
                val context = context ?: return
                if (callback != null) {
                    // With a callback, an uploaded picture is marked with isDeleteCloudImagFlag 2,
                    // the same value deleteCloudImage writes after a failed cloud delete. The
                    // local picture is deleted before the error is reported.
                    if (model.isSyncCloud == 1) {
                        model.isDeleteCloudImagFlag = 2
                        if (PresetDao.getInstance(context).isPreset(model.deviceID, model.presetID)) {
                            PresetDao.getInstance(context).updateDelCloudImagFlag(model.deviceID, model.presetID, model.isDeleteCloudImagFlag)
                        } else {
                            ZJLog.d("PresetManager", "presetDao insert = ${PresetDao.getInstance(context).insert(model)}")
                        }
                    }
                    deleteLocalImage(model.fileID)
                    callback.onError(erroCode)
                } else {
                    // Without a callback, the uploaded picture's new fileID is stored with device
                    // file flag 2. The local picture is kept and no error is reported.
                    if (model.isSyncCloud == 1) {
                        if (PresetDao.getInstance(context).isPreset(model.deviceID, model.presetID)) {
                            PresetDao.getInstance(context).updateSyncDeviceFileFlag(model.deviceID, model.presetID, model.fileID, 2)
                        } else {
                            ZJLog.d("PresetManager", "presetDao insert = ${PresetDao.getInstance(context).insert(model)}")
                        }
                    }
                }
            }
        })
    }

    private fun savePresetImage(context: Context?, presetModel: PresetModel, bitmap: Bitmap): PresetModel {
        val id = presetModel.presetID
        val dir = File(filePath)
        ZJLog.d("savePresetImage", "imagPath = $filePath   filePath = ${dir.absolutePath}")
        var fos: FileOutputStream? = null
        try {
            // The folder is created on first use. Each picture is named by its preset ID, so
            // saving the same ID again overwrites the earlier file.
            if (!dir.exists()) { // 判断指定文件路径是否存在
                dir.mkdirs()
            }
            val file = File(dir, "$id.jpg")
            fos = FileOutputStream(file)
            // The bitmap is copied to a mutable ARGB_8888 bitmap and compressed as JPEG at quality
            // 10. The stream is closed in finally, and an IOException propagates to the
            // addOnePreset caller.
            bitmap.copy(Bitmap.Config.ARGB_8888, true).compress(Bitmap.CompressFormat.JPEG, 10, fos)
        } finally {
            fos?.close()
        }
        // Example: preset 5 gives fileID "5" and the file "5.jpg".
        presetModel.fileID = "$id"
        return presetModel
    }

    private fun getFilePathUrl(fileID: String): String {
        // Plain concatenation that relies on filePath ending with "/"; for example,
        // ".../PresetImg/" plus "5" gives ".../PresetImg/5.jpg".
        return "$filePath$fileID.jpg"
    }

    internal fun deleteLocalImage(fileID: String) {
        val file = File(getFilePathUrl(fileID))
        ZJLog.d("deleteLocalImage", "imagePath = ${file.absolutePath}")
        // If no file exists at that path, nothing is deleted.
        if (file.exists()) file.delete()
    }

    /**
     * With isCloudSync true, a failed cloud delete is ignored. With false, the failure is written
     * to PresetDao with delete flag 2.
     */
    internal fun deleteCloudImage(deviceId: String, presetId: Int, picID: String, isCloudSync: Boolean) {
        ZJViewerSdk.getInstance().userInstance.deleteCloudFile(deviceId, picID, object : IResultCallback {
            override fun onSuccess() {
                val context = context ?: return
                // A confirmed cloud delete removes the preset's DAO row entirely.
                PresetDao.getInstance(context).deletePreset(deviceId, presetId)
            }

            override fun onError(errorCode: Int) {
                val context = context ?: return
                if (isCloudSync == true) {
                    return
                }
                ZJLog.d("removeCloudImg", "errorCode = $errorCode")
                // An existing row gets delete flag 2. Otherwise a row holding only the device ID,
                // preset ID and flag is inserted.
                if (PresetDao.getInstance(context).isPreset(deviceId, presetId)) {
                    PresetDao.getInstance(context).updateDelCloudImagFlag(deviceId, presetId, 2)
                } else {
                    val presetModel = PresetModel()
                    presetModel.isDeleteCloudImagFlag = 2
                    presetModel.deviceID = deviceId
                    presetModel.presetID = presetId
                    ZJLog.d("PresetManager", "presetDao insert = ${PresetDao.getInstance(context).insert(presetModel)}")
                }
            }
        })
    }

    private fun getUUID(): String {
        return UUID.randomUUID().toString()
    }

    @Synchronized
    fun chanckIsSyncImage() {
        val context = context
        if (isChanckSync || context == null) {
            return
        }
        isChanckSync = true
        // Rows from qeuryCloudDeletePreset, then qeuryIsSyncCloud, then qeuryIsSyncDeviceFileFlag
        // are processed in that order. Each row starts an asynchronous SDK call, and the method
        // returns without waiting for any of them.
        val cloudDeleteList = PresetDao.getInstance(context).qeuryCloudDeletePreset()
        if (cloudDeleteList.isNullOrEmpty() == false) {
            for (cloudDelete in cloudDeleteList) {
                ZJLog.d("PresetManager", "chanckIsSyncImage  cloudDelete $cloudDelete")
                // Rows with isSyncCloud 2 are passed as isCloudSync true, so a further failure for
                // them is not written back.
                deleteCloudImage(cloudDelete.deviceID, cloudDelete.presetID, cloudDelete.fileID, cloudDelete.isSyncCloud == 2)
            }
        }
        val presetCloudIDList = PresetDao.getInstance(context).qeuryIsSyncCloud("")
        if (presetCloudIDList.isNullOrEmpty() == false) {
            for (model in presetCloudIDList) {
                ZJLog.d("PresetManager", "chanckIsSyncImage  addImgToCloud $model")
                // A null callback puts addImgToCloud and addPresetToDevice on their no-callback
                // branches: no device fallback when the upload fails, and no local picture
                // deletion when the device add fails.
                addImgToCloud(model, null)
            }
        }
        val syncFileIDList = PresetDao.getInstance(context).qeuryIsSyncDeviceFileFlag("")
        if (syncFileIDList.isNullOrEmpty() == false) {
            for (model in syncFileIDList) {
                ZJLog.d("PresetManager", "chanckIsSyncImage  SyncFileIDList $model")
                syncFileID(model)
            }
        }

    }

    private fun syncFileID(model: PresetModel) {
        // Resends the preset with its stored fileID. Success removes the DAO row, and failure
        // leaves it unchanged.
        ZJViewerSdk.getInstance().newDeviceInstance(model.deviceID).addPtzPresetPointWithZ(
            model.presetID, model.name, model.fileID, model.focalLength.toDouble(), object : IResultCallback {
                override fun onSuccess() {
                    val context = context ?: return
                    PresetDao.getInstance(context).deletePreset(model.deviceID, model.presetID)
                }

                override fun onError(erroCode: Int) {

                }
            })
    }

    /**
     * 下载预置点缩略图，本地已存在时直接返回本地路径
     *
     * @param deviceId 设备ID
     * @param fileID   缩略图文件ID
     * @param callback 下载结果回调
     */
    override fun downloadPresetImage(deviceId: String?, fileID: String?, callback: IImageLocalCallback?) {
        var file: File = File(getFilePathUrl(fileID ?: ""))
        ZJLog.d("downloadPresetImage","file.exists()= "+file.exists()+ "  filePath = "+file.absolutePath+"  fileid = "+fileID)
        // The local folder acts as a cache keyed by fileID, so a picture saved or renamed by
        // addOnePreset is returned without downloading.
        if (file.exists()) {
            callback?.onSuccess(file.absolutePath)
        } else {
            // The path of the downloaded file comes from the SDK and is passed on unchanged; this
            // method does not copy the file into the preset folder.
            ZJViewerSdk.getInstance().newImageInstance(deviceId).downloadImageByFileId(
                fileID,
                object : IImageLocalCallback {
                    override fun onSuccess(filename: String?) {
                        file = File(filename)
                        ZJLog.d("loadImageShow22212", "file = " + file.exists() + "   lenght = " + file.length() + "  fileid = " + fileID)
                        callback?.onSuccess(filename)
                    }
                    override fun onError(errorCode: Int) {
                        callback?.onError(errorCode)
                    }
                })
        }
    }

    private fun getFileID(deviceId: String?, presetID: Int): String {
        // getPresetList supplies the list, so a null context, an empty ID or an empty device list
        // all give "". The DAO overrides applied there decide which picture ID is returned.
        val presetList: List<PresetBean>? = getPresetList(deviceId)
        if (presetList != null) {
            for(bean in presetList){
                if(presetID == bean.presetId){
                    return bean.picId
                }
            }
        }
        return ""
    }

    /**
     * 设置云台从指定的巡航点位置开始巡航
     *
     * @param deviceId       设备ID
     * @param watchPollTime  巡航间隔时间
     * @param resultCallback 设置结果回调
     */
    override fun setWatchedPtz(context: Context?, deviceId: String?, presetId: Int, watchPollTime: Int, resultCallback: IResultCallback?) {
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setPtzWatchPoint(presetId, watchPollTime, object : IResultCallback {
            override fun onSuccess() {
                // The DAO is updated only after the device confirms, using the context passed to
                // this method rather than the stored one. If that context or the device ID is
                // missing, the result callback is never called.
                if (context == null || TextUtils.isEmpty(deviceId)) {
                    return
                }
                val presetDao = PresetDao.getInstance(context)
                presetDao.checkWatchedPoint(deviceId!!, presetId)
                resultCallback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                resultCallback?.onError(errorCode)
            }
        })
    }

    /**
     * 取消云台从指定的巡航点位置开始巡航
     *
     * @param deviceId       设备ID
     * @param resultCallback 取消结果回调
     */
    override fun deleteWatchedPtz(context: Context?, deviceId: String?, presetId: Int, resultCallback: IResultCallback?) {
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deletePtzWatchPoint(object : IResultCallback {
            override fun onSuccess() {
                // The same rule applies as in setWatchedPtz: the DAO is updated and the callback
                // invoked only when a context and a device ID are present.
                if (context == null || TextUtils.isEmpty(deviceId)) {
                    return
                }
                val presetDao = PresetDao.getInstance(context)
                presetDao.cancelWatched(deviceId!!, presetId)
                resultCallback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                resultCallback?.onError(errorCode)
            }
        })
    }


    companion object {
        /**
         * Holds the single shared instance for the lifetime of the class.
         */
        private var instance: PresetManagerImpl? = null
        @JvmStatic
        fun getInstance(context: Context?): PresetManagerImpl {
            // Double-checked creation means only the first caller constructs the instance. Every
            // call still passes its context to setContext, replacing the stored one.
            if (instance == null) {
                synchronized(PresetManagerImpl::class.java) {
                    if (instance == null) {
                        instance = PresetManagerImpl()
                    }
                }
            }
            instance?.setContext(context)
            return instance!!
        }
    }
}
