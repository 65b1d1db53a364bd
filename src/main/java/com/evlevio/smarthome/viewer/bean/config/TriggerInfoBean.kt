/*
 * Holds a trigger's open flag, type and event id, and carries them across Android Parcels as three
 * ints in one fixed order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class TriggerInfoBean (
        var openFlag: Int = 1, // 是否打开, 0 不打开, 1 打开
        var triggerType: Int = 0,
        var eventId: Int = 0
) : Parcelable {

    class Creator : Parcelable.Creator<TriggerInfoBean> {
        override fun createFromParcel(parcel: Parcel): TriggerInfoBean {
            return TriggerInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<TriggerInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android looks up this static field by name to rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TriggerInfoBean> = Creator()
    }

    /**
     * Reads openFlag, triggerType and eventId in the same order writeToParcel writes them.
     * Reordering either side silently swaps the fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(openFlag)
        parcel.writeInt(triggerType)
        parcel.writeInt(eventId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
