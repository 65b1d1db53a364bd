/*
 * Pairs a service id with an open flag and parcels both as ints, open flag first.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class AlgorithmServiceBean(var openFlag: Int = 0, var serviceId: Int = 0): Parcelable {

    // Two services are the same when their ids match; openFlag is ignored
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is AlgorithmServiceBean) {
            return false
        }

        // This is serviceId == other.serviceId, so (openFlag 1, id 5) equals (0, 5).
        return !(this.serviceId != other.serviceId)
    }

    override fun hashCode(): Int {
        // The hash uses only serviceId, matching equals, so beans differing only in openFlag
        // collapse in hash sets and maps.
        return serviceId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(openFlag)
        dest.writeInt(serviceId)
    }

    companion object CREATOR : Parcelable.Creator<AlgorithmServiceBean> {
        override fun createFromParcel(source: Parcel): AlgorithmServiceBean {
            // Reads follow the write order: openFlag first, then serviceId.
            return AlgorithmServiceBean(source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<AlgorithmServiceBean?> = arrayOfNulls(size)
    }
}
