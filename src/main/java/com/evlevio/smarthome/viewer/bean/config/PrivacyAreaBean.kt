/*
 * A privacy region made of a use flag, a region id and an ordered list of fence points. It travels
 * through a Parcel as the two ints, a point count, then each point via writeParcelable, and
 * createFromParcel reads back the same sequence. Equality and hashing cover all three fields,
 * including the points' contents and order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class PrivacyAreaBean(var useFlag:Int = 0, var regionId:Int = 0, var pointList:List<FencePointBean> = mutableListOf()): Parcelable {

    override fun describeContents(): Int {
        return 0
    }



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrivacyAreaBean) return false

        if (useFlag != other.useFlag) return false
        if (regionId != other.regionId) return false
        if (pointList != other.pointList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = useFlag
        result = 31 * result + regionId
        // Folds in the list hash, so the same points in a different order usually hash differently
        // and never compare equal.
        result = 31 * result + pointList.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<PrivacyAreaBean> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PrivacyAreaBean {
            val useFlag = parcel.readInt()
            val regionId = parcel.readInt()
            // The count comes first so the reader knows how many points follow; a count of 0
            // yields an empty list.
            val pointListSize = parcel.readInt()
            val pointList = ArrayList<FencePointBean?>(pointListSize)
            repeat(pointListSize) {
                pointList.add(parcel.readParcelable<FencePointBean>(PrivacyAreaBean::class.java.classLoader))
            }
            // The list is built as nullable elements and cast without a check to
            // List<FencePointBean>.
            return PrivacyAreaBean(useFlag, regionId, pointList as List<FencePointBean>)
        }

        override fun newArray(size: Int): Array<PrivacyAreaBean?> {
            return Array(size) { null }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(useFlag)
        parcel.writeInt(regionId)
        parcel.writeInt(pointList.size)
        // Each point is written with its class name so readParcelable can recreate it with this
        // class's loader.
        pointList.forEach { point ->
            parcel.writeParcelable(point, flags)
        }
    }

}
