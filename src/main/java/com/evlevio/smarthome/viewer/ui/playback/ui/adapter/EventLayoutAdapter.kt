/*
 * Binds one timeline row per DrawRightEventLayout: the row height and thumbnail top margin come
 * from the item, and the thumbnail, label and click action depend on whether the row holds one
 * event or several. Taps go to the OnEventItemClickListener passed in at construction. Each row
 * also gets a nested horizontal list of overlapping event-type icons built from eventIdList.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.constant.EventTypeID
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.evlevio.smarthome.viewer.ui.playback.data.DrawRightEventLayout

class EventLayoutAdapter(private val eventClickListener: OnEventItemClickListener) :
    BaseQuickAdapter<DrawRightEventLayout, BaseViewHolder>(R.layout.item_event_package) {
    /**
     * eventList must be non-empty, because the first event is always read.
     */
    override fun convert(holder: BaseViewHolder, item: DrawRightEventLayout) {
        val eventList = item.eventList
        val eventIdList = item.eventIdList
        val eventSize = eventList.size
        val layoutParams = holder.itemView.layoutParams
        layoutParams.height = item.height
        holder.itemView.layoutParams = layoutParams
        // A grouped row uses a taller thumbnail (dp_58) than a single event (dp_50).
        val eventIvHeight = if (eventSize > 1) {
            context.resources.getDimension(R.dimen.dp_58).toInt()
        } else {
            context.resources.getDimension(R.dimen.dp_50).toInt()
        }

        val eventIv = holder.getView<ImageView>(R.id.eventIv)
        val eventImgLayoutParams = eventIv.layoutParams as ViewGroup.MarginLayoutParams
        eventImgLayoutParams.height = eventIvHeight
        eventImgLayoutParams.topMargin = item.viewTopMargin
        eventIv.layoutParams = eventImgLayoutParams
        val eventTimeOrCountTv = holder.getView<TextView>(R.id.eventTimeOrCountTv)
        val timeOrCountParams = eventTimeOrCountTv.layoutParams as ViewGroup.MarginLayoutParams
        val eventPlayIcon = holder.getView<ImageView>(R.id.eventPlayIc)
        val eventTypeRV = holder.getView<RecyclerView>(R.id.eventTypeRV)
        // A new LinearLayoutManager is made on every bind, so a reused row never keeps the
        // previous row's manager.
        eventTypeRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Views are reset to VISIBLE on every bind, so a recycled holder does not keep a hidden
        // state.
        eventIv.visibility = View.VISIBLE
        eventPlayIcon.visibility = View.VISIBLE
        eventTimeOrCountTv.visibility = View.VISIBLE
        eventTypeRV.visibility = View.VISIBLE
        val bean = eventList[0]
        if (eventSize > 1) {
            // The label is the event count followed by a fixed suffix, so three events give "3"
            // plus that suffix.
            eventTimeOrCountTv.text = "$eventSize"+"个事件录像"
            timeOrCountParams.topMargin = context.resources.getDimension(R.dimen.dp_12).toInt()
            eventTimeOrCountTv.layoutParams = timeOrCountParams
            // A picture still loading from this row's last single event would land over the icon.
            Glide.with(context).clear(eventIv)
            eventIv.setImageResource(R.mipmap.playback_pic_album_d)
            // The position is read when the tap happens, not when the row is bound, so it still
            // matches after rows shift.
            eventIv.setOnClickListener {
                eventClickListener.onEventListClick(
                    item.hourEventList, eventSize,
                    holder.bindingAdapterPosition
                )
            }
        } else {
            // Shows the text after the first space of createTime; a value such as a date, a space
            // and 08:15:30 shows 08:15:30. A createTime without a space throws here.
            eventTimeOrCountTv.text = bean.createTime.split(" ")[1]
            timeOrCountParams.topMargin = context.resources.getDimension(R.dimen.dp_4).toInt()
            eventTimeOrCountTv.layoutParams = timeOrCountParams
            GlideImageManager.getInstance().requestCloudEventImageWithCorner(
                context,
                bean.deviceId,
                bean.picFileID,
                bean.createTime,
                eventIv,
                R.mipmap.playback_pic_d
            )
            eventIv.setOnClickListener {
                eventClickListener.onSingleEventClick(
                    bean,
                    holder.bindingAdapterPosition
                )
            }
        }
        // A fresh adapter is built per bind, holding this row's eventIdList.
        eventTypeRV.adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(
            R.layout.dp_12_iv, eventIdList
        ) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                val eventTypeIv = holder.getView<ImageView>(R.id.eventTypeIc)

                // Icons after the first overlap the previous one slightly
                val layoutParams = eventTypeIv.layoutParams as ViewGroup.MarginLayoutParams
                // This holder is the icon's own holder, which shadows the row holder.
                if (holder.adapterPosition == 0) {
                    layoutParams.leftMargin = 0
                } else {
                    // The negative margin pulls each later icon dp_4 left so that it overlaps its
                    // neighbour.
                    layoutParams.leftMargin =
                        -context.resources.getDimension(R.dimen.dp_4).toInt()
                }
                eventTypeIv.layoutParams = layoutParams

                // Any id not matched here, including unknown ones, shows the motion icon.
                eventTypeIv.setImageResource(
                    when (item) {
                        EventTypeID.HUMAN_DETECT -> R.mipmap.event_ic_human
                        EventTypeID.FACE -> R.mipmap.event_ic_facedet
                        EventTypeID.BIRD_RECOGNITION -> R.mipmap.event_ic_bird
                        EventTypeID.SQUIRREL_DETECTION -> R.mipmap.event_ic_squirrel
                        else -> R.mipmap.event_ic_motion
                    }
                )
            }
        }
    }
}
