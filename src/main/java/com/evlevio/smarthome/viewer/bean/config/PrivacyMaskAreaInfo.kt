/*
 * Holds a mutable list of AiFenceBean on top of CameraBussInfo. Equality and hashing depend only
 * on that list, so the same elements in the same order make two instances equal.
 */
package com.evlevio.smarthome.viewer.bean.config

import com.evlevio.smarthome.viewer.bean.buss.AiFenceBean

data class PrivacyMaskAreaInfo(var PrivacyList:MutableList<AiFenceBean> = mutableListOf()) : CameraBussInfo() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrivacyMaskAreaInfo) return false

        if (PrivacyList != other.PrivacyList) return false

        return true
    }

    override fun hashCode(): Int {
        return PrivacyList.hashCode()
    }


}
