/*
 * Shows a full-width bottom calendar dialog for picking a playback day and marks the days passed
 * in as date strings. Callers pass yyyy-MM-dd strings to setTimeLineCalendar or
 * addTimeLineCalendar; handleDateStrToCalendar turns each into a Calendar keyed by its string
 * form. A clicked day is sent to dateChangedListener as a date-time string and closes the dialog,
 * and month scrolling goes to monthChangedListener and updates the header. setTimeLineCalendar may
 * run before onCreate: its data is held in currCalendar and calendarMap, and initView applies it.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarDateChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarMonthChangedListener
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hm.utils.HmLogUtils

class CalendarDialog(context: Context) : Dialog(context, R.style.FullWidthBottomDialog) {
    private lateinit var calendarMonthTv: TextView
    private lateinit var calendarView: CalendarView
    /**
     * Last day requested or clicked. A click on this same day is ignored, and if it is still null
     * when initView runs it defaults to today.
     */
    private var currCalendar: Calendar? = null
    /**
     * Set only after initView, so setTimeLineCalendar knows whether the lateinit views exist or it
     * must just store its data.
     */
    private var isCreated = false
    /**
     * Marked days keyed by Calendar.toString(), so a repeated date replaces the earlier entry.
     */
    private val calendarMap: MutableMap<String, Calendar> = LinkedHashMap()

    var dateChangedListener: OnCalendarDateChangedListener? = null
    var monthChangedListener: OnCalendarMonthChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.pb_timeline_calendar_layout)
        // Stretches the window to full width and wraps its height, pinned to the bottom edge.
        val window = window
        window?.setWindowAnimations(android.R.style.Animation_Dialog)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        initView()
        isCreated = true
    }

    private fun initView() {
        val closeBtn = findViewById<ImageView>(R.id.calendarCloseBtn)
        calendarMonthTv = findViewById<TextView>(R.id.calendarMonthTv)
        val leftArrowBtn = findViewById<ImageView>(R.id.leftArrowBtn)
        val rightArrowBtn = findViewById<ImageView>(R.id.rightArrowBtn)
        calendarView = findViewById<CalendarView>(R.id.calendarView)

        closeBtn.setOnClickListener { dismiss() }
        leftArrowBtn.setOnClickListener { calendarView.scrollToPre(true) }
        rightArrowBtn.setOnClickListener { calendarView.scrollToNext(true) }

        calendarView.setOnlyCurrentMode()
        // Days from 1 January 2000 through today can be picked. Later days go to
        // onCalendarOutOfRange, which only logs them.
        calendarView.setRange(
            2000,
            1,
            1,
            calendarView.getCurYear(),
            calendarView.getCurMonth(),
            calendarView.curDay
        )
        calendarView.setSelectSingleMode()
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                HmLogUtils.d(
                    "CalendarOutOfRange",
                    "year:" + calendar?.year + ",month:" + calendar?.month
                )
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // 每次切换日期，修改timeline日期
                if (calendar != null && calendar != currCalendar && isClick) {
                    currCalendar = calendar
                    // Reads the calendar's string with pattern yyyyMMdd, reformats it as
                    // yyyy-MM-dd and appends midnight. The dialog then dismisses, so one click
                    // makes one change.
                    dateChangedListener?.onCurrDateChanged(
                        ZJUtil.dateString2dateStringGMT(
                            "$calendar", "yyyyMMdd", "yyyy-MM-dd"
                        ) + " 00:00:00"
                    )
                    this@CalendarDialog.dismiss()
                }
            }
        })
        // Fires while the user pages months with the arrows or swipes, keeping the listener and
        // the header month in step.
        calendarView.setOnMonthChangeListener { year, month ->
            kotlin.run {
                monthChangedListener?.onCurMonthChanged(year, month)
                calendarMonthTv.text = getMultiDateMonth(year, month)
            }
        }
        if (currCalendar == null) {
            currCalendar = Calendar().apply {
                year = calendarView.curYear
                month = calendarView.curMonth
                day = calendarView.curDay
            }
        }
        // Opens on the requested day, or today if none was set, and shows its month in the header.
        currCalendar?.run {
            Log.i("xxxxxx", "initView currCalendar = $currCalendar")
            calendarView.scrollToCalendar(year, month, day)
            calendarMonthTv.text = getMultiDateMonth(year, month)
        }

        // Applies marks stored by setTimeLineCalendar before the views existed.
        calendarView.setSchemeDate(calendarMap)
    }

    private fun getMultiDateMonth(year: Int, month: Int): String {
        var yearMutil = year
        var monthMutil = month
        // Only when getCurLanguage returns 15 are the year and month replaced by the
        // DateConverter.getPersianDate result for that month.
        if (ZJUtil.getCurLanguage() == 15) {
            DateConverter.getPersianDate(
                year.toString() + "-" + month + "-0",
                "yyyy-MM-dd"
            ).run {
                yearMutil = this.year
                monthMutil = this.month
            }
        }
        // No zero padding. For example, year 2023 and month 5 with no conversion give "2023-5".
        return String.format("%s-%s", yearMutil.toString(), monthMutil.toString())
    }

    /**
     * 初始化回放timeline日期
     */
    fun setTimeLineCalendar(calendarList: List<String>, currRequestDay: String) {
        // An empty list leaves the current day and marks unchanged.
        if (calendarList.isEmpty()) {
            return
        }
        currCalendar = handleDateStrToCalendar(currRequestDay)
        val map: MutableMap<String, Calendar> = LinkedHashMap()
        for (date in calendarList) {
            val calendar = handleDateStrToCalendar(date)
            if (calendar != null) {
                map[calendar.toString()] = calendar
            }
        }
        // Replaces rather than merges, so days marked by earlier calls are dropped.
        calendarMap.clear()
        calendarMap.putAll(map)
        // Before onCreate, the views are not touched; initView later scrolls to currCalendar and
        // applies calendarMap.
        if (isCreated) {
            currCalendar?.run {
                calendarView.scrollToCalendar(year, month, day)
            }
            calendarView.setSchemeDate(map)
            // Shows the month of the day scrolled to above, or today's month if none was parsed.
            calendarMonthTv.text =
                getMultiDateMonth(
                    currCalendar?.year ?: calendarView.getCurYear(),
                    currCalendar?.month ?: calendarView.getCurMonth()
                )
        }
    }

    /**
     * 增加回放timeline日期记录
     * @param calendarList List<String>
     */
    fun addTimeLineCalendar(calendarList: List<String>) {
        if (calendarList.isEmpty()) {
            return
        }
        val map: MutableMap<String, Calendar> = LinkedHashMap()
        for (date in calendarList) {
            val calendar = handleDateStrToCalendar(date)
            if (calendar != null) {
                map[calendar.toString()] = calendar
            }
        }
        // Goes straight to calendarView, so it needs onCreate to have run. These days are added to
        // the view but not kept in calendarMap.
        calendarView.addSchemeDate(map)
    }

    /**
     * 将字符串时间的 （yyyy-MM-dd） 转换为月历格式
     */
    private fun handleDateStrToCalendar(date: String): Calendar? {
        try {
            var year = 0
            var month = 0
            var day = 0
            // Outside RTL layouts, ZJUtil parses the string three times, once each for year, month
            // and day.
            if (!ZJUtil.isRtl()) {
                year =
                    ZJUtil.dateString2dateString(date, "yyyy-MM-dd", "yyyy").toInt()
                month =
                    ZJUtil.dateString2dateString(date, "yyyy-MM-dd", "MM").toInt()
                day =
                    ZJUtil.dateString2dateString(date, "yyyy-MM-dd", "dd").toInt()
            } else {
                try {
                    // Fixed positions, for example "2023-05-07" gives 2023, 5 and 7.
                    year = date.substring(0, 4).toInt()
                    month = date.substring(5, 7).toInt()
                    day = date.substring(8, 10).toInt()
                } catch (e: Exception) {
                    // Failure here is caught locally, so fields not yet parsed stay 0 and a
                    // Calendar is still returned.
                    e.printStackTrace()
                }
            }
            return getSchemeCalendar(year, month, day)
        } catch (e: Exception) {
            // Any other parse failure returns null, and both callers skip that date.
            e.printStackTrace()
            return null
        }
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }
}
