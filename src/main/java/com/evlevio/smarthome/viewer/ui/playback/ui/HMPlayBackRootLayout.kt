/*
 * Runs the playback screen: a video view, a two-page ViewPager2 of bottom timelines (page 0 is
 * cloud, page 1 is card), a top bar and a side event list. The caller calls initConfig and then
 * startTimeLine. A page selection or a date change leads to requestData, which loads one day off
 * the main thread, caches the result per mode in cloudData or cardData, and starts the stream at
 * videoPlayTime. Timeline moves, video-end callbacks and event-list clicks all go through
 * findVideoPlayTime, which resolves a playable time against the cached data of the current mode.
 * currPlayBackMode, currDay and videoPlayTime are shared state kept in step with the pager page,
 * and each new load or filter cancels the one still in dataJob.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager2.widget.ViewPager2

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.business.impl.NativeDevice
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools
import com.evlevio.smarthome.viewer.ui.playback.data.DateTimeHMS
import com.evlevio.smarthome.viewer.ui.playback.data.FIND_TIME_NEXT
import com.evlevio.smarthome.viewer.ui.playback.data.FIND_TIME_NEXT_JUMP_CURR
import com.evlevio.smarthome.viewer.ui.playback.data.FIND_TIME_PRE
import com.evlevio.smarthome.viewer.ui.playback.data.HourEventModel
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarDateChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnDownloadListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnFilterEventTypeListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnLoadingDialogCallBack
import com.evlevio.smarthome.viewer.ui.playback.data.OnPageJumpListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnPlayTimeChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnRightEventSubVideoListListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnVideoPlayNextListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnVideoPlaySecondChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.PBEventFilterBean
import com.evlevio.smarthome.viewer.ui.playback.data.PlayBackData
import com.evlevio.smarthome.viewer.ui.playback.data.PlayBackDataHelper
import com.evlevio.smarthome.viewer.ui.playback.data.handleSecondToHMS
import com.evlevio.smarthome.viewer.ui.playback.data.handleStringToHMS
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.PBPagerAdapter2
import com.evlevio.smarthome.viewer.ui.playback.ui.dialog.CalendarDialog
import com.evlevio.smarthome.viewer.util.ZJUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HMPlayBackRootLayout @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Shown at the start of each load or filter and dismissed once its result has been applied on
     * the main thread.
     */
    var loadingCallback: OnLoadingDialogCallBack? = null
    /**
     * Receives jumpToAIMore forwarded from the bottom pager adapter.
     */
    var onPageJumpListener: OnPageJumpListener? = null

    /**
     * Latches to true the first time any loaded result reports it and is never reset to false
     * afterwards.
     */
    private var hasCloudCharge = false

    /**
     * The same listener is also given to the pager adapter in setDownloadListener; here it is used
     * for downloads started from the side event list.
     */
    private var onDownloadListener: OnDownloadListener? = null

    /**
     * Both flags stay true until initConfig runs; if either becomes false, swiping between the
     * cloud and card pages is disabled.
     */
    private var supportCloud = true
    private var supportCard = true
    private var isNVRDevice = false
    private var deviceId = ""
    /**
     * Day string in "yyyy-MM-dd" form, shared by loads, filters and the videoPlayTime built in
     * findVideoPlayTime; it is compared with a bottom view's requestDay to decide whether that
     * page must reload.
     */
    private var currDay = ""

    /**
     * Set to false for NVR devices in initConfig, which hides the download button.
     */
    private var downloadEnable = true
    private var filterEnable = true
    /**
     * Ends up true only when the mode is card at the time initConfig runs, the device supports
     * snapshots and the caller passed true.
     */
    private var speedEnable = true

    private val isPersian = ZJUtil.getCurLanguage() == 15 //波斯语（ 伊朗 ）

    /**
     * Page view of the currently selected pager position; it is null until the first
     * onPageSelected, so every use goes through ?.
     */
    private var currBottomView: PBBottomView? = null
    /**
     * While true, timeline moves and event-list clicks do not seek playback.
     */
    private var isDownload = false
    /**
     * Last loaded result for each mode; findVideoPlayTime, requestFilterEventData and
     * checkDataToUI read whichever one matches currPlayBackMode.
     */
    private var cloudData: PlayBackData? = null
    private var cardData: PlayBackData? = null
    /**
     * Kept equal to the pager position by switchCloudData, switchCardData and checkPlayBackMode.
     */
    private var currPlayBackMode = 0 // 当前回放模式 0:云回放 1:卡回放
    /**
     * Holds a day and a time separated by one space, and the code reads the part after the space;
     * an empty value means the next load should use the time its result suggests.
     */
    private var videoPlayTime = ""

    private val playBackVideo: PBVideoView
    private val dateBtn: TextView
    private val downloadBtn: ImageView
    private val toggleTimeLineModeBtn: ImageView
    private val cloudPbBtn: ImageView
    private val cardPbBtn: ImageView
    private val downloadCancelBtn: TextView
    private val downloadJumpBtn: TextView
    private val switchCloudOrCardView: View
    private val topControlBarMask: View
    private val pbVideoListView: PBVideoListView
    private val pbBottomVP: ViewPager2

    private val calendarDialog: CalendarDialog
    private val dataHelper: PlayBackDataHelper
    private val pbBottomVPAdapter: PBPagerAdapter2

    /**
     * A new job replaces and cancels the previous one, so a late result from an older request is
     * not applied over a newer one.
     */
    private var dataJob: Job? = null

    init {
        // Passing this as the parent attaches the inflated views directly to this FrameLayout.
        val root = LayoutInflater.from(context).inflate(R.layout.play_back_root_layout, this)
        playBackVideo = root.findViewById(R.id.playBackVideo)
        dateBtn = root.findViewById(R.id.dateBtn)
        downloadBtn = root.findViewById(R.id.downloadBtn)
        toggleTimeLineModeBtn = root.findViewById(R.id.toggleTimeLineModeBtn)
        cloudPbBtn = root.findViewById(R.id.cloudPbBtn)
        cardPbBtn = root.findViewById(R.id.cardPbBtn)
        downloadCancelBtn = root.findViewById(R.id.downloadCancelBtn)
        downloadJumpBtn = root.findViewById(R.id.downloadJumpBtn)
        switchCloudOrCardView = root.findViewById(R.id.switchCloudOrCardView)
        topControlBarMask = root.findViewById(R.id.topControlBarMask)
        pbVideoListView = root.findViewById(R.id.pbVideoListView)
        pbBottomVP = root.findViewById(R.id.pbBottomVP)

        calendarDialog = CalendarDialog(context)
        dataHelper = PlayBackDataHelper()

        pbBottomVPAdapter = PBPagerAdapter2()
        // With only two pages, a limit of 3 keeps both pages bound, so each timeline keeps its
        // state while the other page is shown.
        pbBottomVP.offscreenPageLimit = 3
        pbBottomVP.adapter = pbBottomVPAdapter

        initVideoListView()

        initBottomViewPagerListener()
        initListener()
    }

    /**
     * Wires the adapter's callbacks to this layout and makes the pager's selected page the driver
     * of the playback mode.
     */
    private fun initBottomViewPagerListener() {
        pbBottomVPAdapter.onPlayTimeChangedListener = object : OnPlayTimeChangedListener {
            override fun onTimeChanged(currHMS: DateTimeHMS) {
                if (!isDownload) {
                    // FIND_TIME_NEXT lets a time with no recording move forward to the next
                    // playable time.
                    findVideoPlayTime(currHMS, FIND_TIME_NEXT)
                }
            }
        }
        pbBottomVPAdapter.onFilterEventTypeListener = object : OnFilterEventTypeListener {
            override fun filterEventType(filterEventList: List<PBEventFilterBean>) {
                requestFilterEventData(filterEventList)
            }

            override fun onLockItemClick(eventId: Int) {

            }
        }
        pbBottomVPAdapter.onRightEventSubVideoListListener = object : OnRightEventSubVideoListListener {
            // Shows the side list and hands it the event list for the chosen hour.
            override fun showSubVideoList(hourEventList: List<HourEventModel>, eventSize: Int) {
                pbVideoListView.visibility = View.VISIBLE
                pbVideoListView.handleData(hourEventList, eventSize)
            }

            override fun hideVideoList() {
                pbVideoListView.visibility = View.GONE
            }
        }
        pbBottomVPAdapter.onPageJumpListener = object : OnPageJumpListener {
            override fun jumpToAIMore() {
                onPageJumpListener?.jumpToAIMore()
            }
        }
        // ViewPager2 also calls onPageSelected for page 0 on its first layout, so the first load
        // runs through here.
        pbBottomVP.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Assumes the adapter's bottomViewList already holds a view for every page
                // position.
                currBottomView = pbBottomVPAdapter.bottomViewList[position]
                Log.i("xxxxxx", "onPageSelected position = $position mode = ${currBottomView?.timeLineMode ?: -99} bv = $currBottomView")
                // When the page is already current, the switch call only updates the mode and
                // icons; setCurrentItem is skipped, so no further page callback is triggered.
                if (position == 0) {
                    switchCloudData()
                } else {
                    switchCardData()
                }
                currBottomView?.let {
                    // Reloads only when this page has never loaded or loaded a different day than
                    // currDay; otherwise the cached data is reused and only the buttons are
                    // refreshed.
                    if (it.requestDay.isEmpty() || it.requestDay != currDay) {
                        requestData()
                    }
                    checkDataToUI()
                }
            }
        })
    }

    private fun initListener() {
        // An empty listener still makes the mask clickable, so during download it consumes taps
        // and the controls beneath it cannot be pressed.
        topControlBarMask.setOnClickListener {

        }

        cloudPbBtn.setOnClickListener {
            if (!supportCloud) {
                Toast.makeText(context, "该设备不支持云录像", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            switchCloudData()
        }
        cardPbBtn.setOnClickListener {
            if (!supportCard) {
                Toast.makeText(context, "该设备不支持卡录像", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            switchCardData()
        }
        downloadBtn.setOnClickListener {
            // Download start and stop both toggle isDownload and then redraw the top bar through
            // downloadUI.
            onStartDownload()
        }
        downloadCancelBtn.setOnClickListener {
            onStopDownload(false)
        }
        downloadJumpBtn.setOnClickListener {
            onStopDownload(true)
        }
        // Each playback second moves the current page's timeline cursor to match.
        playBackVideo.playSecondChangedListener = object : OnVideoPlaySecondChangedListener {
            override fun onPlaySecondChanged(currSec: Int) {
                currBottomView?.changeTimeLinePosition(currSec)
            }
        }
        // The three video callbacks differ only in the search mode: end of a clip searches
        // forward, a timeout searches forward from the current point, and previous searches
        // backward.
        playBackVideo.videoPlayNextListener = object : OnVideoPlayNextListener {
            override fun findNextTimePlay(currSec: Int) {
                findVideoPlayTime(currSec.handleSecondToHMS(), FIND_TIME_NEXT)
            }

            override fun findNextTimeOnTimeOut(currSec: Int) {
                findVideoPlayTime(currSec.handleSecondToHMS(), FIND_TIME_NEXT_JUMP_CURR)
            }

            override fun findPreTimePlay(currSec: Int) {
                findVideoPlayTime(currSec.handleSecondToHMS(), FIND_TIME_PRE)
            }
        }

        dateBtn.setOnClickListener {
            calendarDialog.show()
        }
        calendarDialog.dateChangedListener = object : OnCalendarDateChangedListener {
            override fun onCurrDateChanged(dateStartTime: String) {
                // isPlayLastVideo is true, so videoPlayTime is cleared and the new day's load
                // picks its own play time; requestData then loads the chosen day for the current
                // mode.
                startTimeLine(dateStartTime, true, currPlayBackMode)
                requestData()
            }
        }
        toggleTimeLineModeBtn.setOnClickListener {
            // newMode is null when no page is selected yet; only 0 gives the "off" icon, so null
            // or any other value shows the "on" icon.
            val newMode = currBottomView?.changeShowMode()
            val modeIcon = if (newMode == 0) R.drawable.pb_ic_menu_off else R.drawable.pb_ic_menu_on
            toggleTimeLineModeBtn.setImageResource(modeIcon)
        }
    }

    /**
     * Must run before startTimeLine, because checkPlayBackMode relies on the support flags. For
     * example, an NVR device gives supportCloud false and supportCard true, which also locks
     * swiping.
     */
    fun initConfig(deviceId: String, isNVRDevice: Boolean, speedEnable: Boolean) {
        this.deviceId = deviceId
        this.isNVRDevice = isNVRDevice
        downloadEnable = !isNVRDevice
        supportCloud = if (isNVRDevice) { false } else {
            DeviceAbilityTools.isSupportCloud(deviceId)
        }
        supportCard = if (isNVRDevice) { true } else {
            DeviceAbilityTools.isSupportTFCard(deviceId)
        }

        if (!supportCloud || !supportCard) {
            pbBottomVP.isUserInputEnabled = false
        }

        val supportSnapJpg = NativeDevice.getInstance().getInnerIoTInfo(deviceId).isSupportSnapJpg
        // Reads currPlayBackMode as it is at the moment of this call, so the result depends on
        // whether a mode was set earlier.
        this.speedEnable = (currPlayBackMode == 1) && supportSnapJpg && speedEnable

        downloadBtn.visibility = if (!downloadEnable) View.GONE else View.VISIBLE
        playBackVideo.initMedia(deviceId)
    }

    /**
     * Starts at today's day and plays the latest video that the load reports.
     */
    fun startTimeLine(playBackMode: Int) {
        startTimeLine("", true, playBackMode)
    }

    @SuppressLint("SimpleDateFormat")
    fun startTimeLine(startTime: String, isPlayLastVideo: Boolean, playBackMode: Int) {
        currPlayBackMode = playBackMode
        checkPlayBackMode()
        // When false, startTime is kept so that the next load starts the stream at exactly that
        // moment instead of the time the result suggests.
        videoPlayTime = if (isPlayLastVideo) "" else startTime
        currDay = if (startTime.isEmpty()) {
            // The !! throws if the date utility returns null.
            ZJUtil.date2StringGMT("yyyy-MM-dd")!!
        } else {
            ZJUtil.dateString2dateStringGMT(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")!!
        }
        // 设置按钮显示的时间格式
        dateBtn.text = if (isPersian) {
            try {
                ZJUtil.dateDisplayString2dateString(currDay, "yyyy-MM-dd", "yyyy-MM-dd")
            } catch (e: Exception) {
                e.printStackTrace()
                currDay
            }
        } else {
            currDay
        }
        // Pages are created only on the first call; later calls reuse them, and loading then comes
        // from onPageSelected or from an explicit requestData.
        if (pbBottomVPAdapter.itemCount == 0) {
            val bottomTypeList = ArrayList<Int>()
            bottomTypeList.add(0)
            bottomTypeList.add(1)
            pbBottomVPAdapter.setNewInstance(bottomTypeList)
            // The pages' first layout selects page 0 (cloud); a post runs after it and moves to
            // the asked card mode.
            val askedMode = currPlayBackMode
            post { if (askedMode == 1) switchCardData() }
        }
    }

    fun stopStream() {
        playBackVideo.stopStream()
    }

    /**
     * Cancelling dataJob first stops any pending result from touching the player or the adapter
     * after they are released.
     */
    fun releaseView() {
        dataJob?.cancel()
        playBackVideo.release()
        pbBottomVPAdapter.onDestroy()
    }

    /**
     * Restarts the stream at the last known play time, and does nothing if no time has been set
     * yet.
     */
    fun onResume(){
        if (videoPlayTime.isEmpty()) return
        // Takes the time part after the space and converts it to seconds for the player.
        val timeHMS = videoPlayTime.split(" ")[1].handleStringToHMS()
        playBackVideo.startStream(videoPlayTime, timeHMS.handleToSecond())
    }


    fun onPause() {
        playBackVideo.stopStream()
    }

    /**
     * Both the pager pages and the side event list report downloads to the same listener.
     */
    fun setDownloadListener(downloadListener: OnDownloadListener) {
        pbBottomVPAdapter.onDownloadListener = downloadListener
        onDownloadListener = downloadListener
    }

    /**
     * Flags download first so that timeline callbacks fired by the page's startDownload do not
     * seek, then pauses the video and locks swiping.
     */
    private fun onStartDownload() {
        isDownload = true
        downloadUI()
        currBottomView?.startDownload()
        playBackVideo.startDownloadPauseVideo()
        pbBottomVP.isUserInputEnabled = false
    }

    /**
     * @param execute: true 为跳转按钮触发，false 为取消按钮触发
     */
    private fun onStopDownload(execute: Boolean) {
        isDownload = false
        downloadUI()
        currBottomView?.stopDownload(execute)
        playBackVideo.stopDownloadResumeVideo()
        if (supportCloud && supportCard) {
            pbBottomVP.isUserInputEnabled = true
        }
    }

    /**
     * Icons change only on a real mode change; moving the pager fires onPageSelected, which
     * reloads or reuses the data for the new page.
     */
    private fun switchCloudData() {
        if (currPlayBackMode != 0) {
            currPlayBackMode = 0
            cloudPbBtn.setImageResource(R.mipmap.playback_ic_could_h)
            cardPbBtn.setImageResource(R.mipmap.playback_ic_sd_n)
        }
        if (pbBottomVP.currentItem != 0) {
            pbBottomVP.setCurrentItem(0, true)
        }
    }

    private fun switchCardData() {
        if (currPlayBackMode != 1) {
            currPlayBackMode = 1
            cloudPbBtn.setImageResource(R.mipmap.playback_ic_could_n)
            cardPbBtn.setImageResource(R.mipmap.playback_ic_sd_h)
        }
        if (pbBottomVP.currentItem != 1) {
            pbBottomVP.setCurrentItem(1, true)
        }
    }

    /**
     * Adjusts the requested mode to device support: neither source gives 0, no cloud turns 0 into
     * 1, and no card turns 1 into 0. For example, an NVR asked for mode 0 ends in mode 1.
     */
    private fun checkPlayBackMode() {
        if (!supportCloud && !supportCard) {
            currPlayBackMode = 0
        } else if (!supportCloud && currPlayBackMode == 0) {
            currPlayBackMode = 1
        } else if (!supportCard && currPlayBackMode == 1) {
            currPlayBackMode = 0
        }
        // Brings the pager in line with the adjusted mode, which triggers onPageSelected when the
        // page changes.
        if (currPlayBackMode == 0 && pbBottomVP.currentItem != 0) {
            pbBottomVP.setCurrentItem(0, true)
        } else if (currPlayBackMode == 1 && pbBottomVP.currentItem != 1) {
            pbBottomVP.setCurrentItem(1, true)
        }
    }

    /**
     * Re-filters the cached record and event lists of the current mode by the chosen event types;
     * with no cached data it returns without showing the loading dialog.
     */
    private fun requestFilterEventData(filterEventList: List<PBEventFilterBean>) {
        val data = when (currPlayBackMode) {
            0 -> {
                cloudData
            }
            1 -> {
                cardData
            }
            else -> {
                null
            }
        } ?: return

        loadingCallback?.showLoadingDialog()
        dataJob?.cancel()
        // Work runs on a fresh IO scope, so dataJob is the only handle for cancelling it.
        dataJob = CoroutineScope(Dispatchers.IO).launch {
            dataHelper.filterEventRecordData(
                currDay,
                data.recordList,
                data.eventList,
                filterEventList,
            ).collect {
                // Views are touched only on Main; this launch is a child of dataJob, so cancelling
                // that job also drops any UI update that has not started yet.
                launch(Dispatchers.Main) {
                    checkDataToUI()
                    currBottomView?.setTimeRegionData(it.first, it.second)
                    loadingCallback?.dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Mode and page are captured at call time, so a result that arrives after the user switches
     * pages still fills the cache and the view it was requested for.
     */
    private fun requestData() {
        loadingCallback?.showLoadingDialog()
        val requestMode = currPlayBackMode
        val requestView = currBottomView
        dataJob?.cancel()
        dataJob = CoroutineScope(Dispatchers.IO).launch {
            dataHelper.requestEventRecordData(
                deviceId,
                currDay,
                isNVRDevice,
                currPlayBackMode
            ).collect {
                launch(Dispatchers.Main) {
                    if (!hasCloudCharge) {
                        hasCloudCharge = it.hasCloudCharge
                    }
                    when (requestMode) {
                        0 -> {
                            cloudData = it
                        }
                        1 -> {
                            cardData = it
                        }
                    }
                    requestView?.setDataToUI(currDay, it.timeLineData, it.filterEventTypeList, it.hourEventList, it.errorCode)
                    // Only a timeline list of exactly nine entries counts as having video; any
                    // other size, including empty, shows the no-video state.
                    val hasVideo = it.timeLineData.size == 9
                    if (hasVideo) {
                        // A play time already set, such as a time chosen through startTimeLine,
                        // wins over the result's suggested time.
                        if (videoPlayTime.isEmpty()) {
                            videoPlayTime = it.videoPlayTime
                        }
                        val timeHMS = videoPlayTime.split(" ")[1].handleStringToHMS()
                        playBackVideo.startStream(videoPlayTime, timeHMS.handleToSecond())
                    } else {
                        playBackVideo.showNoVideoUI()
                    }
                    checkDataToUI()
                    // Passes the calendar the result's calendar time list together with the
                    // current day.
                    calendarDialog.setTimeLineCalendar(it.calendarTimeList, currDay)
                    loadingCallback?.dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Enables download and the timeline-mode toggle only when the current mode's cache has video,
     * and syncs the toggle icon with the page's showMode.
     */
    private fun checkDataToUI() {
        val data = when (currPlayBackMode) {
            0 -> {
                cloudData
            }
            1 -> {
                cardData
            }
            else -> {
                null
            }
        }
        if (data != null) {
            val hasVideo = data.timeLineData.size == 9
            toggleTimeLineModeBtn.setImageResource(
                if (currBottomView?.showMode == 0) R.drawable.pb_ic_menu_off else R.drawable.pb_ic_menu_on
            )
            if (hasVideo) {
                downloadBtn.isEnabled = true
                toggleTimeLineModeBtn.isEnabled = true
            } else {
                downloadBtn.isEnabled = false
                toggleTimeLineModeBtn.isEnabled = false
            }
        } else {
            downloadBtn.isEnabled = false
            toggleTimeLineModeBtn.isEnabled = false
        }
    }

    /**
     * Casts context to Activity, so this view must be hosted directly by an Activity context.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            val attrs: WindowManager.LayoutParams = (context as Activity).window.attributes
            // ANDing with the inverted flag clears FLAG_FULLSCREEN while keeping the other window
            // flags.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            (context as Activity).window.attributes = attrs

            (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

            playBackVideo.run {
                layoutParams = layoutParams.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = 0
                }
                onConfigurationChanged(Configuration.ORIENTATION_PORTRAIT)
            }
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            val attrs: WindowManager.LayoutParams = (context as Activity).window.attributes
            // ORing sets FLAG_FULLSCREEN while keeping the other window flags.
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            (context as Activity).window.attributes = attrs

            (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

            playBackVideo.run {
                layoutParams = layoutParams.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // In landscape the video view is given MATCH_PARENT for both width and height.
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                onConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE)
            }
        }
    }

    /**
     * Back in landscape only requests portrait; the event still goes to super, so this override
     * does not consume it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK
            && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            (context as Activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Resolves a requested time against the current mode's cache. With data from 08:00:00 to
     * 18:00:00, a request for 07:30:00 is moved up to 08:00:00 before the search, while 18:00:00
     * or later shows the no-video state at once.
     */
    private fun findVideoPlayTime(findHms: DateTimeHMS, mode: Int) { // 0:常规查找、1:超时跳转、2:上一个录像
        val data = if (currPlayBackMode == 0) {
            cloudData
        } else {
            cardData
        } ?: return

        if (findHms.handleToSecond() >= data.endTime.handleToSecond()) {
            playBackVideo.showNoVideoUI()
            return
        }

        val tmpFindHms = if (findHms.handleToSecond() <= data.startTime.handleToSecond())
            data.startTime
        else
            findHms

        val rstHms = when (mode) {
            // Each helper searches data.videoMergeTimeList and returns null when no playable time
            // fits, which shows the no-video state.
            FIND_TIME_NEXT -> dataHelper.checkTimeValid(tmpFindHms, data.videoMergeTimeList)
            FIND_TIME_NEXT_JUMP_CURR -> dataHelper.checkTimeValidJumpCurrTime(tmpFindHms, data.videoMergeTimeList)
            FIND_TIME_PRE -> dataHelper.checkTimeValidPre(tmpFindHms, data.videoMergeTimeList)
            else -> null
        }
        if (rstHms == null) {
            playBackVideo.showNoVideoUI()
        } else {
            // Storing the combined day and time lets onResume restart at this point.
            videoPlayTime = "$currDay ${rstHms.timeText}"
            playBackVideo.startStream(videoPlayTime, rstHms.handleToSecond())
        }
    }

    /**
     * Download mode shows cancel, jump and the mask, and hides the mode, download and source
     * buttons; leaving it restores them.
     */
    private fun downloadUI() {
        if (isDownload) {
            downloadCancelBtn.visibility = View.VISIBLE
            downloadJumpBtn.visibility = View.VISIBLE
            topControlBarMask.visibility = View.VISIBLE
            toggleTimeLineModeBtn.visibility = View.GONE
            downloadBtn.visibility = View.GONE
            switchCloudOrCardView.visibility = View.GONE
            cloudPbBtn.visibility = View.GONE
            cardPbBtn.visibility = View.GONE
        } else {
            downloadCancelBtn.visibility = View.GONE
            downloadJumpBtn.visibility = View.GONE
            topControlBarMask.visibility = View.GONE
            toggleTimeLineModeBtn.visibility = View.VISIBLE
            downloadBtn.visibility = View.VISIBLE

            switchCloudOrCardView.visibility = View.VISIBLE
            cloudPbBtn.visibility = View.VISIBLE
            cardPbBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Event clicks seek to the event's time, and download requests are passed on with a flag that
     * is true in cloud mode.
     */
    private fun initVideoListView() {
        pbVideoListView.onVideoListCallback = object : OnVideoListCallback {
            override fun clickEventItem(eventBean: EventBean) {
                if (isDownload) {
                    return
                }
                try {
                    // Takes the time part after the space in createTime; a value with no space
                    // throws here and is only logged.
                    findVideoPlayTime(eventBean.createTime.split(" ")[1].handleStringToHMS(), FIND_TIME_NEXT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun downloadEventList(downloadEventList: List<EventBean>) {
                onDownloadListener?.onDownloadByEventList(downloadEventList, currPlayBackMode == 0)
            }
        }
    }

}
