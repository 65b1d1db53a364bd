package com.evlevio.smarthome.viewer.ui.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.CurrentWifiInfo;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.DialogUtils;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hm.utils.HmLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the playback timeline, the event list, the event filters and the calendar, and receives
 * TimeLineView callbacks. The layout is switched between portrait and landscape here.
 */
class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback, EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG;

    private boolean isTimeLine;
    private boolean isSpeedPlayVisible;
    private boolean isDownloadVisible;
    private boolean isDownloadImageSuccess;

    private boolean needCheckFilter;
    private boolean checkFiltered;
    private DialogUtils dialog;

    private int orientationStatus;

    private View line;

    private TimeLineView timeLineView;
    private FrameLayout timeLineView_container;
    private boolean showNavigationBar;
    private Context context;

    private int timeLineMode;
    private String deviceId;
    private String iconPath;
    private List<String> calendarInfoList;
    private ArrayList<EventFilterBean> selectEventFilter;

    private MyHandler handler;
    private LinearLayout control_video_ll;
    private RelativeLayout download_rl;
    private RelativeLayout.LayoutParams camera_bg_params;

    private RelativeLayout.LayoutParams alarmIconParam;
    private int width, height;

    private RelativeLayout detail_container_rl;
    private RelativeLayout timeline_menu;
    private ImageView timeline_download;

    private boolean downloading;
    private RecyclerView select_event_filter_list;
    private RecyclerView event_recyclerView;
    private RelativeLayout eventListView_rl;
    private CalendarView calendar_view;
    private List<EventFilterBean> eventFilterBeans;
    private List<EventFilterBean> timeLineEventFilterBeans;
    private SelectEventFilterAdapter selectEventFilterAdapter;
    private ConstraintLayout noneMessageView;
    private EventRecyclerAdapter eventRecyclerAdapter;
    private HMTimeLineView.DownloadVideoCallback downloadVideoCallback;
    private Boolean isNotEventList;
    private RelativeLayout relayout_camera_bg;
    private ZJMediaRenderView hmMediaRenderView;
    private ImageView line_image;
    private TextView speed_loading_tv;
    private int timeLineSpeed;
    private TextView timeline_speed;
    private CustomImageView alarm_image_iv;
    private Animation alpha_in;

    private List<ChargePackageBean> chargePackageList;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            {
                final WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                ((Activity) context).getWindow().setAttributes(attrs);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // With the navigation bar shown on API 19+, the video area starts below the status
            // bar. Its height grows by the same amount, so the picture keeps 16:9.
            if (Build.VERSION.SDK_INT >= 19 && showNavigationBar) {
                relayout_camera_bg.setPadding(0, ZJUtil.getStatusBarHeight(context), 0, 0);
                alarmIconParam.width = width;
                // Integer 16:9 height. For example, width 1080 gives 1080 * 9 / 16 = 607, plus the
                // status bar height.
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
            // The download bar comes back only while a download is running.
            if (this.downloading) {
                download_rl.setVisibility(VISIBLE);
            }
            // The speed button is shown again only when speed play is supported in this mode.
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
            // Landscape controls take two thirds of the height. For example, height 1080 gives a
            // width of 720.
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
            // The speed button is always hidden in landscape, whatever isSupportSpeed() returns.
            timeline_speed.setVisibility(GONE);
        }
    }

	/**
	 * Back is handled here and then still passed to super, so default key handling also runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * In landscape, back only returns to portrait. In portrait it stops the stream, releases the
     * view and finishes the activity.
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

    @Override
    public void onGetTimeLineCalendar(List<String> value) {
        // An empty or null list only logs. The stored days and calendar marks stay as they are.
        if (value == null || value.size() == 0)
        {
            ZJLog.e(TAG, "getTimeLineCalendar null");
            return;
        }
        for (String calendar : value)
        {
            ZJLog.e(TAG, "getTimeLineCalendar :" + calendar);
			// Days are appended, not replaced, so repeated callbacks add to the list.
			this.calendarInfoList.add(calendar);
        }
        if (null != calendarInfoList)
        {
            timeLineView.setStorageCalendarList(calendarInfoList);
        }
        // Keyed by Calendar.toString(), so the same day given twice gives a single mark.
        Map<String, Calendar> map = new HashMap<>(0);
        Calendar calendar;
		for(String day : calendarInfoList) {
			try {
				ZJLog.i(TAG, "onGetTimeLineCalendar: " + day);
				int year = 0, month = 0, day1 = 0;
				// In RTL, the "yyyy-MM-dd" text is cut at fixed positions: chars 0-3 are the year,
				// 5-6 the month, 8-9 the day. A parse failure leaves those fields at 0.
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

    @Override
    public void onGetTimeLineEvent(List<EventBean> eventList) {
		Log.i("HMTimeLineViewBase", "1313isTimeLine:" + isTimeLine);
		// The event list panel is opened only in list mode.
		if(!isTimeLine) {
			eventListView_rl.setVisibility(VISIBLE);
		}
		if (null != eventList && eventList.size() > 0) {
			List<EventBean> tempEventList = new ArrayList<>();
			// With no filter selected, the full list is passed on unchanged.
			if(selectEventFilter.size() == 0) {
				tempEventList = eventList;
			} else {
				// One probe bean is reused for every event. A match depends on how EventFilterBean
				// compares inside contains().
				EventFilterBean bean = new EventFilterBean();
				for (EventBean list : eventList) {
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
        // Runs after every event load, so a filter waiting from a date change is applied to the
        // new list.
        checkFilterByChangeDate();
    }

    @Override
    public void onTimeLineIconLoading() {
    }

    @Override
    public void onTimeLineIconLoaded(int percent) {
        ZJLog.d(TAG, "onTimeLineIconLoaded progress = "+percent);
        // 0-99 is progress. Any other value, including 100, ends the loading state.
        if(percent >=0 && percent < 100){
            setDownloadProgress(percent);
        }
        else{
            // Posted to the handler's looper because views are changed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isDownloadImageSuccess = true;
                    speed_loading_tv.startAnimation(alpha_in);
                    speed_loading_tv.setVisibility(GONE);
                    timeline_speed.setClickable(true);
                    // A speed chosen earlier starts playing once the images are loaded.
                    if(timeLineSpeed > 1){
                        startSpeedPlay();
                    }
                }
            });
        }
    }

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

    private void progressDialogs() {
        // In the layout editor there is no activity, so no dialog is built.
        if (isInEditMode()) return;
        if (dialog == null) {
            dialog = new DialogUtils();
			dialog.setCanceledOnTouchOutside(false);
        }
        // No loading dialog is created on an activity that is finishing.
        if (!((Activity) context).isFinishing())
            dialog.createLoadingDialog((Activity) context);
    }

    private void dismissDialog() {
        if (isInEditMode()) return;
        if (dialog != null)
            dialog.dismissDialog();
    }

    /**
     * Download is allowed for 4G devices or when the phone and the device share a subnet.
     * Otherwise the device must support cloud and have a package in effect, or a dialog is shown
     * and false is returned.
     */
    private boolean canDownload(NetworkBean networkBean) {
        ZJLog.d(TAG, "BuildConfig.FLAVOR:Care");
        HmLogUtils.INSTANCE.i(TAG, "netWorkInfo:" + networkBean.toString());
        boolean isSame = false;
        boolean isSupport4G = false;
        // 4G capability returns true before any Wi-Fi check.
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
            // Without cloud support only an information dialog is shown. isChinaTelecom false
            // means the OK button offers no purchase.
            if(!ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().isSupportCloud()){
                openDialogToBuyCloud(R.string.remote_download_not_supported, R.string.ok_btn, deviceId, false, false);
                return false;
            }
            boolean hasETime = false;
            // One package with status IN_EFFECT is enough. A null or empty list means no package.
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
     * title is used as the message resource. The title is always R.string.alert_title. The
     * positive button calls onPurchaseCloud only when isChinaTelecom is true and a callback is
     * set.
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
        // The dialog is not shown on a finishing or destroyed activity.
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
            builder.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses count. Changes made in code are ignored.
        if(!buttonView.isPressed()) return;
        switch (buttonView.getId()){
            default:
                break;
        }
    }

    /**
     * Rebuilds selectEventFilter from the checked beans, then refilters the timeline's events and
     * shows either the list or the empty view.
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
            // In list mode the selected-filter row and its divider are shown only when at least
            // one filter is checked.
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
            // With no filter, the timeline's own list is handed to the adapter, not a copy.
            filterEventList = timeLineView.timeLineEventList;
        }else{
            EventFilterBean bean = new EventFilterBean();
			for (EventBean eventBean : timeLineView.timeLineEventList) {
				bean.setEventId(eventBean.getEventId());
                if(selectEventFilter.contains(bean)){
                    filterEventList.add(eventBean);
                }
            }
        }
        if(filterEventList.size() == 0){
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

    private void checkFilterByChangeDate() {
        // Runs at most once per request. needCheckFilter asks for it and checkFiltered blocks
        // repeats.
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
     * Message 1000 calls updateTimeStamp(). Other codes are ignored.
     */
    private static class MyHandler extends Handler {

        private HMTimeLineViewBase hmTimeLineViewBase;

        public MyHandler(Looper looper, HMTimeLineViewBase base) {
            super(looper);
            hmTimeLineViewBase = new WeakReference<>(base).get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // timestamp update
                case 1000:
                    hmTimeLineViewBase.updateTimeStamp();
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isSupportSpeed() {
        boolean isSupportSpeed = NativeDevice.getInstance().getInnerIoTInfo(deviceId).isSupportSnapJpg();
        // Speed play needs timeLineMode 1002, JPG snapshot support on the device and the
        // visibility flag all at once.
        return timeLineMode == 1002 && isSupportSpeed && isSpeedPlayVisible;

    }

	protected void setFragmentManager(FragmentManager fragmentManager){}
	public void setNotEventList(Boolean isNotEventList) {
        // The menu may not exist yet. The value is stored either way.
        if(null != timeline_menu) {
            timeline_menu.setVisibility(isNotEventList ? GONE : VISIBLE);
        }
        this.isNotEventList = isNotEventList;
    }

    public void setDownloadVisible(boolean isDownloadVisible){
        // The icon may not exist yet. The flag is stored either way.
        if(null != timeline_download) {
            timeline_download.setVisibility(isDownloadVisible ?  VISIBLE: GONE);
        }
        this.isDownloadVisible = isDownloadVisible;
    }
}
