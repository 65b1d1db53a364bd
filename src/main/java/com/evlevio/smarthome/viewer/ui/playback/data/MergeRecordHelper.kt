/*
 * Merges one day's playback records into continuous time segments. getMergeRecordObserver runs
 * mergeRecord on the RxJava computation scheduler and delivers the result to the caller's Consumer
 * on the Android main thread; if merging fails, it delivers the unmerged list instead. mergeRecord
 * prunes and sorts the records, then walks them latest-first, widening the last segment on overlap
 * or starting a new one.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.RecordBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 本类专门用于合并录像列表
 */
object MergeRecordHelper {
    /**
     * onSuccess is called on the main thread with either the merged list or the fallback list; the
     * returned Disposable lets the caller cancel a merge that is still pending.
     */
    fun getMergeRecordObserver(
        day: String,
        recordList: MutableList<RecordBean>,
        onSuccess: Consumer<List<RecordBean>>
    ): Disposable {
        val observable = Observable.create<List<RecordBean>> {
            try {
                it.onNext(mergeRecord(day, recordList))
            } catch (e: Exception) {
                e.printStackTrace()
                // The fallback is the caller's list itself, which mergeRecord may already have
                // sorted and pruned.
                it.onNext(recordList)
            } finally {
                it.onComplete()
            }
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        return observable.subscribe({
            onSuccess.accept(it)
        }, {
            onSuccess.accept(recordList)
        })
    }

    /**
     * 对录像列表进行合并操作
     */
    private fun mergeRecord(day: String, recordList: MutableList<RecordBean>): List<RecordBean> {
        // realList and resultList stay parallel: element i of each describes the same segment, and
        // only the last element of either is ever changed.
        val realList: MutableList<MergeTime> = ArrayList()
        val resultList: MutableList<RecordBean> = ArrayList()
        // Here it is recordList itself, so the caller's list is sorted and pruned in place, not
        // copied.
        recordList.let {
            //先根据开始时间倒序排序
            it.sortWith { o1, o2 -> o2.startTime.compareTo(o1.startTime) }
            val iterator = it.iterator()

            while (iterator.hasNext()) {
                val date = iterator.next()
                val startTime = date.startTime
                val bd = startTime.split(" ")
                // Records are removed when their date text before the first space differs from
                // day.
                if (bd[0] != day) {
                    iterator.remove()
                } else {
                    val endTime = date.endTime
                    val be = endTime.split(" ")

                    //结束日期不是当天时，把结束时间改成23:59:59
                    if (be[0] != day) {
                        // E.g. a record from day 23:50:00 to 00:10:00 the next day is cut to end
                        // at day 23:59:59.
                        date.endTime = "$day 23:59:59"
                    }
                }
            }

            for (date in it) {
                val startTime = date.startTime
                val bd = startTime.split(" ")
                val endTime = date.endTime
                val be = endTime.split(" ")

                //若开始日期不同，变成23:59:59
                val sHMS = if (bd[0] == day) {
                    bd[1].handleStringToHMS()
                } else {
                    DateTimeHMS(23, 59, 59)
                }
                //若结束时间不同，变成23:59:59
                val eHMS = if (be[0] == day) {
                    be[1].handleStringToHMS()
                } else {
                    DateTimeHMS(23, 59, 59)
                }
                val eSec = eHMS.handleToSecond()
                val sSec = sHMS.handleToSecond()

                if (realList.size > 0) {
                    //已经有数据，拿到最后一位
                    val located = realList[realList.size - 1]
                    val innerStart = located.startTime.handleToSecond()
                    val innerEnd = located.endTime.handleToSecond()
                    //取出结果集的最后一个元素
                    val resultInner = resultList[resultList.size - 1]
                    // Records arrive by descending start, so a record that ends at or after the
                    // last segment's start overlaps or touches it. The segment is widened back to
                    // this record's start, and its end is extended if this record ends later. E.g.
                    // segment 10:00–10:30 followed by record 09:50–10:05 gives 09:50–10:30 with a
                    // 40-minute duration.
                    if (innerStart - eSec <= 0) {//情况1
                        //比最后一位小
                        located.startTime = sHMS
                        if (eSec > innerEnd) {
                            located.endTime = eHMS
                            resultInner.endTime = "$day ${eHMS.timeText}"
                        }
                        located.allSecond = located.endTime.handleToSecond() - sSec
                        resultInner.startTime = "$day ${sHMS.timeText}"
                        resultInner.duration=located.allSecond
                    } else if (innerStart < eSec) {//情况2
                        if (sSec < innerStart) {
                            located.startTime = sHMS
                            resultInner.startTime = "$day ${sHMS.timeText}"
                        }
                        if (eSec > innerEnd) {
                            located.endTime = eHMS
                            resultInner.startTime = "$day ${eHMS.timeText}"
                        }
                        located.allSecond = innerEnd - sSec
                        resultInner.duration = located.allSecond
                    } else {//情况3
                        if (innerStart <= sSec && innerEnd >= eSec) {
                            //时间段已被包含，不显示
                        } else {
                            // A record that ends before the last segment starts opens a new
                            // segment in both lists, e.g. 09:00–09:20 after 09:50–10:30.
                            MergeTime(sHMS, eHMS, eSec - sSec).let { temp ->
                                realList.add(temp)
                                RecordBean().apply {
                                    this.startTime = "${day} ${temp.startTime.timeText}"
                                    this.endTime = "${day} ${temp.endTime.timeText}"
                                    duration = temp.allSecond
                                }.let { resultList.add(it) }
                            }
                        }
                    }
                } else {
                    // The first record visited, the one with the latest start, opens the first
                    // segment.
                    MergeTime(sHMS, eHMS, eSec - sSec).let { temp ->
                        realList.add(temp)
                        RecordBean().apply {
                            this.startTime = "${day} ${temp.startTime.timeText}"
                            this.endTime = "${day} ${temp.endTime.timeText}"
                            duration = temp.allSecond
                        }.let { resultList.add(it) }
                    }
                }
            }
        }
        return resultList
    }

    /**
     * 将传入的字符串日期向前提5分钟
     */
    fun changeDateStrForward5Min(dateStr: String): String? {
        // dateStr needs a space between date and time, otherwise splitList[1] throws
        // IndexOutOfBoundsException.
        val splitList = dateStr.split(" ")
        // Five minutes, as 300 seconds, are taken off the time part only; the date part is
        // returned unchanged, even for times just after midnight.
        val handleSecondToHMS = (
            splitList[1].handleStringToHMS().handleToSecond() - 5 * 60
        ).handleSecondToHMS()
        return splitList[0] + " " + handleSecondToHMS.timeText
    }
}
