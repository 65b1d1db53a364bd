/*
 * Converts between date strings, epoch milliseconds, second counts and "HH:mm" clock strings
 * through stateless companion functions. Every function that parses or formats builds its own
 * SimpleDateFormat, so no formatter is shared. All of them work in the default time zone except
 * convertUtcToLocalDate, which parses as GMT. The day-difference helpers divide a millisecond gap
 * by 86,400,000, and several helpers split seconds into hours, minutes and seconds with the same
 * division and modulo steps.
 */
package com.evlevio.smarthome.viewer.util

import android.text.TextUtils
import android.util.Log

import com.evlevio.smarthome.viewer.bean.config.TimeBean

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateUtils {
    companion object {
        const val DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss"
        const val DATE_FORMAT_SHORT = "yyyy-MM-dd"

        /**
         * 字符串的日期格式的计算
         */
        fun dateToMillis(dateTime: String): Long {
            // Parses DATE_FORMAT_LONG text into epoch milliseconds.
            val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_LONG)
            // Starts as the current time, so an unparsable string yields now instead of failing;
            // the catch only logs.
            var date: Date? = Date()
            try {
                date = simpleDateFormat.parse(dateTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return date!!.time
        }


        /**
         * Formats epoch milliseconds as yyyy-MM-dd after echoing the raw value to standard output;
         * simpleDateFormatPoint does the same with dots.
         */
        fun simpleDateFormat(milliss: Long): String {
            val curTime = milliss
            println(curTime)
            val date = Date(curTime)
            val formatter = SimpleDateFormat(DATE_FORMAT_SHORT)
            return formatter.format(date);
        }
        fun simpleDateFormatPoint(milliss: Long): String {
            val curTime = milliss
            println(curTime)
            val date = Date(curTime)
            val formatter = SimpleDateFormat("yyyy.MM.dd")
            return formatter.format(date);
        }
        /**
         * Returns milliseconds since midnight: "08:30" gives 8 × 3,600,000 + 30 × 60,000 =
         * 30,600,000. Text without a colon gives 0, an empty part counts as 0, and non-numeric
         * parts throw NumberFormatException.
         */
        fun hourToMillis(dateTime: String): Long {
            var millisec: Long = 0
            if (dateTime.contains(":")) {
                var timeArr = dateTime.split(":")
                if (timeArr.size > 1) {
                    if (!TextUtils.isEmpty(timeArr[0])) {
                        var hour=timeArr[0].toInt()
                        millisec = 60 * 60 * 1000 * hour.toLong()
                    }

                    if (!TextUtils.isEmpty(timeArr[1])) {
                        val min = timeArr[1].toInt()
                        millisec += 60 * 1000 * min.toLong()
                    }
                }
            }

            return millisec
        }

        fun dateToCurrentDay(dateTime: String): Float {
            // Fractional days from now until dateTime, negative in the past. The Long divisions
            // truncate to whole hours before the float division, so 36 h 40 min ahead gives 36 /
            // 24 = 1.5.
            var millisec = dateToMillis(dateTime) - System.currentTimeMillis()
            //天为单位
            val day = millisec / 1000 / 60 / 60 / 24f

            Log.d("DateUtils", day.toString())

            return day

        }


        /**
         * Today shifted by oldDay days as yyyy-MM-dd, e.g. -1 for yesterday; Calendar.add rolls
         * over month and year boundaries.
         */
        fun getOldDay(oldDay: Int): String {
            val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd") //设置时间格式
            val date: Date = Date() //获取系统当前时间
            dateFormat.format(date) //转换为 "yyyy-MM-dd" 格式指定的字符串时间
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DAY_OF_MONTH, oldDay)
            val d: Date = calendar.time
            val s = dateFormat.format(d) //转换为 "yyyy-MM-dd" 格式指定的字符串时间
            return s
        }


        /**
         * 把时间时分转化为秒数
         *
         * @param dateTime String 时分时间
         *
         * @return Long 返回秒数
         */
        fun timeToMin(dateTime: String): Long {
            // Counts seconds since midnight: "08:30" gives 8 × 3600 + 30 × 60 = 30,600. An empty
            // string returns 0 at once; otherwise hour and minute must be separated by a colon.
            var millisec: Long = 0
            if (TextUtils.isEmpty(dateTime))
                return millisec

            val timeArr = dateTime.split(":")
            if (!TextUtils.isEmpty(timeArr[0])) {
                val hour = timeArr[0].toInt()
                millisec = 60 * 60 * hour.toLong()
            }

            if (!TextUtils.isEmpty(timeArr[1])) {
                val min = timeArr[1].toInt()
                millisec += 60 * min.toLong()
            }
            return millisec
        }

        /**
         * 取得相隔天数
         */
        @Throws(ParseException::class)
        fun daysBetween(smdate: Date, bdate: Date): Int {
            // Formatting and re-parsing each date drops the time of day, so 23:00 one day and
            // 01:00 the next are 1 day apart; the result is negative when bdate is earlier.
            val sdf = SimpleDateFormat(DATE_FORMAT_SHORT)
            var dateStr = sdf.format(smdate)
            val sdate = sdf.parse(dateStr)
            dateStr = sdf.format(bdate)
            val bddate = sdf.parse(dateStr)

            val cal = Calendar.getInstance()
            cal.setTime(sdate)
            val time1 = cal.getTimeInMillis()
            cal.setTime(bddate)

            val time2 = cal.getTimeInMillis()
            val between_days = (time2 - time1) / (1000 * 3600 * 24)

            return Integer.parseInt(between_days.toString())
        }

        @Throws(ParseException::class)
        fun daysBetween(smdate: String, bdate: String): Int {
            // Same count for yyyy-MM-dd strings; unparsable text throws ParseException.
            val sdf = SimpleDateFormat(DATE_FORMAT_SHORT)
            val cal = Calendar.getInstance()
            cal.time = sdf.parse(smdate)
            val time1 = cal.getTimeInMillis()
            cal.time = sdf.parse(bdate)
            val time2 = cal.getTimeInMillis()
            val between_days = (time2 - time1) / (1000 * 3600 * 24)
            return Integer.parseInt(between_days.toString())
        }

        @Throws(ParseException::class)
        fun daysBetweenFormatPoint(smdate: String, bdate: String): Int {
            val sdf = SimpleDateFormat("yyyy.MM.dd")
            val cal = Calendar.getInstance()
            cal.time = sdf.parse(smdate)
            val time1 = cal.getTimeInMillis()
            cal.time = sdf.parse(bdate)
            val time2 = cal.getTimeInMillis()
            val between_days = (time2 - time1) / (1000 * 3600 * 24)
            return Integer.parseInt(between_days.toString())
        }

        /**
         * 把秒数转化为时分秒格式
         * @param sumSecond Int
         *
         */
        fun secondToTime(sumSecond: Int): String {
            // Renders seconds as HH:mm:ss: 3725 gives 1 hour, (3725 − 3600) / 60 = 2 minutes and 5
            // seconds, "01:02:05". Hours wrap at 24, so 90000 shows "01:00:00"; zero or negative
            // gives all zeros.
            if (sumSecond <= 0) {
                return "00:00:00"
            }
            val d = sumSecond / 3600 % 24
            var s1 = d.toString()
            if (d < 10) {
                s1 = "0$d"
            }
            val min = (sumSecond - d * 3600) / 60 % 60
            var s2 = min.toString()
            if (min < 10) {
                s2 = "0$min"
            }
            val sec = sumSecond % 60
            var s3 = sec.toString()
            if (sec < 10) {
                s3 = "0$sec"
            }

            return s1 + ":" + s2 + ":" + s3
        }


        /**
         * Writes the same wrapped hour, minute and second split into the caller's timeBean in
         * place.
         */
        fun parseTime(second: Int, timeBean: TimeBean) {
            val d = second / 3600 % 24//小时
            val min = (second - d * 3600) / 60 % 60
            val sec = second % 60
            timeBean.hour = d
            timeBean.minute = min
            timeBean.second = sec
        }

        fun parseTime(time: String, timeBean: TimeBean) {

        }

        fun turnSecondHour(sumSecond: Int): String {
            if (sumSecond <= 0) {
                return "00:00"
            }
            // Whole hours without wrapping, zero-padded to two digits: 7200 gives "02", 360000
            // gives "100".
            val d = sumSecond / 3600
            return String.format("%02d", d)
        }

        /**
         * Treats both arguments as epoch seconds and returns the absolute gap in whole hours: 0
         * and 5400 give 5,400,000 ms, so 1.
         */
        fun getDistanceTimes(starttime: Long, endtime: Long): Long? {
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var hour = 0L
            try {
                var mi = 1000L
                val s_time = starttime * mi
                val e_time = endtime * mi
                // 获得两个时间的毫秒时间差异
                val diff = if (s_time < e_time) e_time - s_time else s_time - e_time
                hour = diff / (1000 * 60 * 60)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return hour
        }

        /**
         * 得到两个时间相差的天、时、分、秒
         */

        fun getDistanceTimes(starttime: String, endtime: String): LongArray {
            // Splits the absolute gap into day, hour, minute and second, each unit subtracting the
            // larger ones: 90,123 s gives [1, 1, 2, 3]. If either string fails to parse, all four
            // stay 0.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var day = 0L
            var hour = 0L
            var min = 0L
            var sec = 0L
            try {
                val begin = df.parse(starttime)
                val end = df.parse(endtime)
                val times = if (begin.time < end.time) {
                    end.time - begin.time
                } else {
                    begin.time - end.time
                }

                day = (times / (1000 * 60 * 60 * 24))
                hour = (times / (1000 * 60 * 60) - day * 24)
                min = (times / (1000 * 60) - day * 24 * 60 - hour * 60)
                sec = (times / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60)
            } catch (e: ParseException) {
                e.printStackTrace()
            }


            return longArrayOf(day, hour, min, sec)
        }

        /**
         * 判断秒是否大于一天
         * @param seconds Long
         * @return Boolean true 大于一天
         */
        fun isMoreThanDay(seconds:Long): Boolean {
            // Integer division makes exactly 86,400 already true; anything below, including
            // negatives, is false.
            return seconds / (60 * 60 * 24) > 0L
        }

        fun getCurrentAreaId(): String {
            val tz = TimeZone.getDefault()
            return tz.id
        }

        /**
         * Adds duration hours to exactly five-character "HH:mm" text: "22:15" plus 3 gives hour
         * 25, wrapped once to "01:15". Other lengths or non-numeric parts give "00:00".
         */
        fun getTimeAddHour(timeStr:String,duration:Int):String{
            try {
                var hourStr = "00"
                if(timeStr.length == 5) {
                    var splitArr = timeStr.split(":")
                    var hour = splitArr[0].toInt() + duration
                    var minute = splitArr[1].toInt()
                    if(hour<=23){
                        hourStr = String.format("%02d:%02d",hour,minute)
                    }else {
                        hourStr = String.format("%02d:%02d",hour-24,minute)
                    }
                    return hourStr
                }
            }catch (e:Exception){
                //无处理
            }
            return "00:00"
        }
        @Throws(ParseException::class)
        fun convertUtcToLocalDate(utcString: String): Date? {
            // T and Z become spaces to fit the pattern; parse ignores trailing text, so fractional
            // seconds are dropped.
            var utcStringCopy = utcString.replace("T", " ").replace("Z", " ")
            val utcFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Reads the wall-clock text as GMT; the Date is an instant that shows local time only
            // when formatted.
            utcFormatter.timeZone = TimeZone.getTimeZone("GMT")
            return utcFormatter.parse(utcStringCopy)
        }

    }
}
