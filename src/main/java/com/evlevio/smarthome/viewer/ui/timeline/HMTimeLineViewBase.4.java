package com.evlevio.smarthome.viewer.ui.timeline;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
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
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter;
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.PersianDate;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = HMTimeLineViewBase.class.getSimpleName();
    /**
     * 时间轴功能模式
     */

    private int timeLineMode = 1002;
    /**
     * 是否支持下载
     */
    private boolean isDownloadVisible = true;

    private int orientationStatus = 1;
    /**
     * 云视频缩略图
     */
    private CustomImageView alarm_image_iv;
    /**
     * 是否自动播放
     */
    private boolean isAutoPlay = true;
    private MyHandler handler;
    private final int DELAY_MILLIS = 3000;
    private Animation alpha_in;
    private RelativeLayout play_control_rl;
    private LinearLayout control_video_ll;
    private LinearLayout calendar_layout;
    private RelativeLayout no_video_rl;
    private ZJMediaRenderView hmMediaRenderView;
    private EventRecyclerAdapter eventRecyclerAdapter;
    private RelativeLayout progressBar_rl;
    private TextView current_time_tv;
    private TextView current_day_tv;
    private TimeLineView timeLineView;

    private String downloadStartTime, downloadEndTime;
    private Context context;
    private ImageView timeline_download;

    private Map<String, String> recordIconPathMap = new HashMap<>();

    private Map<String, String> cloudIconPathMap = new HashMap<>();

    private List<EventFilterBean> timeLineEventFilterBeans;

    private DownloadView download_view;
    private TextView start_download;
    private String curPlayTime;

    private String currentDate;

    private String deviceId;
    private RelativeLayout detail_container_rl;

    private int cameraIndex = 0;

    private FrameLayout calendar_fl;

    private TextView timeline_speed;

    private boolean isEnlarge = true;

    private ImageView zoom_iv;

    private TextView title_name;

    private boolean isTimeLine = true;

    private boolean downloading = false;

    private boolean showNavigationBar = false;
    /**
     * 时间轴播放倍数
     */
    private int timeLineSpeed = 1;
    private List<String> calendarInfoList = new ArrayList<>();
    private String displayDate;
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

    private List<ChargePackageBean> chargePackageList;
    private boolean checkFiltered;
    private boolean needCheckFilter;
    private boolean pauseVideo;
    private String smartEndTime;
    private boolean isSpeedPlayVisible = true;
    private Boolean isNotEventList = false;
    private boolean isPersian = false;
    protected List<ITask> tasks = new ArrayList<>();

    public HMTimeLineViewBase(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
        // deviceId is assigned before init so init can already use it.
        init(context);
    }

    protected void addTask(ITask task) {
        // Each task is kept once, even if added repeatedly.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    protected void startTimeLine(String deviceId, String time, int timeLineMode, int eventType) {
        ZJLog.i(TAG, "startTimeLine deviceId:" + deviceId + ",startTime:" + time
                + ",timeLineMode:" + timeLineMode + ",eventType:" + eventType);
        onShowProgressDialog();
        // 跳转/初始化时保存
        this.deviceId = deviceId;
        this.mGivenTime = time;
        this.timeLineMode = timeLineMode;
        // An eventType of 0 leaves the timeline's current event type unchanged.
        if (eventType != 0) {
            timeLineView.setShowEventType(eventType);
        }

        if (TextUtils.isEmpty(mGivenTime)) {
            if (isPersian) {
                PersianDate persianDate = new PersianDate();
                displayDate = persianDate.getFormatDate();
            } else {
                displayDate = ZJUtil.date2String("yyyy-MM-dd");
            }
            // displayDate is the local or Persian label shown to the user. currentDate is the same
            // day in GMT, used for the data queries.
            currentDate = ZJUtil.date2StringGMT("yyyy-MM-dd");
        } else {
            if (isPersian) {
                // If the Persian conversion throws, displayDate keeps its previous value.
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

        // The speed button is shown only when speed is supported and the view is in timeline mode.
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
        if (timeLineMode != 1002) {
            // Fallback for when the package lookup is slow. If neither callback arrives within
            // 5000 ms, chargeRunnable loads the timeline without package data. Both callbacks
            // remove it, so a timely answer loads it only once. A callback arriving after the 5 s
            // still calls getTimeLineData again.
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
            // For mode 1002 the timeline loads at once. The package request runs alongside it only
            // to fill chargePackageList and never triggers a reload.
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


        // Filters are stored per device under "check_info_" + deviceId. An empty entry leaves
        // timeLineEventFilterBeans as it was.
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

        // Forces the event filter check to run again for the newly started timeline.
        needCheckFilter = true;
        checkFiltered = false;
    }

    protected void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        title_name.setText(deviceName);
    }

    private long curTimeStamp;
    ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback = new ZJMediaRenderView.StreamChannelCreatedCallback() {
        @Override
        public void onStreamChannelCreated() {
        }
    };
    /**
     * 第一帧回调
     */
    ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback = new ZJMediaRenderView.FirstVideoFrameShowCallback() {
        @Override
        public void onFirstVideoFrameShow() {
            // This callback comes from the render view, so the flag is set here while the voice
            // and UI work is posted to the handler thread.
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

    private boolean revFirstFrame;
    /**
     * 播放状态
     */
    ZJMediaRenderView.PlayCallback playCallback = new ZJMediaRenderView.PlayCallback() {
        @Override
        public void onPlayState(VODTypeEnum vodtype, int playErrorCode) {
            if (vodtype == VODTypeEnum.TEARDOWN || vodtype == VODTypeEnum.CLOSE) {
                // TEARDOWN and CLOSE both end playback. The UI handling is posted to the handler.
                handler.post(() -> playEnd());
            }
        }
    };

    /**
     * 时间戳
     */
    ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback = new ZJMediaRenderView.TimeStampChangedCallback() {
        @Override
        public void onTimeStampChanged(long timeStamp) {
            // Zero and negative timestamps are dropped so they never move the displayed time.
            if (timeStamp <= 0) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    curTimeStamp = timeStamp;
                    updateTimeStamp();
                    // The first valid timestamp also hides the loading overlay.
                    if (progressBar_rl.getVisibility() == View.VISIBLE) {
                        progressBar_rl.startAnimation(alpha_in);
                        progressBar_rl.setVisibility(View.GONE);
                    }
                }
            });

        }

    };

    protected void stopStream() {
        // Without a device id nothing has been started, so there is nothing to stop.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        revFirstFrame = false;

        hmMediaRenderView.stopStream();

        // Resumes the timeline download after the stream stops.
        timeLineView.resumeDownload();
    }

    private String mGivenTime;

    BaseTimeLineView.OnScrollListener onScrollListener = new BaseTimeLineView.OnScrollListener() {
        @Override
        public void onScrollStart() {
            if (play_control_rl.getVisibility() == View.VISIBLE) {
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }

            if (progressBar_rl.getVisibility() == View.VISIBLE) {
                progressBar_rl.startAnimation(alpha_in);
                progressBar_rl.setVisibility(GONE);
            }
            if (calendar_layout.getVisibility() == VISIBLE || calendar_fl.getVisibility() == View.VISIBLE) {
                calendar_layout.setVisibility(GONE);
                calendar_fl.setVisibility(GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    detail_container_rl.setElevation(ZJUtil.dp2px(context, context.getResources().getDimension(R.dimen.dp_2)));
                }
            }

            // While selecting a download range, scrolling moves the content under the marker, so
            // the start position is recomputed from downloadStartTime. Otherwise any running
            // playback is stopped before the drag.
            if (downloading) {
                // 滑动时重新设置downloadStartPos
                download_view.setDownloadStartPos(timeLineView.getPositionByTime(downloadStartTime));
            } else {
                if (timeLineSpeed == 1) {
                    stopStream();
                } else {
                    stopSpeedPlay();
                    // Speed 101 drops back to 100 and its smartEndTime is cleared, so the smart
                    // end point does not outlive a manual scroll.
                    if (timeLineSpeed == 101) {
                        smartEndTime = "";
                        timeLineSpeed = 100;
                    }
                }
            }
        }

        @Override
        public void onScroll(String time, int pos) {

            // Only drags by the user update the time, image and download range. Scrolls the code
            // starts itself are ignored here.
            if (!timeLineView.isTouch) {
                return;
            }

            // Download and zoom are disabled for the length of the drag. onScrollStop re-enables
            // zoom always, but download only when isTimeLine is true.
            if (timeline_download.isClickable()) {
                timeline_download.setClickable(false);
            }

            zoom_iv.setClickable(false);

            refreshCurTime(time);

            showImageByTime(time, false);

            if (downloading) {

                long diff = ZJUtil.calculateTime(downloadStartTime, time, "yyyy-MM-dd HH:mm:ss");
                Log.e(TAG, "onScroll: downloadStartTime:" + downloadStartTime + ",time:" + time + ",diff:" + diff);
                // 最大时长30分钟
                if (diff > 30 * 60 * 1000 || diff < -30 * 60 * 1000) {
                    if (diff > 0) {
                        // In RTL layouts the offset is added to the epoch milliseconds of
                        // downloadStartTime and formatted with stampToDate, instead of going
                        // through calculateByMilliSecond.
                        if (ZJUtil.isRtl()) {
                            long reszieStart = ZJUtil.dateToStamp(downloadStartTime) - 30 * 60 * 1000;
                            downloadEndTime = ZJUtil.stampToDate(reszieStart);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", -30 * 60 * 1000);
                        }
                    } else {
                        if (ZJUtil.isRtl()) {
                            long formatMills = ZJUtil.dateToStamp(downloadStartTime) + 30 * 60 * 1000;
                            downloadEndTime = ZJUtil.stampToDate(formatMills);
                        } else {
                            downloadEndTime = ZJUtil.calculateByMilliSecond(downloadStartTime, "yyyy-MM-dd HH:mm:ss", 30 * 60 * 1000);
                        }
                    }
                    scrollTo(downloadEndTime);
                    download_view.setDuration(30 * 60 * 1000);
                } else {
                    // Inside the cap the dragged time is the end, and the duration is the absolute
                    // gap. For example, start 10:00:00 and drag to 10:12:00 gives 720000 ms.
                    downloadEndTime = time;
                    download_view.setDuration(Math.abs(diff));
                }
                download_view.setDownloadEndPos(timeLineView.getPositionByTime(downloadEndTime));
            }
        }

        @Override
        public void onScrollStop(String time, int pos) {
            if (isTimeLine) {
                timeline_download.setClickable(true);
            }
            zoom_iv.setClickable(true);

            // Dropping the marker at or above topPos shows the time part of latestTime, which
            // needs the "yyyy-MM-dd HH:mm:ss" form with a space. At or below bottomPos it shows
            // midnight, and anything between shows the dropped time.
            if (timeLineView.scalePosMap != null && timeLineView.scalePosMap.size() > 0) {
                if (pos <= timeLineView.topPos && timeLineView.latestTime != null) {
                    current_time_tv.setText(timeLineView.latestTime.split(" ")[1]);
                } else {
                    if (pos >= timeLineView.bottomPos) {
                        current_time_tv.setText("00:00:00");
                    } else {
                        refreshCurTime(time);
                    }
                }
            }else {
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
                if (timeLineSpeed != 1) {
                    // Speed play is restarted only after the thumbnail download has succeeded.
                    // Until then the drop leaves playback stopped.
                    if (!isDownloadImageSuccess) {
                        return;
                    }

                    stopSpeedPlay();

                    startSpeedPlay();

                } else {
                    // At normal speed the old stream is stopped before playing from the dropped
                    // time, so two streams never overlap.
                    stopStream();
                    playVideo(time);
                }
            }

        }
    };


    private String deviceName;

    BaseTimeLineView.PlayTimeLineListener playTimeLineListener = new BaseTimeLineView.PlayTimeLineListener() {
        @Override
        public void onPlayTimeLine(String mTime) {
            // Automatic advancing happens only at speed 1 and when not paused. An empty time means
            // there is no further video, and the no-video view is shown instead.
            if (!pauseVideo && timeLineSpeed == 1) {
                Log.i(TAG, "playTimeLineListener: playTimeLine:" + mTime);
                stopStream();

                if (timeLineView.timeLineVideoList != null && timeLineView.timeLineVideoList.size() > 0) {
                    control_video_ll.setVisibility(VISIBLE);
                }

                if (TextUtils.isEmpty(mTime)) {
                    showNoVideoView();
                } else {
                    curPlayTime = mTime;
                    showImageByTime(mTime, false);
                    refreshCurTime(mTime);
                    playVideo(mTime);
                }
                Log.i(TAG, "playTimeLineListener: curPlayTime:" + curPlayTime);
            }
        }

    };

    public void glSurfaceViewHide() {
        hmMediaRenderView.glSurfaceViewHide();
    }

    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            final Bitmap finalResource;
            // Fisheye images are cropped before display. Only the view update is posted to the
            // handler.
            if (ZJUtil.isFishCamera(deviceId)) {
                finalResource = ZJUtil.cropFishBitmap(bitmap);
            } else {
                finalResource = bitmap;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A thumbnail arriving hides the no-video view, so the image is visible.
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

    /**
     * Hides the playback controls with the fade animation only if they are still visible.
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

    private boolean isDownloadImageSuccess = false;

    Runnable chargeRunnable = new Runnable() {
        @Override
        public void run() {
            // A null calendarInfoList counts as size 0.
            int size = calendarInfoList != null ? calendarInfoList.size() : 0;
            getTimeLineData(size);
        }
    };

    private ArrayList<EventFilterBean> selectEventFilter = new ArrayList<>();

}
