/*
 * Shows a day of playback as a vertical timeline, with an event grid beside it, an alternative
 * event list, a filter bar and a download picker. Data arrives through setDataToUI or
 * setTimeRegionData and is cached in levelToTimeMap, allHourEventList and eventFilterList.
 * setDataToTimeLine then pushes the TimeRegion for the current scaleLevel into the scroll view,
 * the event grid and the download overlay. Callbacks from the scroll view keep the event grid
 * scrolled in step, change the zoom level and update the time and download-duration labels. Taps
 * on events are turned into a play time for playTimeChangedListener. A download is framed by
 * startDownload and stopDownload, which pick a time range on the timeline (showMode 0) or items in
 * the list (showMode 1).
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import android.content.Context
import android.graphics.Color
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.ui.LongPressImageView
import com.evlevio.smarthome.viewer.ui.playback.data.DateTimeHMS
import com.evlevio.smarthome.viewer.ui.playback.data.HourEventModel
import com.evlevio.smarthome.viewer.ui.playback.data.OnDownloadListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnFilterEventTypeListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnPageJumpListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnPlayTimeChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnRightEventSubVideoListListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnScrollBusinessListener
import com.evlevio.smarthome.viewer.ui.playback.data.PBEventFilterBean
import com.evlevio.smarthome.viewer.ui.playback.data.TimeRegion
import com.evlevio.smarthome.viewer.ui.playback.data.handleSecondToHMS
import com.evlevio.smarthome.viewer.ui.playback.data.handleStringToHMS
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.EventFilterTypeAdapter
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.EventLayoutAdapter
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.OnEventItemClickListener
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.PBVideoListLinearAdapter
import com.evlevio.smarthome.viewer.ui.playback.ui.dialog.FilterEventTypeDialog

/**
 * 功能描述：展示垂直时间轴的view
 */
class PBBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Used only when a zoom button action reports 1, for a 100 ms vibration in setTimeLineLevel.
     */
    private val vibrator = ApplicationProxy.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    private val rootView: View
    //当前播放的时间戳展示控件
    private val currTimeStampTv: TextView
    private val zoomInBtn: LongPressImageView
    private val zoomOutBtn: LongPressImageView
    private val emptyPageLayout: PBEmptyPageLayout
    private val downloadStartLine: View
    private val timeLineDownloadTv: TextView
    private val downloadDurTv: TextView
    private val downloadView: PBDownloadView
    private val videoListRV: RecyclerView
    /**
     * The adapter is given allHourEventList itself, so a click position indexes straight into that
     * list.
     */
    private val pbVideoAdapter = PBVideoListLinearAdapter()
    private val filterControlBarMask: View

    /**
     * True between startDownload and stopDownload; while set, event-grid clicks are ignored and
     * list clicks toggle download selection instead of playing.
     */
    private var download = false

    // 0-24h时间轴   1-右边视频列表
    var showMode = 0
        /**
         * Changed only by changeShowMode; startDownload and stopDownload choose their branch from
         * its value at the moment they are called.
         */
        private set
    //人工或AI标记
    var timeLineMode = 0

    //请求数据的日期
    var requestDay = ""
        /**
         * Prefixed, followed by a space, to both times sent to onDownloadByRangeTime; only
         * setDataToUI replaces it.
         */
        private set
    /**
     * Read by setDataToTimeLine to anchor the empty page and pick its error UI; only setDataToUI
     * replaces it.
     */
    private var errorCode = 0

    //级别和TimeRegion的对应关系
    private var levelToTimeMap: MutableMap<Int, TimeRegion> = mutableMapOf()

    //全部的事件item，和filterList对应
    private var allHourEventList: MutableList<HourEventModel> = mutableListOf()

    //选中下载的列表下标集合
    private val downloadIndexList: MutableList<Int> = mutableListOf()

    //顶部筛选同步过来的数据
    private val eventFilterList = mutableListOf<PBEventFilterBean>()
    private val filterEventTypeRv: RecyclerView
    private val filterDialogBtn: TextView
    private val aiMoreBtn: ImageView

    //播放时间改变的监听
    private var playTimeChangedListener: OnPlayTimeChangedListener? = null

    //下载事件回调实现
    var onDownloadListener: OnDownloadListener? = null

    //页面跳转回调
    var onPageJumpListener: OnPageJumpListener? = null

    //当前scaleLevel  默认是8
    private var scaleLevel = 8

    //筛选的dialog
    private val filterEventTypeDialog: FilterEventTypeDialog

    //筛选的监听
    var onFilterEventTypeListener: OnFilterEventTypeListener? = null
    /**
     * Source of the scroll, scale, time-text and download-area callbacks wired up in init.
     */
    private val scrollView: YScrollView
    private val eventLayoutRV: RecyclerView
    /**
     * Kept as a field because onScaleChanged repositions the event grid through
     * scrollToPositionWithOffset.
     */
    private val eventLinearLayoutManager: LinearLayoutManager
    private val eventLayoutAdapter: EventLayoutAdapter
    private val filterEventTypeAdapter: EventFilterTypeAdapter
    var onRightEventSubVideoListListener: OnRightEventSubVideoListListener? = null

    /**
     * Views are looked up before any listener is attached, because each listener below touches
     * those fields.
     */
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.play_back_bottom_view, this)
        currTimeStampTv = findViewById(R.id.currTimeStampTv)
        zoomInBtn = findViewById(R.id.zoomInBtn)
        zoomOutBtn = findViewById(R.id.zoomOutBtn)
        emptyPageLayout = findViewById(R.id.emptyPageLayout)
        downloadStartLine = findViewById(R.id.downloadStartLine)
        timeLineDownloadTv = findViewById(R.id.timeLineDownloadTv)
        downloadDurTv = findViewById(R.id.downloadDurTv)
        downloadView = findViewById(R.id.downloadView)
        filterEventTypeRv = findViewById(R.id.filterEventTypeRv)
        filterDialogBtn = findViewById(R.id.filterDialogBtn)
        aiMoreBtn = findViewById(R.id.aiMoreBtn)
        videoListRV = findViewById(R.id.videoListRV)
        filterControlBarMask = findViewById(R.id.filterControlBarMask)
        filterEventTypeDialog = FilterEventTypeDialog(context, object : OnFilterEventTypeListener {
            override fun onLockItemClick(eventId: Int) {
                onFilterEventTypeListener?.onLockItemClick(eventId)
            }

            // Replaces the cached filter beans with copies of the dialog's result, redraws the
            // bar, then forwards the dialog's own list to the outer listener.
            override fun filterEventType(filterEventList: List<PBEventFilterBean>) {
                //通知顶部和对应的事件UI筛选
                eventFilterList.clear()
                for (bean in filterEventList) {
                    eventFilterList.add(bean.copy())
                }
                setDataToFilter()
                onFilterEventTypeListener?.filterEventType(filterEventList)
            }
        })
        scrollView = findViewById(R.id.scrollView)
        // Scroll and scale events from the scroll view are routed back into this view's private
        // handlers.
        scrollView.svYChangedOrScaleChangedListener = object : OnScrollBusinessListener {
            override fun onScrollYChanged(y: Int) {
                this@PBBottomView.onScrollYChanged(y)
            }

            override fun onScaleChanged(y: Int, position: Int, offset: Int) {
                this@PBBottomView.onScaleChanged(y, position, offset)
            }

            override fun onScaleChanged(scale: Int) {
                // Pinch-driven scale changes pass formDoubleFinger = true and no vibration, so the
                // scroll view's current scale is left as the gesture set it.
                setTimeLineLevel(false, scale, true)
            }

            // Fills the duration label with the minute and second counts and moves the highlighted
            // band of the download overlay to the top and bottom values.
            override fun onDownloadAreaChanged(minute: Int, second: Int, top: Float, bottom: Float) {
                downloadDurTv.text = String.format(
                    resources.getString(R.string.video_list_video_time_duration_label),
                    minute,
                    second
                )
                downloadView.setDownloadArea(top, bottom)
            }

            override fun onTimeTextChanged(time: DateTimeHMS?) {
                currTimeStampTv.text = time?.timeText
            }
        }
        // Posted so that the overlay receives this view's measuredHeight after layout, rather than
        // the zero it has during init.
        scrollView.post {
            downloadView.setOneScreenHeight(measuredHeight)
        }

        // Zoom-in lowers scaleLevel by one, e.g. 8 becomes 7. A value of 1 from the button also
        // makes the device vibrate.
        zoomInBtn.action = androidx.core.util.Consumer { integer ->
            if (scrollView.isScaling()) {
                //当前正在缩放，就让点击事件无效
                zoomInBtn.noValid()
            } else {
                setTimeLineLevel(integer == 1, scaleLevel - 1, false)
            }

        }
        // Zoom-out raises scaleLevel by one, e.g. 8 becomes 9. Setting level 11 is rejected by
        // setTimeLineLevel.
        zoomOutBtn.action = androidx.core.util.Consumer { integer ->
            if (scrollView.isScaling()) {
                //当前正在缩放，就让点击事件无效
                zoomOutBtn.noValid()
            } else {
                setTimeLineLevel(integer == 1, scaleLevel + 1, false)
            }

        }

        //右侧时间轴表格布局
        eventLayoutRV = findViewById(R.id.eventLayoutRV)
        eventLinearLayoutManager = LinearLayoutManager(context)
        eventLayoutRV.layoutManager = eventLinearLayoutManager
        // Both grid callbacks do nothing in download mode, so a tap cannot start playback or open
        // the sub-list while a range is being picked.
        eventLayoutAdapter = EventLayoutAdapter(object : OnEventItemClickListener {
            override fun onEventListClick(hourEventList: List<HourEventModel>, eventSize: Int, position: Int) {
                if (download) return
                onRightEventSubVideoListListener?.showSubVideoList(hourEventList, eventSize)
            }

            override fun onSingleEventClick(eventBean: EventBean, position: Int) {
                if (download) return
                onPlayEventTime(eventBean)
            }

        })
        eventLayoutRV.adapter = eventLayoutAdapter
        //拦截遮罩下方的点击
        filterControlBarMask.setOnClickListener {  }
        //筛选顶部布局
        filterEventTypeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        filterEventTypeAdapter = EventFilterTypeAdapter()
        // Locked types are routed to onLockItemClick and keep their selection. Any other type
        // flips isSelected in the cached bean, and the bar redraws only that row.
        filterEventTypeAdapter.setOnItemClickListener { _, _, position ->
            val filterEventTypeBean = eventFilterList[position]
            //当前是锁定的状态，走锁定的流程
            if (filterEventTypeBean.isLock) {
                onFilterEventTypeListener?.onLockItemClick(filterEventTypeBean.eventId)
            } else {
                filterEventTypeBean.isSelected = !filterEventTypeBean.isSelected
                // The live cached list is passed, not a copy, so later toggles change the same
                // objects the listener received.
                onFilterEventTypeListener?.filterEventType(eventFilterList)
                filterEventTypeAdapter.notifyItemChanged(position)
            }
        }
        filterEventTypeRv.adapter = filterEventTypeAdapter
        filterDialogBtn.setOnClickListener {
            // The dialog opens only when filter data has been cached; with an empty list the
            // button does nothing.
            if (eventFilterList.isNotEmpty()) {
                filterEventTypeDialog.setFilterEventTypeData(eventFilterList)
                filterEventTypeDialog.show()
            }

        }
        aiMoreBtn.setOnClickListener {
            onPageJumpListener?.jumpToAIMore()
        }

        videoListRV.layoutManager = LinearLayoutManager(context)
        videoListRV.adapter = pbVideoAdapter
        pbVideoAdapter.setOnItemClickListener { _, _, position ->
            val hourEventModel = allHourEventList[position]
            // Only rows with itemType 0 react; rows of any other type ignore clicks.
            if (hourEventModel.itemType == 0) {
                if (download) {
                    //表示当前需要下载,要让选择的数据改变
                    downloadSelectedIndex(position, hourEventModel)
                } else {
                    onPlayEventTime(hourEventModel.eventBean)
                }
            }
        }
    }

    fun onDestroy() {
        scrollView.onDestroy()
    }

    /**
     * 切换展示模式
     */
    fun changeShowMode(): Int {
        // Toggles between timeline (0) and list (1) and returns the new mode. The list adapter is
        // refreshed only when entering mode 1.
        if (showMode == 0) {
            showMode = 1
            videoListRV.visibility = View.VISIBLE
            pbVideoAdapter.setNewInstance(allHourEventList)
            zoomInBtn.visibility = View.GONE
            zoomOutBtn.visibility = View.GONE
        } else {
            showMode = 0
            videoListRV.visibility = View.GONE
            zoomInBtn.visibility = View.VISIBLE
            zoomOutBtn.visibility = View.VISIBLE
        }
        return showMode
    }

    /**
     * Replaces all cached state (day, error code, levels, events and filter beans), then rebuilds
     * the timeline and the filter bar.
     */
    fun setDataToUI(
        requestDay: String,
        levelToTimeMap: Map<Int, TimeRegion>,
        filterEventTypeList: List<PBEventFilterBean>,
        allHourEventList: List<HourEventModel>,
        errorCode: Int
    ) {
        this.requestDay = requestDay
        this.errorCode = errorCode

        this.levelToTimeMap.clear()
        this.levelToTimeMap.putAll(levelToTimeMap)
        this.allHourEventList.clear()
        this.allHourEventList.addAll(allHourEventList)

        //筛选的数据集合也缓存一份
        eventFilterList.clear()
        // Copies are cached, so the bar and the dialog toggle these objects rather than the
        // caller's beans.
        for (bean in filterEventTypeList) {
            eventFilterList.add(bean.copy())
        }
        setDataToTimeLine()
        setDataToFilter()
    }

    /**
     * Swaps only the level map and the event list. The day, error code and filter beans are kept.
     * The timeline is rebuilt before the event list changes.
     */
    fun setTimeRegionData(
        levelToTimeMap: Map<Int, TimeRegion>,
        allHourEventList: List<HourEventModel>
    ) {
        this.levelToTimeMap.clear()
        this.levelToTimeMap.putAll(levelToTimeMap)
        setDataToTimeLine()

        this.allHourEventList.clear()
        this.allHourEventList.addAll(allHourEventList)
        // In mode 0 the list adapter is left stale; changeShowMode hands it the current list on
        // the next switch to mode 1.
        if (showMode == 1) {
            pbVideoAdapter.setNewInstance(this.allHourEventList)
        }
    }

    /**
     * Hands the cached list to the adapter and then forces a full redraw of the filter bar.
     */
    private fun setDataToFilter() {
        filterEventTypeAdapter.setNewInstance(eventFilterList)
        filterEventTypeAdapter.notifyDataSetChanged()
    }

    private fun onPlayEventTime(event: EventBean) {
        // Takes the part of createTime after the first space and parses it with handleStringToHMS.
        // With no space, split[1] throws, the exception is printed and no play time is sent.
        try {
            //对播放时间进行切分
            val split = event.createTime.split(" ")
            val playTime = split[1].handleStringToHMS()
            playTimeChangedListener?.onTimeChanged(playTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 变化数据
     */
    private fun setDataToTimeLine() {
        //数据只要变化，就直接关闭子列表显示
        onRightEventSubVideoListListener?.hideVideoList()
        //级别数据不对，说明数据请求有异常
        if (levelToTimeMap.size != 9) {
            // A complete data set has one TimeRegion for each level from 2 through 10, nine
            // entries in all; any other size shows the empty page.
            val params = emptyPageLayout.layoutParams as ConstraintLayout.LayoutParams
            if (errorCode == 0) {
                // With errorCode 0 the page is anchored below filterControlBar (-1 clears
                // topToTop) so the filter bar stays usable; on error it is pinned to the parent
                // top (0) and covers the bar.
                params.topToTop = -1
                params.topToBottom = R.id.filterControlBar
            } else {
                params.topToTop = 0
                params.topToBottom = -1
            }
            emptyPageLayout.layoutParams = params
            emptyPageLayout.setErrorUI(errorCode)
            emptyPageLayout.visibility = View.VISIBLE
        } else {
            emptyPageLayout.visibility = View.GONE
            // Uses the region of the current scaleLevel; if that key is absent, the scroll view,
            // grid and overlay keep their previous data.
            val timeRegion = levelToTimeMap[scaleLevel]
            timeRegion?.let {
                scrollView.setTimeRegion(it)
                eventLayoutAdapter.setNewInstance(it.rightEventList)
                downloadView.setScreenHeight(it.timeLineHeight)
            }
        }
    }

    /**
     * 根据播放的时间，改变时间轴的位置
     */
    fun changeTimeLinePosition(currSec: Int) {
        // Moves the timeline to the given playback second; the mapping from second to Y position
        // is done inside scrollView.
        scrollView.onSecChangedCalY(currSec)
    }

    fun setOnPlayTimeChangedListener(playTimeChangedListener: OnPlayTimeChangedListener?) {
        // The same listener is given to the scroll view and kept here, so timeline drags and event
        // taps report through one callback.
        scrollView.playTimeChangedListener = playTimeChangedListener
        this.playTimeChangedListener = playTimeChangedListener
    }

    /**
     * 开始下载
     */
    fun startDownload() {
        // Setting download first makes event clicks switch to selection at once. The mask then
        // blocks the filter bar in both modes.
        download = true
        filterControlBarMask.visibility = View.VISIBLE
        if (showMode == 0) {
            timeLineDownloadTv.visibility = View.VISIBLE
            downloadDurTv.visibility = View.VISIBLE
            // The duration label starts at 0 minutes 0 seconds until the scroll view reports a
            // download area.
            downloadDurTv.text = String.format(
                resources.getString(R.string.video_list_video_time_duration_label),
                0,
                0
            )
            downloadStartLine.visibility = View.VISIBLE
            filterControlBarMask.setBackgroundColor(Color.WHITE)
            scrollView.startDownload()
            downloadView.setDownload(true)
            zoomOutBtn.visibility = View.GONE
            zoomInBtn.visibility = View.GONE
        } else {
            // In list mode the mask is translucent white (#80ffffff via Color.parseColor), and any
            // selection left from an earlier session is cleared.
            filterControlBarMask.setBackgroundColor(Color.parseColor("#80ffffff"))
            pbVideoAdapter.downloadFlag = true
            pbVideoAdapter.notifyDataSetChanged()
            downloadIndexList.clear()
        }
    }

    /**
     * 结束下载
     */
    fun stopDownload(execute: Boolean) {
        // Which cleanup runs depends on showMode at this call, so it matches startDownload only
        // while showMode is unchanged. The indexes are cleared in list mode whether or not execute
        // is set.
        download = false
        filterControlBarMask.visibility = View.GONE
        if (showMode == 0) {
            downloadStartLine.visibility = View.GONE
            timeLineDownloadTv.visibility = View.GONE
            downloadDurTv.visibility = View.GONE
            // The scroll view is given execute and a callback that receives start and end seconds.
            // The callback builds "requestDay time" strings from handleSecondToHMS and passes
            // timeLineMode == 0 as the flag.
            scrollView.stopDownload(execute) { startTime, endTime ->
                onDownloadListener?.onDownloadByRangeTime(
                    "$requestDay ${startTime.handleSecondToHMS().timeText}",
                    "$requestDay ${endTime.handleSecondToHMS().timeText}",
                    timeLineMode == 0
                )
            }
            downloadView.setDownload(false)
            zoomOutBtn.visibility = View.VISIBLE
            zoomInBtn.visibility = View.VISIBLE
            // Reapplies the enabled state for the current level, since the buttons were hidden at
            // any level during download.
            zoomBtnUI()
        } else {
            // Every row is unselected before the adapter redraws, so list mode starts clean next
            // time.
            for (model in allHourEventList) {
                model.isSelected = false
            }
            pbVideoAdapter.downloadFlag = false
            pbVideoAdapter.notifyDataSetChanged()
            if (execute) {
                val eventList: MutableList<EventBean> = mutableListOf()
                // Events are collected in the order the rows were tapped, because
                // downloadIndexList keeps tap order.
                for (index in downloadIndexList) {
                    // Indexes that no longer fall inside allHourEventList (e.g. after
                    // setTimeRegionData shrank it) are skipped rather than throwing.
                    if (index < allHourEventList.size) {
                        eventList.add(allHourEventList[index].eventBean)
                    }
                }
                onDownloadListener?.onDownloadByEventList(eventList, timeLineMode == 0)
            }
            downloadIndexList.clear()
        }
    }

    /**
     * 切换列表项的下载选中状态
     */
    private fun downloadSelectedIndex(position: Int, hourEventModel: HourEventModel) {
        // Flips the row's selection and keeps downloadIndexList in step. remove(position) on a
        // MutableList<Int> removes the value equal to position, not the entry at that index.
        hourEventModel.apply {
            isSelected = !isSelected
            if (isSelected) {
                downloadIndexList.add(position)
            } else {
                downloadIndexList.remove(position)
            }
            pbVideoAdapter.notifyItemChanged(position)
        }
    }

    /**
     * 设定当前时间轴的级别
     * vibrate 是否震动
     * level 级别
     * formDoubleFinger 是否双指触发
     */
    private fun setTimeLineLevel(vibrate: Boolean, level: Int, formDoubleFinger: Boolean) {
        // Levels outside 2..10 are ignored, so pressing zoom-in at 2 or zoom-out at 10 has no
        // effect.
        if (level > 10) {
            return
        } else if (level < 2) {
            return
        }
        // Nothing happens when the level is unchanged, so a repeated pinch report at the same
        // scale does not rebuild the timeline.
        if (scaleLevel != level) {
            if (vibrate) {
                vibrator.vibrate(100)
            }
            scaleLevel = level
            zoomBtnUI()
            if (!formDoubleFinger) {
                //说明是主动触发的放大缩小
                scrollView.stopScroll()
                // A button-driven change stops any fling and sets the scroll view's scale to the
                // level plus 0.5, e.g. level 7 gives 7.5.
                scrollView.currScale = scaleLevel + 0.5f
            }
            setDataToTimeLine()
        }
    }

    /**
     * 缩放按钮的UI变化
     */
    private fun zoomBtnUI() {
        // At level 2 only zoom-out is enabled, at 10 only zoom-in, and at any level in between
        // both are enabled.
        when {
            scaleLevel == 2 -> {
                zoomOutBtn.isEnabled = true
                zoomInBtn.isEnabled = false
            }
            scaleLevel == 10 -> {
                zoomOutBtn.isEnabled = false
                zoomInBtn.isEnabled = true
            }
            else -> {
                zoomOutBtn.isEnabled = true
                zoomInBtn.isEnabled = true
            }
        }
    }

    /**
     * 缓存之前的值，
     * 滑动右侧的事件列表的container
     */
    private var scrollY = 0

    /**
     * scrollView滑动时通知右侧事件布局滑动
     */
    private fun onScrollYChanged(y: Int) {
        // Scrolls the event grid by the change since the last report, e.g. scrollY 100 and y 130
        // scroll it by 30 pixels.
        val offsetY = y - scrollY
        scrollY = y
        eventLayoutRV.scrollBy(0, offsetY)
    }

    private fun onScaleChanged(y: Int, position: Int, offset: Int) {
        // After a scale change the grid jumps to an absolute row and offset, and scrollY is reset
        // so the next scroll delta is measured from y.
        scrollY = y
        eventLinearLayoutManager.scrollToPositionWithOffset(position, -offset)
    }

}
