/*
 * Carries an identification confidence with a list of names and moves it across Android Parcels in
 * a hand-written layout: the confidence, a flag for whether the list is present, the size, then,
 * for each element, a present flag followed by that AiNameBean's own fields. writeToParcel and
 * createFromParcel must keep this order in step, since a Parcel is read back strictly in write
 * order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class AiIdentifyBean(
        var confidence: Double = 0.0,
        var nameList: MutableList<AiNameBean?>? = mutableListOf()
) : Parcelable, Cloneable {
    /**
     * Object.clone makes a shallow copy, so the clone shares the same nameList object.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "AiIdentifyBean{" +
                "confidence=" + confidence +
                ", nameList=" + nameList +
                '}'
    }

    companion object CREATOR : Parcelable.Creator<AiIdentifyBean> {
        override fun createFromParcel(parcel: Parcel): AiIdentifyBean {
            val confidence = parcel.readDouble()
            var list: MutableList<AiNameBean?>? = null
            // a leading 0 marks a null list, each element is preceded by its own null marker
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else AiNameBean.CREATOR.createFromParcel(parcel))
                }
            }
            // A list written as null comes back null, not as the constructor's default empty list.
            return AiIdentifyBean(confidence, list)
        }

        override fun newArray(size: Int): Array<AiIdentifyBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiIdentifyBean) return false

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the Double hashCode used below.
        if (java.lang.Double.compare(confidence, other.confidence) != 0) return false
        if (nameList != other.nameList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = confidence.hashCode()
        result = 31 * result + (nameList?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(confidence)
        val list = nameList
        if (list == null) {
            parcel.writeInt(0)
        } else {
            // Example: the list [a, null] writes 1, 2, 1, a's fields, then 0.
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (bean in list) {
                if (bean == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    bean.writeToParcel(parcel, flags)
                }
            }
        }
    }
}
