/*
 * Holds an event id, a format code and a URL string. They are parcelled as int, int, string in
 * that order, matching the positional reads in CREATOR.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class ResourceBean(
    var eventid: Int = 0,
    var resourceFormat: Int = 0,
    var resourceUrl: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(eventid)
        dest.writeInt(resourceFormat)
        dest.writeString(resourceUrl)
    }

    companion object CREATOR : Parcelable.Creator<ResourceBean> {
        override fun createFromParcel(parcel: Parcel): ResourceBean {
            // The non-null assertion throws if the parcel yields a null string. writeToParcel
            // always writes the non-null resourceUrl, so a matching parcel passes.
            return ResourceBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )

        }

        override fun newArray(size: Int): Array<ResourceBean?> {
            return arrayOfNulls(size)
        }
    }
}
