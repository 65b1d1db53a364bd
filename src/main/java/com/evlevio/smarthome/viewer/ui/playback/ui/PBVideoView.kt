/*
 * Shows recorded cloud playback for one device inside a render view, with an overlay of controls
 * (play/pause, ±30 s, sound, full screen, back) that hides itself 3 seconds after the last
 * interaction. The host calls initMedia once per device, then startStream; the render view's
 * callbacks drive the rest: the first frame marks playback as running and enables the controls,
 * timestamps update currSecond and the second listener, and teardown, close or timeout ask the
 * next-play listener for a later time. While a download is in progress, playback is paused or
 * stopped, and button taps and timestamps are ignored. The host must forward orientation changes
 * through onConfigurationChanged and call release when done.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.constant.VRMode
import com.evlevio.smarthome.viewer.ui.playback.data.OnVideoPlayNextListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnVideoPlaySecondChangedListener
import com.evlevio.smarthome.viewer.util.ZJUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//回放界面使用的视频播放view
class PBVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener,
    ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback,
    ZJMediaRenderView.TimeStampChangedCallback {

    //视频的View
    private val videoRootView = LayoutInflater.from(context).inflate(R.layout.view_play_back_video, this)
    //图像渲染的View
    private val mediaRenderView = videoRootView.findViewById<ZJMediaRenderView>(R.id.mediaRenderView)
    //无视频提示界面
    private val noVideoGroup = videoRootView.findViewById<Group>(R.id.noVideoGroup)
    //正在加载中的ProgressBar
    private val loadingProgressBar = videoRootView.findViewById<ProgressBar>(R.id.loadingProgressBar)
    //视频上覆盖的播放界面
    private val videoMaskLayout = videoRootView.findViewById<ConstraintLayout>(R.id.videoMaskLayout)
    //声音按钮
    private val soundIv = videoRootView.findViewById<ImageView>(R.id.soundIv)
    //速度展示
    private val speedTv = videoRootView.findViewById<TextView>(R.id.speedTv)
    //全屏按钮
    private val fullScreenBtn = videoRootView.findViewById<ImageView>(R.id.fullScreenBtn)
    //-30秒
    private val rollBackBtn = videoRootView.findViewById<ImageView>(R.id.rollBackBtn)
    //开始按钮
    private val playBtn = videoRootView.findViewById<ImageView>(R.id.playBtn)
    //+30秒
    private val forwardBtn = videoRootView.findViewById<ImageView>(R.id.forwardBtn)
    //返回按钮
    private val backBtn = videoRootView.findViewById<ImageView>(R.id.backBtn)
    //视频是否开始播放了
    private var isVideoPlay = false
    //视频 暂停/播放 标志
    private var pauseVideo = false
    //语音 静音/有声 标志
    private var playVoice = false
    //当前播放的秒数
    private var currSecond = 0
    //回放的开始时间
    private var startTime = ""
    //开关展示蒙层的时间
    private val maskAutoTime = 3000L
    //开关展示蒙层的脚本
    private var checkMaskJob: Job? = null
    //蒙层展示的标志
    internal var isMaskVisible = false
    //鱼眼相机动态视角的标志
    private var fishCamera = false
    //播放监听
    var videoPlayNextListener: OnVideoPlayNextListener? = null
    //时间监听
    var playSecondChangedListener: OnVideoPlaySecondChangedListener? = null
    //是否正在下载视频
    private var isDownload = false
    //横竖屏标志
    private var orientationStatus = Configuration.ORIENTATION_PORTRAIT
    /**
     * Taps on the video do nothing in portrait until the first frame has shown. Otherwise the tap
     * flips the mask, and the auto-hide timer is restarted only when the mask is now shown, so
     * hiding it by tap leaves no timer running.
     */
    private val onVideoClick = Runnable {
        Log.i("xxxxxx", "onVideoClick orientationStatus = " + orientationStatus)
        if (!isVideoPlay && orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            return@Runnable
        }
        //取消蒙层展示的脚本
        checkMaskJob?.cancel()
        //取反蒙层展示标志
        checkMaskUI()
        //启动脚本，若蒙层未展示，则无法进入
        if (isMaskVisible) {
            //遮罩层
            startMaskJob()
        }
    }

    init {
        initView()
    }

    /**
     * Must run before startStream. The fishCamera flag set here also decides later whether release
     * clears callbacks or destroys the render view.
     */
    fun initMedia(deviceId: String) {
        //如果是鱼眼相机，则进行视角的切换
        fishCamera = ZJUtil.isFishCamera(deviceId)
        val vrMode = if (fishCamera) {
            VRMode.SideHemisphereCamber
        } else {
            VRMode.None
        }
        val activateAudio = null
        //判断该设备是多镜头设备还是单镜头设备
        val deviceCamCount = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceCamCount()
        //判断该设备是多镜头设备的工作模式（联动模式/独立模式）
        val deviceWorkType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceWorkType()
        //需要开启双目 播放
        val enableDualCam = (deviceCamCount > 1) && (deviceWorkType == 0)
        // Dual-lens playback is used only for a device with more than one lens in work type 0, for
        // example 2 lenses with type 0; the screen mode is set before initStream.
        if (enableDualCam) {
            //切换播放模式
            mediaRenderView.setVideoScreenMode(3)
        }
        mediaRenderView.initStream(deviceId, vrMode, enableDualCam, activateAudio, this, this)
        mediaRenderView.setSmoothMode(true)
        //注册点击事件的回调
        mediaRenderView.setOnVideoClickListener(onVideoClick)
    }

    /**
     * isVideoPlay stays false until onFirstVideoFrameShow. currSecond is seeded with startSecond
     * so that ±30 s and next-time requests have a base before any timestamp arrives. startTime is
     * kept so stopDownloadResumeVideo can restart from it.
     */
    fun startStream(startTime: String, startSecond: Int) {
        //重置标志为false
        isVideoPlay = false
        currSecond = startSecond
        this.startTime = startTime
        mediaRenderView.startCloudStream(startTime, this)
        showVideoLoading()
    }

    //根据视频的下载暂停，暂停视频播放
    fun startDownloadPauseVideo() {
        // Set first so that onClick and onTimeStampChanged ignore input until
        // stopDownloadResumeVideo clears it. A running stream is only paused, so it can be
        // resumed; one still loading is stopped, which also resets isVideoPlay.
        isDownload = true
        //播放中需要暂停视频播放
        if (isVideoPlay) {
            pauseVideo = true
            playBtn.setImageResource(R.drawable.play_video_selector)
            //暂停播放
            mediaRenderView.pauseRecordStream()
        } else {
            //除了正在播放的时候，其余时间都应该停止
            stopStream()
        }
    }

    //根据视频的完成恢复，恢复视频播放
    fun stopDownloadResumeVideo() {
        // Resumes the paused stream if one is running; otherwise it restarts from the saved
        // startTime at the last known currSecond.
        isDownload = false
        if (isVideoPlay) {
            pauseVideo = false
            playBtn.setImageResource(R.drawable.pause_video_selector)
            //恢复播放
            mediaRenderView.resumeRecordStream()
        } else {
            //重新开始播放
            startStream(startTime, currSecond)
        }
    }

    /**
     * Clears isVideoPlay before stopping, so a later stopDownloadResumeVideo restarts the stream
     * instead of resuming it.
     */
    fun stopStream() {
        isVideoPlay = false
        mediaRenderView.stopStream()
        stopVideoUI()
    }

    /**
     * The mask timer is cancelled first, so no pending main-thread toggle runs after the view is
     * torn down.
     */
    fun release() {
        //取消脚本
        checkMaskJob?.cancel()
        checkMaskJob = null
        //停止加载
        stopStream()
        if(fishCamera) {
            mediaRenderView.clearDataAndCallback()
        } else {
            mediaRenderView.destroy()
        }
    }

    /**
     * inflate with a non-null root returns that root, so videoRootView is this view itself and its
     * layoutParams size it within its parent. The back button is shown only in landscape.
     */
    fun onConfigurationChanged(orientationStatus: Int) {
        this.orientationStatus = orientationStatus
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            videoRootView.layoutParams = videoRootView.layoutParams.apply {
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            mediaRenderView.layoutParams = mediaRenderView.layoutParams.apply {
                height = 0
            }
            backBtn.visibility = View.GONE
        } else {
            videoRootView.layoutParams = videoRootView.layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            mediaRenderView.layoutParams = mediaRenderView.layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            backBtn.visibility = View.VISIBLE
        }
        //进入全屏播放的时候需要进变高
        //退出全屏播放的时候需要进变小
        mediaRenderView.orientationChanged(orientationStatus)
    }

    /**
     * Starts in the no-video state, with every control button routed to onClick.
     */
    private fun initView() {
        showNoVideoUI()
        playBtn.setOnClickListener(this)
        rollBackBtn.setOnClickListener(this)
        forwardBtn.setOnClickListener(this)
        soundIv.setOnClickListener(this)
        fullScreenBtn.setOnClickListener(this)
        backBtn.setOnClickListener(this)
    }

    /**
     * While downloading, taps on buttons are ignored and the auto-hide timer is not restarted; any
     * other tap restarts it. With currSecond at 100, rollBack asks for 70 and forward asks for
     * 130; the listener decides what to play.
     */
    override fun onClick(v: View?) {
        if (isDownload) {
            return
        }
        startMaskJob()
        when (v?.id) {
            R.id.playBtn -> {
                videoPlayUIChange(true)
            }
            R.id.rollBackBtn -> {
                videoPlayNextListener?.findPreTimePlay(currSecond - 30)
            }
            R.id.forwardBtn -> {
                videoPlayNextListener?.findNextTimePlay(currSecond + 30)
            }
            R.id.soundIv -> {
                voiceBtnUIChange(true)
            }
            R.id.fullScreenBtn -> {
                // Only requests the new orientation; the layout changes when the host then calls
                // onConfigurationChanged.
                if (context is Activity) {
                    if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
                        (context as Activity).requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else {
                        (context as Activity).requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
            R.id.backBtn -> {
                if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                    (context as Activity).requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    //展示无视频UI
    fun showNoVideoUI() {
        // Stops the stream and disables all controls. The timer is cancelled and isMaskVisible
        // cleared, so the flag matches the hidden mask.
        mediaRenderView.stopStream()
        playBtn.visibility = View.VISIBLE
        loadingProgressBar.visibility = View.GONE
        rollBackBtn.isEnabled = false
        forwardBtn.isEnabled = false
        soundIv.isEnabled = false
        playBtn.isEnabled = false
        videoMaskLayout.visibility = View.GONE
        checkMaskJob?.cancel()
        isMaskVisible = false
        //激活无视频UI
        noVideoGroup.visibility = View.VISIBLE
    }

    //从播放中切换到录像加载中
    private fun showVideoLoading() {
        // Shows the mask with the spinner while controls stay disabled; the timer still hides the
        // mask after 3 s even if loading continues.
        noVideoGroup.visibility = View.GONE
        //显示control mask
        playBtn.visibility = View.INVISIBLE
        loadingProgressBar.visibility = View.VISIBLE
        videoMaskLayout.visibility = View.VISIBLE
        rollBackBtn.isEnabled = false
        forwardBtn.isEnabled = false
        soundIv.isEnabled = false
        playBtn.isEnabled = false
        isMaskVisible = true
        startMaskJob()
    }

    //从接收第一帧切换到视频播放状态
    private fun showVideoFirstPlayUI() {
        // Called after the first frame: the spinner is replaced by the play button and every
        // control is enabled.
        noVideoGroup.visibility = View.GONE
        playBtn.visibility = View.VISIBLE
        loadingProgressBar.visibility = View.GONE
        videoMaskLayout.visibility = View.VISIBLE
        rollBackBtn.isEnabled = true
        forwardBtn.isEnabled = true
        soundIv.isEnabled = true
        playBtn.isEnabled = true
        isMaskVisible = true
        startMaskJob()
    }

    //到时间了或者播放停止了或者播放错误了，停止播放
    private fun stopVideoUI() {
        // Unlike showNoVideoUI, this keeps the no-video hint hidden and does not stop the render
        // stream itself; stopStream does that before calling it.
        noVideoGroup.visibility = View.GONE
        playBtn.visibility = View.VISIBLE
        loadingProgressBar.visibility = View.GONE
        rollBackBtn.isEnabled = false
        forwardBtn.isEnabled = false
        soundIv.isEnabled = false
        playBtn.isEnabled = false
        videoMaskLayout.visibility = View.GONE
        checkMaskJob?.cancel()
        isMaskVisible = false
    }

    /**
     * 取反蒙层展示逻辑
     */
    internal fun checkMaskUI() {
        // Flag and view visibility are changed together so they stay in step; onVideoClick and
        // startMaskJob both rely on the flag.
        isMaskVisible = !isMaskVisible
        if (isMaskVisible) {
            videoMaskLayout.visibility = View.VISIBLE
        } else {
            videoMaskLayout.visibility = View.GONE
        }
    }

    /**
     * 开关启动脚本 设置
     */
    private fun startMaskJob() {
        // Each call cancels the previous timer, so the 3000 ms count starts from the last
        // interaction. The delay runs off the main thread, and the view change is posted to Main.
        // It only ever hides the mask, and only if it is still visible.
        checkMaskJob?.cancel()
        checkMaskJob = CoroutineScope(Dispatchers.IO).launch {
            delay(maskAutoTime)
            launch(Dispatchers.Main) {
                if (isMaskVisible) {
                    checkMaskUI()
                }
            }
        }
    }

    //回放开启的时候，声音默认关闭
    //当用户点击按钮的时候，需要切换引响状态
    private fun voiceBtnUIChange(isClick: Boolean) {
        // With isClick false, the current playVoice state is only re-applied to the icon and
        // render view. Because playVoice starts false, the first frame leaves playback muted.
        if (isClick) {
            playVoice = !playVoice
        }
        if (playVoice) {
            soundIv.setImageResource(R.mipmap.speaker_on)
            mediaRenderView.stopMute()
        } else {
            soundIv.setImageResource(R.mipmap.speaker_off)
            mediaRenderView.startMute()
        }
    }

    /**
     * With isClick false, only the icon is synced and the stream is left alone. The play icon is
     * shown while paused and the pause icon while playing.
     */
    private fun videoPlayUIChange(isClick: Boolean) {
        if (isClick) {
            pauseVideo = !pauseVideo
        }
        if (pauseVideo) {
            playBtn.setImageResource(R.drawable.play_video_selector)
            if (isClick) {
                mediaRenderView.pauseRecordStream()
            }
        } else {
            playBtn.setImageResource(R.drawable.pause_video_selector)
            if (isClick) {
                mediaRenderView.resumeRecordStream()
            }
        }
    }

    /**
     * isVideoPlay is set before startDownloadPauseVideo so that it pauses the running stream
     * instead of stopping it. showVideoFirstPlayUI runs last and enables the controls for either
     * path.
     */
    override fun onFirstVideoFrameShow() {
        isVideoPlay = true
        mediaRenderView.activateVoice()
        //同步声音按钮的状态
        voiceBtnUIChange(false)
        //第一次开始播放时
        if (isDownload) {
            //下载中需要暂停播放
            startDownloadPauseVideo()
        } else {
            //第一次进入播放
            pauseVideo = false
            videoPlayUIChange(false)
        }
        showVideoFirstPlayUI()
    }

    /**
     * Teardown or close moves on one second past the last shown one, for example from 3599 to
     * 3600. A timeout uses a separate listener method. Any other state or result is ignored.
     */
    override fun onPlayState(playbackType: VODTypeEnum, playResult: Int) {
        if (playbackType == VODTypeEnum.TEARDOWN || playbackType == VODTypeEnum.CLOSE) {
            isVideoPlay = false
            videoPlayNextListener?.findNextTimePlay(currSecond + 1)
        } else if (playResult == ErrorEnum.TIME_OUT.intValue()) {
            //视频超时了，重置标志
            isVideoPlay = false
            //播放超时了，需要切换到下一个时间段进行播放
            videoPlayNextListener?.findNextTimeOnTimeOut(currSecond + 1)
        }
    }

    override fun onTimeStampChanged(timestamp: Long) {
        if (isDownload) {
            return
        }
        // Timestamps are in milliseconds and are capped at one day. For example, 5432 ms becomes
        // second 5, and 90,061,500 ms becomes 86400.
        val getSecond = if (timestamp > 24 * 3600 * 1000L) {
            24 * 3600
        } else {
            (timestamp / 1000).toInt()
        }
        // The listener fires only when the whole second changes, not on every timestamp inside the
        // same second. Timestamps come on the render thread; the listener moves views, so it runs
        // on the main thread.
        if (currSecond != getSecond) {
            currSecond = getSecond
            post { playSecondChangedListener?.onPlaySecondChanged(getSecond) }
        }
    }
}
