/*
 * Holds one smart-home event record and passes it between Android components as a Parcelable. The
 * deleted, answered and refused flags have no columns of their own. They live inside the JSON
 * string customMsg: each getter parses it on every call, and each setter parses it, changes one
 * flag and writes it back. writeToParcel and Creator.createFromParcel must read and write the same
 * fields in the same order, including the nested FaceInfo list and AudioAlarmEventBean. equals and
 * hashCode use only seven identifying fields, so changing any other property does not change an
 * event's identity.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.evlevio.smarthome.viewer.internal.bean.EventCustomMsg
import com.evlevio.smarthome.viewer.util.DateUtils
import com.evlevio.smarthome.viewer.util.JsonSerializer
import java.util.Objects

/**
 * Every constructor property is non-null with an empty or zero default, so writeToParcel never
 * writes a null string; the Creator's !! calls depend on that.
 */
open class EventBean(
    var eventType: Int = 0,
    var eventId: Int = 0,
    var IoTType: Int = 0,
    var IoTId: Long = 0,
    var createTime: String = "",
    var endTime: String = "",
    var cloudEid: String = "",
    var localEid: String = "",
    var deviceId: String = "",
    var picFileID: String = "",
    var customType: Int = 0,
    var pushFlag: Int = 0,
    var duration: Int = 0,
    var showFlag: Int = 0,
    var faceInfoList: List<FaceInfo> = arrayListOf(),
    var customMsg: String = "",
    var deviceName: String = "",
    var relateEventTime: String = "",
    var relateEventID: Int = 0,
    var handledFlag: Int = 0,
    var audioAlarmEvent: AudioAlarmEventBean = AudioAlarmEventBean()

): Parcelable, Cloneable {
    /**
     * These body properties are not written to the parcel and not compared in equals, so after a
     * parcel round trip they come back false.
     */
    var isSelect = false
    var isHasVideo = false
    /**
     * These private fields only mirror the last value read from or written to customMsg; customMsg
     * stays the source of truth.
     */
    private var isDeleted = false
    private var isAnswered = false

    /**
     * An empty createTime returns 0 without calling the parser; any other value is handed to
     * DateUtils.dateToMillis as is.
     */
    fun getCreateTimeStamp() : Long {
        if (createTime.isNullOrEmpty()) return 0L
        return DateUtils.dateToMillis(createTime)
    }

    /**
     * A customMsg that does not parse yields a fresh default EventCustomMsg, so callers always get
     * a non-null object; edits to it reach customMsg only if they are serialized back into it.
     */
    fun getCustomMsg_2(): EventCustomMsg {
        val deSerialize = JsonSerializer.deSerialize(customMsg, EventCustomMsg::class.java)
        return deSerialize?:EventCustomMsg()
    }

     /**
      * The flag is re-read from customMsg on every call; if customMsg does not parse (for example
      * while it is still empty), this returns false and leaves the cached field untouched.
      */
     fun isDeleted() : Boolean {
         val deSerialize = JsonSerializer.deSerialize(customMsg, EventCustomMsg::class.java)
         if (deSerialize == null) return false
         isDeleted = deSerialize.del
         return isDeleted
     }

    /**
     * Read-modify-write keeps the other keys in customMsg, but an unparseable customMsg is
     * replaced by a default EventCustomMsg carrying only this flag.
     */
    fun isDeleted(bool:Boolean) {
        isDeleted = bool
        val deSerialize = JsonSerializer.deSerialize(customMsg, EventCustomMsg::class.java)
            ?:EventCustomMsg()
        deSerialize.del = bool
        customMsg = JsonSerializer.serialize(deSerialize)
    }

    /**
     * An unparseable customMsg counts as not answered, and unlike isDeleted() the cached field is
     * overwritten with false in that case.
     */
    fun isAnswered() : Boolean {
        val deSerialize = JsonSerializer.deSerialize(customMsg, EventCustomMsg::class.java)
        val answered = deSerialize?.ans?:false
        isAnswered = answered
        return answered
    }

    /**
     * Same read-modify-write as isDeleted(Boolean): existing JSON content is kept when it parses,
     * and otherwise a default object is written.
     */
    fun isAnswered(bool:Boolean) {
        isAnswered = bool
        val deSerialize = JsonSerializer.deSerialize(customMsg, EventCustomMsg::class.java)
            ?:EventCustomMsg()
        deSerialize.ans = bool
        customMsg = JsonSerializer.serialize(deSerialize)
    }

    //Mark the answer as refused
    fun setRefusedAnswer() {
        // How refusal is encoded is left to EventCustomMsg.setRefuseAns; this method only
        // round-trips customMsg through it.
        val deSerialize = JsonSerializer.deSerialize(customMsg, EventCustomMsg::class.java)
            ?:EventCustomMsg()
        deSerialize.setRefuseAns()
        customMsg = JsonSerializer.serialize(deSerialize)
    }

    //Check whether the answer was refused
    fun isRefuseAnswer() : Boolean {
        // A customMsg that does not parse reports false.
        val deSerialize = JsonSerializer.deSerialize(customMsg, EventCustomMsg::class.java)
        deSerialize?.let {
            return it.isRefuseAns()
        } ?: return false
    }

    /**
     * Zero is treated as unset: the first call stores 30 back into the field, so later parcels and
     * toString show 30. Negative values are returned as they are.
     */
    fun duration() : Int{
        if (duration == 0) {
            duration = 30
        }
        return duration
    }

    /**
     * Stores the raw value, so setting 0 here means the next duration() call turns it into 30
     * again.
     */
    fun duration(value:Int){
        duration = value
    }

    /**
     * customMsg, deviceName, the relate fields, handledFlag and audioAlarmEvent are left out of
     * this text.
     */
    override fun toString(): String {
        return "EventBean{" +
                "did=${deviceId}" +
                "eventType=${eventType}" +
                "eventId=${eventId}" +
                ", IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", createTime='" + createTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", cloudEid='" + cloudEid + '\'' +
                ", pushFlag='" + pushFlag + '\'' +
                ", localEid='" + localEid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", customType=" + customType +
                ", duration=" + duration +
                ", picFileID=" + picFileID +
                ", showFlag=" + showFlag +
                ", faceInfoList[" + faceInfoList.toString() +
                "]}"
    }

    /**
     * Only type, ids, IoT fields, times and deviceId decide equality, so two events differing in
     * customMsg, faces or flags are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventBean) return false

        if (eventType != other.eventType) return false
        if (eventId != other.eventId) return false
        if (IoTType != other.IoTType) return false
        if (IoTId != other.IoTId) return false
        if (createTime != other.createTime) return false
        if (endTime != other.endTime) return false
        if (deviceId != other.deviceId) return false

        return true
    }

    /**
     * Combines the same seven fields as equals with a multiplier of 31; changing any of them while
     * the event sits in a hash set or map key moves its bucket.
     */
    override fun hashCode(): Int {
        var result = eventType
        result = 31 * result + eventId
        result = 31 * result + IoTType
        result = 31 * result + IoTId.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + deviceId.hashCode()

        return result
    }

    /**
     * Object.clone copies field by field, so the clone shares faceInfoList and audioAlarmEvent
     * with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the wire format: each write must have a matching read at the same position
     * in Creator.createFromParcel. The list is written as its size followed by each element.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(eventType)
        out.writeInt(eventId)
        out.writeInt(IoTType)
        out.writeLong(IoTId)
        out.writeString(createTime)
        out.writeString(endTime)
        out.writeString(cloudEid)
        out.writeString(localEid)
        out.writeString(deviceId)
        out.writeString(picFileID)
        out.writeInt(customType)
        out.writeInt(pushFlag)
        out.writeInt(duration)
        out.writeInt(showFlag)
        out.writeInt(faceInfoList.size)
        faceInfoList.forEach {
            it.writeToParcel(out,flags)
        }
        out.writeString(customMsg)
        out.writeString(deviceName)
        out.writeString(relateEventTime)
        out.writeInt(relateEventID)
        out.writeInt(handledFlag)
        // Written by the nested bean's own writeToParcel and read back with the parcelize creator,
        // so the two formats must agree.
        audioAlarmEvent.writeToParcel(out, flags)
    }

    /**
     * Describes one face found on an event picture: a rectangle given as pointX, pointY, width and
     * height, plus label data. Equality and hashing use only faceFileID, faceLabelId and
     * AIGroupId.
     */
    data class FaceInfo(
        var faceFileID: String = "",
        var pointX:Double = 0.0,
        var pointY:Double = 0.0,
        var width:Double = 0.0,
        var height:Double = 0.0,
        var faceLabelId: String = "",
        var labelName: String = "",
        var AIGroupId: String = "",
        var picIndex: Int = 0,
        var correctFlag: Int = 0,
        var identifyList: MutableList<AiIdentifyBean>? = null
    ): Parcelable, Cloneable {
        override fun describeContents(): Int = 0

        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            return super.clone()
        }

        override fun toString(): String {
            return "FaceInfo{" +
                    "faceFileID='" + faceFileID + '\'' +
                    ", pointX=" + pointX +
                    ", pointY=" + pointY +
                    ", width=" + width +
                    ", height=" + height +
                    ", faceLabelId='" + faceLabelId + '\'' +
                    ", labelName='" + labelName + '\'' +
                    ", AIGroupId='" + AIGroupId + '\'' +
                    ", picIndex=" + picIndex +
                    ", correctFlag=" + correctFlag +
                    ", identifyList=" + identifyList +
                    '}'
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FaceInfo) return false

            return faceFileID == other.faceFileID
                    && faceLabelId == other.faceLabelId
                    && AIGroupId == other.AIGroupId
        }

        override fun hashCode(): Int {
            return Objects.hash(faceFileID,faceLabelId,AIGroupId)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(faceFileID)
            out.writeDouble(pointX)
            out.writeDouble(pointY)
            out.writeDouble(width)
            out.writeDouble(height)
            out.writeString(faceLabelId)
            out.writeString(labelName)
            out.writeString(AIGroupId)
            out.writeInt(picIndex)
            out.writeInt(correctFlag)
            // A leading 0 marks a null list, while 1 is followed by the size and the elements, so
            // a null list and an empty list stay distinct after reading.
            if (identifyList == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(identifyList?.size ?:0)
                identifyList?.forEach {
                    it.writeToParcel(out,flags)
                }
            }
        }

        /**
         * Reads fields in exactly the order FaceInfo.writeToParcel writes them; the !! calls throw
         * if the parcel holds a null string in any string slot.
         */
        class Creator:Parcelable.Creator<FaceInfo>{
            override fun createFromParcel(parcel: Parcel): FaceInfo {
                val faceFileID:String? = parcel.readString()
                val pointX:Double = parcel.readDouble()
                val pointY:Double = parcel.readDouble()
                val width:Double = parcel.readDouble()
                val height:Double = parcel.readDouble()
                val faceLabelId:String? = parcel.readString()
                val labelName:String? = parcel.readString()
                val aiGroupId:String? = parcel.readString()
                val picIndex:Int = parcel.readInt()
                val correctFlag:Int = parcel.readInt()
                // For example, a marker of 1 followed by size 2 reads two AiIdentifyBean entries
                // into a list, while a marker of 0 reads nothing more and gives null.
                val identifyList =
                    if (parcel.readInt() == 0) null
                    else {
                        val size = parcel.readInt()
                        val arrayList = ArrayList<AiIdentifyBean>(size)
                        for (i in 0 until size){
                            val info = AiIdentifyBean.CREATOR.createFromParcel(parcel)
                            arrayList.add(info)
                        }
                        arrayList
                    }
                return FaceInfo(faceFileID!!,pointX,pointY,width,height,faceLabelId!!
                    ,labelName!!,aiGroupId!!,picIndex,correctFlag,identifyList)
            }

            override fun newArray(size: Int): Array<FaceInfo?> {
                return arrayOfNulls(size)
            }

        }

        companion object{
            @JvmField
            val CREATOR: Parcelable.Creator<FaceInfo> = FaceInfo.Creator()
        }

    }

    /**
     * Rebuilds an EventBean from a parcel written by writeToParcel. isSelect, isHasVideo and the
     * cached flags keep their defaults.
     */
    class Creator:Parcelable.Creator<EventBean>{
        override fun createFromParcel(parcel: Parcel): EventBean {
            val eventType:Int = parcel.readInt()
            val eventId:Int = parcel.readInt()
            val IoTTypeCreator:Int = parcel.readInt()
            val IoTIdCreator:Long = parcel.readLong()
            val createTimeCreator:String? = parcel.readString()
            val endTimeCreator:String? = parcel.readString()
            val cloudEidCreator:String? = parcel.readString()
            val localEidCreator:String? = parcel.readString()
            val deviceIdCreator:String? = parcel.readString()
            val picFileIDCreator:String? = parcel.readString()
            val customTypeCreator:Int = parcel.readInt()
            val pushFlagCreator:Int = parcel.readInt()
            val durationCreator:Int = parcel.readInt()
            val showFlagCreator:Int = parcel.readInt()
            // A size prefix is followed by that many FaceInfo records; a size of 0 gives an empty
            // list, never null.
            val faceListCreator =
                run {
                    val size = parcel.readInt()
                    val arrayList = ArrayList<FaceInfo>(size)
                    for (i in 0 until size){
                        val info = FaceInfo.CREATOR.createFromParcel(parcel)
                        arrayList.add(info)
                    }
                    arrayList
                }
            val customMsg: String? = parcel.readString()
            val deviceNameCreator: String? = parcel.readString()
            val relateEventTime: String? = parcel.readString()
            val relateEventID:Int = parcel.readInt()
            val handledFlag:Int = parcel.readInt()
            // Must be read last, matching the final write in writeToParcel.
            val audioAlarmEvent: AudioAlarmEventBean = parcelableCreator<AudioAlarmEventBean>().createFromParcel(parcel)
            return EventBean(eventType,eventId,IoTTypeCreator,IoTIdCreator,createTimeCreator!!,endTimeCreator!!
                ,cloudEidCreator!!,localEidCreator!!,deviceIdCreator!!,picFileIDCreator!!
                ,customTypeCreator,pushFlagCreator,durationCreator,showFlagCreator,faceListCreator
                ,customMsg!!, deviceNameCreator!!, relateEventTime!!, relateEventID, handledFlag, audioAlarmEvent)
        }

        override fun newArray(size: Int): Array<EventBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The static field that the Parcelable lookup uses to find EventBean.Creator.
     */
    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<EventBean> = Creator()
    }

}
