/*
 * createGroup and createChildGroup return an ITask and report through ICreateGroupCallback, while
 * getGroupList, getDeviceListEntity and getCloudStoreManager return their objects directly.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.function.DeviceListEntity;
import com.evlevio.smarthome.viewer.function.queryCloudPackage.CloudChargePackageManager;

import java.util.List;
import java.util.Map;

/**
 * Groups of the owner.
 */
public interface IZJViewerGroupManager {

    ITask createGroup(String groupName, Map groupDesc, ICreateGroupCallback callback);

    /**
     * Same as createGroup, with parentGid in front.
     */
    ITask createChildGroup(String parentGid, String groupName, Map groupDesc, ICreateGroupCallback callback);

    List<GroupBean> getGroupList();

    DeviceListEntity getDeviceListEntity();

    CloudChargePackageManager getCloudStoreManager();
}
