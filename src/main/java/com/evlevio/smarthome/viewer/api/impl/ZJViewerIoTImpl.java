/*
 * Exposes IoT-hub operations for one device, fixed by the deviceId given at construction. The
 * getters read hub and inner-IoT data straight from NativeDevice. Each command method wraps a
 * single NativeCommand call in a request callback and hands it, with the caller's callback, to a
 * new BaseTask, which it returns as the ITask handle. Device control differs: it goes through a
 * RetryTask and registers that task with NativeInternal under the id the native call returned.
 * Enum IoT types reach native code as their intValue, and open flags as 1 or 0.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.utils.HmLogUtils;

import java.util.Map;

public class ZJViewerIoTImpl implements IZJViewerIoT {

    /**
     * The device every call here acts on. It is set once in the constructor and read inside each
     * request callback when that callback runs.
     */
    private String deviceId;

    /**
     * Package-private, so only code in this package can create an instance, and each instance is
     * tied to one device id.
     */
    ZJViewerIoTImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public InnerIoTInfo getInnerIoTInfo() {
        // Fetched from NativeDevice on every call with no caching, so each of the two bean lookups
        // below triggers its own native read.
        return NativeDevice.getInstance().getInnerIoTInfo(deviceId);
    }

    @Override
    public InnerIoTBean getInnerIoTBean(AIIoTTypeEnum ioTType) {
        // Picks the bean for an enum IoT type from freshly fetched info. getCustomInnerIoTBean
        // does the same lookup with a raw int type instead of the enum.
        InnerIoTInfo innerIoTInfo = getInnerIoTInfo();
        return innerIoTInfo.getInnerIotBean(ioTType);
    }

    @Override
    public InnerIoTBean getCustomInnerIoTBean(int customIotType) {
        InnerIoTInfo innerIoTInfo = getInnerIoTInfo();
        return innerIoTInfo.getInnerIotBean(customIotType);
    }

    @Override
    public IoTHubInfo getIoTHubInfo() {
        // Starts from an empty IoTHubInfo, so a null or empty deviceId returns a blank object
        // without querying native code. Otherwise the native result replaces it.
        IoTHubInfo ioTHubBean = new IoTHubInfo();
        if (!TextUtils.isEmpty(deviceId)) {
            ioTHubBean = NativeDevice.getInstance().getIoTHubInfo(deviceId);
        }
        return ioTHubBean;
    }

    @Override
    public ITask getDeviceAbility(String param, int length, final IResultCallback callback) {
        return null;
    }

    @Override
    public ITask addAIIoTToHub(final AIIoTTypeEnum ioTType, final long ioTId, final IResultCallback callback) {
        // This is the pattern shared by the BaseTask methods below. onStartRequest performs the
        // native call and returns its int, and the caller's callback is passed to startRequest
        // alongside it.
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().addAIIoTToHub(deviceId, ioTType.intValue(), ioTId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask removeAIIoTFromHub(final AIIoTTypeEnum ioTType, final long ioTId, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().removeAIIoTFromHub(deviceId, ioTType.intValue(), ioTId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask removeAllAIIoTFromHub(final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().removeAllAIIoTFromHub(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTOpenFlagInHub(final AIIoTTypeEnum ioTType, final long ioTId, final boolean openFlag, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // true is sent to native code as 1 and false as 0.
                return NativeCommand.getInstance().setAIIoTOpenFlagInHub(deviceId, ioTType.intValue(), ioTId, openFlag ? 1 : 0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTNameInHub(final AIIoTTypeEnum ioTType, final long ioTId, final String ioTName, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setAIIoTNameInHub(deviceId, ioTType.intValue(), ioTId, ioTName);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTPropInHub(final AIIoTTypeEnum ioTType, final long ioTId, final String ioTProp, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setAIIoTPropInHub(deviceId, ioTType.intValue(), ioTId, ioTProp);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTPropInHub(final AIIoTTypeEnum ioTType, final long ioTId, Map props, final IResultCallback callback) {
        // Map overload: JsonSerializer turns props into a string, which is then sent through the
        // String overload. Both forms therefore reach the same native setter.
        return setAIIoTPropInHub(ioTType, ioTId, JsonSerializer.serialize(props), callback);
    }


    @Override
    public ITask setInIoTProp(AIIoTTypeEnum ioTType, long ioTId, Map prop, IResultCallback callback) {
        return null;
    }

    @Override
    public ITask getAIIoTStatus(final IAIIoTStatusCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The status query takes only the device id. The caller's IAIIoTStatusCallback is
                // given to startRequest in place of an IResultCallback.
                return NativeCommand.getInstance().getAIIoTStatus(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setInIoTOpenFlag(final AIIoTTypeEnum ioTType, final long ioTId, final boolean openFlag, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setInIoTOpenFlag(deviceId, ioTType.intValue(), ioTId, openFlag ? 1 : 0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setInIoTProp(final AIIoTTypeEnum ioTType, final long ioTId, final String ioTProp, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setInIoTProp(deviceId, ioTType.intValue(), ioTId, ioTProp);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setInIoTBuss(final AIIoTTypeEnum ioTType, final long ioTId, final String ioTBuss, final IResultCallback callback) {
        // The business payload is logged as-is before the request is built.
        HmLogUtils.INSTANCE.d("IotBuss", "IoTBuss:" + ioTBuss);
        BaseTask task = new BaseTask();
        // Lambda form of the same request-callback pattern used by the other commands.
        task.startRequest(() -> NativeCommand.getInstance().setInIoTBuss(deviceId, ioTType.intValue(), ioTId, ioTBuss), callback);
        return task;
    }

    @Override
    public ITask ctrlAIIotDevice(final AIIoTTypeEnum iotType, final long iotId, final String iotParam, final IResultCallback callback) {
        // Unlike the other commands, this one uses RetryTask. A single IRetryCallback supplies the
        // request and also receives the retry outcome.
        RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            // Stores the int returned by the native control call so that onRetrySuccess can
            // register the task under the same id. It is a field of the anonymous class because a
            // captured local variable could not be reassigned inside it.
            int requestId;

            @Override
            public int onStartRequest() {
                ZJLog.d("ctrlAIIotDevice", "iotType = " + iotType + " iotId = " + iotId + "  iotParam = " + iotParam);
                requestId = NativeCommand.getInstance().ctrlAIIotDevice(deviceId, iotType.intValue(), iotId, iotParam);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                // The caller's callback is attached to retryTask before the task is registered
                // with NativeInternal under requestId. That way the task already carries the
                // callback by the time it can be found by that id.
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                // When retrying gives up, the caller receives TIME_OUT's intValue through onError.
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask searchAIIoT(final int startFlag, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // startFlag is passed unchanged to the native search.
                return NativeCommand.getInstance().searchAIIoT(deviceId, startFlag);
            }
        }, callback);
        return task;
    }


}
