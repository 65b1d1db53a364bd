/*
 * Holds one timeline event filter entry and lets it travel between components as a Parcel: an
 * event id and name, several Android resource ids that set its look, and a checked flag. Equality
 * and hashing use only eventId. Two entries with the same id but a different name or checked state
 * therefore count as equal in sets, maps and indexOf. The parcel holds a leading int and then the
 * fields, and CREATOR must read them back in exactly the order writeToParcel writes them.
 */
package com.evlevio.smarthome.viewer.ui.timeline.bean

import android.os.Parcel
import android.os.Parcelable

class EventFilterBean : Parcelable{
    /**
     * 事件ID
     */
    var eventId = 0
    /**
     * 事件名称
     */
    var eventName = ""

    /**
     * 当前事件尾部显示颜色，可选
     */
    var colorRes = 0

    /**
     * 选中时的资源图标
     */
    var selectCloseImgRes = 0

    /**
     * 边框颜色
     */
    var selectEventBGRes = 0

    /**
     * 文字颜色
     */
    var selectTextColorRes = 0

    var timeLineColorRes = 0

    /**
     * 是否被选中
     */
    var isChecked = false

    constructor()


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other !is EventFilterBean) false else eventId == other.eventId
    }

    override fun hashCode(): Int {
        return eventId
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added here must be written and read at the same position in createFromParcel, or
     * every later field is read shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A marker is parcelled first, followed by the fields
        dest.writeInt(1)
        dest.writeInt(eventId)
        dest.writeString(eventName)
        dest.writeInt(colorRes)
        dest.writeInt(selectCloseImgRes)
        dest.writeInt(selectEventBGRes)
        dest.writeInt(selectTextColorRes)
        dest.writeInt(timeLineColorRes)
        // The Boolean is stored as 1 or 0, and on reading any nonzero value becomes true.
        dest.writeInt(if (isChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventFilterBean> =
            object : Parcelable.Creator<EventFilterBean> {
                // Reads the marker back, then the fields in the order they were written.
                override fun createFromParcel(`in`: Parcel): EventFilterBean {
                    // The value read here is not checked or kept.
                    `in`.readInt()
                    return EventFilterBean().apply {
                        eventId = `in`.readInt()
                        // A null string in the parcel becomes an empty name.
                        eventName = `in`.readString() ?: ""
                        colorRes = `in`.readInt()
                        selectCloseImgRes = `in`.readInt()
                        selectEventBGRes = `in`.readInt()
                        selectTextColorRes = `in`.readInt()
                        timeLineColorRes = `in`.readInt()
                        isChecked = `in`.readInt() != 0
                    }
                }

                override fun newArray(size: Int): Array<EventFilterBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
