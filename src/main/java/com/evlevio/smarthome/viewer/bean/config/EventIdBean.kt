/*
 * Wraps one event id, defaulting to -1, and makes it Parcelable: writeToParcel writes the int, and
 * the nested Creator, exposed as CREATOR, reads it back into a new instance.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class EventIdBean(
    var eventId: Int = -1
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(eventId)
    }

    class Creator : Parcelable.Creator<EventIdBean> {
        override fun createFromParcel(source: Parcel): EventIdBean {
            return EventIdBean().apply {
                // Reads the single int written by writeToParcel.
                eventId = source.readInt()
            }
        }

        override fun newArray(size: Int): Array<EventIdBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventIdBean> = Creator()
    }
}
