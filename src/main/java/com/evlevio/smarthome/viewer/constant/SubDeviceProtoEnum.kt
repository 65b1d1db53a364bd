/*
 * Maps sub-device protocols to integer codes in both directions, folding anything unrecognised
 * into UNKNOWN_PROTOCOL.
 */
package com.evlevio.smarthome.viewer.constant

enum class SubDeviceProtoEnum(private var value:Int){
    UNKNOWN_PROTOCOL(0), //未知协议
    PRIVATE_PROTOCOL(1), //私有协议
    ONVIF_PROTOCOL(2), //ONVIF协议
    NATIONAL_STANDARD_28181_PROTOCOL(3); //国标28181协议

    fun intValue():Int{
        return value
    }

    companion object {
        fun valueOfInt(value:Int):SubDeviceProtoEnum{
            // UNKNOWN_PROTOCOL has no branch of its own: 0 and unlisted codes such as 7 both reach
            // it through else, so a round trip keeps only 0 to 3.
            return when(value){
                PRIVATE_PROTOCOL.value->PRIVATE_PROTOCOL
                ONVIF_PROTOCOL.value->ONVIF_PROTOCOL
                NATIONAL_STANDARD_28181_PROTOCOL.value->NATIONAL_STANDARD_28181_PROTOCOL
                else->UNKNOWN_PROTOCOL
            }
        }
    }
}
