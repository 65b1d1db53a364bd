/*
 * Carries one audio alarm event's text fields, all defaulting to empty strings, as a Parcelable
 * for passing between components.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AudioAlarmEventBean(
    var voiceFileId: String = "",
    var keyWord: String = "",
    var areaName: String = "",
    var owner: String = "",
    var type: String = ""
) : Parcelable
