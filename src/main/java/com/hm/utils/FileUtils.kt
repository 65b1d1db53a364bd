/*
 * File helpers for an Android app. getCachePath resolves a per-app external files directory and
 * falls back to getConfigPath, which is a Care folder under internal storage. createFile builds
 * directories on top of getCachePath. The other helpers copy a file, read an asset as text, and
 * delete files or directory trees. The delete helpers and getLocalFile catch their exceptions and
 * print or log them, while copyFile closes its streams and rethrows.
 */
package com.hm.utils

import android.content.Context
import android.os.Environment
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

object FileUtils {

    private val TAG = FileUtils::class.simpleName

    @Throws(IOException::class)
    fun copyFile(input: File, output: File) {
        // The output argument is treated as a directory, and the copy always goes to splash.jpg
        // inside it, replacing any existing file of that name.
        val file = File(output, "splash.jpg")
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = FileInputStream(input)
            outputStream = FileOutputStream(file)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val buf = ByteArray(2048)
            var len = 0
            // read returns -1 at end of stream, and each pass writes exactly the len bytes just
            // read, so a short final chunk is not padded.
            while ((inputStream.read(buf).also { len = it }) > -1) {
                outputStream!!.write(buf, 0, len)
            }
            inputStream.close()
            outputStream.close()
        } catch (e: Exception) {
            ZJLog.i("copyFile", "失败" + e)
            // Both streams are closed before the exception is rethrown, so the caller still
            // receives the original failure.
            inputStream?.close()
            outputStream?.close()
            throw e
        }
    }

    /**
     * 创建一个文件夹
     */
    fun createFile(context: Context, url: String?): File {
        var name = url
        // A null url is replaced by an empty name.
        if (name == null) {
            name = ""
        }
        val cachePath = getCachePath(context, "Care")
        val file = File(cachePath, "$name")
        if (!file.exists()) {
            // mkdirs also creates missing parents, so the result is a directory rather than a
            // plain file; its return value is ignored and existence is only logged.
            file.mkdirs()
        }
        ZJLog.d("FileUtil", "createFile path exists = ${file.exists()}")
        return file
    }

    fun getConfigPath(context: Context): String {
        return context.filesDir.absolutePath + "/Care"
    }

    fun getCachePath(context: Context, url: String): String {
        // getExternalFilesDir can return null when shared storage is unavailable, and the fallback
        // path does not include url.
        val file = context.getExternalFilesDir(url)
        return if (file != null) {
            file.absolutePath
        } else {
            getConfigPath(context)
        }
    }

    fun checkSDCard(): Boolean {
        // A read-only mount reports a different state, so it yields false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    fun deleteFile(fileName: String?) {
        try {
            // A null fileName makes the File constructor throw, which the catch swallows; a
            // missing file just logs result false.
            val result = File(fileName).delete()
            Log.e("FileUtil", "deletefile: result:$result")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    //获取本地数据
    fun getLocalFile(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            //获取assets资源管理器
            val assetManager = context.assets
            //通过管理器打开文件并读取
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName)
                )
            )
            // use closes the reader even on failure. readLine drops line terminators, so lines are
            // joined with no separator. On error, the text read so far, possibly none, is
            // returned.
            bf.use { reader ->
                var line: String?
                while ((reader.readLine().also { line = it }) != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: Exception) {
            ZJLog.d(TAG, "error:" + e.message)
        }
        return stringBuilder.toString()
    }

    fun deleteFiles(file: File) {
        try {
            val files = file.listFiles()
            // Only direct children are removed; a plain file is never deleted, because listFiles
            // gives null for it.
            if (files != null) {
                val len = files.size
                for (i in 0 until len) {
                    files[i].delete()
                }
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteAllFiles(file: File) {
        try {
            if (!file.exists()) {
                return
            }
            val files = file.listFiles()
            if (files != null) {
                val len = files.size
                for (i in 0 until len) {
                    // This first pass removes plain files and empty directories, and a non-empty
                    // directory fails to delete here.
                    files[i].delete()
                }
                for (i in 0 until len) {
                    if (files[i].isDirectory) {
                        // deleteFiles removes only the direct children of each remaining
                        // subdirectory before deleting the subdirectory itself.
                        deleteFiles(files[i].absoluteFile)
                    }
                }
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteDir(file: File) {
        try {
            if (!file.exists()) {
                return
            }
            if (file.isFile) {
                file.delete()
                return
            }
            val files = file.listFiles()
            if (files != null && files.size > 0) {
                val len = files.size
                for (i in 0 until len) {
                    // Files and empty subdirectories go in this pass. Afterwards isDirectory is
                    // false for anything already deleted, so the loop below recurses only into
                    // subdirectories that survived.
                    files[i].delete()
                }
                for (i in 0 until len) {
                    if (files[i].isDirectory) {
                        deleteDir(files[i].absoluteFile)
                    }
                }
            }
            // Reached for every directory, including one that starts empty.
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
