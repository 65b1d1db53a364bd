/*
 * Draws a translucent band the width of the screen to mark a chosen download time span.
 * setDownload shows or hides the view; on hiding it resets both band edges to -1 so nothing is
 * drawn. setDownloadArea stores the edges, scrolls the view and redraws. onDraw paints the band
 * only while download is on and both edges are zero or more.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.util.ZJUtil
import kotlin.math.roundToInt

/**
 * 下载时间选择区域
 */
class PBDownloadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mDownloadPaint = Paint()
    private val screenWidth = ZJUtil.getScreenWidth(ApplicationProxy.getApplication())
    private var download = false
    private val topMargin =
        ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_65).roundToInt()
    /**
     * These are band edges in view coordinates; -1 means no span has been chosen yet, and onDraw
     * treats that as nothing to draw.
     */
    private var downloadTop = -1f
    private var downloadBottom = -1f

    //一屏高度
    private var oneScreenHeight = 0
    private var rootViewHeight = 0

    init {
        mDownloadPaint.color = Color.parseColor("#4DF5A623")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 当确定时间区域时，才将区域划分出来
        if (download && downloadTop >= 0 && downloadBottom >= 0) {
            canvas.drawRect(
                0F,
                downloadTop,
                screenWidth.toFloat(),
                downloadBottom,
                mDownloadPaint
            )
        }
    }

    fun getOneScreenHeight(): Int {
        return oneScreenHeight
    }

    fun setOneScreenHeight(oneScreenHeight: Int) {
        this.oneScreenHeight = oneScreenHeight
    }

    /**
     * Scrolls so the band's bottom sits topMargin pixels below the view's top, then stores the
     * edges and redraws; e.g. a bottom of 500 with topMargin at 65 px gives scrollY 435.
     */
    fun setDownloadArea(downloadTop: Float, downloadBottom: Float) {
        //按下载区域底部滚动
        scrollTo(0, (downloadBottom - topMargin).toInt())
        this.downloadTop = downloadTop
        this.downloadBottom = downloadBottom
        invalidate()
    }

    fun setDownload(download: Boolean) {
        this.download = download
        visibility = if (download) VISIBLE else GONE
        // Clearing the edges on close keeps a stale band from coming back when download is
        // switched on again.
        if (!download) {
            downloadTop = -1f
            downloadBottom = -1f
        }
        invalidate()
    }

    fun setScreenHeight(timeLineHeight: Int) {
        rootViewHeight = oneScreenHeight + timeLineHeight
        requestLayout()
    }
}
