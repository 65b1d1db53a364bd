/*
 * Wraps one file path. Two instances are equal, and hash alike, exactly when their filePath
 * strings match.
 */
package com.evlevio.smarthome.viewer.bean.config

class MediaFileBean() {

    var filePath: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaFileBean) return false
        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int {
        return filePath.hashCode()
    }

}
