/*
 * Holds alarm settings as strings and gives typed access to them: volume is parsed to an Int, and
 * the lamp flag maps true to "1" and false to "0", with isLampFlag true only for exactly "1". It
 * implements Parcelable by writing the four strings in constructor order. The nested Creator,
 * exposed through CREATOR, reads them back by position.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class DeviceAlarmParam(
    var Duration: String = "",
    var FileName: String = "",
    var LampFlag: String = "",
    private var Volume: String = ""
) : Parcelable {
    /**
     * A non-numeric value such as "abc" logs the stack trace and returns 0 instead of throwing.
     */
    val volume: Int
        get() {
            try {
                return Volume.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return 0
        }

    fun setVolume(volume: Int) {
        this.Volume = volume.toString()
    }

    fun isLampFlag(): Boolean {
        return LampFlag == "1"
    }

    fun setLampFlag(lampFlag: Boolean) {
        this.LampFlag = if (lampFlag) "1" else "0"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Duration)
        dest.writeString(FileName)
        dest.writeString(LampFlag)
        dest.writeString(Volume)
    }

    class Creator : Parcelable.Creator<DeviceAlarmParam> {
        override fun createFromParcel(source: Parcel): DeviceAlarmParam {
            // Reads must follow writeToParcel's order exactly; the !! throws if any string comes
            // back null.
            return DeviceAlarmParam(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeviceAlarmParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DeviceAlarmParam> = Creator()
    }
}
