/*
 * Turns raw integer codes into enum constants through two separate `when` lookups, one for charge
 * package types and one for payment modes. Neither keeps state, and each maps any code it does not
 * list to UNKNOWN instead of throwing.
 */
package com.evlevio.smarthome.viewer.constant

object EnumUtils {

    /**
     * Codes 13, 15 to 21, 24 and 31 to 37 have no branch, so 13 yields UNKNOWN just as 0 does,
     * while 38 yields AI_ALARM.
     */
    fun chargePckTypeOfInt(value: Int): ChargePackageTypeEnum {
        return when (value) {
            0 -> ChargePackageTypeEnum.UNKNOWN
            1 -> ChargePackageTypeEnum.EVENT_CLOUD
            2 -> ChargePackageTypeEnum.DAY_CLOUD
            3 -> ChargePackageTypeEnum.BIRD_RECOGNITION
            4 -> ChargePackageTypeEnum.SQUIRREL_RECOGNITION
            5 -> ChargePackageTypeEnum.ZONE_ENTER
            6 -> ChargePackageTypeEnum.ZONE_LEAVE
            7 -> ChargePackageTypeEnum.STAY_REMINDER
            8 -> ChargePackageTypeEnum.FLOW_STATISTICS
            9 -> ChargePackageTypeEnum.FACE_DETECTION
            10 -> ChargePackageTypeEnum.FACE_RECOGNITION
            11 -> ChargePackageTypeEnum.GESTURE_CALL
            12 -> ChargePackageTypeEnum.REGULAR_REMINDER
            14 -> ChargePackageTypeEnum.SMS
            22 -> ChargePackageTypeEnum.ALEXA
            23 -> ChargePackageTypeEnum.GOOLE_HOME
            25 -> ChargePackageTypeEnum.DELETE_AD
            26 -> ChargePackageTypeEnum.DOOR
            27 -> ChargePackageTypeEnum.ALBUM_NORMAL
            28 -> ChargePackageTypeEnum.ALBUM_OLD_MAN
            29 -> ChargePackageTypeEnum.ALBUM_KIDS
            30 -> ChargePackageTypeEnum.ALBUM_PETS
            38 -> ChargePackageTypeEnum.AI_ALARM
            else -> ChargePackageTypeEnum.UNKNOWN
        }
    }

    /**
     * Each listed code equals the value field of the constant it returns, so payModeOfInt(8).value
     * is 8. Unlisted codes such as 0 or 6 give UNKNOWN, whose value is 0, so they do not survive a
     * round trip.
     */
    fun payModeOfInt(value: Int): PayModeTypeEnum {
        return when (value) {
            1 -> PayModeTypeEnum.ALIPAY
            2 -> PayModeTypeEnum.WEIXIN
            3 -> PayModeTypeEnum.PAYPAL
            4 -> PayModeTypeEnum.GOOGLE
            5 -> PayModeTypeEnum.IOSPAY
            8 -> PayModeTypeEnum.PAYSSION
            9 -> PayModeTypeEnum.ZARINPAL
            11 -> PayModeTypeEnum.H5ALIPAY
            22 -> PayModeTypeEnum.H5WEIXIN
            100 -> PayModeTypeEnum.COUPON
            else -> PayModeTypeEnum.UNKNOWN
        }
    }
}
