/*
 * Carries one channel pairing entry: channel, device id, a result code and login credentials. It
 * is parcelled as int, string, int, string, string, and the Parcel constructor reads them back in
 * that same order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class NvrChannelPairBean(
    var channelID: Int = 0,
    var deviceID: String? = "",
    var result: Int = 0,
    var userName: String = "",
    var passwd: String = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channelID)
        parcel.writeString(deviceID)
        parcel.writeInt(result)
        parcel.writeString(userName)
        parcel.writeString(passwd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NvrChannelPairBean> {
        override fun createFromParcel(parcel: Parcel): NvrChannelPairBean {
            return NvrChannelPairBean(parcel)
        }

        override fun newArray(size: Int): Array<NvrChannelPairBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NvrChannelPairBean) return false

        if (channelID != other.channelID) return false
        if (deviceID != other.deviceID) return false
        if (result != other.result) return false
        if (userName != other.userName) return false
        if (passwd != other.passwd) return false

        return true
    }

    override fun hashCode(): Int {
        // The local is named result1 because result is a property. A null deviceID contributes 0
        // to the hash, consistent with equals treating two null deviceIDs as equal.
        var result1 = channelID
        result1 = 31 * result1 + (deviceID?.hashCode() ?: 0)
        result1 = 31 * result1 + result
        result1 = 31 * result1 + userName.hashCode()
        result1 = 31 * result1 + passwd.hashCode()
        return result1
    }

}
