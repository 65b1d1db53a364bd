/*
 * Data holder for one timer-policy action; AIIoTType defaults to the UNKNOWN enum's integer as a
 * string.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum

data class AlbumTimerPolicyActionInfo(var AIIoTType:String = AIIoTTypeEnum.UNKNOWN.intValue().toString(),var AIIoTID: String = "",var Output: AlbumBusOutput = AlbumBusOutput()) {



}
