/*
 * Builds the byte payload that carries Wi-Fi credentials, a bind code and the phone's time zone
 * over BLE, and returns GATT service, write and read UUIDs from one of two sets chosen by
 * isLangtong. getBleWriteData encodes each field through getBleByteData as a length byte, a type
 * byte and the field bytes passed through ScanRecordUtil.bytesToHexByteArray, then joins the
 * fields in a fixed order.
 */
package com.evlevio.smarthome.viewer.util

import com.hm.utils.HmLogUtils

import java.util.TimeZone

object BleUtils {
    private const val SERVICE_UUID  =  "00002010-0000-1000-8000-00805f9b34fb"
    private const val WRITE_UUID  =  "00002c11-0000-1000-8000-00805f9b34fb"
    private const val READ_UUID  =  "00002c10-0000-1000-8000-00805f9b34fb"

    private const val LT_SERVICE_UUID  =  "0000fff0-0000-1000-8000-00805f9b34fb"
    private const val LT_WRITE_UUID  =  "0000fff1-0000-1000-8000-00805f9b34fb"
    private const val LT_READ_UUID  =  "0000fff2-0000-1000-8000-00805f9b34fb"

    fun getServiceUuid(isLangtong: Boolean): String {
        return if (isLangtong) LT_SERVICE_UUID else SERVICE_UUID
    }

    fun getWriteUuid(isLangtong: Boolean): String {
        return if (isLangtong) LT_WRITE_UUID else WRITE_UUID
    }

    fun getReadUuid(isLangtong: Boolean): String {
        return if (isLangtong) LT_READ_UUID else READ_UUID
    }

    /**
     * The length byte is the UTF-8 byte count plus one, so "abc" gives the head [4, type]. toByte
     * keeps only the low 8 bits, so a 255-byte value wraps to 0. Any exception returns an empty
     * array, which silently drops that field from the payload.
     */
    fun getBleByteData(originData: String, type: Byte): ByteArray {
        var byteData = byteArrayOf()
        try {
            val dataArray: ByteArray? = originData.toByteArray()
            HmLogUtils.d("BleUtils","dataArray==:${ScanRecordUtil.bytesToHex(dataArray)}")
            HmLogUtils.d("BleUtils","liscense dataArray:${ScanRecordUtil.bytesToLisense(dataArray)}")

            val head =
                byteArrayOf(((dataArray?.size?.plus(1))?.toByte()) as Byte, type)
            byteData = head.plus(ScanRecordUtil.bytesToHexByteArray(dataArray))
        } catch (e: Exception) {
            HmLogUtils.d("BleUtils","e:${e.message}")
        }
        return byteData
    }

    fun getBleWriteData(ssid: String, pwd: String, bindCode: String, isLangtong: Boolean): ByteArray {
        val ssidByteData =  getBleByteData(ssid, 0x01)
        val pwdByteData = getBleByteData(pwd, 0x02)
        val verifyCodeByteData = getBleByteData(bindCode, 0x03)
        val time_zone: String = TimeZone.getDefault().id
        // The time zone uses type 0x06, and its length comes from the ID's character count, so
        // "Europe/Paris" (12 chars) gives 13.
        val timeZone = byteArrayOf(((time_zone.length + 1).toByte()) , 0x06)
        val timerZoneInfo = timeZone.plus(ScanRecordUtil.bytesToHexByteArray(time_zone.toByteArray()))
        // Field order is SSID (0x01), password (0x02), bind code (0x03), then time zone (0x06).
        var dataArray = ssidByteData.plus(pwdByteData).plus(verifyCodeByteData).plus(timerZoneInfo)
        HmLogUtils.d("BleUtils","dataArray:${ScanRecordUtil.bytesToHex(dataArray)}")
        //Langtong devices expect the data prefixed with 0x66
        var resultArray = dataArray
        if (isLangtong){
            resultArray = byteArrayOf(0x66).plus(dataArray)
            HmLogUtils.d("BleUtils","resultArray:${ScanRecordUtil.bytesToHex(resultArray)}")
        }
        return resultArray
    }

}
