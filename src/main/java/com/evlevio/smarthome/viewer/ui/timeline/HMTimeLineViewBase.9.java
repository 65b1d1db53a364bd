package com.evlevio.smarthome.viewer.ui.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.DialogUtils;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.haibin.calendarview.CalendarView;
import java.util.ArrayList;
import java.util.List;

/**
 * Timeline and event-list playback view. It handles every button click, the speed panel, download
 * selection and event filtering.
 */
class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG;
    private Context context;
    private TimeLineView timeLineView;
    private FrameLayout timeLineView_container;
    private ConstraintLayout background_view, speed_select_view, noneMessageView, filter_view;
    private View speed_common, speed_2x, speed_3x, speed_smart, cancel_view, filter_confirm_btn;
    private ImageView timeline_download, filter_iv, timeline_menu_iv, mark_common_iv, mark_2x_iv, mark_3x_iv, mark_smart_iv, mute_iv, zoom_iv;
    private CalendarView calendar_view;
    private TextView timeline_speed, start_download, cancel_download, download_prompt;
    private TextView current_day_tv, speed_loading_tv;
    private ImageView full_screen;
    private ImageButton forward_imgBtn, play_imgBtn, replay_imgBtn, arrow_left_btn, arrow_right_btn;
    private LinearLayout time_line, calendar_layout;
    private FrameLayout calendar_fl;
    private DownloadView download_view;
    private RelativeLayout detail_container_rl, timeline_menu, back_rl, download_rl, event_filter_menu, eventListView_rl;
    private RecyclerView event_recyclerView;
    private EventRecyclerAdapter eventRecyclerAdapter;
    private boolean isEnlarge, downloading, isPlayVoice;
    private String deviceId;
    private String currentDate;
    private int oldPos, newPos;
    private boolean isTimeLine, checkFiltered, needCheckFilter;
    private boolean pauseVideo;
    private boolean pauseSpeed;
    private boolean isDownloadImageSuccess;
    private String curPlayTime;
    private int orientationStatus;
    private int timeLineSpeed;
    private String downloadStartTime, downloadEndTime;
    private List<EventFilterBean> timeLineEventFilterBeans, eventFilterBeans;
    private EventFilterAdapter eventFilterAdapter;
    private boolean enableFilterEvent;
    private HMTimeLineView.DownloadVideoCallback downloadVideoCallback;
    private Boolean isNotEventList;
    private ZJMediaRenderView hmMediaRenderView;
    private MyHandler handler;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            backPressed();
        } else if (v.getId() == R.id.arrow_left_btn) {
            calendar_view.scrollToPre(true);
        } else if (v.getId() == R.id.arrow_right_btn) {
            calendar_view.scrollToNext(true);
        } else if (v.getId() == R.id.full_screen) {
            // The calendar panels are closed before the screen rotates.
            if (calendar_layout.getVisibility() == View.VISIBLE || calendar_fl.getVisibility() == View.VISIBLE) {
                calendar_layout.setVisibility(View.GONE);
                calendar_fl.setVisibility(View.GONE);
            }
            // 1 means portrait and 2 means landscape. Each press swaps between them. Any other
            // value leaves the requested orientation unchanged, but it is still passed to the
            // render view.
            if (orientationStatus == 1) {
                orientationStatus = 2;
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientationStatus == 2) {
                orientationStatus = 1;
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (hmMediaRenderView != null) {
                hmMediaRenderView.orientationChanged(orientationStatus);
            }

            // give the orientation back to the sensor when auto-rotation is enabled
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A value of 1 means the system auto-rotate setting is on. The forced
                    // orientation is held for 2000 ms and then handed back to the sensor. With
                    // auto-rotate off, the forced orientation stays. context must be an Activity,
                    // or this cast throws.
                    if (Settings.System.getInt(context.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 2000);
        } else if (v.getId() == R.id.timeline_menu) {
            showEventListUI();
        } else if (v.getId() == R.id.mute_iv) {
            // When isPlayVoice is true, sound is currently playing, so this press mutes it. The
            // flag is flipped after the icon is updated.
            if (isPlayVoice) {
                hmMediaRenderView.startMute();
                mute_iv.setImageResource(R.mipmap.speaker_off);
            } else {
                hmMediaRenderView.stopMute();
                mute_iv.setImageResource(R.mipmap.speaker_on);
            }
            isPlayVoice = !isPlayVoice;
        } else if (v.getId() == R.id.timeline_download) {
            //calender view will cover the download_dialog，so we should hide calender view when click download
            if (calendar_layout.getVisibility() == View.VISIBLE || calendar_fl.getVisibility() == View.VISIBLE) {
                calendar_layout.setVisibility(View.GONE);
                calendar_fl.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 21)
                    detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
            }

            // A second press on the download button leaves download mode.
            if (download_rl.getVisibility() == View.VISIBLE) {
                cancelDownload();
            } else {
                if (isTimeLine) {
                    start_download.setClickable(false);
                    start_download.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    // Entering download mode freezes playback, and the current play time becomes
                    // the download start.
                    pauseSpeed = true;
                    downloading = true;
                    pauseVideo();
                    downloadStartTime = curPlayTime;
                    download_rl.setVisibility(View.VISIBLE);
                    download_view.setVisibility(View.VISIBLE);
                    zoom_iv.setVisibility(View.GONE);
                    filter_iv.setVisibility(View.GONE);
                    // isNotEventList is a Boolean that gets unboxed here, so it must be set before
                    // download mode is entered.
                    timeline_menu.setVisibility(!isNotEventList ? View.VISIBLE : View.GONE);
                    event_filter_menu.setVisibility(View.GONE);
                    download_prompt.setText(R.string.device_select_time);
                    setAboveId(R.id.download_rl);
                    // Drop time_line to just below the vertical middle of the timeline area. For
                    // example, a 400 px container with dp_10 = 10 px and dp_23 = 23 px gives 200 -
                    // 10 + 23 = 213.
                    int marginTop = timeLineView_container.getHeight() / 2 - getResources().getDimensionPixelSize(R.dimen.dp_10) + getResources().getDimensionPixelSize(R.dimen.dp_23);
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) time_line.getLayoutParams();
                    layoutParams.topMargin = marginTop;
                    time_line.setLayoutParams(layoutParams);

                    // Pixel position of the start time on the timeline.
                    oldPos = (int) timeLineView.getPositionByTime(downloadStartTime);
                    // Shift the scroll so the start time sits under the lowered time_line bar
                    // instead of the indicator line. The offset oldPos - newPos equals marginTop -
                    // indicateLine + dp_10. For example, with marginTop 213, indicateLine 150 and
                    // dp_10 at 10 px, the offset is 73, and oldPos 1000 gives newPos 927.
                    newPos = oldPos - (marginTop - timeLineView.indicateLine) - getResources().getDimensionPixelSize(R.dimen.dp_10);
                    timeLineView.setDownloading(true, oldPos - newPos);
                    timeLineView.smoothScrollTo(0, newPos);
                } else {
                    // When isCharge() is true, the network check is skipped. Otherwise the current
                    // network is fetched first, and canDownload decides whether to go on.
                    if (isCharge()) {
                        if (downloadVideoCallback != null && eventRecyclerAdapter != null) {
                            eventRecyclerAdapter.getSelectedItem();
                            updateDownloadEventVideoUI();
                        }
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();
                        dialogUtils.createLoadingDialog((Activity) context);
                        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCurNetworkInfo(new ICurNetWorkCallback() {
                            @Override
                            public void onSuccess(NetworkBean network) {
                                dialogUtils.dismissDialog();
                                if (!canDownload(network)) {
                                    return;
                                }
                                if (downloadVideoCallback != null) {
                                    updateDownloadEventVideoUI();
                                }
                            }

                            @Override
                            public void onError(int errId) {
                                // On error canDownload receives null, and the download does not
                                // start.
                                canDownload(null);
                                dialogUtils.dismissDialog();
                            }
                        });
                    }
                }
            }
        } else if (v.getId() == R.id.cancel_download) {
            cancelDownload();
        } else if (v.getId() == R.id.current_day_tv) {
            speed_select_view.setVisibility(View.GONE);

            if (calendar_layout.getVisibility() == View.VISIBLE || calendar_fl.getVisibility() == View.VISIBLE) {
                calendar_layout.setVisibility(View.GONE);
                calendar_fl.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 21)
                    detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
            } else {
                // currentDate is parsed as year, month and day. The calendar is moved to that date
                // before it is shown.
                TimeBean timeBean = ZJUtil.parseYMDTime(currentDate);
                calendar_view.scrollToCalendar(timeBean.getYear(), timeBean.getMonth(), timeBean.getDay());
                calendar_layout.setVisibility(View.VISIBLE);

                // The calendar is shown at elevation 0, and closing it restores dp_2.
                if (Build.VERSION.SDK_INT >= 21)
                    detail_container_rl.setElevation(0);
            }
        } else if (v.getId() == R.id.replay_imgBtn) {
            hideControlView();
            replay();
        } else if (v.getId() == R.id.play_imgBtn) {
            hideControlView();
            if (pauseVideo) {
                resumeVideo();
            } else {
                pauseVideo();
            }
        } else if (v.getId() == R.id.forward_imgBtn) {
            hideControlView();
            forward();
        } else if (v.getId() == R.id.start_download) {
            timeline_menu.setVisibility(!isNotEventList ? View.VISIBLE : View.GONE);
            if (isTimeLine) {
                // The end time of the first video entry is used as the latest time that can be
                // downloaded. The list must be non-empty here. The times are compared as strings,
                // so they must share one fixed-width, zero-padded format for string order to match
                // time order.
                String finalTime = timeLineView.timeLineVideoList.get(0).getEndTime();
                Log.d(TAG, "downloadStartTime12 = " + downloadStartTime + "  downloadEndTime = " + downloadEndTime + "  finalTime = " + finalTime);
                // The user may drag the end before the start, so either value can be the later
                // one. Only the later of the two is clamped to finalTime.
                if (downloadStartTime.compareTo(downloadEndTime) < 0) {
                    //The start-time is less than the end-time, and the end-time should be less than the final-time of the video
                    if (downloadEndTime.compareTo(finalTime) > 0) {
                        downloadEndTime = finalTime;
                    }
                } else {
                    //The start-time is greater than the end-time, and the start-time should be less than the final-time of the video
                    if (downloadStartTime.compareTo(finalTime) > 0) {
                        downloadStartTime = finalTime;
                    }
                }
                ZJLog.d(TAG, "downloadVideoCallback != null:" + (downloadVideoCallback != null));
                // judge the network status
                DialogUtils dialogUtils = new DialogUtils();
                dialogUtils.createLoadingDialog((Activity) context);
                // In this branch the loading dialog is dismissed right after startDownload is
                // called, because there is nothing to wait for.
                if (isCharge()) {
                    startDownload();
                    dialogUtils.dismissDialog();
                } else {
                    ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCurNetworkInfo(new ICurNetWorkCallback() {
                        @Override
                        public void onSuccess(NetworkBean network) {
                            dialogUtils.dismissDialog();
                            if (!canDownload(network)) {
                                return;
                            }
                            startDownload();
                        }

                        @Override
                        public void onError(int errId) {
                            canDownload(null);
                            dialogUtils.dismissDialog();
                        }
                    });
                }
            } else {
                // Event-list download returns to the filter menu and hands the selected events to
                // the callback.
                event_filter_menu.setVisibility(View.VISIBLE);
                download_rl.setVisibility(View.GONE);
                List<EventBean> userDataList = eventRecyclerAdapter.getEventList();
                List<EventBean> selected = new ArrayList<>();
                List<String> createTimeList = new ArrayList<>();
                // Several selected events can share a createTime. Only the first one in list order
                // is kept, so each time span is requested once.
                for (EventBean e : userDataList) {
                    if (e.isSelect()) {
                        if (createTimeList.contains(e.getCreateTime())) continue;
                        createTimeList.add(e.getCreateTime());
                        selected.add(e);
                    }
                }
                ZJLog.d("skdjflksjdf", "createTime:" + createTimeList);
                // Selection mode ends before the callback runs, whether or not a callback is set.
                eventRecyclerAdapter.setDownload(false);
                if (downloadVideoCallback != null) {
                    downloadVideoCallback.onDownloadByTime(selected);
                }
            }
        } else if (v.getId() == R.id.zoom_iv) {
            // Playback speed changes are held while the timeline is being rescaled.
            pauseSpeed = true;
            if (isEnlarge) {
                isEnlarge = false;
                zoom_iv.setImageResource(R.drawable.hm_zoom_out);
                // Each press toggles the zoom level. The filter check flags are reset so that
                // checkFilterByChangeDate re-evaluates the filter at the new scale.
                timeLineView.zoomIn(2, curPlayTime);
                needCheckFilter = true;
                checkFiltered = false;
                checkFilterByChangeDate();
            } else {
                isEnlarge = true;
                zoom_iv.setImageResource(R.drawable.hm_zoom_in);
                timeLineView.zoomOut(1, curPlayTime);
                needCheckFilter = true;
                checkFiltered = false;
                checkFilterByChangeDate();
            }

        } else if (v.getId() == R.id.timeline_speed) {
            pauseSpeed = true;
            calendar_layout.setVisibility(View.GONE);
            calendar_fl.setVisibility(View.GONE);
            speed_select_view.setVisibility(View.VISIBLE);
            mark_common_iv.setVisibility(View.GONE);
            mark_2x_iv.setVisibility(View.GONE);
            mark_3x_iv.setVisibility(View.GONE);
            mark_smart_iv.setVisibility(View.GONE);
            // 1, 2 and 3 are the normal speeds, and 100 and 101 are both smart mode. Only the mark
            // for the current speed is shown. An unknown value shows no mark.
            switch (timeLineSpeed) {
                case 100:
                case 101:
                    mark_smart_iv.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mark_3x_iv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mark_2x_iv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mark_common_iv.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (v.getId() == R.id.speed_common) {
            speed_select_view.setVisibility(View.GONE);
            // Choosing the current speed only closes the panel. Unlike the other speed choices,
            // this one leaves pauseSpeed as it was.
            if (timeLineSpeed == 1) return;
            replay_imgBtn.setVisibility(View.VISIBLE);
            forward_imgBtn.setVisibility(View.VISIBLE);

            // Smart mode has two states, 100 and 101. Leaving state 101 needs the stream stopped,
            // while the other fast modes only need stopSpeedPlay.
            if (timeLineSpeed == 101) {
                stopStream();
            } else {
                stopSpeedPlay();
            }
            timeLineSpeed = 1;
            playVideo(curPlayTime);
            if (speed_loading_tv.getVisibility() == View.VISIBLE)
                speed_loading_tv.setVisibility(View.GONE);
        } else if (v.getId() == R.id.speed_2x) {
            speed_select_view.setVisibility(View.GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 2)
                return;
            // INVISIBLE keeps the layout space, so the other controls do not shift during fast
            // play.
            replay_imgBtn.setVisibility(View.INVISIBLE);
            forward_imgBtn.setVisibility(View.INVISIBLE);

            stopSpeedPlay();
            timeLineSpeed = 2;
            // Fast play needs the downloaded images. Until they exist, the stream is stopped and a
            // loading label is shown. The GONE check makes stopStream run only once while waiting.
            if (isDownloadImageSuccess) {
                startSpeedPlay();
            } else {
                if (speed_loading_tv.getVisibility() == View.GONE) {
                    stopStream();
                    speed_loading_tv.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.speed_3x) {
            speed_select_view.setVisibility(View.GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 3)
                return;
            replay_imgBtn.setVisibility(View.INVISIBLE);
            forward_imgBtn.setVisibility(View.INVISIBLE);

            stopSpeedPlay();
            timeLineSpeed = 3;
            if (isDownloadImageSuccess) {
                startSpeedPlay();
            } else {
                if (speed_loading_tv.getVisibility() == View.GONE) {
                    stopStream();
                    speed_loading_tv.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.speed_smart) {
            speed_select_view.setVisibility(View.GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 100 || timeLineSpeed == 101)
                return;
            replay_imgBtn.setVisibility(View.INVISIBLE);
            forward_imgBtn.setVisibility(View.INVISIBLE);

            stopSpeedPlay();

            // Smart mode always starts at 100. This view never sets 101.
            timeLineSpeed = 100;
            if (isDownloadImageSuccess) {
                startSpeedPlay();
            } else {
                if (speed_loading_tv.getVisibility() == View.GONE) {
                    stopStream();
                    speed_loading_tv.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.cancel_view || v.getId() == R.id.background_view) {
            speed_select_view.setVisibility(View.GONE);
            pauseSpeed = false;
        } else if (v.getId() == R.id.event_filter_view) {
            filter_view.setVisibility(View.GONE);
        } else if (v.getId() == R.id.filter_iv || v.getId() == R.id.event_filter_menu) {
            // One filter panel serves both modes. Its data comes from whichever button opened it.
            if (v.getId() == R.id.filter_iv) {
                eventFilterAdapter.setData(timeLineEventFilterBeans);
            } else {
                eventFilterAdapter.setData(eventFilterBeans);
            }
            if (filter_view.getVisibility() == View.VISIBLE) {
                filter_view.setVisibility(View.GONE);
            } else {
                filter_view.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.filter_confirm_btn) {
            filter_view.setVisibility(View.GONE);
            Log.i("HMTimeLineViewBase", "1212isTimeLine:" + isTimeLine);
            if (isTimeLine) {
                // The timeline filter is saved per device in the "check_info_" + deviceId
                // preferences. The event-list filter is kept only in memory.
                timeLineEventFilterBeans = eventFilterAdapter.getData();
                String content = JsonSerializer.serialize(timeLineEventFilterBeans);
                context.getSharedPreferences("check_info_" + deviceId, Context.MODE_PRIVATE).edit().putString("check_filter_event", content).apply();
                timeLineView.showFilterView(timeLineEventFilterBeans);
                refreshEventFilterView(timeLineEventFilterBeans);
            } else {
                eventFilterBeans = eventFilterAdapter.getData();
                refreshEventFilterView(eventFilterBeans);
            }
        }
    }



    /**
     * Toggles between the timeline and the event list. isTimeLine is flipped only at the end, so
     * each branch describes the mode being left.
     */
    public void showEventListUI() {
        if (calendar_layout.getVisibility() == View.VISIBLE || calendar_fl.getVisibility() == View.VISIBLE) {
            calendar_layout.setVisibility(View.GONE);
            calendar_fl.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 21)
                detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
        }
        if (isTimeLine) {
            /* will show hmEventListView*/
            time_line.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            eventListView_rl.setVisibility(View.VISIBLE);
            zoom_iv.setVisibility(View.GONE);
            filter_iv.setVisibility(View.GONE);

            /* check eventList is empty */
            if (timeLineView.timeLineEventList == null || timeLineView.timeLineEventList.size() == 0) {
                event_recyclerView.setVisibility(View.GONE);
                noneMessageView.setVisibility(View.VISIBLE);
            } else {
                event_recyclerView.setVisibility(View.VISIBLE);
                noneMessageView.setVisibility(View.GONE);
                // Moves the list to the event at the current play time.
                indexCurEvent();
            }
            timeline_menu_iv.setImageResource(R.drawable.hm_timeline_menu_on);
            // The speed control is hidden in the event list and shown again on return only if
            // speed play is supported.
            timeline_speed.setVisibility(View.GONE);
            if (speed_select_view.getVisibility() == View.VISIBLE) {
                speed_select_view.setVisibility(View.GONE);
            }
            event_filter_menu.setVisibility(enableFilterEvent ? View.VISIBLE : View.GONE);
        } else {
            time_line.setVisibility(View.VISIBLE);
            timeLineView.setVisibility(View.VISIBLE);
            eventListView_rl.setVisibility(View.GONE);
            // Leaving the event list ends any download selection.
            cancelDownload();
            eventRecyclerAdapter.setDownload(false);
            zoom_iv.setVisibility(View.VISIBLE);
            filter_iv.setVisibility(enableFilterEvent ? View.VISIBLE : View.GONE);
            timeline_menu_iv.setImageResource(R.drawable.hm_timeline_menu_off);
            if (isSupportSpeed()) {
                timeline_speed.setVisibility(View.VISIBLE);
            }
            event_filter_menu.setVisibility(View.GONE);
        }
        isTimeLine = !isTimeLine;
    }
}
