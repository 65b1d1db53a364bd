/*
 * Reads and edits event records for the device id given at construction, covering both local and
 * cloud events. Each request wraps a NativeMedia call in an IRequestCallback and passes it, with a
 * result callback, to a BaseTask. For event lists, the caller's callback is wrapped so that every
 * returned EventBean gets this device id before being forwarded. Custom event data is written
 * through setCloudEventCustomMsg, either for one bean (with the day taken from its create time) or
 * for a whole list. Cache clearing and handled-flag marking run directly, and the delete and
 * handled-flag calls use a device id supplied by the caller.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.util.Log;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.hm.utils.FileUtils;
import com.hm.utils.HmLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ZJViewerMessageImpl implements IZJViewerMessage {
    private String TAG = "IZJViewerMessage";
    /**
     * The device this instance serves. deleteCloudEvent and setCloudEventsHandledFlag do not use
     * it; they take their own deviceId parameter instead.
     */
    private String deviceId;

    ZJViewerMessageImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ITask getLocalEventCalender(String fromDay, final IEventCalendarCallback callback) {
        // The one-argument form forwards to the ranged overload with an empty endDay.
        return getLocalEventCalender(fromDay, "", callback);
    }

    @Override
    public ITask getLocalEventCalender(final String fromDay, final String endDay, final IEventCalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.getInstance().getLocalEventCalender(deviceId, fromDay, endDay);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLocalEventList(final String day, final IEventListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                HmLogUtils.INSTANCE.d("getLocalEventList", "request deviceId:" + deviceId + "//day:" + day);
                return NativeMedia.getInstance().getLocalEventList(deviceId, day);
            }
        }, new IEventListCallback() {
            @Override
            public void onSuccess(boolean finish, List<EventBean> eventList) {
                HmLogUtils.INSTANCE.d("getLocalEventList", "onSuccess  eventList size:" + eventList.size());
                for (EventBean eventBean : eventList) {
                    eventBean.setDeviceId(deviceId);
                }
                callback.onSuccess(finish, eventList);
            }

            @Override
            public void onError(int errorCode) {
                HmLogUtils.INSTANCE.d("getLocalEventList", "onError  errorCode:" + errorCode);
                callback.onError(errorCode);
            }
        });
        return task;
    }


    @Override
    public ITask getCloudEventCalender(final IEventCalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> {
            return NativeMedia.getInstance().getCloudEventCalender(deviceId, "2024-01-01");
        }, callback);
        return task;
    }

    @Override
    public ITask getCloudEventCalender(String fromDay, final IEventCalendarCallback callback) {
        BaseTask task = new BaseTask();
        // Same request as the no-argument form, except the start day comes from the caller.
        task.startRequest(() -> NativeMedia.getInstance().getCloudEventCalender(deviceId, fromDay), callback);
        return task;
    }

    @Override
    public ITask getCloudEventList(final String day, final IEventListCallback callback) {
        Log.d("getCloudEventList", "getCloudEventList  day = " + day);
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.getInstance().getCloudEventList(deviceId, day);
            }
        }, new IEventListCallback() {
            @Override
            public void onSuccess(boolean finish, List<EventBean> eventList) {
                for (EventBean eventBean : eventList) {
                    eventBean.setDeviceId(deviceId);
                }
                callback.onSuccess(finish, eventList);
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
        return task;
    }

    @Override
    public ITask setCloudEventInfo(final EventBean eventBean, final IResultCallback callback) {
        // A null bean fails at once with NullPointerException, before any task is created.
        Objects.requireNonNull(eventBean, "eventBean cant be null!");
        // The single bean is wrapped in a one-element list because the native setter takes a list.
        List<EventBean> eventBeanList = new ArrayList<>();
        eventBeanList.add(eventBean);
        String time = "";
        // The day key is the part of createTime before the first space, so "D T" gives "D". A
        // value with no space is kept whole. A null createTime throws inside the try, and time
        // falls back to empty.
        try {
            time = eventBean.getCreateTime();
            time = time.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
            time = "";
        }
        ZJLog.i(TAG, "setCloudEventCustomMsg eventBean:" + eventBean.toString());
        BaseTask task = new BaseTask();
        // Copied into a new local because time is reassigned above, and so the anonymous class
        // could not capture it.
        String finalTime = time;
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.getInstance().setCloudEventCustomMsg(deviceId, finalTime, eventBeanList);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCloudEventInfo(final String day, final List<EventBean> eventList, final IResultCallback callback) {
        // Only the list is null-checked; day is passed through as given.
        Objects.requireNonNull(eventList, "eventList cant be null!");
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeMedia.getInstance().setCloudEventCustomMsg(deviceId, day, eventList);
            }
        }, callback);
        return task;
    }

    @Override
    public void clearEventCache() {
        // The cache path is the SDK cache path, then "event", then the deviceId, each separated by
        // a slash. The whole directory for this device is deleted.
        String eventCacheDir = ZJViewerSdkImpl.getInstance().getSDKCachePath()
                               + "/" + "event" + "/" + deviceId + "/";
        FileUtils.INSTANCE.deleteDir(new File(eventCacheDir));
    }

    @Override
    public ITask deleteCloudEvent(final String deviceId, final int eventType, final String day, final List<EventBean> eventList, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        // The lambda reads the deviceId parameter, which shadows the field. The target device can
        // therefore differ from this instance's.
        task.startRequest(() -> NativeMedia.getInstance().deleteCloudEvent(deviceId, eventType, day, eventList), callback);
        return task;
    }

    @Override
    public int setCloudEventsHandledFlag(String deviceId, int eventType, String createTime, List<EventBean> eventBeanList) {
        // Calls NativeMedia directly, with no task or callback, and returns its int. The deviceId
        // parameter shadows the field here as well.
        return NativeMedia.getInstance().setCloudEventsHandledFlag(deviceId, eventType, createTime, eventBeanList);
    }

}
