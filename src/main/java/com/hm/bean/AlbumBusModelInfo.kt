/*
 * Serializable model of the buss settings, with a list of video properties and one set of photo
 * properties. Calling setDid and then builder() fills defaults only where parts are still empty.
 */
package com.hm.bean

data class AlbumBusModelInfo(
    var VideoProperties: MutableList<VideoPropertie> = arrayListOf(),//定时频率配置
    var PhotoProperties: PhotoPropertie = PhotoPropertie()//事件抓图配置
) {
    fun getVideoPropertieList(): MutableList<VideoPropertie> {
        if (VideoProperties.size == 0) {
            VideoProperties.add(VideoPropertie())
        }
        return VideoProperties
    }
    private var deviceId: String = ""
    fun setDid(did: String): AlbumBusModelInfo {
        this.deviceId = did
        return this
    }
    fun builder(): AlbumBusModelInfo {
        if (VideoProperties.size == 0) {
            getVideoPropertieList()
        }
        // The device id is copied into the photo settings before their builder runs; existing
        // timer policies leave them untouched.
        if (PhotoProperties.TimerPolicys.size == 0) {
            PhotoProperties.deviceId = deviceId;
            PhotoProperties.builder();
        }
        return this
    }
}
