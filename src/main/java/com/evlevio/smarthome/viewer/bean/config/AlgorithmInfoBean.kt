/*
 * Carries a list of event entries and a list of algorithm services across an Android Parcel. Each
 * list is written as an int count followed by its elements, events before services.
 * createFromParcel reads them back in that same order, and each element is written and read by its
 * own class.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class AlgorithmInfoBean(var eventIdList: MutableList<EventInfBean> = mutableListOf(), var serviceList: MutableList<AlgorithmServiceBean> = mutableListOf()): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val eventCount = eventIdList.size

        // The count tells createFromParcel how many elements to read; an empty list writes only 0.
        dest.writeInt(eventCount)
        eventIdList.forEach {
            it.writeToParcel(dest, flags)
        }

        val serviceCount = serviceList.size

        dest.writeInt(serviceCount)
        serviceList.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AlgorithmInfoBean> {
        override fun createFromParcel(source: Parcel): AlgorithmInfoBean = with(source) {
            val eventCount = readInt()

            // The builder lambda runs eventCount times in index order, each call reading one
            // event, so the service count is read only after every event.
            val eventInfList = MutableList<EventInfBean>(eventCount) {
                EventInfBean.CREATOR.createFromParcel(source)
            }

            val serviceCount = readInt()

            AlgorithmInfoBean(
                eventInfList,
                MutableList(serviceCount) {
                    AlgorithmServiceBean.CREATOR.createFromParcel(source)
                }
            )
        }

        override fun newArray(size: Int): Array<AlgorithmInfoBean?> = arrayOfNulls(size)
    }
}
