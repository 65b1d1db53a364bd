/*
 * Groups one album video with its URLs, duration, picture count and picture list, while uiType,
 * declared in the body, stays out of equality and copy.
 */
package com.evlevio.smarthome.viewer.bean.config

data class AIAlbumVideoBean(
    var date: String = "",
    var videoFileId: String = "",
    var videoDownloadUrl: String = "",
    var videoPicUrl: String = "",
    var picList: MutableList<AIAlbumPicBean?> = mutableListOf(),
    var videoDuration: Int = 0,
    var picTotalCount: Int = 0
) {
    var uiType: Int = 0 //UI样式展示类型
}
