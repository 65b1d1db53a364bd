/*
 * Describes one album picture by its file id, start time and picture URL.
 */
package com.evlevio.smarthome.viewer.bean.config

data class AIAlbumPicBean(
    var fileId: String = "",
    var startTime: String = "",
    var picDownloadUrl: String = "",
)
{
    /**
     * These two fields are declared in the body, so data-class equals, hashCode, copy and toString
     * ignore them.
     */
    var uiType: Int = 2 //UI样式展示类型
    var videoDownloadUrl:String = ""
}
