package com.evlevio.smarthome.viewer.ui.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.CurrentWifiInfo;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmServiceBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.PersianDate;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickCallback;
import com.evlevio.smarthome.viewer.util.DialogUtils;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.evlevio.smarthome.viewer.util.PlayBackExtKt;
import com.evlevio.smarthome.viewer.util.StatusBarUtils;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hm.utils.HmLogUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
    private int timeLineMode = HMTimeLineView.TIME_LINE_MODE_RECORD;

    /**
     * Both icon maps are cleared together by selectDate and by onDestroy.
     */
    private Map<String, String> recordIconPathMap = new HashMap<>();
    private Map<String, String> cloudIconPathMap = new HashMap<>();

    private Context context;
    /**
     * True while the timeline is shown and false while the event list is shown; showEventListUI
     * flips it last, and it decides which filter list, download mode and speed button apply.
     */
    private boolean isTimeLine = true;
    private TextView title_name;
    private RelativeLayout eventListView_rl, setting_rl, back_rl, download_rl, play_control_rl, no_video_rl, detail_container_rl,
            progressBar_rl, timeline_menu;
    /**
     * Thumbnail drawn over the video while no stream frame is showing: during scrubbing, in speed
     * modes and when a day has events but no recordings.
     */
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
    /**
     * Read by updateTimeStamp as a millisecond offset within currentDate; the render view sets it
     * from stream timestamps, and speed play adds 1000 per tick.
     */
    private long curTimeStamp;
    /**
     * 最新的时间戳
     */
    private long finalTimeStamp;
    /**
     * checkFiltered and needCheckFilter work as a pair: setting needCheckFilter true and
     * checkFiltered false arms checkFilterByChangeDate, which then applies the filters once and
     * disarms.
     */
    private boolean checkFiltered;
    private boolean needCheckFilter;
    /**
     * Once set, no shown code clears it, so getTimeLineData loads the timeline at most once for
     * each instance; later days are loaded through selectCalendarDate.
     */
    private boolean hasCall;
    /**
     * Display size in pixels, taken in initView and re-read by reLayoutBackIv and
     * showNavigationBar; used for 16:9 sizing in portrait and the control bar width in landscape.
     */
    private int width;
    private int height;

    private CalendarView calendar_view;
    private LinearLayout calendar_layout;
    private TextView calendar_year_text, calendar_month_text;
    private FrameLayout timeLineView_container, calendar_fl;
    private FragmentManager mFragmentManager;

    /**
     * Main-looper handler; callbacks from the render view, Glide and the SDK post their view work
     * here.
     */
    private MyHandler handler;

    private DialogUtils dialog;
    /**
     * Speed-play interval subscription; non-null only while ticks are running, and stopSpeedPlay
     * disposes it and sets it to null.
     */
    private Disposable disposable;
    /**
     * Filled by the charge package request in startTimeLine; isCharge and canDownload search it
     * for a package whose status is IN_EFFECT.
     */
    private List<ChargePackageBean> chargePackageList;

    /**
     * Read by recvFirstVideoFrame to decide whether each new stream starts playing or paused.
     */
    private boolean isAutoPlay = true;
    private boolean isEnlarge = true;
    /**
     * 1 means portrait and 2 landscape; these match Configuration.ORIENTATION_PORTRAIT and
     * ORIENTATION_LANDSCAPE, which onConfigurationChanged and backPressed assign directly.
     */
    private int orientationStatus = 1;
    /**
     * 显示导航按钮
     */
    private boolean showNavigationBar = false;
    /**
     * 时间轴播放速度：1倍、2倍、3倍、智能放像
     */
    private int timeLineSpeed = 1;

    /**
     * Reused scratch object that ZJUtil.parseTime overwrites in refreshCurTime and
     * showImageByTime.
     */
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
    /**
     * GMT day in "yyyy-MM-dd" that the timeline shows; updateTimeStamp builds curPlayTime from it,
     * and selectCalendarDate compares against it. displayDate is the matching local or Persian
     * label text.
     */
    private String currentDate;

    /**
     * oldPos is the timeline scroll position of the download start when range selection opens, and
     * cancelDownload scrolls back to it; newPos is where the timeline is moved so the start lines
     * up with the shifted indicator.
     */
    private int oldPos, newPos;


    private EventFilterBean eventFilterBean;
    /**
     * Filter options for the event-list view; timeLineEventFilterBeans holds the timeline's own
     * options, which are saved to SharedPreferences, and selectEventFilter holds the checked
     * subset of whichever list was applied last.
     */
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

    /**
     * Folder of thumbnails for old devices, given by onOldGetIconPath; showImageByTime builds file
     * paths under it.
     */
    private String iconPath;


    /**
     * Thumbnails are cached on disk in both source and decoded form, so scrubbing back over a
     * minute does not fetch it again.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    //默认显示倍速播放
    private boolean isSpeedPlayVisible = true;

    /**
     * Set by enableFilterEvent and forced false when the device offers no filterable event; it
     * controls whether filter_iv or event_filter_menu can appear.
     */
    private boolean enableFilterEvent;
    private boolean supportFace;
    private boolean supportHuman;
    /**
     * When true, timeline_menu stays hidden; cancelDownload and the download buttons read it when
     * they restore the menu.
     */
    private Boolean isNotEventList = false;

    /**
     * 控制下载浮层显隐
     */
    private boolean isDownloadVisible = true;
    /**
     * Chooses Persian date text for displayDate; the underlying currentDate stays Gregorian.
     */
    private boolean isPersian = false;

    /**
     * Play position as "yyyy-MM-dd HH:mm:ss"; because that format has fixed width, the
     * String.compareTo calls across this class order times correctly.
     */
    private String curPlayTime;
    /**
     * End time of the event being streamed in smart mode 101; cleared to "" whenever the mode
     * drops back to 100.
     */
    private String smartEndTime;
    private boolean isLatest;
    /**
     * False means muted; recvFirstVideoFrame applies it again to every new stream, because each
     * stream starts with its own audio state.
     */
    private boolean isPlayVoice;
    private boolean noVideo;
    /**
     * True while the user has paused; in speed modes it also stops the interval ticks from
     * advancing time.
     */
    private boolean pauseVideo;

    /**
     * True while a timeline range is being chosen for download; scrolling then moves the range
     * markers instead of the playback position.
     */
    private boolean downloading = false;
    /**
     * Range download endpoints as "yyyy-MM-dd HH:mm:ss"; the start may be later than the end until
     * startDownload swaps them.
     */
    private boolean showDownload;
    private String downloadStartTime;
    private String downloadEndTime;

    private HMTimeLineView.DownloadVideoCallback downloadVideoCallback;
    /**
     * SDK requests started by this view; onDestroy calls cancelRequest on each one.
     */
    protected List<ITask> tasks = new ArrayList<>();
    ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback = new ZJMediaRenderView.StreamChannelCreatedCallback() {
        @Override
        public void onStreamChannelCreated() {
        }
    };
    /**
     * Runs when the first decoded frame appears; the view work is posted because it touches views.
     */
    ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback = new ZJMediaRenderView.FirstVideoFrameShowCallback() {
        @Override
        public void onFirstVideoFrameShow() {
            // Set before the post so that a tap on the video in between already shows
            // control_video_ll.
            revFirstFrame = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Voice is activated before recvFirstVideoFrame, which then mutes or unmutes
                    // according to isPlayVoice.
                    hmMediaRenderView.activateVoice();
                    recvFirstVideoFrame();
                }
            });
        }
    };
    ZJMediaRenderView.PlayCallback playCallback = new ZJMediaRenderView.PlayCallback() {
        @Override
        public void onPlayState(VODTypeEnum vodType, int code) {
            // A teardown or close of the stream counts as the end of a recording, so playEnd moves
            // on to the next one.
            if (vodType == VODTypeEnum.TEARDOWN || vodType == VODTypeEnum.CLOSE) {
                handler.post(() -> playEnd());
            }
        }
    };
    ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback = new ZJMediaRenderView.TimeStampChangedCallback() {
        @Override
        public void onTimeStampChanged(long timestamp) {
            // Non-positive timestamps are dropped so that they cannot reset the play clock to
            // midnight.
            if (timestamp <= 0) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The timestamp is stored before updateTimeStamp reads it; the spinner is
                    // hidden once timestamps begin to arrive.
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

    /**
     * Drag handling on the timeline: dragging stops playback, the time label follows the finger,
     * and releasing restarts playback or speed play at the new time.
     */
    BaseTimeLineView.OnScrollListener onScrollListener = new BaseTimeLineView.OnScrollListener() {
        @Override
        public void onScrollStart() {
            // Overlays and the calendar are closed when a drag starts, and the container's
            // elevation is restored because opening the calendar set it to zero.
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
                if (Build.VERSION.SDK_INT >= 21) {
                    detail_container_rl.setElevation(ZJUtil.dp2px(context,
                            context.getResources().getDimension(R.dimen.dp_2)));
                }
            }
            // While a download range is being chosen, the start marker is pinned at
            // downloadStartTime and playback is not touched.
            if (downloading) {
                download_view.setDownloadStartPos(timeLineView.getPositionByTime(downloadStartTime));
            } else {
                //是否正在倍速播放，是则停止
                if (timeLineSpeed == 1) {
                    stopStream();
                } else {
                    stopSpeedPlay();
                    // Smart mode 101 streams a single event; a drag cancels it and returns to 100
                    // so that event scanning starts again from the new position.
                    if (timeLineSpeed == 101) {
                        smartEndTime = "";
                        timeLineSpeed = 100;
                    }
                }
            }
        }

        @Override
        public void onScroll(String time, int pos) {
            // Programmatic scrolls also report here; only finger drags (isTouch) update the label,
            // thumbnail and download range.
            if (!timeLineView.isTouch) {
                return;
            }
            // Download and zoom are disabled during a drag and enabled again in onScrollStop.
            if (timeline_download.isClickable()) {
                timeline_download.setClickable(false);
            }
            zoom_iv.setClickable(false);
            refreshCurTime(time);
            showImageByTime(time, false);
            // Example: start 10:00:00 and a drag 45 minutes away gives |diff| 2700000 > 1800000,
            // so the end is clamped to 30 minutes from the start on the side given by diff's sign,
            // and the timeline is scrolled back there; a drag of 10 minutes sets the end to the
            // finger's time with duration 600000.
            if (downloading) {
                long diff = ZJUtil.calculateTime(downloadStartTime, time, "yyyy-MM-dd HH:mm:ss");
                Log.e(TAG, "onScroll: downloadStartTime:" + downloadStartTime + ",time:" + time + ",diff:" + diff);
                // 下载时长最多 30 分钟
                if (diff > 1800000L || diff < -1800000L) {
                    if (diff > 0) {
                        // In RTL locales the clamped end comes from epoch arithmetic and
                        // stampToDate, not from calculateByMilliSecond on the formatted string.
                        if (ZJUtil.isRtl()) {
                            long endStamp = ZJUtil.dateToStamp(downloadStartTime) - 1800000L;
                            downloadEndTime = ZJUtil.stampToDate(endStamp);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", -1800000L);
                        }
                    } else {
                        if (ZJUtil.isRtl()) {
                            long endStamp = ZJUtil.dateToStamp(downloadStartTime) + 1800000L;
                            downloadEndTime = ZJUtil.stampToDate(endStamp);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", 1800000L);
                        }
                    }
                    scrollTo(downloadEndTime);
                    download_view.setDuration(1800000L);
                } else {
                    downloadEndTime = time;
                    download_view.setDuration(Math.abs(diff));
                }
                // The end marker is always redrawn, whether the end was clamped or followed the
                // finger.
                download_view.setDownloadEndPos(timeLineView.getPositionByTime(downloadEndTime));
            }
        }

        @Override
        public void onScrollStop(String time, int pos) {
            if (isTimeLine) {
                timeline_download.setClickable(true);
            }
            zoom_iv.setClickable(true);
            // With scale positions known, a release past topPos shows the time part of latestTime
            // and a release past bottomPos shows 00:00:00; otherwise the label shows the release
            // time.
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
            // curPlayTime is updated before playback starts, so speed play and playVideo both
            // begin at the released time.
            curPlayTime = time;
            showImageByTime(time, false);
            if (downloading) {
                // Start is enabled only when the chosen range overlaps at least one recording, as
                // judged by checkDownload.
                if (checkDownload()) {
                    start_download.setClickable(true);
                    start_download.setTextColor(getResources().getColor(R.color.color_333333));
                } else {
                    start_download.setClickable(false);
                    start_download.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                }
            } else {
                // Speed modes restart their ticks from the new time, but only after thumbnails
                // have loaded; before that, onTimeLineIconLoaded starts them.
                if (timeLineSpeed != 1) {
                    if (isDownloadImageSuccess) {
                        stopSpeedPlay();
                        startSpeedPlay();
                    }
                } else {
                    stopStream();
                    playVideo(time);
                }
            }
        }
    };
    BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {
        @Override
        public void onPlayTimeLine(String time) {
            // Requests from TimeLineView are ignored while paused or in a speed mode; an empty
            // time means there is no video to play.
            if (!pauseVideo && timeLineSpeed == 1) {
                Log.i(TAG, "playTimeLineListener: playTimeLine:" + time);
                stopStream();
                if (timeLineView.timeLineVideoList != null && timeLineView.timeLineVideoList.size() > 0) {
                    control_video_ll.setVisibility(VISIBLE);
                }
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
     * Handler bound to the main looper; a message with what 1000 refreshes the timestamp, other
     * messages are ignored, and posted Runnables run as usual.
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

    /**
     * One Glide target is shared by every thumbnail load, so in Glide a new load into it cancels
     * the load still pending; fisheye frames are cropped before they are shown.
     */
    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            Bitmap bitmap = resource;
            if (ZJUtil.isFishCamera(deviceId)) {
                bitmap = ZJUtil.cropFishBitmap(resource);
            }
            final Bitmap finalResource = bitmap;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A thumbnail that arrives hides the no-video overlay, because a picture
                    // exists for this time.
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
    /**
     * Freezes speed-play ticks while the speed menu, zoom or a download selection is active,
     * without changing pauseVideo.
     */
    private boolean pauseSpeed;

    /**
     * alpha_in is played when a view is hidden and alpha_out when one is shown.
     */
    private Animation alpha_out, alpha_in;

    private boolean revFirstFrame;

    /**
     * Hides the play-control overlay; hideControlView schedules it 3 seconds ahead and replaces
     * any earlier schedule.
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
     * Fallback used in non-record modes: when the charge package reply does not arrive within 5
     * seconds, the timeline still loads, with the number of known calendar days.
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

    public HMTimeLineViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HMTimeLineViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Keeps deviceId before init; all four constructors run init, so each one needs an Activity
     * context.
     */
    public HMTimeLineViewBase(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
        init(context);
    }

    /**
     * Duplicates are skipped, so a task is cancelled once in onDestroy.
     */
    protected void addTask(ITask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /**
     * Entry point for a playback session: it resets the day, mode and filters for deviceId, sets
     * up the render view, and starts the timeline load, either at once or after charge packages
     * arrive.
     */
    protected void startTimeLine(String deviceId, String time, int timeLineMode, int eventType) {
        ZJLog.i(TAG, "startTimeLine deviceId:" + deviceId + ",startTime:" + time
                + ",timeLineMode:" + timeLineMode + ",eventType:" + eventType);
        // The loading dialog stays open until onDismissProgressDialog is called through the
        // timeline callback, or until the view is destroyed.
        onShowProgressDialog();
        // 跳转/初始化时保存
        this.deviceId = deviceId;
        this.mGivenTime = time;
        this.timeLineMode = timeLineMode;
        // eventType 0 keeps the timeline's current event type.
        if (eventType != 0) {
            timeLineView.setShowEventType(eventType);
        }

        // Without a given time the view opens on today: displayDate is the local (or Persian) date
        // for the label and currentDate the GMT date for data.
        if (TextUtils.isEmpty(mGivenTime)) {
            if (isPersian) {
                PersianDate persianDate = new PersianDate();
                displayDate = persianDate.getFormatDate();
            } else {
                displayDate = ZJUtil.date2String("yyyy-MM-dd");
            }
            currentDate = ZJUtil.date2StringGMT("yyyy-MM-dd");
        } else {
            if (isPersian) {
                try {
                    displayDate = DateConverter.getPersianDateFormat(mGivenTime, "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                displayDate = ZJUtil.dateString2dateString(mGivenTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
            currentDate = ZJUtil.dateString2dateStringGMT(mGivenTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        }

        // The speed button is shown only for snapshot-capable devices in record mode while the
        // timeline is visible.
        if (isSupportSpeed()) {
            if (isTimeLine) {
                timeline_speed.setVisibility(VISIBLE);
            } else {
                timeline_speed.setVisibility(GONE);
            }
        } else {
            timeline_speed.setVisibility(GONE);
        }
        current_day_tv.setText(displayDate);
        eventRecyclerAdapter.setDeviceId(deviceId, timeLineMode);

        // 初始化回放控件
        initHmGLMediaView();
        // 非1002模式下先等套餐信息，超时后由chargeRunnable兜底加载时间轴
        if (timeLineMode != HMTimeLineView.TIME_LINE_MODE_RECORD) {
            // Charge data comes first in these modes; each callback removes the fallback and calls
            // getTimeLineData, and hasCall stops a second load if the fallback has already run.
            handler.postDelayed(chargeRunnable, 5000);
            addTask(ZJViewerSdk.getInstance().getChargeInstance().getDeviceChargePackage(deviceId, new IChargePackageCallback() {
                @Override
                public void onSuccess(List<ChargePackageBean> mList, int errno) {
                    chargePackageList = mList;
                    handler.removeCallbacks(chargeRunnable);
                    int size = calendarInfoList != null ? calendarInfoList.size() : 0;
                    getTimeLineData(size);
                    ZJLog.d("HMTimeLineViewBase", "chargePackageList = " + (mList != null ? mList.size() : -1));
                }

                @Override
                public void onError(int errno) {
                    handler.removeCallbacks(chargeRunnable);
                    int size = calendarInfoList != null ? calendarInfoList.size() : 0;
                    getTimeLineData(size);
                    ZJLog.d("HMTimeLineViewBase", "errorCode = " + errno);
                }
            }));

        } else {
            // Record mode loads at once; the charge reply is kept only for download permission
            // checks.
            int size = calendarInfoList != null ? calendarInfoList.size() : 0;
            getTimeLineData(size);
            addTask(ZJViewerSdk.getInstance().getChargeInstance().getDeviceChargePackage(deviceId, new IChargePackageCallback() {
                @Override
                public void onSuccess(List<ChargePackageBean> mList, int errno) {
                    chargePackageList = mList;
                    ZJLog.d("HMTimeLineViewBase", "chargePackageList = " + (mList != null ? mList.size() : -1));
                }

                @Override
                public void onError(int errno) {
                    ZJLog.d("HMTimeLineViewBase", "errorCode = " + errno);
                }
            }));

        }


        // Filter choices are stored for each device; a saved timeline filter list is restored here
        // so that initEventFilterLayout keeps its checked states instead of rebuilding it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("check_info_" + deviceId,
                Context.MODE_PRIVATE);
        String checkFilterEvent = sharedPreferences.getString("check_filter_event", "");
        ZJLog.d("HMTimeLineViewBase", "checkFilterEvent = " + checkFilterEvent);
        if (!TextUtils.isEmpty(checkFilterEvent)) {
            timeLineEventFilterBeans = JsonSerializer.deSerialize(checkFilterEvent, new TypeToken<List<EventFilterBean>>() {
            }.getType());
        }

        initEventFilterLayout();

        initSelectEventFilterLayout();

        // Arms a single filter application for the first data load.
        needCheckFilter = true;
        checkFiltered = false;
    }

    protected void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        title_name.setText(deviceName);
    }

    /**
     * Stopping a stream also lets TimeLineView continue its thumbnail download, which startStream
     * paused.
     */
    protected void stopStream() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        revFirstFrame = false;

        hmMediaRenderView.stopStream();

        timeLineView.resumeDownload();
    }

    public void glSurfaceViewHide() {
        hmMediaRenderView.glSurfaceViewHide();
    }








    /**
     * Resumes after the host pauses the view: normal mode replays from curPlayTime, and speed
     * modes just unfreeze their ticks; nothing happens during download selection or before any
     * position is known.
     */
    protected void continueStream() {
        if (TextUtils.isEmpty(deviceId)) return;
        if (downloading) return;
        if (TextUtils.isEmpty(curPlayTime)) {
            return;
        }
        ZJLog.i(TAG, "onStart: " + "playTimeLine:" + curPlayTime);
        if (timeLineSpeed == 1) {
            playVideo(curPlayTime);
        } else {
            if (pauseSpeed) {
                pauseSpeed = false;
            }
        }
    }

    /**
     * Filtering stays on only when the caller enables it and the device offers human filtering,
     * faces, humans, or the algorithm events 200002 or 200003.
     */
    protected void enableFilterEvent(boolean enableFilterEvent, boolean isFilterHuman, boolean supportHuman, boolean supportFace) {
        this.enableFilterEvent = enableFilterEvent;
        this.supportHuman = supportHuman;
        this.supportFace = supportFace;

        boolean supportBirdRecognition = false;
        boolean supportSquirrelDetection = false;
        // The algorithm event list is scanned for the two ids that set supportBirdRecognition and
        // supportSquirrelDetection.
        AlgorithmInfoBean algorithmEvents = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getAlgorithmEvents();
        if (algorithmEvents != null) {
            List<EventInfBean> eventIdList = algorithmEvents.getEventIdList();
            if (eventIdList != null) {
                for (EventInfBean eventInfBean:eventIdList) {
                    int eventId = eventInfBean.getEventId();
                    if (eventId == 200002) {
                        supportBirdRecognition = true;
                    } else if (eventId == 200003) {
                        supportSquirrelDetection = true;
                    }
                }
            }
        }


        if (!enableFilterEvent
                || (!isFilterHuman
                && !supportFace
                && !supportHuman
                && !supportBirdRecognition
                && !supportSquirrelDetection)) {
            this.enableFilterEvent = false;

            filter_iv.setVisibility(GONE);
            event_filter_menu.setVisibility(GONE);
        }
        else {
            // The entry point follows the view: filter_iv on the timeline, event_filter_menu in
            // the event list.
            filter_iv.setVisibility(isTimeLine ? VISIBLE : GONE);
            event_filter_menu.setVisibility(isTimeLine ? GONE : VISIBLE);
        }
    }



    /**
     * The flag is read by TimeLineView; nothing happens before timeLineView exists.
     */
    protected void showFaceImage(boolean show) {
        if (timeLineView != null) {
            timeLineView.showFaceImage = show;
        }
    }

    protected void setDownloadVideoCallback(HMTimeLineView.DownloadVideoCallback downloadVideoCallback) {
        this.downloadVideoCallback = downloadVideoCallback;
    }

    /**
     * Sizes the video area to 16:9 in portrait; with the back bar shown, the status bar height is
     * added as top padding. Example: width 1080 gives 1080*9/16 = 607 px before the status bar.
     */
    public void reLayoutBackIv(boolean backIvEnable) {

        if (back_rl != null) {
            back_rl.setVisibility(backIvEnable ? VISIBLE : GONE);
        }
        if (relayout_camera_bg == null || alarm_image_iv == null) return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        alarmIconParam = (RelativeLayout.LayoutParams) alarm_image_iv.getLayoutParams();
        camera_bg_params = (RelativeLayout.LayoutParams) relayout_camera_bg.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (backIvEnable) {
                relayout_camera_bg.setPadding(0, ZJUtil.getStatusBarHeight(context), 0, 0);
                alarmIconParam.width = width;
                alarmIconParam.height = width * 9 / 16 + ZJUtil.getStatusBarHeight(context);
                camera_bg_params.width = width;
                camera_bg_params.height = width * 9 / 16 + ZJUtil.getStatusBarHeight(context);
            } else {
                alarmIconParam.width = width;
                alarmIconParam.height = width * 9 / 16;
                camera_bg_params.width = width;
                camera_bg_params.height = width * 9 / 16;
            }
            alarm_image_iv.setLayoutParams(alarmIconParam);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
        }
    }


    /**
     * Hides the system navigation bar through StatusBarUtils, or else draws a light status bar,
     * then sizes the video area as reLayoutBackIv does, with the status bar padding tied to
     * showNavigationBar.
     */
    protected void showNavigationBar(boolean show) {

        showNavigationBar = show;
        if (back_rl != null) {
            back_rl.setVisibility(show ? VISIBLE : GONE);
        }
        if (showNavigationBar) {
            StatusBarUtils.with(((Activity) context)).hideNavigationBar(true).init();
        } else {
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (relayout_camera_bg == null || alarm_image_iv == null) return;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        alarmIconParam = (RelativeLayout.LayoutParams) alarm_image_iv.getLayoutParams();
        camera_bg_params = (RelativeLayout.LayoutParams) relayout_camera_bg.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && showNavigationBar) {
                relayout_camera_bg.setPadding(0, ZJUtil.getStatusBarHeight(context), 0, 0);
                alarmIconParam.width = width;
                alarmIconParam.height = width * 9 / 16 + ZJUtil.getStatusBarHeight(context);
                camera_bg_params.width = width;
                camera_bg_params.height = width * 9 / 16 + ZJUtil.getStatusBarHeight(context);
            } else {
                alarmIconParam.width = width;
                alarmIconParam.height = width * 9 / 16;
                camera_bg_params.width = width;
                camera_bg_params.height = width * 9 / 16;
            }
            alarm_image_iv.setLayoutParams(alarmIconParam);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
        }
    }

    /**
     * Like destroy, but releases the render view through clearDataAndCallback instead of destroy.
     */
    protected void clearDataAndCallback() {
        stopSpeedPlay();
        hmMediaRenderView.clearDataAndCallback();
        onDestroy();
    }

    /**
     * Full teardown: speed ticks stop, the render view is destroyed, then onDestroy releases the
     * timeline and pending work.
     */
    protected void destroy() {
        ZJLog.i(TAG, "destroy");

        stopSpeedPlay();
        hmMediaRenderView.destroy();
        onDestroy();
    }

    /**
     * Shared cleanup: the timeline is destroyed, every handler callback is removed (including
     * chargeRunnable and the control auto-hide), lists are cleared and SDK tasks are cancelled.
     */
    private void onDestroy() {
        timeLineView.destroy();
        if (dialog != null) {
            dialog.dismissDialog();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.recordIconPathMap.clear();
        this.cloudIconPathMap.clear();
        this.calendarInfoList.clear();
        if (chargePackageList != null) {
            this.chargePackageList.clear();
        }
        if (timeLineEventFilterBeans != null) {
            this.timeLineEventFilterBeans.clear();
        }
        if (eventFilterBeans != null) {
            this.eventFilterBeans.clear();
        }
        for (ITask task:tasks) {
            task.cancelRequest();
        }
        onDismissProgressDialog();
    }

    /**
     * The context is cast to Activity to keep the screen on and later to control orientation and
     * windows; the handler must exist before initView, which posts to it.
     */
    private void init(final Context context) {
        Log.i("playbackxxx", "HMTimeLineView init 1");
        Activity activity = (Activity) context;
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = context;

        mTimeBean = new TimeBean();
        handler = new MyHandler(Looper.getMainLooper(), this);
        // language code 15 is Persian
        this.isPersian = ZJUtil.getCurLanguage() == 15;
        Log.i("playbackxxx", "HMTimeLineView init 2");
        initView();
    }



    /**
     * Inflates timeline_view into this FrameLayout, binds every widget, sets listeners and initial
     * visibility, sizes the video area, and handles a landscape start.
     */
    private void initView() {

        if (showNavigationBar) {
            StatusBarUtils.with((Activity) context).hideNavigationBar(true).init();
        }
        View view;
        Log.i("playbackxxx","HMTimeLineView init 3");
        view = LayoutInflater.from(context).inflate(R.layout.timeline_view, this);
        timeLineView = view.findViewById(R.id.timeLineView);
        event_recyclerView = view.findViewById(R.id.event_recyclerView);

        time_line = view.findViewById(R.id.time_line);
        control_video_ll = view.findViewById(R.id.control_video_ll);
        calendar_layout = view.findViewById(R.id.calendar_layout);
        calendar_fl = view.findViewById(R.id.calendar_fl);
        timeline_download = view.findViewById(R.id.timeline_download);

        back_rl = view.findViewById(R.id.back_rl);
        setting_rl = view.findViewById(R.id.setting_rl);
        detail_container_rl = view.findViewById(R.id.detail_container_rl);
        eventListView_rl = view.findViewById(R.id.eventListView_rl);
        relayout_camera_bg = view.findViewById(R.id.relayout_camera_bg);
        no_video_rl = view.findViewById(R.id.no_video_rl);
        play_control_rl = view.findViewById(R.id.play_control_rl);
        progressBar_rl = view.findViewById(R.id.progressBar_rl);
        download_rl = view.findViewById(R.id.download_rl);
        download_prompt = view.findViewById(R.id.download_prompt);

        full_screen = view.findViewById(R.id.full_screen);
        alarm_image_iv = view.findViewById(R.id.alarm_image_iv);
        line_image = view.findViewById(R.id.line_image);
        iv_camera_bg = view.findViewById(R.id.iv_camera_bg);
        mute_iv = view.findViewById(R.id.mute_iv);
        zoom_iv = view.findViewById(R.id.zoom_iv);
        current_day_tv = view.findViewById(R.id.current_day_tv);
        current_time_tv = view.findViewById(R.id.current_time_tv);
        title_name = view.findViewById(R.id.title_name);
        calendar_month_text = view.findViewById(R.id.calendar_month_text);
        calendar_year_text = view.findViewById(R.id.calendar_year_text);
        cancel_download = view.findViewById(R.id.cancel_download);
        start_download = view.findViewById(R.id.start_download);

        alpha_in = AnimationUtils.loadAnimation(context, R.anim.zj_alpha_in);
        alpha_out = AnimationUtils.loadAnimation(context, R.anim.zj_alpha_out);
        timeline_menu = view.findViewById(R.id.timeline_menu);
        timeline_menu_iv = view.findViewById(R.id.timeline_menu_iv);

        replay_imgBtn = view.findViewById(R.id.replay_imgBtn);
        play_imgBtn = view.findViewById(R.id.play_imgBtn);
        forward_imgBtn = view.findViewById(R.id.forward_imgBtn);

        arrow_left_btn = view.findViewById(R.id.arrow_left_btn);
        arrow_right_btn = view.findViewById(R.id.arrow_right_btn);
        noneMessageView = view.findViewById(R.id.noneMessageView);
        hmMediaRenderView = view.findViewById(R.id.hmMediaRenderView);
        calendar_view = view.findViewById(R.id.calendar_view);
        download_view = view.findViewById(R.id.download_view);
        timeLineView_container = view.findViewById(R.id.timeLineView_container);

        speed_select_view = view.findViewById(R.id.speed_select_view);
        mark_common_iv = view.findViewById(R.id.mark_common_iv);
        mark_2x_iv = view.findViewById(R.id.mark_2x_iv);
        mark_3x_iv = view.findViewById(R.id.mark_3x_iv);
        mark_smart_iv = view.findViewById(R.id.mark_smart_iv);
        speed_common = view.findViewById(R.id.speed_common);
        speed_2x = view.findViewById(R.id.speed_2x);
        speed_3x = view.findViewById(R.id.speed_3x);
        speed_smart = view.findViewById(R.id.speed_smart);
        cancel_view = view.findViewById(R.id.cancel_view);
        timeline_speed = view.findViewById(R.id.timeline_speed);
        speed_loading_tv = view.findViewById(R.id.speed_loading_tv);
        // The loading tip starts at 0%; onTimeLineIconLoaded updates it later.
        setDownloadProgress(0);


        // background_view is looked up inside the speed menu, so a tap outside the options closes
        // that menu.
        background_view = speed_select_view.findViewById(R.id.background_view);
        filter_iv = view.findViewById(R.id.filter_iv);
        event_filter_list = view.findViewById(R.id.event_filter_list);
        filter_view = view.findViewById(R.id.event_filter_view);
        filter_confirm_btn = view.findViewById(R.id.filter_confirm_btn);
        event_filter_menu = view.findViewById(R.id.event_filter_menu);
        select_event_filter_list = view.findViewById(R.id.select_event_filter_list);
        line = view.findViewById(R.id.line);
        event_filter_list = view.findViewById(R.id.event_filter_list);
        // Tapping the overlay itself hides it.
        play_control_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }
        });
        // Clicks from all these views go to onClick, which dispatches on view id.
        view.findViewById(R.id.filter_iv).setOnClickListener(this);
        filter_confirm_btn.setOnClickListener(this);
        filter_view.setOnClickListener(this);
        timeline_speed.setOnClickListener(this);
        speed_common.setOnClickListener(this);
        speed_2x.setOnClickListener(this);
        speed_3x.setOnClickListener(this);
        speed_smart.setOnClickListener(this);
        cancel_view.setOnClickListener(this);
        background_view.setOnClickListener(this);
        play_control_rl.setVisibility(View.VISIBLE);
        timeLineView.setTimeLineCallback(this);
        timeLineView.setOnScrollListener(onScrollListener);
        timeLineView.setPlayTimeLineListener(playTimeLineListener);
        full_screen.setOnClickListener(this);
        mute_iv.setOnClickListener(this);
        timeline_download.setOnClickListener(this);
        current_day_tv.setOnClickListener(this);
        back_rl.setOnClickListener(this);
        setting_rl.setOnClickListener(this);

        title_name.setText(deviceName);
        timeline_menu.setOnClickListener(this);
        replay_imgBtn.setOnClickListener(this);
        play_imgBtn.setOnClickListener(this);
        forward_imgBtn.setOnClickListener(this);
        cancel_download.setOnClickListener(this);
        start_download.setOnClickListener(this);
        // Start download remains disabled until a valid range or at least one event is chosen.
        start_download.setClickable(false);
        zoom_iv.setOnClickListener(this);
        event_filter_menu.setOnClickListener(this);
        Log.i("playbackxxx","HMTimeLineView init 4");
        eventRecyclerAdapter = new EventRecyclerAdapter(context);
        LinearLayoutManager layoutManage = new LinearLayoutManager(context);
        event_recyclerView.setAdapter(eventRecyclerAdapter);
        event_recyclerView.setLayoutManager(layoutManage);
        event_recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        eventRecyclerAdapter.setOnItemClickListener(this);
        // Thumbnail loading pauses during list scrolling and resumes when it stops, with a rebind
        // so rows show their images; nothing is done while the Activity is finishing.
        event_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (getContext() != null) {
                    Context ctx = getContext();
                    if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                        super.onScrollStateChanged(recyclerView, newState);
                        return;
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        eventRecyclerAdapter.setScrolling(false);
                        eventRecyclerAdapter.notifyDataSetChanged();
                        Glide.with(getContext()).resumeRequests();
                    } else {
                        eventRecyclerAdapter.setScrolling(true);
                        Glide.with(getContext()).pauseRequests();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        Log.i("playbackxxx","HMTimeLineView init 5");
        // Initial layout for the current mode; the event list shows the empty view while the
        // timeline has no events.
        if (isTimeLine) {
                time_line.setVisibility(View.VISIBLE);
                timeLineView.setVisibility(View.VISIBLE);
                eventListView_rl.setVisibility(GONE);
                timeline_menu_iv.setImageResource(R.drawable.hm_timeline_menu_off);
                filter_iv.setVisibility(enableFilterEvent ? VISIBLE : GONE);
                event_filter_menu.setVisibility(GONE);
        } else {
                time_line.setVisibility(GONE);
                timeLineView.setVisibility(GONE);
                eventListView_rl.setVisibility(View.VISIBLE);
                if(timeLineView.timeLineEventList == null || timeLineView.timeLineEventList.size()==0){
                    event_recyclerView.setVisibility(GONE);
                    noneMessageView.setVisibility(VISIBLE);
                }else {
                    event_recyclerView.setVisibility(VISIBLE);
                    noneMessageView.setVisibility(GONE);
                }
                timeline_menu_iv.setImageResource(R.drawable.hm_timeline_menu_on);
                filter_iv.setVisibility(GONE);
                event_filter_menu.setVisibility(enableFilterEvent ? VISIBLE : GONE);
        }
        initCalendarView();
        Log.i("playbackxxx","HMTimeLineView init 6");
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        alarmIconParam = (RelativeLayout.LayoutParams) alarm_image_iv.getLayoutParams();
        camera_bg_params =(RelativeLayout.LayoutParams) relayout_camera_bg.getLayoutParams();

        // In portrait the video area is sized to 16:9; a landscape start forces portrait, and
        // after 2 seconds rotation is handed back to the sensor when auto-rotate is on.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && showNavigationBar) {
                relayout_camera_bg.setPadding(0, ZJUtil.getStatusBarHeight(context), 0, 0);
                alarmIconParam.width = width;
                alarmIconParam.height = (width * 9) / 16 + ZJUtil.getStatusBarHeight(context);
                camera_bg_params.width = width;
                camera_bg_params.height = (width * 9) / 16 + ZJUtil.getStatusBarHeight(context);
            } else {
                alarmIconParam.width = width;
                alarmIconParam.height = (width * 9) / 16;
                camera_bg_params.width = width;
                camera_bg_params.height = (width * 9) / 16;
            }
            alarm_image_iv.setLayoutParams(alarmIconParam);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
        } else {
            // Force portrait, then give rotation back to the sensor if auto-rotate is enabled
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 2000);

        }
        Log.i("playbackxxx","HMTimeLineView init 7");
        // isDownloadVisible is applied here once; setDownloadVisible changes the button directly
        // after that.
        if (isDownloadVisible) {
            timeline_download.setVisibility(VISIBLE);
        } else {
            timeline_download.setVisibility(GONE);
        }
        back_rl.setVisibility(showNavigationBar ? VISIBLE : GONE);

        // A tap on the video toggles the overlay; the transport buttons appear only after a first
        // frame, and the overlay hides itself 3 seconds later.
        hmMediaRenderView.setOnVideoClickListener(() -> {
                if (play_control_rl.getVisibility() == View.GONE) {
                    play_control_rl.startAnimation(alpha_out);
                    play_control_rl.setVisibility(View.VISIBLE);
                    if (revFirstFrame) {
                        control_video_ll.setVisibility(View.VISIBLE);
                    }
                    hideControlView();
                } else {
                    play_control_rl.startAnimation(alpha_in);
                    play_control_rl.setVisibility(View.GONE);
                }
        });
        Log.i("playbackxxx","HMTimeLineView init 8");

    }
    /**
     * Horizontal chips for the active filters; a chip click refreshes the filter panel and the
     * list from the list of the current mode.
     */
    private void initSelectEventFilterLayout() {
        select_event_filter_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        selectEventFilterAdapter = new SelectEventFilterAdapter(context);
        select_event_filter_list.setAdapter(selectEventFilterAdapter);
        selectEventFilterAdapter.setOnItemClickListener(new OnItemClickCallback<EventFilterBean>() {
            @Override
            public void onItemClick(EventFilterBean obj) {
                if (!isTimeLine) {
                    eventFilterAdapter.notifyDataSetChanged();
                    refreshEventFilterView(eventFilterBeans);
                } else {
                    eventFilterAdapter.notifyDataSetChanged();
                    refreshEventFilterView(timeLineEventFilterBeans);
                }
            }
        });
    }

    /**
     * Builds the filter options once: from the device's algorithm events, or, if those are
     * missing, from the motion-alarm policy. The list-view list is always rebuilt, and the
     * timeline list only when nothing was restored from preferences.
     */
    private void initEventFilterLayout() {
        event_filter_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        eventFilterAdapter = new EventFilterAdapter(context);
        event_filter_list.setAdapter(eventFilterAdapter);

        if (eventFilterBeans == null || eventFilterBeans.isEmpty()) {
            AlgorithmInfoBean algorithmEvents = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getAlgorithmEvents();
            final List<EventInfBean> eventInfBeans = algorithmEvents != null ? algorithmEvents.getEventIdList() : null;
            // When service (0, 300024) is listed, id 102900 joins the accepted ids.
            boolean isFace = algorithmEvents != null && algorithmEvents.getServiceList().contains(new AlgorithmServiceBean(0, 300024));
            eventFilterBeans = new ArrayList<>();
            final boolean rebuildTimeLineList = timeLineEventFilterBeans == null || timeLineEventFilterBeans.size() == 0;
            if (rebuildTimeLineList) {
                timeLineEventFilterBeans = new ArrayList<>();
            }
            // Accepted event ids; an event from either source becomes a filter only when its id is
            // in this list, apart from the motion and human cases handled first.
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

            // Policy path: only the MOTION_ALARM policy is read, and the loop stops after it.
            if (eventInfBeans == null) {
                List<AlarmPolicyBean> alarmPolicyBeans = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getAlarmPolicyInfo();
                for (AlarmPolicyBean alarmPolicyBean : alarmPolicyBeans) {
                    if (alarmPolicyBean.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                        List<PolicyEventBean> policyEventBeans = alarmPolicyBean.getPolicyEventList();
                        for (PolicyEventBean eventInfBean : policyEventBeans) {
                            if (filterList.contains(eventInfBean.getEventId())) {
                                EventInfBean eventInf = new EventInfBean();
                                eventInf.setEventId(eventInfBean.getEventId());
                                EventFilterBean eventFilterBean1 = getEventFilterBean(false, eventInf);
                                eventFilterBeans.add(eventFilterBean1);
                                if (rebuildTimeLineList) {
                                    EventFilterBean eventFilterBean2 = getEventFilterBean(true, eventInf);
                                    timeLineEventFilterBeans.add(eventFilterBean2);
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                for (EventInfBean eventInfBean : eventInfBeans) {
                    // Motion and human ids also need the matching device ability and are skipped
                    // on xml bird devices; continue stops them from being added again by the
                    // general check below.
                    if ((eventInfBean.getEventId() == 100000 && DeviceAbilityTools.INSTANCE.isSupportMotion(deviceId)) || (eventInfBean.getEventId() == 100001 && DeviceAbilityTools.INSTANCE.isSupportHuman(deviceId))) {
                        if (!DeviceAbilityTools.INSTANCE.isXmlBirdDevice(deviceId)) {
                            EventFilterBean eventFilterBean1 = getEventFilterBean(false, eventInfBean);
                            eventFilterBeans.add(eventFilterBean1);
                            if (rebuildTimeLineList) {
                                EventFilterBean eventFilterBean2 = getEventFilterBean(true, eventInfBean);
                                timeLineEventFilterBeans.add(eventFilterBean2);
                            }
                        }
                        continue;
                    }

                    if (filterList.contains(eventInfBean.getEventId())) {
                        EventFilterBean eventFilterBean1 = getEventFilterBean(false, eventInfBean);
                        eventFilterBeans.add(eventFilterBean1);
                        if (rebuildTimeLineList) {
                            EventFilterBean eventFilterBean2 = getEventFilterBean(true, eventInfBean);
                            timeLineEventFilterBeans.add(eventFilterBean2);
                        }
                    }
                }
            }
        }

        // The adapter gets the list of the mode shown now; onClick swaps it when the other entry
        // point opens the panel.
        if (isTimeLine) eventFilterAdapter.setData(timeLineEventFilterBeans);
        else eventFilterAdapter.setData(eventFilterBeans);
    }

    /**
     * Creates one filter option: the name comes from the event id, and the colours come from the
     * target list's current size. The caller adds the bean after this returns, so colours follow
     * insertion order: the first option is green, the second blue, the third pink, and so on; ids
     * without a name branch get no name or id.
     */
    private EventFilterBean getEventFilterBean(boolean isTimeLine, EventInfBean eventInfBean) {
        EventFilterBean eventFilterBeanInner = new EventFilterBean();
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
        // Options at position 5 or later match no case and keep default colour values.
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
                // Alpha 0x26 is 38 of 255, about 15% opacity for the timeline band.
                eventFilterBeanInner.setTimeLineColorRes(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.color_FFA865), 0x26));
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

    /**
     * Shows the loading tip followed by the percentage, e.g. progress 42 appends "42%".
     */
    private void setDownloadProgress(int progress) {
        String tip = context.getString(R.string.speed_playback_loading_tips) + progress + "%";
        speed_loading_tv.setText(tip);
    }

    /**
     * Configures TimeLineView for the device, channel, start time, mode and number of known
     * calendar days, then initializes it and asks for calendar days; the answer arrives in
     * onGetTimeLineCalendar.
     */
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

    /**
     * The header shows the current year and month (converted to Persian for language 15);
     * selection is limited to single days from the start of 2000 up to today.
     */
    private void initCalendarView() {
        arrow_left_btn.setOnClickListener(this);
        arrow_right_btn.setOnClickListener(this);

        int year = calendar_view.getCurYear();
        int month =    calendar_view.getCurMonth();
        int day = calendar_view.getCurDay();
        if (ZJUtil.getCurLanguage() == 15) {
            PersianDate persianDate = DateConverter.getPersianDate(year + "-" + month + "-" + day, "yyyy-MM-dd");
            year = persianDate.getYear();
            month = persianDate.getMonth();
        }

        calendar_year_text.setText(String.valueOf(year));
        calendar_month_text.setText(String.valueOf(month));

        calendar_view.setOnlyCurrentMode();
        calendar_view.setRange(2000, 1, 1, calendar_view.getCurYear(), calendar_view.getCurMonth(), calendar_view.getCurDay());
        calendar_view.setSelectSingleMode();

        calendar_view.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (isClick) {
                    // The calendar's string is parsed as "yyyyMMdd" in selectCalendarDate, which
                    // gets it both as the GMT source and as the display source.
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
                    PersianDate persianDate = DateConverter.getPersianDate(year + "-" + month + "-0", "yyyy-MM-dd");
                    year = persianDate.getYear();
                    month = persianDate.getMonth();
                }
                calendar_year_text.setText(String.valueOf(year));
                calendar_month_text.setText(String.valueOf(month));
            }
        });
    }

    /**
     * Switches the view to a chosen day: the calendar closes, a repeat of the current day does
     * nothing, otherwise playback and data are reset and the day's recordings are requested from
     * midnight.
     */
    private void selectCalendarDate(String date, String dateString) {
        String showDate = ZJUtil.dateString2dateStringGMT(date, "yyyyMMdd", "yyyy-MM-dd");
        final String date2String = ZJUtil.dateDisplayString2dateString(dateString, "yyyyMMdd", "yyyy-MM-dd");
        calendar_layout.setVisibility(View.GONE);
        calendar_fl.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 21) {
            detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
        }

        if (showDate.equals(currentDate)) {
            return;
        }

        // Filters are armed again so that they are applied to the new day's events.
        needCheckFilter = true;
        checkFiltered = false;

        currentDate = showDate;
        selectDate();

        current_day_tv.setText(date2String);
        current_time_tv.setText(ZJUtil.date2String("HH:mm:ss"));
        timeLineView.setCurrentDay(currentDate);
        timeLineView.initTimeLineView();

        // Days missing from a non-empty calendar list go straight to the no-video state without a
        // request; when the list is empty, the request is always made.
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
        String date2 = currentDate + " " + "00:00:00";
        timeLineView.getTimeLineVideoList(date2);
    }

    /**
     * Configures the render view for the device before any stream: fisheye layout, gun-and-ball
     * for multi-camera devices with work type 0, screen mode 3 for those or for 16:18 streams, and
     * the frame and play callbacks.
     */
    private void initHmGLMediaView() {
        VRMode videoMode;
        if (ZJUtil.isFishCamera(deviceId)) {
            videoMode = VRMode.SideHemisphereCamber;
        } else {
            videoMode = VRMode.None;
        }
        int chanelCount = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceCamCount();
        int cameraWorkMode = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceWorkType();
        boolean isBallAndGun = chanelCount > 1 && cameraWorkMode == 0;
        hmMediaRenderView.setGunAndBallCamera(isBallAndGun);

        boolean isStream = DeviceAbilityTools.INSTANCE.isStream16_18(deviceId);
        hmMediaRenderView.setStream16_18(isStream);
        if (isBallAndGun || isStream) {
            hmMediaRenderView.setVideoScreenMode(3);
        }
        //调用初始化方法
        hmMediaRenderView.initStream(deviceId, videoMode, isBallAndGun, streamChannelCreatedCallback,
                firstVideoFrameShowCallback, playCallback);

        hmMediaRenderView.setSmoothMode(true);
    }

    /**
     * Runs for every new stream: the spinner and thumbnail hide, autoplay and mute apply, and the
     * 30-second jump buttons that startStream disabled are enabled again.
     */
    private void recvFirstVideoFrame() {
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(View.GONE);

        if (isAutoPlay) {
            resumeVideo();
        } else {
            pauseVideo();
        }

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

    /**
     * Moves on to the next recording after the current one ends; the thumbnail is hidden until new
     * frames arrive.
     */
    private void playEnd() {
        stopStream();
        playNext();
        progressBar_rl.startAnimation(alpha_in);
        progressBar_rl.setVisibility(View.GONE);
        alarm_image_iv.setVisibility(GONE);
    }

    /**
     * Advances the UI to curTimeStamp: scrolls the timeline, refreshes the label, stops at the end
     * of the latest recording, and in speed modes shows thumbnails and runs the smart-mode state
     * machine.
     */
    private void updateTimeStamp() {
        // While the finger is on the timeline, stream time must not move it.
        if (timeLineView.isTouch) {
            return;
        }
        // The offset is capped at 86400000 ms (24 hours), so the time never runs into the next
        // day.
        if (curTimeStamp > 86400000L) {
            curTimeStamp = 86400000L;
        }
        curPlayTime = currentDate + " " + ZJUtil.generateTime(curTimeStamp);
        final int movePos = (int) timeLineView.getPositionByTime(curPlayTime);
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeLineView.scrollTo(0, movePos);
                refreshCurTime(curPlayTime);
            }
        });

        // Passing the latest recording's end stops normal playback with the no-video view, or
        // stops speed ticks.
        if (ZJUtil.dateToStamp(curPlayTime) > finalTimeStamp) {
            if (timeLineSpeed == 1) { //正常播放
                stopStream();
                showNoVideoView();
            } else {
                stopSpeedPlay();
            }
        }

        if (timeLineSpeed == 1) {
            return;
        }

        // Mode 101 is streaming real video, so thumbnails are not needed there.
        if (timeLineSpeed != 101) {
            showImageByTime(curPlayTime, false);
        }

        if (timeLineSpeed == 100 || timeLineSpeed == 101) {
            // When the played event ends, smart mode returns to 100 and speed ticking restarts
            // from curPlayTime.
            if (timeLineSpeed == 101) { //智能倍速
                if (curPlayTime.compareTo(smartEndTime) > 0) {
                    smartEndTime = "";
                    timeLineSpeed = 100;
                    stopStream();
                    startSpeedPlay();
                }
            } else if (timeLineView.timeLineEventList != null) {
                // In mode 100 the first event containing the current time switches to 101: ticks
                // stop and a normal stream plays from the event's start until smartEndTime.
                for (final EventBean eventBean : timeLineView.timeLineEventList) {
                    String createTime = eventBean.getCreateTime();
                    String endTime = eventBean.getEndTime();
                    if (curPlayTime.compareTo(createTime) >= 0 && curPlayTime.compareTo(endTime) <= 0) {
                        smartEndTime = endTime;
                        timeLineSpeed = 101; //智能加速
                        stopSpeedPlay();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startStream(createTime);
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        if (eventRecyclerAdapter.getDownload()) { //如果是下载页面 则设置view
            boolean hasData = false;
            for (EventBean data : eventRecyclerAdapter.getEventList()) {
                if (data.isSelect()) {
                    hasData = true;
                    break;
                }
            }
            if (hasData) {
                start_download.setClickable(true);
                start_download.setTextColor(getResources().getColor(com.evlevio.smarthome.viewer.R.color.color_333333));
            } else {
                start_download.setClickable(false);
                start_download.setTextColor(getResources().getColor(com.evlevio.smarthome.viewer.R.color.color_A5A5A5));
            }
            return;
        }
        if (pauseVideo) { //如果处于暂停播放状态 则继续播放
            hideControlView();
            resumeVideo();
        }
        if (timeLineSpeed > 1) {
            stopSpeedPlay();
            timeLineSpeed = 1;
            speed_loading_tv.setVisibility(GONE);
        }
        String timePosition = eventBean.getCreateTime();
        ZJLog.i(TAG, "onItemClick: " + timePosition + "  timeLineSpeed = " + timeLineSpeed);
        timeLineView.smoothScroll(timePosition);
    }

    /**
     * Posted because stream and timestamp callbacks can call it; hides the video controls and
     * marks noVideo.
     */
    private void showNoVideoView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                no_video_rl.setVisibility(VISIBLE);
                alarm_image_iv.setVisibility(GONE);
                progressBar_rl.startAnimation(alpha_in);
                progressBar_rl.setVisibility(GONE);
                control_video_ll.setVisibility(GONE);
                full_screen.setVisibility(GONE);
                mute_iv.setVisibility(GONE);
                timeline_speed.setVisibility(GONE);
                noVideo = true;
            }
        });

    }

    /**
     * Loads the thumbnail for a time from one of three sources: cloud event images by minute,
     * old-device JPEG files under iconPath, or the timeline's timeImageMap keyed by minute.
     * noVideoShow matters only in the cloud branch, when no image names exist.
     */
    private void showImageByTime(final String time, boolean noVideoShow) {
        if (TextUtils.isEmpty(time)) {
            return;
        }

        if (timeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) { //云录像查询
            String imageTime = "";
            if (timeLineView.imageNameMap == null || timeLineView.imageNameMap.size() == 0) {
                alarm_image_iv.setImageBitmap(null);
                if (noVideoShow)
                    showNoVideoView();
                return;
            }
            try {
                // The time is rounded down to the minute: 14:37:52 becomes 14:37:00, with the date
                // part unchanged.
                String[] times = time.split(" ");
                String y_m_d = times[0];
                String[] h_m_s = times[1].split(":");
                String minuteTime = h_m_s[0] + ":" + h_m_s[1] + ":00";
                imageTime = y_m_d + " " + minuteTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(imageTime))
                return;
            final String finalImageTime = imageTime;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (alarm_image_iv.getVisibility() == GONE) {
                        alarm_image_iv.setVisibility(VISIBLE);
                    }
                    GlideImageManager.getInstance().requestCloudEventImage(context, deviceId, finalImageTime, "", alarm_image_iv, -1);
                }
            });
        } else if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)) { // 旧设备单独处理
            if (TextUtils.isEmpty(iconPath)) {
                return;
            }
            // File names use the form yyyyMMdd_HHmm00; hour 9 minute 5 gives the suffix
            // _090500.jpg.
            mTimeBean = ZJUtil.parseTime(time);
            String year = mTimeBean.getYear() + "";
            String month = mTimeBean.getMonth() < 10 ? "0" + mTimeBean.getMonth() : mTimeBean.getMonth() + "";
            String day = mTimeBean.getDay() < 10 ? "0" + mTimeBean.getDay() : mTimeBean.getDay() + "";
            String hour = mTimeBean.getHour() < 10 ? "0" + mTimeBean.getHour() : mTimeBean.getHour() + "";
            String minute = mTimeBean.getMinute() < 10 ? "0" + mTimeBean.getMinute() : mTimeBean.getMinute() + "";
            String fileName = year + month + day + "_" + hour + minute + "00";
            String imagePath = iconPath + "/" + fileName + ".jpg";
            ZJLog.i(TAG, "imagePath: " + imagePath);
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            if (alarm_image_iv.getVisibility() == GONE)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alarm_image_iv.setVisibility(VISIBLE);
                    }
                });

            try {
                // Glide must not start a load for a destroyed Activity, so the branch stops there.
                if (((Activity) context).isDestroyed())
                    return;
                Glide.with(this)
                        .asBitmap()
                        .load(imagePath)
                        .apply(requestOptions)
                        .into(target);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (timeLineView.timeImageMap != null && timeLineView.timeImageMap.size() != 0) {
            if (alarm_image_iv.getVisibility() == GONE)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alarm_image_iv.setVisibility(VISIBLE);
                    }
                });
            try {
                if (((Activity) context).isDestroyed())
                    return;
                String timeKey;
                String iconUrl;
                if (ZJUtil.isRtl()) {
                    try {
                        // In RTL locales the first 17 characters "yyyy-MM-dd HH:mm:" are kept and
                        // "00" is appended, which sets seconds to zero without date parsing.
                        timeKey = time.substring(0, 17) + "00";
                    } catch (Exception e) {
                        timeKey = time;
                        e.printStackTrace();
                    }
                } else {
                    timeKey = ZJUtil.dateString2dateStringGMT(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:00");
                }
                iconUrl = timeLineView.timeImageMap.get(timeKey);
                ZJLog.i(TAG, "iconPaths: " + iconUrl);
                Glide.with(this)
                        .asBitmap()
                        .load(iconUrl)
                        .apply(requestOptions)
                        .into(target);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            backPressed();
        } else if (v.getId() == R.id.arrow_left_btn) {
            calendar_view.scrollToPre(true);
        } else if (v.getId() == R.id.arrow_right_btn) {
            calendar_view.scrollToNext(true);
        } else if (v.getId() == R.id.full_screen) {
            if (calendar_layout.getVisibility() == View.VISIBLE || calendar_fl.getVisibility() == View.VISIBLE) {
                calendar_layout.setVisibility(View.GONE);
                calendar_fl.setVisibility(View.GONE);
            }
            // Toggles between forced landscape and forced portrait, tells the render view, and
            // hands rotation back to the sensor after 2 seconds when auto-rotate is on.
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
                    if (Settings.System.getInt(context.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 2000);
        } else if (v.getId() == R.id.timeline_menu) {
            showEventListUI();
        } else if (v.getId() == R.id.mute_iv) {
            // The mute icon and render state are switched first, then the flag is inverted.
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

            // A second tap while the download bar is open cancels the selection.
            if (download_rl.getVisibility() == View.VISIBLE) {
                cancelDownload();
            } else {
                if (isTimeLine) {
                    // Range mode: playback and speed ticks freeze, the range starts at
                    // curPlayTime, the indicator line moves down into the container, and the
                    // timeline scrolls so the start mark stays under it.
                    start_download.setClickable(false);
                    start_download.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    pauseSpeed = true;
                    downloading = true;
                    pauseVideo();
                    downloadStartTime = curPlayTime;
                    download_rl.setVisibility(View.VISIBLE);
                    download_view.setVisibility(View.VISIBLE);
                    zoom_iv.setVisibility(View.GONE);
                    filter_iv.setVisibility(View.GONE);
                    timeline_menu.setVisibility(!isNotEventList ? View.VISIBLE : View.GONE);
                    event_filter_menu.setVisibility(View.GONE);
                    download_prompt.setText(R.string.device_select_time);
                    setAboveId(R.id.download_rl);
                    // New indicator offset: half the container height, minus 10 dp, plus 23 dp.
                    int marginTop = timeLineView_container.getHeight() / 2 - getResources().getDimensionPixelSize(R.dimen.dp_10) + getResources().getDimensionPixelSize(R.dimen.dp_23);
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) time_line.getLayoutParams();
                    layoutParams.topMargin = marginTop;
                    time_line.setLayoutParams(layoutParams);

                    oldPos = (int) timeLineView.getPositionByTime(downloadStartTime);
                    // The scroll target is moved by the indicator's shift and 10 dp;
                    // setDownloading gets the difference oldPos - newPos.
                    newPos = oldPos - (marginTop - timeLineView.indicateLine) - getResources().getDimensionPixelSize(R.dimen.dp_10);
                    timeLineView.setDownloading(true, oldPos - newPos);
                    timeLineView.smoothScrollTo(0, newPos);
                } else {
                    // Event-list mode: with an active package, event selection opens at once;
                    // without one, the device's network is checked first, and canDownload may show
                    // a purchase dialog.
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
                TimeBean timeBean = ZJUtil.parseYMDTime(currentDate);
                calendar_view.scrollToCalendar(timeBean.getYear(), timeBean.getMonth(), timeBean.getDay());
                calendar_layout.setVisibility(View.VISIBLE);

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
                // Both endpoints are limited by the end of index 0, which the playback code treats
                // as the latest recording; whichever endpoint is the later one is clamped.
                String finalTime = timeLineView.timeLineVideoList.get(0).getEndTime();
                Log.d(TAG, "downloadStartTime12 = " + downloadStartTime + "  downloadEndTime = " + downloadEndTime + "  finalTime = " + finalTime);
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
                // With an active package the download starts at once; otherwise canDownload
                // decides after the network query.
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
                event_filter_menu.setVisibility(View.VISIBLE);
                download_rl.setVisibility(View.GONE);
                List<EventBean> userDataList = eventRecyclerAdapter.getEventList();
                List<EventBean> selected = new ArrayList<>();
                List<String> createTimeList = new ArrayList<>();
                // Selected events are removed when they repeat a creation time, e.g. two selected
                // rows with the same createTime produce one download.
                for (EventBean e : userDataList) {
                    if (e.isSelect()) {
                        if (createTimeList.contains(e.getCreateTime())) continue;
                        createTimeList.add(e.getCreateTime());
                        selected.add(e);
                    }
                }
                ZJLog.d("skdjflksjdf", "createTime:" + createTimeList);
                eventRecyclerAdapter.setDownload(false);
                if (downloadVideoCallback != null) {
                    downloadVideoCallback.onDownloadByTime(selected);
                }
            }
        } else if (v.getId() == R.id.zoom_iv) {
            // Zoom keeps curPlayTime in view; speed ticks freeze, and filters are armed and
            // applied again to the new scale.
            pauseSpeed = true;
            if (isEnlarge) {
                isEnlarge = false;
                zoom_iv.setImageResource(R.drawable.hm_zoom_out);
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
            // Opens the speed menu with the current speed marked; modes 100 and 101 both mark
            // smart.
            pauseSpeed = true;
            calendar_layout.setVisibility(View.GONE);
            calendar_fl.setVisibility(View.GONE);
            speed_select_view.setVisibility(View.VISIBLE);
            mark_common_iv.setVisibility(View.GONE);
            mark_2x_iv.setVisibility(View.GONE);
            mark_3x_iv.setVisibility(View.GONE);
            mark_smart_iv.setVisibility(View.GONE);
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
            // Returning to normal speed: mode 101 has a live stream to stop, other speed modes
            // have ticks to dispose; then normal playback starts from curPlayTime.
            speed_select_view.setVisibility(View.GONE);
            if (timeLineSpeed == 1) return;
            replay_imgBtn.setVisibility(View.VISIBLE);
            forward_imgBtn.setVisibility(View.VISIBLE);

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
            // Speed modes hide the 30-second jumps; ticking starts now if thumbnails have loaded,
            // otherwise the stream stops and the loading tip waits for onTimeLineIconLoaded.
            speed_select_view.setVisibility(View.GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 2)
                return;
            replay_imgBtn.setVisibility(View.INVISIBLE);
            forward_imgBtn.setVisibility(View.INVISIBLE);

            stopSpeedPlay();
            timeLineSpeed = 2;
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
            // Smart mode starts at 100 (scanning); updateTimeStamp switches it to 101 inside
            // events.
            speed_select_view.setVisibility(View.GONE);
            pauseSpeed = false;
            if (timeLineSpeed == 100 || timeLineSpeed == 101)
                return;
            replay_imgBtn.setVisibility(View.INVISIBLE);
            forward_imgBtn.setVisibility(View.INVISIBLE);

            stopSpeedPlay();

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
            // Closing the menu without a choice unfreezes speed ticks.
            speed_select_view.setVisibility(View.GONE);
            pauseSpeed = false;
        } else if (v.getId() == R.id.event_filter_view) {
            filter_view.setVisibility(View.GONE);
        } else if (v.getId() == R.id.filter_iv || v.getId() == R.id.event_filter_menu) {
            // filter_iv edits the timeline's list and event_filter_menu the event-list list; the
            // same control closes the panel again.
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
            // Timeline choices are saved as JSON for this device and drawn on the timeline;
            // event-list choices just refilter the list.
            if (isTimeLine) {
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
     * Switches between timeline and event list according to isTimeLine before the toggle; entering
     * the list scrolls to the event containing curPlayTime, and leaving it cancels any download
     * selection.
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
                indexCurEvent();
            }
            timeline_menu_iv.setImageResource(R.drawable.hm_timeline_menu_on);
            timeline_speed.setVisibility(View.GONE);
            if (speed_select_view.getVisibility() == View.VISIBLE) {
                speed_select_view.setVisibility(View.GONE);
            }
            event_filter_menu.setVisibility(enableFilterEvent ? View.VISIBLE : View.GONE);
        } else {
            time_line.setVisibility(View.VISIBLE);
            timeLineView.setVisibility(View.VISIBLE);
            eventListView_rl.setVisibility(View.GONE);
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


    /**
     * Puts the event list into multi-select download mode and keeps the content above the download
     * bar.
     */
    private void updateDownloadEventVideoUI() {
        timeline_menu.setVisibility(GONE);
        event_filter_menu.setVisibility(GONE);
        download_rl.setVisibility(VISIBLE);
        download_prompt.setText(R.string.can_select_multiple_events_download);
        eventRecyclerAdapter.setDownload(true);
        setAboveId(R.id.download_rl);
    }

    /**
     * Keeps the timeline container above the given view so the download bar does not cover it.
     */
    private void setAboveId(int id) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeLineView_container.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, id);
        timeLineView_container.setLayoutParams(params);
    }

    /**
     * True only when the device supports cloud and at least one charge package is IN_EFFECT.
     */
    private boolean isCharge() {
        if (ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().isSupportCloud()
                && chargePackageList != null && chargePackageList.size() > 0) {
            for (ChargePackageBean packageBean : chargePackageList) {
                if (packageBean.getStatus() == ChargeStatusEnum.IN_EFFECT) return true;
            }
        }
        return false;
    }

    /**
     * Endpoints are swapped so the callback gets start <= end: e.g. start 10:20:00 and end
     * 10:05:00 are sent as 10:05:00 to 10:20:00; cancelDownload then resets the selection UI.
     */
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
        cancelDownload();
    }

    /**
     * Idempotent; in speed modes only the flag changes, and the interval skips ticks while it is
     * set.
     */
    private void pauseVideo() {
        if (pauseVideo) return;
        pauseVideo = true;
        play_imgBtn.setImageResource(R.drawable.play_video_selector);
        if (timeLineSpeed == 1)
            hmMediaRenderView.pauseRecordStream();

    }

    /**
     * Idempotent; the thumbnail is hidden and the controls hide 3 seconds later.
     */
    private void resumeVideo() {
        if (!pauseVideo) return;
        pauseVideo = false;
        play_imgBtn.setImageResource(R.drawable.pause_video_selector);
        if (timeLineSpeed == 1)
            hmMediaRenderView.resumeRecordStream();
        hideControlView();
        alarm_image_iv.setVisibility(GONE);
    }

    /**
     * Finds a recording at or just after playTimeLine and streams it. Without recordings, the
     * event thumbnail is shown when events exist; past the latest recording, or in a gap farther
     * than adsorbDist, the no-video view is shown.
     */
    public void playVideo(String playTimeLine) {
        if (TextUtils.isEmpty(playTimeLine)) {
            showNoVideoView();
            return;
        }
        if (timeLineView.timeLineVideoList == null
                || timeLineView.timeLineVideoList.size() == 0) {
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
        // finalTimeStamp is refreshed on every call from the end of index 0; updateTimeStamp and
        // forward compare against it.
        finalTimeStamp = ZJUtil.dateToStamp(timeLineView.timeLineVideoList.get(0).getEndTime());
        if (startStampL > finalTimeStamp) {
            showNoVideoView();
            return;
        }
        boolean needPlay = false;

        int timeLineVideoListSize = timeLineView.timeLineVideoList.size();
        int start = timeLineVideoListSize - 1;
        int end = 0;
        // Searching from the last index toward index 0 visits recordings oldest first when index 0
        // holds the latest, so the first match is the earliest one that fits.
        for (int i = start; i >= end; i--) {
            RecordBean recordBean = timeLineView.timeLineVideoList.get(i);
            String startTime = recordBean.getStartTime();
            String endTime = recordBean.getEndTime();
            long startL = ZJUtil.dateToStamp(startTime);
            long endL = ZJUtil.dateToStamp(endTime);
            // Snapping: a time in a gap shortly before a recording, e.g. 10:00:00 with the next
            // start at 10:00:03 and adsorbDist above 3000 ms, starts at 10:00:03.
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

    /**
     * Starts the first recording whose start is after curPlayTime, searching oldest first; at the
     * end of the list it shows no-video.
     */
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

    /**
     * Jumps back 30 s. The walk goes newest first: a target inside a recording plays from the
     * target, a target after a recording's end plays from that recording's start, and a target
     * before all of them plays from the oldest. Example: at 10:00:20 in 09:59:00-10:00:30,
     * playback resumes at 09:59:50.
     */
    private void replay() {
        if (TextUtils.isEmpty(curPlayTime)) return;
        if (timeLineView.timeLineVideoList == null
                || timeLineView.timeLineVideoList.size() == 0) {
            showNoVideoView();
            return;
        }
        stopStream();
        String startTime = "";
        long curTimeStamp = ZJUtil.dateToStamp(curPlayTime);
        long startStamp = curTimeStamp - 30 * 1000;
        boolean isPre = false;
        int timeLineVideoListSize = timeLineView.timeLineVideoList.size();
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

    /**
     * Jumps ahead 30 s unless that passes the latest recording's end. The first recording, newest
     * first, whose start is at or before the target decides the result: inside it, play from the
     * target; past its end, play the next newer recording (index i - 1) from its start.
     */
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

    /**
     * Starts a cloud or record stream at startTime after converting Arabic-digit times; the jump
     * buttons stay disabled until recvFirstVideoFrame, and the timeline's thumbnail download
     * pauses until stopStream resumes it.
     */
    private void startStream(String startTime) {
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
        if (timeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            hmMediaRenderView.startCloudStream(startTime, timeStampChangedCallback);

        } else {
            hmMediaRenderView.startRecordStream(startTime, timeStampChangedCallback);
        }
        noVideo = false;
        //如果流在下载 则暂停
        timeLineView.pauseDownload();
    }

    /**
     * Smooth scroll, so the timeline animates to the time and does not jump.
     */
    private void scrollTo(String startPlayTime) {
        int posL = (int) timeLineView.getPositionByTime(startPlayTime);
        timeLineView.smoothScrollTo(0, posL);
    }

    /**
     * Resets playback for a new day: stream or ticks stop, speed returns to normal, timeline and
     * list data are released, and thumbnails are cleared.
     */
    private void selectDate() {
        if (timeLineSpeed == 1) {
            stopStream();
        } else {
            stopSpeedPlay();
        }
        setDownloadProgress(0);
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

    /**
     * Zero-pads each field, e.g. hour 9, minute 5, second 3 give 09:05:03.
     */
    private void refreshCurTime(String time) {
        if (TextUtils.isEmpty(time)) return;
        mTimeBean = ZJUtil.parseTime(time);
        String hour = (mTimeBean.getHour() < 10 ? "0" : "") + mTimeBean.getHour();
        String minute = (mTimeBean.getMinute() < 10 ? "0" : "") + mTimeBean.getMinute();
        String second = (mTimeBean.getSecond() < 10 ? "0" : "") + mTimeBean.getSecond();
        current_time_tv.setText(hour + ":" + minute + ":" + second);
    }

    // hide the control view 3 seconds from now
    private void hideControlView() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000L);
    }

    // select the event that contains the current play time
    private void indexCurEvent() {
        // Highlights and scrolls to the first event whose range holds curPlayTime; nothing happens
        // when curPlayTime is empty or no events exist.
        if (TextUtils.isEmpty(curPlayTime)) return;
        if (timeLineView.timeLineEventList == null
                || timeLineView.timeLineEventList.size() == 0) return;
        int size = timeLineView.timeLineEventList.size();
        for (int i = 0; i < size; i++) {
            EventBean eventBean = timeLineView.timeLineEventList.get(i);
            long eventStartStamp = ZJUtil.dateToStamp(eventBean.getCreateTime());
            long eventEndStamp = ZJUtil.dateToStamp(eventBean.getEndTime());
            long curStamp = ZJUtil.dateToStamp(curPlayTime);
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
        // A range matches when a recording starts inside it, ends inside it, or covers it.
        // Example: range 10:00-10:10 and recording 10:05-10:30 match because the start lies
        // inside; equal endpoints never match.
        if (TextUtils.isEmpty(downloadStartTime) || TextUtils.isEmpty(downloadEndTime)) return false;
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
        // Leaves download selection in both modes: the UI and indicator margin are restored, the
        // timeline returns to oldPos with curPlayTime back at the range start, and playback and
        // speed ticks resume.
        downloading = false;
        download_rl.setVisibility(GONE);
        download_view.setVisibility(GONE);
        eventRecyclerAdapter.setDownload(false);
        zoom_iv.setVisibility(VISIBLE);
        timeline_menu.setVisibility(isNotEventList ? GONE : VISIBLE);
        filter_iv.setVisibility(enableFilterEvent ? VISIBLE : GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) time_line.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
        time_line.setLayoutParams(params);
        if (isTimeLine) {
            timeLineView.setDownloading(false, 0);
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
        if (downloading) return false;
        int odds = time.compareTo(timeLineView.latestTime);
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

    private void startSpeedPlay() {
        // Stream and earlier ticks stop first, so only one source moves the clock.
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
        // 25 ms per tick for 2x; 5 ms for 3x and for smart scanning (100).
        long duration = 25;

        if (timeLineSpeed == 3 || timeLineSpeed == 100) duration = 5;
        // The tick clock starts at the current play position.
        curTimeStamp = ZJUtil.getCurStamp(curPlayTime);
        // Each tick adds 1000 ms of playback time. At 25 ms per tick that is 40 ticks a second, so
        // about 40 s of video per real second. At 5 ms it is about 200 s per second. Ticks are
        // skipped while paused, so the time does not advance then. The interval emits through
        // the main-looper handler, so this body runs on the main thread.
        disposable = Observable.interval(duration, TimeUnit.MILLISECONDS, Schedulers.from(handler::post)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long timeMillis) throws Exception {
                if (!pauseVideo && !pauseSpeed) {
                    curTimeStamp += 1000;
                    updateTimeStamp();
                }
            }
        });
    }

    /**
     * Safe to call repeatedly; disposing stops ticks at once, and the field is set to null so a
     * later start creates a fresh subscription.
     */
    public void stopSpeedPlay() {
        if (null != disposable) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // width is the value taken at init or in the last relayout, not re-read here, so portrait
        // sizing reuses the portrait width.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            {
                final WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                ((Activity) context).getWindow().setAttributes(attrs);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            if (Build.VERSION.SDK_INT >= 19 && showNavigationBar) {
                relayout_camera_bg.setPadding(0, ZJUtil.getStatusBarHeight(context), 0, 0);
                alarmIconParam.width = width;
                alarmIconParam.height = width * 9 / 16 + ZJUtil.getStatusBarHeight(context);
                camera_bg_params.width = width;
                camera_bg_params.height = width * 9 / 16 + ZJUtil.getStatusBarHeight(context);
            } else {
                alarmIconParam.width = width;
                alarmIconParam.height = width * 9 / 16;
                camera_bg_params.width = width;
                camera_bg_params.height = width * 9 / 16;
            }
            alarm_image_iv.setLayoutParams(alarmIconParam);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) control_video_ll.getLayoutParams();
            layoutParams.width = width;

            control_video_ll.setLayoutParams(layoutParams);
            orientationStatus = Configuration.ORIENTATION_PORTRAIT;
            hideControlView();
            detail_container_rl.setVisibility(VISIBLE);
            timeLineView_container.setVisibility(VISIBLE);
            line_image.setVisibility(VISIBLE);
            if (this.downloading) {
                download_rl.setVisibility(VISIBLE);
            }
            if (isSupportSpeed()) {
                timeline_speed.setVisibility(VISIBLE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            {
                final WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                ((Activity) context).getWindow().setAttributes(attrs);
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                relayout_camera_bg.setPadding(0, 0, 0, 0);
            }
            camera_bg_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            camera_bg_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            alarmIconParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            alarmIconParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            alarm_image_iv.setLayoutParams(alarmIconParam);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) control_video_ll.getLayoutParams();
            // The control bar is two thirds of height, which was the portrait height; e.g. 2340
            // gives 1560 px across the landscape screen.
            layoutParams.width = height * 2 / 3;
            control_video_ll.setLayoutParams(layoutParams);
            orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
            hideControlView();
            detail_container_rl.setVisibility(GONE);
            timeLineView_container.setVisibility(GONE);
            line_image.setVisibility(GONE);
            if (this.downloading) {
                download_rl.setVisibility(GONE);
            }
            timeline_speed.setVisibility(GONE);
        }
    }

	/**
	 * Back is handled by backPressed, and the event is still passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * In landscape, back returns to portrait; otherwise the stream stops, the view is destroyed
     * and the Activity finishes.
     */
    private void backPressed() {
        if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientationStatus = Configuration.ORIENTATION_PORTRAIT;
            hmMediaRenderView.orientationChanged(orientationStatus);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
			stopStream();
			destroy();
            ((Activity) context).finish();
        }
    }

    @Override
    public void onShowProgressDialog() {
        progressDialogs();
    }

    @Override
    public void onDismissProgressDialog() {
        dismissDialog();
    }

    /**
     * Adds the days that have recordings to calendarInfoList without removing duplicates, passes
     * the list to the timeline, and marks each day on the calendar.
     */
    @Override
    public void onGetTimeLineCalendar(List<String> value) {
        if (value == null || value.size() == 0)
        {
            ZJLog.e(TAG, "getTimeLineCalendar null");
            return;
        }
        for (String calendar : value)
        {
            ZJLog.e(TAG, "getTimeLineCalendar :" + calendar);
			this.calendarInfoList.add(calendar);
        }
        if (null != calendarInfoList)
        {
            timeLineView.setStorageCalendarList(calendarInfoList);
        }
        Map<String, Calendar> map = new HashMap<>(0);
        Calendar calendar;
		for(String day : calendarInfoList) {
			try {
				ZJLog.i(TAG, "onGetTimeLineCalendar: " + day);
				int year = 0, month = 0, day1 = 0;
				// RTL dates are read by position from "yyyy-MM-dd": characters 0-4, 5-7 and 8-10.
				if (ZJUtil.isRtl()) {
					try {
						year = Integer.parseInt(day.substring(0, 4));
						month = Integer.parseInt(day.substring(5, 7));
						day1 = Integer.parseInt(day.substring(8, 10));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					String str = ZJUtil.dateString2dateString(day,"yyyy-MM-dd","yyyy");
					year =  Integer.parseInt(str);
					str = ZJUtil.dateString2dateString(day,"yyyy-MM-dd","MM");
					month = Integer.parseInt(str);
					str = ZJUtil.dateString2dateString(day,"yyyy-MM-dd","dd");
					day1 = Integer.parseInt(str);
				}
				calendar = getSchemeCalendar(year,month,day1);
				// Keys use Calendar.toString, so the same day is marked once even if it repeats in
				// the list.
				map.put(calendar.toString(),calendar);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
        calendar_view.setSchemeDate(map);
    }

    @Override
    public void onOldGetIconPath(String path) {
        iconPath = path;
    }

    /**
     * Shows the day's events in the list, keeping only checked filter ids when any are selected,
     * then runs the one-time filter pass.
     */
    @Override
    public void onGetTimeLineEvent(List<EventBean> eventList) {
		Log.i("HMTimeLineViewBase", "1313isTimeLine:" + isTimeLine);
		if(!isTimeLine) {
			eventListView_rl.setVisibility(VISIBLE);
		}
		if (null != eventList && eventList.size() > 0) {
			List<EventBean> tempEventList = new ArrayList<>();
			if(selectEventFilter.size() == 0) {
				tempEventList = eventList;
			} else {
				EventFilterBean bean = new EventFilterBean();
				for (EventBean list : eventList) {
					// One probe bean is reused with only its event id set, so a match depends on
					// how EventFilterBean.equals compares.
					bean.setEventId(list.getEventId());
					if(selectEventFilter.contains(bean)) {
						tempEventList.add(list);
					}
				}
			}
            ZJLog.d("HMTimeLineViewBase", "onGetTimeLineEvent eventList = " + eventList.size());
            eventRecyclerAdapter.setEventList(tempEventList, timeLineView);
            event_recyclerView.setVisibility(VISIBLE);
            noneMessageView.setVisibility(GONE);
        } else {
            event_recyclerView.setVisibility(GONE);
            noneMessageView.setVisibility(VISIBLE);
        }
        checkFilterByChangeDate();
    }

    @Override
    public void onTimeLineIconLoading() {
    }

    /**
     * Values from 0 to 99 update the tip; 100 or above, and also negative values, count as loading
     * finished, and a waiting speed mode starts its ticks.
     */
    @Override
    public void onTimeLineIconLoaded(int percent) {
        ZJLog.d(TAG, "onTimeLineIconLoaded progress = "+percent);
        if(percent >=0 && percent < 100){
            setDownloadProgress(percent);
        }
        else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isDownloadImageSuccess = true;
                    speed_loading_tv.startAnimation(alpha_in);
                    speed_loading_tv.setVisibility(GONE);
                    timeline_speed.setClickable(true);
                    if(timeLineSpeed > 1){
                        startSpeedPlay();
                    }
                }
            });
        }
    }

    /**
     * Only the loading tip hides; isDownloadImageSuccess stays false, so choosing a speed later
     * shows the tip again.
     */
    @Override
    public void onTimeLineIconFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                speed_loading_tv.startAnimation(alpha_in);
                speed_loading_tv.setVisibility(GONE);
            }
        });
    }

    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * The dialog is created lazily and cannot be dismissed by an outside tap; nothing is shown in
     * the layout editor or while the Activity is finishing.
     */
    private void progressDialogs() {
        if (isInEditMode()) return;
        if (dialog == null) {
            dialog = new DialogUtils();
			dialog.setCanceledOnTouchOutside(false);
        }
        if (!((Activity) context).isFinishing())
            dialog.createLoadingDialog((Activity) context);
    }

    private void dismissDialog() {
        if (isInEditMode()) return;
        if (dialog != null)
            dialog.dismissDialog();
    }

    /**
     * Allows a download for 4G devices, for a phone and camera on the same network, or for a cloud
     * device with an active package; otherwise it shows a dialog and returns false.
     */
    private boolean canDownload(NetworkBean networkBean) {
        ZJLog.d(TAG, "BuildConfig.FLAVOR:Care");
        HmLogUtils.INSTANCE.i(TAG, "netWorkInfo:" + networkBean);
        boolean isSame = false;
        boolean isSupport4G = false;
        boolean isSupport3G4G = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().isSupport4G();
        if (isSupport3G4G) {
            isSupport4G = true;
            return isSupport4G;
        }
        CurrentWifiInfo currentWiFiInfo = new CurrentWifiInfo().invoke(context);
        if (currentWiFiInfo != null && networkBean != null) {
            HmLogUtils.INSTANCE.i(TAG, "currentWiFiInfo:" + currentWiFiInfo.toString());
            String last_IP = "";
            String lastIp = "";

            // Networks count as the same when the text before the last dot matches, e.g. gateway
            // a.b.c.1 and camera a.b.c.57 both give a.b.c.
            String gateIp = currentWiFiInfo.getGateIp();
            String ipAddress = networkBean.getIpAddress();
            HmLogUtils.INSTANCE.d(TAG, "gateIp:" + gateIp + "  ipAddress = " + ipAddress);
            if(!TextUtils.isEmpty(gateIp)){
                last_IP = gateIp.substring(0, gateIp.lastIndexOf('.'));
            }
            if(!TextUtils.isEmpty(ipAddress)){
                lastIp = ipAddress.substring(0, ipAddress.lastIndexOf('.'));
            }
            isSame  = last_IP.equals(lastIp);
        }
        HmLogUtils.INSTANCE.d(TAG, "getWifiSSID:" + (networkBean != null ? networkBean.getWifiSSID() : "")+"  currentWifi = "+currentWiFiInfo.getSsid());
        /** 如果是旧设备，并且在同一网关下面的话，能下载*/
        if (NativeOld.getInstance().isOldDevice(deviceId) == 1 && isSame) {
            return true;
        } else if (NativeOld.getInstance().isOldDevice(deviceId) != 1 && isSame) {
            // 同局域网下可以下载
            return true;
        } else {
            // Outside the local network, a device without cloud support cannot download remotely;
            // a cloud device without an active package is offered a purchase.
            if(!ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().isSupportCloud()){
                openDialogToBuyCloud(R.string.remote_download_not_supported, R.string.ok_btn, deviceId, false, false);
                return false;
            }
            boolean hasETime = false;
            if (chargePackageList != null && chargePackageList.size() > 0) {
                for (ChargePackageBean bean : chargePackageList) {
                    if (bean.getStatus() == ChargeStatusEnum.IN_EFFECT){
                        hasETime = true;
                        break;
                    }
                }
            }
            if (!hasETime) {
                openDialogToBuyCloud(R.string.client_download_sdcard_record_buy_cloud_service_dialog_tips, R.string.cloudlist_cloud_service_get_btn, deviceId, true, true);
            }
            return hasETime;
        }
    }

    /**
     * Shows a message with an optional cancel button; the positive button reaches onPurchaseCloud
     * only when the fourth parameter is true and a download callback is set.
     */
    public void openDialogToBuyCloud(int title, int button,String deviceId,boolean isChinaTelecom,boolean isShowCancelButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(title);
        builder.setCancelable(true);
        if(isShowCancelButton)
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                builder.create().dismiss();
                if(!isChinaTelecom) return;
                if (null != downloadVideoCallback) {
                    downloadVideoCallback.onPurchaseCloud(deviceId);
                    builder.create().dismiss();
                }
            }
        });
        // Showing a dialog for a finishing or destroyed Activity would fail, so it is skipped.
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
            builder.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!buttonView.isPressed()) return;
        switch (buttonView.getId()){
            default:
                break;
        }
    }

    /**
     * Rebuilds selectEventFilter from the checked options, shows chips in list mode, and refreshes
     * the list with the matching events, or with all events when nothing is checked.
     */
    private void refreshEventFilterView(List<EventFilterBean> eventFilterBeans){
        // 过滤器状态清空
        selectEventFilter.clear();
		for (EventFilterBean eventFilterBean : eventFilterBeans) {
			if(eventFilterBean.isChecked()){
				selectEventFilter.add(eventFilterBean);
			}
        }

        // 根据选择的过滤器状态显示
        if(!isTimeLine){
            if(selectEventFilter.size() == 0){
                select_event_filter_list.setVisibility(GONE);
                line.setVisibility(GONE);
            }else{
                select_event_filter_list.setVisibility(VISIBLE);
                line.setVisibility(VISIBLE);
                selectEventFilterAdapter.setData(selectEventFilter);
            }
        }

        // 刷新事件
		List<EventBean> filterEventList = new ArrayList<>();
        if(selectEventFilter.size() == 0){
            // With no selection the list gets the timeline's own event list, not a filtered copy.
            filterEventList = timeLineView.timeLineEventList;
        }else if (timeLineView.timeLineEventList != null) {
            EventFilterBean bean = new EventFilterBean();
			for (EventBean eventBean : timeLineView.timeLineEventList) {
				bean.setEventId(eventBean.getEventId());
                if(selectEventFilter.contains(bean)){
                    filterEventList.add(eventBean);
                }
            }
        }
        if(filterEventList == null || filterEventList.size() == 0){
            event_recyclerView.setVisibility(GONE);
            noneMessageView.setVisibility(VISIBLE);
        }else{
            event_recyclerView.setVisibility(VISIBLE);
            noneMessageView.setVisibility(GONE);
            HmLogUtils.INSTANCE.d("TimeLIneView", "setSelectEventFilter filterEventList.size:" + filterEventList.size());
			for (EventBean eventBean : filterEventList) {
				HmLogUtils.INSTANCE.d("TimeLIneView", "refreshEventFilterView eventId:" + eventBean.getEventId() + "//did:" + eventBean.getDeviceId() + "//type:" + eventBean.getEventType());
            }
            HmLogUtils.INSTANCE.d("TimeLIneView", "====================:");
            eventRecyclerAdapter.setEventList(filterEventList, timeLineView);
        }
    }

    /**
     * Applies filters once per arming, to timeline markers or to the list depending on the view
     * shown.
     */
    private void checkFilterByChangeDate() {
        if (needCheckFilter && !checkFiltered) {
            needCheckFilter = false;
            checkFiltered = true;
            if (isTimeLine) {
                timeLineView.showFilterView(timeLineEventFilterBeans);
            } else {
                refreshEventFilterView(eventFilterBeans);
            }
        }
    }

    /**
     * Speed play needs record mode, snapshot support on the device, and the caller's
     * setSpeedPlayVisible flag.
     */
    private boolean isSupportSpeed() {
        boolean isSupportSpeed = NativeDevice.getInstance().getInnerIoTInfo(deviceId).isSupportSnapJpg();
        return timeLineMode == HMTimeLineView.TIME_LINE_MODE_RECORD && isSupportSpeed && isSpeedPlayVisible;

    }

	protected void setFragmentManager(FragmentManager fragmentManager){}
	/**
	 * The menu changes now if it exists; the stored flag is read again whenever download or cancel
	 * restores the menu.
	 */
	public void setNotEventList(Boolean isNotEventList) {
        if(null != timeline_menu) {
            timeline_menu.setVisibility(isNotEventList ? GONE : VISIBLE);
        }
        this.isNotEventList = isNotEventList;
    }

    /**
     * The button changes now if it exists; the stored flag is read only by initView.
     */
    public void setDownloadVisible(boolean isDownloadVisible){
        if(null != timeline_download) {
            timeline_download.setVisibility(isDownloadVisible ?  VISIBLE: GONE);
        }
        this.isDownloadVisible = isDownloadVisible;
    }
}
