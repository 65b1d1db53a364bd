package com.evlevio.smarthome.viewer.ui.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickCallback;
import com.evlevio.smarthome.viewer.util.StatusBarUtils;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.haibin.calendarview.CalendarView;
import java.util.List;

/**
 * Playback screen with two modes: a scrollable timeline or an event list. It also carries the
 * speed menu, the event filters, a calendar and a download panel. It listens to its own child
 * views for clicks, check changes, timeline callbacks and event-item clicks.
 */
class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;

    private boolean isTimeLine, showNavigationBar, isDownloadVisible;

    private Animation alpha_in, alpha_out;

    private List<EventFilterBean> eventFilterBeans;

    private List<EventFilterBean> timeLineEventFilterBeans;

    private EventFilterAdapter eventFilterAdapter;

    private SelectEventFilterAdapter selectEventFilterAdapter;

    private MyHandler handler;

    private int width, height;

    private DownloadView download_view;

    private RelativeLayout.LayoutParams alarmIconParam, camera_bg_params;

    private TextView calendar_year_text;

    private RecyclerView event_recyclerView;

    private TimeLineView timeLineView;

    private TextView download_prompt;

    private EventRecyclerAdapter eventRecyclerAdapter;

    private ImageView mute_iv, zoom_iv, full_screen, iv_camera_bg, timeline_download, timeline_menu_iv, filter_iv;

    private ImageView line_image;
    private CustomImageView alarm_image_iv;
    private View line;

    private RelativeLayout back_rl,detail_container_rl, eventListView_rl, setting_rl, relayout_camera_bg, timeline_menu,
            no_video_rl, play_control_rl, progressBar_rl, download_rl, event_filter_menu;

    private LinearLayout time_line, control_video_ll, calendar_layout;

    private TextView current_day_tv, title_name,
            calendar_month_text, cancel_download, start_download, timeline_speed, speed_loading_tv;

    private ImageButton replay_imgBtn, play_imgBtn, forward_imgBtn, arrow_left_btn, arrow_right_btn;

    private ZJMediaRenderView hmMediaRenderView;

    private String deviceName;

    private ConstraintLayout noneMessageView, speed_select_view, background_view;

    private FrameLayout calendar_fl, timeLineView_container;

    private View speed_common, speed_2x, speed_3x, speed_smart, filter_confirm_btn, cancel_view;
    private ImageView mark_common_iv, mark_2x_iv, mark_3x_iv, mark_smart_iv;

    private boolean revFirstFrame, enableFilterEvent;
    private TextView current_time_tv;

    private CalendarView calendar_view;

    private RecyclerView select_event_filter_list;

    private RecyclerView event_filter_list;

    private ConstraintLayout filter_view;

    BaseTimeLineView.OnScrollListener onScrollListener;

    BaseTimeLineView.PlayTimeLineListener playTimeLineListener;



    /**
     * Inflates R.layout.timeline_view into this view, looks up the children, wires listeners,
     * applies the timeline or list mode and sizes the video area. The context must be an Activity
     * when showNavigationBar is set or when the device is not in portrait, because both paths cast
     * it.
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
        // This runs before the filter views below are looked up, so it can rely only on fields
        // already assigned above.
        setDownloadProgress(0);


        // background_view is looked up inside speed_select_view, not the inflated root.
        background_view = speed_select_view.findViewById(R.id.background_view);
        filter_iv = view.findViewById(R.id.filter_iv);
        event_filter_list = view.findViewById(R.id.event_filter_list);
        filter_view = view.findViewById(R.id.event_filter_view);
        filter_confirm_btn = view.findViewById(R.id.filter_confirm_btn);
        event_filter_menu = view.findViewById(R.id.event_filter_menu);
        select_event_filter_list = view.findViewById(R.id.select_event_filter_list);
        line = view.findViewById(R.id.line);
        event_filter_list = view.findViewById(R.id.event_filter_list);
        // A tap on the overlay itself hides it, playing alpha_in, the same animation the
        // video-click toggle plays when hiding.
        play_control_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                play_control_rl.startAnimation(alpha_in);
                play_control_rl.setVisibility(GONE);
            }
        });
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
        // The overlay starts visible.
        play_control_rl.setVisibility(View.VISIBLE);
        timeLineView.setTimeLineCallback(this);
        // The scroll and play listeners are passed as they are at this moment. If they are still
        // null here, the timeline view gets null.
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
        // Starting a download is blocked until something else makes this button clickable again.
        start_download.setClickable(false);
        zoom_iv.setOnClickListener(this);
        event_filter_menu.setOnClickListener(this);
        Log.i("playbackxxx","HMTimeLineView init 4");
        eventRecyclerAdapter = new EventRecyclerAdapter(context);
        LinearLayoutManager layoutManage = new LinearLayoutManager(context);
        event_recyclerView.setAdapter(eventRecyclerAdapter);
        event_recyclerView.setLayoutManager(layoutManage);
        event_recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
        eventRecyclerAdapter.setOnItemClickListener(this);
        event_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Glide.with on a destroyed Activity throws, so a finishing host skips the pause
                // and resume calls and only forwards the event.
                if (getContext() != null) {
                    Context ctx = getContext();
                    if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                        super.onScrollStateChanged(recyclerView, newState);
                        return;
                    }
                    // Image loads are paused while the list moves and resumed once it is idle. The
                    // full rebind then lets rows bound during scrolling load their images.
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
        // Timeline mode shows the timeline and filter_iv; list mode shows the event list and
        // event_filter_menu. Each filter control appears only when enableFilterEvent is set.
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
                // A null or empty event list shows noneMessageView in place of the recycler.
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
        // Screen size is read once here, so later rotations do not update width and height.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        alarmIconParam = (RelativeLayout.LayoutParams) alarm_image_iv.getLayoutParams();
        camera_bg_params =(RelativeLayout.LayoutParams) relayout_camera_bg.getLayoutParams();

        // In portrait the video area is 16:9 of the screen width, with integer division
        // truncating. For example, width 1080 gives 1080 * 9 / 16 = 607 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // With the navigation bar handled on KitKat and later, the status bar height is added
            // to the area and used as top padding. With a 63 px status bar, the height is 670 px
            // and 607 px remain below the padding.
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
            // In the other orientation the layout params are left as inflated, and the orientation
            // is forced to portrait instead.
            relayout_camera_bg.setLayoutParams(camera_bg_params);
        } else {
            // Force portrait, then give rotation back to the sensor if auto-rotate is enabled
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // This needs a non-null handler. After 2000 ms, rotation returns to the sensor only if
            // the system auto-rotate setting is 1. A missing setting reads as 0, so the screen
            // stays locked to portrait.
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
        // The download button is shown only when isDownloadVisible is set.
        if (isDownloadVisible) {
            timeline_download.setVisibility(VISIBLE);
        } else {
            timeline_download.setVisibility(GONE);
        }
        // The back button appears only when the navigation bar is hidden by this view.
        back_rl.setVisibility(showNavigationBar ? VISIBLE : GONE);

        // A tap on the video toggles the control overlay. control_video_ll is made visible only
        // after revFirstFrame is set.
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
     * Sets up the horizontal list of selected filters. A click on one refreshes the filter list of
     * the current mode, so eventFilterAdapter must exist before the first click.
     */
    private void initSelectEventFilterLayout() {
        select_event_filter_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        selectEventFilterAdapter = new SelectEventFilterAdapter(context);
        select_event_filter_list.setAdapter(selectEventFilterAdapter);
        selectEventFilterAdapter.setOnItemClickListener(new OnItemClickCallback<EventFilterBean>() {
            @Override
            public void onItemClick(EventFilterBean obj) {
                // The list mode uses eventFilterBeans and the timeline mode uses
                // timeLineEventFilterBeans.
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

}
