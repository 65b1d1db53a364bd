/*
 * Builds a default AlbumBusModelInfo whose video list holds one VideoPropertie with default
 * values.
 */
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
        val info = AlbumBusModelInfo().setDid("")
        val videoProperties = mutableListOf<VideoPropertie>()
        val properties = VideoPropertie()
        videoProperties.add(properties)
        info.VideoProperties = videoProperties
        val photo = PhotoPropertie()
        // The photo properties get an AlertConf built from an empty list.
        photo.AlertConf = AlertConf(
            mutableListOf()
        )
        info.PhotoProperties = photo
        return info
    }
}
