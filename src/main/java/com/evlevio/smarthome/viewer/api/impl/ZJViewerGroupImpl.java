/*
 * Runs operations on one group, identified by the id given at construction. Each operation is a
 * BaseTask whose IRequestCallback makes a single NativeUser call with that group id and returns
 * its int result, and the caller's IResultCallback is passed to the task to receive the outcome.
 * Group data is read from the NativeDevice group list on demand rather than held here. The exit
 * and device-removal paths clear NativeInternal config for the device before the native call. One
 * addDevice overload also records the device type locally, but only after the add succeeds.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.GroupRightEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.util.EasySP;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.List;
import java.util.Map;

public class ZJViewerGroupImpl implements IZJViewerGroup {
    /**
     * Fixed for the life of the object and sent as the first argument of every request below, so
     * all operations on this instance target the same group.
     */
    private String groupId;

    /**
     * Package-private, so instances are created only from within this package.
     */
    ZJViewerGroupImpl(String groupId) {
        this.groupId = groupId;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public GroupBean getGroupBean() {
        // Searches the NativeDevice list afresh on each call, so the result reflects that list at
        // call time. Null means the list is missing or empty, or no group has a matching id.
        List<GroupBean> groupList = NativeDevice.getInstance().getGroupList();
        if (groupList == null || groupList.size() == 0) {
            return null;
        }
        for (GroupBean groupBean : groupList) {
            if (groupBean.getGroupId().equals(this.groupId)) {
                return groupBean;
            }
        }
        return null;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask updateGroup(final String groupName, final Map groupDesc, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // The description map is turned into a JSON string before it reaches the native
                // layer, while the name is passed unchanged.
                return NativeUser.getInstance().setGroupInfo(ZJViewerGroupImpl.this.groupId, groupName, JsonSerializer.serialize(groupDesc));
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask deleteGroup(IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Makes the same native exitGroup call as userExitGroup, but removes no device
                // config and does not tag the task with a device id.
                return NativeUser.getInstance().exitGroup(ZJViewerGroupImpl.this.groupId);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask createOrModifyRole(final String roleId, final GroupRightEnum groupRight, final String deviceRight, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // The group right goes down as its enum int value and the device right string is
                // passed as given; the same call serves both create and modify.
                return NativeUser.getInstance().createRole(ZJViewerGroupImpl.this.groupId, roleId, groupRight.intValue(), deviceRight);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask deleteRole(final String roleId, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeUser.getInstance().deleteRole(ZJViewerGroupImpl.this.groupId, roleId);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask changeUserRole(String userId, String roleId, IResultCallback callback) {
        return null;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask inviteUserByUserId(final String userId, final String roleId, IResultCallback callback) {
        // Inviting oneself is rejected before any task is built. The error goes synchronously
        // through the callback and the method returns null instead of a task, so callers must
        // handle a null return.
        if (ZJViewerSdk.getInstance().getUserInstance().getUserId().equals(userId)) {
            callback.onError(ErrorEnum.CANT_SHARE_SELF.intValue());
            return null;
        }
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeUser.getInstance().inviteUserByUserId(ZJViewerGroupImpl.this.groupId, userId, roleId);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask inviteUserByAccount(final String account, final AccountTypeEnum accountType, final String roleId, IResultCallback callback) {
        // Has no self-invite check, unlike inviteUserByUserId; the account type is sent as its
        // enum int.
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeUser.getInstance().inviteUserByAccount(ZJViewerGroupImpl.this.groupId, account, accountType.intValue(), roleId);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask removeUser(final String userId, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Removes a member by user id and, unlike removeDevice, touches no local config.
                return NativeUser.getInstance().removeUser(ZJViewerGroupImpl.this.groupId, userId);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask userJoinGroup(String groupCode, IResultCallback callback) {
        return null;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    @Deprecated
    public ITask userExitGroup(IResultCallback callback) {
        // Resolves the device id from the group data. When getCurrGroupDeviceId yields an empty
        // string, the overload below skips config removal and only exits the group.
        return userExitGroup(getCurrGroupDeviceId(), callback);
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask userExitGroup(final String deviceId, IResultCallback callback) {
        // The device id and TASK_REMOVE_DEVICE tag are the same as in removeDevice, so exiting is
        // marked as a device-removal task too.
        BaseTask baseTask = new BaseTask(deviceId, BaseTask.TASK_REMOVE_DEVICE);
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Local config is dropped before the exit request is issued, so it stays removed
                // even if exitGroup reports an error. A null or empty id skips this step.
                if (!TextUtils.isEmpty(deviceId)) {
                    NativeInternal.getInstance().removeConfig(deviceId);
                }
                return NativeUser.getInstance().exitGroup(ZJViewerGroupImpl.this.groupId);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask addDevice(final String deviceId, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // A plain add with no local bookkeeping; the overload below also records the
                // device type.
                return NativeUser.getInstance().addDeviceByDeviceId(ZJViewerGroupImpl.this.groupId, deviceId);
            }
        }, callback);
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask addDevice(final Context context, final DeviceTypeEnum deviceTypeEnum, final String deviceId, final IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                return NativeUser.getInstance().addDeviceByDeviceId(ZJViewerGroupImpl.this.groupId, deviceId);
            }
        }, new IResultCallback() {
            @Override // com.evlevio.smarthome.viewer.callback.IResultCallback
            public void onSuccess() {
                // Stores the type as an int under a key built from the device id (device "d1"
                // gives key sdk_device_type_d1). The caller is told of success only after this
                // write.
                EasySP.Companion_2.init(context.getApplicationContext()).putInt("sdk_device_type_" + deviceId, deviceTypeEnum.intValue());
                callback.onSuccess();
            }

            @Override // com.evlevio.smarthome.viewer.callback.IResultCallback
            public void onError(int errorCode) {
                // Errors pass through unchanged and nothing is stored.
                callback.onError(errorCode);
            }
        });
        return baseTask;
    }

    @Override // com.evlevio.smarthome.viewer.api.IZJViewerGroup
    public ITask removeDevice(final String deviceId, IResultCallback callback) {
        BaseTask baseTask = new BaseTask(deviceId, BaseTask.TASK_REMOVE_DEVICE);
        baseTask.startRequest(new IRequestCallback() {
            @Override // com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
            public int onStartRequest() {
                // Unlike userExitGroup, config removal here has no empty-id check. It also happens
                // before the server removal, and that removal's result does not undo it.
                NativeInternal.getInstance().removeConfig(deviceId);
                return NativeUser.getInstance().removeDevice(ZJViewerGroupImpl.this.groupId, deviceId);
            }
        }, callback);
        return baseTask;
    }

    /**
     * Returns the first non-empty device id in this group, but only when the current user owns the
     * group. Otherwise it returns an empty string: when the group is not found, has no devices,
     * has another owner, or holds only null entries or empty ids. For example, an owned group with
     * devices [null, "", "cam2"] gives "cam2".
     */
    private String getCurrGroupDeviceId() {
        GroupBean currGroupBean = getGroupBean();
        if (currGroupBean == null) {
            return "";
        }
        List<GroupDeviceBean> deviceList = currGroupBean.getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            return "";
        }
        if (!currGroupBean.getOwnerId().equals(ZJViewerSdk.getInstance().getUserInstance().getUserId())) {
            return "";
        }
        for (GroupDeviceBean groupDeviceBean : deviceList) {
            String deviceId = "";
            if (groupDeviceBean != null) {
                deviceId = groupDeviceBean.getDeviceId();
            }
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        return "";
    }
}
