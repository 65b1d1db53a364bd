/*
 * Source-only int annotation for album list item kinds, limiting annotated ints to the four
 * companion constants.
 */
package com.evlevio.smarthome.viewer.constant

import androidx.annotation.IntDef

/**
 * FileName : AlbumUiType
 * Description : 流表listHolder
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(AlbumUiType.UN_KNOW, AlbumUiType.VIDEO, AlbumUiType.PIC,AlbumUiType.NO_MORE)
annotation class AlbumUiType{
    companion object {
        const val UN_KNOW = 0
        const val VIDEO = 1
        const val PIC = 2
        const val NO_MORE = 3
    }
}
