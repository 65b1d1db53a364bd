/*
 * Provides one shared protection-mode manager for devices identified by ID. Reads come straight
 * from NativeDevice's protection parameters, which are mapped to an enum or deserialized from
 * JSON. Each write is wrapped in a new BaseTask whose request callback makes the NativeCommand
 * call and returns its int result, and the caller's IResultCallback is passed along with it. The
 * task is returned so the caller can keep it.
 */
package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

/**
 * 描述: 安防模式管理实现类
 */
public class ProtectionManagerImpl implements ProtectionManager {

    private ProtectionManagerImpl() {
    }

    /**
     * @return 安防管理对象
     */
    public static synchronized ProtectionManagerImpl getInstance() {
        // The holder class is initialized on first access, so the single instance is created
        // lazily and only once by class initialization.
        return SingleFactory.instance;
    }

    @Override
    public ProtectionModeEnum getCurProtectionMode(String deviceID) {
        return ProtectionModeEnum.valueOfInt(NativeDevice.getInstance().getProtectionParam(deviceID).getCurMode());
    }

    @Override
    public ITask switchProtectionMode(final String deviceID, final ProtectionModeEnum protectionMode, IResultCallback resultCallback) {
        BaseTask mTask = new BaseTask();
        mTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The anonymous callback captures deviceID and protectionMode, which is why they
                // are final, and it sends the enum's int value to the native layer.
                return NativeCommand.getInstance().setCurProtectionMode(deviceID, protectionMode.intValue());
            }
        }, resultCallback);
        return mTask;
    }

    @Override
    public ProtectionModeParam getProtectionModeParam(String deviceID) {
        // The stored param string is decoded into a ProtectionModeParam on every call, so each
        // call returns a new object built from the current native state.
        return JsonSerializer.deSerialize(NativeDevice.getInstance().getProtectionParam(deviceID).getParam(), ProtectionModeParam.class);
    }

    @Override
    public ITask setProtectionModeParam(final String deviceID, final ProtectionModeParam protectionModeParam, IResultCallback resultCallback) {
        BaseTask mTask = new BaseTask();
        mTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The parameter object is serialized to JSON only when the callback runs, and is
                // then sent through setSceneModeParam.
                return NativeCommand.getInstance().setSceneModeParam(deviceID, JsonSerializer.serialize(protectionModeParam));
            }
        }, resultCallback);
        return mTask;
    }

    private static class SingleFactory {
        //单例对象
        private static final ProtectionManagerImpl instance = new ProtectionManagerImpl();
    }
}
