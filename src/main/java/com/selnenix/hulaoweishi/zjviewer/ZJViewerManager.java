/*
 * Bridges a camera SDK video view into React Native, keeping each view's settings in a
 * ZJViewerData object stored as the view's tag. Prop setters from JS store a value and call
 * initDevice, which starts one live or playback stream once the serial and mode, and for playback
 * a start time, are present. A static serial-to-view map is shared by prop setting, stopPlay, view
 * dropping and the static lookup getDeviceSerialData. SDK callbacks are turned into JS events sent
 * with the view's id, and the surface callback stops and restarts the stream as the surface is
 * destroyed and recreated.
 */
package com.selnenix.hulaoweishi.zjviewer;

import android.view.SurfaceHolder;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

/** 视频播放视图管理组件 */
public class ZJViewerManager extends SimpleViewManager<ZJMediaRenderView>{
    /**
     * Component name returned by getName; the JS side must use this exact string to mount the
     * view.
     */
    public static final String REACT_CLASS = "RCTZJViewerView";

    // React Event
    private static final String REACT_ON_CAPTURE_PICTURE_EVENT = "onCapturePicture";
    private static final String REACT_ON_RECORD_EVENT = "onRecord";
    private static final String REACT_ON_SCHEDULE_EVENT = "onSchedule";
    private static final String REACT_ON_FIRST_SHOW_EVENT = "onFirstShow";
    private static final String REACT_ON_PLAY_STATE_EVENT = "onPlayState";

    ReactApplicationContext mCallerContext;
    /**
     * Static, so every manager instance and the static lookup share one registry keyed by device
     * serial.
     */
    public static Map<String, ZJMediaRenderView> views = new HashMap<>();
    /**
     * Set by the constructor, so getInstance returns the most recently built manager, or null
     * before any is built.
     */
    private static ZJViewerManager instance;


    public ZJViewerManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
        instance = this;
    }

    @Override
    public ZJMediaRenderView createViewInstance(ThemedReactContext context) {
        final ZJMediaRenderView view = new ZJMediaRenderView(context);
        // 屏幕尺寸变换后，surface会重建
        view.setSurfaceCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 重建后重新拉流（streamInit为true时initDevice不会重复启动）. A view stopped by stopPlay
                // is no longer registered and stays stopped.
                ZJViewerData data = getViewData(view);
                if (data != null && data.deviceSerial != null && views.get(data.deviceSerial) == view) {
                    initDevice(view);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                final ZJViewerData data = getViewData(view);
                if (data != null) {
                    //surface销毁时注销掉stream
                    // The player is kept for the stream restarted in surfaceCreated; it is
                    // destroyed in stopPlay or onDropViewInstance.
                    view.stopStream();
                    // Clearing the flag is what lets initDevice, called from surfaceCreated, start
                    // a fresh stream instead of returning early.
                    data.streamInit = false;
                }
            }
        });

        // The tag carries all per-view state; every other method reads it back through getViewData
        // or getData.
        final ZJViewerData data = new ZJViewerData();
        data.view = view;
        view.setTag(data);
        return view;
    }


    private ZJViewerData getViewData( ZJMediaRenderView view ) {
        return (ZJViewerData)view.getTag();
    }

    private void initDevice( ZJMediaRenderView view ) {
        final ZJViewerData data = getViewData(view);
        if (data.deviceSerial == null) {
            return;
        }
        // Proceeds only for live mode (playback false) or playback with a start time: playback
        // null returns, playback false continues, playback true with startTime null returns until
        // setStartTime supplies it, so prop order from JS does not matter.
        if (!(data.playback != null && !data.playback
                || data.playback != null && data.playback && (data.startTime != null))) {
            return;
        }

        // Guards against starting a second stream when later props call this again. It is reset in
        // surfaceDestroyed and stopPlay, and after that a stream is rebuilt only when the surface
        // is created again (not after stopPlay) or some prop setter calls initDevice again.
        if (!data.streamInit) {
            data.streamInit = true;

            data.view.initStream(data.deviceSerial, VRMode.None, null, new ZJMediaRenderView.FirstVideoFrameShowCallback() {
                @Override
                public void onFirstVideoFrameShow() {
                    // Voice is turned on only after the first frame shows, and JS then receives
                    // onFirstShow with an empty map.
                    data.view.activateVoice();
                    //通知首帧展示回调
                    ReactContext reactContext = (ReactContext) data.view.getContext();
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                            data.view.getId(), REACT_ON_FIRST_SHOW_EVENT, Arguments.createMap());
                }
            }, new ZJMediaRenderView.PlayCallback() {
                @Override
                public void onPlayState(VODTypeEnum vodTypeEnum, int errorCode) {
                    if (VODTypeEnum.CREATE == vodTypeEnum) {
                        int error = ErrorEnum.ERR_SPEAK_LIMIT.intValue();
                    }

                    // JS gets the SDK state as vodType (the enum's int value) and the raw error
                    // code under code.
                    WritableMap map = Arguments.createMap();
                    map.putInt("vodType", vodTypeEnum.intValue());
                    map.putInt("code", errorCode);

                    ReactContext reactContext = (ReactContext) data.view.getContext();
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                            data.view.getId(), REACT_ON_PLAY_STATE_EVENT, map);
                }
            });
            data.view.userHardDecoder(true);

            // Unboxing is fine here because the guard above already returned when playback was
            // null.
            if (data.playback) {
                ZJLog.i("ZJViewerManager", "开始回放");
                data.view.startRecordStream(data.startTime, new ZJMediaRenderView.TimeStampChangedCallback() {
                    @Override
                    public void onTimeStampChanged(long time) {
                        WritableMap map = Arguments.createMap();
                        // The timestamp long is sent as a double because that is how the number
                        // reaches JS through the map.
                        map.putDouble("data", time);
                        ReactContext reactContext = (ReactContext) data.view.getContext();
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                                data.view.getId(), REACT_ON_SCHEDULE_EVENT, map);
                    }
                });
            }
            else {
                // 流序号：设备只有一路流时传0，否则传1
                int index = 1;
                // Asks the SDK for the camera's stream count: a count of 1 selects stream 0, while
                // 2 or any other count keeps index 1.
                if (ZJViewerSdk.getInstance().newDeviceInstance(data.deviceSerial).getCamInfo().getStreamCount() == 1) {
                    index = 0;
                }
                data.view.startRealTimeStream(index, new ZJMediaRenderView.TalkVolumeCallback() {
                    @Override
                    public void onProgressChange(int progress) {
                        //不做处理
                    }
                });
            }
        }
    }


    public static ZJViewerManager getInstance() {
        return instance;
    }


    /** 设置摄像头 **/
    @ReactProp(name = "deviceSerial")
    public void setDeviceSerial( ZJMediaRenderView view, final String deviceSerial ) {
        // Each missing input only logs and returns, so the serial is neither recorded nor
        // registered.
        if (view == null) {
            ZJLog.e("ZJViewerdeviceSerial", "view is null");
            return;
        }
        if (deviceSerial == null) {
            ZJLog.e("ZJViewerdeviceSerial", "deviceSerial is null");
            return;
        }
        ZJViewerData data = getData(view);
        if (data == null) {
            ZJLog.e("ZJViewerdeviceSerial", "data is null");
            return;
        }
        ZJLog.e("ZJViewerdeviceSerial", "设置deviceSerial成功" + deviceSerial);
        data.deviceSerial = deviceSerial;
        // One view per serial: a later view with the same serial replaces the earlier entry.
        // Entries are removed in stopPlay or when the view is dropped, not when the surface is destroyed.
        views.put(data.deviceSerial, data.view);
        // Called last so the stream can start at once if playback (and startTime for playback)
        // arrived earlier.
        initDevice(view);
    }

    @Override
    public void onDropViewInstance(ZJMediaRenderView view) {
        super.onDropViewInstance(view);
        ZJViewerData data = getViewData(view);
        // The identity check stops a view whose serial was taken over by a later view from
        // destroying that view's entry.
        if (data != null && data.deviceSerial != null && views.get(data.deviceSerial) == view) {
            views.remove(data.deviceSerial);
            //摧毁播放器对象回收资源 (a view stopped by stopPlay is already destroyed and unregistered)
            view.destroy();
        }
    }

    private ZJViewerData getData(ZJMediaRenderView view) {

        return (ZJViewerData)view.getTag();
    }


    /**
     * Static lookup for code outside the view manager; it logs the registry contents and returns
     * null when the serial has no registered view.
     */
    public static ZJViewerData getDeviceSerialData(String deviceSerial) {

        ZJLog.i("ZJViewerManager", "views size: " + views.size());
        for (String key : views.keySet()) {
            ZJLog.i("ZJViewerManager", "views key: " + key);
        }
        ZJLog.i("ZJViewerManager", "current deviceSerial: " + deviceSerial);
        ZJMediaRenderView zjMediaRenderView = views.get(deviceSerial);
        ZJViewerData data = null;
        if (zjMediaRenderView != null) {
            data = (ZJViewerData)zjMediaRenderView.getTag();
        }
        return data;
    }

    @ReactProp(name = "playback")
    public void setPlayback( ZJMediaRenderView view, final Boolean playback ) {
        final ZJViewerData data = getViewData(view);
        // Boxed Boolean so a null from JS is stored as is; initDevice then waits rather than
        // choosing a mode.
        data.playback = playback;
        initDevice(view);
    }

    /** 回放暂停/继续控制 **/
    @ReactProp(name = "play")
    public void setPlay( ZJMediaRenderView view, final Boolean play ) {
        final ZJViewerData data = getViewData(view);
        // Pause and resume only apply in playback mode; in live mode or before playback is set the
        // prop is ignored.
        if (data.view != null) {
            if (data.playback != null && data.playback) {
                if (play) {
                    data.view.resumeRecordStream();
                }
                else {
                    data.view.pauseRecordStream();
                }
            }
        }
    }

    @ReactProp(name = "startTime")
    public void setStartTime( ZJMediaRenderView view, final String startTime ) {
        final ZJViewerData data = getViewData(view);
        data.startTime = startTime;
        initDevice(view);
    }

    @ReactProp(name = "seekPlayback")
    public void seekPlayback(ZJMediaRenderView view, final String seekPlayback) {

        // A value of "-1" means no seek is requested, so nothing is restarted.
        if (seekPlayback.equals("-1")) {
            return;
        }

        final ZJViewerData data = getViewData(view);
        if (data.view != null) {
            if (data.playback != null && data.playback) {

                // Seeking is done by stopping the current stream and starting a record stream at
                // the new time; streamInit stays true, so a later initDevice call will not start a
                // second stream.
                data.view.stopStream();
                data.view.startRecordStream(seekPlayback, new ZJMediaRenderView.TimeStampChangedCallback() {
                    @Override
                    public void onTimeStampChanged(long time) {
                        WritableMap map = Arguments.createMap();
                        map.putDouble("data", time);
                        ReactContext reactContext = (ReactContext) data.view.getContext();
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                                data.view.getId(), REACT_ON_SCHEDULE_EVENT, map);
                    }
                });
            }
        }


    }


    @Override
    public String getName() {

        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers each event as a direct event whose JS prop name equals the event name, e.g.
        // onPlayState.
        return MapBuilder.<String, Object>builder()
                .put(REACT_ON_CAPTURE_PICTURE_EVENT,  MapBuilder.of("registrationName", REACT_ON_CAPTURE_PICTURE_EVENT))
                .put(REACT_ON_RECORD_EVENT,  MapBuilder.of("registrationName", REACT_ON_RECORD_EVENT))
                .put(REACT_ON_SCHEDULE_EVENT,  MapBuilder.of("registrationName", REACT_ON_SCHEDULE_EVENT))
                .put(REACT_ON_FIRST_SHOW_EVENT,  MapBuilder.of("registrationName", REACT_ON_FIRST_SHOW_EVENT))
                .put(REACT_ON_PLAY_STATE_EVENT,  MapBuilder.of("registrationName", REACT_ON_PLAY_STATE_EVENT))
                .build();
    }

    /**
     * Stops and destroys the player for the registered view, clears streamInit, then unregisters
     * it, so surfaceCreated will not restart it and onDropViewInstance will not destroy it again.
     */
    public void stopPlay(String deviceSerial) {
        ZJMediaRenderView zjMediaRenderView = views.get(deviceSerial);
        if (zjMediaRenderView != null) {
            ZJViewerData data = getViewData(zjMediaRenderView);
            if (data != null && data.view != null) {
                data.view.stopStream();
                //摧毁播放器对象回收资源
                data.view.destroy();
                data.streamInit = false;
                views.remove(deviceSerial);
            }
        }
    }
}
