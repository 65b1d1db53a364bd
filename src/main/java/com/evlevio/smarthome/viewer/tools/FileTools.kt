/*
 * Wraps the native media layer's merge call in a static helper that logs the result code and hands
 * it back unchanged.
 */
package com.evlevio.smarthome.viewer.tools

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.MediaFileBean
import com.evlevio.smarthome.viewer.business.impl.NativeMedia

/**
 * <p>
 * Description:视频文件工具类<br>
 *
 */
class FileTools {
    companion object {

        /**
         * 功能描述：合并视频文件<br>
         * @param fileList    待合并文件列表
         * @param fileInfo    合并后生成的文件信息
         * @return int 底层合并接口的返回码
         */
        @JvmStatic
        fun mergeMediaFile(fileList: List<MediaFileBean>, fileInfo: MediaFileBean): Int {
            val retCode = NativeMedia.getInstance().mergeMediaFile(fileList, fileInfo)
            // The code is only logged, not checked or mapped, so callers must interpret success or
            // failure themselves.
            ZJLog.d("FileTools", "mergeMediaFile:$retCode")
            return retCode
        }
    }
}
