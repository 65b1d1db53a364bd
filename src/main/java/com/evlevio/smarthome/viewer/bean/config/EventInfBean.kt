/*
 * Holds one smart-detection event's settings and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The optional algorithm list is written as a presence flag, then a count, then each
 * AlgorithmIdBean. Equality and hashing use eventId alone.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 所有事件
 *
 */
class EventInfBean(
    var eventId: Int = -1,
    var aiiotType: Int = -1, //智能侦测类型
    var openFlag: Int = -1, //事件是否开启，1开启
    var name: String = "",
    var algorithmIdList: List<AlgorithmIdBean>? = null
) : Parcelable {

    /**
     * Only a flag of exactly 1 counts as open, so the default -1 and 0 both read as closed.
     */
    fun isOpen(): Boolean {
        return openFlag == 1
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt()==0){
            null
        }else{
            val algorithmIdList = arrayListOf<AlgorithmIdBean>()
            val listSize = parcel.readInt()
            for (i in 0 until listSize){
                algorithmIdList.add(AlgorithmIdBean.CREATOR.createFromParcel(parcel))
            }
            algorithmIdList
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(eventId)
        parcel.writeInt(aiiotType)
        parcel.writeInt(openFlag)
        parcel.writeString(name)
        if (algorithmIdList == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(algorithmIdList!!.size)
            algorithmIdList?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventInfBean> {
        override fun createFromParcel(parcel: Parcel): EventInfBean {
            return EventInfBean(parcel)
        }

        override fun newArray(size: Int): Array<EventInfBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Beans with the same eventId are equal even when name, openFlag or the list differ.
        // hashCode returns eventId so that it stays consistent with this.
        if (other !is EventInfBean) return false
        return eventId == other.eventId
    }

    override fun hashCode(): Int {
        return eventId
    }

}
