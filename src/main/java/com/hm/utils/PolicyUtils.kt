package com.hm.utils

import com.hm.bean.AlbumBusModelInfo
import com.hm.bean.AlertConf
import com.hm.bean.PhotoPropertie
import com.hm.bean.VideoPropertie

object PolicyUtils {

    /**
     * 默认配置
     */
    fun getDefaultAlbumBussInfo(): AlbumBusModelInfo {
        // The default config has an empty device id, one VideoPropertie with its defaults, and an
        // alert config built from an empty list.
        val info = AlbumBusModelInfo().setDid("")
        val videoProperties = mutableListOf<VideoPropertie>()
        val properties = VideoPropertie()
        videoProperties.add(properties)
        info.videoProperties = videoProperties
        val photo = PhotoPropertie()
        photo.alertConf = AlertConf(
            mutableListOf()
        )
        info.photoProperties = photo
        return info
    }
}
