package com.evlevio.smarthome.viewer.old;

import com.evlevio.smarthome.viewer.callback.IResultCallback;

/**
 * 老协议设备接口
 */
public interface IZJViewerOld {

    /**
     * 是否为老设备
     */
    boolean isOldDevice(String deviceId);

    /**
     * 获取时间轴缩略图，路径写入 iconPath[0]
     */
    void getTimeLineIcons(String deviceId, String date, String[] iconPath, IResultCallback callback);
}
