/*
 * A FrameLayout that fills itself with a TextureView and forwards stream, recording, talk and mute
 * calls to a YPStreamManager. Video starts only after two asynchronous events have both happened:
 * the TextureView's surface becomes available, and the manager reports its hardware decoder ready.
 * If the surface comes first, the ready callback starts decoding at once on a Surface wrapping it.
 * If the decoder comes first, waitSurfaceAvailable is set and the surface callback later
 * configures the decoder. release() sets a flag so that late ready callbacks are ignored, then
 * frees the surface texture and the manager.
 */
package com.evlevio.smarthome.viewer.ui.optimize

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener

class YPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "YPStream"
    
    private val textureView = TextureView(context)
    private var textureSurface: SurfaceTexture? = null
    /**
     * Set only when the decoder was ready before the surface existed. Cleared once the deferred
     * configuration has run.
     */
    private var waitSurfaceAvailable = false //用于标记等待 Surface Available
    /**
     * Set by release(). The decoder-ready callback checks it so that it does not start decoding
     * after teardown.
     */
    private var isRelease = false
    
    private val streamManager = YPStreamManager()
    
    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Stored so that a later decoder-ready callback can wrap it in a Surface.
                textureSurface = surface
                if (waitSurfaceAvailable) {
                    textureSurface?.let {
                        // Deferred path: the decoder became ready earlier, so the manager is
                        // configured with a Surface made from this new texture.
                        streamManager.hardDecodeConfigure(Surface(it))
                    }
                    waitSurfaceAvailable = false
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returning true lets the TextureView release the SurfaceTexture itself once this
                // callback returns.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        addView(textureView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
        
        streamManager.hardDecoderBeReadyCallback = object : OnHardDecodeBeReadyCallback{
            override fun hardDecodeBeReady(hardDecoder: YHardDecoder) {
                ZJLog.i(TAG, "hardDecodeBeReady isAvailable = ${textureView.isAvailable}")
                if (isRelease) {
                    ZJLog.i(TAG, "hardDecodeBeReady isRelease")
                    return
                }
                // isAvailable being true means onSurfaceTextureAvailable has already run, so
                // textureSurface is set.
                if (textureView.isAvailable) {
                    textureSurface?.let {
                        hardDecoder.startDecode(Surface(it))
                    }
                } else {
                    waitSurfaceAvailable = true
                    ZJLog.i(TAG, "hardDecodeBeReady waitSurfaceAvailable")
                }
            }
        }
    }

    fun initStream(
        deviceId: String,
        streamCreateCB: ZJMediaRenderView.StreamChannelCreatedCallback?,
        firstFrameShowCB: ZJMediaRenderView.FirstVideoFrameShowCallback?,
        playCB: ZJMediaRenderView.PlayCallback?
    ){
        // Uses a default timeout of 15000 ms and a thread speed of 40, passed on to the full
        // overload.
        initStream(deviceId, 15000, 40, streamCreateCB, firstFrameShowCB, playCB)
    }

    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        streamCreateCB: ZJMediaRenderView.StreamChannelCreatedCallback?,
        firstFrameShowCB: ZJMediaRenderView.FirstVideoFrameShowCallback?,
        playCB: ZJMediaRenderView.PlayCallback?
    ) {
        streamManager.initStream(deviceId, timeoutMillSec, threadSpeed, streamCreateCB, firstFrameShowCB, playCB)
    }
    
    fun startRealTimeStream(streamIndex: Int, talkVolumeCB: ZJMediaRenderView.TalkVolumeCallback?){
        streamManager.startRealTimeStream(streamIndex, talkVolumeCB)
    }

    fun startCloudStream(
        startTime: String,
        timeStampChangedCallback: ZJMediaRenderView.TimeStampChangedCallback?
    ){
        streamManager.startCloudStream(startTime, timeStampChangedCallback)
    }

    fun startRecordStream(
        startTime: String,
        timeStampChangedCallback: ZJMediaRenderView.TimeStampChangedCallback?
    ){
        streamManager.startRecordStream(startTime, timeStampChangedCallback)
    }

    fun switchStream(streamIndex: Int){
        streamManager.switchStream(streamIndex)
    }

    fun captureBitmap(): Bitmap? {
        // Returns the frame currently shown on the TextureView, or null while its surface is not
        // available.
        return textureView.bitmap
    }

    fun startLocalRecord(filePath: String?, onSuccess: IRecordMP4Listener?, onFail: Runnable?){
        streamManager.startLocalRecord(filePath, onSuccess, onFail)
    }

    fun stopLocalRecord(){
        streamManager.stopLocalRecord()
    }

    fun activateVoice(application: Application){
        streamManager.activateVoice(application)
    }

    fun startTalk(){
        streamManager.startTalk()
    }

    fun stopTalk(){
        streamManager.stopTalk()
    }

    fun startMute(){
        streamManager.startMute()
    }

    fun stopMute(){
        streamManager.stopMute()
    }
    
    fun stopStream(){
        streamManager.stopStream()
    }

    fun pauseRecordStream(){
        streamManager.pauseRecordStream()
    }
    
    fun resumeRecordStream(){
        streamManager.resumeRecordStream()
    }

    fun release(){
        // The flag is set first, so any decoder-ready callback that arrives during or after
        // teardown returns early.
        isRelease = true
        textureView.surfaceTexture?.release()
        streamManager.release()
    }
    
}
