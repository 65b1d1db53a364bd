/*
 * Describes a recorder's channel capacity and its per-channel entries. It is parcelled as
 * maxChannels, then the list size, then each NvrChannelInfoBean in turn. The Parcel constructor
 * rebuilds the list in that same order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class NvrChannelConfigBean(
    var maxChannels: Int = 0,
    var channelInfos: MutableList<NvrChannelInfoBean> = arrayListOf()
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        mutableListOf<NvrChannelInfoBean>().apply {
            // The count written by writeToParcel says how many entries follow. A count of 0 yields
            // an empty mutable list, not null.
            val listSize = parcel.readInt()
            for (i in 0 until listSize){
                val bean = NvrChannelInfoBean.CREATOR.createFromParcel(parcel)
                this.add(bean)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxChannels)
        parcel.writeInt(channelInfos.size)
        channelInfos.forEach {
            it.writeToParcel(parcel,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NvrChannelConfigBean> {
        override fun createFromParcel(parcel: Parcel): NvrChannelConfigBean {
            return NvrChannelConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<NvrChannelConfigBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NvrChannelConfigBean) return false

        if (maxChannels != other.maxChannels) return false
        // List equality compares entries pairwise through NvrChannelInfoBean.equals, so the order
        // of entries matters. The hash below mixes the list hash into maxChannels with multiplier
        // 31.
        if (channelInfos != other.channelInfos) return false

        return true
    }

    override fun hashCode(): Int {
        var result = maxChannels
        result = 31 * result + channelInfos.hashCode()
        return result
    }

}
