/*
 * Draws one day of a camera's recordings as a vertical timeline and decorates it with event
 * markers, snapshot and face pictures, and thumbnail strips fetched through the viewer SDK.
 * setParam and setCurrentDay prepare the state, and getTimeLineCalendar then starts a chain. The
 * calendar callback requests the day's records. The record callback merges and draws them and
 * calls onGetRecordSuccess, which requests events and, when supported, the thumbnails 15 seconds
 * later. Event results pass through OnGetEventList and numbered messages on a main-looper handler
 * that place image views and then load their pictures. Progress and results go to the host through
 * TimeLineViewCallback, and release or destroy empty the shared lists and maps before reuse.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.internal.bean.LocalEventBean;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.ui.playback.data.MergeRecordHelper;
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.hm.utils.HmLogUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class TimeLineView extends BaseTimeLineView {

    private static final String TAG = TimeLineView.class.getName();

    /**
     * Static monitor shared by every instance; filterCloudEvent holds it for each step of its
     * removal loop.
     */
    private static final Object LOCK = new Object();

    /**
     * 最新设置的当前时间戳
     */
    private String mGivenTime;
    /**
     * 当前录像模式：云录像、本地录像
     */
    private int curTimeLineMode;

    /**
     * 是否已完成时间轴缩略图加载
     */
    private boolean hasCallLoaded;

    /**
     * Set to true whenever the record part of the timeline has been drawn, whether it holds
     * records or is empty.
     */
    private boolean hasDrawTimeLine;

    /**
     * Set by destroy and cleared when a thumbnail fetch starts; the paging callback in
     * getTimeLineTimeImageList checks it and stops passing results on once the view is destroyed.
     */
    private boolean destroyed;

    private String deviceId;

    private int iCam;

    /**
     * Receiver of progress and result notifications. Most paths call it without a null check, so
     * it has to be set before any fetch runs.
     */
    private TimeLineViewCallback timeLineViewCallback;

    /**************** 一些辅助的变量 **********************/
    private Context mContext;
    /**
     * Bound to the main looper; messages 1000 to 1003 and the delayed retries and reloads are all
     * posted here. It stays null in edit mode because init returns early.
     */
    private TimeLineView.MyHandler handler;

    /**
     * 录像存储天数
     */
    private int storageDay;

    /**
     * 是否已设置时间轴的显示位置
     */
    private boolean hasSetCurTime;

    /**
     * 是否已显示过筛选条件控件
     */
    private boolean drawFilterView;

    /**
     * Filters chosen by the host, copied in by setSelectEventFilter.
     */
    private ArrayList<EventFilterBean> selectEventFilter = new ArrayList<>();

    /**
     * Records of the day, grown page by page in recordListCallback and then replaced by the
     * merged, newest-first list. Only release, destroy and that merge step empty it.
     */
    public List<RecordBean> timeLineVideoList = new ArrayList<>(0);
    /**
     * Full event list from the latest non-empty event query, replaced in OnGetEventList and read
     * by both zoom methods and by message 1002.
     */
    public List<EventBean> timeLineEventList = new ArrayList<>(0);
    /**
     * Passed to the thumbnail downloader together with the icon list; release empties it.
     */
    public Map<String, String> timeImageMap = new HashMap<>();

    /**
     * 每次向服务器请求事件列表时，记录下服务器已应答的事件数量，以后就不再向服务器请求这些事件对应的事件图片
     */
    private List<EventBean> newTimeLineEventList = new ArrayList<>(0);

    /**
     * 用于获取时间轴缩率图数据的事件列表
     */
    private List<ImageBean> timelineIconList = new ArrayList<>();
    /**
     * 单个添加事件图片查看与加载
     */
    private Map<EventBean, EventImageBean> imageViewMap = new LinkedHashMap<>();
    /**
     * 是否已显示过第一张事件图片,第一张不参与是否间距的判断
     */
    private boolean firstImageView = true;
    /**
     * 本地事件图片、人脸抠图的时间与图片名的对应关系
     */
    public Map<String, String> imageNameMap = new HashMap<>();
    /**
     * Counterpart of imageNameMap for face snaps, filled by getTFFaceImageList and read by
     * getImageNameByTime when a face picture is wanted.
     */
    public Map<String, String> faceImageNameMap = new HashMap<>();

    /**
     * One-slot out array passed to the old-device icon call; its first entry is read back right
     * after the call as the icon path.
     */
    private String[] pathArray = new String[1];

    /**
     * 是否显示人脸抠图
     */
    public boolean showFaceImage = false;

    /**
     * Top of the most recently placed event picture in container coordinates. Each add sets it to
     * pos minus offset, and the spacing checks in setEventImageView and getOffset measure against
     * it.
     */
    private int lastAlarmPicPos;

    /**
     * The three SDK instances are assigned only in setParam, so the fetch methods need setParam to
     * have run first.
     */
    private IZJViewerRecord zjViewerRecord;
    private IZJViewerMessage zjViewerMessage;
    private IZJViewerImage zjViewerImage;

    /**
     * Page size for local record list requests.
     */
    private int pageNum = 30;
    /**
     * Page size for every local image list request; a page this full means more may follow.
     */
    private int imagePageNum = 20;

    /**
     * Days that hold cloud recordings, as "yyyy-MM-dd" strings; canQueryEvent checks a query day
     * against this list.
     */
    private List<String> mCalendarList = new ArrayList<>();

    /**
     * All three constructors run the base constructor and then init.
     */
    public TimeLineView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Request handles collected so that destroy can cancel each one.
     */
    private List<ITask> tasks = new ArrayList<>();

    /**
     * A handle already held is skipped, so adding the same task again keeps a single entry.
     */
    private void addTask(ITask task) {
        if (!tasks.contains(task))
            tasks.add(task);
    }

    /**
     * In a layout preview nothing else is set up, which leaves mContext and handler null.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        this.mContext = context;
        handler = new TimeLineView.MyHandler(Looper.getMainLooper(), this);
    }

    /**
     * Draws the filter view once per zoom level. zoomIn, zoomOut and release reset drawFilterView,
     * so the next call redraws it at the current scale.
     */
    @Override
    protected void showFilterView(List<EventFilterBean> filterList) {
        if (!drawFilterView) {
            drawFilterView = true;

            drawFilterView(timeLineEventList, scale, filterList);
        }

        super.showFilterView(filterList);
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach this view.
     */
    public void setSelectEventFilter(List<EventFilterBean> selectEventFilter) {
        HmLogUtils.INSTANCE.d("TimeLIneView", "setSelectEventFilter data.size:" +
                selectEventFilter.size());
        this.selectEventFilter.clear();
        this.selectEventFilter.addAll(selectEventFilter);
    }

    /**
     * Besides storing the device, camera, start time, record mode and storage days, this creates
     * the message, record and image SDK instances bound to this device. Calling it again swaps
     * them for the new device.
     */
    public void setParam(String deviceId, int mCam, String time, int recordMode, int days) {
        ZJLog.i(TAG, "setParam storageDay = " + days);
        this.deviceId = deviceId;
        this.iCam = mCam;
        this.mGivenTime = time;
        this.curTimeLineMode = recordMode;
        this.storageDay = days;
        zjViewerMessage = ZJViewerSdk.getInstance().newMessageInstance(deviceId);
        zjViewerRecord = ZJViewerSdk.getInstance().newRecordInstance(deviceId);
        zjViewerImage = ZJViewerSdk.getInstance().newImageInstance(deviceId);
    }

    public void setStorageDay(int days) {
        ZJLog.i(TAG, "setStorageDay days = " + days);
        this.storageDay = days;
    }

    /**
     * A null or empty list is ignored and the previous calendar is kept, so cloud queries go on
     * using the last non-empty list.
     */
    public void setStorageCalendarList(List<String> calendarList) {
        ZJLog.i(TAG, "setStorageDay calendarList size = " + (calendarList == null ? 0 : calendarList.size()));
        if (calendarList != null && calendarList.size() > 0) {
            mCalendarList.clear();
            mCalendarList.addAll(calendarList);
        }

    }

    /**
     * currentDay holds the GMT-converted form of the given day, while latestTime is built from the
     * raw input with " 24:00:00" appended.
     */
    public void setCurrentDay(String currentDay) {
        this.currentDay = ZJUtil.dateStringGMT(currentDay, "yyyy-MM-dd");
        latestTime = currentDay + " 24:00:00";
    }

    /**
     * Default type; only setShowEventType changes it.
     */
    private int showEventType = 100263;

    public void setShowEventType(int type) {
        this.showEventType = type;
    }

    public void setTimeLineCallback(TimeLineViewCallback timeLineViewCallback) {
        this.timeLineViewCallback = timeLineViewCallback;
    }

    /**
     * Host-side listener; every notification comes from an SDK callback or from this view's
     * main-looper handler.
     */
    interface TimeLineViewCallback {

        /**
         * 显示 Loading
         */
        void onShowProgressDialog();

        /**
         * 隐藏 Loading
         */
        void onDismissProgressDialog();

        /**
         * 更新日期文件
         *
         * @param calendarList 日期列表
         */
        void onGetTimeLineCalendar(List<String> calendarList);

        /**
         * 更新事件
         *
         * @param eventList 事件列表
         */
        void onGetTimeLineEvent(List<EventBean> eventList);

        /**
         * 更新时间轴缩率图
         *
         * @param percent 更新进度
         */
        void onTimeLineIconLoaded(int percent);

        /**
         * Called from the merge step when records exist, thumbnails are not yet loaded and
         * isSupportSpeed holds, ahead of the delayed thumbnail fetch.
         */
        void onTimeLineIconLoading();

        /**
         * 更新时间轴缩率图失败
         */
        void onTimeLineIconFail();

        /**
         * Receives the icon path read from pathArray after the old-device icon request.
         */
        void onOldGetIconPath(String iconPath);
    }

    /**
     * 查询日期列表
     */
    public void getTimeLineCalendar() {
        // Cloud mode asks from calculateQueryCount days before today: with storageDay 7 the start
        // is six days back, which covers seven days including today, and storageDay 0 or less
        // starts today. Local mode asks for the whole range from 1970-01-01.
        if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            String startTime = ZJUtil.date2StringGMT("yyyy-MM-dd",
                    ZJUtil.calculateByDate(new Date(), -calculateQueryCount()));
            zjViewerRecord.getCloudRecordCalendar(startTime, recordCalendarCallback);
        } else {
            String localTime = "1970-01-01";
            zjViewerRecord.getLocalRecordCalendar(localTime, recordCalendarCallback);
        }
    }

    /**
     * 获取时间轴缩率图列表
     *
     * @param startTime 开始时间
     */
    public void getTimeLineTimeImageList(String startTime) {
        HmLogUtils.INSTANCE.d(TAG, "getTimeLineTimeImageList start startTime = " + startTime);
        // Cloud mode has no thumbnails, so nothing is requested and no callback fires.
        if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            //云录像，目前没有缩略图
            return;
        }
        IZJViewerOld iZJViewerOld = ZJViewerSdk.getInstance().getOldInstance();
        // Old devices use the legacy icon call instead of paging and report -1 as the percentage
        // on success. In any other mode nothing happens for them.
        if (iZJViewerOld.isOldDevice(deviceId)) {
            if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_RECORD) {
                hasCallLoaded = false;
                iZJViewerOld.getTimeLineIcons(deviceId, currentDay, pathArray, new IResultCallback() {

                    @Override
                    public void onSuccess() {
                        hasCallLoaded = true;
                        timeLineViewCallback.onTimeLineIconLoaded(-1);
                    }

                    @Override
                    public void onError(int errorCode) {
                        timeLineViewCallback.onTimeLineIconFail();
                    }
                });
                // The path is read as soon as the call returns, whether or not the callback has
                // run yet.
                if (pathArray != null && pathArray.length > 0) {
                    if (!TextUtils.isEmpty(pathArray[0])) {
                        ZJLog.i(TAG, "getTimeLineIcons iconPath:" + pathArray[0]);
                        this.timeLineViewCallback.onOldGetIconPath(pathArray[0]);
                    }
                }
            }
            return;
        }

        // The downloader is created on first use and kept for the life of the view, across days.
        if (timerImageDownloader == null) {
            timerImageDownloader = new TimerImageDownloader(deviceId);
        }

        // Clearing destroyed here lets the paging callback work again after an earlier destroy.
        destroyed = false;
        timelineIconList.clear();
        HmLogUtils.INSTANCE.d(TAG, "getLocalImageList startTime = " + startTime + "  imagePageNum = " + imagePageNum);
        // Pages through the day's AUTO snaps imagePageNum at a time and gathers them in
        // timelineIconList. Paging ends when a page comes back short or its last snap falls on
        // another day, and then the download starts.
        zjViewerImage.getLocalImageList(SnapTypeEnum.AUTO, startTime, imagePageNum, new IImageListCallback() {

            // State kept per request: the retry count for errors and the start time of the next
            // page.
            private int requstImageListCount = 0;
            private String nextStartTime;

            @Override
            public void onSuccess(List<ImageBean> imageList) {
                // A successful page resets the error count, so each page gets its own retries.
                requstImageListCount = 0;
                HmLogUtils.INSTANCE.d(TAG, "getLocalImageList imageList = " + imageList.size()
                        + "  currentDay = " + currentDay + "  timelineIconList = " + timelineIconList.size());
                if (destroyed) {
                    HmLogUtils.INSTANCE.d(TAG, "timeline view destroyed");
                    return;
                }
                timelineIconList.addAll(imageList);
                // A full page means more may follow. With imagePageNum 20, a page of 20 continues
                // from the 20th snap's time, while a page of 12 ends the paging.
                if (imageList.size() >= imagePageNum) {
                    nextStartTime = imageList.get(imageList.size() - 1).getImageTime();
                    // The next page would start on another day, so paging stops and the icons
                    // gathered so far are downloaded.
                    if (!nextStartTime.split(" ")[0].equals(currentDay)) {
                        downloadTimeLineIcons();
                        return;
                    }
                    // Passing this reuses the same callback, which keeps nextStartTime and the
                    // retry count across pages.
                    zjViewerImage.getLocalImageList(SnapTypeEnum.AUTO, nextStartTime, imagePageNum, this);
                } else {
                    downloadTimeLineIcons();
                }
            }

            @Override
            public void onError(int errorCode) {
                HmLogUtils.INSTANCE.e(TAG, "getTimeImageList fail:" + errorCode);
                // Retries while the count is at most 3, so four retries follow the first failure
                // before onTimeLineIconFail. A retry resumes from nextStartTime once a page has
                // come back, and from the original start otherwise.
                if (requstImageListCount <= 3) {
                    requstImageListCount++;
                    zjViewerImage.getLocalImageList(SnapTypeEnum.AUTO,
                            TextUtils.isEmpty(nextStartTime) ? startTime : nextStartTime, imagePageNum, this);
                } else {
                    requstImageListCount = 0;
                    timeLineViewCallback.onTimeLineIconFail();
                }
            }
        });
    }

    private TimerImageDownloader timerImageDownloader;

    /**
     * Pause and resume only forward to the downloader and do nothing until a thumbnail fetch has
     * created it.
     */
    public void pauseDownload() {
        if (timerImageDownloader != null) {
            timerImageDownloader.pauseThread();
        }
    }

    public void resumeDownload() {
        if (timerImageDownloader != null) {
            timerImageDownloader.resumeThread();
        }
    }

    /**
     * With no snaps found, the host is told at once that loading reached 100 percent. Otherwise
     * each progress report from the downloader marks hasCallLoaded and is forwarded as a
     * percentage.
     */
    private void downloadTimeLineIcons() {
        if (timelineIconList == null || timelineIconList.size() == 0) {
            timeLineViewCallback.onTimeLineIconLoaded(100);
            return;
        }
        Log.d(TAG, "downloadTimeLineIcons  timelineIconList = "
                + timelineIconList.size() + "  timeImageMap = " + timeImageMap.size());
        timerImageDownloader.startDownload(timelineIconList, timeImageMap, new TimerImageDownloader.DownloadCallback() {

            @Override
            public void onDownloadComplete(int percentage) {
                hasCallLoaded = true;
                timeLineViewCallback.onTimeLineIconLoaded(percentage);
            }
        });
    }

    /**
     * Cloud mode queries one whole day taken from time. Local mode queries from time onward in
     * pages of pageNum, and recordListCallback calls back here with the last end time to fetch the
     * next page.
     */
    public void getTimeLineVideoList(String time) {
        if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            //云录像
            String queryTime = "";
            // In RTL layouts the date part of time is used as it stands; otherwise time is
            // converted to a GMT date string.
            if (ZJUtil.isRtl()) {
                try {
                    queryTime = time.split(" ")[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                queryTime = ZJUtil.dateString2dateStringGMT(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
            // A day missing from mCalendarList is not requested. The timeline is drawn empty and
            // the host receives a null event list instead.
            if (canQueryEvent(queryTime)) {
                addTask(zjViewerRecord.getCloudRecordList(queryTime, recordListCallback));
            } else {
                timeLineViewCallback.onDismissProgressDialog();
                setTimeLineVideoData(null);
                timeLineViewCallback.onGetTimeLineEvent(null);
                Log.d("TimeLineEventList3333", "eventLise = " + 0);
                hasDrawTimeLine = true;
            }
        } else {
            //本地录像
            IZJViewerRecord currentZjViewerRecord = zjViewerRecord;
            // Copied to a local so that a null instance, before setParam, just skips the request.
            if (currentZjViewerRecord != null) {
                addTask(currentZjViewerRecord.getLocalRecordList(time, pageNum, recordListCallback));
            }
        }
    }

    /**
     * Queries the events of currentDay from the cloud or from the device, depending on the mode;
     * results and retries go through eventListCallback.
     */
    public void getTimeLineEventList() {
        if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            //云录像
            addTask(zjViewerMessage.getCloudEventList(currentDay, eventListCallback));
        } else {
            //本地录像
            addTask(zjViewerMessage.getLocalEventList(currentDay, eventListCallback));
        }
    }

    /**
     * Collects event snapshot names for currentDay into imageNameMap page by page, then sends 1003
     * so the pictures placed earlier load again with those names. Nothing happens in cloud mode.
     */
    public void getTimeLineEventImageList(String time) {
        if (curTimeLineMode != HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            zjViewerImage.getLocalImageList(SnapTypeEnum.EVENT, time, imagePageNum, new IImageListCallback() {

                @Override
                public void onSuccess(List<ImageBean> imageList) {
                    // An empty page ends the paging without sending 1003.
                    if (imageList == null || imageList.size() == 0)
                        return;

                    for (ImageBean imageBean : imageList) {
                        imageNameMap.put(imageBean.getImageTime(), imageBean.getImageName());
                    }
                    if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                        handler.sendEmptyMessage(1003);
                        return;
                    }
                    // A short page is the last one, so image loading is triggered now.
                    if (imageList.size() < imagePageNum) {
                        handler.sendEmptyMessage(1003);
                        return;
                    }
                    String startTime = imageList.get(imageList.size() - 1).getImageTime();
                    // When the next page would start on another day, paging stops here without
                    // sending 1003.
                    if (!startTime.split(" ")[0].equals(currentDay))
                        return;
                    getTimeLineEventImageList(startTime);
                }

                @Override
                public void onError(int errorCode) {

                }
            });
        }
    }

    /**
     * 查询本地人脸抠图
     */
    private void getTFFaceImageList(String time) {
        // Uses the same paging as getTimeLineEventImageList, but for FACE snaps into
        // faceImageNameMap and with no reload message at the end; message 1001 calls it only in
        // record mode.
        zjViewerImage.getLocalImageList(SnapTypeEnum.FACE, time, imagePageNum, new IImageListCallback() {

            @Override
            public void onSuccess(List<ImageBean> imageList) {
                if (imageList == null || imageList.size() == 0)
                    return;

                for (ImageBean imageBean : imageList) {
                    faceImageNameMap.put(imageBean.getImageTime(), imageBean.getImageName());
                }

                if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                    return;
                }

                if (imageList.size() < imagePageNum) {
                    return;
                }

                String startTime = imageList.get(imageList.size() - 1).getImageTime();
                if (!startTime.split(" ")[0].equals(currentDay))
                    return;

                getTFFaceImageList(startTime);
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * Start of the load chain: the calendar goes to the host, and then the records of currentDay
     * are requested from midnight.
     */
    IRecordCalendarCallback recordCalendarCallback = new IRecordCalendarCallback() {
        @Override
        public void onSuccess(List<String> calendarList) {
            timeLineViewCallback.onGetTimeLineCalendar(calendarList);
            getTimeLineVideoList(currentDay + " 00:00:00");
        }

        @Override
        public void onError(int errorCode) {
            // On failure the dialog is hidden and the timeline is drawn with no records and no
            // events.
            handler.sendEmptyMessage(1000);
            setTimeLineVideoData(null);
            timeLineViewCallback.onGetTimeLineEvent(null);
            hasDrawTimeLine = true;
            ZJLog.d("TimeLineView", "recordCalendarCallback errorCode = " + errorCode);
        }
    };

    /**
     * Receives each page of records for currentDay.
     */
    IRecordListCallback recordListCallback = new IRecordListCallback() {
        @Override
        public void onSuccess(List<RecordBean> list) {
            if (list != null) {
                timeLineVideoList.addAll(list);
                // In record mode, a page whose last record still ends on currentDay triggers the
                // next page from that end time; the merge below waits until paging leaves the day.
                if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_RECORD && list.size() > 0) {
                    String lastTime = list.get(list.size() - 1).getEndTime();
                    String queryTime = lastTime.split(" ")[0];
                    if (queryTime.equals(currentDay)) {
                        getTimeLineVideoList(lastTime);
                        return;
                    }
                }

                // A merge still running from an earlier set of pages is disposed, so only the
                // newest result updates the lists.
                if (mergeRecordObserver != null && !mergeRecordObserver.isDisposed()) {
                    mergeRecordObserver.dispose();
                }

                // The helper delivers the merged records for the day. They replace
                // timeLineVideoList, which is then sorted newest first by comparing start-time
                // strings; that order holds for the zero-padded "yyyy-MM-dd HH:mm:ss" form.
                mergeRecordObserver = MergeRecordHelper.INSTANCE.getMergeRecordObserver(currentDay, timeLineVideoList, recordList -> {
                    timeLineVideoList.clear();
                    timeLineVideoList.addAll(recordList);
                    Collections.sort(timeLineVideoList, (o1, o2) -> o2.getStartTime().compareTo(o1.getStartTime()));

                    // Only a non-empty merge is drawn; setTimeLineCurTime later reads index 0 of
                    // the sorted list as the newest record.
                    if (recordList.size() > 0) {
                        List<RecordBean> mergeData = mergeTimeLineList(currentDay, recordList);
                        setTimeLineVideoData(mergeData);
                        if (!hasCallLoaded && isSupportSpeed()) {
                            timeLineViewCallback.onTimeLineIconLoading();
                        }
                    } else {
                        setTimeLineVideoData(null);
                    }

                    hasDrawTimeLine = true;
                    onGetRecordSuccess(true);
                });

            } else {
                // A null list is handled as a failure, just like onError.
                onGetRecordSuccess(false);
            }
        }

        @Override
        public void onError(int errorCode) {
            onGetRecordSuccess(false);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////// TimeLine 具体业务 ///////////////////////////

    private int requestEventListCount = 0;
    /**
     * Handles event query results, running retries and further pages one second later through the
     * handler.
     */
    IEventListCallback eventListCallback = new IEventListCallback() {
        @Override
        public void onSuccess(boolean hasMorePage, List<EventBean> list) {
            HmLogUtils.INSTANCE.d(TAG, "eventListCallback curTimeLineMode:" + curTimeLineMode + "event size:" + list.size());
            // While the SDK reports more pages, the same day query is sent again after a second;
            // only the list from the final call is used.
            if (hasMorePage) {
                if (handler != null) {
                    handler.postDelayed(() -> {
                        requestEventListCount++;
                        getTimeLineEventList();
                    }, 1000);
                }
            } else {
                // Copying the list keeps the later filtering from changing the list the SDK passed
                // in.
                requestEventListCount = 0;
                List<EventBean> eventList = new ArrayList<>();
                eventList.addAll(list);
                // For device ids that contain an underscore, the raw list goes straight to the
                // host, and no event markers or pictures are drawn.
                if (!TextUtils.isEmpty(deviceId) && deviceId.contains("_")) {
                    if (timeLineViewCallback != null) {
                        timeLineViewCallback.onGetTimeLineEvent(eventList);
                    }
                } else {
                    OnGetEventList(eventList);
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            HmLogUtils.INSTANCE.d(TAG, "eventListCallback curTimeLineMode:" + curTimeLineMode + "errorCode:" + errorCode);
            // ERR_TRYAGAIN is retried without limit. Other errors are retried while the count is
            // at most 3, so up to four times, and the count rises only when a retry runs. The
            // more-pages path shares this counter and raises it without resetting it.
            if (errorCode == ErrorEnum.ERR_TRYAGAIN.intValue() || requestEventListCount <= 3) {
                if (handler != null) {
                    handler.postDelayed(() -> {
                        requestEventListCount++;
                        getTimeLineEventList();
                    }, 1000);
                }
            } else {
                requestEventListCount = 0;
            }
        }
    };

    /**
     * Number of events in the last non-empty result; OnGetEventList treats only the excess over it
     * as new. release resets it to 0.
     */
    private int lastEventSize;
    /**
     * Dispatches numbered messages on the main looper: 1000 hides the dialog, 1001 places pictures
     * for new events and starts the name lookups, 1002 hands the event list to the host, and 1003
     * loads the pictures.
     */
    private static class MyHandler extends Handler {
        private TimeLineView timeLineView;

        public MyHandler(Looper mainLooper, TimeLineView timeLineView) {
            super(mainLooper);
            final WeakReference<TimeLineView> timeLineViewWeakReference = new WeakReference<>(timeLineView);
            this.timeLineView = timeLineViewWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    timeLineView.timeLineViewCallback.onDismissProgressDialog();
                    break;
                case 1001:
                    timeLineView.setEventImageView(timeLineView.newTimeLineEventList);
                    // Pictures are requested at once with whatever names are already known;
                    // getTimeLineEventImageList sends 1003 again when its name paging ends.
                    sendEmptyMessage(1003);
                    timeLineView.getTimeLineEventImageList(timeLineView.currentDay + " 00:00:00");
                    // Face snap names are looked up only in record mode.
                    if (timeLineView.curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_RECORD) {
                        timeLineView.getTFFaceImageList(timeLineView.currentDay + " 00:00:00");
                    }
                    break;
                case 1002:
                    List<EventBean> tempList = timeLineView.timeLineEventList;
                    timeLineView.timeLineViewCallback.onGetTimeLineEvent(tempList);
                    Log.d("TimeLineEventList111", "eventLise = " + tempList.size());
                    break;
                case 1003:
                    timeLineView.requestEventJpeg();
                    break;
            }
        }
    }

    /**
     * 加载已添加到时间轴上的事件图片与人脸抠图
     */
    private void requestEventJpeg() {
        // Copies the entries so the loop works on a snapshot, and walks them backwards from the
        // last inserted entry to the first.
        if (imageViewMap == null || imageViewMap.size() == 0)
            return;

        List<Map.Entry<EventBean, EventImageBean>> mapEntries = new ArrayList<>(imageViewMap.entrySet());

        ListIterator<Map.Entry<EventBean, EventImageBean>> ite = mapEntries.listIterator(imageViewMap.size());
        Map.Entry<EventBean, EventImageBean> entry;
        while (ite.hasPrevious()) {
            entry = ite.previous();
            EventBean key = entry.getKey();
            EventImageBean eventImageBean = entry.getValue();

            if (eventImageBean.roundedImageViewList == null) {
                eventImageBean.roundedImageViewList = new ArrayList<>();
            }

            //人脸事件图片的加载
            if (eventImageBean.hasFace) {
                // Cloud faces load by the face file id that addFaceImageView stored as each
                // circle's tag.
                if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                    //云录像的人脸抠图
                    for (RoundedImageView mImageView : eventImageBean.roundedImageViewList) {
                        GlideImageManager.getInstance().requestCloudFaceImage(mContext, deviceId,
                                (String) mImageView.getTag(R.id.tag_first), mImageView, R.drawable.hm_face_default);
                    }
                } else {
                    // For local faces, a face snap name is searched within five seconds of the
                    // event time; without one, the entry is skipped.
                    String faceImage = getImageNameByTime(key.getCreateTime(), true);
                    if (TextUtils.isEmpty(faceImage))
                        continue;
                    ZJViewerSdk.getInstance().newImageInstance(deviceId).downloadLocalImage(faceImage, new IImageLocalCallback() {
                        @Override
                        public void onSuccess(String localPath) {
                            if (TextUtils.isEmpty(localPath))
                                return;
                            // The downloaded face file is parsed into bitmaps. The first fills the
                            // first circle, and any further bitmaps are added by
                            // completeFaceImageView.
                            NativeInternal.getInstance().parseCloudImage(localPath, new NativeInternal.IParseCloudImageCallback() {
                                @Override
                                public void onParseSuccess(List<Bitmap> bitmapList) {
                                    if (bitmapList == null || bitmapList.size() == 0)
                                        return;

                                    eventImageBean.roundedImageViewList.get(0).setImageBitmap(bitmapList.get(0));

                                    if (bitmapList.size() == 1) return;

                                    completeFaceImageView(eventImageBean, bitmapList);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                }
            } else {

                //事件图片的加载
                String createTime = key.getCreateTime();

                if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {

                    //云录像使用另外的接口查询
                    HMRoundedImageView mImageView = eventImageBean.roundedImageView;
                    // Once layout has run, the picture is checked against the container through
                    // isCover.
                    container.post(() -> mImageView.post(() -> {
                        mImageView.isCover(container);
                    }));

                    Log.d("downloadCloudEventImage","picFileId:"+key.getPicFileID());
                    GlideImageManager.getInstance().requestCloudEventImage(mContext, deviceId,
                            key.getPicFileID(), createTime, eventImageBean.roundedImageView, R.drawable.hm_snap_default);
                } else {
                    // The local snapshot name comes from imageNameMap near the event time; old
                    // devices use the event's local id instead.
                    String imageName = getImageNameByTime(createTime, false);
                    if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)) {
                        imageName = key.getLocalEid();
                    }
                    GlideImageManager.getInstance().requestRecordEventImage(mContext, deviceId, imageName,
                            eventImageBean.roundedImageView, R.drawable.hm_snap_default);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 根据时间节点查询图片的图片名，用于从本地下载事件图片
     *
     * @return imageName
     */
    public String getImageNameByTime(String imageTime, boolean getFaceImage) {
        // Tries the exact second first, then one to five seconds later, then one to five seconds
        // earlier, and returns the first name found. With an event at 12:00:03 and snaps at
        // 12:00:05 and 12:00:02, the +2 s check wins and the 12:00:05 name is returned. Returns ""
        // when nothing matches.
        ZJLog.i(TAG, "getImageName imageTime:" + imageTime);
        String imageName;

        //依次在前后 5 秒内查找对应时间的图片
        imageName = getImageName(imageTime, 0, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, 1000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, 2000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, 3000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, 4000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, 5000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, -1000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, -2000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, -3000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, -4000, getFaceImage);
        if (!TextUtils.isEmpty(imageName))
            return imageName;

        imageName = getImageName(imageTime, -5000, getFaceImage);

        ZJLog.i(TAG, "getImageName return:" + imageName);

        return imageName;
    }

    /**
     * Shifts imageTime by time milliseconds, through timestamps in RTL layouts and string
     * arithmetic otherwise, and looks the result up in the face map or the event map; returns ""
     * when it is absent.
     */
    private String getImageName(String imageTime, long time, boolean getFaceImage) {
        String currentTime;
        if (ZJUtil.isRtl()) {
            long currentStamp = ZJUtil.dateToStamp(imageTime);
            currentTime = ZJUtil.stampToDate(currentStamp + time);
        } else {
            currentTime = ZJUtil.calculateByMilliSecond(imageTime, "yyyy-MM-dd HH:mm:ss", time);
        }

        if (getFaceImage ? faceImageNameMap.containsKey(currentTime) : imageNameMap.containsKey(currentTime)) {
            return getFaceImage ? faceImageNameMap.get(currentTime) : imageNameMap.get(currentTime);
        } else {
            return "";
        }
    }

    /**
     * Only scale 2 or 3 is accepted; any other value returns before any state changes. Each level
     * maps to a fixed pixel height in scaleValue, dp_480 or dp_720.
     */
    public void zoomIn(int scale, String time) {
        if (scale < 2 || scale > 3)
            return;
        this.scale = scale;

        if (scale == 2) {
            scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_480);
        } else if (scale == 3) {
            scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_720);
        }

        // After the base reload, the position and both data layers are redrawn at the new scale,
        // and pictures are placed again from the full event list.
        reload(true);

        if (!TextUtils.isEmpty(time)) {
            Log.i("HMTimeLineViewBase", "zoomIn: lastPlayTime:" + time);
            locateCurTime(time);
        } else {
            ZJLog.e(TAG, "zoomIn: ###############################");
        }

        setTimeLineVideoData(mergeTimeLineList(currentDay, timeLineVideoList));
        setTimeLineEventData(mergeTimeEventList(currentDay, timeLineEventList));

        //重新加载标示图片
        firstImageView = true;
        setEventImageView(timeLineEventList);
        // Removing the pending runnable first means that several quick zooms load pictures only
        // once, five seconds after the last zoom.
        handler.removeCallbacks(reloadImageRunnable);
        handler.postDelayed(reloadImageRunnable, 5000);
        //筛选控件需重新绘制
        drawFilterView = false;
    }

    /**
     * Mirror of zoomIn for scale 1 or 2, mapped to dp_240 or dp_480.
     */
    public void zoomOut(int scale, String time) {
        if (scale < 1 || scale > 2)
            return;
        this.scale = scale;
        if (scale == 1) {
            scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_240);
        } else if (scale == 2) {
            scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_480);
        }

        reload(false);

        if (!TextUtils.isEmpty(time)) {
            Log.i("HMTimeLineViewBase", "zoomOut: lastPlayTime:" + time);
            locateCurTime(time);
        } else {
            Log.e(TAG, "zoomOut: ###############################");
        }

        setTimeLineVideoData(mergeTimeLineList(currentDay, timeLineVideoList));
        setTimeLineEventData(mergeTimeEventList(currentDay, timeLineEventList));

        //重新加载标示图片
        firstImageView = true;
        setEventImageView(timeLineEventList);
        handler.removeCallbacks(reloadImageRunnable);
        handler.postDelayed(reloadImageRunnable, 5000);
        //筛选控件需重新绘制
        drawFilterView = false;
    }

    /**
     * Posted by both zoom methods to load pictures for the newly placed views.
     */
    private Runnable reloadImageRunnable = new Runnable() {
        @Override
        public void run() {
            requestEventJpeg();
        }
    };

    /**
     * Resets the layout state and empties records, events, thumbnails and pending handler work so
     * a new day can load. imageViewMap and the name maps are kept; only destroy empties them.
     */
    public void release() {
        removeAllViews();
        lastEventSize = 0;
        firstImageView = true;
        beforeLastEvent = null;
        hasSetCurTime = false;
        drawFilterView = false;
        hasCallLoaded = false;
        // Stops a pending merge so its callback cannot refill timeLineVideoList after it has been
        // emptied.
        if (mergeRecordObserver != null && !mergeRecordObserver.isDisposed()) {
            mergeRecordObserver.dispose();
        }
        if (timeLineVideoList != null) {
            timeLineVideoList.clear();
        }
        if (timeLineEventList != null) {
            timeLineEventList.clear();
        }
        if (newTimeLineEventList != null) {
            newTimeLineEventList.clear();
        }
        if (timeImageMap != null) {
            timeImageMap.clear();
        }
        if (timelineIconList != null) {
            timelineIconList.clear();
        }
        // Removes queued messages and delayed work, including the 15 second thumbnail fetch and
        // the event retries.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timerImageDownloader != null) {
            timerImageDownloader.destroy();
        }
    }

    /**
     * Marks the view destroyed first so the thumbnail paging callback stops. It then runs release,
     * empties the remaining maps and cancels every request in tasks.
     */
    public void destroy() {
        destroyed = true;
        release();
        timeLineVideoList.clear();
        timeLineEventList.clear();
        timeImageMap.clear();
        newTimeLineEventList.clear();
        timelineIconList.clear();
        imageViewMap.clear();
        imageNameMap.clear();
        faceImageNameMap.clear();

        for (ITask task : tasks) {
            task.cancelRequest();
        }
    }


    /**
     * 进入页面时，设置时间轴的位置
     */
    private void setTimeLineCurTime() {
        // Runs only once until release clears hasSetCurTime.
        if (hasSetCurTime) return;
        hasSetCurTime = true;

        String currentTime;
        // Order of choice: a given time is used once and then cleared. Next comes the newest
        // record, using its start if it lasts at most 600 seconds and otherwise its end passed
        // through changeDateStrForward5Min. Then the first event's time, and last the clock time
        // on currentDay.
        if (TextUtils.isEmpty(mGivenTime)) {
            if (timeLineVideoList != null && timeLineVideoList.size() > 0) {
                RecordBean recordBean = timeLineVideoList.get(0);
                if (recordBean.getDuration() <= 10 * 60) {
                    currentTime = recordBean.getStartTime();
                } else {
                    currentTime = MergeRecordHelper.INSTANCE.changeDateStrForward5Min(recordBean.getEndTime());
                }
            } else if (timeLineEventList != null && timeLineEventList.size() > 0) {
                currentTime = timeLineEventList.get(0).getCreateTime();
            } else {
                currentTime = currentDay + " " + ZJUtil.parseTimeFormater("HH:mm:ss");
            }
        } else {
            currentTime = mGivenTime;
            mGivenTime = "";
        }

        // A time on another day keeps its HH:mm:ss part but takes currentDay as its date, so the
        // view stays within the shown day.
        if (!currentTime.contains(currentDay)) {
            String[] split = currentTime.split(" ");
            if (split.length > 1)
                currentTime = currentDay + " " + split[1];
        }
        locateCurTime(currentTime);
    }


    /**
     * Places picture views from the end of eventList toward its start. The first one after
     * firstImageView is reset gets a half-height offset. Each later one is placed only when its
     * position is smaller than lastAlarmPicPos by more than picDis plus picIndicDis.
     */
    private void setEventImageView(List<EventBean> eventList) {
        //先展示人脸抠图
        if (showFaceImage) {
            if (eventList == null || eventList.size() == 0)
                return;

            //处理没有人脸的数据，把前面最近的人脸事件关联到该数据里
            List<EventBean> timelineData = new ArrayList<>();
            // Copies each event into a LocalEventBean, so a nearby face event can be attached
            // without changing the caller's beans.
            for (int i = 0; i < eventList.size(); i++) {
                EventBean sourceEventBean = eventList.get(i);
                LocalEventBean eventBean = new LocalEventBean();
                eventBean.setEventType(sourceEventBean.getEventType());
                eventBean.setEventId(sourceEventBean.getEventId());

                eventBean.setIoTType(sourceEventBean.getIoTType());
                eventBean.setIoTId(sourceEventBean.getIoTId());

                eventBean.setCreateTime(sourceEventBean.getCreateTime());
                eventBean.setEndTime(sourceEventBean.getEndTime());
                eventBean.setPicFileID(sourceEventBean.getPicFileID());
                eventBean.setCloudEid(sourceEventBean.getCloudEid());
                eventBean.setLocalEid(sourceEventBean.getLocalEid());
                eventBean.setDeviceId(sourceEventBean.getDeviceId());
                eventBean.setCustomType(sourceEventBean.getCustomType());
                eventBean.setDuration(sourceEventBean.getDuration());
                eventBean.setFaceInfoList(sourceEventBean.getFaceInfoList());

                timelineData.add(eventBean);
            }

            LocalEventBean cachEventBean = null;
            // Links each other event to the closest event with id 100002 at a lower index; events
            // before the first such one get no link.
            for (int i = 0; i < timelineData.size(); i++) {
                LocalEventBean eventBean = (LocalEventBean) timelineData.get(i);
                if (eventBean.getEventId() == 100002) {
                    cachEventBean = eventBean;
                } else if (cachEventBean != null) {
                    eventBean.setNearFaceEvent(cachEventBean);
                }
            }

            LocalEventBean eventBean;
            for (int index = timelineData.size() - 1; index >= 0; index--) {
                eventBean = (LocalEventBean) timelineData.get(index);
                int pos = (int) getPositionByTime(eventBean.getCreateTime());

                if (firstImageView && index == timelineData.size() - 1) {
                    firstImageView = false;
                    // Events with id 100002 show face circles in record mode, or in cloud mode
                    // when they carry face info; otherwise they get a plain picture.
                    if (eventBean.getEventId() == 100002) {
                        if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_RECORD || (eventBean.getFaceInfoList() != null && eventBean.getFaceInfoList().size() > 0)) {
                            addFaceImageView(eventBean, pos, facePicHeight / 2);
                        } else {
                            addImageView(eventBean, pos, picHeight / 2);
                        }

                    } else {
                        EventBean faceEventBean = eventBean.getNearFaceEvent();

                        int fstPos = faceEventBean == null ? 0 : (int) getPositionByTime(faceEventBean.getCreateTime());
                        boolean hasFace = faceEventBean != null && fstPos > 0 && faceEventBean.getFaceInfoList() != null && faceEventBean.getFaceInfoList().size() > 0;
                        // Another event whose linked face event lies no more than half a picture
                        // height away shows that face event's circles at the face position
                        // instead. This needs a non-cloud mode, or a face event with face info and
                        // a positive position.
                        if (faceEventBean != null && pos - fstPos <= picHeight / 2 && (curTimeLineMode != HMTimeLineView.TIME_LINE_MODE_CLOUD || hasFace)) {
                            addFaceImageView(eventBean.getNearFaceEvent(), fstPos, facePicHeight / 2);
                        } else {
                            addImageView(eventBean, pos, picHeight / 2);
                        }
                    }
                } else if (lastAlarmPicPos - pos > (picDis + picIndicDis)) {
                    if (eventBean.getEventId() == 100002) {
                        if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_RECORD || (eventBean.getFaceInfoList() != null && eventBean.getFaceInfoList().size() > 0)) {
                            addFaceImageView(eventBean, pos, getOffset(pos, true));
                        } else {
                            int offset = getOffset(pos, false);
                            addImageView(eventBean, pos, offset);
                        }
                    } else {
                        int offset = getOffset(pos, false);
                        EventBean faceEventBean = eventBean.getNearFaceEvent();
                        int fstPos = faceEventBean == null ? 0 : (int) getPositionByTime(faceEventBean.getCreateTime());
                        boolean hasFace = faceEventBean != null && fstPos > 0 && faceEventBean.getFaceInfoList() != null && faceEventBean.getFaceInfoList().size() > 0;
                        // Makes the same substitution as above but measures against this event's
                        // computed offset, then recomputes the offset from the face position.
                        if (faceEventBean != null && pos - fstPos <= offset && (curTimeLineMode != HMTimeLineView.TIME_LINE_MODE_CLOUD || hasFace)) {
                            offset = getOffset(fstPos, true);
                            addFaceImageView(eventBean.getNearFaceEvent(), fstPos, offset);
                        } else {
                            addImageView(eventBean, pos, offset);
                        }
                    }
                }
            }
        } else {
            // Without faces, every event that passes the spacing check gets a plain picture.
            EventBean eventBean;
            for (int index = eventList.size() - 1; index >= 0; index--) {
                eventBean = eventList.get(index);
                int pos = (int) getPositionByTime(eventBean.getCreateTime());
                if (firstImageView && index == eventList.size() - 1) {
                    firstImageView = false;
                    addImageView(eventBean, pos, picHeight / 2);
                } else if (lastAlarmPicPos - pos > (picDis + picIndicDis)) {
                    addImageView(eventBean, pos, getOffset(pos, false));
                }
            }
        }
    }

    /**
     * Returns the amount subtracted from pos to get the picture's top, never less than half a
     * picture height. dis is the room left beyond the required gap. With picHeight 120, picDis 20,
     * picIndicDis 10 and a last top of 500, pos 300 gives dis 170 and offset 60, while pos 440
     * gives dis 30 and offset 120 - 30 - 10 = 80.
     */
    private int getOffset(int pos, boolean isFace) {
        int imageOffset;
        int dis = (lastAlarmPicPos - pos) - picDis - picIndicDis;
        if (dis >= (isFace ? facePicHeight : picHeight)) {
            imageOffset = (isFace ? facePicHeight : picHeight) / 2;
        } else {
            imageOffset = (isFace ? facePicHeight : picHeight) - dis - picIndicDis;
        }
        if (imageOffset < (isFace ? facePicHeight : picHeight) / 2) {
            imageOffset = (isFace ? facePicHeight : picHeight) / 2;
        }
        return imageOffset;
    }

    //存储添加的事件图片，在加载图片的时候再进行加载
    class EventImageBean {
        /**
         * hasFace chooses which view field is used: roundedImageView for a plain picture and
         * roundedImageViewList for face circles.
         */
        public boolean hasFace;
        public String createTime;
        public String picFileID = "";
        public String localEid;
        public HMRoundedImageView roundedImageView;
        public List<HMRoundedImageView> roundedImageViewList;
        /**
         * Top margin of the face circles, reused by completeFaceImageView so the added circles
         * line up.
         */
        public int fstTopMargin;

        @Override
        public String toString() {
            return "EventImageBean{" +
                    "createTime='" + createTime + '\'' +
                    ", picFileID='" + picFileID + '\'' +
                    '}';
        }
    }


    /**
     * Adds a placeholder picture whose top is pos minus offset plus indicateLine, with its
     * indicator at pos and a click handler for the event time. It is recorded in imageViewMap for
     * requestEventJpeg, and placing a bean equal to an existing key replaces that entry.
     */
    private void addImageView(EventBean eventBean, int pos, int offset) {
        lastAlarmPicPos = pos - offset;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(picWidth, picHeight);
        layoutParams.gravity = Gravity.START;
        layoutParams.setMarginStart(picLeftMargin);
        layoutParams.topMargin = lastAlarmPicPos + indicateLine;

        HMRoundedImageView imageView = new HMRoundedImageView(mContext);
        imageView.setCornerRadius(ZJUtil.dp2px(mContext, 5));
        imageView.setBorderWidth(1f);
        imageView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.hm_snap_default);
        setAlarmPicIndicate(pos);
        container.addView(imageView);
        setAlarmPicClickListener(imageView, eventBean.getCreateTime());

        EventImageBean imageBean = new EventImageBean();
        imageBean.hasFace = false;
        imageBean.createTime = eventBean.getCreateTime();
        imageBean.picFileID = eventBean.getPicFileID();
        imageBean.localEid = eventBean.getLocalEid();
        imageBean.roundedImageView = imageView;

        imageViewMap.put(eventBean, imageBean);
    }

    /**
     * Adds up to three overlapping face circles, one for each face info or a single one when there
     * is none. Each circle sits dp_30 further along than the previous, starting from dp_201.
     */
    private void addFaceImageView(EventBean eventBean, int pos, int offset) {
        lastAlarmPicPos = pos - offset;
        List<EventBean.FaceInfo> faceInfoList = eventBean.getFaceInfoList();
        int faceSize = 1;
        if (faceInfoList != null && faceInfoList.size() != 0)
            faceSize = faceInfoList.size();

        FrameLayout.LayoutParams layoutParams;
        List<HMRoundedImageView> imageViewList = new ArrayList<>();
        HMRoundedImageView imageView;
        setAlarmPicIndicate(pos);
        for (int i = 0; i < faceSize && i < 3; i++) {
            layoutParams = new FrameLayout.LayoutParams(facePicHeight, facePicHeight);
            layoutParams.gravity = Gravity.START;
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_201)
                    + getResources().getDimensionPixelSize(R.dimen.dp_30) * i);
            layoutParams.topMargin = lastAlarmPicPos + indicateLine;
            imageView = new HMRoundedImageView(mContext);
            imageView.setOval(true);
            imageView.setBorderWidth(1f);

            imageView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.hm_face_default);
            // Each circle's tag holds its face file id for cloud loading, or "" when there is no
            // face info.
            imageView.setTag(R.id.tag_first, faceInfoList == null || faceInfoList.size() == 0 ? "" : faceInfoList.get(i).getFaceFileID());
            container.addView(imageView);

            setAlarmPicClickListener(imageView, eventBean.getCreateTime());
            imageViewList.add(imageView);
        }

        // Bringing the views to the front from last to first leaves the first circle on top.
        for (int i = imageViewList.size() - 1; i >= 0; i--) {
            imageView = imageViewList.get(i);
            imageView.bringToFront();
        }

        EventImageBean imageBean = new EventImageBean();
        imageBean.hasFace = true;
        imageBean.picFileID = eventBean.getPicFileID();
        imageBean.createTime = eventBean.getCreateTime();
        imageBean.localEid = eventBean.getLocalEid();
        imageBean.roundedImageViewList = imageViewList;
        imageBean.fstTopMargin = lastAlarmPicPos + indicateLine;
        imageViewMap.put(eventBean, imageBean);
    }

    /**
     * Adds circles for the second and third parsed bitmaps at the saved top margin, then restores
     * the stacking so the first circle stays on top.
     */
    public void completeFaceImageView(EventImageBean eventImageBean, List<Bitmap> bitmapList) {
        FrameLayout.LayoutParams layoutParams;
        HMRoundedImageView imageView;
        for (int i = 1; i < bitmapList.size() && i < 3; i++) {
            layoutParams = new FrameLayout.LayoutParams(facePicHeight, facePicHeight);
            layoutParams.gravity = Gravity.START;
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_201)
                    + getResources().getDimensionPixelSize(R.dimen.dp_30) * i);
            layoutParams.topMargin = eventImageBean.fstTopMargin;
            imageView = new HMRoundedImageView(mContext);
            imageView.setOval(true);
            imageView.setBorderWidth(1f);

            imageView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.hm_face_default);
            imageView.setImageBitmap(bitmapList.get(i));
            container.addView(imageView);

            setAlarmPicClickListener(imageView, eventImageBean.createTime);
            eventImageBean.roundedImageViewList.add(imageView);
        }

        for (int i = eventImageBean.roundedImageViewList.size() - 1; i >= 0; i--) {
            eventImageBean.roundedImageViewList.get(i).bringToFront();
        }
    }

    //过滤收费周期外的数据
    private void filterCloudEvent(List<EventBean> eventList) {
        // Removes events whose creation time sorts before the start time from getChargeStartTime,
        // comparing the strings directly.
        String startTime = getChargeStartTime(deviceId);
        Iterator<EventBean> it = eventList.iterator();
        while (it.hasNext()) {
            // Each iterator step runs while holding LOCK.
            synchronized (LOCK) {
                EventBean event = it.next();
                if (event.getCreateTime().compareTo(startTime) < 0) {
                    it.remove();
                }
            }
        }
    }

    private Disposable mergeRecordObserver;

    private String getChargeStartTime(String deviceId) {
        String startTime = "";
        return startTime;
    }

    /**
     * Exact string match of the day against mCalendarList.
     */
    private boolean canQueryEvent(String curTime) {
        boolean canQuery;
        try {
            canQuery = mCalendarList.contains(curTime);
        } catch (Exception e) {
            canQuery = false;
            e.printStackTrace();
        }
        return canQuery;
    }

    /**
     * Returns storageDay minus one, or 0 when storageDay is 0 or negative.
     */
    private int calculateQueryCount() {
        int count = 0;
        if (storageDay > 0) {
            count = storageDay - 1;
        }
        return count;
    }

    /**
     * Hides the dialog first, then in cloud mode filters the list before using it.
     */
    private void OnGetEventList(List<EventBean> list) {
        handler.sendEmptyMessage(1000);

        if (curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            //计费周期外的云事件过滤
            filterCloudEvent(list);
        }

        // An empty result leaves the previous events and markers in place, and message 1002 then
        // delivers the unchanged timeLineEventList.
        if (list != null && list.size() > 0) {
            timeLineEventList.clear();
            timeLineEventList.addAll(list);
            ZJLog.i(TAG, "onGetEventList new eventList:" + list.size());

            if (lastEventSize > 0) {
                newTimeLineEventList.clear();
                // With lastEventSize > 0 only the first list.size() - lastEventSize entries
                // become new; e.g. 10 known and 15 returned gives indices 0..4, five events. A
                // count at or below lastEventSize yields none.
                for (int index = 0; index < list.size() - lastEventSize; index++) {
                    newTimeLineEventList.add(list.get(index));
                }
            } else {
                // The first result, and the first after release, treats every event as new.
                newTimeLineEventList.clear();
                newTimeLineEventList.addAll(list);
            }

            lastEventSize = timeLineEventList.size();
            // Only the new events get markers, and message 1001 places pictures for just those
            // events.
            setTimeLineEventData(mergeTimeEventList(currentDay, newTimeLineEventList));
            handler.sendEmptyMessage(1001);
        }

        handler.sendEmptyMessage(1002);
    }

    /**
     * Called once records settle or fail: it hides the dialog, requests events and positions the
     * timeline.
     */
    private void onGetRecordSuccess(boolean hasRecordList) {
        HmLogUtils.INSTANCE.d(TAG, "onGetRecordSuccess success:" + hasRecordList + ",//isSupportSpeed:" + isSupportSpeed());
        handler.sendEmptyMessage(1000);
        getTimeLineEventList();
        setTimeLineCurTime();

        if (!hasRecordList) {
            setTimeLineVideoData(null);
            hasDrawTimeLine = true;
        } else if (isSupportSpeed()) {
            // Thumbnails start 15 seconds later; release cancels this if it has not yet run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTimeLineTimeImageList(currentDay + " 00:00:00");
                }
            }, 15 * 1000);
        }
    }

    /**
     * True only in record mode, on devices whose info reports snapshot JPEG support.
     */
    private boolean isSupportSpeed() {
        boolean supportSpeed = NativeDevice.getInstance().getInnerIoTInfo(deviceId).isSupportSnapJpg();
        HmLogUtils.INSTANCE.d(TAG, "supportSnapJpg:" + supportSpeed + "," + "//curTimeLineMode:" + curTimeLineMode + "," + "//");
        return curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_RECORD && supportSpeed;
    }
}
