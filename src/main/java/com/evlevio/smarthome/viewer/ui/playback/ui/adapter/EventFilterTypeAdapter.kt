/*
 * Styles each card in a horizontal strip of event-type filters: edge spacing depends on the card's
 * position, and the background, text colour, icon and lock badge come from the bound
 * PBEventFilterBean. All sizes and colours are read through ApplicationProxy's application
 * resources, not the holder's context.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.ui.playback.data.PBEventFilterBean

class EventFilterTypeAdapter :
    BaseQuickAdapter<PBEventFilterBean, BaseViewHolder>(R.layout.item_event_filter_type) {
    /**
     * Sets the margins first and then the content. Every branch writes both margins, so a recycled
     * view never keeps the spacing from its previous position.
     */
    override fun convert(holder: BaseViewHolder, item: PBEventFilterBean) {
        val position = holder.bindingAdapterPosition
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // With three items the margins are 10/0, 5/0 and 5/10 (left/right, in the dp dimensions).
        // With a single item it is both first and last, but this branch wins, so it gets 10 left
        // and 0 right.
        if (position == 0) {
            layoutParams.leftMargin =
                ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_10).toInt()
            layoutParams.rightMargin = 0
        } else if (position == itemCount - 1) {
            layoutParams.leftMargin =
                ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_5).toInt()
            layoutParams.rightMargin =
                ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_10).toInt()
        } else {
            layoutParams.leftMargin =
                ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_5).toInt()
            layoutParams.rightMargin = 0
        }
        // Setting the params back on the view requests a new layout, which makes the changed
        // margins take effect.
        holder.itemView.layoutParams = layoutParams

        val eventTypeRoot = holder.getView<View>(R.id.eventTypeRoot)
        val eventTypeIv = holder.getView<ImageView>(R.id.eventTypeIv)
        val eventTypeNameTv = holder.getView<TextView>(R.id.eventTypeNameTv)
        val eventTypeLockIv = holder.getView<ImageView>(R.id.eventTypeLockIv)

        // Both branches set the background and the text colour, so a card that is deselected and
        // rebound loses its highlight.
        if (item.isSelected) {
            eventTypeRoot.setBackgroundResource(R.drawable.event_type_filter_selected)
            eventTypeNameTv.setTextColor(
                ApplicationProxy.getApplication().resources.getColor(R.color.color_3978FB)
            )
        } else {
            eventTypeRoot.setBackgroundResource(R.drawable.event_type_filter_unselected)
            eventTypeNameTv.setTextColor(
                ApplicationProxy.getApplication().resources.getColor(R.color.color_333333)
            )
        }

        eventTypeNameTv.text = item.eventName
        eventTypeIv.setImageResource(item.icRes)
        // GONE rather than INVISIBLE, so an unlocked card does not reserve space for the badge.
        eventTypeLockIv.visibility = if (item.isLock) View.VISIBLE else View.GONE
    }
}
