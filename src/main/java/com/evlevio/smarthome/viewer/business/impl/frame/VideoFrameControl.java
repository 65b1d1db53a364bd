/*
 * Keeps the last timestamp and a frame count for the main stream (stream 0) and the sub stream,
 * and turns the gap between the two timestamps into a request mode. setTimeStamp records frames,
 * compareTime reads both timestamps and sets requestMode, and resetTimeStamp puts both back to -1.
 * All three share one lock, so a comparison never sees a half-finished update. getRequestMode
 * reads the volatile field without locking.
 */
package com.evlevio.smarthome.viewer.business.impl.frame;

public class VideoFrameControl {
    private volatile long mainTimeStamp = -1;
    private volatile long subTimeStamp = -1;
    //主码流帧数
    private volatile int mainCount;
    //从码流帧数
    private volatile int subCount;


    //请求流模式  0 正常 1 主码流补齐 2 从码流补齐
    private volatile int requestMode = NORMAL_TYPE;


    public static final int NORMAL_TYPE = 0;
    public static final int MAIN_STREAM_FILTER = 1;
    public static final int SUB_STREAM_FILTER = 2;

    private final Object lock = new Object();

    /**
     * Any stream value other than 0 is treated as the sub stream.
     */
    public void setTimeStamp(int stream, long timeStamp) {

        synchronized (lock) {
            if (stream == 0) {
                mainTimeStamp = timeStamp;
                mainCount++;

            } else {
                subTimeStamp = timeStamp;
                subCount++;

            }
        }

    }

    //根据主从码流时间戳计算出请求模式
    public void compareTime() {
        synchronized (lock) {
            // After a reset, the earlier mode stays until both streams report again.
            if (mainTimeStamp == -1 || subTimeStamp == -1) {
                return;
            }
            long result = (mainTimeStamp - subTimeStamp);
            // Example: main 1000 and sub 1200 give -200, so the mode becomes SUB_STREAM_FILTER. A
            // gap above 100 gives MAIN_STREAM_FILTER; a gap from -100 to 100 stays NORMAL_TYPE.
            if (result < -100) {
                requestMode = SUB_STREAM_FILTER;
            } else if (result > 100) {
                requestMode = MAIN_STREAM_FILTER;
            } else {
                requestMode = NORMAL_TYPE;
            }
        }

    }


    public int getRequestMode() {
        return requestMode;
    }

    public void resetTimeStamp() {
        synchronized (lock) {
            mainTimeStamp = -1;
            subTimeStamp = -1;
        }

    }


}
