/*
 * Carries four integer identifiers and flattens them into an Android Parcel. The fields are read
 * back by position only, so writeToParcel and CREATOR.createFromParcel must use the same field
 * order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class PropResourceBean(
    var aiiottype: Int = 0,
    var aiiotid: Int = 0,
    var proptype:Int=0,
    var propid:Int=0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order. Changing this order without changing
     * createFromParcel would swap values on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(aiiottype)
        dest.writeInt(aiiotid)
        dest.writeInt(proptype)
        dest.writeInt(propid)
    }

    companion object CREATOR : Parcelable.Creator<PropResourceBean> {
        override fun createFromParcel(parcel: Parcel): PropResourceBean {
            return PropResourceBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

        }

        override fun newArray(size: Int): Array<PropResourceBean?> {
            return arrayOfNulls(size)
        }
    }
}
