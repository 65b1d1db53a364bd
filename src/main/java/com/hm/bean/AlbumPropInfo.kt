/*
 * Holds the album list and, when it is empty, fills it with one default AlbumInfo per type.
 */
package com.hm.bean

import com.hm.utils.HmLogUtils

data class AlbumPropInfo(
    var AlbumList: MutableList<AlbumInfo> = mutableListOf()
) {
    fun getAlbumInfoList(): MutableList<AlbumInfo> {
        HmLogUtils.d("AlbumPropInfo", "AlbumList.size:${AlbumList.size}")
        for (album in AlbumList) {
            HmLogUtils.d("AlbumPropInfo", "AlbumList==type::${album.AlbumType},openflag:${album.OpenFlag}")
        }
        // An empty list is filled in place with types 1, 3, 2, 4 in getIndex order, each with
        // OpenFlag "0". Later calls return that same list.
        return if (AlbumList.size > 0) AlbumList else {
            AlbumList.add(AlbumInfo("1"))
            AlbumList.add(AlbumInfo("3"))
            AlbumList.add(AlbumInfo("2"))
            AlbumList.add(AlbumInfo("4"))
            AlbumList
        }
    }
}
