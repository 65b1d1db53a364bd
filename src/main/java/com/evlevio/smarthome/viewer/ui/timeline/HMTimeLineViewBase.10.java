package com.evlevio.smarthome.viewer.ui.timeline;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.util.PlayBackExtKt;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Playback timeline for one device. It covers seeking, ±30 s jumps, speed playback, event list
 * selection and range download selection.
 */
class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback,
        EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG;

    private String deviceId;
    private LinearLayout time_line;

    private TextView current_time_tv;

    private TimeLineView timeLineView;


    private RecyclerView event_recyclerView;
    private Boolean isNotEventList;
    private EventRecyclerAdapter eventRecyclerAdapter;

    private TextView download_prompt;
    private RelativeLayout download_rl;
    private DownloadView download_view;
    private RelativeLayout timeline_menu;
    private RelativeLayout event_filter_menu;
    private RelativeLayout progressBar_rl;
    private TextView timeline_speed;
    private ImageButton replay_imgBtn, play_imgBtn, forward_imgBtn;
    private LinearLayout control_video_ll;
    private RelativeLayout no_video_rl;
    private ImageView full_screen;
    private ImageView mute_iv;
    private TextView speed_loading_tv;
    /**
     * 1 means normal stream playback. Other values are simulated by the interval clock in
     * startSpeedPlay.
     */
    private int timeLineSpeed;
    private ImageView zoom_iv;
    private FrameLayout timeLineView_container;
    private int oldPos;
    private CustomImageView alarm_image_iv;
    private ImageView filter_iv;

    private TimeBean mTimeBean;
    private String curPlayTime;
    private ZJMediaRenderView hmMediaRenderView;
    private int timeLineMode;

    //is in download state(drag progress for select download mode)
    private boolean downloading;
    private String downloadStartTime;
    private String downloadEndTime;
    private HMTimeLineView.DownloadVideoCallback downloadVideoCallback;

    private boolean pauseVideo;
    /**
     * isLatest tells which parent currently holds the time indicator. pauseSpeed halts the speed
     * clock without changing pauseVideo.
     */
    private boolean isLatest, pauseSpeed;

    private Animation alpha_in;
    //No video
    private boolean noVideo;
    private MyHandler handler;
    private Runnable runnable;
    private Disposable disposable;
    private boolean enableFilterEvent;
    private List<ChargePackageBean> chargePackageList;

    /**
     * finalTimeStamp is the end of the latest record. curTimeStamp is the clock advanced during
     * speed playback.
     */
    private long finalTimeStamp, curTimeStamp;
    private boolean isTimeLine;

    private Map<String, String> recordIconPathMap, cloudIconPathMap;


    private void updateDownloadEventVideoUI() {
        timeline_menu.setVisibility(GONE);
        event_filter_menu.setVisibility(GONE);
        download_rl.setVisibility(VISIBLE);
        download_prompt.setText(R.string.can_select_multiple_events_download);
        eventRecyclerAdapter.setDownload(true);
        // Keeps the timeline container laid out above the download bar.
        setAboveId(R.id.download_rl);
    }

    private void setAboveId(int id) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeLineView_container.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, id);
        timeLineView_container.setLayoutParams(params);
    }

    private boolean isCharge() {
        // True only when the device supports cloud and at least one package is IN_EFFECT. A null
        // or empty list gives false.
        if (ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().isSupportCloud()
                && chargePackageList != null && chargePackageList.size() > 0) {
            for (ChargePackageBean packageBean : chargePackageList) {
                if (packageBean.getStatus() == ChargeStatusEnum.IN_EFFECT) return true;
            }
        }
        return false;
    }

    private void startDownload() {
        if (downloadVideoCallback == null) return;
        String temp = "";
        //If startTime > endTime, Swap the two values
        if (downloadStartTime.compareTo(downloadEndTime) > 0) {
            temp = downloadEndTime;
            downloadEndTime = downloadStartTime;
            downloadStartTime = temp;
        }
        downloadVideoCallback.onDownloadByRange(downloadStartTime, downloadEndTime);
        // cancelDownload clears both times, so it must run after the callback has received them.
        cancelDownload();
    }

    private void pauseVideo() {
        // Guard keeps repeated calls from redoing the icon and stream change.
        if (pauseVideo) return;
        pauseVideo = true;
        play_imgBtn.setImageResource(R.drawable.play_video_selector);
        // Only normal speed pauses the render stream. At other speeds the interval tick checks
        // pauseVideo instead.
        if (timeLineSpeed == 1)
            hmMediaRenderView.pauseRecordStream();

    }

    private void resumeVideo() {
        // No-op unless paused, so cancelDownload can call it unconditionally.
        if (!pauseVideo) return;
        pauseVideo = false;
        play_imgBtn.setImageResource(R.drawable.pause_video_selector);
        if (timeLineSpeed == 1)
            hmMediaRenderView.resumeRecordStream();
        hideControlView();
        alarm_image_iv.setVisibility(GONE);
    }

    public void playVideo(String playTimeLine) {
        if (TextUtils.isEmpty(playTimeLine)) {
            showNoVideoView();
            return;
        }
        if (timeLineView.timeLineVideoList == null
                || timeLineView.timeLineVideoList.size() == 0) {
            // With no recordings, an existing event list means an alarm image may still be shown
            // for the requested time.
            if (timeLineView.timeLineEventList != null
                    && timeLineView.timeLineEventList.size() > 0) {//没有视频则对当前时间进行判断 是否有告警图片
                progressBar_rl.startAnimation(alpha_in);
                progressBar_rl.setVisibility(GONE);
                control_video_ll.setVisibility(GONE);
                showImageByTime(playTimeLine, true);
            } else {
                showNoVideoView();
            }
            hideControlView();
            return;
        }
        long startStampL = ZJUtil.dateToStamp(playTimeLine);
        // Index 0 is taken as the latest record; its end time is the furthest playable point, and
        // forward() relies on it too.
        finalTimeStamp = ZJUtil.dateToStamp(timeLineView.timeLineVideoList.get(0).getEndTime());
        if (startStampL > finalTimeStamp) {
            showNoVideoView();
            return;
        }
        boolean needPlay = false;

        int timeLineVideoListSize = timeLineView.timeLineVideoList.size();
        int start = timeLineVideoListSize - 1;
        int end = 0;
        // Walks from the last index down, and the first record that matches wins. A time shortly
        // before a record's start, within adsorbDist, snaps to that start. A time inside [start,
        // end) plays as given.
        for (int i = start; i >= end; i--) {
            RecordBean recordBean = timeLineView.timeLineVideoList.get(i);
            String startTime = recordBean.getStartTime();
            String endTime = recordBean.getEndTime();
            long startL = ZJUtil.dateToStamp(startTime);
            long endL = ZJUtil.dateToStamp(endTime);
            if (startStampL < startL && startL - startStampL < timeLineView.adsorbDist) {//小于则看是否可以吸附
                needPlay = true;
                playTimeLine = startTime;
                break;
            } else if (startStampL >= startL && startStampL < endL) {
                needPlay = true;
                break;
            }
        }
        ZJLog.i(TAG, "playTimeLine:" + playTimeLine + ",needPlay:" + needPlay);
        if (needPlay) {
            scrollTo(playTimeLine);
            startStream(playTimeLine);
            if (isSupportSpeed() && isTimeLine) timeline_speed.setVisibility(VISIBLE);
            mute_iv.setVisibility(VISIBLE);
        } else {
            showNoVideoView();
        }
    }

    private void playNext() {
        if (TextUtils.isEmpty(curPlayTime)) return;
        if (timeLineView.timeLineVideoList == null
                || timeLineView.timeLineVideoList.size() == 0) {
            showNoVideoView();
            return;
        }
        String startTime = "";
        long curTimeStamp = ZJUtil.dateToStamp(curPlayTime);
        int timeLineVideoListSize = timeLineView.timeLineVideoList.size();
        // Scanning from the tail toward index 0, the first record that starts after the current
        // time is chosen. With index 0 as the latest record, that is the next recording in time.
        // If none exists, the no-video view is shown.
        for (int i = timeLineVideoListSize - 1; i >= 0; i--) {
            RecordBean recordBean = timeLineView.timeLineVideoList.get(i);
            String recordStartTime = recordBean.getStartTime();
            long startStamp = ZJUtil.dateToStamp(recordStartTime);
            if (startStamp > curTimeStamp) {
                startTime = recordStartTime;
                break;
            }
        }
        ZJLog.i(TAG, "playNext:" + startTime);
        if (TextUtils.isEmpty(startTime)) {
            showNoVideoView();
        } else {
            curPlayTime = startTime;
            scrollTo(startTime);
            startStream(startTime);
        }
    }

    private void replay() {
        if (TextUtils.isEmpty(curPlayTime)) return;
        if (timeLineView.timeLineVideoList == null
                || timeLineView.timeLineVideoList.size() == 0) {
            showNoVideoView();
            return;
        }
        // The stream is stopped before searching, so it stays stopped even when no target is
        // found.
        stopStream();
        String startTime = "";
        long curTimeStamp = ZJUtil.dateToStamp(curPlayTime);
        // Rewind target is 30 s (30 * 1000 ms) before the current play time.
        long startStamp = curTimeStamp - 30 * 1000;
        boolean isPre = false;
        int timeLineVideoListSize = timeLineView.timeLineVideoList.size();
        // Scans from index 0. While the target is earlier than a record's start, keep going. If it
        // falls inside a record, play from the target itself. If it falls in the gap after a
        // record, play from that record's start. If it is earlier than every record, isPre stays
        // true and the last record's start is used.
        for (int i = 0; i <= timeLineVideoListSize - 1; i++) {
            RecordBean recordBean = timeLineView.timeLineVideoList.get(i);
            startTime = recordBean.getStartTime();
            String endTime = recordBean.getEndTime();
            long recordStartStamp = ZJUtil.dateToStamp(startTime);
            long recordEndStamp = ZJUtil.dateToStamp(endTime);
            if (startStamp < recordStartStamp) {
                isPre = true;
            } else if (startStamp <= recordEndStamp) {
                isPre = false;
                startTime = ZJUtil.stampToDate(startStamp);
                break;
            } else {
                isPre = false;
                break;
            }
        }
        if (isPre) startTime = timeLineView.timeLineVideoList.get(timeLineVideoListSize - 1).getStartTime();
        ZJLog.i(TAG, "replay:" + startTime);
        if (TextUtils.isEmpty(startTime)) {
            showNoVideoView();
        } else {
            scrollTo(startTime);
            startStream(startTime);
        }
    }

    private void forward() {
        if (TextUtils.isEmpty(curPlayTime)) return;
        if (timeLineView.timeLineVideoList == null
                || timeLineView.timeLineVideoList.size() == 0) {
            showNoVideoView();
            return;
        }
        long curTimeStamp = ZJUtil.dateToStamp(curPlayTime);
        long endStamp = curTimeStamp + 30 * 1000;
        //播放时间位于最后一段视频时无需处理
        if (endStamp >= finalTimeStamp) return;
        stopStream();
        String startTime = "";
        int timeLineVideoListSize = timeLineView.timeLineVideoList.size();
        for (int i = 0; i <= timeLineVideoListSize - 1; i++) {
            RecordBean recordBean = timeLineView.timeLineVideoList.get(i);
            String recordStartTime = recordBean.getStartTime();
            String endTime = recordBean.getEndTime();
            long recordStartStamp = ZJUtil.dateToStamp(recordStartTime);
            long recordEndStamp = ZJUtil.dateToStamp(endTime);
            // The first record starting at or before the target decides the jump. Inside it, play
            // at the target. Past its end, the target is in a gap, so jump to the start of the
            // neighbour at i - 1.
            if (endStamp >= recordStartStamp) {
                if (endStamp <= recordEndStamp) {
                    startTime = ZJUtil.stampToDate(endStamp);
                    break;
                } else {
                    int preIndex = i - 1;
                    if (preIndex >= 0) {
                        startTime = timeLineView.timeLineVideoList.get(preIndex).getStartTime();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(startTime)) {
            showNoVideoView();
        } else {
            ZJLog.i(TAG, "forward:" + startTime);
            scrollTo(startTime);
            startStream(startTime);
        }
    }

    private void startStream(String startTime) {
        // Time strings in Arabic digits are converted to yyyy-MM-dd HH:mm:ss before use as a
        // stream start.
        if (PlayBackExtKt.isArabicString(startTime)) {
            startTime = ZJUtil.dateStringGMT(startTime, "yyyy-MM-dd HH:mm:ss");
            ZJLog.i(TAG, "阿拉伯 - startTime = " + startTime);
        }
        refreshCurTime(startTime);
        play_imgBtn.setVisibility(INVISIBLE);
        no_video_rl.setVisibility(GONE);
        full_screen.setVisibility(VISIBLE);

        mute_iv.setVisibility(VISIBLE);

        replay_imgBtn.setImageResource(R.drawable.hm_replay_30_selected);
        replay_imgBtn.setClickable(false);
        forward_imgBtn.setImageResource(R.drawable.hm_forward_30_selected);
        forward_imgBtn.setClickable(false);

        progressBar_rl.setVisibility(VISIBLE);
        // start stream
        ZJLog.d("HMTimeLineViewBase", "startStream timeLineMode = " + timeLineMode + " startTime = " + startTime);
        // Mode 1003 plays from the cloud. Every other mode plays device records.
        if (timeLineMode == 1003) {
            hmMediaRenderView.startCloudStream(startTime, timeStampChangedCallback);

        } else {
            hmMediaRenderView.startRecordStream(startTime, timeStampChangedCallback);
        }
        noVideo = false;
        //如果流在下载 则暂停
        timeLineView.pauseDownload();
    }

    private void scrollTo(String startPlayTime) {
        int posL = (int) timeLineView.getPositionByTime(startPlayTime);
        timeLineView.smoothScrollTo(0, posL);
    }

    private void selectDate() {
        // Stop whichever playback is running: the render stream at speed 1, or the interval clock
        // at other speeds.
        if (timeLineSpeed == 1) {
            stopStream();
        } else {
            stopSpeedPlay();
        }
        setDownloadProgress(0);
        // A new date always starts back at normal speed, with the timeline, event list and icon
        // caches emptied.
        timeLineSpeed = 1;
        speed_loading_tv.setVisibility(GONE);
        timeLineView.release();
        eventRecyclerAdapter.clear();
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(GONE);
        cloudIconPathMap.clear();
        recordIconPathMap.clear();
        alarm_image_iv.setImageBitmap(null);
        alarm_image_iv.setBackground(null);
    }

    private void refreshCurTime(String time) {
        if (TextUtils.isEmpty(time)) return;
        mTimeBean = ZJUtil.parseTime(time);
        // Zero-pads each field, e.g. 9:5:7 becomes "09:05:07".
        String hour = (mTimeBean.getHour() < 10 ? "0" : "") + mTimeBean.getHour();
        String minute = (mTimeBean.getMinute() < 10 ? "0" : "") + mTimeBean.getMinute();
        String second = (mTimeBean.getSecond() < 10 ? "0" : "") + mTimeBean.getSecond();
        current_time_tv.setText(hour + ":" + minute + ":" + second);
    }

    // hide the control view 3 seconds from now
    private void hideControlView() {
        // Removing first restarts the 3 s countdown on every call instead of stacking hides.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000L);
    }

    // select the event that contains the current play time
    private void indexCurEvent() {
        if (TextUtils.isEmpty(curPlayTime)) return;
        if (timeLineView.timeLineEventList == null
                || timeLineView.timeLineEventList.size() == 0) return;
        int size = timeLineView.timeLineEventList.size();
        for (int i = 0; i < size; i++) {
            EventBean eventBean = timeLineView.timeLineEventList.get(i);
            long eventStartStamp = ZJUtil.dateToStamp(eventBean.getCreateTime());
            long eventEndStamp = ZJUtil.dateToStamp(eventBean.getEndTime());
            long curStamp = ZJUtil.dateToStamp(curPlayTime);
            // Both ends are inclusive, and the first event containing the time is selected.
            if (curStamp >= eventStartStamp && curStamp <= eventEndStamp) {
                Log.i(TAG, "indexCurEvent: position:" + i);
                event_recyclerView.scrollToPosition(i);
                eventRecyclerAdapter.setSelectedItem(i);
                return;
            }
        }
    }

    // check whether the selected download range overlaps any recorded video
    private boolean checkDownload() {
        if (TextUtils.isEmpty(downloadStartTime) || TextUtils.isEmpty(downloadEndTime)) return false;
        // A zero-length selection is never downloadable.
        if (downloadStartTime.equals(downloadEndTime)) return false;
        if (timeLineView.timeLineVideoList == null
                || timeLineView.timeLineVideoList.size() == 0) return false;
        String startTime = downloadStartTime;
        String endTime = downloadEndTime;
        if (startTime.compareTo(endTime) > 0) {
            startTime = downloadEndTime;
            endTime = downloadStartTime;
        }
        Log.i(TAG, "checkDownload: startTime:" + startTime + ",endTime:" + endTime);
        for (RecordBean recordBean : timeLineView.timeLineVideoList) {
            String recordStartTime = recordBean.getStartTime();
            String recordEndTime = recordBean.getEndTime();
            // Bounds are inclusive. The range overlaps if a record starts inside it, ends inside
            // it, or covers it entirely, so touching at one endpoint counts.
            if (recordStartTime.compareTo(endTime) <= 0 && recordStartTime.compareTo(startTime) >= 0
                    || recordEndTime.compareTo(endTime) <= 0 && recordEndTime.compareTo(startTime) >= 0
                    || recordStartTime.compareTo(startTime) <= 0 && recordEndTime.compareTo(endTime) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * cancel download state
     */
    private void cancelDownload() {
        downloading = false;
        download_rl.setVisibility(GONE);
        download_view.setVisibility(GONE);
        eventRecyclerAdapter.setDownload(false);
        zoom_iv.setVisibility(VISIBLE);
        timeline_menu.setVisibility(isNotEventList ? GONE : VISIBLE);
        filter_iv.setVisibility(enableFilterEvent ? VISIBLE : GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) time_line.getLayoutParams();
        // Restores the indicator's 50dp top margin used outside download mode.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
        time_line.setLayoutParams(params);
        if (isTimeLine) {
            timeLineView.setDownloading(false, 0);
            // Return the timeline to the position saved before download mode, and resume from the
            // selected start if one was chosen.
            timeLineView.smoothScrollTo(0, oldPos);
            if (!TextUtils.isEmpty(downloadStartTime)) {
                refreshCurTime(downloadStartTime);
                curPlayTime = downloadStartTime;
            }
        } else {
            event_filter_menu.setVisibility(VISIBLE);
        }
        download_view.clear();
        downloadStartTime = "";
        downloadEndTime = "";

        resumeVideo();
        if (pauseSpeed) pauseSpeed = false;
    }

    private boolean overLatestTime(String time) {
        // In download mode the latest-time check is skipped and always reports false.
        if (downloading) return false;
        int odds = time.compareTo(timeLineView.latestTime);
        // At or past latestTime, the indicator moves from the container into the timeline view,
        // and isLatest records that. Returns true while at or past latest.
        if (odds >= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    timeLineView_container.removeView(time_line);
                }
            });
            if (isLatest) return true;
            timeLineView.addIndicateLine(time_line, timeLineView.latestTime);
            isLatest = true;
            return true;
        }
        // Moving back before latestTime puts the indicator back in the container with its 20dp
        // height and 50dp top margin.
        if (isLatest) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    timeLineView.removeIndicateLine(time_line);
                }
            });
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.dp_20));
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
            time_line.setLayoutParams(params);
            timeLineView_container.addView(time_line);
            isLatest = false;
        }
        return false;
    }

    ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback;

    private void startSpeedPlay() {
        // Stop the render stream and any earlier interval first, so only one clock advances
        // curTimeStamp.
        stopStream();
        stopSpeedPlay();
        if (control_video_ll.getVisibility() == GONE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    control_video_ll.setVisibility(VISIBLE);
                }
            });
        }
        if (progressBar_rl.getVisibility() == VISIBLE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar_rl.setVisibility(GONE);
                }
            });
        }
        long duration = 25;

        if (timeLineSpeed == 3 || timeLineSpeed == 100) duration = 5;
        curTimeStamp = ZJUtil.getCurStamp(curPlayTime);
        // Each tick adds 1000 ms of playback time. At 25 ms per tick that is 40 ticks a second, so
        // about 40 s of video per real second. At 5 ms it is about 200 s per second. Ticks are
        // skipped while paused, so the time does not advance then. Observable.interval emits on
        // RxJava's computation scheduler by default, so this body runs off the main thread.
        disposable = Observable.interval(duration, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long timeMillis) throws Exception {
                if (!pauseVideo && !pauseSpeed) {
                    curTimeStamp += 1000;
                    updateTimeStamp();
                }
            }
        });
    }

    public void stopSpeedPlay() {
        // Nulling the disposable makes repeated calls harmless.
        if (null != disposable) {
            disposable.dispose();
            disposable = null;
        }
    }

}
