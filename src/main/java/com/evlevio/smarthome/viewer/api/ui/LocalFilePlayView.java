/*
 * Plays a recorded local file through an embedded ZJMediaRenderView and drives its own control
 * bar: a play/pause button, a mute button, a seek bar with current and total time, and a back
 * area. init inflates the layout and wires the back, play/pause and seek listeners; startPlay
 * reads the file's duration, opens the stream and wires the tap and mute listeners. A
 * PLAYING/PAUSE/STOP status, shared by all listeners and render callbacks, decides whether a tap
 * pauses, resumes or restarts. Seek bar progress runs on a 0–1000 scale mapped linearly onto the
 * duration in milliseconds.
 */
package com.evlevio.smarthome.viewer.api.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.util.ZJUtil;

/**
 * 本地存储播放视频View
 */
public class LocalFilePlayView extends FrameLayout {
    private final String TAG = "LocalFilePlayView";
    private Context mContext;
    private ZJMediaRenderView playView;
    private SeekBar seekBar;
    private TextView curTimeTv, totalDurTv;
    private ImageView speakerIv, playControlIv;
    /**
     * Length of the file in milliseconds, set by startPlay; it is the full range of the 1000-step
     * seek bar in every time conversion, and is 0 before the first startPlay.
     */
    private int totalDuration; // 毫秒
    private boolean isMute;
    private String fileName;
    /**
     * Starts as STOP so the first startPlay call passes its guard; changed by the button and seek
     * listeners, stopPlay and the render callbacks.
     */
    private PlatStatus platStatus = PlatStatus.STOP;
    private Group controlGroup;

    public LocalFilePlayView(Context context) {
        super(context);
        init(context, null);
    }

    public LocalFilePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LocalFilePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 传入要播放的录像文件名
     *
     * @param fileName
     */
    public void startPlay(String fileName) {
        ZJLog.i(TAG, "startPlay fileName: " + fileName + ",platStatus:" + platStatus);
        // Ignored while PLAYING or PAUSE, so a second call cannot open another stream or
        // re-register listeners; the play button relies on this method to restart after STOP.
        if (platStatus != PlatStatus.PLAYING && platStatus != PlatStatus.PAUSE) {
            this.fileName = fileName;
            LocalFileParam localFileParam = playView.getLocalFileParam(fileName);
            // The file reports its duration in seconds, converted here to milliseconds, e.g. 90 s
            // becomes 90000 ms.
            totalDuration = localFileParam.getDuration() * 1000;
            String totalTime = ZJUtil.generateTime(totalDuration);
            totalDurTv.setText(totalTime);
            ZJLog.i(TAG, "localFileParam: " + localFileParam.toString());
            // The first-frame callback sets PLAYING, shows the play button and unmutes, resetting
            // isMute to false even if the user had muted before a restart.
            playView.initStream(fileName, new ZJMediaRenderView.FirstVideoFrameShowCallback() {
                @Override
                public void onFirstVideoFrameShow() {
                    ZJLog.i(TAG, "onFirstVideoFrameShow");
                    platStatus = PlatStatus.PLAYING;
                    playControlIv.setVisibility(View.VISIBLE);
                    playControlIv.setImageResource(R.drawable.pause_video_selector);
                    playView.stopMute();
                    speakerIv.setImageResource(R.drawable.hm_speaker_on);
                    isMute = false;
                }
            }, new ZJMediaRenderView.PlayCallback() {
                @Override
                public void onPlayState(VODTypeEnum vodType, int error) {
                    ZJLog.i(TAG, "onPlayState vodType:" + vodType + ",error:" + error);
                    // On CLOSE playback counts as ended: the bar is pinned at 1000, the current
                    // time shows the total, and status becomes STOP so the next play tap goes
                    // through startPlay again.
                    if (vodType == VODTypeEnum.CLOSE) {
                        platStatus = PlatStatus.STOP;
                        seekBar.setProgress(1000);
                        curTimeTv.setText(ZJUtil.generateTime(totalDuration));
                        playControlIv.setImageResource(R.drawable.play_video_selector);
                    }
                }
            });
            playView.startLocalFileStream(new ZJMediaRenderView.TimeStampChangedCallback() {
                @Override
                public void onTimeStampChanged(long timestamp) {

                    String curTime = ZJUtil.generateTime(timestamp);
                    // Maps the timestamp onto the 0–1000 bar, e.g. 45000 ms of a 90000 ms file
                    // gives 500.
                    int progress = Math.round((float) timestamp / totalDuration * 1000);
                    // Called on the render thread: the views are set on the main thread.
                    post(() -> {
                        curTimeTv.setText(curTime);
                        seekBar.setProgress(progress);
                    });
                    ZJLog.i(TAG, "onTimeStampChanged timestamp: " + timestamp + ",totalDuration:" + totalDuration + ",curTime: " + curTime + ",progress: " + progress);
                }
            });

            // Both the render view and this frame toggle the control group on tap, so a tap on
            // either shows or hides the controls.
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlGroup.getVisibility() == View.VISIBLE) {
                        controlGroup.setVisibility(View.GONE);
                    } else {
                        controlGroup.setVisibility(View.VISIBLE);
                    }
                }
            });
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlGroup.getVisibility() == View.VISIBLE) {
                        controlGroup.setVisibility(View.GONE);
                    } else {
                        controlGroup.setVisibility(View.VISIBLE);
                    }
                }
            });
            // isMute flips after the call, so taps alternate between muting and unmuting, starting
            // from unmuted after the first frame.
            speakerIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMute) { // 开启声音
                        playView.stopMute();
                        speakerIv.setImageResource(R.drawable.hm_speaker_on);
                    } else { // 关闭声音
                        playView.startMute();
                        speakerIv.setImageResource(R.drawable.hm_speaker_off);
                    }
                    isMute = !isMute;
                }
            });
        }
    }

    /**
     * Sets STOP before stopping the stream, so a later play tap restarts through startPlay instead
     * of resuming.
     */
    public void stopPlay() {
        ZJLog.i(TAG, "stopPlay");
        platStatus = PlatStatus.STOP;
        playView.stopStream();
    }

    /**
     * Releases the render view; backPressed calls it right after stopPlay.
     */
    public void destroy() {
        ZJLog.i(TAG, "destroy");
        playView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same teardown as the back area, and the default key handling still
        // runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this frame and each lookup searches
     * its children; attrs is accepted but not read.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hm_local_play_main, this, true);
        playView = view.findViewById(R.id.render_view);
        seekBar = view.findViewById(R.id.seekBar);
        curTimeTv = view.findViewById(R.id.cur_time_tv);
        totalDurTv = view.findViewById(R.id.total_duration_tv);
        RelativeLayout backRl = view.findViewById(R.id.back_rl);
        playControlIv = view.findViewById(R.id.play_control_iv);
        speakerIv = view.findViewById(R.id.speaker_iv);
        controlGroup = view.findViewById(R.id.control_group);
        // 初始化事件
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        playControlIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing keeps the stream open and only pauses it, so the next tap can resume
                // from the same point.
                if (platStatus == PlatStatus.PLAYING) { // 播放中，点击后暂停
                    platStatus = PlatStatus.PAUSE;
                    playControlIv.setImageResource(R.drawable.play_video_selector);
                    playView.pauseRecordStream();
                } else { // 暂停或停止中，重新播放
                    playControlIv.setImageResource(R.drawable.pause_video_selector);
                    // STOP with a known file reopens it from the start via startPlay; PAUSE, or
                    // STOP before any file is set, only resumes, and either way status becomes
                    // PLAYING.
                    if (platStatus == PlatStatus.STOP && !TextUtils.isEmpty(fileName)) {
                        startPlay(fileName);
                    } else {
                        playView.resumeRecordStream();
                    }
                    platStatus = PlatStatus.PLAYING;
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ZJLog.i(TAG, "onProgressChanged progress:" + progress + ",fromUser:" + fromUser);
                if (fromUser) {
                    // While dragging, the label follows the thumb; the long cast keeps the product
                    // from overflowing, e.g. 800 × 3,600,000 ms = 2,880,000,000 exceeds int range,
                    // and long arithmetic gives 2,880,000 ms.
                    String curTime = ZJUtil.generateTime((int) ((long) progress * totalDuration / 1000));
                    ZJLog.i(TAG, "onProgressChanged");
                    curTimeTv.setText(curTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ZJLog.i(TAG, "onStartTrackingTouch " + seekBar.getProgress());
                // Only onFirstVideoFrameShow sets this button visible again; onStopTrackingTouch
                // changes just its image.
                playControlIv.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Converts the bar position back to milliseconds, e.g. 250 of 90000 ms gives
                // 22500, then seeks there and forces PLAYING even if playback was paused.
                int timestamp = (int) ((long) totalDuration * progress / 1000);
                ZJLog.i(TAG, "onStopTrackingTouch " + progress + ",timestamp:" + timestamp);
                playView.seekLocalFileStream(timestamp);
                platStatus = PlatStatus.PLAYING;
                playControlIv.setImageResource(R.drawable.pause_video_selector);
            }
        });
    }

    // 返回事件处理
    private void backPressed() {
        // Stops and releases playback before finishing the host; the cast needs the view's context
        // to be an Activity, otherwise a ClassCastException is thrown.
        ZJLog.i(TAG, "backPressed");
        stopPlay();
        destroy();
        ((Activity) mContext).finish();
    }

    // 播放态枚举定义
    private enum PlatStatus {
        PLAYING,//播放
        PAUSE,  // 暂停
        STOP,   // 停止
    }
}
