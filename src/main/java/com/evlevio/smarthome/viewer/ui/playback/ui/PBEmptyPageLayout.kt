/*
 * Shows an empty-state picture and message for the playback page, chosen by an error code. The
 * layout is inflated into this frame at construction. setErrorUI swaps both the image and the
 * text: the no-memory-card and device-offline codes each get their own pair, and every other code
 * falls back to the quiet-day, no-alarm message.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.playback.data.DEVICE_OFFLINE
import com.evlevio.smarthome.viewer.ui.playback.data.NO_SD_CARD

class PBEmptyPageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = LayoutInflater.from(context).inflate(R.layout.pb_empty_page_layout, this)
    private val emptyIv: ImageView = findViewById(R.id.emptyIv)
    private val emptyTv: TextView = findViewById(R.id.emptyTv)

    fun setErrorUI(errorCode: Int) {
        when (errorCode) {
            NO_SD_CARD -> {
                emptyTv.text = "未插入内存卡"
                emptyIv.setImageResource(R.mipmap.no_sd_card_empty)
            }
            DEVICE_OFFLINE -> {
                emptyTv.text = "设备已离线"
                emptyIv.setImageResource(R.mipmap.device_offline_empty)
            }
            else -> {
                emptyTv.text = "这一天安安静静，没有任何报警消息"
                emptyIv.setImageResource(R.mipmap.cloudrecord_pic_empty)
            }
        }
    }
}
