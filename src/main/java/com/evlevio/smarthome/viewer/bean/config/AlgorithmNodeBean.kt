/*
 * Holds three algorithm ints, each defaulting to -1, and parcels them as three consecutive ints.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class AlgorithmNodeBean(var algorithmId: Int = -1, var workType: Int = -1, var baseAlgorithmId: Int = -1): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(algorithmId)
        dest.writeInt(workType)
        dest.writeInt(baseAlgorithmId)
    }

    companion object CREATOR : Parcelable.Creator<AlgorithmNodeBean> {
        override fun createFromParcel(source: Parcel): AlgorithmNodeBean {
            // Kotlin evaluates arguments left to right, so the reads match the write order;
            // reordering either side would silently swap fields.
            return AlgorithmNodeBean(source.readInt(), source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<AlgorithmNodeBean?> = arrayOfNulls(size)
    }
}
