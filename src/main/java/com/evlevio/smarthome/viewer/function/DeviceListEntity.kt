/*
 * Keeps one process-wide cache of the user's devices, rebuilt from the SDK's group list and split
 * into gateways, NVRs, AI boxes and a list of all remaining devices, which the getters call
 * cameras. Every public getter first calls query, which rebuilds the cache only when forced, when
 * there is no stored start time, or when the last rebuild started more than 2 seconds ago. That
 * start time is kept in EasySP preferences. A rebuild resolves each device's type from a stored
 * override and the SDK, and fills in names from preferences when the SDK has none.
 */
package com.evlevio.smarthome.viewer.function

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.Device
import com.evlevio.smarthome.viewer.bean.config.GroupBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum
import com.evlevio.smarthome.viewer.util.DateUtil
import com.evlevio.smarthome.viewer.util.EasySP
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class DeviceListEntity
private constructor()
{
    // synchronizedList guards single calls such as add, clear or contains, while whole rebuilds
    // are serialised by @Synchronized on getDeviceList.
    private val gatewayDeviceList:MutableList<Device> = Collections.synchronizedList(mutableListOf<Device>())
    private val nvrDeviceList:MutableList<Device> = Collections.synchronizedList(mutableListOf<Device>())
    private val aiBoxDeviceList:MutableList<Device> = Collections.synchronizedList(mutableListOf<Device>())
    // Holds every device whose resolved type is not gateway, NVR or AI box, and unlike the other
    // three lists it is replaced only at the end of a rebuild.
    private val deviceList:MutableList<Device> = Collections.synchronizedList(mutableListOf<Device>())

    @JvmField var serverStatus = ServerStatusEnum.UNKNOWN

    /**
     * 获取网关（设备）列表
     */
    fun getGatewayDeviceList(context: Context): List<Device> {
        // Returns the cached list itself rather than a copy, so a later rebuild clears and refills
        // the very list the caller holds.
        query(context)
        return gatewayDeviceList
    }

    /**
     * 获取NVR（设备）列表
     */
    fun getNVRDeviceList(context: Context): List<Device> {
        query(context)
        nvrDeviceList.apply {
            if (this.size > 1) {
                // Sorting by this boolean puts false before true, so devices that are not OFFLINE
                // come first, and because sortBy is stable, rebuild order is kept within each
                // group. The list is sorted in place.
                sortBy{ ZJViewerSdk.getInstance().newDeviceInstance(it.getDeviceId()).currDeviceStatus == DeviceStatusEnum.OFFLINE}
            }
        }
        return nvrDeviceList
    }

    /**
     * 获取AI盒子（设备）列表
     */
    fun getAIBoxDeviceList(context: Context): List<Device> {
        query(context)
        aiBoxDeviceList.apply {
            if (this.size > 1) {
                sortBy{ ZJViewerSdk.getInstance().newDeviceInstance(it.getDeviceId()).currDeviceStatus == DeviceStatusEnum.OFFLINE}
            }
        }
        return aiBoxDeviceList
    }

    /**
     * 获取摄像机（设备）列表
     */
    fun getCameraDeviceList(context: Context): List<Device> {
        return getCameraDeviceList(context, false)
    }

     /**
     * 获取所有设备（设备）列表
     */
    fun getAllDeviceList(context: Context, isForce: Boolean): List<Device> {
        query(context, isForce)
        // The result is a new list in a fixed order (cameras, gateways, NVRs, AI boxes), so the
        // caller can change it without touching the cache.
        var mlist:MutableList<Device> = mutableListOf()
        mlist.addAll(deviceList)
        mlist.addAll(gatewayDeviceList)
        mlist.addAll(nvrDeviceList)
        mlist.addAll(aiBoxDeviceList)
        return mlist
    }

    /**
     * 获取摄像机（设备）列表
     */
    fun getCameraDeviceList(context: Context, isForce: Boolean): List<Device> {
        query(context, isForce)
        deviceList.apply{
            if (this.size>1) {
                sortBy {
                    if (it != null) {
                        // The sort key is the string returned by DateUtil.GTMToLocal, so the order
                        // follows string comparison of that output. A null entry maps to the empty
                        // string and sorts first.
                        DateUtil.GTMToLocal(it.getJoinTime())
                    } else ""
                }
            }
        }
        // Hands back a copy, so the caller can iterate it while a rebuild clears and refills
        // deviceList.
        var mdClients:CopyOnWriteArrayList<Device> = CopyOnWriteArrayList<Device>()
        mdClients.addAll(deviceList)
        return mdClients
    }

    /**
     * 获取设备
     */
    @Synchronized
    private fun getDeviceList(context: Context) {
        // The timestamp is written before the rebuild starts, so query's 2-second window counts
        // from the start of the last rebuild, not its end.
        EasySP.init(context).putLong("get_device_list_starttime", System.currentTimeMillis())
        // Cameras are gathered here and only swapped into deviceList after the loop, whereas the
        // three typed lists are cleared at once and filled in place, so readers may briefly see
        // them empty or half-filled.
        val mlist: MutableList<Device> = mutableListOf()
        aiBoxDeviceList.clear()
        nvrDeviceList.clear()
        gatewayDeviceList.clear()
        var deviceGroupList: List<GroupBean> = ZJViewerSdk.getInstance().groupManagerInstance.groupList
        Log.d("getDeviceGroup11", "deviceGroupList = " + deviceGroupList.size)
        if (deviceGroupList != null && deviceGroupList.size > 0) {
            var deviceGroupListSize = deviceGroupList.size
            for (j in 0 until deviceGroupListSize) {
                var deviceGroup = deviceGroupList[j]
                var ownerId = deviceGroup.ownerId
                var groupDeviceList = deviceGroup.deviceList
                if (groupDeviceList.size > 0) {
                    for (groupDeviceBean in groupDeviceList) {
                        // A null bean or id becomes the empty string, which the next check skips.
                        var deviceId: String? =  groupDeviceBean?.deviceId ?:""
                        if (!TextUtils.isEmpty(deviceId)) {
                            // The type stored under sdk_device_type_<id> takes precedence. GATEWAY
                            // is chosen by the stored value alone, while NVR and AI box are chosen
                            // by either the stored value or the SDK's type. For example, an SDK
                            // type of NVR yields NVR unless the stored value equals GATEWAY's
                            // code.
                            val sdkDeviceType = EasySP.init(context).getInt("sdk_device_type_" + deviceId, 0)
                            var deviceType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.deviceType
                            if (DeviceTypeEnum.GATEWAY.intValue() == sdkDeviceType) {
                                deviceType = DeviceTypeEnum.GATEWAY
                            } else if (DeviceTypeEnum.NVR.intValue() == sdkDeviceType || DeviceTypeEnum.NVR == deviceType) {
                                deviceType = DeviceTypeEnum.NVR
                            } else if (DeviceTypeEnum.AI_BOX == deviceType || DeviceTypeEnum.AI_BOX.intValue() == sdkDeviceType) {
                                deviceType = DeviceTypeEnum.AI_BOX
                            }
                            var device: Device = Device()
                            device.setLastOfflineTime(groupDeviceBean.lastOfflineTime)
                            device.deviceId = deviceId
                            device.groupId = deviceGroup.groupId
                            device.setJoinTime(groupDeviceBean.joinTime)
                            device.ownerId = ownerId
                            val deviceStatus = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).currDeviceStatus
                            device.deviceStatus = deviceStatus
                            var deviceName: String? = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.deviceName
                            if (TextUtils.isEmpty(deviceName)) {
                                // Falls back to the name stored under sdk_device_name<id>, with
                                // the empty SDK name as the default, so a missing entry yields an
                                // empty string.
                                deviceName = EasySP.init(context.applicationContext).getString("sdk_device_name" + deviceId, deviceName?:"")
                                saveDeviceName(context, deviceId ?: "",deviceStatus)
                            }
                            device.deviceName = deviceName
                            device.deviceType = deviceType.intValue()
                            device.owner = ZJViewerSdk.getInstance().userInstance.userId == ownerId
                            if (DeviceTypeEnum.GATEWAY == deviceType) {
                                // Devices already present in the target list, as judged by
                                // Device's equals, are skipped, so a device listed in more than
                                // one group is added once when equals matches the copies.
                                if (gatewayDeviceList.contains(device)) continue
                                gatewayDeviceList.add(device)
                            } else if (DeviceTypeEnum.NVR == deviceType) {
                                if (nvrDeviceList.contains(device)) continue
                                nvrDeviceList.add(device)
                            } else if (DeviceTypeEnum.AI_BOX == deviceType) {
                                if (aiBoxDeviceList.contains(device)) continue
                                aiBoxDeviceList.add(device)
                            } else {
                                if (mlist.contains(device)) continue
                                mlist.add(device)
                            }
                            Log.d("DeviceListEntity", "device owner : " + device)
                        }
                    }
                }
            }
            Log.d("getDeviceGroup12", "======================================deviceList =" + mlist.size)
        }
        deviceList.clear()
        deviceList.addAll(mlist)
    }

     /**
     * 更新设备
     */
    fun updateDeviceModel(context: Context,device:Device): Device {
         // Removal relies on Device's equals. The refreshed device is then appended to the end of
         // deviceList whatever its resolved type, and a device with an empty id is appended
         // unchanged.
         if (deviceList.contains(device)) {
            deviceList.remove(device)
         }
         if (!TextUtils.isEmpty(device.getDeviceId())) {
            val deviceId = device.deviceId
            val sdkDeviceType = EasySP.init(context).getInt("sdk_device_type_" + deviceId, 0)
            var deviceType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.deviceType
            // Only the gateway and NVR overrides apply here; in every other case the SDK's type
            // stands.
            if (DeviceTypeEnum.GATEWAY.intValue() == sdkDeviceType) {
                deviceType = DeviceTypeEnum.GATEWAY
            } else if (DeviceTypeEnum.NVR.intValue() == sdkDeviceType || DeviceTypeEnum.NVR == deviceType) {
                deviceType = DeviceTypeEnum.NVR
            }
            device.deviceId = deviceId
            val deviceStatus = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).currDeviceStatus
            device.deviceStatus = deviceStatus
            var deviceName: String? = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.deviceName
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = EasySP.init(context.applicationContext).getString("sdk_device_name" + deviceId, deviceName?:"")
                saveDeviceName(context, deviceId ?: "",deviceStatus)
            }
            device.deviceName = deviceName
            device.deviceType = deviceType.intValue()
         }
        deviceList.add(device)
        return device
    }

    /**
     * 保存设备信息
     */
    private fun saveDeviceName(context: Context, deviceId: String, state: DeviceStatusEnum) {
        // Acts only when the status is CANUSE and a stored name exists. The SDK call is
        // asynchronous and its result is only logged, so after a failure later rebuilds keep
        // falling back to the stored name.
        val deviceName = EasySP.init(context).getString("sdk_device_name" + deviceId)
        if ((DeviceStatusEnum.CANUSE.intValue() == state.intValue()) && !TextUtils.isEmpty(deviceName)) {
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setDeviceName(context, deviceName, object : IResultCallback {
                override fun onSuccess() {
                    Log.d("DeviceListEntity", "saveDeviceName success : " + deviceId)
                }

                override fun onError(errorCode: Int) {
                    Log.d("DeviceListEntity", "saveDeviceName error : " + deviceId + ", " + errorCode)
                }
            })
        }
    }


    /**
     * 查询设备
     */
    private fun query(context: Context) {
        query(context, false)
    }

    /**
     * 查询设备
     */
    private fun query(context: Context, isForce: Boolean) {
        // A forced call skips the time check, and because getDeviceList is @Synchronized,
        // concurrent rebuilds run one after another.
        if (isForce) {
            getDeviceList(context)
        } else {
            // 上一次查询的时间点与当前时间相隔大于2秒则重新获取
            val start_time = EasySP.init(context).getLong("get_device_list_starttime", -1)
            // A missing timestamp reads as -1, which also triggers a rebuild. For example, a start
            // 1500 ms ago reuses the cache, while one 2500 ms ago triggers a rebuild.
            if (System.currentTimeMillis() - start_time > 2000 || start_time == -1L) {
                getDeviceList(context)
            }
        }
    }
    companion object 
    {
        private var instance: DeviceListEntity? = null
        @JvmStatic
        fun getInstance():DeviceListEntity
        {
            // The unlocked check avoids taking the lock once the instance exists, and the second
            // check inside the lock stops two threads that both saw null from each creating an
            // instance.
            if(instance == null)
            {
                synchronized(DeviceListEntity::class)
                {
                    if(instance == null)
                    {
                        instance = DeviceListEntity()
                    }
                }
            }
            return instance!!
        }
    }
}
