/*
 * Every call except getGroupBean returns an ITask and reports through an IResultCallback;
 * getGroupBean answers directly. Users and devices are addressed by string ids, and roles are
 * addressed by roleId.
 */
package com.evlevio.smarthome.viewer.api;

import android.content.Context;

import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.GroupRightEnum;

import java.util.Map;

/**
 * One group: its roles, users and devices.
 */
public interface IZJViewerGroup {

    GroupBean getGroupBean();

    /**
     * groupDesc is a raw Map, so its keys and values are untyped.
     */
    ITask updateGroup(String groupName, Map groupDesc, IResultCallback callback);

    ITask deleteGroup(IResultCallback callback);

    ITask createOrModifyRole(String roleId, GroupRightEnum groupRight, String deviceRight, IResultCallback callback);

    ITask deleteRole(String roleId, IResultCallback callback);

    ITask changeUserRole(String userId, String roleId, IResultCallback callback);

    ITask inviteUserByUserId(String userId, String roleId, IResultCallback callback);

    /**
     * Invites by account and AccountTypeEnum instead of by userId.
     */
    ITask inviteUserByAccount(String account, AccountTypeEnum accountType, String roleId, IResultCallback callback);

    ITask removeUser(String userId, IResultCallback callback);

    ITask userJoinGroup(String groupCode, IResultCallback callback);

    ITask userExitGroup(IResultCallback callback);

    /**
     * Same as the other overload, with a deviceId added.
     */
    ITask userExitGroup(String deviceId, IResultCallback callback);

    ITask addDevice(String deviceId, IResultCallback callback);

    /**
     * Adds a Context and a DeviceTypeEnum to the plain deviceId form.
     */
    ITask addDevice(Context context, DeviceTypeEnum deviceTypeEnum, String deviceId, IResultCallback callback);

    ITask removeDevice(String deviceId, IResultCallback callback);
}
