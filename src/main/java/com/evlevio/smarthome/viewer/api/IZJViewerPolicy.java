/*
 * Declares reads and writes of timer, record-timer, alarm and fence policies. The get methods
 * return lists or a FenceBean directly. Every set, delete, add and change call returns an ITask
 * and answers through its callback; addFenceCoordinate is the one that uses IModifyfenceResult
 * rather than IResultCallback.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

import java.util.List;

/**
 * Timer, alarm and fence policies of one device.
 */
public interface IZJViewerPolicy {

    List<TimePolicyBean> getTimePolicyInfo();

    ITask setRecordTimerPolicy(TimePolicyBean timePolicyBean, IResultCallback cb);

    List<TimePolicyBean> getRecordTimePolicy(RecordTypeTimeEnum type);

    List<AlarmPolicyBean> getAlarmPolicyInfo();

    /**
     * This overload returns a raw List, so callers must cast its elements; the no-argument
     * overload returns typed AlarmPolicyBean entries.
     */
    List getAlarmPolicyInfo(AIIoTTypeEnum iotType);

    ITask setTimerPolicy(TimePolicyBean timePolicyBean, IResultCallback cb);

    ITask deleteTimerPolicy(int policyID, IResultCallback cb);

    ITask setAlarmPolicy(AlarmPolicyBean alarmPolicyBean, IResultCallback cb);

    /**
     * An alarm policy is named by IoT type, IoT id and policy id together, where deleteTimerPolicy
     * needs only a policy id.
     */
    ITask deleteAlarmPolicy(AIIoTTypeEnum IoTType, long IoTId, int alarmPolicyId, IResultCallback cb);

    ITask addFenceCoordinate(String deviceId, List<FencePointBean> fancePoints, FenceDetectAbilityEnum direction, IModifyfenceResult cb);

    ITask delFenceCoordinate(String deviceId, List<FenceInfoBean> fenceInfo, IResultCallback cb);

    ITask changeFenceCoordinate(String deviceId, int fenceId, FenceDetectAbilityEnum direction, List<FencePointBean> fancePoints, IResultCallback cb);

    FenceBean getFenceInfo(String deviceId);
}
