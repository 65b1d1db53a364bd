package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Timeline playback view that hosts the render view, the timeline and the download range. It
 * receives render, scroll, event-list and button callbacks, and sends view updates through
 * handler.
 */
class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final int DELAY_MILLIS = 3 * 1000;
    private static final String TAG = HMTimeLineViewBase.class.getSimpleName();
    private int timeLineMode = 1002;
    private String deviceId;
    private String curPlayTime;
    private long curTimeStamp;
    private MyHandler handler;
    private Context context;
    private Map<String, String> recordIconPathMap = new HashMap<>();
    private Map<String, String> cloudIconPathMap = new HashMap<>();
    private int cameraIndex = 0;
    private boolean isAutoPlay = true;
    private boolean isEnlarge = true;
    private int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
    private boolean isTimeLine = true;
    private boolean downloading = false;
    private boolean showNavigationBar = false;
    private int timeLineSpeed = 1;
    private Animation alpha_in;
    /**
     * 下载开始时间
     */
    private String downloadStartTime;
    /**
     * 下载结束时间
     */
    private String downloadEndTime;
    private String smartEndTime;
    private List<String> calendarInfoList = new ArrayList<>();
    /**
     * Glide options shared by the thumbnail loads, caching both source and transformed images on
     * disk.
     */
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    private boolean isSpeedPlayVisible = true;
    private Boolean isNotEventList = false;
    private boolean isDownloadVisible = true;
    private boolean pauseVideo;
    private boolean isPersian = false;
    protected List<ITask> tasks = new ArrayList<>();
    private CustomImageView alarm_image_iv;
    private ZJMediaRenderView hmMediaRenderView;
    private TimeLineView timeLineView;
    private DownloadView download_view;
    private LinearLayout calendar_layout;

    ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback = new ZJMediaRenderView.StreamChannelCreatedCallback() {
        @Override
        public void onStreamChannelCreated() {
        }
    };

    private boolean revFirstFrame;

    ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback = new ZJMediaRenderView.FirstVideoFrameShowCallback() {
        @Override
        public void onFirstVideoFrameShow() {
            // Set on the callback's own thread. Only the voice activation and the UI reaction are
            // posted to handler.
            revFirstFrame = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hmMediaRenderView.activateVoice();
                    recvFirstVideoFrame();
                }
            });
        }
    };

    ZJMediaRenderView.PlayCallback playCallback = new ZJMediaRenderView.PlayCallback() {
        @Override
        public void onPlayState(VODTypeEnum vodtypeEnum, int i) {
            if (vodtypeEnum == VODTypeEnum.TEARDOWN || vodtypeEnum == VODTypeEnum.CLOSE) {
                // TEARDOWN and CLOSE both count as end of playback. Other state codes are ignored.
                handler.post(() -> playEnd());
            }
        }
    };

    ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback = new ZJMediaRenderView.TimeStampChangedCallback() {
        @Override
        public void onTimeStampChanged(final long kStreamTimeStamp) {
            // Zero or negative timestamps are dropped, so curTimeStamp only ever holds positive
            // values.
            if (kStreamTimeStamp <= 0) {
                return;
            }
            // curTimeStamp is written inside the posted runnable, so it only changes on handler's
            // thread together with updateTimeStamp.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    curTimeStamp = kStreamTimeStamp;
                    updateTimeStamp();
                    if (progressBar_rl.getVisibility() == VISIBLE) {
                        progressBar_rl.startAnimation(alpha_in);
                        progressBar_rl.setVisibility(GONE);
                    }
                }
            });
        }
    };

    private boolean isDownloadImageSuccess = false;
    BaseTimeLineView.OnScrollListener onScrollListener = new BaseTimeLineView.OnScrollListener() {
        @Override
        public void onScrollStart() {
            if (play_control_rl.getVisibility() == VISIBLE) {
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }
            if (progressBar_rl.getVisibility() == VISIBLE) {
                progressBar_rl.startAnimation(alpha_in);
                progressBar_rl.setVisibility(GONE);
            }
            if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
                calendar_layout.setVisibility(GONE);
                calendar_fl.setVisibility(GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
                }
            }
            // While a download range is being chosen, the start marker is pinned to
            // downloadStartTime's position instead of stopping playback.
            if (downloading) {
                download_view.setDownloadStartPos(timeLineView.getPositionByTime(downloadStartTime));
            } else {
                // Speed 1 is normal streaming. Any other speed uses speed play, which is stopped
                // instead of the stream.
                if (timeLineSpeed == 1) {
                    stopStream();
                } else {
                    stopSpeedPlay();
                    // Speed 101 falls back to 100 and forgets smartEndTime when the user starts
                    // scrolling.
                    if (timeLineSpeed == 101) {
                        smartEndTime = "";
                        timeLineSpeed = 100;
                    }
                }
            }
        }

        @Override
        public void onScroll(String time, int position) {
            // Only user drags move the time label and thumbnail. Scrolls driven by code return
            // here.
            if (!timeLineView.isTouch) {
                return;
            }
            // Download and zoom stay disabled until onScrollStop re-enables them. Download is
            // re-enabled only when isTimeLine is true.
            if (timeline_download.isClickable()) {
                timeline_download.setClickable(false);
            }
            zoom_iv.setClickable(false);
            refreshCurTime(time);
            showImageByTime(time, false);
            if (downloading) {
                long calTime = ZJUtil.calculateTime(downloadStartTime, time, "yyyy-MM-dd HH:mm:ss");
                Log.e(TAG, "onScroll: downloadStartTime:" + downloadStartTime + ",time:" + time + ",diff:" + calTime);
                // Download range is limited to 30 minutes either side of the start time
                if (calTime > 1800000L || calTime < -1800000L) {
                    if (calTime > 0) {
                        // In RTL layouts the end time is built from the epoch value and converted
                        // back, instead of using calculateByMilliSecond.
                        if (ZJUtil.isRtl()) {
                            long millisecond = ZJUtil.dateToStamp(downloadStartTime) - 1800000L;
                            downloadEndTime = ZJUtil.stampToDate(millisecond);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", -1800000L);
                        }
                    } else {
                        if (ZJUtil.isRtl()) {
                            long millisecond = ZJUtil.dateToStamp(downloadStartTime) + 1800000L;
                            downloadEndTime = ZJUtil.stampToDate(millisecond);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", 1800000L);
                        }
                    }
                    scrollTo(downloadEndTime);
                    download_view.setDuration(1800000L);
                } else {
                    // Within the limit the end follows the finger, and the duration is the
                    // absolute gap in ms.
                    downloadEndTime = time;
                    download_view.setDuration(Math.abs(calTime));
                }
                download_view.setDownloadEndPos(timeLineView.getPositionByTime(downloadEndTime));
            }
        }

        @Override
        public void onScrollStop(String time, int position) {
            if (isTimeLine) {
                timeline_download.setClickable(true);
            }
            zoom_iv.setClickable(true);
            // Without scale positions there are no bounds to check, so the scrolled time is shown
            // as is.
            if (timeLineView.scalePosMap == null || timeLineView.scalePosMap.size() <= 0) {
                refreshCurTime(time);
            } else {
                //根据滑动位置来更新时间
                if (position <= timeLineView.topPos && timeLineView.latestTime != null) {
                    // Assumes latestTime has the "yyyy-MM-dd HH:mm:ss" form. Index 1 is the clock
                    // part.
                    current_time_tv.setText(timeLineView.latestTime.split(" ")[1]);
                } else if (position >= timeLineView.bottomPos) {
                    // Past the bottom bound the label is clamped to the start of the day.
                    current_time_tv.setText("00:00:00");
                } else {
                    refreshCurTime(time);
                }
            }
            curPlayTime = time;
            showImageByTime(time, false);
            if (downloading) {
                if (checkDownload()) {
                    start_download.setClickable(true);
                    start_download.setTextColor(getResources().getColor(R.color.color_333333));
                } else {
                    start_download.setClickable(false);
                    start_download.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                }
            } else if (timeLineSpeed != 1){
                // Speed play restarts at the new position only when the image download succeeded.
                // Otherwise it stays stopped from onScrollStart.
                if (isDownloadImageSuccess) {
                    stopSpeedPlay();
                    startSpeedPlay();
                }
            } else {
                // Normal speed always restarts the stream at the time where the scroll stopped.
                stopStream();
                playVideo(time);
            }
        }
    };


    BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {
        @Override
        public void onPlayTimeLine(String playTimeLine) {
            // While paused, timeline-driven playback requests are ignored.
            if (pauseVideo) {
                return;
            }
            // Only normal speed reacts. Speed play advances on its own.
            if (timeLineSpeed == 1) {
                Log.i(TAG, "playTimeLineListener: playTimeLine:" + playTimeLine);
                stopStream();
                if (timeLineView.timeLineVideoList != null && timeLineView.timeLineVideoList.size() > 0) {
                    control_video_ll.setVisibility(VISIBLE);
                }
                // An empty time means there is no recording to play, so the no-video view is shown
                // instead.
                if (TextUtils.isEmpty(playTimeLine)) {
                    showNoVideoView();
                } else {
                    curPlayTime = playTimeLine;
                    showImageByTime(curPlayTime, false);
                    refreshCurTime(curPlayTime);
                    playVideo(playTimeLine);
                }
                Log.i(TAG, "playTimeLineListener: curPlayTime:" + curPlayTime);
            }

        }
    };

    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            final Bitmap finalResource;
            // Fisheye snapshots are cropped before display. Other cameras show the bitmap
            // unchanged.
            if (ZJUtil.isFishCamera(deviceId)) {
                finalResource = ZJUtil.cropFishBitmap(bitmap);
            } else {
                finalResource = bitmap;
            }
            // The bitmap is applied and no_video_rl is hidden inside the posted runnable, so both
            // happen on handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (no_video_rl.getVisibility() == VISIBLE) {
                        no_video_rl.setVisibility(GONE);
                    }
                    alarm_image_iv.setImageBitmap(finalResource);
                }
            });
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {

        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (play_control_rl.getVisibility() == VISIBLE) {
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }
        }
    };

    Runnable chargeRunnable = new Runnable() {
        @Override
        public void run() {
            // The calendar entry count is passed as the gap. A null list counts as 0.
            int gap = calendarInfoList != null ? calendarInfoList.size() : 0;
            getTimeLineData(gap);
        }
    };

    private TextView current_time_tv;
    private FrameLayout calendar_fl;
    private TextView start_download;
    private RelativeLayout detail_container_rl;


    private LinearLayout control_video_ll;
    private ImageView timeline_download;
    private RelativeLayout progressBar_rl;
    private ImageView zoom_iv;
    private RelativeLayout no_video_rl;
    private ArrayList<EventFilterBean> selectEventFilter = new ArrayList<>();
    private RelativeLayout play_control_rl;

    public HMTimeLineViewBase(Context context, AttributeSet set, int i) {
        super(context, set, i);
        init(context);
    }
}
