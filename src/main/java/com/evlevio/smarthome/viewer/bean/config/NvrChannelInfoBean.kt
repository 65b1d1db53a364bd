/*
 * Maps one recorder channel to a device id and a bind flag. It is parcelled as int, string, int,
 * in the order the Parcel constructor reads them back.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class NvrChannelInfoBean(
    var channelID: Int = 0,
    var deviceID: String = "",
    var isBind: Int = 0,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channelID)
        parcel.writeString(deviceID)
        parcel.writeInt(isBind)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NvrChannelInfoBean> {
        override fun createFromParcel(parcel: Parcel): NvrChannelInfoBean {
            return NvrChannelInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<NvrChannelInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NvrChannelInfoBean) return false

        if (channelID != other.channelID) return false
        if (deviceID != other.deviceID) return false
        if (isBind != other.isBind) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three fields with multiplier 31. For channelID 1, a deviceID hash h and
        // isBind 1, the result is 31*(31+h)+1 = 962+31h.
        var result = channelID
        result = 31 * result + deviceID.hashCode()
        result = 31 * result + isBind
        return result
    }

}
