/*
 * A power-level reading paired with its time string. It is parcelled as the string followed by the
 * int, and it compares and hashes on both fields.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 功能描述：电量统计
 */
data class  PowerStatBean(var powerTime:String = "", var powerLevel:Int = 0): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(powerTime)
        parcel.writeInt(powerLevel)
    }

    override fun describeContents(): Int {
        return 0
    }



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PowerStatBean) return false

        if (powerTime != other.powerTime) return false
        if (powerLevel != other.powerLevel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = powerTime.hashCode()
        // Combines both fields; for example, a time hash of 10 and level 3 give 31*10+3 = 313.
        result = 31 * result + powerLevel
        return result
    }

    companion object CREATOR : Parcelable.Creator<PowerStatBean> {
        override fun createFromParcel(parcel: Parcel): PowerStatBean {
            // Reads in write order. The !! throws if the parcel holds a null string where
            // powerTime was expected.
            return PowerStatBean(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<PowerStatBean?> {
            return arrayOfNulls(size)
        }
    }
}
