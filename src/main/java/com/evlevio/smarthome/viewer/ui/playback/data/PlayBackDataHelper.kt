/*
 * Builds the playback screen's data for one device and one day. It fetches records, events and
 * calendar days through ZJViewerSdk callbacks, each wrapped as a suspend call, then lays them out
 * as timelines at nine zoom levels. requestEventRecordData and filterEventRecordData both run
 * handleRecordAndEventData on the IO dispatcher; the second re-runs the layout with a user's event
 * filter over the lists the first one returned. Every list is read latest first, so index 0 is the
 * newest item and the last element is the earliest. The checkTimeValid methods then snap a seek
 * time against merged video spans.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.graphics.RectF
import android.util.Log
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import com.evlevio.smarthome.viewer.bean.prop.MotionProp
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback
import com.evlevio.smarthome.viewer.callback.IRecordListCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.EventTypeID
import com.evlevio.smarthome.viewer.function.queryCloudPackage.CloudChargePackageManager
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.evlevio.smarthome.viewer.util.ZJUtil
import java.io.File
import java.io.FileWriter
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class PlayBackDataHelper {
    /**
     * Each layout size is read once, when the helper is created, from a dimension resource and
     * rounded to whole pixels. areaHeight is the drawn height of one full timeline slice at every
     * zoom level.
     */
    private val areaHeight = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_65).roundToInt()
    private val textLeftMargin = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_20).roundToInt()
    private val timeLineLeftMargin = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_80).roundToInt()
    private val timeLineWidth = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_6).roundToInt()
    /**
     * eventListDistance serves twice: as the threshold for grouping nearby event rows, and as the
     * height each group reserves below its own top.
     */
    private val eventListDistance = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_60).roundToInt()
    /**
     * leftTimeDistance is the smallest vertical gap allowed between two time labels that are both
     * kept on the left side.
     */
    private val leftTimeDistance = ApplicationProxy.getApplication().resources.getDimension(R.dimen.dp_30).roundToInt()
    /**
     * screenHeight is added to the height of the last event group. screenWidth is the width of
     * every video rect.
     */
    private val screenHeight = ZJUtil.getScreenHeight(ApplicationProxy.getApplication())
    private val screenWidth = ZJUtil.getScreenWidth(ApplicationProxy.getApplication())

    // 用于合并事件和录像时间轴 的偏移时间
    private val secOffset = 15

    /**
     * Number of records requested per page when card records are read through getEventRecordList.
     */
    private val cardPageNum = 50

    /**
     * Records are fetched before events, one after the other, on the IO dispatcher. No filter list
     * is passed, so every event is included; the result carries both lists, the device's filter
     * types for later filtering and the source's record days for the calendar. Exceptions are not
     * caught here and reach the collector.
     */
    fun requestEventRecordData(deviceId: String, day: String, isNvrDevice: Boolean, currPlayBackMode: Int): Flow<PlayBackData> {
        // The two fetches run one after the other in the same coroutine. Each one resumes with an
        // empty list on error, so a failed request still yields a PlayBackData built from whatever
        // did arrive.
        return flow {
            val recordList = getCloudRecordList(deviceId, day, currPlayBackMode)
            val eventList = getCloudEventList(deviceId, day, currPlayBackMode)
            // An empty filter list makes handleRecordAndEventData keep every event. The raw lists
            // are then attached to the result, where they can be passed back into
            // filterEventRecordData.
            emit(handleRecordAndEventData(day, recordList, eventList, mutableListOf()).apply {
                this.recordList.addAll(recordList)
                this.eventList.addAll(eventList)
                // The paid-cloud flag has to be set first, because filterSupportedEventType uses
                // it for the motion and human entries.
                hasCloudCharge = CloudChargePackageManager.getInstance().isPaidCloudService(deviceId)
                filterEventTypeList = filterSupportedEventType(deviceId, hasCloudCharge)
                // Calendar days are fetched last, after the layout is done. A failed calendar
                // request adds no days.
                calendarTimeList.addAll(getCalendarDays(deviceId, day, currPlayBackMode))
            })
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 按筛选的事件类型重新构建 hourEventList 和 timeLineData
     *
     * @param filterEventTypeList 需要过滤的事件类型
     */
    fun filterEventRecordData(day: String, recordList: List<RecordBean>, eventList: List<EventBean>,
                              filterEventTypeList: List<PBEventFilterBean>): Flow<Pair<MutableMap<Int, TimeRegion>,
            MutableList<HourEventModel>>> {
        return flow {
            // Unlike requestEventRecordData, layout failures are caught here and turned into an
            // empty map and list, so the collector gets exactly one emission either way.
            try {
                // The isSelected flags in filterEventTypeList decide which events are laid out. If
                // entries exist but none is selected, no events are kept, while records are still
                // drawn.
                val playBackData = handleRecordAndEventData(day, recordList, eventList, filterEventTypeList)
                emit(Pair(playBackData.timeLineData, playBackData.hourEventList))
            } catch (e: Exception) {
                e.printStackTrace()
                emit(Pair(mutableMapOf(), mutableListOf()))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Turns one day's records and events, both latest first, into the timeline model. It finds the
     * day's end and start, merges record spans and event spans, takes their union, then for each
     * zoom level cuts the range into slices and converts spans, events and labels into pixel
     * positions. A time on another day is clamped to 00:00:00 when it is a start and to 23:59:59
     * when it is an end.
     */
    private suspend fun handleRecordAndEventData(day: String, recordList: List<RecordBean>, eventList: List<EventBean>,
                                                 filterEventTypeList: List<PBEventFilterBean>): PlayBackData {
        // Both lists empty gives an empty model whose play time is the start of the day.
        if (recordList.isEmpty() && eventList.isEmpty()) {
            return PlayBackData().apply {
                videoPlayTime="$day 00:00:00"
            } // 当前天 录像和事件 为空 直接返回
        }

        // 第一条录像的结束时间
        val recordFirstTime = if (recordList.isNotEmpty()) {
            // Index 0 is the latest record, so its end is the candidate for the day's end. Times
            // are "day time" strings split on the space; an end on another day runs past midnight
            // and is clamped to 23:59:59.
            val recordFirstBean = recordList[0]
            val recordEndTime = recordFirstBean.endTime.split(" ")
            if (recordEndTime[0] == day) {
                recordEndTime[1].handleStringToHMS()
            } else {
                DateTimeHMS(23, 59, 59)
            }
        } else {
            // With no records the candidate is midnight, so the event end always wins.
            DateTimeHMS(0, 0, 0)
        }

        // 第一条事件的结束时间
        val eventFirstTime = if (eventList.isNotEmpty()) {
            val eventFirstBean = eventList[0]
            val eventEndTime = eventFirstBean.endTime.split(" ")
            if (eventEndTime[0] == day) {
                eventEndTime[1].handleStringToHMS()
            } else {
                DateTimeHMS(23, 59, 59)
            }
        } else {
            DateTimeHMS(0, 0, 0)
        }

        // 时间轴的结束时间（录像和事件中较晚的时间）
        val endTime = if (recordFirstTime.compareToHMS(eventFirstTime) == 1) recordFirstTime else eventFirstTime

        // compareToHMS returning 1 picks the record end; on a tie, or when events end later, the
        // event end is used. Zero seconds means nothing ends after 00:00:00 today, so no timeline
        // is built.
        val endTimeSecond = endTime.handleToSecond()
        if (endTimeSecond == 0) {
            // 结束时间为 0 直接返回
            return PlayBackData().apply {
                videoPlayTime="$day 00:00:00"
            }
        }

        // 最后一条录像
        val recordLastBean = if (recordList.isNotEmpty()) {
            // The last element is the earliest record, because lists are latest first.
            recordList[recordList.size - 1]
        } else {
            null
        }

        // 最后一条事件
        val eventLastBean = if (eventList.isNotEmpty()) {
            eventList[eventList.size - 1]
        } else {
            null
        }

        // 最后一条录像的开始时间
        val recordSecondLastTime = if (recordLastBean != null) {
            // A start on an earlier day clamps to 00:00:00, so the timeline then begins at
            // midnight.
            val recordStartTime = recordLastBean.startTime.split(" ")
            if (recordStartTime[0] == day) {
                recordStartTime[1].handleStringToHMS()
            } else {
                DateTimeHMS(0, 0, 0)
            }
        } else {
            DateTimeHMS(0, 0, 0)
        }

        // 最后一条事件的创建时间
        val eventSecondLastTime = if (eventLastBean != null) {
            // Events are placed by createTime here and in every later step.
            val eventCreateTime = eventLastBean.createTime.split(" ")
            if (eventCreateTime[0] == day) {
                eventCreateTime[1].handleStringToHMS()
            } else {
                DateTimeHMS(0, 0, 0)
            }
        } else {
            // Because a missing list contributes 00:00:00, the start is midnight whenever either
            // list is empty.
            DateTimeHMS(0, 0, 0)
        }

        // 时间轴的开始时间（录像和事件中较早的时间）
        val startTime = if (recordSecondLastTime.compareToHMS(eventSecondLastTime) == -1) recordSecondLastTime else eventSecondLastTime
        // totalTime is the covered range in seconds; for example, 09:58:10 to 10:00:00 gives 110.
        // It is carried unchanged into every TimeRegion.
        val startTimeSecond = startTime.handleToSecond()
        val totalTime = endTimeSecond - startTimeSecond

        // 选中的筛选事件类型
        val filterEventIdList = mutableListOf<Int>()
        for (selectorData in filterEventTypeList) {
            if (selectorData.isSelected) {
                filterEventIdList.add(selectorData.eventId)
            }
        }

        val filterEventList = mutableListOf<EventBean>()
        // There are three cases. If some ids are selected, only matching events are kept. If the
        // filter list is empty, all events are kept. If the list is non-empty but nothing is
        // selected, no events are kept.
        if (filterEventIdList.isNotEmpty()) {
            for (eventBean in eventList) {
                if (filterEventIdList.contains(eventBean.eventId)) {
                    filterEventList.add(eventBean)
                }
            }
        } else if(filterEventTypeList.isEmpty()) { // 没有可筛选的事件类型时添加全部事件
            filterEventList.addAll(eventList)
        }

        // 原始录像时间轴数据
        val originVideoTimeList = mutableListOf<MergeTime>() // 原始录像
        val mergeVideoTimeList = mutableListOf<MergeTime>() // 合并处理后的 录像

        // diff is the gap from this record's end up to the start of the newest merged span. A gap
        // of 0 to secOffset seconds extends that span back. A negative gap means overlap and
        // widens the span on whichever side the record reaches past. A larger gap starts a new
        // span. Example: span 10:00:20-10:05:00 and record 09:55:00-10:00:10 give diff 10, so the
        // span becomes 09:55:00-10:05:00.
        for (recordBean in recordList) {
            val startTimeSplit = recordBean.startTime.split(" ")
            val endTimeSplit = recordBean.endTime.split(" ")

            val start = if (startTimeSplit[0] == day) {
                startTimeSplit[1].handleStringToHMS()
            } else {
                DateTimeHMS(0, 0, 0)
            }

            val end = if (endTimeSplit[0] == day) {
                endTimeSplit[1].handleStringToHMS()
            } else {
                DateTimeHMS(23, 59, 59)
            }

            val endSecond = end.handleToSecond()
            val startSecond = start.handleToSecond()

            if (mergeVideoTimeList.size > 0) {
                val lastVideoTime = mergeVideoTimeList[mergeVideoTimeList.size - 1]
                val lastStartSecond = lastVideoTime.startTime.handleToSecond()
                val lastEndSecond = lastVideoTime.endTime.handleToSecond()
                val diff = lastStartSecond - endSecond
                if (diff in 0..secOffset) { // 是否是连续的两个时间段
                    lastVideoTime.startTime = start
                    if (endSecond > lastEndSecond) {
                        lastVideoTime.endTime = end
                    }
                    lastVideoTime.allSecond = lastEndSecond - startSecond
                } else if (lastStartSecond < endSecond) {
                    if (startSecond < lastStartSecond) {
                        lastVideoTime.startTime = start
                    }
                    if (endSecond > lastEndSecond) {
                        lastVideoTime.endTime = end
                    }
                    lastVideoTime.allSecond = lastVideoTime.endTime.handleToSecond() - lastVideoTime.startTime.handleToSecond()
                } else if (lastStartSecond <= startSecond && lastEndSecond >= endSecond) {
                    continue // 被上一段完全包含，跳过这条录像
                } else {
                    mergeVideoTimeList.add(MergeTime(start, end, endSecond - startSecond))
                }
            } else {
                mergeVideoTimeList.add(MergeTime(start, end, endSecond - startSecond))
            }

            // originVideoTimeList repeats the same merge with a tolerance of 0 to 1 second, so
            // only back-to-back records join. A record lying inside the last span adds no new
            // span. This list, not mergeVideoTimeList, is the one returned in PlayBackData.
            if (originVideoTimeList.size > 0) {
                val lastVideoTime = originVideoTimeList[originVideoTimeList.size - 1]
                val lastStartSecond = lastVideoTime.startTime.handleToSecond()
                val lastEndSecond = lastVideoTime.endTime.handleToSecond()
                val diff = lastStartSecond - endSecond
                if (diff in 0..1) { // 是否是连续的两个时间段
                    lastVideoTime.startTime = start
                    if (endSecond > lastEndSecond) {
                        lastVideoTime.endTime = end
                    }
                    lastVideoTime.allSecond = lastEndSecond - startSecond
                } else if (lastStartSecond < endSecond) {
                    if (startSecond < lastStartSecond) {
                        lastVideoTime.startTime = start
                    }
                    if (endSecond > lastEndSecond) {
                        lastVideoTime.endTime = end
                    }
                    lastVideoTime.allSecond = lastVideoTime.endTime.handleToSecond() - lastVideoTime.startTime.handleToSecond()
                } else if (lastStartSecond > startSecond || lastEndSecond < endSecond) {
                    originVideoTimeList.add(MergeTime(start, end, endSecond - startSecond))
                }
            } else {
                originVideoTimeList.add(MergeTime(start, end, endSecond - startSecond))
            }
        }

        // 录像和事件的时间段一并合并
        val mergeCurrTimeList = mutableListOf<MergeTime>()
        // The merged record spans seed the combined list; the event spans are appended after the
        // event loop.
        mergeCurrTimeList.addAll(mergeVideoTimeList)

        // 按小时分类事件
        val hourEventList = mutableListOf<HourEventModel>()
        val originEventTimeList = mutableListOf<MergeEventTime>() // 原始事件
        val eventVideoTimeList = mutableListOf<Pair<MergeTime, MutableList<EventBean>>>() // 合并后的事件时间段及其事件
        val eventMergeTimeList = mutableListOf<MergeTime>() // 用于事件和录像一并合并
        var index = -1
        // Each filtered event feeds four lists. hourEventList gets an hour header (an empty
        // EventBean carrying the hour) whenever the hour changes, followed by the event with -1.
        // originEventTimeList keeps the event's own span. eventVideoTimeList and
        // eventMergeTimeList merge spans by the same secOffset rules used for records. Example:
        // events at 14:50, 14:10 and 13:30 give header 14, two events, header 13, one event.
        for (eventBean in filterEventList) {
            val createTime = eventBean.createTime.split(" ")
            val endTime = eventBean.endTime.split(" ")
            val createStartTime = if (createTime[0] == day) {
                createTime[1].handleStringToHMS()
            } else DateTimeHMS(0, 0, 0)

            val createEndTime = if (endTime[0] == day) {
                endTime[1].handleStringToHMS()
            } else DateTimeHMS(23, 59, 59)

            // index holds the hour of the last header. An event created on another day has
            // createStartTime 00:00:00 and so falls under hour 0.
            if (index != createStartTime.hour) {
                hourEventList.add(HourEventModel(EventBean(), createStartTime.hour))
                index = createStartTime.hour
            }

            hourEventList.add(HourEventModel(eventBean, -1)) // 添加小时事件

            val endSecond = createEndTime.handleToSecond()
            val startSecond = createStartTime.handleToSecond()
            // allSecond here is the event's own end minus its own start, with no merging applied.
            originEventTimeList.add(MergeEventTime(createStartTime, createEndTime, endSecond - createStartTime.handleToSecond(), eventBean))
            if (eventVideoTimeList.size > 0) {
                val lastPair = eventVideoTimeList[eventVideoTimeList.size - 1]
                // eventVideoTimeList and eventMergeTimeList are always appended together, so
                // their last entries describe the same event span and are updated in step.
                val lastVideoTime = eventMergeTimeList[eventMergeTimeList.size - 1]
                val first = lastPair.first
                val second = lastPair.second
                val lastStartSecond = first.startTime.handleToSecond()
                val lastEndSecond = first.endTime.handleToSecond()
                val diff = lastStartSecond - endSecond
                // Within secOffset of the newest group, the event joins it: the group's list gets
                // the event, and both copies of the span move their start back to the event's
                // creation time.
                if (diff in 0..secOffset) { // 是否是连续的两个时间段
                    first.startTime = createStartTime
                    if (endSecond > lastEndSecond) {
                        first.endTime = createEndTime
                        lastVideoTime.endTime = createEndTime
                    }
                    first.allSecond = first.endTime.handleToSecond() - createStartTime.handleToSecond()
                    second.add(eventBean)

                    lastVideoTime.startTime = createStartTime
                    lastVideoTime.allSecond = first.endTime.handleToSecond() - createStartTime.handleToSecond()
                } else if (lastStartSecond < endSecond) {
                    if (startSecond < lastStartSecond) {
                        first.startTime = createStartTime
                        lastVideoTime.startTime = createStartTime
                    }
                    if (endSecond > lastEndSecond) {
                        first.endTime = createEndTime
                        lastVideoTime.endTime= createEndTime
                    }
                    first.allSecond = first.endTime.handleToSecond() - first.startTime.handleToSecond()
                    second.add(eventBean)

                    lastVideoTime.allSecond = lastVideoTime.endTime.handleToSecond() - lastVideoTime.startTime.handleToSecond()
                } else if (lastStartSecond > startSecond || lastEndSecond < endSecond) {
                    val list: MutableList<EventBean> = mutableListOf()
                    list.add(eventBean)
                    val mergeTime = MergeTime(createStartTime, createEndTime, createEndTime.handleToSecond() - createStartTime.handleToSecond())
                    eventVideoTimeList.add(Pair(mergeTime, list))

                    eventMergeTimeList.add(MergeTime(createStartTime, createEndTime, createEndTime.handleToSecond() - createStartTime.handleToSecond()))
                }
            } else {
                val list: MutableList<EventBean> = mutableListOf()
                list.add(eventBean)
                eventVideoTimeList.add(Pair<MergeTime, MutableList<EventBean>>(MergeTime(createStartTime, createEndTime, createEndTime.handleToSecond() - createStartTime.handleToSecond()), list))
                eventMergeTimeList.add(MergeTime(createStartTime, createEndTime, createEndTime.handleToSecond() - createStartTime.handleToSecond()))
            }
        }

        // 合并录像和事件的时间段
        mergeCurrTimeList.addAll(eventMergeTimeList)
        // MergeTimeEndDescending orders the combined record and event spans before the union pass
        // below.
        mergeCurrTimeList.sortWith { o1: MergeTime, o2: MergeTime -> MergeTimeEndDescending(o1, o2) }

        // 录像和事件都合并时间轴之后的数据
        val finalOriginTimeList = mutableListOf<MergeTime>()
        // In the union pass, a span whose end reaches the newest kept span's start is folded into
        // it. This is the diff <= 0 case, so touching spans count, and no secOffset slack applies.
        // A span ending earlier than that start is appended. finalOriginTimeList decides which
        // timeline slices exist at every level.
        for (data in mergeCurrTimeList) {
            val allStartTime = data.startTime
            val allEndTime = data.endTime

            if (finalOriginTimeList.size > 0) {
                val finalLastBean = finalOriginTimeList[finalOriginTimeList.size - 1]
                val finalLastStartTimeSecond = finalLastBean.startTime.handleToSecond()
                val finalLastEndTimeSecond = finalLastBean.endTime.handleToSecond()
                val allEndTimeSecond = allEndTime.handleToSecond()
                val allStartTimeSecond = allStartTime.handleToSecond()
                val diff = finalLastStartTimeSecond - allEndTimeSecond
                if (diff <= 0) { // 说明需要合并
                    finalLastBean.startTime = if (allStartTimeSecond < finalLastStartTimeSecond) allStartTime else finalLastBean.startTime
                    finalLastBean.endTime = if (allEndTimeSecond > finalLastEndTimeSecond) allEndTime else finalLastBean.endTime
                    finalLastBean.allSecond = finalLastBean.endTime.handleToSecond() - finalLastBean.startTime.handleToSecond()
                } else { // 被上一段完全包含的时间段直接抛弃，不添加到 finalOriginTimeList 中
                    if (finalLastStartTimeSecond > allStartTimeSecond || finalLastEndTimeSecond < allEndTimeSecond) {
                        finalOriginTimeList.add(data)
                    }
                }
            } else {
                finalOriginTimeList.add(data)
            }
        }

        // Holds one TimeRegion per zoom level, keyed 2 to 10.
        val timeLineData = mutableMapOf<Int, TimeRegion>()

        // timePart is how many seconds one slice of areaHeight covers: 30 s at level 2, up to 2 h
        // at level 10.
        for (i in 2..10) {
            val timePart = when(i) {
                2 -> 30
                3 -> 60
                4 -> 2 * 60
                5 -> 5 * 60
                6 -> 10 * 60
                7 -> 15 * 60
                8 -> 30 * 60
                9 -> 60 * 60
                10 -> 2 * 60 * 60
                else -> 30
            }

            val timeAreaList = mutableListOf<TimeArea>() // 右侧时间轴列表
            var endSecond = endTimeSecond

            // Slices are cut backwards from the end in steps of timePart, and the earliest one is
            // clamped to the start and flagged isFirst. Example: end 36000 s (10:00:00), start
            // 35890 and timePart 60 give 35940-36000, then 35890-35940 with isFirst set.
            while (endSecond > startTimeSecond) {
                val startSecond = endSecond - timePart
                var firstSecond = startSecond
                var isFirst = false
                if (startSecond <= startTimeSecond) {
                    firstSecond = startTimeSecond
                    isFirst = true
                }

                // 查找 finalOriginTimeList 中是否有这个时间范围内的数据
                var find = false
                var findIndex = 0
                // A slice is kept only when some unioned span ends up to timePart seconds before
                // the slice end, starts up to timePart seconds after the slice start, or covers
                // the slice wholly. findIndex is the first such span. Slices far from any data are
                // dropped, so long empty stretches take no height.
                for (index in finalOriginTimeList.indices) {
                    val bean = finalOriginTimeList[index]
                    val beanEndTime = bean.endTime.handleToSecond()
                    val beanStartTime = bean.startTime.handleToSecond()

                    val currEndTime = endSecond
                    val currStartTime = firstSecond

                    val diffEndTime = currEndTime - beanEndTime
                    val diffStartTime = beanStartTime - currStartTime

                    // 找到 当前集合更小或者更大之间的 范围
                    if ((diffEndTime in 0..timePart) || (diffStartTime in 0..timePart) || (beanEndTime >= currEndTime && beanStartTime <= currStartTime)) {
                        find = true
                        findIndex = index
                        break
                    }
                }

                if (find) {
                    // A clamped first slice records its true length (50 s in the example above);
                    // every other kept slice records a full timePart.
                    val time = if (isFirst) {
                        endSecond - startTimeSecond
                    } else {
                        timePart
                    }
                    val endHms = endSecond.handleSecondToHMS()
                    val startHms = firstSecond.handleSecondToHMS()
                    timeAreaList.add(TimeArea(endHms, startHms, time, areaHeight, findIndex))
                }
                endSecond = startSecond
            }

            // 通过右侧时间轴 end time 从 start time 展开时间轴，并计算总高度
            val lastIndex = timeAreaList.size - 1
            // Every slice is areaHeight tall except the last one, which is scaled by heightPercent
            // pixels per second plus one pixel. With areaHeight 130 and timePart 60, a 50 s last
            // slice is (2.1667*50+1).toInt() = 109 px. timeLineHeight is the sum of all slice
            // heights.
            val lastItem = timeAreaList[lastIndex]
            val height = lastIndex * areaHeight
            val heightPercent = areaHeight.toFloat() / timePart
            lastItem.height = (heightPercent * lastItem.allSecond + 1).toInt()
            val timeLineHeight = height + lastItem.height

            // 处理当前的时间轴，用于绘图
            val drawTimeAreaList = mutableListOf<DrawTimeArea>()
            // A slice whose start lies after the next kept slice's end had slices dropped between
            // them, so it is marked isSamePeriod. currEndHms becomes the next slice's end and
            // currStartHms the start of the unioned span just before the next slice's findIndex.
            // percent is (this slice's end minus currStartHms) over timePart, and moreTime is the
            // seconds from the next slice's end to currStartHms. Otherwise the defaults apply:
            // both times are the slice start, percent is 1 and moreTime is 0.
            for ((forIndex, timeArea) in timeAreaList.withIndex()) {
                val start = timeArea.startTime.handleToSecond()
                val end = timeArea.endTime.handleToSecond()
                var currEndHms = timeArea.startTime
                var currStartHms = timeArea.startTime
                var currAllTime = timeArea.allSecond
                var percent = 1f
                var isSamePeriod = false
                var moreTime = 0
                if (forIndex != timeAreaList.size - 1) {
                    val nextTimeArea = timeAreaList[forIndex + 1]
                    val nextStart = nextTimeArea.endTime.handleToSecond()
                    if (start != nextStart && start > nextStart) {
                        currEndHms = nextTimeArea.endTime
                        currStartHms = finalOriginTimeList[nextTimeArea.findIndex - 1].startTime
                        isSamePeriod = true
                        percent = (end - currStartHms.handleToSecond()).toFloat() / timePart
                        moreTime = currStartHms.handleToSecond() - currEndHms.handleToSecond()
                        currAllTime = end- nextStart
                    }
                }

                val area = DrawTimeArea(timeArea.endTime, timeArea.startTime, timeArea.allSecond, timeArea.height,
                    isSamePeriod, currStartHms, currEndHms, percent, currAllTime, moreTime)
                drawTimeAreaList.add(area)
            }

            val drawMergeTime = mutableListOf<DrawMergeTime>()
            var timeLineIndex = 0
            // Slices and spans are both latest first, so timeLineIndex only moves forward. Each
            // span is pinned to the first slice whose end is at most timePart after the span's
            // end, or keeps the previous index if none matches. Slice k's end sits at y
            // (k+1)*areaHeight. Example: slice 2, areaHeight 130, a span ending 20 s before the
            // slice end, and heightPercent 2.1667 give top 433.3; the bottom adds allSecond times
            // heightPercent.
            for (merge in mergeVideoTimeList) {
                val endSecond = merge.endTime.handleToSecond()
                for (index in timeLineIndex until timeAreaList.size) {
                    val timeArea = timeAreaList[index]
                    if (timeArea.endTime.handleToSecond() - endSecond <= timePart) {
                        timeLineIndex = index
                        break
                    }
                }
                val time = (timeAreaList[timeLineIndex].endTime.handleToSecond() - endSecond)
                val top = timeLineIndex * areaHeight + areaHeight + time * heightPercent
                val bot = top + merge.allSecond * heightPercent
                val rectF = RectF(0f, top, screenWidth.toFloat(), bot)
                drawMergeTime.add(DrawMergeTime(rectF))
            }

            val eventTimeLineData = mutableListOf<DrawMergeTime>()
            val timeText = mutableListOf<DrawTimeText>()
            var timeLine = 0
            // Event groups are placed the same way, but in a narrow strip starting at
            // timeLineLeftMargin and timeLineWidth wide. Each group also gets a time label at its
            // end time, created with true as its last argument.
            for (timeItem in eventVideoTimeList) {
                val mergeTime = timeItem.first
                val endSecond = mergeTime.endTime.handleToSecond()

                for (index in timeLine until timeAreaList.size) {
                    val timeArea = timeAreaList[index]
                    if (timeArea.endTime.handleToSecond() - endSecond <= timePart) {
                        timeLine = index
                        break
                    }
                }

                val time = (timeAreaList[timeLine].endTime.handleToSecond() - endSecond)
                val top = timeLine * areaHeight + areaHeight + time * heightPercent
                val bot = top + mergeTime.allSecond * heightPercent
                val rectF = RectF(timeLineLeftMargin.toFloat(), top, (timeLineLeftMargin + timeLineWidth).toFloat(), bot)
                eventTimeLineData.add(DrawMergeTime(rectF))
                timeText.add(DrawTimeText(mergeTime.endTime.timeText, textLeftMargin.toFloat(), top, true))
            }

            // 事件和录像合并后的左侧事件列表
            val eventLeftList = mutableListOf<DrawRightEventLayout>()
            timeLine = 0
            // Each event, unmerged, gets its own y from its end time through the same forward
            // slice lookup.
            for (merge in originEventTimeList) {
                val endSecond = merge.endTime.handleToSecond()
                for (index in timeLine until timeAreaList.size) {
                    val timeArea = timeAreaList[index]
                    if (timeArea.endTime.handleToSecond() - endSecond <= timePart) {
                        timeLine = index
                        break
                    }
                }
                val time = (timeAreaList[timeLine].endTime.handleToSecond() - endSecond)
                val top = timeLine * areaHeight + areaHeight + time * heightPercent
                val eventList = mutableListOf<EventBean>()
                eventList.add(merge.eventBean)
                val bean = DrawRightEventLayout(merge.endTime, eventList, mutableListOf(), mutableListOf(), top)
                eventLeftList.add(bean)
            }

            val groupedEventLeftList = mutableListOf<DrawRightEventLayout>()
            // Consecutive events whose y is within eventListDistance of a group's first event
            // share that group. The group's topMargin stays the first event's, so distances are
            // always measured from it. Example with eventListDistance 120: tops 100, 180 and 230
            // give groups {100, 180} and {230}.
            for (eventBean in eventLeftList) {
                if (groupedEventLeftList.size > 0) {
                    val item = groupedEventLeftList[groupedEventLeftList.size - 1]
                    if (eventBean.topMargin - item.topMargin <= eventListDistance) { // 小于等于 eventListDistance，在同一个 eventLayout 中
                        item.eventList.addAll(eventBean.eventList)
                    } else {
                        groupedEventLeftList.add(eventBean)
                    }
                } else {
                    groupedEventLeftList.add(eventBean)
                }
            }

            val leftTimeTextList = mutableListOf<DrawTimeText>()
            var totalHeight = 0
            // For each group, the code collects distinct event ids in first-seen order. It also
            // builds an hour-headed list, made like hourEventList but from each event's createTime
            // without the day check.
            for ((timeIndex, eventBean) in groupedEventLeftList.withIndex()) {
                val iconIds = mutableListOf<Int>()
                val groupHourEventList = mutableListOf<HourEventModel>()
                var lastIndex = -1
                for (eventBean1 in eventBean.eventList) {
                    if (!iconIds.contains(eventBean1.eventId)) {
                        iconIds.add(eventBean1.eventId)
                    }

                    val eventCurrTime = eventBean1.createTime.split(" ")
                    val eventStartHms = eventCurrTime[1].handleStringToHMS()

                    if (lastIndex != eventStartHms.hour) {
                        groupHourEventList.add(HourEventModel(EventBean(), eventStartHms.hour))
                        lastIndex = eventStartHms.hour
                    }

                    groupHourEventList.add(HourEventModel(eventBean1, -1)) // 添加小时事件
                }

                eventBean.eventIdList = iconIds
                eventBean.hourEventList = groupHourEventList

                // Heights stack so that each group's block starts at its y. The first group's
                // height is its top plus eventListDistance. Each later group's viewTopMargin is
                // the space left after the previous block, and its height adds eventListDistance.
                // Example: tops 100 and 300 with distance 60 give heights 160 and 200 and
                // distanceTop 0 and 160. A single group gets no screenHeight.
                if (timeIndex == 0) {
                    eventBean.height = eventBean.topMargin.roundToInt() + eventListDistance
                    eventBean.viewTopMargin = eventBean.topMargin.roundToInt()
                } else {
                    val frontEventLayout = groupedEventLeftList[timeIndex - 1]
                    eventBean.viewTopMargin = eventBean.topMargin.roundToInt() - frontEventLayout.topMargin.roundToInt() - eventListDistance
                    eventBean.height = eventListDistance + eventBean.viewTopMargin

                    if (timeIndex == groupedEventLeftList.size - 1) { // 说明是最后一个即直接给上滚动高度
                        eventBean.height = eventBean.height + screenHeight
                    }
                }

                // 设置当前 view 的累计顶部距离
                eventBean.distanceTop = totalHeight
                totalHeight += eventBean.height
                leftTimeTextList.add(DrawTimeText(eventBean.endTime.timeText, textLeftMargin.toFloat(), eventBean.topMargin, false))
            }

            // 左侧时间值列表
            val areaTimeTextList = mutableListOf<DrawTimeText>()
            // Slice labels sit at each slice's end, (k+1)*areaHeight, and are created with true as
            // their last argument.
            for ((timeIndex, timeArea) in timeAreaList.withIndex()) {
                areaTimeTextList.add(DrawTimeText(timeArea.endTime.timeText, textLeftMargin.toFloat(), (timeIndex * areaHeight + areaHeight).toFloat(), true))
            }

            val mergeLeftTimeTextList = mutableListOf<DrawTimeText>() // 左侧时间合并列表
            val sortTextList = mutableListOf<DrawTimeText>()

            // 将事件布局中的时间 和 事件时间轴的时间合并，同时做一次排序
            sortTextList.addAll(leftTimeTextList)
            sortTextList.addAll(timeText)
            sortTextList.sortWith { o1: DrawTimeText, o2: DrawTimeText -> DrawTimeTextYOrderFirst(o1, o2) }

            // First label pass, over group and strip labels ordered by DrawTimeTextYOrderFirst. A
            // label whose y exceeds the last kept label's y by more than leftTimeDistance is kept.
            // A closer label is dropped, except that a label with canDelete false overwrites a
            // last kept label that has canDelete true, taking its text and position. Example,
            // leftTimeDistance 30: a deletable label at 100, then a non-deletable one at 110,
            // leave one label at 110.
            for (timeText in sortTextList) {
                if (mergeLeftTimeTextList.size > 0) {
                    val lastTimeText = mergeLeftTimeTextList[mergeLeftTimeTextList.size - 1]
                    val diff = timeText.y - lastTimeText.y
                    if (diff > leftTimeDistance) {
                        mergeLeftTimeTextList.add(timeText)
                    } else {
                        if (!timeText.canDelete && lastTimeText.canDelete) {
                            lastTimeText.x = timeText.x
                            lastTimeText.y = timeText.y
                            lastTimeText.timeText = timeText.timeText
                            lastTimeText.canDelete = false
                        }
                    }
                } else {
                    mergeLeftTimeTextList.add(timeText)
                }
            }

            // Every label that survives is made non-deletable, so in the second pass the slice
            // labels give way to it.
            for (leftTimeItem1 in mergeLeftTimeTextList) {
                leftTimeItem1.canDelete = false
            }

            // 再与左侧时间值列表合并
            sortTextList.clear()
            sortTextList.addAll(mergeLeftTimeTextList)
            mergeLeftTimeTextList.clear()
            sortTextList.addAll(areaTimeTextList)
            sortTextList.sortWith { o1: DrawTimeText, o2: DrawTimeText -> DrawTimeTextYOrderSecond(o1, o2) }

            // Second pass, with the same keep-or-overwrite rule, now merging the survivors with
            // the slice labels ordered by DrawTimeTextYOrderSecond.
            for (timeText in sortTextList) {
                if (mergeLeftTimeTextList.size > 0) {
                    val lastTimeText = mergeLeftTimeTextList[mergeLeftTimeTextList.size - 1]
                    val diff = timeText.y - lastTimeText.y
                    if (diff > leftTimeDistance) {
                        mergeLeftTimeTextList.add(timeText)
                    } else {
                        if (!timeText.canDelete && lastTimeText.canDelete) {
                            lastTimeText.x = timeText.x
                            lastTimeText.y = timeText.y
                            lastTimeText.timeText = timeText.timeText
                            lastTimeText.canDelete = false
                        }
                    }
                } else {
                    mergeLeftTimeTextList.add(timeText)
                }
            }

            val timeRegion = TimeRegion(startTime, endTime, totalTime, timeLineHeight, i, timePart, drawMergeTime,
                eventTimeLineData, mergeLeftTimeTextList, groupedEventLeftList, drawTimeAreaList)

            timeLineData[i] = timeRegion
        }

        // The initial play time is the latest record's start, or midnight when there are no
        // records.
        val currPlayTime = if (recordList.isNotEmpty()) {
            recordList[0].startTime
        } else {
            "$day 00:00:00"
        }

        // The returned video span list is the one merged with 1 s tolerance. startTime and endTime
        // are the day bounds after clamping.
        return PlayBackData(timeLineData, currPlayTime, originVideoTimeList, startTime, endTime, hourEventList = hourEventList)
    }

    /**
     * 得到当前设备支持的 事件类型
     */
    private fun filterSupportedEventType(deviceId: String, hasCloudCharge: Boolean): MutableList<PBEventFilterBean> {
        // Face support comes from the AI info. Motion and human support come from the first MOTION
        // IoT entry's prop parsed as MotionProp, where a non-null motion or human part means
        // support. Bird and squirrel support come from the device's algorithm event ids. Entries
        // are added in the order motion, human, face, bird, squirrel.
        val aiInfo = ZJViewerSdk.getInstance().newAIInstance(deviceId).aiInfo
        val faceDetection = aiInfo?.isSupportAIFace ?: false

        var bodyDetection = false
        var humanDetection = false
        val iotSupports = ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo.ioTList
        // The loop stops at the first MOTION entry even when its prop fails to parse; both flags
        // then stay false.
        for (iotSupport in iotSupports) {
            if (iotSupport.ioTType == AIIoTTypeEnum.MOTION) {
                val motionProp = JsonSerializer.deSerialize(iotSupport.prop, MotionProp::class.java)
                if (motionProp != null) {
                    bodyDetection = motionProp.motion != null
                    humanDetection = motionProp.human != null
                }
                break
            }
        }

        val supportState =  ZJViewerSdk.getInstance().newDeviceInstance(deviceId).algorithmEvents
        // A non-null find result means the id is listed. A null algorithmEvents or a null id list
        // counts as unsupported.
        val birdDetection = supportState?.eventIdList?.find {
            it.eventId == EventTypeID.BIRD_RECOGNITION
        } != null
        val squirrelDetection = supportState?.eventIdList?.find {
            it.eventId == EventTypeID.SQUIRREL_DETECTION
        } != null

        val eventTypeList = mutableListOf<PBEventFilterBean>()

        // Motion and human take the paid-cloud flag passed in; face, bird and squirrel each take
        // their own CloudChargePackageManager check. In every entry the last two arguments are
        // that flag and its negation.
        if (bodyDetection) {
            eventTypeList.add(PBEventFilterBean(
                EventTypeID.MOTION,
                R.mipmap.event_ic_motion,
                ApplicationProxy.getApplication().getString(R.string.alarm_motion_detect_label),
                hasCloudCharge,
                !hasCloudCharge
            ))
        }
        if (humanDetection) {
            eventTypeList.add(PBEventFilterBean(
                EventTypeID.HUMAN_DETECT,
                R.mipmap.event_ic_human,
                ApplicationProxy.getApplication().getString(R.string.push_body_detected_alert_title),
                hasCloudCharge,
                !hasCloudCharge
            ))
        }
        if (faceDetection) {
            val faceCharge = CloudChargePackageManager.getInstance().isFaceCharge(deviceId)
            eventTypeList.add(PBEventFilterBean(EventTypeID.FACE,
                R.mipmap.event_ic_facedet,
                ApplicationProxy.getApplication().getString(R.string.alarm_face_detect_label),
                faceCharge,
                !faceCharge
            ))
        }
        if (birdDetection) {
            val birdCharge = CloudChargePackageManager.getInstance().isBirdIdentificationService(deviceId)
            eventTypeList.add(PBEventFilterBean(
                EventTypeID.BIRD_RECOGNITION,
                R.mipmap.event_ic_bird,
                ApplicationProxy.getApplication().getString(R.string.bird_recognition),
                birdCharge,
                !birdCharge
            ))
        }
        if (squirrelDetection) {
            val squirrelCharge = CloudChargePackageManager.getInstance().isSquirrelIdentificationService(deviceId)
            eventTypeList.add(PBEventFilterBean(
                EventTypeID.SQUIRREL_DETECTION,
                R.mipmap.event_ic_squirrel,
                ApplicationProxy.getApplication().getString(R.string.squirrel_detection),
                squirrelCharge,
                !squirrelCharge
            ))
        }

        return eventTypeList
    }

    /**
     * Suspends until the SDK calls back. A null list or an error resumes with no days, so the
     * calendar ends up empty rather than the flow failing.
     */
    private suspend fun getCalendarDays(deviceId: String, fromDay: String, currPlayBackMode: Int) = suspendCoroutine<List<String>> { cont ->
        val recordCalendarCB = object : IRecordCalendarCallback {
            override fun onSuccess(dayList: List<String>?) {
                cont.resume(dayList ?: emptyList())
            }

            override fun onError(errorCode: Int) {
                cont.resume(emptyList())
            }
        }
        // Mode 0 reads the cloud calendar starting at fromDay. Any other mode asks for the local
        // calendar from a fixed early start date and does not use fromDay.
        if (currPlayBackMode == 0) {
            ZJViewerSdk.getInstance().newRecordInstance(deviceId).getCloudRecordCalendar(fromDay, recordCalendarCB)
        } else {
            // 获取本地录像日期列表
            ZJViewerSdk.getInstance().newRecordInstance(deviceId).getLocalRecordCalendar("1970-01-01", recordCalendarCB)
        }
    }

    /**
     * Suspends until the SDK calls back. A null list or an error resumes with an empty list;
     * needTryAgain is not read.
     */
    suspend fun getCloudEventList(deviceId: String, day: String, currPlayBackMode: Int) = suspendCoroutine<List<EventBean>> { cont ->
        val eventCallback = object : IEventListCallback {
            override fun onSuccess(needTryAgain: Boolean, eventList: List<EventBean>?) {
                cont.resume(eventList ?: emptyList())
            }

            override fun onError(errorCode: Int) {
                cont.resume(emptyList())
            }
        }
        // Mode 0 reads cloud events; any other mode reads the device's local events for the same
        // day.
        if (currPlayBackMode == 0) {
            ZJViewerSdk.getInstance().newMessageInstance(deviceId).getCloudEventList(day, eventCallback)
        } else {
            ZJViewerSdk.getInstance().newMessageInstance(deviceId).getLocalEventList(day, eventCallback)
        }
    }

    /**
     * Mode 0 is a single cloud request; every other mode pages through local card records as
     * described below.
     */
    suspend fun getCloudRecordList(deviceId: String, day: String, currPlayBackMode: Int): List<RecordBean> {
        if (currPlayBackMode != 0) {
            // Card records come a page at a time, oldest first, each page from the end of the last
            // record before it, until a page is empty or ends on another day. They are then put
            // latest first, as the rest of this helper reads every list.
            val recordList = mutableListOf<RecordBean>()
            var startTime = "$day 00:00:00"
            do {
                val page = getEventRecordList(deviceId, startTime, cardPageNum).second
                recordList.addAll(page)
                startTime = page.lastOrNull()?.endTime ?: ""
            } while (startTime.startsWith(day))
            return recordList.sortedWith(StartTimeDescComparator)
        }
        // A null list or an error from the cloud request resumes with no records.
        return suspendCoroutine { cont ->
            ZJViewerSdk.getInstance().newRecordInstance(deviceId).getCloudRecordList(day, object : IRecordListCallback {
                override fun onSuccess(recordList: List<RecordBean>?) {
                    cont.resume(recordList ?: emptyList())
                }

                override fun onError(errorCode: Int) {
                    cont.resume(emptyList())
                }
            })
        }
    }

    /**
     * Fetches one page of cardPageNum local records starting at startTime and pairs it with that
     * start time. A failed or null reply gives an empty page, which ends the paging loop in
     * getCloudRecordList.
     */
    suspend fun getEventRecordList(deviceId: String, startTime: String, num: Int) = suspendCoroutine<Pair<String, List<RecordBean>>> { cont ->
        ZJViewerSdk.getInstance().newRecordInstance(deviceId).getLocalRecordList(startTime, cardPageNum, object : IRecordListCallback {
            override fun onSuccess(recordList: List<RecordBean>?) {
                cont.resume(Pair(startTime, recordList ?: emptyList()))
            }

            override fun onError(errorCode: Int) {
                cont.resume(Pair(startTime, emptyList()))
            }
        })
    }

    /**
     * 检测时间是否落在有效的时间段内
     *
     * @param checkHms 检测时间
     * @param videoTimeList 视频时间片段
     */
    fun checkTimeValid(checkHms: DateTimeHMS, videoTimeList: List<MergeTime>): DateTimeHMS? {
        // Spans are latest first. index is bumped before the checks, so during them it points at
        // the next, earlier span.
        val currSecond = checkHms.handleToSecond()
        var index = 0
        // A time t is inside a span when 0 <= end - t <= allSecond. Example with spans 10:00-10:10
        // and 09:00-09:20: 09:10 is inside the second span and comes back unchanged, while 09:40
        // lies in the gap between them, so the later span's start, 10:00:00, is returned.
        for (mergeTime in videoTimeList) {
            index++
            val diffSecond = mergeTime.endTime.handleToSecond() - currSecond
            if (diffSecond <= mergeTime.allSecond && diffSecond >= 0) { // 如果插入到有效时间段内，则seek到该点
                return checkHms
            } else {
                if (index < videoTimeList.size) {
                    val nextMergeTime = videoTimeList[index]
                    if (mergeTime.startTime.handleToSecond() >= currSecond && nextMergeTime.endTime.handleToSecond() < currSecond) { // 说明拖动到了无效的时间段，修改时间为当前时间的下一个合法的时间段
                        return mergeTime.startTime
                    }
                } else {
                    // Reaching the last span without a match returns that span's start; for
                    // example, 08:00 against the spans above gives 09:00:00. An empty list returns
                    // null.
                    return mergeTime.startTime
                }
            }
        }
        return null
    }

    /**
     * 检测时间所在的时间段，返回前一个时间段的开始时间
     *
     * @param checkHms 检测时间
     * @param videoTimeList 视频时间片段
     */
    fun checkTimeValidJumpCurrTime(checkHms: DateTimeHMS, videoTimeList: List<MergeTime>): DateTimeHMS? {
        // Here index is bumped only at the end of each pass, so during the checks it equals the
        // current span's position.
        val currSecond = checkHms.handleToSecond()
        var index = 0
        for (mergeTime in videoTimeList) {
            val diffSecond = mergeTime.endTime.handleToSecond() - currSecond
            if (diffSecond <= mergeTime.allSecond && diffSecond >= 0) { // 在有效时间段内，跳到前一个时间段的开始时间
                // Inside span k, the result is the start of span k-1, the next later span in this
                // latest-first list, or null inside the newest span. Example with spans
                // 10:00-10:10 and 09:00-09:20: 09:10 gives 10:00:00, and 10:05 gives null.
                index--
                return if (index >= 0) videoTimeList[index].startTime else null
            } else {
                // Gaps and the last span are handled as in checkTimeValid: the current span's
                // start is returned.
                if (index + 1 < videoTimeList.size) {
                    val nextMergeTime = videoTimeList[index + 1]
                    if (mergeTime.startTime.handleToSecond() >= currSecond && nextMergeTime.endTime.handleToSecond() < currSecond) { // 说明拖动到了无效的时间段，修改时间为当前时间的下一个合法的时间段
                        return mergeTime.startTime
                    }
                } else {
                    return mergeTime.startTime
                }
            }
            index++
        }
        return null
    }

    /**
     * 检测时间是否有效，无效时取前一个时间段
     *
     * @param checkHms 检测时间
     * @param videoTimeList 视频时间片段
     */
    fun checkTimeValidPre(checkHms: DateTimeHMS, videoTimeList: List<MergeTime>): DateTimeHMS? {
        val currSecond = checkHms.handleToSecond()
        var index = 0
        for (mergeTime in videoTimeList) {
            index++
            val diffSecond = mergeTime.endTime.handleToSecond() - currSecond
            if (diffSecond <= mergeTime.allSecond && diffSecond >= 0) { // 如果插入到有效时间段内，则seek到该点
                return checkHms
            } else {
                if (index < videoTimeList.size) {
                    val nextMergeTime = videoTimeList[index]
                    // In a gap, this variant moves back to the earlier span: 30 s before its end
                    // when it lasts more than 30 s, otherwise its start. Example: 09:40 against
                    // 10:00-10:10 and 09:00-09:20 gives 09:19:30.
                    if (mergeTime.startTime.handleToSecond() >= currSecond && nextMergeTime.endTime.handleToSecond() < currSecond) { // 说明拖动到了无效的时间段
                        // 看看这个时间段的总时长是不是大于 30 秒，如果大于30秒，则播放时间 减30秒
                        return if (nextMergeTime.allSecond > 30) {
                            (nextMergeTime.endTime.handleToSecond() - 30).handleSecondToHMS()
                        } else {
                            nextMergeTime.startTime
                        }
                    }
                } else {
                    // Reaching the last span without a match returns its start, as in
                    // checkTimeValid; an empty list returns null.
                    return mergeTime.startTime
                }
            }
        }
        return null
    }

    /**
     * Writes json to filePath, creating the file first when it is missing; FileWriter(File)
     * replaces any existing contents. Errors are printed and not rethrown, and the writer is
     * flushed and closed in finally even after a failed write.
     */
    fun saveDataToFile(filePath: String, json: String) {
        var fileWriter: FileWriter? = null
        try {
            val file = File(filePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            fileWriter = FileWriter(file)
            fileWriter.write(json)
            Log.i("xxxxxx", "write success")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fileWriter?.let {
                    it.flush()
                    it.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
