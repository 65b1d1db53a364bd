/*
 * Binds playback event rows in a grid. Hour-header rows and event rows each get their own layout
 * through the multi-item base adapter, which calls convert for each row it binds. Event rows load
 * a rounded-corner cloud thumbnail and show the time part of the creation timestamp. Depending on
 * downloadFlag, they show either an event-type icon or a download marker.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.constant.EventTypeID
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.evlevio.smarthome.viewer.ui.playback.data.HourEventModel

class PBVideoListGridAdapter : BaseMultiItemQuickAdapter<HourEventModel, BaseViewHolder>(null) {

    /**
     * When true, event rows hide the type icon and show the download marker. It is read only in
     * convert, so a change shows only after rows are bound again.
     */
    var downloadFlag = false

    init {
        // Type 0 registers the event layout and type 1 the hour header; convert treats every
        // itemType other than 1 as an event row.
        addItemType(0, R.layout.item_pb_event_layout)
        addItemType(1, R.layout.item_pb_event_hour_layout)
    }

    override fun convert(holder: BaseViewHolder, item: HourEventModel) {
        when(item.itemType){
            1->{
                // Single-digit hours are zero-padded: hour 7 gives "07:00", while hour 14 gives
                // "14:00".
                holder.setText(R.id.hourTv, "${if(item.hour<10) "0" else ""}${item.hour}:00")
            }
            else->{

                // Event rows must carry an eventBean; a null here throws.
                val eventBean = item.eventBean!!
                // Shows the text after the first space of createTime, so a value "A B" shows "B".
                // createTime must contain a space, or the index lookup throws.
                holder.getView<TextView>(R.id.eventTimeTv).text = "${eventBean.createTime.split(" ")[1]}"
                GlideImageManager.getInstance()
                    .requestCloudEventImageWithCorner(context,eventBean.deviceId, eventBean.picFileID, eventBean.createTime,holder.getView(R.id.eventIv),R.mipmap.playback_pic_d)
                val eventTypeIv = holder.getView<ImageView>(R.id.eventTypeIv)
                if (downloadFlag) {
                    // Both branches set visibility because row views are reused and would
                    // otherwise keep the previous row's state.
                    eventTypeIv.visibility = View.GONE
                } else {
                    eventTypeIv.visibility = View.VISIBLE
                    when (eventBean.eventId) {
                        //人形事件图标：
                        EventTypeID.HUMAN_DETECT -> {
                            eventTypeIv.setImageResource(R.mipmap.event_ic_human)
                        }
                        //人脸事件图标
                        EventTypeID.FACE -> {
                            eventTypeIv.setImageResource(R.mipmap.event_ic_facedet)
                        }
                        //鸟识别图标
                        EventTypeID.BIRD_RECOGNITION -> {
                            eventTypeIv.setImageResource(R.mipmap.event_ic_bird)
                        }
                        //松鼠检测图标
                        EventTypeID.SQUIRREL_DETECTION -> {
                            eventTypeIv.setImageResource(R.mipmap.event_ic_squirrel)
                        }
                        else -> {
                            //默认为移动侦测事件图标
                            eventTypeIv.setImageResource(R.mipmap.event_ic_motion)
                        }
                    }
                }
                holder.getView<ImageView>(R.id.eventDownloadIv).run{
                    visibility = if (downloadFlag) View.VISIBLE else View.GONE
                    // The enabled state follows the row's selection on every bind, whether or not
                    // the marker is visible.
                    isEnabled = item.isSelected
                }
            }
        }
    }
}
