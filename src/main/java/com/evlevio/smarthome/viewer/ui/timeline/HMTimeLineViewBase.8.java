package com.evlevio.smarthome.viewer.ui.timeline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.util.ZJUtil;

class HMTimeLineViewBase extends FrameLayout implements TimeLineView.TimeLineViewCallback,
        EventRecyclerAdapter.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG;
    private MyHandler handler;
    private TimeLineView timeLineView;
    private EventRecyclerAdapter eventRecyclerAdapter;
    private int timeLineMode; // 录像模式
    private int timeLineSpeed; //倍速 1 ：1倍常速
    private String deviceId;
    private long curTimeStamp;//当前时间戳
    private long finalTimeStamp;//最后时间戳 当前日结束时间
    private String curPlayTime;//当前播放时间
    private String currentDate;//当前日期
    private boolean pauseVideo; //是否为暂停
    private boolean noVideo;
    private String iconPath;
    private Animation alpha_in;
    private RequestOptions requestOptions;
    CustomTarget<Bitmap> target;

    private CustomImageView alarm_image_iv;

    private RelativeLayout no_video_rl;

    private LinearLayout control_video_ll;
    private ImageView full_screen;
    private ImageView mute_iv;
    private TextView timeline_speed;
    private RelativeLayout progressBar_rl;
    private TextView speed_loading_tv;

    private TextView start_download;

    private Context context;
    private TimeBean mTimeBean;

    /**
     * End time of the event being played at speed 101; blank otherwise.
     */
    private String smartEndTime;

    private void updateTimeStamp() {
        // Skip while the user drags the timeline, so the playback cursor does not fight the
        // finger.
        if (timeLineView.isTouch) {
            return;
        }
        // Positions are milliseconds into the day, so 86400000 (24 × 60 × 60 × 1000) pins the
        // cursor at the day's end.
        if (curTimeStamp > 86400000L) {
            curTimeStamp = 86400000L;
        }
        // Event times are compared with this string lexicographically, so it must share their
        // fixed-width "date time" format.
        curPlayTime = currentDate + " " + ZJUtil.generateTime(curTimeStamp);
        final int movePos = (int) timeLineView.getPositionByTime(curPlayTime);
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeLineView.scrollTo(0, movePos);
                refreshCurTime(curPlayTime);
            }
        });

        // Past the day's last timestamp, normal play stops and shows the no-video view; any faster
        // speed only stops speed play.
        if (ZJUtil.dateToStamp(curPlayTime) > finalTimeStamp) {
            if (timeLineSpeed == 1) { //正常播放
                stopStream();
                showNoVideoView();
            } else {
                stopSpeedPlay();
            }
        }

        // At normal speed the stream itself is shown, so no thumbnail is looked up.
        if (timeLineSpeed == 1) {
            return;
        }

        // At 101 an event's stream is playing, so thumbnails are not shown.
        if (timeLineSpeed != 101) {
            showImageByTime(curPlayTime, false);
        }

        if (timeLineSpeed == 100 || timeLineSpeed == 101) {
            if (timeLineSpeed == 101) { //智能倍速
                // Once the cursor passes the event end, smart mode drops back to 100 and resumes
                // fast thumbnail play from here.
                if (curPlayTime.compareTo(smartEndTime) > 0) {
                    smartEndTime = "";
                    timeLineSpeed = 100;
                    stopStream();
                    startSpeedPlay();
                }
            } else {
                // Only the first event whose [createTime, endTime] range, inclusive at both ends,
                // holds the cursor switches to 101 and streams from its start.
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
        // In download mode a tap only toggles selection, so the download button is enabled only
        // while at least one event is selected, and no seek happens.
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
        // Any fast mode is dropped back to 1 before seeking, so the jump plays at normal speed.
        if (timeLineSpeed > 1) {
            stopSpeedPlay();
            timeLineSpeed = 1;
            speed_loading_tv.setVisibility(GONE);
        }
        String timePosition = eventBean.getCreateTime();
        ZJLog.i(TAG, "onItemClick: " + timePosition + "  timeLineSpeed = " + timeLineSpeed);
        timeLineView.smoothScroll(timePosition);
    }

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
                // Set inside the posted task, so it is still false right after this method
                // returns.
                noVideo = true;
            }
        });

    }

    private void showImageByTime(final String time, boolean noVideoShow) {
        if (TextUtils.isEmpty(time)) {
            return;
        }

        if (timeLineMode == 1003) { //云录像查询
            String imageTime = "";
            // With no cloud image names the old image is cleared instead of left showing a stale
            // frame.
            if (timeLineView.imageNameMap == null || timeLineView.imageNameMap.size() == 0) {
                alarm_image_iv.setImageBitmap(null);
                if (noVideoShow)
                    showNoVideoView();
                return;
            }
            try {
                // Seconds are forced to 00 to match per-minute images, e.g. "12:34:56" becomes
                // "12:34:00". Input without a space or colon throws, leaves imageTime empty and
                // returns.
                String[] times = time.split(" ");
                String y_m_d = times[0];
                String[] h_m_s = times[1].split(":");
                String url = h_m_s[0] + ":" + h_m_s[1] + ":00";
                imageTime = y_m_d + " " + url;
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
            mTimeBean = ZJUtil.parseTime(time);
            String year = mTimeBean.getYear() + "";
            // Fields are zero-padded to two digits, e.g. 5 becomes "05", giving names like
            // yyyyMMdd_HHmm00.jpg.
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
                // Glide cannot start a load for a destroyed Activity; a non-Activity context
                // throws here and is swallowed by the catch.
                if (((Activity) context).isDestroyed())
                    return;
                // Both image branches load into the shared target, so a newer load replaces an
                // older one.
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
                        // Keeps the first 17 chars ("yyyy-MM-dd HH:mm:") and appends "00"; shorter
                        // input falls back to the whole string.
                        timeKey = time.substring(0, 17) + "00";
                    } catch (Exception e) {
                        timeKey = time;
                        e.printStackTrace();
                    }
                } else {
                    // The output pattern ends in ":00" so the key lines up with the per-minute
                    // entries of timeImageMap.
                    timeKey = ZJUtil.dateString2dateStringGMT(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:00");
                }
                // A time with no entry yields null, which is still handed to Glide.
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

}
