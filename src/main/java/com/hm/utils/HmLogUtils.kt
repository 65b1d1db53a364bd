package com.hm.utils

import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.business.impl.NativeClient

object HmLogUtils {

    private const val TAG = "hm"

    // 是否开启写入文件日志
    var enableLog = true

    // 是否输出到Logcat
    var isDebug = true

    fun v(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("V", tag, msg)
            }
            if (isDebug) {
                Log.v(tag, msg)
            }
        } catch (e: Exception) {
            // Reported under the tag hm even when isDebug is false.
            Log.e(TAG, e.message ?: "")
        }
    }

    fun v(msg: String) {
        v(TAG, msg)
    }

    fun i(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("I", tag, msg)
            }
            if (isDebug) {
                Log.i(tag, msg)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun i(msg: String) {
        i(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        try {
            if (isDebug) {
                Log.d(tag, msg)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun d(msg: String) {
        d(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("E", tag, msg)
            }
            if (isDebug) {
                Log.e(tag, msg)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun e(msg: String) {
        e(TAG, msg)
    }

    /**
     * 请求日志
     */
    fun requestLog(tag: String, msg: String) {
        // The message is wrapped as params:{msg} and logged at level I, so it follows the same
        // file and Logcat flags.
        i(tag, "params:{$msg}")
    }

    /**
     * 响应日志
     */
    fun responseLog(tag: String, msg: String) {
        i(tag, "response:{$msg}")
    }

    private fun writeLog(type: String, tag: String, msg: String) {
        if (!TextUtils.isEmpty(msg) && msg.isNotEmpty()) {
            val maxLength = 1024
            val msgLength = msg.length
            // Messages are written in 1024-character chunks. For example, 2500 characters give
            // chunkCount 2 and pieces 0-1024, 1024-2048 and 2048-2500, each prefixed with type and
            // tag.
            val chunkCount = msgLength / maxLength
            for (i in 0..chunkCount) {
                var max = maxLength * (i + 1)
                if (max > msgLength)
                    max = msgLength
                val subMsg = msg.substring(maxLength * i, max)
                NativeClient.writeLogToFile("$type/$tag: $subMsg")
            }
        } else {
            // Only an empty message reaches here, and it is written as the type and tag prefix
            // alone.
            NativeClient.writeLogToFile("$type/$tag: $msg")
        }
    }
}
