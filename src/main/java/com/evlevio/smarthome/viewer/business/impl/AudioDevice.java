/*
 * Keeps a single shared audio engine for talk sessions: it captures microphone PCM and pushes it
 * to a device stream, and it pulls audio frames from the live stream and plays them. activateVoice
 * binds a context, device id and live stream id, builds an AudioRecord and an AudioTrack, sets the
 * push parameters and starts two pooled loops. startSendTask reads 640-byte mic blocks and hands
 * them to writePushAudioFrame, and startRecvTask drains the other registered streams and plays the
 * live one. The public resume, pause and release calls post their work to a main-thread handler,
 * while the loops read the shared flags isWorking, isPlayAudio and isRecordAudio and the recorder
 * and track fields on their own threads. When isRvsVideoDevice is set, the talk stream id comes
 * from resumeAudioRecordRevStream instead of startPushStream, and when
 * NativeMedia.VIDEO_AUDIO_RECORD_FLAG is set, played and pushed PCM are also appended to two
 * files.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amoment.audio.JNISoundTouch;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.util.PAudioThread;
import com.evlevio.smarthome.viewer.util.PhoneUtils;
import com.evlevio.smarthome.viewer.util.ThreadTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lazily created singleton; the constructor calls the native init and, when the record flag is on,
 * needs the context from ZJViewerSdkImpl to open the two PCM dump files.
 */
public final class AudioDevice {
    /**
     * volatile, so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile AudioDevice instance = null;

    private AudioDevice() {
        init();
        if (NativeMedia.VIDEO_AUDIO_RECORD_FLAG) {
            // If the Care directory does not exist, createNewFile throws IOException, the catch
            // logs it, and both streams stay null; the dump writes in the loops check for null.
            PLAY_AUDIO_PCM_PATH = ZJViewerSdkImpl.getInstance().getContext().getFilesDir().getAbsolutePath()+"/Care/audio.pcm";
            REV_AUDIO_PCM_PATH = ZJViewerSdkImpl.getInstance().getContext().getFilesDir().getAbsolutePath()+"/Care/revAudio.pcm";
            try {
                Log.i("VIDEO_AUDIO_RECORD_FLAG", "PLAY_AUDIO_PCM_PATH = " + PLAY_AUDIO_PCM_PATH +
                        " REV_AUDIO_PCM_PATH = " + REV_AUDIO_PCM_PATH);
                File playFile = new File(PLAY_AUDIO_PCM_PATH);
                // A non-empty old dump is deleted so that each process run starts with empty
                // files; an existing empty file is kept and createNewFile then returns false.
                if(playFile.exists() && playFile.length() > 0){
                    playFile.delete();
                }
                playFile.createNewFile();
                File revFile = new File(REV_AUDIO_PCM_PATH);
                if(revFile.exists() && revFile.length() > 0){
                    revFile.delete();
                }
                revFile.createNewFile();

                // FileOutputStream opened without append mode truncates the file, and these
                // streams are opened only once, in the constructor; after destroyAudio closes
                // them, later sessions write no dumps.
                playOutStream = new DataOutputStream(new FileOutputStream(playFile));
                revOutStream = new DataOutputStream(new FileOutputStream(revFile));
            } catch (IOException e) {
                Log.i("VIDEO_AUDIO_RECORD_FLAG", "exception = "+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * A value of 0 means no talk push stream is open; the pause and release methods test for 0
     * before calling stopPushAudioStream.
     */
    public int getRevStreamId() {
        return revStreamId;
    }

    public static AudioDevice getInstance() {

        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads racing here from each building an instance.
        if (instance == null) {
            synchronized (AudioDevice.class) {
                if (instance == null) {
                    instance = new AudioDevice();
                }
            }
        }

        return instance;
    }


    private final String TAG = "AudioDevice";
    /**
     * 160 << 1 = 320 bytes, the size of _recBuffer and _tempBufRec used by recordAudio.
     */
    private final int recAudioShortSize = 160 << 1;

    private AudioRecord audioRecord = null;
    private AudioTrack audioPlay = null;

    /**
     * Recording and push parameters use 8000 Hz mono 16-bit; forceSetPushAudioParam and initAudio
     * pass this rate to the SDK.
     */
    private int audioRecordSampleRate = 8000;
    /**
     * CopyOnWriteArrayList lets the receive loop iterate while addStreamId and removeStreamId
     * change the list from other threads, without ConcurrentModificationException.
     */
    private List<Integer> streamList = new CopyOnWriteArrayList<>();

    /**
     * Per-device volume listeners, keyed by device id; a resume call copies the entry for the
     * current deviceId into talkVolumeCallback when that field is null.
     */
    private Map<String, ZJMediaRenderView.TalkVolumeCallback> talkVolumeCallbackMap = new ConcurrentHashMap<>();

    /**
     * Selects the receive path: PCM16 frames are written straight to the AudioTrack, and any other
     * type is read as decoded shorts and passed to putPlayData2.
     */
    private AudioEncTypeEnum audioEncType = AudioEncTypeEnum.G711U;

    private int playSampleRate = 8000;
    /**
     * 0 means no live stream; the receive loop plays only this id and drains every other id in
     * streamList.
     */
    private int liveStreamId;
    private int revStreamId = 0;
    private String deviceId;
    private Context context;

    private boolean isPlayAudio;
    private boolean isRecordAudio;
    private boolean isRvsVideoDevice;
    /**
     * Static run flag for both loops: initAudio sets it before starting them, and releaseAudio and
     * destroyAudio clear it so that each loop ends at its next check.
     */
    private static boolean isWorking;

    /**
     * Work posted here runs later on the main thread, one task at a time and in posting order, so
     * the public resume, pause and release calls return before they take effect.
     */
    private final Handler handler = new MyHandler(Looper.getMainLooper());

    private AudioParamBean forceAudioParam;

    /**
     * Adds no message handling of its own; it exists so that work can be posted to the main
     * looper.
     */
    private static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    private int audioRecordMinBufSize = 0;
    private boolean isStartRecvTask = false;  // Flag to indicate if the task has been started
    private boolean isStartSendTask = false;
    private NoiseSuppressor noiseSuppressor;  // Audio noise suppressor

    private ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback;

    /**
     * Runs the receive loop unless isStartRecvTask shows that one is already running;
     * startRecvTask sets the flag and resets it on exit.
     */
    private Runnable recvTask = new Runnable() {
        @Override
        public void run() {
            Log.d("initThread", "isStartRecvTask = " + isStartRecvTask);
            if (!isStartRecvTask) {
                startRecvTask();
            }

        }
    };

    /**
     * Same guard as recvTask, for the send loop and isStartSendTask.
     */
    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            Log.d("initThread", "isStartSendTask = " + isStartSendTask);
            if (!isStartSendTask) {
                startSendTask();
            }
        }
    };

    /**
     * Lowers STREAM_MUSIC to its maximum only when the current level is reported above it; any
     * level within range is left unchanged, and nothing happens without a context.
     */
    private void initAudioVolume() {
        if (null != context) {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            ZJLog.i(TAG, "vol cur:" + curVol + ",max:" + max);
            if (curVol > max) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
            }
        }
    }

    /**
     * 2048-byte staging buffers for playAudio; _recBuffer and _tempBufRec hold one 320-byte block
     * for recordAudio.
     */
    private ByteBuffer _playBuffer = ByteBuffer.allocateDirect(2 * 1024);
    private ByteBuffer _recBuffer = ByteBuffer.allocateDirect(recAudioShortSize);

    private byte[] _tempBufPlay = new byte[2 * 1024];
    private byte[] _tempBufRec = new byte[recAudioShortSize];

    /**
     * _bufferedPlaySamples counts samples written to the track minus those the playback head has
     * passed; _playPosition is the head position seen on the previous playAudio call.
     */
    private int _bufferedRecSamples = 0;
    private int _bufferedPlaySamples = 0;
    private int _playPosition = 0;

    /**
     * Synchronous version of resumeAudioPlay, used by _activate; it also zeroes the
     * buffered-sample count, and without a track it leaves isPlayAudio false.
     */
    private void resumeAudioPlayInCall() {
        ZJLog.i(TAG, "resumeAudioPlayInCall");
        if (!isPlayAudio) {
            _bufferedPlaySamples = 0;
            if (null != audioPlay) {
                audioPlay.play();
                isPlayAudio = true;
                startPlay();
            }
        }
    }

    /**
     * isPlayAudio is cleared before the track is paused, so the receive loop stops writing to it;
     * flush drops the samples still queued in the track.
     */
    private void pauseAudioPlayInCall() {
        ZJLog.i(TAG, "pauseAudioPlayInCall");
        if (isPlayAudio) {
            if (null != audioPlay) {
                isPlayAudio = false;
                stopPlay();
                audioPlay.pause();
                audioPlay.flush();
            }
        }
    }

    /**
     * Synchronous version of resumeAudioRecord: it reuses or builds the recorder and starts it,
     * and off the real-time-video path it opens a talk push stream for deviceId, but it registers
     * no BaseTask callback.
     */
    private void resumeAudioRecordInCall() {
        ZJLog.i(TAG, "resumeAudioRecordInCall");
        if (null == audioRecord) {
            createAudioRecord();
        }
        if (null != audioRecord) {
            audioRecord.startRecording();
        }

        // A listener set directly with setTalkVolumeCallbackToFiled takes priority; the map entry
        // is used only when the field is empty and a device id is known.
        if (talkVolumeCallback == null && !TextUtils.isEmpty(deviceId)) {
            talkVolumeCallback = talkVolumeCallbackMap.get(deviceId);
        }
        isRecordAudio = true;
        if (!isRvsVideoDevice) {
            revStreamId = ZJViewerSdk.getInstance().getStreamInstance().startPushStream(deviceId, 0, -1);
        }
    }

    /**
     * isRecordAudio is cleared first, so the send loop falls into its sleep branch before the
     * recorder is stopped.
     */
    private void pauseAudioRecordInCall() {
        ZJLog.i(TAG, "pauseAudioRecordInCall");
        isRecordAudio = false;
        if (talkVolumeCallback != null) {
            // -2 is a value the send loop never reports, because it only posts volumes of 0 or
            // more.
            talkVolumeCallback.onProgressChange(-2);
            talkVolumeCallback = null;
        }

        if (null != audioRecord) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On the real-time-video path the push stream belongs to the caller, so it is neither
        // stopped nor forgotten here.
        if (revStreamId != 0) {
            if (!isRvsVideoDevice) {
                ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(revStreamId);
                revStreamId = 0;
            }
        }

        if (soundTouch != null) {
            soundTouch.clear();
        }
    }

    /**
     * Unlike resumeAudioPlayInCall it keeps the buffered-sample count; without a track it does
     * nothing and isPlayAudio stays false, so a later initAudio does not start playback either.
     */
    public void resumeAudioPlay() {
        handler.post(() -> {
            ZJLog.i(TAG, "resumeAudioPlay audioPlay:" + audioPlay + ",isPlayAudio:" + isPlayAudio);
            if (!isPlayAudio) {
                if (null != audioPlay) {
                    audioPlay.play();
                    isPlayAudio = true;
                    startPlay();
                }
            }
        });
    }

    /**
     * Besides pausing the track, it resets both staging buffers to position 0 and full limit, but
     * only when playback was on.
     */
    public void pauseAudioPlay() {
        handler.post(() -> {
            ZJLog.i(TAG, "pauseAudioPlay threadName = " + Thread.currentThread().getId());
            if (isPlayAudio) {
                if (null != audioPlay) {
                    isPlayAudio = false;
                    stopPlay();
                    audioPlay.pause();
                    audioPlay.flush();
                }
                ((Buffer) _playBuffer).clear();
                ((Buffer) _recBuffer).clear();
            }
        });
    }

    /**
     * On the real-time-video path it returns at once; otherwise the posted task starts the mic,
     * opens a talk push stream and registers a BaseTask under the new stream id so that
     * NativeInternal can report that stream's state to mediaStreamStateCallback.
     */
    public void resumeAudioRecord(IMediaStreamStateCallback mediaStreamStateCallback) {

        //リアルタイムビデオより推送するとき音声を使いませんでした。
        if (isRvsVideoDevice) {
            return;
        }

        handler.post(() -> {
            ZJLog.i(TAG, "resumeAudioRecord threadName = " + Thread.currentThread().getId() + "  deviceId = " + deviceId);
            if (null == audioRecord) {
                createAudioRecord();
            }
            if (null != audioRecord) {
                audioRecord.startRecording();
            }

            if (talkVolumeCallback == null && !TextUtils.isEmpty(deviceId)) {
                talkVolumeCallback = talkVolumeCallbackMap.get(deviceId);
            }
            isRecordAudio = true;

            // Locks on BottomGLRenderer.class, so opening the stream and registering its callback
            // run as one step with respect to any other code that holds that lock.
            synchronized (BottomGLRenderer.class) {
                revStreamId = ZJViewerSdk.getInstance().getStreamInstance().startPushStream(deviceId, 0, -1);

                BaseTask mTask;
                mTask = new BaseTask(revStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback);
                NativeInternal.getInstance().addCallback(revStreamId, mTask);
            }
        });

    }


    /**
     * Reverses resumeAudioRecord in the same order, and also removes the BaseTask callback
     * registered under revStreamId before resetting the id to 0.
     */
    public void pauseAudioRecord() {

        //リアルタイムビデオより推送するとき音声を使いませんでした。
        if (isRvsVideoDevice) {
            return;
        }

        handler.post(() -> {
            ZJLog.i(TAG, "pauseAudioRecord threadName = " + Thread.currentThread().getId());
            isRecordAudio = false;
            if (talkVolumeCallback != null) {
                talkVolumeCallback.onProgressChange(-2);
                talkVolumeCallback = null;
            }
            if (null != audioRecord) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (revStreamId != 0) {
                ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(revStreamId);
                NativeInternal.getInstance().removeCallback(revStreamId);
                revStreamId = 0;
            }

            if (soundTouch != null) {
                soundTouch.clear();
            }
        });
    }

    //=======================================リアルタイムビデオより推送する==============================================
    public void resumeAudioRecordRevStream(int streamId) {
        // Switches to the real-time-video path: the caller's stream id becomes revStreamId and
        // isRvsVideoDevice is set, which makes resumeAudioRecord, pauseAudioRecord and
        // releaseAudio return at once until destroyAudio clears the flag. No push stream is opened
        // and no callback is registered here.
        handler.post(() -> {
            ZJLog.i(TAG, "resumeAudioRecordRevStream threadName = " + Thread.currentThread().getId() + "  deviceId = " + deviceId);
            if (null == audioRecord) {
                createAudioRecord();
            }
            if (null != audioRecord) {
                audioRecord.startRecording();
            }
            isRecordAudio = true;

            isRvsVideoDevice = true;
            revStreamId = streamId;
        });
    }

    public void pauseAudioRecordRevStream() {
        // Stops only the mic; revStreamId and isRvsVideoDevice are left as they are, so the
        // caller's stream keeps running and stays attached.
        handler.post(() -> {
            ZJLog.i(TAG, "pauseAudioRecordRevStream threadName = " + Thread.currentThread().getId());
            isRecordAudio = false;
            if (talkVolumeCallback != null) {
                talkVolumeCallback.onProgressChange(-2);
                talkVolumeCallback = null;
            }
            if (null != audioRecord) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (soundTouch != null) {
                soundTouch.clear();
            }
        });
    }
    //=====================================================================================


    private void releaseAudioInCall() {
        // Synchronous teardown in the calling thread, used when activateVoice switches streams and
        // by destroyAudio. It leaves isWorking as it is, so the loops keep running and pick up the
        // recorder and track built next; clearing forceAudioParam makes initAudio read the
        // device's audio info again, and any exception is swallowed so the caller carries on.
        try {
            ZJLog.i(TAG, "releaseAudioInCall enter threadName = " + Thread.currentThread().getId());

            stop();

            if (null != audioPlay) {
                audioPlay.release();
                audioPlay = null;
            }
            if (null != audioRecord) {
                audioRecord.release();
                audioRecord = null;
            }
            if (noiseSuppressor != null) {
                noiseSuppressor.release();
                noiseSuppressor = null;
            }
            if (revStreamId != 0) {
                ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(revStreamId);
                revStreamId = 0;
            }
            forceAudioParam = null;
            ZJLog.i(TAG, "releaseAudioInCall return threadName = " + Thread.currentThread().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isWorking is cleared synchronously, so both loops can exit before the posted teardown runs;
     * on the real-time-video path only this flag changes.
     */
    public void releaseAudio() {
        isWorking = false;

        //リアルタイムビデオより推送するとき音声を使いませんでした。
        if (isRvsVideoDevice) {
            return;
        }

        handler.post(() -> {
            // An activateVoice made after this call has set isWorking again, releasing this audio
            // itself first: the recorder, track and talk channel now belong to the new stream.
            if (isWorking) {
                return;
            }
            try {
                ZJLog.i(TAG, "releaseAudio enter threadName = " + Thread.currentThread().getId());
                stop();

                if (null != audioPlay) {
                    audioPlay.release();
                    audioPlay = null;
                }
                if (null != audioRecord) {
                    audioRecord.release();
                    audioRecord = null;
                }
                if (revStreamId != 0) {
                    ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(revStreamId);
                    revStreamId = 0;
                }
                forceAudioParam = null;
                ZJLog.i(TAG, "releaseAudio return threadName = " + Thread.currentThread().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Dump streams, non-null only when the record flag is on and the constructor opened both
     * files; destroyAudio closes them.
     */
    private DataOutputStream playOutStream;
    private DataOutputStream revOutStream;

    private String PLAY_AUDIO_PCM_PATH;
    private String REV_AUDIO_PCM_PATH;

    /**
     * Resets the engine to its initial state in the calling thread, not through the handler: it
     * closes the dumps, clears every session flag, liveStreamId and the stream list, tears down
     * the audio objects, calls the native destroy and drops the listeners. Removing the two tasks
     * from their pools affects only tasks still waiting there; a running loop ends because
     * isWorking is now false.
     */
    public void destroyAudio() {
        synchronized ("voice") {
            if (NativeMedia.VIDEO_AUDIO_RECORD_FLAG) {
                try {
                    if (null != playOutStream) {
                        playOutStream.close();
                        playOutStream = null;
                    }
                    if (null != revOutStream) {
                        revOutStream.close();
                        revOutStream = null;
                    }
                } catch (IOException e) {

                }
            }
            forceAudioParam = null;
            isWorking = false;
            ZJLog.i(TAG, "destroyAudio talkVolumeCallbackMap = " + talkVolumeCallbackMap.size());
            isPlayAudio = false;
            isRecordAudio = false;
            isRvsVideoDevice = false;
            liveStreamId = 0;
            streamList.clear();
            releaseAudioInCall();
            destroy();
            talkVolumeCallbackMap.clear();
            ThreadTools.Companion.getInstance().getExecutorPool().remove(recvTask);
            PAudioThread.Companion.getInstance().getExecutorPool().remove(sendTask);
        }
    }

    /**
     * Runs in the caller's thread. Only the context is updated when streamId equals the current
     * liveStreamId; a new id tears down the previous session before _activate builds the next one.
     */
    public void activateVoice(Context context, String deviceId, int streamId) {
        this.context = context;

        if (isRvsVideoDevice) {
            // On the real-time-video path, only the previous recorder and track are released before
            // switching; the caller's video stream is left running. Calling again with the same id
            // does nothing.
            if (liveStreamId != streamId) {
                this.deviceId = deviceId;
                liveStreamId = streamId;

                if (null != audioPlay) {
                    audioPlay.release();
                    audioPlay = null;
                }
                if (null != audioRecord) {
                    audioRecord.release();
                    audioRecord = null;
                }
                _activate();
            }

            return;
        }
        ZJLog.i(TAG, "activateVoice liveStreamId:" + liveStreamId + ",streamId:" + streamId + ",deviceId:" + deviceId);
        if (liveStreamId != streamId) {
            // liveStreamId is 0 on the first activation and after destroyAudio, so there is
            // nothing to release then.
            if (liveStreamId != 0) {
                releaseAudioInCall();
            }
            this.deviceId = deviceId;

            liveStreamId = streamId;

            _activate();
        }
    }

    /**
     * initAudio builds the audio objects and starts the loops; the play and record flags from the
     * previous stream are then applied again, so a stream switch keeps the speaker and mic state.
     * For example, if talk was on, resumeAudioRecordInCall opens a push stream for the new
     * deviceId.
     */
    private void _activate() {
        initAudio();

        Log.d(TAG, "isPlayAudio = " + isPlayAudio + "   isRecordAudio = " + isRecordAudio);

        if (isPlayAudio) {
            resumeAudioPlayInCall();
        } else {
            pauseAudioPlayInCall();
        }
        if (isRecordAudio) {
            resumeAudioRecordInCall();
        } else {
            pauseAudioRecordInCall();
        }
    }

    /**
     * An id already present is not added again; the receive loop drains every listed id except
     * liveStreamId.
     */
    public void addStreamId(int streamId) {
        try {
            if (!streamList.contains(streamId)) {
                streamList.add(streamId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeStreamId(int streamId) {
        try {
            if (null != streamList) {
                if (streamList.contains(streamId)) {
                    // The cast selects List.remove(Object); remove(int) would treat the id as an
                    // index, so id 3 would remove the fourth entry instead of the value 3.
                    streamList.remove((Integer) streamId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the encoding type is taken, and it chooses the receive path; a null bean leaves the
     * current type in place.
     */
    public void setAudioParam(AudioParamBean audioParamBean) {
        if (audioParamBean == null) {
            return;
        }
        audioEncType = audioParamBean.getEncType();
    }

    /**
     * Stored per device and picked up by a later resume call; an empty device id or a null
     * listener is ignored.
     */
    public void setTalkVolumeCallback(String deviceId, ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
        if (!TextUtils.isEmpty(deviceId) && talkVolumeCallback != null) {
            if (!TextUtils.isEmpty(deviceId)) {
                talkVolumeCallbackMap.put(deviceId, talkVolumeCallback);
            }
        }
    }

    /**
     * Sets the active listener directly, bypassing the map; any pause call clears it again.
     */
    public void setTalkVolumeCallbackToFiled(ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
        this.talkVolumeCallback = talkVolumeCallback;
    }

    /**
     * The forced parameters are applied at once and also replace the device-derived ones in
     * initAudio until releaseAudio, releaseAudioInCall or destroyAudio resets them to null.
     */
    public void forceSetPushAudioParam(AudioEncTypeEnum audioEncTypeEnum) {
        forceAudioParam = new AudioParamBean(audioEncTypeEnum.intValue(), audioRecordSampleRate, 1, 16);
        ZJViewerSdk.getInstance().getStreamInstance().setPushAudioParam(forceAudioParam);
    }

    /**
     * Order matters: native init, then the recorder and track, then the push parameters, then
     * isWorking and the native start, and playback restarts if it was on. If any step throws, the
     * rest is skipped but initThread still runs.
     */
    private void initAudio() {
        try {
            init();
            ZJLog.i(TAG, "initAudio");
            createAudioRecord();
            createTracker();
            initAudioVolume();
            if (forceAudioParam == null) {
                // The device's audio decode ability sets the push encoding; when it maps to
                // UNKNOWN, the encoding type from the device's audio parameters is used instead.
                int audioParam = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().getAudioDecAbility();
                if (AudioEncTypeEnum.valueOfInt(audioParam)==AudioEncTypeEnum.UNKNOWN){
                    audioParam = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().getAudioParam().getEncType().intValue();
                }
                AudioParamBean recParam = new AudioParamBean(audioParam, audioRecordSampleRate, 1, 16);
                ZJViewerSdk.getInstance().getStreamInstance().setPushAudioParam(recParam);
            } else {
                ZJViewerSdk.getInstance().getStreamInstance().setPushAudioParam(forceAudioParam);
            }

            // Must be set before initThread, otherwise both loops would see false and return at
            // once; if an earlier step throws, isWorking keeps its previous value.
            isWorking = true;
            start(true, false);
            if (isPlayAudio) {
                audioPlay.play();
                startPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initThread();
    }

    /**
     * While changeSound is true, the send loop passes each block through soundTouch;
     * stopChangeSound keeps the object, and the pause methods clear its buffered samples.
     */
    boolean changeSound;
    JNISoundTouch soundTouch;

    /**
     * soundTouch must not be null, because the send loop calls it without a check while
     * changeSound is true.
     */
    public void startChangeSound(JNISoundTouch soundTouch) {
        this.soundTouch = soundTouch;
        changeSound = true;
    }

    public void stopChangeSound() {
        changeSound = false;
    }

    /**
     * Without a context nothing is built and audioRecord keeps its value; callers check for null.
     * Samsung devices record from MIC and all others from VOICE_COMMUNICATION.
     */
    private void createAudioRecord() {
        if (null == context) {
            return;
        }
        int minBufSize = AudioRecord.getMinBufferSize(audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        ZJLog.i(TAG, "createAudioRecord getMinBufferSize: " + minBufSize);
        // Round the buffer size up to a multiple of 4096
        if (minBufSize == AudioRecord.ERROR_BAD_VALUE
                || minBufSize == AudioRecord.ERROR) {
            minBufSize = 4096;
        } else if (minBufSize % 4096 != 0) {
            // Example: a reported minimum of 3200 becomes (0 + 1) * 4096 = 4096, 6000 becomes
            // 8192, and exactly 4096 stays the same.
            minBufSize = (minBufSize / 4096 + 1) * 4096;
        }
        audioRecordMinBufSize = minBufSize;

        ZJLog.i(TAG, "createAudioRecord use minBufSize: " + minBufSize);

        try {
            if (PhoneUtils.getInstance().isSamsung()) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufSize);
            } else {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufSize);
            }
        } catch (Exception e) {
            ZJLog.e(TAG, "init audio record fail:" + e.getMessage());
            return;
        }
        // A recorder that was constructed but not initialized is released and set to null, so the
        // loops and resume calls treat it as absent.
        if (audioRecord == null
                || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            ZJLog.e(TAG, "init audio record state = AudioRecord.STATE_INITIALIZED");
            return;
        }
    }


    /**
     * Builds a streaming 8000 Hz mono 16-bit track, rounding its buffer size the same way as the
     * recorder; on failure audioPlay is left null or released, and the callers check for null.
     */
    private void createTracker() {
        int minBufSize = AudioTrack.getMinBufferSize(playSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        ZJLog.e(TAG, "createTracker getMinBufferSize: " + minBufSize);
        if (minBufSize == AudioTrack.ERROR_BAD_VALUE
                || minBufSize == AudioTrack.ERROR) {
            minBufSize = 4096;
        } else if (minBufSize % 4096 != 0) {
            minBufSize = (minBufSize / 4096 + 1) * 4096;
        }
        ZJLog.i(TAG, "createTracker use minBufSize: " + minBufSize);

        try {
            // API 23 and later use the builder with media usage attributes; older versions use the
            // legacy constructor on STREAM_MUSIC.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioPlay = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(playSampleRate)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(minBufSize)
                        .build();
            } else {
                audioPlay = new AudioTrack(
                        AudioManager.STREAM_MUSIC, playSampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufSize,
                        AudioTrack.MODE_STREAM);
            }
        } catch (Exception e) {
            ZJLog.e(TAG, "init audio play fail:" + e.getMessage());
            return;
        }
        if (audioPlay == null
                || audioPlay.getState() != AudioTrack.STATE_INITIALIZED) {
            if (audioPlay != null) {
                audioPlay.release();
                audioPlay = null;
            }
            ZJLog.e(TAG, "init audio play state = AudioTrack.STATE_INITIALIZED");
            return;
        }
    }

    /**
     * Writes buffered playback data to the audio track.
     *
     * @param size number of bytes to write
     * @return buffered play samples, 0 while recording, -1 on short write, -2 if not playing
     */
    private int playAudio(int size) {
        int playSamples = 0;
        int bufferedSamples = 0;
        try {
            if (!isPlayAudio) {
                return -2;// Audio playout is not operating
            }

            // PCM16 frames are written to the track by the receive loop itself, so this path
            // reports not playing for that type.
            if (audioEncType == AudioEncTypeEnum.PCM16) {
                return -2;
            }

            if (_playBuffer.remaining() > _tempBufPlay.length) {
                ((Buffer) _playBuffer).clear();
            }

            // Copies all 2048 bytes from the staging buffer but writes only the first size bytes
            // to the track.
            _playBuffer.get(_tempBufPlay);
            playSamples = audioPlay.write(_tempBufPlay, 0, size);
            ((Buffer) _playBuffer).rewind(); // Reset the read position

            // Example: 640 bytes written adds 640 >> 1 = 320 samples.
            _bufferedPlaySamples += playSamples >> 1; // Bytes to 16-bit samples
            int playPos = audioPlay.getPlaybackHeadPosition();
            if (playPos < _playPosition) // Wrap or reset by driver
            {
                _playPosition = 0;
            }

            // Number of played samples: new playpos since last call
            int n = playPos - _playPosition;
            // Example: a head that moved from 1000 to 1160 means 160 samples have played, so the
            // buffered count drops by 160.
            _bufferedPlaySamples -= n;
            _playPosition = playPos;
            // While recording, a successful call returns 0 and not the buffered count.
            if (!isRecordAudio) {
                bufferedSamples = _bufferedPlaySamples;
            }

            // A short write still updates the counters before returning -1.
            if (playSamples != size) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bufferedSamples;
    }

    private int recordAudio(int size) {
        try {
            if (!isRecordAudio) {
                return -2; // No recording
            }
            ((Buffer) _recBuffer).rewind(); // init index to zero

            // Read data from audio input device
            int nSamplesRead = audioRecord.read(_tempBufRec, 0, size);

            // Copy the read data to _recBuffer
            _recBuffer.put(_tempBufRec);
            // The whole 320-byte temp block is put into _recBuffer, whose capacity is 320, so the
            // rewind above is needed for the put to fit; on a full read the result is the buffered
            // play count.
            if (nSamplesRead != size) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _bufferedPlaySamples;
    }

    private void initThread() {
        // Any pending copies are removed before resubmitting; the receive loop runs on the
        // ThreadTools pool and the send loop on the PAudioThread pool.
        ThreadTools.Companion.getInstance().getExecutorPool().remove(recvTask);
        PAudioThread.Companion.getInstance().getExecutorPool().remove(sendTask);
        ThreadTools.Companion.getInstance().getExecutorPool().execute(recvTask);
        PAudioThread.Companion.getInstance().getExecutorPool().execute(sendTask);
    }

    private void startSendTask() {
        isStartSendTask = true;
        try {
            int recSize = 0;

            // 640 bytes are 320 16-bit samples, which is 40 ms of 8000 Hz mono audio.
            byte[] audioDataByte = new byte[640]; // 640 byte = 320 short

            while (isWorking && !Thread.currentThread().isInterrupted()) {

                // While the mic is off, or its recorder is being rebuilt for another stream, the
                // loop sleeps 500 ms, so turning recording back on can take up to that long to
                // take effect.
                AudioRecord record = audioRecord;
                if (isRecordAudio && record != null) {

                    recSize = record.read(audioDataByte, 0, 640);
                    // Shorter reads and negative error codes are dropped without pushing anything.
                    if (recSize == 640) {
                        short[] audioDataShort = byteArray2ShortArray(audioDataByte);

                        if (changeSound) {
                            soundTouch.putSamples(audioDataShort, 320);
                            audioDataShort = soundTouch.receiveSamples();
                        }

                        ZJViewerSdk.getInstance().getStreamInstance().writePushAudioFrame(audioDataShort, 320, false, NativeMedia.AudioVol);

                        long squareSum = 0;
                        for (short recAudio : audioDataShort) {
                            // Even a -32768 sample squares to 1073741824, which fits in an int;
                            // the sum is kept in a long.
                            int audioValue = recAudio * recAudio;
                            squareSum = squareSum + audioValue;

                        }
                        if(NativeMedia.VIDEO_AUDIO_RECORD_FLAG && revOutStream != null){
                            byte[] bytes = ShortArray2byteArray(audioDataShort);
                            revOutStream.write(bytes);
                        }

                        // The mean square is taken over recSize, the 640-byte count. Example: 320
                        // samples of amplitude 100 give 3200000 / 640 = 5000 and 10 * log10(5000)
                        // ≈ 36.99, so 36. Silence gives log10(0) = -Infinity, which casts to
                        // Integer.MIN_VALUE and is not reported.
                        final int volume = (int) (10 * Math.log10((double) squareSum / recSize));
                        if (volume >= 0) {
                            if (talkVolumeCallback != null) {

                                // The listener is called on the main thread and checked again
                                // there, because a pause may have cleared it after this post.
                                handler.post(() -> {
                                    if (talkVolumeCallback != null) {
                                        talkVolumeCallback.onProgressChange(
                                                volume);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    Thread.sleep(500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(TAG, "audio send thread error:" + e.getMessage());
        } finally {
            // The flag is reset on every exit path, so a later initThread can start a new send
            // loop.
            isStartSendTask = false;
            ZJLog.i(TAG, "stop send thread");
        }
        isStartSendTask = false;
    }

    /**
     * Decodes little-endian pairs: {0x34, 0x12} becomes 0x1234 and {0xFF, 0xFF} becomes -1; an odd
     * trailing byte is ignored.
     */
    public static short[] byteArray2ShortArray(byte[] data) {
        short[] retVal = new short[data.length / 2];

        for (int i = 0; i < retVal.length; i++)
            retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);
        return retVal;
    }


    /**
     * Inverse of byteArray2ShortArray, low byte first: -1 becomes {0xFF, 0xFF}. The 0xff mask
     * removes the sign extension that comes from widening to int.
     */
    public static byte[] ShortArray2byteArray(short[] data) {
        byte[] bytes = new byte[data.length * 2];

        for (int i = 0; i < data.length; i++) {
            int[] index = {0, 8};
            int temp = i * 2;

            bytes[temp] = (byte) (data[i] >>> index[0] & 0xff);
            bytes[temp + 1] = (byte) (data[i] >>> index[1] & 0xff);
        }
        return bytes;
    }

    private void startRecvTask() {
        isStartRecvTask = true;
        // pcmData holds up to 2048 decoded samples and g7xxData up to 2048 bytes; arrParam
        // receives frame details, of which index 1 is used as the byte length.
        short[] pcmData = new short[2 * 1024];
        byte[] g7xxData = new byte[2 * 1024];
        int[] arrParam = new int[3];


        try {
            while (isWorking) {
                if (Thread.currentThread().isInterrupted()) {
                    ZJLog.e(TAG, "--------------------------");
                    break;
                }
                // Drain audio of the streams that are not being played
                for (Integer integer : streamList) {
                    if (!isWorking) {
                        break;
                    }
                    int streamId = integer;
                    if (liveStreamId != streamId) {
                        // The frame fetched for a non-live stream is overwritten by the next fetch
                        // and never played.
                        ZJViewerSdk.getInstance().getStreamInstance().getAudioFrame(streamId, g7xxData, arrParam);
                    }
                }

                if (liveStreamId != 0 && isWorking) {
                    if (audioEncType == AudioEncTypeEnum.PCM16) {
                        int ret = ZJViewerSdk.getInstance().getStreamInstance().getAudioFrame(liveStreamId, g7xxData, arrParam);
                        // arrParam[1] is the frame length in bytes, used as the count for both the
                        // track write and the dump.
                        int nData = arrParam[1];

                        if (ret == 0 && nData > 0) {
                            // The track is read once, as a stream switch may release it meanwhile.
                            AudioTrack track = audioPlay;
                            // If playback is paused, the fetched frame is dropped rather than
                            // queued.
                            if (isPlayAudio && track != null) {
                                track.write(g7xxData, 0, nData);
                                if(NativeMedia.VIDEO_AUDIO_RECORD_FLAG && playOutStream != null){
                                    playOutStream.write(g7xxData, 0, nData);
                                }
                                ZJMediaRenderView.setAudeoRate(nData);
                            }
                        } else {
                            // Waits 10 ms when no frame is available, before polling again.
                            Thread.sleep(10);
                        }
                    } else {
                        // For non-PCM16 types the result is the number of decoded 16-bit samples
                        // placed in pcmData, so the dump length is nData * 2 bytes.
                        int ret = ZJViewerSdk.getInstance().getStreamInstance().getAudioDecodedFrame(liveStreamId, pcmData);
                        int nData = ret;
                        if(nData > 0) {
                            if (isPlayAudio) {
                                if(NativeMedia.VIDEO_AUDIO_RECORD_FLAG && playOutStream != null){
                                    // Converts the full 2048-sample buffer, 4096 bytes, and then
                                    // writes only its first nData * 2 bytes.
                                    byte[] bytes = ShortArray2byteArray(pcmData);
                                    playOutStream.write(bytes, 0, nData*2);//一个short类型占2字节
                                }
                                // Decoded samples go to the native player and not to audioPlay.
                                putPlayData2(pcmData, nData);

                                ZJMediaRenderView.setAudeoRate(nData);
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.i(TAG, e.toString());
        } finally {
            isStartRecvTask = false;
            ZJLog.i(TAG, "stop buffer thread");
        }
        isStartRecvTask = false;
    }

    /**
     * Implemented in native code: init runs from the constructor and again in initAudio, start and
     * stop bracket a session, startPlay and stopPlay follow the play flag, and destroy runs from
     * destroyAudio.
     */
    private native int init();

    private native int start(boolean playEnabled, boolean recEnabled);

    private native int stop();

    private native int startPlay();

    private native int stopPlay();

    private native int startRecord();

    private native int stopRecord();

    private native int destroy();

    private native int getAecData(byte[] pcmData, int nLen);

    private native int putPlayData(byte[] pcmData, int nLen);

    private native int putPlayData2(short[] pcmData, int nLen);

    private native int getAecData2(short[] pcmData, int nLen);
}
