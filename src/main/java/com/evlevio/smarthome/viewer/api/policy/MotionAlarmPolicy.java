/*
 * Builds a motion-alarm linkage policy for one device entirely in the constructor, then hands the
 * result out through getters. The constructor asks the SDK for the device's fence info and inner
 * IoT list, takes the motion IoT entry (creating one with id 0 when none exists), tests its prop
 * string for the Motion, Human, Face, EBike and Fence keywords, and stitches a JSON prop from the
 * matching components. It then creates the AlarmPolicyBean switched off and attaches one
 * PolicyEventBean per supported event, all given the same output list from getDefaultOutputList.
 * That list and getDefaultOutput read innerIoTInfo, builder and deviceId, so both depend on the
 * constructor having assigned those fields first.
 */
package com.evlevio.smarthome.viewer.api.policy;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.output.EventOutputParam;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.prop.AlarmMotionProp;
import com.evlevio.smarthome.viewer.bean.prop.FaceTraceBean;
import com.evlevio.smarthome.viewer.bean.prop.HumanTraceBean;
import com.evlevio.smarthome.viewer.bean.prop.MotionNBean;
import com.evlevio.smarthome.viewer.bean.prop.MotionTraceBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.EventTypeID;
import com.evlevio.smarthome.viewer.constant.MotionEventIDEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.utils.HmLogUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MotionAlarmPolicy implements IMotionAlarmPolicy {
    /**
     * Device ability set fetched once in the constructor; getDefaultOutputList reads its support
     * flags.
     */
    private InnerIoTInfo innerIoTInfo;
    /**
     * Its type, id and prop seed the policy bean and decide which events and prop blocks are
     * built.
     */
    private InnerIoTBean motionIoT;
    private AlarmPolicyBean alarmPolicyBean;
    private List<AlarmPolicyBean> alarmPolicyBeanList;
    private String deviceId;
    private IMotionAlarmPolicy.Builder builder;
    /**
     * Fence events are only added when this is non-null with a non-zero fence mode and direct
     * ability.
     */
    private FenceBean fenceBean;

    /**
     * All SDK lookups and JSON assembly happen here; the getters afterwards only return what this
     * stored.
     */
    public MotionAlarmPolicy(String deviceId, IMotionAlarmPolicy.Builder builder) {
        this.builder = builder;
        this.deviceId = deviceId;
        //围栏信息
        fenceBean = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getFenceInfo(deviceId);
        //获取设备能力集合
        innerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo();
        // When several MOTION entries exist, the loop keeps the last one.
        List<InnerIoTBean> iotList = innerIoTInfo.getIoTList();
        for (InnerIoTBean iotBean : iotList) {
            AIIoTTypeEnum ioTType = iotBean.getIoTType();
            if (ioTType == AIIoTTypeEnum.MOTION) {
                motionIoT = iotBean;
            }
        }
        //发现没有移动侦测能力，还是需要支持
        if (motionIoT == null) {
            // The created entry has no prop, so all five event flags stay false and the prop falls
            // back to a plain Motion block.
            motionIoT = new InnerIoTBean();
            motionIoT.setIoTType(AIIoTTypeEnum.MOTION.intValue());
            motionIoT.setIoTId(0);
        }
        boolean isMotionEvent = false;
        boolean isHumanEvent = false;
        boolean isFaceEvent = false;
        boolean isEBikeEvent = false;
        boolean isFEnceEvent = false;
        //根据移动侦测组件的能力集合判断支持的事件
        String prop = motionIoT.getProp();
        // Detection is a plain substring test on the raw prop text, so a key appearing anywhere,
        // even nested, sets its flag; an empty or null prop leaves all five flags false.
        if (!TextUtils.isEmpty(prop)) {
            isMotionEvent = prop.contains("Motion");
            isHumanEvent = prop.contains("Human");
            isFaceEvent = prop.contains("Face");
            isEBikeEvent = prop.contains("EBike");
            isFEnceEvent = prop.contains("Fence");
        }

        HmLogUtils.INSTANCE.d("AlarmMotionProp", "MotionAlarmPolicy did:" + deviceId + "motionProp:" + motionIoT.getProp());
        //构建策略prop的输入参数
        String alarmProp = "";
        //移动侦测解析
        AlarmMotionProp alarmMotionProp = JsonSerializer.deSerialize(motionIoT.getProp(), AlarmMotionProp.class);
        // A null parse result and a prop without motion trace both take the MotionNBean branch;
        // only the sensitivity is carried over from the device's prop.
        if (alarmMotionProp == null || !alarmMotionProp.isMotionTrace()) {
            MotionNBean motionNBean = new MotionNBean();
            if (alarmMotionProp != null && alarmMotionProp.getMotionNBean() != null) {
                motionNBean.setSensitive(alarmMotionProp.getMotionNBean().getSensitive());
            }
            // Produces {"Motion":{...}}; each later block first turns that closing "}}" into "},"
            // and appends its own key ending in "}}", so the outer object is closed again after
            // every step.
            alarmProp = "{\"Motion\":" + JsonSerializer.serialize(motionNBean) + "}";
        } else {
            MotionTraceBean motionTraceBean = new MotionTraceBean();
            if (alarmMotionProp.getMotionTraceBean() != null) {
                motionTraceBean.setSensitive(alarmMotionProp.getMotionTraceBean().getSensitive());
            }
            alarmProp = "{\"Motion\":" + JsonSerializer.serialize(motionTraceBean) + "}";
        }

        //人侦测解析
        if (isHumanEvent) {
            //有移动的情况下，需要把"}}"变成"},"来添加组件
            alarmProp = alarmProp.replace("}}", "},");
            // Trace for a device with Motion and Human: {"Motion":{...}} becomes {"Motion":{...},
            // and then "Human":{...}} is appended. The literal with sensitivity 25, status 0 and
            // interval 30 is used only when the prop could not be parsed; otherwise only the
            // sensitivity is copied into a new HumanTraceBean.
            if (alarmMotionProp == null) {
                alarmProp += "\"Human\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Interval\":\"30\"}}";
            } else {
                HumanTraceBean humanTraceBean = new HumanTraceBean();
                if (alarmMotionProp.getHumanTraceBean() != null) {
                    humanTraceBean.setSensitive(alarmMotionProp.getHumanTraceBean().getSensitive());
                }
                alarmProp += "\"Human\":" + JsonSerializer.serialize(humanTraceBean) + "}";
            }
        }

        //人脸事件解析
        if (isFaceEvent) {
            //有移动和人侦测的，都需要把"}}"变成"},"来添加组件
            alarmProp = alarmProp.replace("}}", "},");
            // As with Human, the literal is used only when the prop could not be parsed; otherwise
            // a new FaceTraceBean is serialized with its own defaults.
            if (alarmMotionProp == null) {
                alarmProp += "\"Face\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\",\"DiscernFlag\":\"1\"}}";
            } else {
                FaceTraceBean faceTraceBean = new FaceTraceBean();
                alarmProp += "\"Face\":" + JsonSerializer.serialize(faceTraceBean) + "}";
            }
        }

        // EBike and Fence blocks are always fixed literals, so the prop's key order is Motion,
        // Human, Face, EBike, Fence, following the order of these steps.
        if (isEBikeEvent) {
            alarmProp = alarmProp.replace("}}", "},");
            alarmProp += "\"EBike\":{\"Sensitive\":\"25\",\"Status\":\"0\"}}";
        }

        if (isFEnceEvent) {
            alarmProp = alarmProp.replace("}}", "},");
            // The fence block starts with status 0 and an empty FenceID array.
            alarmProp += "\"Fence\": {\"Status\": \"0\",\"OnlyFlag\": \"0\",\"FenceID\":[]}}";
        }

        alarmPolicyBean = new AlarmPolicyBean();
        // The IoT type and id come from motionIoT, while the policy id and name come from the
        // builder.
        alarmPolicyBean.setOpenFlag(false);//默认关闭联动，等用户使能
        alarmPolicyBean.setIoTType(motionIoT.getIoTType().intValue());
        alarmPolicyBean.setIoTId(motionIoT.getIoTId());
        alarmPolicyBean.setPolicyId(builder.getPolicyId());
        alarmPolicyBean.setPolicyName(builder.getPolicyName());
        alarmPolicyBean.setProp(alarmProp);

        //输出添加
        List<OutputBean> defLinkOutputList = getDefaultOutputList();

        // Events are added in the order human, face, e-bike, motion, then fence; when no flag is
        // set, an empty list is still stored on the bean.
        List<PolicyEventBean> policyEventList = new ArrayList<>();
        if (isHumanEvent) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setEventId(EventTypeID.HUMAN_DETECT);
            policyEventBean.setOutputList(defLinkOutputList);
            policyEventList.add(policyEventBean);
        }

        if (isFaceEvent) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setEventId(EventTypeID.FACE);
            policyEventBean.setOutputList(defLinkOutputList);
            policyEventList.add(policyEventBean);
        }

        if (isEBikeEvent) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setEventId(EventTypeID.ELECTRIC_VEHICLE);
            policyEventBean.setOutputList(defLinkOutputList);
            policyEventList.add(policyEventBean);
        }

        if (isMotionEvent) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setOutputList(defLinkOutputList);
            policyEventBean.setEventId(EventTypeID.MOTION);
            policyEventList.add(policyEventBean);
        }

        // Fence events need the Fence keyword plus fence info with non-zero mode and direct
        // ability; direct ability 1 maps to a fence-in event, 2 to fence-out, 3 to both.
        if (isFEnceEvent && fenceBean != null && fenceBean.getFenceMode() != 0 && fenceBean.getDirectAbility() != 0) {
            // Mode 1 takes its event ids from EventTypeID; any other non-zero mode uses
            // MotionEventIDEnum.
            if (fenceBean.getFenceMode() == 1) {
                switch (fenceBean.getDirectAbility()) {
                    case 1:
                        if (isFEnceEvent) {
                            PolicyEventBean policyEventBean = new PolicyEventBean();
                            policyEventBean.setEventId(EventTypeID.MOTION_EVENT_FENCE_IN);
                            policyEventBean.setOutputList(defLinkOutputList);
                            policyEventList.add(policyEventBean);
                        }
                        break;
                    case 2:
                        if (isFEnceEvent) {
                            PolicyEventBean policyEventBean = new PolicyEventBean();
                            policyEventBean.setEventId(EventTypeID.MOTION_EVENT_FENCE_OUT);
                            policyEventBean.setOutputList(defLinkOutputList);
                            policyEventList.add(policyEventBean);
                        }
                        break;
                    case 3:
                        if (isFEnceEvent) {
                            // For ability 3 the fence-out event is added before the fence-in
                            // event.
                            PolicyEventBean fenceOutEvent = new PolicyEventBean();
                            fenceOutEvent.setEventId(EventTypeID.MOTION_EVENT_FENCE_OUT);
                            fenceOutEvent.setOutputList(defLinkOutputList);


                            PolicyEventBean fenceInEvent = new PolicyEventBean();
                            fenceInEvent.setEventId(EventTypeID.MOTION_EVENT_FENCE_IN);
                            fenceInEvent.setOutputList(defLinkOutputList);

                            policyEventList.add(fenceOutEvent);
                            policyEventList.add(fenceInEvent);
                        }
                        break;
                }
            } else {
                // One bean is prepared first and receives its in or out id from the switch; for
                // ability 3 a separate out event is added first, and this bean then becomes the in
                // event.
                PolicyEventBean policyEventBean = new PolicyEventBean();
                policyEventBean.setOutputList(defLinkOutputList);
                switch (fenceBean.getDirectAbility()) {
                    case 1:
                        policyEventBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_IN.intValue());
                        break;
                    case 2:
                        policyEventBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_OUT.intValue());
                        break;
                    case 3: {
                        PolicyEventBean fenceOutEvent = new PolicyEventBean();
                        fenceOutEvent.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_OUT.intValue());
                        fenceOutEvent.setOutputList(defLinkOutputList);
                        policyEventList.add(fenceOutEvent);
                        policyEventBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_IN.intValue());
                        break;
                    }
                }
                if (isFEnceEvent) {
                    policyEventList.add(policyEventBean);
                }
            }
        }
        alarmPolicyBean.setPolicyEventList(policyEventList);
    }


    /**
     * Returns the instance built in the constructor, not a copy, so changes a caller makes to it
     * are seen by later calls.
     */
    @Override
    public AlarmPolicyBean getAlarmPolicyBean() {
        return alarmPolicyBean;
    }

    @Override
    public AlarmPolicyBean setSensitive(int sensitive) {
        return alarmPolicyBean;
    }

    @Override
    public AlarmPolicyBean setInterval(int interval) {
        return alarmPolicyBean;
    }


    /**
     * Each local output needs both device support and its builder switch; cloud snap and cloud
     * record are appended last on every call, so the list always has at least those two. Example:
     * a device supporting only record, with default switches, gets RECORD, CLOUD_SNAP,
     * CLOUD_RECORD.
     */
    @Override
    public List<OutputBean> getDefaultOutputList() {
        List<OutputBean> output = new ArrayList<>();
        //按设备能力和构建配置添加本地蜂鸣器/声光报警，本地录像，本地抓拍，上报智能事件
        if (innerIoTInfo.isSupportBuzzer() && builder.isEnableBuzzer()) {
            output.add(getDefaultOutput(AIIoTTypeEnum.BUZZER));
        }
        if (innerIoTInfo.isSupportRecord() && builder.isEnableRecord()) {
            output.add(getDefaultOutput(AIIoTTypeEnum.RECORD));
        }
        if (innerIoTInfo.isSupportSnapJpg() && builder.isEnableSnap()) {
            output.add(getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT));
        }
        if (innerIoTInfo.isSupportEvent() && builder.isEnableEvent()) {
            output.add(getDefaultOutput(AIIoTTypeEnum.EVENT));
        }
        //云端抓拍和云端录像总是添加
        output.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP));
        output.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD));

        return output;
    }

    /**
     * Returns a new OutputBean with IoT id 0 and a fixed JSON parameter for the requested type; a
     * type without a case here gets an empty OutputBean. The SDK lookup below runs on every call,
     * so one getDefaultOutputList call makes up to six of them.
     */
    @Override
    public OutputBean getDefaultOutput(AIIoTTypeEnum ioTType) {
        //查询是否为老设备，结果未使用
        ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId);
        switch (ioTType) {
            case SNAP_SHORT:
                return new OutputBean(AIIoTTypeEnum.SNAP_SHORT.intValue(), 0L,
                        "{\"PicType\":\"2\",\"Interval\":\"" + "" + "\",\"GifFlag\":\"0\"}");
            case BUZZER:
                return new OutputBean(AIIoTTypeEnum.BUZZER.intValue(), 0L,
                        "{\"CtrlType\":\"0\",\"AlarmType\":\"1000\",\"SoundType\":\"2\",\"SoundName\":\"\",\"LoopCnt\":\"1\"}");
            case ALARM_LAMP:
                return new OutputBean(AIIoTTypeEnum.ALARM_LAMP.intValue(), 0L,
                        "{\"CtrlType\":\"1\",\"Duration\":\"15\"}");//持续15s
            case RECORD:
                return new OutputBean(AIIoTTypeEnum.RECORD.intValue(), 0L,
                        "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");//默认30秒
            case EVENT:
                // Unlike the other cases, this parameter is built as a bean and then serialized;
                // the 0 to 86400 second window spans the whole day and week 127 sets all seven day
                // bits.
                EventOutputParam eventOutputParam = new EventOutputParam();
                eventOutputParam.setPushFlag(7);
                eventOutputParam.setSMSFlag(true);
                eventOutputParam.setEmailFlag("1");
                eventOutputParam.setInterval(0);
                eventOutputParam.setStartTime(0);
                eventOutputParam.setEndTime(86400);
                eventOutputParam.setSpanFlag(true);
                eventOutputParam.setWeek(127);//默认周全天
                return new OutputBean(AIIoTTypeEnum.EVENT.intValue(), 0L, JsonSerializer.serialize(eventOutputParam));
            case CLOUD_SNAP:
                return new OutputBean(AIIoTTypeEnum.CLOUD_SNAP.intValue(), 0L,
                        "{\"PicType\":\"2\",\"Interval\":\"\",\"GifFlag\":\"1\"}");//默认事件快照GifFlag 0：不是  1：是
            case CLOUD_RECORD:
                return new OutputBean(AIIoTTypeEnum.CLOUD_RECORD.intValue(), 0L,
                        "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");//默认30秒
            default:
                return new OutputBean();
        }
    }
}
