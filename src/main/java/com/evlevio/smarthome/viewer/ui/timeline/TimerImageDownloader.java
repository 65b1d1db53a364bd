/*
 * Downloads timeline thumbnails for one device, one image at a time, on a background thread. For
 * each image it stores the local file name in a caller-owned map under a minute-precision time key
 * and reports percent progress through DownloadCallback. startDownload resets the shared counters
 * and starts the worker. The worker waits until lastDownloadSuccess is true, clears it, and
 * requests the image at index. The success or error callback then calls isDownloadComplete, which
 * advances index and decrements totalSize, then either re-arms the flag or stops the thread.
 * destroy interrupts the worker and cancels any pending requests.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.util.Log;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 时间轴视频缩略图下载
 */
public class TimerImageDownloader {

    /**
     * 用于锁进下载
     */
    private final Object lock = new Object();

    /**
     * log tag
     */
    private String TAG = "TimerImageDownloader";

    /**
     * 下载线程
     */
    private Thread thread;

    /**
     * 当前下载位置
     */
    private volatile int index;


    /**
     * 等待下载文件
     */
    private volatile List<ImageBean> timelineIconList = new ArrayList<>();

    /**
     * Holds each request handle so startDownload and destroy can cancel them; the copy-on-write
     * list lets the worker add while another thread iterates.
     */
    private List<ITask> imgTaskList = new CopyOnWriteArrayList<>();

    /**
     * Images not yet finished in the current run; reaching zero ends the run.
     */
    private volatile int totalSize;

    private volatile boolean pause = true;

    /**
     * Handshake between the worker loop and the download callbacks: true means the next image may
     * be requested, so at most one request is in flight.
     */
    private volatile boolean lastDownloadSuccess = true;
    /**
     * Owned by the caller and cleared at each start; keys are image times with seconds set to
     * "00".
     */
    private volatile Map<String, String> timeImageMap;
    private IZJViewerImage zjViewerImage;
    private volatile DownloadCallback downloadCallback;

    public TimerImageDownloader(String deviceName) {
        zjViewerImage = ZJViewerSdk.getInstance().newImageInstance(deviceName);
    }


    /**
     * 开始download
     */
    public void startDownload(List<ImageBean> timelineIconList, Map<String, String> timeImageMap, DownloadCallback downloadCallback) {
        // An empty list or any null argument returns at once and leaves any earlier run untouched.
        if (timelineIconList == null || timelineIconList.size() == 0 || timeImageMap == null || downloadCallback == null) {
            return;
        }
        this.timelineIconList = timelineIconList;
        this.timeImageMap = timeImageMap;
        this.downloadCallback = downloadCallback;
        // Cancels the previous run's pending requests before the counters are reset.
        if (imgTaskList != null && imgTaskList.size() > 0) {
            for (ITask task : imgTaskList) {
                task.cancelRequest();
            }
            imgTaskList.clear();
        }
        totalSize = timelineIconList.size();
        // Clears the caller's map, so results from an earlier run disappear.
        timeImageMap.clear();
        index = 0;
        ZJLog.e(TAG, "downloadImage: start ---------------------------- totalSize: " + totalSize + ",index:" + index);
        lastDownloadSuccess = true;
        // If a worker thread is still referenced, initThread starts nothing and that loop carries
        // on with the reset fields.
        initThread();
    }

    private void stop() {
        ZJLog.i(TAG, "stop");
        // The interrupt ends the loop at its next check, or during the 5 ms sleep through the
        // catch block.
        if (null != thread && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Any exception during cleanup is printed and swallowed.
     */
    public void destroy() {
        try {
            ZJLog.i(TAG, "destroy");

            stop();

            if (imgTaskList != null && imgTaskList.size() > 0) {
                for (ITask task : imgTaskList) {
                    task.cancelRequest();
                }
                imgTaskList.clear();
            }
            if (timelineIconList != null) {
                timelineIconList.clear();
            }

            totalSize = 0;
            index = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化并启动下载线程
     */
    private void initThread() {
        if (null != thread) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        // Polls every 5 ms while the current request is outstanding.
                        if (!lastDownloadSuccess) {
                            Thread.sleep(5);
                            continue;
                        }
                        // Cleared before the request is issued so the loop cannot send a second
                        // one before a callback re-arms it.
                        lastDownloadSuccess = false;
                        // Reached only when index is already past the end, for example after
                        // destroy cleared the list; it reports once more and the thread exits.
                        if (index >= timelineIconList.size()) {
                            isDownloadComplete();
                            return;
                        }
                        ImageBean imageBean = timelineIconList.get(index);
                        Log.d(TAG, "imageName = " + imageBean.getImageName());
                        ITask task = zjViewerImage.downloadLocalImage(imageBean.getImageName(), new IImageLocalCallback() {
                            @Override
                            public void onSuccess(String localFileName) {
                                String timeS = "";
                                // In RTL mode the key keeps the first 17 characters of a
                                // "yyyy-MM-dd HH:mm:ss" time and appends "00", which zeroes the
                                // seconds. If the substring fails, the key stays "".
                                if (ZJUtil.isRtl()) {
                                    try {
                                        timeS = imageBean.getImageTime().substring(0, 17) + "00";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    timeS = ZJUtil.dateString2dateStringGMT(imageBean.getImageTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:00");
                                }
                                // Uses the same monitor as isDownloadComplete, so map writes do
                                // not overlap with progress updates.
                                synchronized (TimerImageDownloader.this) {
                                    timeImageMap.put(timeS, localFileName);
                                }
                                isDownloadComplete();
                            }

                            @Override
                            public void onError(int error) {
                                // Errors advance the counters just like successes; a failed image
                                // simply has no entry in the map.
                                ZJLog.e(TAG, "downloadImage onError index: " + index + ",errorCode:" + error);
                                isDownloadComplete();
                            }
                        });
                        imgTaskList.add(task);
                    }
                    ZJLog.e(TAG, "stop download thread");
                } catch (Exception e) {
                    stop();
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        // The name is set after start, so the thread's first moments run under its default name.
        thread.setName("TimerDownloader");
    }

    /**
     * Worked example with 4 images: the first completion gives index 1 and progress
     * (int)(1/4f*100) = 25. The fourth completion gives 100 and totalSize 0, which stops the
     * thread.
     */
    private synchronized void isDownloadComplete() {
        totalSize--;
        index++;
        int progress = (int) (index / (float) timelineIconList.size() * 100);
        downloadCallback.onDownloadComplete(progress);
        if (totalSize <= 0) {
            stop();
            ZJLog.e(TAG, "downloadImage: complete! ######################## index:" + index + ",totalSize:" + totalSize);
        } else {
            lastDownloadSuccess = true;
        }
    }

    /**
     * 等待
     */
    private void onPause() {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseThread() {
    }

    public void resumeThread() {
    }


    /**
     * Called once per finished image, whether it succeeded or failed, with the percentage done so
     * far.
     */
    public interface DownloadCallback {
        void onDownloadComplete(int progress);
    }
}
