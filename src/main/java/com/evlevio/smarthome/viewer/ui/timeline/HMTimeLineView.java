/*
 * A thin public front over HMTimeLineViewBase: every override here only calls the same method on
 * the parent, so all behaviour lives in the base class. The shorter startTimeLine overloads fill
 * in defaults before delegating. These defaults are an empty initial date, record mode (1002) and
 * a cloudExpiredStatus of 0. Callers receive download-by-time, download-by-range,
 * download-by-events and cloud-purchase requests through the nested DownloadVideoCallback.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

import java.util.List;

/**
 * Declared final, so the overrides below cannot be changed by subclassing; behaviour changes
 * belong in HMTimeLineViewBase.
 */
public final class HMTimeLineView extends HMTimeLineViewBase {

    public HMTimeLineView(Context context) {
        super(context);
    }

    /**
     * 设置设备名称
     */
    public HMTimeLineView(Context context, String deviceName) {
        super(context, deviceName);
    }

    public HMTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts in record mode with an empty initial date and status 0.
     */
    public void startTimeLine(String deviceName) {
        super.startTimeLine(deviceName, "", TIME_LINE_MODE_RECORD, 0);
    }

    public void startTimeLine(String deviceName, String iniDate) {
        super.startTimeLine(deviceName, iniDate, TIME_LINE_MODE_RECORD, 0);
    }


    /**
     * The caller picks the mode, normally TIME_LINE_MODE_RECORD or TIME_LINE_MODE_CLOUD, while the
     * date stays empty and the status stays 0.
     */
    public void startTimeLine(String deviceName, int mode) {
        super.startTimeLine(deviceName, "", mode, 0);
    }

    public void startTimeLine(String deviceName, String iniDate, int mode) {
        super.startTimeLine(deviceName, iniDate, mode, 0);
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        super.setFragmentManager(fragmentManager);
    }

    @Override
    public void startTimeLine(String deviceName, String iniDate, int mode, int cloudExpiredStatus) {
        super.startTimeLine(deviceName, iniDate, mode, cloudExpiredStatus);
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
    }

    @Override
    public void stopStream() {
        super.stopStream();
    }

    @Override
    public void continueStream() {
        super.continueStream();
    }

    @Override
    public void enableFilterEvent(boolean enablePerson, boolean enableVehicle, boolean enableMotion, boolean enableGaitRecognition) {
        super.enableFilterEvent(enablePerson, enableVehicle, enableMotion, enableGaitRecognition);
    }

    @Override
    public void showFaceImage(boolean flag) {
        super.showFaceImage(flag);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void clearDataAndCallback() {
        super.clearDataAndCallback();
    }

    @Override
    public void setDownloadVideoCallback(DownloadVideoCallback downloadVideoCallback) {
        super.setDownloadVideoCallback(downloadVideoCallback);
    }

    @Override
    public void showNavigationBar(boolean show) {
        super.showNavigationBar(show);
    }

    /**
     * Mode values passed to startTimeLine; record mode is the default of every shorter overload.
     */
    public final static int TIME_LINE_MODE_RECORD = 1002;
    public final static int TIME_LINE_MODE_CLOUD = 1003;

    /**
     * Implemented by the caller to receive the timeline's download and cloud-purchase requests;
     * times are passed as strings.
     */
    public interface DownloadVideoCallback {
        void onDownloadByTime(String time);

        void onDownloadByRange(String startTime, String endTime);

        /**
         * Overload of onDownloadByTime that receives a list of events instead of a single time
         * string.
         */
        void onDownloadByTime(List<EventBean> events);

        void onPurchaseCloud(String type);
    }
}
