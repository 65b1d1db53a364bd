/*
 * Reads and writes one device's timer and alarm policies: reads come from the native device layer,
 * and each write is a native command run inside a BaseTask whose result goes to the caller's
 * callback. getAlarmPolicyInfo merges the device's stored alarm policies with a full-support
 * policy built locally from MotionAlarmPolicy. It patches missing prop entries into the device
 * JSON by string splicing and adds missing events and outputs. setRecordTimerPolicy may first
 * rewrite the record IoT's properties, clearing the RecordFull flag, and sends the timer policy
 * only after that succeeds.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.policy.IMotionAlarmPolicy;
import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy;
import com.evlevio.smarthome.viewer.api.policy.MotionAlarmPolicy;
import com.evlevio.smarthome.viewer.api.policy.MotionAlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.prop.AlarmMotionProp;
import com.evlevio.smarthome.viewer.bean.prop.MotionNBean;
import com.evlevio.smarthome.viewer.bean.prop.MotionProp;
import com.evlevio.smarthome.viewer.bean.prop.RecordProp;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.EventTypeID;
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every call targets the device id given at construction, except the fence methods, whose own
 * deviceId parameter shadows the field.
 */
public class ZJViewerPolicyImpl implements IZJViewerPolicy {
    private String deviceId;
    private final String TAG = ZJViewerPolicyImpl.class.getSimpleName();

    public ZJViewerPolicyImpl(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public List<TimePolicyBean> getTimePolicyInfo() {
        // Callers in this class treat a null result as "no timer policies".
        return NativeDevice.getInstance().getTimePolicyInfo(deviceId);
    }

    /**
     * Takes the direct path, sending the timer policy at once, only when a record IoT exists and
     * its RecordFull prop is not "1"; a null RecordFull also counts as not "1". Otherwise it first
     * writes record props with RecordFull set to "0" and sends the timer policy from the success
     * callback. For example, a device whose record prop has RecordFull "1" gets "0" written before
     * the timer policy goes out.
     */
    @Override
    public ITask setRecordTimerPolicy(TimePolicyBean timePolicyBean, IResultCallback cb) {
        // Only the first inner IoT of type RECORD is used, because the loop breaks on it; its prop
        // JSON is parsed into RecordProp.
        List<InnerIoTBean> infoIoTList = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().getIoTList();
        InnerIoTBean ioTBean = null;
        RecordProp recordProp = null;
        if (infoIoTList != null && infoIoTList.size() > 0) {
            for (InnerIoTBean bean : infoIoTList) {
                if (bean.getIoTType() == AIIoTTypeEnum.RECORD) {
                    ioTBean = bean;
                    recordProp = JsonSerializer.deSerialize(bean.getProp(), RecordProp.class);
                    break;
                }
            }
        }
        if (recordProp != null && !"1".equals(recordProp.getRecordFull())) {
            return setTimerPolicy(timePolicyBean, cb);
        } else {
            // With no record IoT, defaults are built: RecordFull "0", StreamID "0", RecordLoop
            // "1". Because ioTBean stays null, the open flag sent below becomes true.
            if (recordProp == null) {
                ZJLog.e(TAG, "cant find Record IoT");
                recordProp = new RecordProp();
                recordProp.setRecordFull("0");
                recordProp.setStreamID("0");
                recordProp.setRecordLoop("1");
            } else {
                recordProp.setRecordFull("0");
            }

            // These final copies are needed because the anonymous callback captures them.
            final RecordProp finalRecordProp = recordProp;
            final InnerIoTBean finalIoTBean = ioTBean;

            // The "1"/"0" strings become booleans, so full is always false here. StreamID is
            // parsed as an int, so a non-numeric StreamID from the device prop throws
            // NumberFormatException before any request starts. The caller gets the setRecordProp
            // task, not the timer task.
            return ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setRecordProp(finalIoTBean == null ? true : finalIoTBean.getOpenFlag(), "1".equals(finalRecordProp.getRecordLoop()), "1".equals(finalRecordProp.getRecordFull()), Integer.parseInt(finalRecordProp.getStreamID()), new IResultCallback() {
                @Override
                public void onSuccess() {
                    // Writes the updated prop back into the cached inner IoT list, so later reads
                    // of that list see RecordFull "0". When no RECORD IoT existed, the loop finds
                    // nothing to update. cb is then handed to setTimerPolicy, so it hears the
                    // timer request's outcome.
                    String recordPropJson = JsonSerializer.serialize(finalRecordProp);
                    if (infoIoTList != null) {
                        for (InnerIoTBean bean : infoIoTList) {
                            if (bean.getIoTType() == AIIoTTypeEnum.RECORD) {
                                bean.setProp(recordPropJson);
                                break;
                            }
                        }
                    }
                    setTimerPolicy(timePolicyBean, cb);
                }

                @Override
                public void onError(int errorCode) {
                    // A failed setRecordProp ends the chain here, and the timer policy is never
                    // sent.
                    if (cb != null) {
                        cb.onError(errorCode);
                    }
                }
            });
        }
    }

    @Override
    public List<TimePolicyBean> getRecordTimePolicy(RecordTypeTimeEnum type) {

        List<TimePolicyBean> timePolicyInfo = getTimePolicyInfo();

        List<TimePolicyBean> timePolicyInfoResult = new ArrayList<TimePolicyBean>();

        if (timePolicyInfo != null) {
            // This first pass removes non-matching entries from the list returned by
            // getTimePolicyInfo itself. That list's size is what decides the default fallback
            // below.
            Iterator<TimePolicyBean> iterator = timePolicyInfo.iterator();
            while (iterator.hasNext()) {
                TimePolicyBean timePolicyBean = iterator.next();
                if (type == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
                    if ((DefaultPolicyIDEnum.TIME_RECORD_3.intValue() != timePolicyBean.getPolicyId() && DefaultPolicyIDEnum.TIME_RECORD_4.intValue() != timePolicyBean.getPolicyId())) {
                        iterator.remove();
                        continue;
                    }
                } else if (type == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
                    if ((DefaultPolicyIDEnum.TIME_RECORD_1.intValue() != timePolicyBean.getPolicyId() && DefaultPolicyIDEnum.TIME_RECORD_2.intValue() != timePolicyBean.getPolicyId())) {
                        iterator.remove();
                        continue;
                    }
                } else if (type == RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY) {
                    if (!(DefaultPolicyIDEnum.TIME_RECORD_1.intValue() <= timePolicyBean.getPolicyId() && DefaultPolicyIDEnum.TIME_RECORD_4.intValue() >= timePolicyBean.getPolicyId())) {
                        iterator.remove();
                    }
                }


            }
        }


        // This second pass copies the entries matching the same id rules into the new result list.
        // Any other type value copies nothing.
        if (timePolicyInfo != null) {
            for (TimePolicyBean timePolicyBean : timePolicyInfo) {
                if (type == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
                    if (DefaultPolicyIDEnum.TIME_RECORD_3.intValue() == timePolicyBean.getPolicyId() || DefaultPolicyIDEnum.TIME_RECORD_4.intValue() == timePolicyBean.getPolicyId()) {
                        timePolicyInfoResult.add(timePolicyBean);
                    }
                } else if (type == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
                    if (DefaultPolicyIDEnum.TIME_RECORD_1.intValue() == timePolicyBean.getPolicyId() || DefaultPolicyIDEnum.TIME_RECORD_2.intValue() == timePolicyBean.getPolicyId()) {
                        timePolicyInfoResult.add(timePolicyBean);
                    }
                } else if (type == RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY) {
                    if (DefaultPolicyIDEnum.TIME_RECORD_1.intValue() <= timePolicyBean.getPolicyId() && DefaultPolicyIDEnum.TIME_RECORD_4.intValue() >= timePolicyBean.getPolicyId()) {
                        timePolicyInfoResult.add(timePolicyBean);
                    }
                }
            }
        }
        // The check runs after the removals, so a device list that filtering emptied also gets a
        // default. For example, asking for local policies when the device holds only TIME_RECORD_3
        // removes that entry and returns one default TIME_RECORD_1 policy. The cloud type defaults
        // to TIME_RECORD_3; every other type, including the all type, defaults to TIME_RECORD_1.
        if (timePolicyInfo == null || timePolicyInfo.size() == 0) {
            if (type == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
                timePolicyInfoResult.add(ZJViewerSdk.getInstance().getPolicyFactoryInstance().createTimeRecordPolicy(deviceId, type, new ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.TIME_RECORD_3.intValue())).getTimePolicyBean());
            } else {
                timePolicyInfoResult.add(ZJViewerSdk.getInstance().getPolicyFactoryInstance().createTimeRecordPolicy(deviceId, type, new ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.TIME_RECORD_1.intValue())).getTimePolicyBean());
            }
        }
        return timePolicyInfoResult;
    }

    @Override
    public List<AlarmPolicyBean> getAlarmPolicyInfo() {
        // A null native result returns an empty list, with no full-support policy merged in.
        List<AlarmPolicyBean> alarmPolicyBeanResultList = NativeDevice.getInstance().getAlarmPolicyInfo(deviceId);
        if (alarmPolicyBeanResultList == null) {
            return new ArrayList<>();
        }

        // The full-support policy is rebuilt on every call and serves as the template of entries,
        // events and outputs to merge in.
        AlarmPolicyBean allSupportPolicy = getAllSupportPolicy();

        // Set when any device policy matches the supported policy id. Without a match, the
        // supported policy is appended as a policy of its own.
        boolean policyEquals = false;

        for (AlarmPolicyBean alarmPolicyBeanResult : alarmPolicyBeanResultList) {
            // Only a device policy with the supported policy's id is patched; all other device
            // policies are returned unchanged.
            if (allSupportPolicy != null && alarmPolicyBeanResult != null && allSupportPolicy.getPolicyId() == alarmPolicyBeanResult.getPolicyId()) {
                String allSupportPropJson = allSupportPolicy.getProp();

                String policyResultPropJson = alarmPolicyBeanResult.getProp();

                boolean isPropContainMotion = false;
                boolean isPropContainHuman = false;
                boolean isPropContainFace = false;
                boolean isPropContainEBike = false;
                boolean isPropContainFence = false;
                // Presence is a plain substring test on the JSON text, so a key name appearing
                // anywhere in the string counts as present.
                if (!TextUtils.isEmpty(allSupportPropJson)) {
                    isPropContainMotion = allSupportPropJson.contains("Motion");
                    isPropContainHuman = allSupportPropJson.contains("Human");
                    isPropContainFace = allSupportPropJson.contains("Face");
                    isPropContainEBike = allSupportPropJson.contains("EBike");
                    isPropContainFence = allSupportPropJson.contains("Fence");
                }

                boolean isResultContainMotion = false;
                boolean isResultContainHuman = false;
                boolean isResultContainFace = false;
                boolean isResultContainEBike = false;
                boolean isResultContainFence = false;
                // A device prop that is not valid JSON, or that is "{}", is reset to "", so every
                // supported entry gets appended.
                if (!TextUtils.isEmpty(policyResultPropJson) && ZJUtil.checkStringIsJson(policyResultPropJson)) {
                    isResultContainMotion = policyResultPropJson.contains("Motion");
                    isResultContainHuman = policyResultPropJson.contains("Human");
                    isResultContainFace = policyResultPropJson.contains("Face");
                    isResultContainEBike = policyResultPropJson.contains("EBike");
                    isResultContainFence = policyResultPropJson.contains("Fence");
                } else {
                    policyResultPropJson = "";
                }

                if (policyResultPropJson == null || TextUtils.equals("{}", policyResultPropJson)) {
                    policyResultPropJson = "";
                }

                // Append each supported entry that the device prop lacks before the closing brace
                if (isPropContainMotion && !isResultContainMotion) {
                    // Replacing "}}" with "}," opens the outer object after its last nested
                    // object, and the appended entry ends with "}" to close it again. For example,
                    // {"Human":{"Status":"1"}} becomes {"Human":{"Status":"1"},"Motion":{...}}.
                    String insertPropSubString = policyResultPropJson.replace("}}", "},");
                    // The supported prop is parsed again as AlarmMotionProp. The trace bean is
                    // written when it reports trace support, and the plain bean otherwise. If
                    // parsing fails, a default MotionNBean is written.
                    AlarmMotionProp alarmMotionProp = JsonSerializer.deSerialize(allSupportPropJson, AlarmMotionProp.class);
                    if (alarmMotionProp != null && alarmMotionProp.isMotionTrace()) {
                        insertPropSubString = insertPropSubString + "\"Motion\":" + JsonSerializer.serialize(alarmMotionProp.getMotionTraceBean()) + "}";
                    } else if (alarmMotionProp != null) {
                        insertPropSubString = insertPropSubString + "\"Motion\":" + JsonSerializer.serialize(alarmMotionProp.getMotionNBean()) + "}";
                    } else {
                        insertPropSubString = insertPropSubString + "\"Motion\":" + JsonSerializer.serialize(new MotionNBean()) + "}";
                    }
                    policyResultPropJson = insertPropSubString;
                }

                if (isPropContainHuman && !isResultContainHuman) {
                    String insertPropSubString = policyResultPropJson.replace("}}", "},");
                    AlarmMotionProp alarmMotionProp = JsonSerializer.deSerialize(allSupportPropJson, AlarmMotionProp.class);
                    if (alarmMotionProp != null && alarmMotionProp.isHumanTrace()) {
                        insertPropSubString = insertPropSubString + "\"Human\":" + JsonSerializer.serialize(alarmMotionProp.getHumanTraceBean()) + "}";
                    } else if (alarmMotionProp != null) {
                        insertPropSubString = insertPropSubString + "\"Human\":" + JsonSerializer.serialize(alarmMotionProp.getHumanNBean()) + "}";
                    } else {
                        // This fixed default Human entry is used only when the supported prop
                        // cannot be parsed.
                        insertPropSubString = insertPropSubString + "\"Human\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Interval\":\"30\"}}";
                    }
                    policyResultPropJson = insertPropSubString;
                }

                if (isPropContainFace && !isResultContainFace) {
                    String insertPropSubString = policyResultPropJson.replace("}}", "},");
                    AlarmMotionProp alarmMotionProp = JsonSerializer.deSerialize(allSupportPropJson, AlarmMotionProp.class);
                    if (alarmMotionProp != null && alarmMotionProp.isFaceTrace()) {
                        insertPropSubString = insertPropSubString + "\"Face\":" + JsonSerializer.serialize(alarmMotionProp.getFaceTraceBean()) + "}";

                    } else if (alarmMotionProp != null) {
                        insertPropSubString = insertPropSubString + "\"Face\":" + JsonSerializer.serialize(alarmMotionProp.getFaceNBean()) + "}";
                    } else {
                        // This fixed default Face entry, which also carries DiscernFlag, is used
                        // when the supported prop cannot be parsed.
                        insertPropSubString = insertPropSubString + "\"Face\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Interval\":\"30\",\"DiscernFlag\":\"1\"}}";
                    }
                    policyResultPropJson = insertPropSubString;

                }

                if (isPropContainEBike && !isResultContainEBike) {
                    // EBike and Fence are always appended as fixed defaults with Status "0",
                    // without reading the supported prop.
                    policyResultPropJson = policyResultPropJson.replace("}}", "},") + "\"EBike\":{\"Sensitive\":\"25\",\"Status\":\"0\"}}";
                }

                if (isPropContainFence && !isResultContainFence) {
                    policyResultPropJson = policyResultPropJson.replace("}}", "},") + "\"Fence\":{\"Status\":\"0\",\"OnlyFlag\":\"0\",\"FenceID\":[]}}";
                }

                // Restores the opening brace when the prop started as "": "" plus the Motion entry
                // gives "Motion":{...}}, which becomes {"Motion":{...}}.
                if (!TextUtils.isEmpty(policyResultPropJson) && !policyResultPropJson.startsWith("{")) {
                    policyResultPropJson = "{" + policyResultPropJson;
                }

                // May be null when the patched text does not parse. In that case the open flags
                // below are left untouched.
                MotionProp motionProp = JsonSerializer.deSerialize(policyResultPropJson, MotionProp.class);

                List<PolicyEventBean> allSuportPolicyEventBeanList = allSupportPolicy.getPolicyEventList();
                List<PolicyEventBean> policyEventBeanList = alarmPolicyBeanResult.getPolicyEventList();

                // When the device has events, supported events are merged into its list; otherwise
                // the device policy takes the supported event list whole.
                if (policyEventBeanList != null && policyEventBeanList.size() > 0) {
                    List<PolicyEventBean> policyEventBeans = new ArrayList<>();
                    for (PolicyEventBean suportPolicyEventBean : allSuportPolicyEventBeanList) {
                        boolean suportPolicyEventBeanIsExit = false;
                        for (PolicyEventBean policyEventBean : policyEventBeanList) {
                            // Event ids: 100000 motion, 100001 human, 100002 face
                            if (motionProp != null) {
                                // Each device event's open flag is overwritten from the Status of
                                // the matching prop entry. This runs once per supported event,
                                // writing the same value each time.
                                if (EventTypeID.MOTION == policyEventBean.getEventId() && motionProp.getMotion() != null) {
                                    policyEventBean.setOpenFlag(motionProp.getMotion().getStatus());
                                } else if (EventTypeID.HUMAN_DETECT == policyEventBean.getEventId() && motionProp.getHuman() != null) {
                                    policyEventBean.setOpenFlag(motionProp.getHuman().getStatus());
                                } else if (EventTypeID.FACE == policyEventBean.getEventId() && motionProp.getFace() != null) {
                                    policyEventBean.setOpenFlag(motionProp.getFace().getStatus());
                                }
                            }

                            // For matching event ids, supported outputs whose IoT type is absent
                            // from the device's outputs are collected first and added after the
                            // inner loop. Adding them while iterating would break that iteration.
                            // Both output lists must be non-null here.
                            if (suportPolicyEventBean.getEventId() == policyEventBean.getEventId()) {
                                List<OutputBean> outputBeans = new ArrayList<>();
                                for (OutputBean suportOutputBean : suportPolicyEventBean.getOutputList()) {
                                    boolean isInnerOutput = false;
                                    for (OutputBean outputBean : policyEventBean.getOutputList()) {
                                        if (suportOutputBean.getIoTType() == outputBean.getIoTType()) {
                                            isInnerOutput = true;
                                        }
                                    }
                                    if (isInnerOutput == false) {
                                        outputBeans.add(suportOutputBean);
                                    }
                                }
                                policyEventBean.getOutputList().addAll(outputBeans);
                                suportPolicyEventBeanIsExit = true;
                            }
                        }
                        // Supported events with no device match are gathered and appended only
                        // after both loops finish, because policyEventBeanList is being iterated
                        // inside them.
                        if (suportPolicyEventBeanIsExit == false) {
                            policyEventBeans.add(suportPolicyEventBean);
                        }
                    }
                    policyEventBeanList.addAll(policyEventBeans);
                    alarmPolicyBeanResult.setPolicyEventList(policyEventBeanList);
                } else {
                    alarmPolicyBeanResult.setPolicyEventList(allSuportPolicyEventBeanList);
                }
                // The returned bean carries the merged prop JSON, though nothing is written back
                // to the device.
                alarmPolicyBeanResult.setProp(policyResultPropJson);
                policyEquals = true;
            }
        }
        if (!policyEquals) {
            alarmPolicyBeanResultList.add(allSupportPolicy);
        }
        return alarmPolicyBeanResultList;
    }


    @Override
    public List getAlarmPolicyInfo(AIIoTTypeEnum iotType) {
        List<AlarmPolicyBean> alarmPolicyInfo = getAlarmPolicyInfo();
        if (alarmPolicyInfo == null || alarmPolicyInfo.size() == 0) {
            return null;
        }
        List<MotionAlarmPolicyBean> iAlarmPolicyList = new ArrayList<>();
        switch (iotType) {
            case MOTION:
                for (AlarmPolicyBean motionPolicyBean : alarmPolicyInfo) {
                    if (motionPolicyBean.getIoTType() == iotType.intValue()) {
                        // Each matching policy's fields are copied into a MotionAlarmPolicyBean
                        // bound to this device, so the caller gets typed motion policy objects.
                        MotionAlarmPolicyBean motionAlarmPolicyBean = new MotionAlarmPolicyBean(deviceId);

                        motionAlarmPolicyBean.setPolicyId(motionPolicyBean.getPolicyId());
                        motionAlarmPolicyBean.setPolicyName(motionPolicyBean.getPolicyName());
                        motionAlarmPolicyBean.setIoTType(motionPolicyBean.getIoTType());
                        motionAlarmPolicyBean.setIoTId(motionPolicyBean.getIoTId());

                        motionAlarmPolicyBean.setProp(motionPolicyBean.getProp());
                        motionAlarmPolicyBean.setOpenFlag(motionPolicyBean.isOpenFlag());
                        motionAlarmPolicyBean.setPolicyEventList(motionPolicyBean.getPolicyEventList());

                        iAlarmPolicyList.add(motionAlarmPolicyBean);
                    }
                }
                break;
            default:
                break;
        }
        return iAlarmPolicyList;
    }


    private AlarmPolicyBean getAllSupportPolicy() {
        // Built from a default IMotionAlarmPolicy.Builder, so the result reflects the builder's
        // defaults for this device.
        MotionAlarmPolicy motionLevelAlarmPolicy = new MotionAlarmPolicy(deviceId, new IMotionAlarmPolicy.Builder());
        return motionLevelAlarmPolicy.getAlarmPolicyBean();
    }

    @Override
    public ITask setTimerPolicy(TimePolicyBean timePolicyBean, final IResultCallback cb) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                if (timePolicyBean.getOutputList() == null) {
                    timePolicyBean.setOutputList(new ArrayList<OutputBean>());
                }
                return NativeCommand.getInstance().setTimerPolicy(deviceId, timePolicyBean);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask deleteTimerPolicy(final int policyID, final IResultCallback cb) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Deletes by policy id only, on the device this instance was built for.
                return NativeCommand.getInstance().deleteTimerPolicy(deviceId, policyID);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask setAlarmPolicy(final AlarmPolicyBean alarmPolicyBean, final IResultCallback cb) {
        // The JSON is built only for the log line; the bean itself is passed to the native
        // command.
        String json = JsonSerializer.serialize(alarmPolicyBean);
        ZJLog.i(TAG, "setAlarmPolicy:" + json);
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().setAlarmPolicy(deviceId, alarmPolicyBean);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask deleteAlarmPolicy(final AIIoTTypeEnum IoTType, final long IoTId, final int alarmPolicyId, final IResultCallback cb) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().deleteAlarmPolicy(deviceId, IoTType.intValue(), IoTId, alarmPolicyId);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask addFenceCoordinate(final String deviceId, final List<FencePointBean> fancePoints, final FenceDetectAbilityEnum direction, final IModifyfenceResult cb) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().addFenceCoordinate(deviceId, direction.intValue(), fancePoints);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask delFenceCoordinate(final String deviceId, final List<FenceInfoBean> fenceInfo, final IResultCallback cb) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().delFenceCoordinate(deviceId, fenceInfo);
            }
        }, cb);
        return task;
    }

    @Override
    public ITask changeFenceCoordinate(final String deviceId, final int fenceId, final FenceDetectAbilityEnum direction, final List<FencePointBean> fancePoints, final IResultCallback cb) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeCommand.getInstance().changeFenceCoordinate(deviceId, fenceId, direction.intValue(), fancePoints);
            }
        }, cb);
        return task;
    }

    @Override
    public FenceBean getFenceInfo(String deviceId) {
        return NativeDevice.getInstance().getFenceInfo(deviceId);
    }

}
