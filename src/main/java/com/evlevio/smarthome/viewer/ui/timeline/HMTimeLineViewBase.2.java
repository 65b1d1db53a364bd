package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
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

// Timeline playback view: wires the render view callbacks and the timeline scroll/play listeners.
class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG;

    private Context context;

    protected List<ITask> tasks = new ArrayList<>();

    private int cameraIndex = 0;

    private ZJMediaRenderView hmMediaRenderView;

    private int orientationStatus = LinearLayout.VERTICAL;

    private boolean isTimeLine = true;

    private boolean showNavigationBar = false;

    private int timeLineSpeed = 1;

    private boolean isDownloadImageSuccess = false;

    private FrameLayout calendar_fl;
    private LinearLayout calendar_layout;
    private long curTimeStamp;
    private TextView current_time_tv;
    private String downloadEndTime;
    private String downloadStartTime;
    private DownloadView download_view;
    private MyHandler handler;
    private boolean pauseVideo;
    private boolean revFirstFrame;
    private String smartEndTime;
    private TimeLineView timeLineView;
    private final int DELAY_MILLIS = 3000;
    private int timeLineMode = 1002;
    private Map<String, String> recordIconPathMap = new HashMap<>();
    private Map<String, String> cloudIconPathMap = new HashMap<>();
    private boolean isAutoPlay = true;
    private boolean isEnlarge = true;
    private boolean downloading = false;
    private List<String> calendarInfoList = new ArrayList<>();
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    private boolean isSpeedPlayVisible = true;
    private Boolean isNotEventList = false;
    private boolean isDownloadVisible = true;
    private boolean isPersian = false;
    private ArrayList<EventFilterBean> selectEventFilter = new ArrayList<>();
    private String deviceId;

    public HMTimeLineViewBase(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback = new ZJMediaRenderView.StreamChannelCreatedCallback() {
        @Override
        public void onStreamChannelCreated() {

        }
    };
    ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback = new ZJMediaRenderView.FirstVideoFrameShowCallback() {
        @Override
        public void onFirstVideoFrameShow() {
            // The flag is set right away, before the posted UI work runs.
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
        public void onPlayState(VODTypeEnum typeEnum, int b) {
            // Both TEARDOWN and CLOSE count as the end of playback. Other states are ignored.
            if (typeEnum == VODTypeEnum.TEARDOWN || typeEnum == VODTypeEnum.CLOSE) {
                handler.post(() -> {
                    playEnd();
                });
            }
        }
    };
    ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback = new ZJMediaRenderView.TimeStampChangedCallback() {
        @Override
        public void onTimeStampChanged(final long timeStamp) {
            // Non-positive stamps are dropped, so curTimeStamp only ever holds positive values.
            if (timeStamp <= 0) {
                return;
            }
            // The view updates run inside the handler's runnable rather than on the callback's own
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    curTimeStamp = timeStamp;
                    updateTimeStamp();
                    if (progressBar_rl.getVisibility() == VISIBLE) {//清除菊花图
                        progressBar_rl.startAnimation(alpha_in);
                        progressBar_rl.setVisibility(GONE);
                    }
                }
            });
        }
    };

    private LinearLayout control_video_ll;
    private RelativeLayout progressBar_rl;
    private RelativeLayout play_control_rl;
    private RelativeLayout detail_container_rl;
    private RelativeLayout no_video_rl;
    private ImageView timeline_download;
    private ImageView zoom_iv;
    private TextView start_download;
    private CustomImageView alarm_image_iv;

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
                // setElevation exists only from Lollipop on, so older devices keep their current
                // elevation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
                }
            }
            // While a range is being picked, scrolling moves the download markers and leaves
            // playback alone.
            if (downloading) {
                download_view.setDownloadStartPos(timeLineView.getPositionByTime(downloadStartTime));
            } else {
                // Speed 1 is normal stream playback. Every other value goes through the speed-play
                // path.
                if (timeLineSpeed == 1) {
                    stopStream();
                } else {
                    stopSpeedPlay();
                    // A scroll turns speed mode 101 into 100 and clears smartEndTime. Any other
                    // non-1 speed is only stopped.
                    if (timeLineSpeed == 101) {
                        smartEndTime = "";
                        timeLineSpeed = 100;
                    }
                }
            }
        }

        @Override
        public void onScroll(String time, int position) {
            // Only scrolls made while timeLineView.isTouch is set update the time, preview and
            // download range.
            if (!timeLineView.isTouch) {
                return;
            }
            // Download and zoom stay disabled while scrolling. onScrollStop turns them back on,
            // and download only in timeline mode.
            if (timeline_download.isClickable()) {
                timeline_download.setClickable(false);
            }
            zoom_iv.setClickable(false);
            refreshCurTime(time);
            showImageByTime(time, false);
            if (downloading) {
                long diff = ZJUtil.calculateTime(downloadStartTime, time, "yyyy-MM-dd HH:mm:ss");
                Log.e(TAG, "onScroll: downloadStartTime:" + downloadStartTime + ",time:" + time + ",diff:" + diff);
                // the download range is limited to 30 minutes either way
                if (diff <= 30 * 60 * 1000 && diff >= -30 * 60 * 1000) {
                    downloadEndTime = time;
                    download_view.setDuration(Math.abs(diff));
                } else {
                    // Both branches pin the end exactly 30 minutes (1,800,000 ms) before the
                    // start. The RTL path does the arithmetic on epoch stamps; the other path
                    // works on the "yyyy-MM-dd HH:mm:ss" string.
                    if (diff > 0) {
                        if (ZJUtil.isRtl()) {
                            long dataTime = ZJUtil.dateToStamp(downloadStartTime) - 30 * 60 * 1000;
                            downloadEndTime = ZJUtil.stampToDate(dataTime);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", -30 * 60 * 1000);
                        }
                    } else {
                        // This is the mirror case: the end is pinned 30 minutes after the start.
                        if (ZJUtil.isRtl()) {
                            long dataTime = ZJUtil.dateToStamp(downloadStartTime) + 30 * 60 * 1000;
                            downloadEndTime = ZJUtil.stampToDate(dataTime);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", 30 * 60 * 1000);
                        }
                    }
                    // Scroll the timeline back to the clamped end so the marker matches the range
                    // actually kept.
                    scrollTo(downloadEndTime);
                    // Past the limit the shown duration is held at the maximum rather than the
                    // real distance scrolled.
                    download_view.setDuration(30 * 60 * 1000);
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
            // Positions at or above topPos show the clock part of latestTime. This relies on a
            // "date time" string with one space. Positions at or below bottomPos show midnight.
            if (timeLineView.scalePosMap != null && timeLineView.scalePosMap.size() > 0) {
                if (position <= timeLineView.topPos && timeLineView.latestTime != null) {
                    current_time_tv.setText(timeLineView.latestTime.split(" ")[1]);
                } else if (position >= timeLineView.bottomPos) {
                    current_time_tv.setText("00:00:00");
                } else {
                    refreshCurTime(time);
                }
            } else {
                refreshCurTime(time);
            }
            curPlayTime = time;
            showImageByTime(time, false);
            if (downloading) {
                // The start button is clickable and dark only while checkDownload() accepts the
                // chosen range. Otherwise it is greyed out.
                if (checkDownload()) {
                    start_download.setClickable(true);
                    start_download.setTextColor(getResources().getColor(R.color.color_333333));
                } else {
                    start_download.setClickable(false);
                    start_download.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                }
            } else {
                if (timeLineSpeed != 1) {
                    // Speed play restarts at the new position only once the image download has
                    // succeeded.
                    if (isDownloadImageSuccess) {
                        stopSpeedPlay();
                        startSpeedPlay();
                    }
                } else {
                    // The old stream is stopped before playing from the new time, so two streams
                    // never run together.
                    stopStream();
                    playVideo(time);
                }
            }
        }
    };


    BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {
        @Override
        public void onPlayTimeLine(String time) {
            // Automatic advances along the timeline are ignored while paused or during speed play.
            if (pauseVideo || timeLineSpeed != 1) {
                return;
            }
            Log.i(TAG, "playTimeLineListener: playTimeLine:" + time);
            stopStream();
            if (timeLineView.timeLineVideoList != null && timeLineView.timeLineVideoList.size() > 0) {
                control_video_ll.setVisibility(View.VISIBLE);
            }
            // An empty time means nothing left to play, so the no-video view is shown instead.
            if (TextUtils.isEmpty(time)) {
                showNoVideoView();
            } else {
                curPlayTime = time;
                showImageByTime(time, false);
                refreshCurTime(time);
                playVideo(time);
            }
            Log.i(TAG, "playTimeLineListener: curPlayTime:" + curPlayTime);
        }
    };

    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            final Bitmap finalResource;
            // Fisheye frames are cropped before posting, so the handler only sets the bitmap.
            if (ZJUtil.isFishCamera(deviceId)) {
                finalResource = ZJUtil.cropFishBitmap(resource);
            } else {
                finalResource = resource;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A loaded preview replaces the no-video placeholder.
                    if (no_video_rl.getVisibility() == VISIBLE) {
                        no_video_rl.setVisibility(GONE);
                    }
                    alarm_image_iv.setImageBitmap(finalResource);
                }
            });
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {

        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    };

    private String curPlayTime;

    private Animation alpha_in;
    /**
     * Fades out the play controls if they are still visible when this runs.
     */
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
            // A null calendar list is passed on as a count of 0.
            int i = calendarInfoList != null ? calendarInfoList.size() : 0;
            getTimeLineData(i);
        }
    };

}
