/*
 * Holds one name with a language id and copies it through a Parcel as a string, then an int.
 * AiIdentifyBean embeds these records inside its own parcel layout.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class AiNameBean(
        var aiName: String="",
        var languageid: Int = -1
) : Parcelable, Cloneable{
    /**
     * Object.clone copies both fields, and since a String and an Int are immutable values,
     * changing one copy leaves the other unchanged.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "AiNameBean(" +
                "aiName=" + aiName +
                ", languageid=" + languageid +
                ')'
    }

    companion object CREATOR : Parcelable.Creator<AiNameBean> {
        override fun createFromParcel(parcel: Parcel): AiNameBean {
            // Reads in write order. The !! throws if the string comes back null, which
            // writeToParcel never writes because aiName is a non-null String.
            return AiNameBean(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<AiNameBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiNameBean) return false

        if (aiName != other.aiName) return false
        if (languageid != other.languageid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = aiName.hashCode()
        result = 31 * result + languageid
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aiName)
        parcel.writeInt(languageid)
    }
}
