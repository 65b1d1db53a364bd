/*
 * Stores split-screen settings (open flag, camera id, shown percentage), which travel through a
 * Parcel as three ints in declaration order. From these it derives an open state and a screen
 * fraction. isFourEyes asks the SDK's device instance for the given id whether it has multiple
 * cameras and more than one lens, logging lens details on the way.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools

//分屏bean
data class ScreenSplitBean(
    var openFlag:Int=0,
    var splitCamID:Int=0,
    var shownPrecent:Int=70
):Parcelable{
    /**
     * Only the value 1 counts as open; any other value, including 0, is closed.
     */
    fun isOpen(): Boolean {
        return openFlag == 1
    }

    /**
     * Converts the percentage to a fraction only within 1..99, so the default 70 gives 0.7. 0, 100
     * or negative values fall back to 1.0.
     */
    fun getHalfPercent():Float{
        if(shownPrecent>=1 && shownPrecent<=99){
            return shownPrecent/100f
        }
        return 1f
    }

    fun isFourEyes(did: String): Boolean {
        val haveStereo = DeviceAbilityTools.hasMultipleCamera(did)
        var lenSize =0
        if (haveStereo) {
            ZJViewerSdk.getInstance().newDeviceInstance(did).camInfos
            var camBean = ZJViewerSdk.getInstance().newDeviceInstance(did).getCameraBean(false)
            val camInfo = ZJViewerSdk.getInstance().newDeviceInstance(did).getCamInfo(1)
            if (camInfo != null && camInfo.lensList!=null) {
                ZJLog.d("AppSettingBean",
                    "isFourEyes==did:$did///lenSize:${camInfo.lensList.size},curLensId:${camInfo.getCurLensId()}")
            }
            if (camBean != null && camBean.lensList!=null){
                lenSize = camBean.lensList.size
                ZJLog.d("AppSettingBean",
                    "isFourEyes==did:$did///lenSize:${lenSize},curLensId:${camInfo?.getCurLensId()}")
            }
        }
        // lenSize stays 0 without multiple cameras, a camera bean or a lens list, so the result is
        // then false.
        return haveStereo && lenSize>1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(openFlag)
        dest.writeInt(splitCamID)
        dest.writeInt(shownPrecent)
    }

    companion object CREATOR : Parcelable.Creator<ScreenSplitBean> {
        override fun createFromParcel(parcel: Parcel): ScreenSplitBean {
            return ScreenSplitBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

        }

        override fun newArray(size: Int): Array<ScreenSplitBean?> {
            return arrayOfNulls(size)
        }
    }
}
