/*
 * Draws the playback time ruler from a precomputed TimeRegion: the two lists of filled rectangles,
 * then for each tick a label and a short horizontal mark at a fixed left offset. setTimeRegion
 * stores the region, sets the wanted height to the region's timeline height plus one screen
 * height, then asks for layout and redraw. oneScreenHeight must be set before setTimeRegion,
 * because the sum is taken at that moment and not recomputed later.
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
import com.evlevio.smarthome.viewer.ui.playback.data.TimeRegion
import com.evlevio.smarthome.viewer.util.ScaleUtils
import kotlin.math.roundToInt

/**
 * 刻度尺线条区域
 */
class PBTimeLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mBabyBluePaint = Paint()
    private val mDarkBluePaint = Paint()
    private var data: TimeRegion? = null
    private val mTimeTextPaint = Paint()
    private val lineLeftMargin =
        ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_70).roundToInt()
    private val lineLeftWidth =
        ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_10).roundToInt()
    private val lineLeftHeight =
        ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_1).roundToInt()
    private val textOffset =
        ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_4)

    //一屏高度
    private var oneScreenHeight = 0
    private var rootViewHeight = 0

    init {
        mTimeTextPaint.color = resources.getColor(R.color.color_666666)
        mTimeTextPaint.textSize = ScaleUtils.dip2px(context, 12f).toFloat()
        mBabyBluePaint.color = Color.parseColor("#B3DEE8FF")
        mDarkBluePaint.color = Color.parseColor("#3978FB")
    }

    fun getOneScreenHeight(): Int {
        return oneScreenHeight
    }

    fun setOneScreenHeight(oneScreenHeight: Int) {
        this.oneScreenHeight = oneScreenHeight
    }

    /**
     * Until a region with a positive height has arrived, the view keeps the size its parent gave
     * it. After that the height is forced to rootViewHeight, while the width stays as measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (data == null || rootViewHeight <= 0) {
            return
        }
        setMeasuredDimension(measuredWidth, rootViewHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        data?.run {
            // darkBlueTimeList is drawn after babyBlueTimeList, so it paints over it where the two
            // overlap.
            babyBlueTimeList.forEach { rect ->
                canvas.drawRect(rect.rectF, mBabyBluePaint)
            }
            darkBlueTimeList.forEach { rect ->
                canvas.drawRect(rect.rectF, mDarkBluePaint)
            }
            // Each label is shifted down by textOffset from the tick's y, while the mark runs from
            // y to y plus lineLeftHeight. The mark reuses the text paint, so it takes the label
            // colour.
            timeTextList.forEach { text ->
                //绘制刻度文案
                canvas.drawText(text.timeText, text.x, text.y + textOffset, mTimeTextPaint)
                //绘制刻度轴
                canvas.drawRect(
                    lineLeftMargin.toFloat(),
                    text.y,
                    (lineLeftMargin + lineLeftWidth).toFloat(),
                    text.y + lineLeftHeight,
                    mTimeTextPaint
                )
            }
        }
    }

    fun setTimeRegion(data: TimeRegion) {
        this.data = data
        rootViewHeight = data.timeLineHeight + oneScreenHeight
        requestLayout()
        invalidate()
    }
}
