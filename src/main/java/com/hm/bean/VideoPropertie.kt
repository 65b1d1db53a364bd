/*
 * A data class holding two string properties, both defaulting to "1".
 */
package com.hm.bean

data class VideoPropertie(
    var AlbumType: String = "1",
    var videoMode: String = "1"
)
