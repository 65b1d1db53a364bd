/*
 * Plays one camera stream at a time, either live, SD-card record or cloud playback, by opening it
 * through the SDK stream instance and feeding its frames to a hardware decoder. initStream must
 * run first, because it sets the device id, the timeout, the polling rate and the callbacks that
 * every start method relies on. Each start method stops the current stream, arms a timeout, opens
 * a new stream and registers a BaseTask that routes native events into mediaStreamStateCallback.
 * When that callback reports CREATE, readyDecode builds the decoder and audio parameters and
 * starts a timer that pulls frames through decodeData. mStreamId is the shared state: above 0
 * means a stream is open, stopStream resets it to 0, and release tears down the listeners, jobs,
 * audio and decoder.
 */
package com.evlevio.smarthome.viewer.ui.optimize

import android.app.Application
import android.text.TextUtils
import android.view.Surface
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView.PlayCallback
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView.StreamChannelCreatedCallback
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView.TalkVolumeCallback
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView.TimeStampChangedCallback
import com.evlevio.smarthome.viewer.bean.config.StreamBean
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean
import com.evlevio.smarthome.viewer.business.impl.AudioDevice
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.business.impl.NativeMedia
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.evlevio.smarthome.viewer.util.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class YPStreamManager {
    private val TAG = "YPStream"

    companion object{
        /**
         * streamType holds one of these values: pause and resume act only on the non-realtime
         * types, while switching quality, local recording and automatic reopening act only on
         * REALTIME.
         */
        const val STREAM_TYPE_REALTIME = 0
        const val STREAM_TYPE_RECORD = 1
        const val STREAM_TYPE_CLOUD = 2
    }

    private var deviceId: String = ""
    /**
     * Default open timeout of 15 000 ms; initStream replaces it.
     */
    private var timeoutMillSec: Long = 1000L * 15
    /**
     * Frames polled per second; initStream caps it at 60, and startDecode turns it into a period,
     * so 40 gives 1000 / 40 = 25 ms between frame reads.
     */
    private var threadSpeed: Int = 40
    /**
     * Stays UNKNOWN until getVideoEncType or checkEncType resolves it, and checkEncType queries
     * again only while it is still UNKNOWN.
     */
    private var videoEncType: VideoEncTypeEnum = VideoEncTypeEnum.UNKNOWN
    /**
     * The device status seen when the live stream was last started; deviceStatusListener reopens
     * the stream only if this was OFFLINE.
     */
    private var initStatus: Int = DeviceStatusEnum.OFFLINE.intValue()

    private var streamType: Int = 0     // 视频类型
    /**
     * Above 0 means a stream is open, 0 means none, and openStream treats -1 as a failed open that
     * it may retry once.
     */
    private var mStreamId: Int = 0      // 当前流id
    private var recordMP4Listener: IRecordMP4Listener? = null
    /**
     * Registered once in init and removed in release; it forwards to whatever recordMP4Listener is
     * current, so each recording can use a different listener without registering again.
     */
    private val sdkRecordMp4Listener: IRecordMP4Listener = IRecordMP4Listener { result, filePath ->
        recordMP4Listener?.onRecordResult(result, filePath)
    }

    /**
     * Holds the delayed retry jobs from openStream so that release can cancel any that are still
     * pending.
     */
    private val mJobs = mutableListOf<Job>()
    private var decodeTimer: Job? = null
    private var openStreamTimeOut: Job? = null  // 打开流失败的超时计时
    /**
     * The last stream id accepted in onSuccess; a later success for the same id does not run
     * CREATE handling or readyDecode again.
     */
    private var currStreamId = 0
    /**
     * Reset by startDecode so that the first-frame callback fires once for each decode session.
     */
    private var isFirstShow = false

    /**
     * Kept so that a TEARDOWN event or a device coming online can reopen the live stream at the
     * same quality.
     */
    private var streamIndex = 0
    private var timeStampChangedCallback: TimeStampChangedCallback? = null
    var streamCreateCB: StreamChannelCreatedCallback? = null
    var playCB: PlayCallback? = null
    var firstFrameShowCB: FirstVideoFrameShowCallback? = null
    var talkVolumeCB: TalkVolumeCallback? = null
    var hardDecoderBeReadyCallback: OnHardDecodeBeReadyCallback? = null

    init {
        // 将监听添加到SDK
        NativeInternal.getInstance().addRecordMP4Listener(sdkRecordMp4Listener)
    }


    /**
     * 初始化流的基础参数
     */
    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        streamCreateCB: StreamChannelCreatedCallback?,      //流对象创建后的回调
        firstFrameShowCB: FirstVideoFrameShowCallback?,     //首帧渲染完成后的回调
        playCB: PlayCallback?   //流开启失败后的回调
    ) {
        // deviceId must be set before getVideoEncType below, because that lookup reads it.
        this.deviceId = deviceId
        this.timeoutMillSec = timeoutMillSec
        this.threadSpeed = threadSpeed
        this.streamCreateCB = streamCreateCB
        this.firstFrameShowCB = firstFrameShowCB
        this.playCB = playCB

        // Clamps only the stored value, so an argument of 90 is stored as 60.
        if (threadSpeed > 60) {
            this.threadSpeed = 60
        }

        // 视频类型(H264 H265)
        videoEncType = getVideoEncType()
        // Throws for JPEG, so a caller must handle the exception before any start method is used.
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            throw IllegalArgumentException("此播放器现在不支持JPEG流")
        }
    }

    /**
     * 停止流
     */
    fun stopStream() {
        // Does nothing when no stream is open, so calling it again after a stop has no effect.
        if (mStreamId > 0) {
            ZJLog.i(TAG, "stopStream mStreamId = $mStreamId start")
            // The frame timer is cancelled first so that getVideoFrame is not polled against an id
            // that is about to close.
            decodeTimer?.cancel()   // 立即取消解码数据的计时器
            openStreamTimeOut?.cancel() // 取消设备的流超时计时器
            // Unregisters this id's task and the status listener before closeStream, so no further
            // events for this id reach the callbacks.
            NativeInternal.getInstance().removeCallback(mStreamId)
            NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener)
            AudioDevice.getInstance().removeStreamId(mStreamId)
            AudioDevice.getInstance().releaseAudio()
            ZJViewerSdk.getInstance().streamInstance.closeStream(mStreamId)
            // Resetting to 0 lets openStream open a fresh stream the next time it is called.
            mStreamId = 0

            // 停止流的同时要清空解码器
            CoroutineScope(Dispatchers.IO).launch {
                // The flush runs later on an IO coroutine, so stopStream returns before the
                // decoder has been flushed.
                hardDecoder?.flush()
            }
            ZJLog.i(TAG, "stopStream mStreamId = $mStreamId end")
        }
    }

    /**
     * 释放所有资源
     */
    fun release() {
        ZJLog.i(TAG, "release start")
        // stopStream has already reset mStreamId to 0, so the removals below use id 0; they mainly
        // cover the listeners and audio state.
        stopStream()
        NativeInternal.getInstance().removeRecordMP4Listener(sdkRecordMp4Listener)
        NativeInternal.getInstance().removeCallback(mStreamId)
        NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener)
        AudioDevice.getInstance().removeStreamId(mStreamId)
        AudioDevice.getInstance().releaseAudio()
        AudioDevice.getInstance().destroyAudio()
        // 取消所有的协程
        val mutableIterator = mJobs.listIterator()
        // Cancels each pending retry job and removes it, leaving the list empty.
        while (mutableIterator.hasNext()){
            val job = mutableIterator.next()
            job.cancel()
            mutableIterator.remove()
        }

        // 将所有的回调对象置NULL
        streamCreateCB = null
        // Clearing the callbacks means late timer or coroutine work that still runs finds null and
        // reports nothing.
        firstFrameShowCB = null
        playCB = null
        talkVolumeCB = null
        hardDecoderBeReadyCallback = null
        timeStampChangedCallback = null
        recordMP4Listener = null

        // The decoder is flushed, released and set to null on IO, after release has already
        // returned.
        CoroutineScope(Dispatchers.IO).launch{
            hardDecoder?.flush()
            hardDecoder?.release()
            hardDecoder = null
        }
        ZJLog.i(TAG, "release end")
    }

    /**
     * 开启直播流
     */
    fun startRealTimeStream(
        streamIndex: Int,
        talkVolumeCB: TalkVolumeCallback?
    ) {
        // 如果正在播放的流没有销毁
        if (mStreamId > 0) {
            // Closes the previous live stream so that openStream below sees mStreamId as 0 and
            // opens a new one.
            ZJLog.i(TAG, "stopStream in startRealTimeStream")
            stopStream()
        }

        // 开流超时倒计时
        startTimeOut()

        // 获取将要播放流的相应参数
        this.streamIndex = streamIndex
        this.talkVolumeCB = talkVolumeCB

        // Hands the talk-volume callback to AudioDevice for this device.
        AudioDevice.getInstance().setTalkVolumeCallback(deviceId, talkVolumeCB)

        // 获取设备的初始状态
        val deviceStatusMap = NativeInternal.getInstance().deviceStatusMap
        // An empty id or a missing map entry gives OFFLINE, a present key with a null value gives
        // ONLINE, and otherwise the stored value is used.
        initStatus = if (
            TextUtils.isEmpty(deviceId) || deviceStatusMap == null || !deviceStatusMap.containsKey(deviceId)
        ){
            // 这个deviceId没有任何状态值
            DeviceStatusEnum.OFFLINE.intValue()
        }else {
            deviceStatusMap[deviceId] ?: DeviceStatusEnum.ONLINE.intValue()
        }
        ZJLog.i(TAG, "startRealTimeStream deviceId = $deviceId streamIndex = $streamIndex initStatus = $initStatus")

        // 直播流
        streamType = STREAM_TYPE_REALTIME

        // 添加设备状态的监听器
        NativeInternal.getInstance().addDeviceStatusListener(deviceStatusListener)

        // 如果状态是在线、可用或休眠就去打开流，离线则不会去操作
        if (initStatus == DeviceStatusEnum.ONLINE.intValue()
            || initStatus == DeviceStatusEnum.CANUSE.intValue()
            || initStatus == DeviceStatusEnum.SLEEP.intValue()
        ) {
            // The first attempt is allowed one retry, and setLiveStream then registers the task
            // for whatever id openStream produced. When the device is offline, nothing opens here;
            // the armed timeout and the status listener take over.
            openStream(streamIndex, true)
            setLiveStream()
        }
    }

    /**
     * 开启云录流
     */
    fun startCloudStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?
    ) {
        val time = startTime
        // Logs the device and the requested start time before the stream is opened.
        ZJLog.i(TAG, "startCloudStream deviceId = $deviceId startTime = $time")

        // 话筒释放、流销毁并且重置、移除监听、开流的超时设置
        stopStream()
        // Unlike startRealTimeStream, this always calls stopStream; that call does nothing when no
        // stream is open.
        startTimeOut()

        // 当前的时间戳回调
        this.timeStampChangedCallback = timeStampChangedCallback

        streamType = STREAM_TYPE_CLOUD
        // Opens with camera argument 0, and the encoding check below also uses camera id 0.
        mStreamId = ZJViewerSdk.getInstance().streamInstance.openCloudStream(deviceId, 0, time)
        checkEncType(mStreamId, 0)

        // The task is registered only after the id is known, so events for this cloud stream reach
        // mediaStreamStateCallback.
        val task = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
        NativeInternal.getInstance().addCallback(mStreamId, task)
        AudioDevice.getInstance().addStreamId(mStreamId)
    }

    /**
     * SD卡流（参考云录）
     */
    fun startRecordStream(
        startTime: String,
        timeStampChangedCallback: TimeStampChangedCallback?
    ) {
        val time = startTime
        ZJLog.i(TAG, "startRecordStream deviceId = $deviceId startTime = $time")

        // 话筒释放、流销毁并且重置、移除监听、开流的超时设置
        stopStream()
        startTimeOut()

        // 当前的时间戳回调
        this.timeStampChangedCallback = timeStampChangedCallback

        streamType = STREAM_TYPE_RECORD
        // Unlike the cloud path, no encoding check runs here, so videoEncType keeps its current
        // value.
        mStreamId = ZJViewerSdk.getInstance().streamInstance.openRecordStream(deviceId, 0, time)

        val task = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
        NativeInternal.getInstance().addCallback(mStreamId, task)
        AudioDevice.getInstance().addStreamId(mStreamId)
    }

    /**
     * 暂停SD卡流/云录，实时流不会暂停
     */
    fun pauseRecordStream(){
        // Live streams cannot be paused; the call only logs and returns.
        if (streamType == STREAM_TYPE_REALTIME){
            ZJLog.i(TAG,  "pauseRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "pauseRecordStream mStreamId:$mStreamId")
        // Does nothing when no stream is open.
        if (mStreamId > 0) {
            ZJViewerSdk.getInstance().streamInstance.pauseStream(mStreamId)
        }
    }

    /**
     * 恢复SD卡流/云录，实时流不会处理
     */
    fun resumeRecordStream(){
        if (streamType == STREAM_TYPE_REALTIME){
            ZJLog.i(TAG,  "resumeRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "resumeRecordStream mStreamId:$mStreamId")
        // Does nothing when no stream is open.
        if (mStreamId > 0) {
            ZJViewerSdk.getInstance().streamInstance.resumeStream(mStreamId)
        }
    }

    /**
     * 切换清晰度，仅直播流支持
     */
    fun switchStream(streamIndex: Int) {
        ZJLog.i(TAG,  "switchStream streamIndex:$streamIndex")
        // Quality switching applies only to live streams.
        if (streamType != STREAM_TYPE_REALTIME){
            ZJLog.e(TAG,  "switchStream only support realtime streaming")
            return
        }
        // After this stop, the stopStream guard inside startRealTimeStream finds mStreamId at 0
        // and skips its own stop.
        stopStream()
        startRealTimeStream(streamIndex, talkVolumeCB)
    }

    /**
     * 内部方法：重复打开直播流
     */
    internal fun openStream(streamIndex: Int, needRetry: Boolean) {
        // Opens only when no stream is held; a value of -1 from a failed attempt also leads to a
        // new open.
        if (mStreamId <= 0) {
            val prevStreamId = mStreamId
            mStreamId =
                ZJViewerSdk.getInstance().streamInstance.openLiveStreamEx(deviceId, 1, 0, streamIndex)
            ZJLog.i(TAG, "openStream streamId = $mStreamId")
            // Applies only on the retry call: when the first attempt returned -1 and this one
            // succeeded, the task registered under -1 is dropped and the new id is registered.
            if (!needRetry && prevStreamId == -1 && mStreamId > 0) {
                NativeInternal.getInstance().removeCallback(prevStreamId)
                setLiveStream()
            }
        }
        val camId = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCameraID(true)
        // A retry is scheduled when the open failed or the encoding could not be resolved. Only
        // the first call, with needRetry true, schedules one, so there is at most one retry.
        // Example: the first open returns -1, one second later openStream(index, false) returns 5,
        // and setLiveStream then registers id 5.
        if (mStreamId == -1 || !checkEncType(mStreamId, camId)) {
            if (needRetry && (mStreamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN)) {
                // The job is added to mJobs so that release can cancel it; the retry itself runs
                // on Main.
                mJobs.add(CoroutineScope(Dispatchers.IO).launch {
                    delay(1000L)
                    launch(Dispatchers.Main) {
                        openStream(streamIndex, false)
                    }
                })
            }
        }
    }

    /**
     * 内部方法：直播流状态监听
     */
    private var liveStreamTask: BaseTask? = null
    /**
     * Cancels the previous live task and removes its id from AudioDevice, then registers a new
     * task for the current mStreamId.
     */
    private fun setLiveStream() {
        // 给当前的流添加媒体回调
        val task = liveStreamTask
        if (task != null) {
            AudioDevice.getInstance().removeStreamId(task.taskId)
            task.cancelRequest()
        }
        liveStreamTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
        NativeInternal.getInstance().addCallback(mStreamId, liveStreamTask)
        AudioDevice.getInstance().addStreamId(mStreamId)
    }

    /**
     * 内部方法：开启视频解码
     */
    private fun readyDecode() {
        // 初始化decode前需要获取到视频、音频参数
        val streamer = ZJViewerSdk.getInstance().streamInstance
        // 设备视频编码类型
        streamer.setVideoEncType(videoEncType)

        // 通过流id和摄像头id找到流解码
        val camId = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCameraID(true)
        // A null description skips decoder setup completely; no frames are read, and the open
        // timeout eventually reports TIME_OUT.
        val streamParam = streamer.getStreamDesc(mStreamId, camId)
        ZJLog.i(TAG, "readyDecode videoEncType:$videoEncType  streamDesc = $streamParam  mStreamId = $mStreamId")

        if (streamParam != null) {
            // 初始化硬解
            val videoParam = streamParam.videoParam
            // The decoder and the frameData buffer must exist before startDecode launches the
            // timer that calls decodeData.
            createHardDecoder(videoParam)

            // 初始化音频
            val audioParam = streamParam.audioParam
            ZJLog.i(TAG, "readyDecode videoParam = ${streamParam.videoParam}")
            ZJLog.i(TAG, "readyDecode audioParam = $audioParam")
            AudioDevice.getInstance().setAudioParam(audioParam)

            // 拿到解码参数后可以开始解码
            startDecode()
        }
    }

    /**
     * 内部方法：开启帧数据的解码，1s钟循环到帧数次
     */
    private fun startDecode() {
        // Restarts the timer instead of running two frame loops at the same time.
        if (decodeTimer?.isActive == true) {
            // 如果开流解码在计时，就取消计时重新开始
            decodeTimer?.cancel()
            decodeTimer = null
        }
        isFirstShow = false
        // Integer division: a rate of 60 gives 16 ms and a rate of 40 gives 25 ms.
        val repeatMill = (1000 / threadSpeed).toLong()
        ZJLog.i(TAG, "startDecode thread repeatMill = $repeatMill")
        // Reads and decodes on IO, then posts each valid timestamp to Main as an unsigned value;
        // -1 means no frame was read.
        decodeTimer = CoroutineScope(Dispatchers.IO).startTimer(repeatMill) {
            val timeStamp = decodeData()
            CoroutineScope(Dispatchers.Main).launch {
                if (timeStamp != -1) {
                    timeStampChangedCallback?.onTimeStampChanged(getUnsignedInt(timeStamp))
                }
            }
        }
    }

    /**
     * 内部方法：开流失败的超时回调的计时
     */
    private fun startTimeOut() {
        // A pending timeout is kept with its original deadline rather than restarted.
        if (openStreamTimeOut?.isActive == true) return
        openStreamTimeOut?.cancel()
        openStreamTimeOut = CoroutineScope(Dispatchers.IO).launch {
            // When time runs out, the stream is closed and playCB receives CREATE with TIME_OUT on
            // the IO thread; stopStream and the first decoded frame both cancel this job.
            delay(timeoutMillSec)
            stopStream()
            playCB?.onPlayState(VODTypeEnum.CREATE, ErrorEnum.TIME_OUT.intValue())
        }
    }

    /**
     * 获取当前设备的视频编码类型
     */
    private fun getVideoEncType(): VideoEncTypeEnum {
        // Takes the encoding from the first streamer entry in the device's camera info.
        val streamerList = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).camInfo.streamerList
        // A null or empty list gives UNKNOWN.
        return if (streamerList == null || streamerList.size == 0) {
            VideoEncTypeEnum.UNKNOWN
        } else {
            // A null first entry also gives UNKNOWN.
            val bean: StreamBean = streamerList[0] ?: return VideoEncTypeEnum.UNKNOWN
            bean.videoParam.encodeType
        }
    }

    /**
     * 检查获取视频流的编码类型
     */
    private fun checkEncType(streamId: Int, camId: Int): Boolean {
        // Once a known type is found it is kept; only initStream looks it up again from the start.
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            val streamDesc = StreamDescBean()
            // Fills the description from the native stream first, and falls back to the camera
            // info when that result is still UNKNOWN.
            NativeMedia.getInstance().getStreamDesc(camId, streamId, streamDesc)
            videoEncType = streamDesc.videoParam.encodeType
            if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                videoEncType = getVideoEncType()
            }
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN
    }

    /**
     * 开始视频录制
     */
    fun startLocalRecord(filePath: String?, listener: IRecordMP4Listener?, onFail: Runnable?){
        // Local recording is allowed only on live streams; otherwise onFail runs and nothing else
        // happens.
        if (streamType != STREAM_TYPE_REALTIME){
            onFail?.run()
            ZJLog.e(TAG, "startRecord fail streamType:$streamType")
            return
        }

        // Stored so that sdkRecordMp4Listener can pass the result of this recording to it.
        recordMP4Listener = listener
        ZJLog.i(TAG, "startRecord streamId:$mStreamId,filePath:$filePath")
        // Records the stream currently held in mStreamId.
        ZJViewerSdk.getInstance().streamInstance.startRecordMP4(mStreamId, filePath)
    }

    /**
     * 关闭视频録制
     */
    fun stopLocalRecord(){
        ZJLog.i(TAG, "stopRecord streamId:$mStreamId")
        // Stops recording on the current mStreamId.
        ZJViewerSdk.getInstance().streamInstance.stopRecordMP4(mStreamId)
    }

    /**
     * 激活语音对讲的初始化动作,如添加audio编码列表,添加流ID集合等
     */
    fun activateVoice(application: Application){
        ZJLog.i(TAG, "activateVoice")

        // Passes the current mStreamId, so the result depends on which stream is open when this is
        // called.
        AudioDevice.getInstance().activateVoice(application, deviceId, mStreamId)
        AudioDevice.getInstance().setTalkVolumeCallbackToFiled(talkVolumeCB)
    }

    /**
     * 开启语音对讲
     */
    fun startTalk(){
        ZJLog.i(TAG, "startTalk")
        // Passing mediaStreamStateCallback lets talk errors such as speak limit or full arrive in
        // onError.
        AudioDevice.getInstance().resumeAudioRecord(mediaStreamStateCallback)
    }

    /**
     * 结束语音对讲
     */
    fun stopTalk(){
        ZJLog.i(TAG, "stopTalk")
        AudioDevice.getInstance().pauseAudioRecord()
    }

    /**
     * 静音
     */
    fun startMute(){
        ZJLog.i(TAG, "startMute")
        // Pauses audio playback only; video decoding continues.
        AudioDevice.getInstance().pauseAudioPlay()
    }

    /**
     * 解除静音
     */
    fun stopMute(){
        ZJLog.i(TAG, "stopMute")
        // Resumes audio playback only.
        AudioDevice.getInstance().resumeAudioPlay()
    }

    /**
     * 开启硬件解码配置（需要自己保存得到的解码对象）
     */
    private var hardDecoder: YHardDecoder? = null
    /**
     * Sizes the frame buffer and reuses or replaces the decoder for the stream's codec.
     */
    private fun createHardDecoder(param: VideoParamBean) {
        // 解析数据的载体
        val pixel = param.videoWidth * param.videoHeight
        // The buffer covers at least 1920x1080 pixels at 1.5 bytes per pixel for YUV 4:2:0.
        // Example: 1280x720 = 921 600, so 1920x1080 is used and gives 3 110 400 bytes; 3840x2160
        // gives 12 441 600 bytes.
        val yuvSize = if (pixel > 1920 * 1080) pixel else 1920 * 1080
        frameData = ByteArray(yuvSize * 3 / 2)

        val hardDecoderVal = hardDecoder
        val isH265 = hardDecoderVal?.isH265 ?: false
        val isCurrH265 = param.encodeType == VideoEncTypeEnum.H265

        // 如果是修改编码格式就得重新销毁再利用
        if (hardDecoderVal != null && isH265 != isCurrH265){
            hardDecoderVal.release()
            hardDecoder = null
        }

        if (hardDecoder == null) {
            hardDecoder = YHardDecoder(isCurrH265,param.videoWidth, param.videoHeight)
            // Fires only when a new decoder is built, so the owner can then supply a Surface
            // through hardDecodeConfigure.
            hardDecoderBeReadyCallback?.hardDecodeBeReady(hardDecoder!!)
        }
    }

    /**
     * 从流中取出一帧数据交给硬解码器解码
     * 返回 当前帧的时间戳，未取到有效帧时返回-1
     */
    private var frameInfo = IntArray(4)
    private var frameData = ByteArray(0)
    /**
     * frameInfo slot 0 holds the timestamp, slot 1 the frame length and slot 3 the frame number;
     * slot 2 is not read here.
     */
    private fun decodeData(): Int {
        // 获取帧数据和帧信息
        val r: Int = ZJViewerSdk.getInstance().streamInstance.getVideoFrame(
            0, mStreamId, frameData, frameInfo
        )
        val timeStamp = frameInfo[0]  // 当前帧的时间戳
        val frameSize = frameInfo[1]  // 当前帧的长度（长度无效就直接舍弃）
        val frameID = frameInfo[3]    // 帧号

        // A frame is passed to the decoder only when the read returns 0 and the length is
        // positive.
        if (frameSize > 0 && r == 0) {
            // 解码帧数据，0：代表这帧数据被解码成功
            val result = hardDecoder?.decodeFrameX(frameData, frameSize)
            // The first frame that decodes to 0 posts the first-frame callback to Main and cancels
            // the open timeout.
            if (!isFirstShow && result != null && result == 0){
                isFirstShow = true
                CoroutineScope(Dispatchers.Main).launch {
                    firstFrameShowCB?.onFirstVideoFrameShow()
                }
                // 已经开始渲染视频帧了就取消超时计时
                openStreamTimeOut?.cancel()
            }

            // The timestamp is returned even if decoding failed or no decoder exists yet.
            return timeStamp
        }
        return -1
    }

    fun hardDecodeConfigure(surface: Surface) {
        // Does nothing until a decoder exists, so it belongs after hardDecodeBeReady has fired.
        hardDecoder?.startDecode(surface)
    }

    internal fun getUnsignedInt(data: Int): Long { //用于返回当前的无符号整数
        // Masks the sign bit, so Int.MIN_VALUE becomes 2 147 483 648 and -2 becomes 4 294 967 294.
        return data.toLong() and 0xffffffffL
    }

    private var mediaStreamStateCallback: IMediaStreamStateCallback =
        object : IMediaStreamStateCallback {
            // 流打开成功回调
            override fun onSuccess(streamID: Int, vodType: VODTypeEnum, errorCode: Int) {
                ZJLog.i(TAG, "onMediaStreamState onSuccess code:$errorCode vodType = $vodType streamId = $streamID currStreamId = $currStreamId")

                // Events for the talk stream are kept out of video handling below.
                val revStreamId = AudioDevice.getInstance().revStreamId
                val isRevStream = streamID == revStreamId
                ZJLog.i(TAG, "onMediaStreamState onSuccess mStreamId = $mStreamId streamID = $streamID revStreamId = $revStreamId isRevStream = $isRevStream")

                getVideoEncType()

                // currStreamId的作用是防止当前播放流受其它流影响
                if (currStreamId != streamID && !isRevStream) {
                    currStreamId = streamID
                    if (vodType === VODTypeEnum.CREATE) {
                        streamCreateCB?.onStreamChannelCreated()
                        readyDecode()   // Native库建立连接成功后开始视频解码
                    } else {
                        // 其它类型的回调
                        playCB?.onPlayState(vodType, ErrorEnum.SUCCESS.intValue())
                    }
                }

                // A teardown of the current live stream reopens it at the same quality; record and
                // cloud streams are not reopened.
                if (VODTypeEnum.TEARDOWN === vodType) {
                    if (streamType == STREAM_TYPE_REALTIME && currStreamId == streamID && !isRevStream) {
                        if (mStreamId > 0) {
                            stopStream()
                        }
                        startRealTimeStream(streamIndex, talkVolumeCB)
                    }
                }

                // Both branches make the same call, so playCB always receives the vodType and
                // errorCode here, after any SUCCESS report above.
                if (isRevStream
                    && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode
                            || ErrorEnum.ERR_FULL.intValue() == errorCode)
                ) {
                    // 语音不可用
                    playCB?.onPlayState(vodType, errorCode)
                } else {
                    // 其它错误状态
                    playCB?.onPlayState(vodType, errorCode)
                }
            }


            // 媒体请求回调失败
            override fun onError(streamID: Int, vodType: VODTypeEnum, errorCode: Int) {
                ZJLog.i(TAG, "onMediaStreamState onError errorCode:$errorCode vodType = $vodType streamId = $streamID")
                val revStreamId = AudioDevice.getInstance().revStreamId
                // Only speak-limit or full errors on the talk stream reach playCB; every other
                // error is only logged.
                if (streamID == revStreamId &&
                    (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode
                            || ErrorEnum.ERR_FULL.intValue() == errorCode)
                ) {
                    // 语音不可用
                    playCB?.onPlayState(vodType, errorCode)
                }
            }

            // Errors without a stream id are ignored.
            override fun onError(errorCode: Int) {}
        }


    /**
     * Reacts only to this device. If it was offline when the live stream started and now reports
     * ONLINE or CANUSE, the old stream is closed and the live stream is reopened.
     */
    private var deviceStatusListener: IDeviceStatusListener = IDeviceStatusListener { _, devId, deviceStatus ->
        if (!TextUtils.isEmpty(devId) && devId == deviceId) {
            // 如果开始是离线，那么在线，就去打开直播流
            if (initStatus == DeviceStatusEnum.OFFLINE.intValue()
                && (deviceStatus == DeviceStatusEnum.ONLINE || deviceStatus == DeviceStatusEnum.CANUSE)) {
                // 此时流可能已经被停止了
                if (mStreamId > 0) {
                    stopStream()
                }
                if (streamType == STREAM_TYPE_REALTIME) {
                    startRealTimeStream(streamIndex, talkVolumeCB)
                }
            }
        }
    }

}
