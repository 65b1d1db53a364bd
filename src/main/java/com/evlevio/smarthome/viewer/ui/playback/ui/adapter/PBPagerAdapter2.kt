/*
 * Binds PBBottomView pages inside a RecyclerView-backed pager, with one page per Int in the data
 * list. The Int values themselves are not read, and the position decides the timeline mode. The
 * listeners are copied onto a page each time it is bound. Bound pages are tracked in
 * bottomViewList until they are recycled or onDestroy tears them all down.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.ui.playback.data.OnDownloadListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnFilterEventTypeListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnPageJumpListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnPlayTimeChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnRightEventSubVideoListListener
import com.evlevio.smarthome.viewer.ui.playback.ui.PBBottomView

/**
 * The root of pager_pb_item must be a PBBottomView, or the casts in convert and onViewRecycled
 * throw.
 */
class PBPagerAdapter2 : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.pager_pb_item) {
    var bottomViewList: MutableList<PBBottomView> = mutableListOf()
    var onDownloadListener: OnDownloadListener? = null
    var onPlayTimeChangedListener: OnPlayTimeChangedListener? = null
    var onFilterEventTypeListener: OnFilterEventTypeListener? = null
    var onRightEventSubVideoListListener: OnRightEventSubVideoListListener? = null
    var onPageJumpListener: OnPageJumpListener? = null

    /**
     * Listener fields set after a page is bound only reach that page when it is bound again. The
     * exception is download requests, which go through a wrapper.
     */
    override fun convert(holder: BaseViewHolder, item: Int) {
        val position = holder.bindingAdapterPosition
        val itemView = holder.itemView as PBBottomView
        itemView.timeLineMode = if (position == 0) 0 else 1
        itemView.setOnPlayTimeChangedListener(onPlayTimeChangedListener)
        itemView.onFilterEventTypeListener = onFilterEventTypeListener
        itemView.onRightEventSubVideoListListener = onRightEventSubVideoListListener
        itemView.onPageJumpListener = onPageJumpListener
        // The wrapper looks up onDownloadListener at call time, so a later assignment still takes
        // effect; while it is null, requests are dropped.
        itemView.onDownloadListener = object : OnDownloadListener {
            override fun onDownloadByRangeTime(startTime: String, endTime: String, isCloud: Boolean) {
                onDownloadListener?.onDownloadByRangeTime(startTime, endTime, isCloud)
            }

            override fun onDownloadByEventList(eventList: List<EventBean>, isCloud: Boolean) {
                onDownloadListener?.onDownloadByEventList(eventList, isCloud)
            }
        }
        bottomViewList.add(itemView)
    }

    /**
     * A recycled page is destroyed and untracked, so onDestroy does not touch it a second time.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val bottomView = holder.itemView as PBBottomView
        bottomView.onDestroy()
        bottomViewList.remove(bottomView)
    }

    /**
     * Destroys the pages still tracked but does not clear bottomViewList.
     */
    fun onDestroy() {
        bottomViewList.forEach {
            it.onDestroy()
        }
    }
}
