package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.DialogUtils;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.haibin.calendarview.CalendarView;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回放视图
 */
class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback,
        EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = HMTimeLineViewBase.class.getName();

    private final int DELAY_MILLIS = 3000;


    /**
     * 时间轴模式：普通模式、事件模式
     */
    private int timeLineMode = 1002;

    private Map<String, String> recordIconPathMap = new HashMap<>();
    private Map<String, String> cloudIconPathMap = new HashMap<>();

    private Context context;
    private boolean isTimeLine = true;
    private TextView title_name;
    private RelativeLayout eventListView_rl, setting_rl, back_rl, download_rl, play_control_rl, no_video_rl, detail_container_rl,
            progressBar_rl, timeline_menu;
    private CustomImageView alarm_image_iv;
    private ZJMediaRenderView hmMediaRenderView;
    private TimeLineView timeLineView;
    private TextView current_time_tv, current_day_tv, speed_loading_tv, timeline_speed;
    private View line, cancel_view, filter_confirm_btn;
    private LinearLayout time_line;
    private RecyclerView event_recyclerView;
    private RecyclerView select_event_filter_list;
    private RecyclerView event_filter_list;
    private RelativeLayout event_filter_menu;
    private ConstraintLayout event_filter_background_view;
    private ImageView full_screen, timeline_download, line_image, mute_iv, iv_camera_bg, mark_2x_iv, mark_3x_iv,
            mark_common_iv, mark_smart_iv, zoom_iv, filter_iv, timeline_menu_iv;
    private ImageButton play_imgBtn, replay_imgBtn, forward_imgBtn, arrow_left_btn, arrow_right_btn;
    private DownloadView download_view;
    private TextView download_prompt, cancel_download, start_download;
    private ConstraintLayout filter_view, speed_select_view, background_view, noneMessageView;
    private View speed_common, speed_2x, speed_3x, speed_smart;
    private LinearLayout control_video_ll;
    private RelativeLayout relayout_camera_bg;
    private RelativeLayout.LayoutParams camera_bg_params;


    /**
     * 选中的时间
     */
    private String mGivenTime;
    private long curTimeStamp;
    /**
     * 最新的时间戳
     */
    private long finalTimeStamp;
    private boolean checkFiltered;
    private boolean needCheckFilter;
    private boolean hasCall;
    private int width;
    private int height;

    private CalendarView calendar_view;
    private LinearLayout calendar_layout;
    private TextView calendar_year_text, calendar_month_text;
    private FrameLayout timeLineView_container, calendar_fl;
    private FragmentManager mFragmentManager;

    private MyHandler handler;

    private DialogUtils dialog;
    private Disposable disposable;
    private List<ChargePackageBean> chargePackageList;

    private boolean isAutoPlay = true;
    private boolean isEnlarge = true;
    private int orientationStatus = 1;
    /**
     * 显示导航按钮
     */
    private boolean showNavigationBar = false;
    /**
     * 时间轴播放速度：1倍、2倍、3倍、智能放像
     */
    private int timeLineSpeed = 1;

    private TimeBean mTimeBean;
    /**
     * 回放设备名称
     */
    private String deviceName;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 通道
     */
    private int cameraIndex = 0;

    /**
     * 日期数据
     */
    private List<String> calendarInfoList = new ArrayList<>();
    private String currentDate;

    private int oldPos, newPos;


    private EventFilterBean eventFilterBean;
    private List<EventFilterBean> eventFilterBeans;
    private List<EventFilterBean> timeLineEventFilterBeans;
    private ArrayList<EventFilterBean> selectEventFilter = new ArrayList<>();
    /**
     * 事件筛选栏适配器
     */
    private EventFilterAdapter eventFilterAdapter;
    private SelectEventFilterAdapter selectEventFilterAdapter;
    private EventRecyclerAdapter eventRecyclerAdapter;
    private String displayDate;

    private String iconPath;


    /**
     * Preview images are cached on disk in all forms, so scrubbing back over the same times can
     * reuse them.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    //默认显示倍速播放
    private boolean isSpeedPlayVisible = true;

    private boolean enableFilterEvent;
    private boolean supportFace;
    private boolean supportHuman;
    private Boolean isNotEventList = false;

    /**
     * 控制下载浮层显隐
     */
    private boolean isDownloadVisible = true;
    private boolean isPersian = false;

    private String curPlayTime;
    private String smartEndTime;
    private boolean isLatest;
    private boolean isPlayVoice;
    private boolean noVideo;
    private boolean pauseVideo;

    private boolean downloading = false;
    private boolean showDownload;
    private String downloadStartTime;
    private String downloadEndTime;

    private HMTimeLineView.DownloadVideoCallback downloadVideoCallback;
    protected List<ITask> tasks = new ArrayList<>();
    ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback = new ZJMediaRenderView.StreamChannelCreatedCallback() {
        @Override
        public void onStreamChannelCreated() {
        }
    };
    ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback = new ZJMediaRenderView.FirstVideoFrameShowCallback() {
        @Override
        public void onFirstVideoFrameShow() {
            revFirstFrame = true;
            // Renderer callbacks hand all view work to handler, so it runs on the handler's looper
            // thread. The flag is set before the post, so it is already true when the posted work
            // runs.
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
        public void onPlayState(VODTypeEnum vodType, int code) {
            // Both TEARDOWN and CLOSE end playback, whatever the code value is.
            if (vodType == VODTypeEnum.TEARDOWN || vodType == VODTypeEnum.CLOSE) {
                handler.post(() -> playEnd());
            }
        }
    };
    ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback = new ZJMediaRenderView.TimeStampChangedCallback() {
        @Override
        public void onTimeStampChanged(long timestamp) {
            // Non-positive timestamps are dropped, so curTimeStamp keeps its last positive value
            // and the progress bar stays visible.
            if (timestamp <= 0) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    com.evlevio.smarthome.viewer.ui.timeline.HMTimeLineViewBase.this.curTimeStamp = timestamp;
                    updateTimeStamp();
                    if (progressBar_rl.getVisibility() == VISIBLE) {
                        progressBar_rl.startAnimation(alpha_in);
                        progressBar_rl.setVisibility(GONE);
                    }
                }
            });
        }
    };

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
            // Closing the calendar restores the detail container's elevation. setElevation exists
            // only from API 21.
            if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == VISIBLE) {
                calendar_layout.setVisibility(GONE);
                calendar_fl.setVisibility(GONE);
                if (Build.VERSION.SDK_INT >= 21) {
                    detail_container_rl.setElevation(ZJUtil.dp2px(context,
                            context.getResources().getDimension(R.dimen.dp_2)));
                }
            }
            // While a download range is being chosen, scrolling does not stop playback. It only
            // re-anchors the start marker to the current position of downloadStartTime.
            if (downloading) {
                download_view.setDownloadStartPos(timeLineView.getPositionByTime(downloadStartTime));
            } else {
                //是否正在倍速播放，是则停止
                if (timeLineSpeed == 1) {
                    stopStream();
                } else {
                    stopSpeedPlay();
                    if (timeLineSpeed == 101) {
                        smartEndTime = "";
                        timeLineSpeed = 100;
                    }
                }
            }
        }

        @Override
        public void onScroll(String time, int pos) {
            // Scrolls that are not driven by touch are ignored here, so only the user's drags move
            // the time display and download range.
            if (!timeLineView.isTouch) {
                return;
            }
            // Download and zoom are disabled during a drag and re-enabled in onScrollStop.
            // Download is re-enabled there only when isTimeLine is set.
            if (timeline_download.isClickable()) {
                timeline_download.setClickable(false);
            }
            zoom_iv.setClickable(false);
            refreshCurTime(time);
            showImageByTime(time, false);
            if (downloading) {
                long diff = ZJUtil.calculateTime(downloadStartTime, time, "yyyy-MM-dd HH:mm:ss");
                Log.e(TAG, "onScroll: downloadStartTime:" + downloadStartTime + ",time:" + time + ",diff:" + diff);
                // 下载时长最多 30 分钟
                if (diff > 1800000L || diff < -1800000L) {
                    // A positive diff puts the end 30 minutes before the start, and a negative
                    // diff puts it 30 minutes after. The RTL and non-RTL branches apply the same
                    // offset, but through different ZJUtil helpers.
                    if (diff > 0) {
                        if (ZJUtil.isRtl()) {
                            long c = ZJUtil.dateToStamp(downloadStartTime) - 1800000L;
                            downloadEndTime = ZJUtil.stampToDate(c);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", -1800000L);
                        }
                    } else {
                        if (ZJUtil.isRtl()) {
                            long c = ZJUtil.dateToStamp(downloadStartTime) + 1800000L;
                            downloadEndTime = ZJUtil.stampToDate(c);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", 1800000L);
                        }
                    }
                    scrollTo(downloadEndTime);
                    download_view.setDuration(1800000L);
                } else {
                    // Within the cap, the end follows the scroll position, and the duration is
                    // shown as the absolute difference, so scrolling either way from the start
                    // gives a positive length.
                    downloadEndTime = time;
                    download_view.setDuration(Math.abs(diff));
                }
                // This is set only after downloadEndTime is final, so the end marker always
                // matches the clamped or unclamped end.
                download_view.setDownloadEndPos(timeLineView.getPositionByTime(downloadEndTime));
            }
        }

        @Override
        public void onScrollStop(String time, int pos) {
            if (isTimeLine) {
                timeline_download.setClickable(true);
            }
            zoom_iv.setClickable(true);
            // With scale positions known, a position at or past topPos shows the clock part of
            // latestTime, and one at or past bottomPos shows midnight. This relies on latestTime
            // having a space between date and time.
            if (timeLineView.scalePosMap != null && timeLineView.scalePosMap.size() > 0) {
                if (pos <= timeLineView.topPos && timeLineView.latestTime != null) {
                    current_time_tv.setText(timeLineView.latestTime.split(" ")[1]);
                } else if (pos >= timeLineView.bottomPos) {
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
                if (checkDownload()) {
                    start_download.setClickable(true);
                    start_download.setTextColor(getResources().getColor(R.color.color_333333));
                } else {
                    start_download.setClickable(false);
                    start_download.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                }
            } else {
                // Speed play restarts only once a preview image has loaded. Otherwise it stays
                // stopped after the scroll.
                if (timeLineSpeed != 1) {
                    if (isDownloadImageSuccess) {
                        stopSpeedPlay();
                        startSpeedPlay();
                    }
                } else {
                    // The old stream is stopped before playing from the new time so two streams
                    // never overlap.
                    stopStream();
                    playVideo(time);
                }
            }
        }
    };
    BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {
        @Override
        public void onPlayTimeLine(String time) {
            // Paused playback and speed play ignore timeline-driven play requests.
            if (!pauseVideo && timeLineSpeed == 1) {
                Log.i(TAG, "playTimeLineListener: playTimeLine:" + time);
                stopStream();
                if (timeLineView.timeLineVideoList != null && timeLineView.timeLineVideoList.size() > 0) {
                    control_video_ll.setVisibility(VISIBLE);
                }
                // An empty time means there is nothing to play at this point, so the no-video view
                // is shown instead.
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
        }
    };

    /**
     * Only message 1000 is handled, and it refreshes the timestamp. Other message codes are
     * ignored.
     */
    private static class MyHandler extends Handler {
        private HMTimeLineViewBase hmTimeLineViewBase;

        public MyHandler(Looper looper, HMTimeLineViewBase hmTimeLineViewBase) {
            super(looper);
            WeakReference<HMTimeLineViewBase> weakReference = new WeakReference<>(hmTimeLineViewBase);
            this.hmTimeLineViewBase = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新时间戳
                case 1000:
                    hmTimeLineViewBase.updateTimeStamp();
                    break;
            }
        }
    }

    /**
     * 图片是否下载成功
     */
    private boolean isDownloadImageSuccess = false;

    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            Bitmap b = resource;
            // Fisheye frames are cropped in the load callback before posting, so only the cropped
            // bitmap reaches the image view.
            if (ZJUtil.isFishCamera(deviceId)) {
                b = ZJUtil.cropFishBitmap(resource);
            }
            final Bitmap finalResource = b;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A loaded preview image replaces the no-video view.
                    if (no_video_rl.getVisibility() == VISIBLE) {
                        no_video_rl.setVisibility(GONE);
                    }
                    alarm_image_iv.setImageBitmap(finalResource);
                }
            });

        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
        }
    };
    private RelativeLayout.LayoutParams alarmIconParam;
    private boolean pauseSpeed;

    /**
     * Fading out of view uses alpha_in throughout this class.
     */
    private Animation alpha_out, alpha_in;

    private boolean revFirstFrame;

    /**
     * Hides the play controls with a fade when they are still visible, and does nothing otherwise.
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
    /**
     * Requests timeline data with the number of known calendar dates, or 0 when the list is null.
     */
    Runnable chargeRunnable = new Runnable() {
        @Override
        public void run() {
            int num = 0;
            if (calendarInfoList != null) {
                num = calendarInfoList.size();
            }
            getTimeLineData(num);
        }
    };

    public HMTimeLineViewBase(Context context) {
        super(context);
        init(context);
    }

}
