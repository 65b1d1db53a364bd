/*
 * Supplies a ViewPager with exactly two PBBottomView pages: page 0 uses timeline mode 0 and page 1
 * uses mode 1. Each page gets the three listeners given to the constructor. Download requests from
 * a page go through a wrapper to the adapter's mutable onDownloadListener. Live pages are tracked
 * in bottomViewList, so onDestroy can tear down every page still attached.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.ui.playback.data.OnDownloadListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnFilterEventTypeListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnPlayTimeChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnRightEventSubVideoListListener
import com.evlevio.smarthome.viewer.ui.playback.ui.PBBottomView

class PBPagerAdapter : PagerAdapter {
    constructor(
        context: Context,
        onPlayTimeChangedListener: OnPlayTimeChangedListener,
        onFilterEventTypeListener: OnFilterEventTypeListener,
        onRightEventSubVideoListListener: OnRightEventSubVideoListListener
    ) {
        this.context = context
        this.onPlayTimeChangedListener = onPlayTimeChangedListener
        this.onFilterEventTypeListener = onFilterEventTypeListener
        this.onRightEventSubVideoListListener = onRightEventSubVideoListListener
    }

    val context: Context
    val bottomViewList: MutableList<PBBottomView> = ArrayList()
    var onDownloadListener: OnDownloadListener? = null
    private val onPlayTimeChangedListener: OnPlayTimeChangedListener
    private val onFilterEventTypeListener: OnFilterEventTypeListener
    private val onRightEventSubVideoListListener: OnRightEventSubVideoListListener
    /**
     * The page view itself is returned from instantiateItem as the page key, so identity
     * comparison is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = PBBottomView(context)
        itemView.timeLineMode = if (position == 0) 0 else 1
        itemView.setOnPlayTimeChangedListener(onPlayTimeChangedListener)
        itemView.onFilterEventTypeListener = onFilterEventTypeListener
        itemView.onRightEventSubVideoListListener = onRightEventSubVideoListListener
        // The wrapper reads onDownloadListener when a download is requested, so the listener can
        // be set or replaced after the pages exist; while it is null, requests are dropped.
        itemView.onDownloadListener = object : OnDownloadListener {
            override fun onDownloadByRangeTime(startTime: String, endTime: String, isCloud: Boolean) {
                onDownloadListener?.onDownloadByRangeTime(startTime, endTime, isCloud)
            }

            override fun onDownloadByEventList(eventList: List<EventBean>, isCloud: Boolean) {
                onDownloadListener?.onDownloadByEventList(eventList, isCloud)
            }
        }
        container.addView(itemView)
        bottomViewList.add(itemView)
        return itemView
    }

    /**
     * Destroys the page and drops it from tracking before removing it. removeViewInLayout removes
     * the view without requesting a new layout.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is PBBottomView) {
            `object`.onDestroy()
            bottomViewList.remove(`object`)
        }
        container.removeViewInLayout(`object` as View)
    }

    /**
     * The count is fixed at two, whatever data the pages show.
     */
    override fun getCount(): Int {
        return 2
    }

    /**
     * Destroys the tracked pages but leaves them in bottomViewList.
     */
    fun onDestroy() {
        for (view in bottomViewList) {
            view.onDestroy()
        }
    }
}
