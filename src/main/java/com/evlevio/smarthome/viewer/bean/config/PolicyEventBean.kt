/*
 * A mutable record of one policy event that Android can pass between components as a Parcel. It
 * holds schedule values (week flag, start and end time, span flag, open flag) and lists of fences,
 * scenes, triggers and outputs. writeToParcel writes the six scalar fields in a fixed order, then
 * each list as a count followed by its items. CREATOR.createFromParcel reads them back in that
 * same order, so any change to one side must be made on the other. Equality and hashing use only
 * eventId.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import java.util.Objects

data class PolicyEventBean(var eventId:Int = 0, var weekFlag:Int = 127
                          , var startTime:Int = 0, var endTime:Int = 86399
                          , var spanFlag:Boolean = false, var openFlag:Int = 0
                          , var fenceList:MutableList<FenceInfoBean> = mutableListOf()
                          , var sceneList:MutableList<SceneIDBean> = mutableListOf()
                          , var triggerList:MutableList<TriggerInfoBean> = mutableListOf()
                          , var outputList:MutableList<OutputBean> = mutableListOf()
                          ) : Parcelable, Cloneable {
    /**
     * Object.clone makes a shallow copy, so the clone shares the same four list instances with
     * this bean.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Scans outputList in order and returns the first entry whose ioTType equals
     * iotType.intValue(). If two outputs share a type, only the first is reachable; if none match,
     * the result is null.
     */
    fun getEventOutputBean(iotType: AIIoTTypeEnum):OutputBean? {
        outputList.forEach {
            if (iotType.intValue() == it.ioTType)
                return  it
        }

        return null
    }

    /**
     * Only the value 1 counts as open. 0, 2 or any other stored value reads as false.
     */
    fun isOpenFlag(): Boolean {
        return openFlag == 1
    }


    /**
     * Stores only 0 or 1, so a value set here always round-trips through isOpenFlag.
     */
    fun setOpenFlag(open:Boolean) {
        openFlag = if (open)  1
                    else  0
    }

    override fun toString(): String {
        // fenceList, sceneList and triggerList are left out of this text.
        return "PolicyEventBean{eventId=$eventId, weekFlag=$weekFlag, startTime=$startTime, endTime=$endTime, spanFlag=$spanFlag, openFlag=$openFlag, outputList=$outputList}"
    }

    /**
     * Replaces the data-class equality. Two beans with the same eventId are equal even when their
     * times, flags or lists differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is PolicyEventBean)
            return false

        return eventId == other.eventId
    }

    /**
     * Hashes eventId alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(eventId)
    }


    companion object CREATOR : Parcelable.Creator<PolicyEventBean> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PolicyEventBean {
            val eventId = parcel.readInt()
            val weekFlag = parcel.readInt()
            val startTime = parcel.readInt()
            val endTime = parcel.readInt()
            val spanFlag = parcel.readInt() != 0
            val openFlag = parcel.readInt()

            // Fences were written with writeParcelable, so each is read with readParcelable using
            // this class's loader to resolve the item class.
            val fenceListSize = parcel.readInt()
            val fenceList = ArrayList<FenceInfoBean?>(fenceListSize)
            repeat(fenceListSize) {
                fenceList.add(parcel.readParcelable<FenceInfoBean>(PolicyEventBean::class.java.classLoader))
            }
            val sceneListSize = parcel.readInt()
            // Scenes and triggers were written by calling their own writeToParcel with no class
            // header, so they must be read through their CREATOR directly, not through
            // readParcelable.
            val sceneList = mutableListOf<SceneIDBean>()
            repeat(sceneListSize) {
                sceneList.add(SceneIDBean.CREATOR.createFromParcel(parcel))
            }
            val triggerListSize = parcel.readInt()
            val triggerList = mutableListOf<TriggerInfoBean>()
            repeat(triggerListSize) {
                triggerList.add(TriggerInfoBean.CREATOR.createFromParcel(parcel))
            }
            val outputListSize = parcel.readInt()
            val outputList = ArrayList<OutputBean?>(outputListSize)
            repeat(outputListSize) {
                outputList.add(parcel.readParcelable<OutputBean>(PolicyEventBean::class.java.classLoader))
            }
            return PolicyEventBean(eventId, weekFlag, startTime, endTime, spanFlag, openFlag,
                fenceList as MutableList<FenceInfoBean>, sceneList, triggerList, outputList as MutableList<OutputBean>)
        }

        override fun newArray(size: Int): Array<PolicyEventBean?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(eventId)
        parcel.writeInt(weekFlag)
        parcel.writeInt(startTime)
        parcel.writeInt(endTime)
        // The Boolean travels as an int, 1 or 0. The reader treats any non-zero value as true.
        parcel.writeInt(if (spanFlag) 1 else 0)
        parcel.writeInt(openFlag)

        // Each list is prefixed with its size, which the reader uses as its repeat count.
        parcel.writeInt(fenceList.size)
        fenceList.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(sceneList.size)
        sceneList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(triggerList.size)
        triggerList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(outputList.size)
        outputList.forEach { parcel.writeParcelable(it, flags) }
    }

}
