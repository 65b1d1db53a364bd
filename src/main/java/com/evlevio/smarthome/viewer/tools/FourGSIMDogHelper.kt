package com.evlevio.smarthome.viewer.tools

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.google.gson.Gson

class FourGSIMDogHelper() {

    /**
     * 机器狗狗控制-行走
     * @param deviceId  设备id
     * @param ctrlType  控制类型
     * @param callback  回调
     */
    fun ctrlDogWalk(deviceId: String, ctrlType: Int, callback: IResultCallback?) {
        ctrlDog(deviceId, AIIoTTypeEnum.AIIOT_TYPE_DOG_MOTOR, ctrlType, "Walking", callback)
    }

    /**
     * 机器狗控制-前驱升降
     * @param deviceId  设备id
     * @param ctrlType  控制类型
     * @param callback
     */
    fun ctrlDogFrontLifting(deviceId: String, ctrlType: Int, callback: IResultCallback?) {
        ctrlDog(
            deviceId,
            AIIoTTypeEnum.AIIOT_TYPE_DOG_MOTOR,
            ctrlType,
            "FrontLifting",
            callback
        )
    }

    /**
     * 机器狗控制-后驱升降
     * @param deviceId  设备id
     * @param ctrlType  控制类型
     * @param callback
     */
    fun ctrlDogRearLifting(deviceId: String, ctrlType: Int, callback: IResultCallback?) {
        ctrlDog(deviceId, AIIoTTypeEnum.AIIOT_TYPE_DOG_MOTOR, ctrlType, "RearLifting", callback)
    }

    /**
     * 机器狗控制-整体升降
     * @param deviceId  设备id
     * @param ctrlType  控制类型
     * @param callback
     */
    fun ctrlDogLifting(deviceId: String, ctrlType: Int, callback: IResultCallback?) {
        ctrlDog(deviceId, AIIoTTypeEnum.AIIOT_TYPE_DOG_MOTOR, ctrlType, "Lifting", callback)
    }

    /**
     * 机器狗狗控制-RGB灯
     * @param deviceId  设备id
     * @param ctrlType  控制类型
     * @param callback
     */
    fun ctrlDogRGB(deviceId: String, ctrlType: Int, callback: IResultCallback?) {
        // The RGB light uses its own IoT type and module "Switch". The walking and lifting methods
        // all share AIIOT_TYPE_DOG_MOTOR and differ only by module string.
        ctrlDog(deviceId, AIIoTTypeEnum.AIIOT_TYPE_DOG_RBG_LIGHT, ctrlType, "Switch", callback)
    }

    /**
     * 机器狗狗控制-一键展示
     * @param deviceId  设备id
     * @param ctrlType  控制类型
     * @param callback
     */
    fun ctrlDogOneShow(deviceId: String, ctrlType: Int, callback: IResultCallback?) {
        ctrlDog(deviceId, AIIoTTypeEnum.AIIOT_TYPE_DOG_ONE_SHOW, ctrlType, "OneClickShow", callback)
    }

    /**
     * 机器狗狗控制
     * @param deviceId  设备id
     * @param aiIoTTypeEnum    机器狗type
     * @param ctrlType  控制类型
     * @param module    模块控制 （行走，RGB灯光，升降，一键展示）
     * @param callback
     */
    fun ctrlDog(
        deviceId: String,
        aiIoTTypeEnum: AIIoTTypeEnum,
        ctrlType: Int,
        module: String,
        callback: IResultCallback?
    ) {
        // A new device instance is created on every call. For example, ctrlType 1 with module
        // "Walking" is sent as {"CtrlType":"1","Module":"Walking"}.
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).ctrlDeviceFunc(
            aiIoTTypeEnum,
            Gson().toJson(MotorParam(ctrlType.toString(), module)),
            callback
        )
    }

    /**
     * Gson writes these property names as the JSON keys exactly as spelled. Renaming or re-casing
     * them changes the payload the device receives.
     */
    data class MotorParam(
        val CtrlType: String,
        val Module: String
    )

}
