/*
 * Mutable holder of per-view playback state: the render view, stream and playback flags, capture
 * count, device serial, camera channel, verify code and cloud playback start time. All fields are
 * public and have no accessors.
 */
package com.selnenix.hulaoweishi.zjviewer;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;

class ZJViewerData {

    public Boolean streamInit=false;           //视频流初始化成功标识
    public ZJMediaRenderView view= null;            //ZJView
    public Boolean playStatus = false;         //视频流是否已经开启

    public int capturePictureNumber = -1;      //本地录像图片数量

    public String deviceSerial = null;         //设备序列号
    public Integer cameraNo    = null;         //视频通道
    public String verifyCode   = null;         //验证码

    public Boolean playback    = null;         //是否是云录像
    public String startTime    = null;         //云录像开始时间
}
