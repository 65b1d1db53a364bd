/*
 * Collects app and device logs into one zip file and shares it by email. startCollectLog wakes the
 * device, then asks the SDK to write device logs into deviceLogPath, but only when the device
 * supports log collection. It then zips appLogPath and the device's config folder into destZipPath
 * on an IO coroutine and reports the result on the main thread. startEmail attaches destZipPath,
 * so it needs a finished zip from onSuccess, and release cancels the awake helper, the latest zip
 * job and any pending collect task.
 */
package com.evlevio.smarthome.viewer.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback

import java.io.File
import java.util.function.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants

class CollectLogManager(
    private val application: Application,
    private val deviceId: String = "",
    private val zipPwd: String = ""
) {
    companion object {
        val TAG = "CollectLogManager"
    }

    /**app日志路径*/
    val logPath = application.filesDir.absolutePath + "/Care"

    /**当前设备配置路径*/
    val configPath = "$logPath/config/$deviceId"

    /**当前设备日志路径 */
    val deviceLogPath = "$logPath/log/$deviceId"

    /**app日志和当前设备日志路径*/
    val appLogPath = "$logPath/log"

    /**压缩包路径*/
    val destZipPath =  "$appLogPath.zip"

    /**
     * Fetched once, when the manager is built, from a device instance for deviceId.
     */
    private val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo
    private val deviceLowPowerAwakeHelper = DeviceLowPowerAwakeHelper(deviceId)
    private var collectLogFileTask:ITask? = null
    private var zipJob:Job? = null
    //------------------------------------------------------------------ Init End ------------------------------------------------------------------

    /**是否支持设备日志*/
    fun isSupportDeviceLog():Boolean{
        // Both a minimum SDK version and the device's log-collect flag must hold; otherwise
        // startCollectLog skips the device and zips only local files.
        return deviceInfo.sdkVersion>= 16843014&&deviceInfo.isSupportLogCollect
    }

    /**开始收集日志*/
    fun startCollectLog(onSuccess: Consumer<String>,onError:Runnable){
        if (isSupportDeviceLog()){
            deviceLowPowerAwakeHelper.awakeDevice(true,object :IResultCallback{
                override fun onSuccess() {
                    val deviceLogFile = File(deviceLogPath)
                    if (!deviceLogFile.exists()) {
                        // Creates the target folder before the SDK is asked to write logs into it.
                        deviceLogFile.mkdirs()
                    }
                    //保存设备日志
                    collectLogFileTask?. cancelRequest()
                    collectLogFileTask = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).collectLogFile(deviceLogFile.absolutePath,object :IResultCallback{
                        override fun onSuccess() {
                            startZipLog(onSuccess,onError)
                        }

                        // A failed device-log fetch still zips the app logs, so the user gets a
                        // partial archive. onError runs only when waking fails or zipping throws.
                        override fun onError(errorCode: Int) {
                            startZipLog(onSuccess,onError)
                        }
                    })
                }

                override fun onError(errorCode: Int) {
                    onError.run()
                }
            })
        }else{
            startZipLog(onSuccess,onError)
        }
    }

    /**发送邮件*/
    fun startEmail(context:Context,requestCode:Int,authority:String,feedBackEmail:String,content:String,tip:String){
        val emailReceiver = arrayOf(feedBackEmail)
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_TEXT, content)
        intent.putExtra(Intent.EXTRA_EMAIL, emailReceiver)
        //设置分享附件
        val uri = FileProvider.getUriForFile(context, authority, File(destZipPath))
        context.grantUriPermission(context.packageName,uri,Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        intent.putExtra(Intent.EXTRA_STREAM, uri)

        intent.type = "application/x-zip-compressed"
        val shareIntent = Intent.createChooser(intent, tip)
        // NEW_TASK lets the chooser start from a non-Activity context; only an Activity receives
        // the result under requestCode.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context is Activity){
            context.startActivityForResult(shareIntent, requestCode)
        }else{
            context.startActivity(shareIntent)
        }
    }


    private fun startZipLog(onSuccess: Consumer<String>,onError:Runnable){
        // Each call starts a new scope, and zipJob keeps only the latest job for release to
        // cancel.
        zipJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val appLogFile = File(appLogPath)
                val destZipFile = File(destZipPath)
                // Removes the old archive so ZipFile starts a fresh file instead of adding entries
                // to the previous one.
                if (destZipFile.exists()){
                    destZipFile.delete()
                }
                val zipParameters = ZipParameters()
                zipParameters.compressionMethod = Zip4jConstants.COMP_DEFLATE
                //压缩等级
                zipParameters.compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
                // Files are encrypted with standard zip encryption only when a password was given.
                if (!TextUtils.isEmpty(zipPwd)){
                    zipParameters.isEncryptFiles = true
                    zipParameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
                    zipParameters.password = zipPwd.toCharArray()
                }
                val zipFile = ZipFile(destZipPath)
                // deviceLogPath lies under appLogPath, so adding this folder also packs the device
                // logs.
                if (appLogFile.isDirectory){
                    zipFile.addFolder(appLogFile,zipParameters)
                }else{
                    zipFile.addFile(appLogFile,zipParameters)
                }
                //添加config配置文件
                val configFile = File(configPath)
                // The config folder sits outside appLogPath, under logPath/config, so it must be
                // added separately.
                if (configFile.exists()&&configFile.isDirectory){
                    zipFile.addFolder(configPath,zipParameters)
                }

                // The callback runs as a child of zipJob on the main thread, so cancelling zipJob
                // also cancels a callback that has not yet run.
                launch(Dispatchers.Main) {
                    onSuccess.accept(destZipPath)
                }
            } catch (e: Exception) {
                launch(Dispatchers.Main) {
                    onError.run()
                }
            }
        }
    }

    fun release(){
        deviceLowPowerAwakeHelper.release()
        zipJob?.cancel()
        collectLogFileTask?.cancelRequest()
    }
}
