package com.evlevio.smarthome.viewer.ui.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.DialogUtils;
import com.evlevio.smarthome.viewer.util.StatusBarUtils;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = HMTimeLineViewBase.class.getSimpleName();

    private MyHandler handler;

    private boolean downloading;


    private ZJMediaRenderView hmMediaRenderView;

    private boolean pauseSpeed;
    private TimeBean mTimeBean;
    private Context context;

    private String curPlayTime;

    private int timeLineSpeed;

    private HMTimeLineView.DownloadVideoCallback downloadVideoCallback;


    private List<String> calendarInfoList;

    protected List<ITask> tasks;

    private DialogUtils dialog;


    private List<EventFilterBean> timeLineEventFilterBeans;
    private List<ChargePackageBean> chargePackageList;
    private List<EventFilterBean> eventFilterBeans;



    private boolean enableFilterEvent;

    private boolean supportHuman;
    private boolean supportFace;

    private boolean showNavigationBar;

    private boolean isPersian;

    private String deviceId;

    private static class MyHandler extends android.os.Handler {
        private HMTimeLineViewBase hmTimeLineViewBase;

        public MyHandler(Looper looper, HMTimeLineViewBase hmTimeLineViewBase) {
            super(looper);
            this.hmTimeLineViewBase = new WeakReference<>(hmTimeLineViewBase).get();
        }


        @Override
        public void handleMessage(Message msg) {
            // Message 1000 is the only one handled; any other code is ignored.
            switch (msg.what) {
                case 1000:
                    hmTimeLineViewBase.updateTimeStamp();
                    break;
            }
        }
    }








    /**
     * Resumes playback only when a device id is set, no download is running and a play time is
     * known.
     */
    protected void continueStream() {
        if (TextUtils.isEmpty(deviceId)) return;
        if (downloading) return;
        if (TextUtils.isEmpty(curPlayTime)) {
            return;
        }
        ZJLog.i(TAG, "onStart: " + "playTimeLine:" + curPlayTime);
        // At speed 1 playback restarts from curPlayTime; at any other speed only the pause flag is
        // cleared.
        if (timeLineSpeed == 1) {
            playVideo(curPlayTime);
        } else {
            if (pauseSpeed) {
                pauseSpeed = false;
            }
        }
    }

    protected void enableFilterEvent(boolean enableFilterEvent, boolean isFilterHuman, boolean supportHuman, boolean supportFace) {
        this.enableFilterEvent = enableFilterEvent;
        this.supportHuman = supportHuman;
        this.supportFace = supportFace;

        boolean supportSmartHuman = false;
        boolean supportSmartCar = false;
        // Scans the device's algorithm events; ids 200002 and 200003 count as support for the
        // filter, so a null bean or list leaves both false.
        AlgorithmInfoBean algorithmEvents = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getAlgorithmEvents();
        if (algorithmEvents != null) {
            List<EventInfBean> eventIdList = algorithmEvents.getEventIdList();
            if (eventIdList != null) {
                for (EventInfBean eventInfBean:eventIdList) {
                    int eventId = eventInfBean.getEventId();
                    if (eventId == 200002) {
                        supportSmartHuman = true;
                    } else if (eventId == 200003) {
                        supportSmartCar = true;
                    }
                }
            }
        }


        // The filter stays enabled only if the caller enables it and at least one of the five
        // support flags is true; otherwise both filter controls are hidden.
        if (!enableFilterEvent
                || (!isFilterHuman
                && !supportFace
                && !supportHuman
                && !supportSmartHuman
                && !supportSmartCar)) {
            this.enableFilterEvent = false;

            filter_iv.setVisibility(GONE);
            event_filter_menu.setVisibility(GONE);
        }
        else {
            // When filtering is on, exactly one control shows: the filter icon in timeline mode,
            // the event menu otherwise.
            filter_iv.setVisibility(isTimeLine ? VISIBLE : GONE);
            event_filter_menu.setVisibility(isTimeLine ? GONE : VISIBLE);
        }
    }



    protected void showFaceImage(boolean show) {
        if (timeLineView != null) {
            timeLineView.showFaceImage = show;
        }
    }

    protected void setDownloadVideoCallback(HMTimeLineView.DownloadVideoCallback downloadVideoCallback) {
        this.downloadVideoCallback = downloadVideoCallback;
    }

    private RelativeLayout.LayoutParams alarmIconParam;
    private int width;
    private int height;
    private RelativeLayout.LayoutParams camera_bg_params;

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
        // Sizes are set only in portrait; in landscape the existing layout params are left
        // unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (backIvEnable) {
                relayout_camera_bg.setPadding(0, ZJUtil.getStatusBarHeight(context), 0, 0);
                alarmIconParam.width = width;
                // Height follows a 16:9 frame plus the status bar, matching the top padding above;
                // with a 1080 px width, 1080 * 9 / 16 truncates to 607 before the bar is added.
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


    protected void showNavigationBar(boolean show) {

        showNavigationBar = show;
        if (back_rl != null) {
            back_rl.setVisibility(show ? VISIBLE : GONE);
        }
        if (showNavigationBar) {
            // Casts context to Activity, so this view must live in an Activity.
            StatusBarUtils.with(((Activity) context)).hideNavigationBar(true).init();
        } else {
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This call replaces all system UI visibility flags with only the light status bar
            // flag, so any flags set earlier are cleared.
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
            // Same 16:9 sizing as reLayoutBackIv, but the status-bar padding and extra height
            // depend on the navigation-bar flag and API level.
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

    private ImageView filter_iv;
    private RelativeLayout event_filter_menu;

    private TimeLineView timeLineView;

    private CustomImageView alarm_image_iv;

    private RelativeLayout relayout_camera_bg;

    private boolean isTimeLine;


    private RelativeLayout back_rl;

    protected void clearDataAndCallback() {
        // Speed play stops before the render view is released; the rest of teardown is shared with
        // destroy.
        stopSpeedPlay();
        hmMediaRenderView.clearDataAndCallback();
        onDestroy();
    }

    protected void destroy() {
        ZJLog.i(TAG, "destroy");

        stopSpeedPlay();
        hmMediaRenderView.destroy();
        onDestroy();
    }

    private void onDestroy() {
        timeLineView.destroy();
        if (dialog != null) {
            dialog.dismissDialog();
        }
        if (handler != null) {
            // Drops pending timestamp messages so updateTimeStamp does not run after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        // These maps and lists are cleared with no null check, so they must be set before teardown
        // runs; tasks must also be non-null.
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

    private Map<String, String> recordIconPathMap;
    private Map<String, String> cloudIconPathMap;

    private void init(final Context context) {
        Log.i("playbackxxx", "HMTimeLineView init 1");
        Activity activity = (Activity) context;
        // Casting here throws unless the context is an Activity; the screen stays on while this
        // view is attached to the window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = context;

        mTimeBean = new TimeBean();
        // The handler runs on the main looper, so updateTimeStamp always executes on the UI
        // thread.
        handler = new MyHandler(Looper.getMainLooper(), this);
        // language code 15 is Persian
        this.isPersian = ZJUtil.getCurLanguage() == 15;
        Log.i("playbackxxx", "HMTimeLineView init 2");
        initView();
    }



}
