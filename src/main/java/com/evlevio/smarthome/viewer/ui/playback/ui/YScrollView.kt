/*
 * Maps a vertical scroll position to a playback time on a timeline whose top (Y 0) is the region's
 * end time and whose bottom (timeLineHeight) is its start time. Scrolling converts Y to a time
 * through calculateCurrTime, and playback ticks convert a time back to Y through onSecChangedCalY.
 * Both directions use the same per-area geometry, with optional "null" gap sections. A pinch
 * gesture changes currScale and hands it to the listener. When a new TimeRegion arrives, the
 * position is re-laid out at the same time. A separate download mode limits scrolling to a window
 * around a start time and reports the selected span.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.ui.playback.data.DateTimeHMS
import com.evlevio.smarthome.viewer.ui.playback.data.DrawRightEventLayout
import com.evlevio.smarthome.viewer.ui.playback.data.DrawTimeArea
import com.evlevio.smarthome.viewer.ui.playback.data.OnPlayTimeChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnScrollBusinessListener
import com.evlevio.smarthome.viewer.ui.playback.data.TimeRegion
import com.evlevio.smarthome.viewer.ui.playback.data.handleSecondToHMS
import kotlin.math.abs
import kotlin.math.roundToInt

class YScrollView : NestedScrollView {

    var playTimeChangedListener: OnPlayTimeChangedListener? = null

    /**
     * Pixel pitch of one area row: area i begins at Y = i * areaHeight, while area.height scales
     * the position inside the row.
     */
    private val areaHeight = ApplicationProxy.application.resources.getDimension(R.dimen.dp_65).roundToInt()

    private var touchScaling = false

    private val scaleDetector: ScaleGestureDetector

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Pinch zoom multiplies currScale by each frame's factor and clamps it to 2.5..10.9, so
        // the listener gets 2..10; for example 8.5 * 1.2 = 10.2 reports 10, and a further 1.2
        // (12.24) clamps to 10.9, which still reports 10.
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                currScale *= detector.scaleFactor
                currScale = currScale.coerceAtMost(10.9f).coerceAtLeast(2.5f)
                svYChangedOrScaleChangedListener?.onScaleChanged(currScale.toInt())
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                touchScaling = true
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                super.onScaleEnd(detector)
                touchScaling = false
            }
        })

        LayoutInflater.from(context).inflate(R.layout.scroll_view_y, this)
        timeLineView = findViewById(R.id.timeLineView)
        // Deferred with post because measuredHeight is still 0 while the constructor runs.
        post { timeLineView.setOneScreenHeight(this@YScrollView.measuredHeight) }
    }

    private val timeAreaList = mutableListOf<DrawTimeArea>()
    private val timeLineView: PBTimeLineView

    private var currHms: DateTimeHMS = DateTimeHMS(0, 0, 0)
    /**
     * Cached index of the area holding the current time, or -1 when unknown; onSecChangedCalY
     * tries it first to avoid a search on every tick.
     */
    private var currAreaIndex = -1
    var currScale = 8.5f
    private var currHmsSecond: Int = 0
    private var currY: Int = 0

    /**
     * Set only by onScaleCalY while waiting for the relayout after a new region; touchScaling
     * covers the finger pinch.
     */
    private var scaling = false

    private var timeRegion: TimeRegion? = null

    /**
     * Polling interval in milliseconds for detecting that a drag or fling has come to rest.
     */
    private var checkDur = 30L
    var svYChangedOrScaleChangedListener: OnScrollBusinessListener? = null
    /**
     * Set around programmatic scrolls so that onScrollChanged does not turn the forced Y back into
     * a time.
     */
    private var onSecChanged = false
    private var userTouchUp = false
    private var touchScrolling = false
    private var download = false

    /**
     * Stops only when scrollY has not changed over one whole interval and the finger is up, so a
     * fling after release keeps polling until it settles; lastMoveY is updated only while motion
     * continues.
     */
    private val checkMoveRunnable = object : Runnable {
        override fun run() {
            if (lastMoveY - scrollY == 0 && userTouchUp) {
                onScrollStop()
            } else {
                lastMoveY = scrollY
                postDelayed(this, checkDur)
            }
        }
    }
    private var lastMoveY = 0

    /**
     * Reports the settled time once per gesture and lets onSecChangedCalY drive the position
     * again.
     */
    private fun onScrollStop() {
        playTimeChangedListener?.onTimeChanged(currHms)
        touchScrolling = false
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Scroll callbacks during a rescale come from relayout rather than from the user, so they
        // are ignored.
        if (isScaling()) {
            return
        }
        if (onSecChanged) {
            return
        }
        super.onScrollChanged(l, t, oldl, oldt)
        currY = t
        // In download mode the Y is clamped to the allowed window instead of being reported as a
        // normal position.
        if (download) {
            downloadAreaDraw()
        } else {
            calculateCurrTime()
            svYChangedOrScaleChangedListener?.onScrollYChanged(currY)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 下载模式，不支持缩放
        if (!download) {
            scaleDetector.onTouchEvent(event)
        }

        // Returning false while a pinch or rescale is active keeps NestedScrollView from scrolling
        // during the gesture.
        if (isScaling()) {
            return false
        }

        if (event.action == MotionEvent.ACTION_MOVE) {
            userTouchUp = false
        }

        // The first move of a gesture starts the rest-polling loop; later moves only clear
        // userTouchUp, so a finger that pauses and moves again is not taken as stopped.
        if (event.action == MotionEvent.ACTION_MOVE && !touchScrolling) {
            touchScrolling = true
            userTouchUp = false
            postDelayed(checkMoveRunnable, checkDur)
        }

        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            userTouchUp = true
        }

        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Not intercepting during a pinch stops the parent from starting a drag out of a
        // two-finger gesture.
        if (isScaling()) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 设置时间轴数据
     */
    fun setTimeRegion(data: TimeRegion) {
        // The first region keeps the current Y and derives the time from it; later regions keep
        // the time and derive a new Y.
        val firstAdd = timeRegion == null
        timeRegion = data
        timeAreaList.clear()
        timeAreaList.addAll(data.timeAreaList)
        timeLineView.setTimeRegion(data)
        // Area boundaries may have changed, so the cached index is no longer valid.
        currAreaIndex = -1
        if (firstAdd) {
            calculateCurrTime()
        } else {
            onScaleCalY()
        }
    }

    private fun startScale(position: Int, offset: Int, isScrollRV: Boolean) {
        // The scroll waits for the next global layout because the new timeline height is not
        // applied yet, and scrollTo would be clamped to the old content size; the listener removes
        // itself so that it runs only once.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                scrollTo(scrollX, currY)
                if (isScrollRV) {
                    svYChangedOrScaleChangedListener?.onScaleChanged(currY, position, offset)
                }
                scaling = false
            }
        })
    }

    fun isScaling(): Boolean {
        return scaling || touchScaling
    }

    private fun onScaleCalY() {
        val tr = timeRegion ?: return
        // Finds which right-side event row contains currY and the offset inside it, so the side
        // list can scroll to match.
        val rightList = tr.rightEventList ?: mutableListOf<DrawRightEventLayout>()

        scaling = true

        var dropCompleteIndex = 0
        var completeOffset = 0
        // A time at or after the end maps to the top (row 0, offset 0); a time at or before the
        // start maps to the bottom, which is the last row with offset height - 1.
        if (currHmsSecond >= (tr.endTime?.handleToSecond() ?: 0)) {
            currY = 0
        } else if (currHmsSecond <= (tr.startTime?.handleToSecond() ?: 0)) {
            currY = tr.timeLineHeight
            if (rightList.isNotEmpty()) {
                dropCompleteIndex = rightList.size - 1
                completeOffset = rightList[dropCompleteIndex].height - 1
            }
        } else {
            val (validIndex, areaDiffSec) = calValidIndexAndAreaDiffSec(currHmsSecond)
            currY = calCurrY(validIndex, areaDiffSec)

            if (rightList.isNotEmpty()) {
                for ((index, item) in rightList.withIndex()) {
                    // Takes the first row whose bottom edge (distanceTop + height) is at or below
                    // currY; if none matches, index 0 is used.
                    if (currY - item.distanceTop <= item.height) {
                        dropCompleteIndex = index
                        break
                    }
                }
                completeOffset = currY - rightList[dropCompleteIndex].distanceTop
            }
        }

        startScale(dropCompleteIndex, completeOffset, rightList.isNotEmpty())
    }

    fun onSecChangedCalY(currSec: Int) {
        // While the user drags, playback ticks must not move the view.
        if (touchScrolling) {
            return
        }

        currHms = currSec.handleSecondToHMS()
        currHmsSecond = currHms.handleToSecond()
        svYChangedOrScaleChangedListener?.onTimeTextChanged(currHms)
        // The time text still updates during scaling, but the Y is recomputed later by onScaleCalY
        // when layout finishes.
        if (isScaling()) {
            return
        }

        val tr = timeRegion ?: return
        onSecChanged = true

        if (currHmsSecond >= tr.endTime.handleToSecond()) {
            currY = 0
            currAreaIndex = 0
        } else if (currHmsSecond <= tr.startTime.handleToSecond()) {
            currY = tr.timeLineHeight
            currAreaIndex = timeAreaList.size - 1
        } else {
            var validIndex = 0
            var areaDiffSec = 0
            var validSec = false

            // Fast path: if the time still falls inside the cached area (0 <= end - time <
            // maxSecond), the search is skipped.
            if (currAreaIndex > -1) {
                val area = timeAreaList[currAreaIndex]
                areaDiffSec = area.endTime.handleToSecond() - currHmsSecond
                validSec = areaDiffSec in 0 until area.maxSecond
                if (validSec) {
                    validIndex = currAreaIndex
                }
            }

            if (!validSec) {
                val result = calValidIndexAndAreaDiffSec(currHmsSecond)
                validIndex = result.first
                areaDiffSec = result.second
                currAreaIndex = validIndex
            }

            currY = calCurrY(validIndex, areaDiffSec)
        }

        scrollTo(scrollX, currY)
        svYChangedOrScaleChangedListener?.onScrollYChanged(currY)
        onSecChanged = false
    }

    /**
     * Estimates the area index as (endSec - calSec) / secDur, clamped to the last area, then walks
     * toward index 0 until an area's end - calSec lies in [0, maxSecond). For example, end 36000
     * s, calSec 35000 s and secDur 600 give index 1. If no area matches, index 0 is returned with
     * the last computed difference.
     */
    private fun calValidIndexAndAreaDiffSec(calSec: Int): Pair<Int, Int> {
        val tr = timeRegion ?: return 0 to 0

        var validIndex = 0
        var areaDiffSec = 0
        val areaSize = timeAreaList.size

        val diffSec = tr.endTime.handleToSecond() - calSec
        var startIndex = diffSec / tr.secDur
        if (startIndex > areaSize - 1) {
            startIndex = areaSize - 1
        }
        for (index in startIndex downTo 0) {
            val area = timeAreaList[index]
            areaDiffSec = area.endTime.handleToSecond() - calSec
            if (areaDiffSec in 0 until area.maxSecond) {
                validIndex = index
                break
            }
        }
        return validIndex to areaDiffSec
    }

    /**
     * Turns an area and the seconds before its end into Y. In the plain case, index 2, areaHeight
     * 195, 300 s of 600 s and height 195 give 390 + 97.5, which rounds to 488.
     */
    private fun calCurrY(validIndex: Int, areaDiffSec: Int): Int {
        val area = timeAreaList[validIndex]
        return if (area.hasNullArea) {
            val allSec = area.endTime.handleToSecond() - area.firstStartTime.handleToSecond()
            if (areaDiffSec > allSec) {
                // Past the recorded part of the area, the time lies in the null gap: its fraction
                // of nullAreaSecond is placed linearly between startNullDec and 1 of the area
                // height.
                val nullDec = (areaDiffSec - allSec) / area.nullAreaSecond.toFloat()
                val currDec = area.startNullDec + (1 - area.startNullDec) * nullDec
                ((validIndex * areaHeight) + area.height * currDec).roundToInt()
            } else {
                ((validIndex * areaHeight) + (areaDiffSec / area.allSecond.toFloat() * area.height)).roundToInt()
            }
        } else {
            ((validIndex * areaHeight) + (areaDiffSec / area.allSecond.toFloat() * area.height)).roundToInt()
        }
    }

    private fun calculateCurrTime() {
        val tr = timeRegion ?: return

        // Y 0 and Y at or past the bottom snap to the region's end and start, and the scroll is
        // pinned there.
        if (currY == 0) {
            currHms = tr.endTime
            currHmsSecond = currHms.handleToSecond()
            svYChangedOrScaleChangedListener?.onTimeTextChanged(currHms)
            scrollYExceedMaxVal()
            return
        } else if (currY >= tr.timeLineHeight) {
            currHms = tr.startTime
            currHmsSecond = currHms.handleToSecond()
            svYChangedOrScaleChangedListener?.onTimeTextChanged(currHms)
            scrollYExceedMaxVal()
            return
        }

        // Inverse of calCurrY: with areaHeight 195, Y 487 gives area 2 and row offset 97, so dec ≈
        // 0.497; 600 s * 0.497 rounds to 298 s, which is subtracted from the area end. An index
        // past the list leaves the time unchanged.
        val areaIndex = (currY / areaHeight)
        val rowCY = (currY % areaHeight)
        if (timeAreaList.size > areaIndex) {
            val area = timeAreaList[areaIndex]
            val dec = rowCY / area.height.toFloat()

            // Inside the null gap the fraction is rescaled from [startNullDec, 1] to [0, 1] and
            // counted back from firstStartTime.
            currHms = if (area.hasNullArea && dec > area.startNullDec) {
                val sureCurrDec = 1 - area.startNullDec
                val nullDiffDec = (dec - area.startNullDec) / sureCurrDec
                val nullDiffSec = (area.nullAreaSecond * nullDiffDec).roundToInt()
                (area.firstStartTime.handleToSecond() - nullDiffSec).handleSecondToHMS()
            } else {
                val diffSec = (area.allSecond * dec).roundToInt()
                (area.endTime.handleToSecond() - diffSec).handleSecondToHMS()
            }
            currHmsSecond = currHms.handleToSecond()
            svYChangedOrScaleChangedListener?.onTimeTextChanged(currHms)
        }
    }

    fun stopScroll() {
        // A synthetic ACTION_DOWN makes NestedScrollView abort any running fling, leaving the view
        // where it is.
        val ev = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0f, scrollY.toFloat(), 0)
        dispatchTouchEvent(ev)
    }

    // ---------- 视频下载 ----------

    private var downloadStartY = 0f
    /**
     * Download window half-width in seconds: up to 1800 s on either side of the start time.
     */
    private var downloadMaxSec = 1800
    private var downloadUpMaxSec = 0
    private var downloadDownMaxSec = 0
    private var downloadUpMaxVal = 0f
    private var downloadDownMaxVal = 0f
    private var downloadStartTimeSec = 0

    fun startDownload() {
        stopScroll()

        val tr = timeRegion
        if (tr != null) {
            download = true
            downloadStartY = currY.toFloat()
            downloadStartTimeSec = currHmsSecond

            val tEndSec = tr.endTime.handleToSecond()
            val tStartSec = tr.startTime.handleToSecond()
            // The later limit lies above (smaller Y); if it passes the region end it is capped,
            // and Y 0 is the top.
            downloadUpMaxSec = downloadStartTimeSec + downloadMaxSec
            if (downloadUpMaxSec > tEndSec) {
                downloadUpMaxSec = tEndSec
                downloadUpMaxVal = 0f
            } else {
                downloadUpMaxVal = calDownloadEndY(downloadUpMaxSec)
            }
            // The earlier limit lies below; if it passes the region start it is floored, and its Y
            // is the full timeline height.
            downloadDownMaxSec = downloadStartTimeSec - downloadMaxSec
            if (downloadDownMaxSec < tStartSec) {
                downloadDownMaxSec = tStartSec
                downloadDownMaxVal = tr.timeLineHeight.toFloat()
            } else {
                downloadDownMaxVal = calDownloadEndY(downloadDownMaxSec)
            }
        }
    }

    /**
     * Gives 0 for times at or after the end, timeLineHeight for times at or before the start, and
     * otherwise the mapped Y.
     */
    private fun calDownloadEndY(calSecParam: Int): Float {
        val tr = timeRegion ?: return 0f
        var useHeight = 0f
        if (calSecParam < tr.endTime.handleToSecond()) {
            if (calSecParam <= tr.startTime.handleToSecond()) {
                useHeight = tr.timeLineHeight.toFloat()
            } else {
                val (validIndex, areaDiffSec) = calValidIndexAndAreaDiffSec(calSecParam)
                useHeight = calCurrY(validIndex, areaDiffSec).toFloat()
            }
        }
        return useHeight
    }

    private fun downloadAreaDraw() {
        // Clamps Y between the two limits and snaps the scroll back, so the span never exceeds the
        // window.
        if (currY >= downloadDownMaxVal) {
            currY = downloadDownMaxVal.toInt()
            currHms = downloadDownMaxSec.handleSecondToHMS()
            currHmsSecond = downloadDownMaxSec
            scrollYExceedMaxVal()
            svYChangedOrScaleChangedListener?.onTimeTextChanged(currHms)
        } else if (currY <= downloadUpMaxVal) {
            currY = downloadUpMaxVal.toInt()
            currHms = downloadUpMaxSec.handleSecondToHMS()
            currHmsSecond = downloadUpMaxSec
            scrollYExceedMaxVal()
            svYChangedOrScaleChangedListener?.onTimeTextChanged(currHms)
        } else {
            calculateCurrTime()
        }

        // For example, start 3600 s and current 3000 s give 600 s, reported as 10 minutes and 0
        // seconds.
        val durSec = abs(currHmsSecond - downloadStartTimeSec)
        val durMinute = durSec / 60
        val durSecond = durSec % 60

        // Both edges are shifted by areaHeight before they are reported to the listener.
        svYChangedOrScaleChangedListener?.onDownloadAreaChanged(durMinute, durSecond, downloadStartY + areaHeight, currY.toFloat() + areaHeight)
        svYChangedOrScaleChangedListener?.onScrollYChanged(currY)
    }

    private fun scrollYExceedMaxVal() {
        // The guard stops the forced scrollTo from re-entering onScrollChanged, and stopScroll
        // kills a fling that would push past the limit.
        onSecChanged = true
        stopScroll()
        scrollTo(scrollX, currY)
        onSecChanged = false
    }

    /**
     * The callback always receives the earlier second first, whichever direction the user dragged;
     * afterwards the view returns to the download start time.
     */
    fun stopDownload(execute: Boolean, downloadRun: (Int, Int) -> Unit) {
        if (execute) {
            val downMin = downloadStartTimeSec.coerceAtMost(currHmsSecond)
            val downMax = downloadStartTimeSec.coerceAtLeast(currHmsSecond)

            downloadRun.invoke(downMin, downMax)
        }

        download = false
        onSecChangedCalY(downloadStartTimeSec)
    }

    fun onDestroy() {
    }
}
