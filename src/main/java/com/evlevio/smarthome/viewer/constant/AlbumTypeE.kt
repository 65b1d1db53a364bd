/*
 * Source-only int annotation that limits album type values to the five companion constants, so
 * lint can flag other ints.
 */
package com.evlevio.smarthome.viewer.constant

import androidx.annotation.IntDef

/**
 * FileName : AlbumTypeE
 * Description : 相册类型
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(AlbumTypeE.UN_KNOW, AlbumTypeE.NORMAL, AlbumTypeE.OLD_MAN,AlbumTypeE.KIDS,AlbumTypeE.PETS)
annotation class AlbumTypeE{
    companion object {
        const val UN_KNOW = 0
        const val NORMAL = 1
        const val OLD_MAN = 2
        const val KIDS = 3
        const val PETS = 4
    }
}
