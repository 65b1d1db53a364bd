/*
 * Wraps a single scene id as a Parcelable whose parcel carries exactly one int.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

data class SceneIDBean(
    var sceneId: Int = 0
) : Parcelable {
    /**
     * Builds with the default id, then overwrites it from the parcel. CREATOR reads through the
     * primary constructor instead.
     */
    constructor(parcel: Parcel) : this() {
        sceneId = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sceneId)
    }

    companion object CREATOR : Parcelable.Creator<SceneIDBean> {
        override fun createFromParcel(parcel: Parcel): SceneIDBean {
            return SceneIDBean(parcel.readInt())

        }

        override fun newArray(size: Int): Array<SceneIDBean?> {
            return arrayOfNulls(size)
        }
    }
}
