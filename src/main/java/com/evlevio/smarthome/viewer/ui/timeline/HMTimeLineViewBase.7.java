package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmServiceBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.PersianDate;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import java.util.ArrayList;
import java.util.List;

class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG;
    private CustomImageView alarm_image_iv;
    private Animation alpha_in;
    private Animation alpha_out;
    private ImageButton arrow_left_btn;
    private ImageButton arrow_right_btn;
    private FrameLayout calendar_fl;
    /*日历组件显示布局*/
    private LinearLayout calendar_layout;
    private TextView calendar_month_text;
    private CalendarView calendar_view;
    private TextView calendar_year_text;
    private boolean checkFiltered;
    private Context context;
    private String currentDate;
    private TextView current_day_tv;
    private TextView current_time_tv;
    private RelativeLayout detail_container_rl;
    private EventFilterAdapter eventFilterAdapter;
    private EventFilterBean eventFilterBean;
    private List<EventFilterBean> eventFilterBeans;
    private RecyclerView event_filter_list;
    private RecyclerView event_recyclerView;
    private ImageButton forward_imgBtn;
    private boolean hasCall;
    /*播控使用渲染view*/
    private ZJMediaRenderView hmMediaRenderView;
    /*播放核前音量按钮状态  */
    private boolean isPlayVoice;
    private String mGivenTime;
    private ImageView mute_iv;
    private boolean needCheckFilter;
    private ConstraintLayout noneMessageView;
    private boolean pauseVideo;
    /*播放按钮*/
    private ImageButton play_imgBtn;
    /*转菊花*/
    private RelativeLayout progressBar_rl;
    /*重播按钮*/
    private ImageButton replay_imgBtn;
    private TextView speed_loading_tv;
    private List<EventFilterBean> timeLineEventFilterBeans;
    private TimeLineView timeLineView;
    private TextView timeline_speed;
    private int timeLineMode;
    private int cameraIndex;
    private boolean isAutoPlay;
    private boolean isTimeLine;
    private List<String> calendarInfoList;
    private boolean isSpeedPlayVisible;
    ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback;
    ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    ZJMediaRenderView.PlayCallback playCallback;
    private String deviceId;

    private void initEventFilterLayout() {
        event_filter_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        eventFilterAdapter = new EventFilterAdapter(context);
        event_filter_list.setAdapter(eventFilterAdapter);

        // The filter lists are built only once. Later calls reuse the cached lists and only hand
        // the right one to the adapter.
        if (eventFilterBeans == null || eventFilterBeans.isEmpty()) {
            AlgorithmInfoBean algorithmEvents = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getAlgorithmEvents();
            final List<EventInfBean> eventInfBeans = algorithmEvents.getEventIdList();
            // When the service list holds the (0, 300024) service, event 102900 is also accepted
            // into the filter list.
            boolean isFace = algorithmEvents.getServiceList().contains(new AlgorithmServiceBean(0, 300024));
            eventFilterBeans = new ArrayList<>();
            // The timeline list is rebuilt only when it is null or empty. A list that is already
            // filled is kept as is and is not added to below.
            final boolean isLow1 = timeLineEventFilterBeans == null || timeLineEventFilterBeans.size() == 0;
            if (isLow1) {
                timeLineEventFilterBeans = new ArrayList<>();
            }
            List<Integer> filterList = new ArrayList<>();
            filterList.add(100000);
            filterList.add(100001);
            filterList.add(100002);
            filterList.add(200002);
            filterList.add(200003);
            if (isFace) {
                filterList.add(102900);
            }
            filterList.add(100400);

            // With no event list from the algorithm info, the events come from the first
            // motion-alarm policy instead. If no such policy exists, both lists stay empty.
            if (eventInfBeans == null) {
                List<AlarmPolicyBean> alarmPolicyBeans = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getAlarmPolicyInfo();
                for (AlarmPolicyBean alarmPolicyBean : alarmPolicyBeans) {
                    if (alarmPolicyBean.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                        List<PolicyEventBean> eventInfBeans1 = alarmPolicyBean.getPolicyEventList();
                        for (PolicyEventBean eventInfBean : eventInfBeans1) {
                            if (filterList.contains(eventInfBean.getEventId())) {
                                EventInfBean eventInf = new EventInfBean();
                                eventInf.setEventId(eventInfBean.getEventId());
                                EventFilterBean eventFilterBean1 = getEventFilterBean(false, eventInf);
                                eventFilterBeans.add(eventFilterBean1);
                                if (isLow1) {
                                    // Each bean is built before it is added, because
                                    // getEventFilterBean picks its color from the current size of
                                    // that list.
                                    EventFilterBean eventFilterBean2 = getEventFilterBean(true, eventInf);
                                    timeLineEventFilterBeans.add(eventFilterBean2);
                                }
                            }
                        }
                        // Only the first motion-alarm policy is read. Any later one with the same
                        // id is ignored.
                        break;
                    }
                }
            } else {
                for (EventInfBean eventInfBean : eventInfBeans) {
                    // Events 100000 and 100001 are only listed when the device reports that
                    // ability. When the ability is missing, they fall through to the filter-list
                    // check below.
                    if ((eventInfBean.getEventId() == 100000 && DeviceAbilityTools.INSTANCE.isSupportMotion(deviceId)) || (eventInfBean.getEventId() == 100001 && DeviceAbilityTools.INSTANCE.isSupportHuman(deviceId))) {
                        // On these devices the supported 100000 and 100001 events are dropped
                        // entirely.
                        if (!DeviceAbilityTools.INSTANCE.isXmlBirdDevice(deviceId)) {
                            EventFilterBean eventFilterBean1 = getEventFilterBean(false, eventInfBean);
                            eventFilterBeans.add(eventFilterBean1);
                            if (isLow1) {
                                EventFilterBean eventFilterBean2 = getEventFilterBean(true, eventInfBean);
                                timeLineEventFilterBeans.add(eventFilterBean2);
                            }
                        }
                        // Skips the general filter-list check, which would otherwise add the same
                        // event a second time.
                        continue;
                    }

                    if (filterList.contains(eventInfBean.getEventId())) {
                        EventFilterBean eventFilterBean1 = getEventFilterBean(false, eventInfBean);
                        eventFilterBeans.add(eventFilterBean1);
                        if (isLow1) {
                            EventFilterBean eventFilterBean2 = getEventFilterBean(true, eventInfBean);
                            timeLineEventFilterBeans.add(eventFilterBean2);
                        }
                    }
                }
            }
        }

        if (isTimeLine) eventFilterAdapter.setData(timeLineEventFilterBeans);
        else eventFilterAdapter.setData(eventFilterBeans);
    }

    private EventFilterBean getEventFilterBean(boolean isTimeLine, EventInfBean eventInfBean) {
        EventFilterBean eventFilterBeanInner = new EventFilterBean();
        // An event id not matched here leaves the bean with no name and no id set.
        if (100000 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.alarm_motion_detect_label));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        } else if (100001 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.push_body_detected_alert_title));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        } else if (100002 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.alarm_face_detect_label));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        } else if (200002 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.bird_recognition));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        } else if (200003 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.squirrel_detection));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        } else if (108300 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.car_detection));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        } else if (102900 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.pets_detection));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        } else if (100400 == eventInfBean.getEventId()) {
            eventFilterBeanInner.setEventName(context.getString(R.string.voice_detection));
            eventFilterBeanInner.setEventId(eventInfBean.getEventId());
        }
        // The color set is chosen by position, not by event id. The bean about to become the first
        // entry (size 0) gets green, the second gets blue, and so on. From the sixth entry on
        // (size 5 or more), no color fields are set. Because the colors follow list size, the two
        // lists only share colors when they were built in the same pass.
        switch (isTimeLine ? timeLineEventFilterBeans.size() : eventFilterBeans.size()) {
            case 0:
                eventFilterBeanInner.setColorRes(R.drawable.green_dot);
                eventFilterBeanInner.setSelectEventBGRes(R.drawable.motion_filter_bg);
                eventFilterBeanInner.setSelectTextColorRes(ContextCompat.getColor(context, R.color.color_82D754));
                eventFilterBeanInner.setSelectCloseImgRes(R.drawable.hm_motion_close);
                eventFilterBeanInner.setTimeLineColorRes(ContextCompat.getColor(context, R.color.color_15_82D754));
                break;
            case 1:
                eventFilterBeanInner.setColorRes(R.drawable.blue_dot);
                eventFilterBeanInner.setSelectEventBGRes(R.drawable.human_filter_bg);
                eventFilterBeanInner.setSelectTextColorRes(ContextCompat.getColor(context, R.color.color_6B96F6));
                eventFilterBeanInner.setSelectCloseImgRes(R.drawable.hm_human_close);
                eventFilterBeanInner.setTimeLineColorRes(ContextCompat.getColor(context, R.color.color_266B96F6));
                break;
            case 2:
                eventFilterBeanInner.setColorRes(R.drawable.pink_dot);
                eventFilterBeanInner.setSelectEventBGRes(R.drawable.face_filter_bg);
                eventFilterBeanInner.setSelectTextColorRes(ContextCompat.getColor(context, R.color.color_EB6394));
                eventFilterBeanInner.setSelectCloseImgRes(R.drawable.hm_face_close);
                eventFilterBeanInner.setTimeLineColorRes(ContextCompat.getColor(context, R.color.color_15_EB6394));
                break;
            case 3:
                eventFilterBeanInner.setColorRes(R.drawable.yellew_dot);
                eventFilterBeanInner.setSelectEventBGRes(R.drawable.yellew_filter_bg);
                eventFilterBeanInner.setSelectTextColorRes(ContextCompat.getColor(context, R.color.color_FFA865));
                eventFilterBeanInner.setSelectCloseImgRes(R.drawable.hm_yellow_close_icon);
                eventFilterBeanInner.setTimeLineColorRes(ContextCompat.getColor(context, R.color.color_26EB6394));
                break;
            case 4:
                eventFilterBeanInner.setColorRes(R.drawable.purple_dot);
                eventFilterBeanInner.setSelectEventBGRes(R.drawable.purple_filter_bg);
                eventFilterBeanInner.setSelectTextColorRes(ContextCompat.getColor(context, R.color.color_BF50E0));
                eventFilterBeanInner.setSelectCloseImgRes(R.drawable.hm_purple_close_icon);
                eventFilterBeanInner.setTimeLineColorRes(ContextCompat.getColor(context, R.color.color_26BF50E0));
                break;
        }
        return eventFilterBeanInner;
    }

    public void setSpeedPlayVisible(boolean speedPlayVisible) {
        this.isSpeedPlayVisible = speedPlayVisible;
    }

    private void setDownloadProgress(int progress) {
        // Appends the percent to the localized tip. For example, a progress of 45 gives the tip
        // text followed by "45%".
        String tip = context.getString(R.string.speed_playback_loading_tips) + progress + "%";
        speed_loading_tv.setText(tip);
    }

    private void getTimeLineData(int index) {
        //优化：防止多次触发initTimeLineView
        if (hasCall) return;
        hasCall = true;
        timeLineView.setParam(deviceId, cameraIndex, mGivenTime, timeLineMode, index);
        timeLineView.setStorageCalendarList(calendarInfoList);
        timeLineView.setCurrentDay(currentDate);
        timeLineView.initTimeLineView();
        timeLineView.getTimeLineCalendar();
    }

    private void initCalendarView() {
        arrow_left_btn.setOnClickListener(this);
        arrow_right_btn.setOnClickListener(this);

        int year = calendar_view.getCurYear();
        int month =    calendar_view.getCurMonth();
        int day = calendar_view.getCurDay();
        // In language 15 the header shows the Persian year and month. The calendar itself, its
        // range and the selected dates stay Gregorian.
        if (ZJUtil.getCurLanguage() == 15) {
            PersianDate persianDate = DateConverter.getPersianDate(year + "-" + month + "-" + day, "yyyy-MM-dd");
            year = persianDate.getYear();
            month = persianDate.getMonth();
        }

        calendar_year_text.setText(String.valueOf(year));
        calendar_month_text.setText(String.valueOf(month));

        calendar_view.setOnlyCurrentMode();
        // Selectable dates run from 2000-01-01 up to today, using the Gregorian current date
        // rather than the converted values shown in the header.
        calendar_view.setRange(2000, 1, 1, calendar_view.getCurYear(), calendar_view.getCurMonth(), calendar_view.getCurDay());
        calendar_view.setSelectSingleMode();

        calendar_view.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only user taps load a date. Selections made in code do not trigger a reload.
                if (isClick) {
                    String date = calendar.toString();
                    selectCalendarDate(date, date);
                }
            }
        });

        calendar_view.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Log.i(TAG, "onMonthChange: " + year + "," + month);
                if (ZJUtil.getCurLanguage() == 15) {
                    // Only the year and month are read back from the converted date.
                    PersianDate persianDate = DateConverter.getPersianDate(year + "-" + month + "-0", "yyyy-MM-dd");
                    year = persianDate.getYear();
                    month = persianDate.getMonth();
                }
                calendar_year_text.setText(String.valueOf(year));
                calendar_month_text.setText(String.valueOf(month));
            }
        });
    }

    private void selectCalendarDate(String date, String dateString) {
        String showDate = ZJUtil.dateString2dateStringGMT(date, "yyyyMMdd", "yyyy-MM-dd");
        final String date2String = ZJUtil.dateDisplayString2dateString(dateString, "yyyyMMdd", "yyyy-MM-dd");
        // The picker is hidden and the elevation restored before the same-date check, so choosing
        // the current day again still closes the calendar.
        calendar_layout.setVisibility(View.GONE);
        calendar_fl.setVisibility(View.GONE);
        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
        }

        // Choosing the date already shown does nothing more. There is no reload and the filter
        // state is left alone.
        if (showDate.equals(currentDate)) {
            return;
        }

        // A new date means the event filter has to be checked again.
        needCheckFilter = true;
        checkFiltered = false;

        currentDate = showDate;
        selectDate();

        current_day_tv.setText(date2String);
        current_time_tv.setText(ZJUtil.date2String("HH:mm:ss"));
        timeLineView.setCurrentDay(currentDate);
        timeLineView.initTimeLineView();

        // A date is treated as having no recordings only when the storage calendar list is known
        // and non-empty. With a null or empty list, the video list is requested anyway.
        if (calendarInfoList != null && calendarInfoList.size() > 0) {
            List<String> dates = calendarInfoList;
            if (!dates.contains(showDate)) {
                timeline_speed.setVisibility(GONE);
                showNoVideoView();
                event_recyclerView.setVisibility(GONE);
                noneMessageView.setVisibility(VISIBLE);
                //选择无录像的日期也要获取所有事件类型
                checkFilterByChangeDate();
                return;
            }
        }

        if (isSupportSpeed() && isTimeLine) {
            timeline_speed.setVisibility(VISIBLE);
        }

        onShowProgressDialog();
        // The timeline query starts at midnight of the chosen day, in the form "yyyy-MM-dd
        // 00:00:00".
        String date2 = currentDate + " " + "00:00:00";
        timeLineView.getTimeLineVideoList(date2);
    }

    private void initHmGLMediaView() {
        VRMode videoMode;
        if (ZJUtil.isFishCamera(deviceId)) {
            videoMode = VRMode.SideHemisphereCamber;
        } else {
            videoMode = VRMode.None;
        }
        int chanelCount = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceCamCount();
        int cameraWorkMode = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceWorkType();
        // It is a multi-lens device when there is more than one camera and the work type is 0.
        boolean isBallAndGun = chanelCount > 1 && cameraWorkMode == 0;
        hmMediaRenderView.setGunAndBallCamera(isBallAndGun);

        boolean isStream = DeviceAbilityTools.INSTANCE.isStream16_18(deviceId);
        hmMediaRenderView.setStream16_18(isStream);
        // The screen mode is set before initStream so the stream starts in mode 3 for multi-lens
        // or 16:18 streams.
        if (isBallAndGun || isStream) {
            hmMediaRenderView.setVideoScreenMode(3);
        }
        //调用初始化方法
        hmMediaRenderView.initStream(deviceId, videoMode, isBallAndGun, streamChannelCreatedCallback,
                firstVideoFrameShowCallback, playCallback);

        // Smooth mode is switched on only after initStream.
        hmMediaRenderView.setSmoothMode(true);
    }

    /**
     * The requested playback and mute state are applied only once the first frame arrives. Until
     * then the replay and forward buttons keep whatever state they had before.
     */
    private void recvFirstVideoFrame() {
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(View.GONE);

        // isAutoPlay decides whether playback continues or pauses on the first frame.
        if (isAutoPlay) {
            resumeVideo();
        } else {
            pauseVideo();
        }

        // Restores the voice state chosen before playback. The icon and the actual mute are kept
        // in step.
        if (isPlayVoice) {
            mute_iv.setImageResource(R.mipmap.speaker_on);
            hmMediaRenderView.stopMute();
        } else {
            mute_iv.setImageResource(R.mipmap.speaker_off);
            hmMediaRenderView.startMute();
        }
        alarm_image_iv.setVisibility(GONE);
        replay_imgBtn.setImageResource(R.drawable.replay_selector);
        replay_imgBtn.setClickable(true);

        play_imgBtn.startAnimation(alpha_out);
        play_imgBtn.setVisibility(View.VISIBLE);

        forward_imgBtn.setImageResource(R.drawable.forward_selector);
        forward_imgBtn.setClickable(true);
    }

    private void playEnd() {
        // The current stream is stopped before the next clip starts.
        stopStream();
        playNext();
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(View.GONE);
        alarm_image_iv.setVisibility(GONE);
    }
}
