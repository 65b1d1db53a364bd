/*
 * Wraps a single algorithm id that travels through a Parcel as one int, with equality and hashing
 * on that id alone.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class AlgorithmIdBean(
    var algorithmId:Int = -1
):Parcelable {
    companion object CREATOR : Parcelable.Creator<AlgorithmIdBean> {
        override fun createFromParcel(parcel: Parcel): AlgorithmIdBean {
            return AlgorithmIdBean(parcel.readInt())
        }

        override fun newArray(size: Int): Array<AlgorithmIdBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlgorithmIdBean) return false

        if (algorithmId != other.algorithmId) return false

        return true
    }

    override fun hashCode(): Int {
        // The id is used directly as the hash, so the default -1 hashes to -1 and equal ids always
        // hash alike.
        return algorithmId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(algorithmId)
    }
}
