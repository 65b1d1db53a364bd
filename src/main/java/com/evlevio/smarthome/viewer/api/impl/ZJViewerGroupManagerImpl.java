/*
 * Single shared entry point for group actions that do not belong to one existing group: creating
 * top-level and child groups, and reaching the group list and other shared managers. A top-level
 * group is created through a RetryTask. Its retry callback captures the native request id and,
 * once the retry succeeds, registers the task with NativeInternal under that id. A child group
 * uses a plain BaseTask instead. The list accessor reads the same NativeDevice group list that
 * ZJViewerGroupImpl searches.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.function.DeviceListEntity;
import com.evlevio.smarthome.viewer.function.queryCloudPackage.CloudChargePackageManager;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.List;
import java.util.Map;

public class ZJViewerGroupManagerImpl implements IZJViewerGroupManager {
    private ZJViewerGroupManagerImpl() {
    }

    /**
     * Holder class: the instance is built when SingleFactory is first touched, which is the first
     * getInstance call, and class initialisation runs only once.
     */
    private static class SingleFactory {
        private static final ZJViewerGroupManagerImpl instance = new ZJViewerGroupManagerImpl();

        private SingleFactory() {
        }
    }

    static synchronized ZJViewerGroupManagerImpl getInstance() {
        return SingleFactory.instance;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroupManager
    public ITask createGroup(final String groupName, final Map groupDesc, final ICreateGroupCallback callback) {
        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            // Kept on the callback object because onRetrySuccess needs the value from the latest
            // onStartRequest; each new start overwrites it.
            int requestId;

            @Override // com.evlevio.smarthome.viewer.internal.callback.IRetryCallback
            public int onStartRequest() {
                // The empty parent id is what marks a top-level group; createChildGroup passes the
                // parent id in the same position.
                int ret = NativeUser.getInstance().createNewGroup("", groupName, JsonSerializer.serialize(groupDesc));
                this.requestId = ret;
                return ret;
            }

            @Override // com.evlevio.smarthome.viewer.internal.callback.IRetryCallback
            public void onRetrySuccess() {
                // The user's callback is attached only at this point. The task is then registered
                // under the request id so NativeInternal can route the later result to it.
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(this.requestId, retryTask);
            }

            @Override // com.evlevio.smarthome.viewer.internal.callback.IRetryCallback
            public void onRetryFail() {
                // When retrying gives up, the caller gets TIME_OUT directly instead of a native
                // result.
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroupManager
    public ITask createChildGroup(final String parentGid, final String groupName, final Map groupDesc, final ICreateGroupCallback callback) {
        // No retry here, unlike createGroup; the outcome reaches the callback through BaseTask.
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeUser.getInstance().createNewGroup(parentGid, groupName, JsonSerializer.serialize(groupDesc));
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroupManager
    public List<GroupBean> getGroupList() {
        // Returns whatever NativeDevice holds, with no filtering here; getGroupBean in
        // ZJViewerGroupImpl guards against this list being null or empty.
        return NativeDevice.getInstance().getGroupList();
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroupManager
    public DeviceListEntity getDeviceListEntity() {
        return DeviceListEntity.getInstance();
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroupManager
    public CloudChargePackageManager getCloudStoreManager() {
        return CloudChargePackageManager.getInstance();
    }
}
