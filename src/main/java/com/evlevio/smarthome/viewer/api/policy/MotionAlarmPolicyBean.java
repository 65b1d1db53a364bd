/*
 * Builds and edits a device's motion alarm policy. Detection settings live as a JSON string in
 * prop, and alarm actions live as output beans on each policy event. The constructor asks the SDK
 * for the device's built-in IoT list and fence info, and sets capability flags from the motion
 * entry. init then uses those flags to write the default prop JSON and the default event list.
 * Setting getters parse prop on every call; setters parse it, change it and reserialize it. Output
 * getters and setters go through getOutputByType or getAllOutputByType, which first repair missing
 * or incomplete output lists, so even reads can change policyEventList.
 */
package com.evlevio.smarthome.viewer.api.policy;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.output.BuzzerOutputParam;
import com.evlevio.smarthome.viewer.bean.output.EventOutputParam;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam;
import com.evlevio.smarthome.viewer.bean.prop.MotionProp;
import com.evlevio.smarthome.viewer.bean.prop.MotionPropOld;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.EventTypeID;
import com.evlevio.smarthome.viewer.constant.MotionEventIDEnum;
import com.evlevio.smarthome.viewer.constant.PushTypeEnum;
import com.evlevio.smarthome.viewer.constant.Sensitivity;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the inherited AlarmPolicyBean fields (policyId, policyName, IoTType, IoTId, openFlag,
 * prop, policyEventList) directly.
 */
public class MotionAlarmPolicyBean extends AlarmPolicyBean implements Cloneable{

    /**
     * Built-in IoT capabilities fetched in the constructor. createDefaultOutputList and
     * completeOutput read its support flags, so it must be set before any output list is built.
     */
    private InnerIoTInfo innerIoTInfo;

    /**
     * Fence settings from the SDK. May be null, and then createDefaultEventList adds no events
     * when fence is supported.
     */
    private FenceBean mFenceBean;


    /**
     * Capability flags, set only by getMotionAbility from the motion IoT prop. They choose which
     * sections init appends to prop and which events the default list gets.
     */
    private boolean supportHuman = false;
    private boolean supportFace = false;
    private boolean supportEBike = false;
    private boolean supportFence = false;

    /**
     * The string is passed to the SDK as a device ID. This loads capabilities but writes no
     * defaults, so call init afterwards to fill prop and policyEventList for a new policy.
     */
    public MotionAlarmPolicyBean(String info) {
        getMotionAbility(info);
    }

    public void init() {
        // Overwrites prop and the event list with defaults, whatever was there before.
        this.policyId = DefaultPolicyIDEnum.MOTION_ALARM.intValue();
        this.policyName = "MotionPolicy";
        this.IoTType = AIIoTTypeEnum.MOTION.intValue();
        this.IoTId = 0L;
        this.openFlag = false;

        // Base prop holds only the Motion section, with every value stored as a string.
        this.prop = "{\"Motion\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\"}}";
        // Each optional section turns the closing }} into }, and appends a section that itself
        // ends with }}, so exactly one }} stays at the end. With only Human supported the result
        // is {"Motion":{...},"Human":{...}}; adding Face then repeats the same step on that
        // string.
        if (supportHuman) {
            this.prop = prop.replace("}}", "},");
            this.prop += "\"Human\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\"}}";
        }


        if (supportFace) {
            this.prop = prop.replace("}}", "},");
            this.prop += "\"Face\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\",\"DiscernFlag\":\"1\"}}";
        }


        if (supportEBike) {
            this.prop = prop.replace("}}", "},");
            this.prop += "\"EBike\":{\"Sensitive\":\"25\",\"Status\":\"0\"}}";
        }


        // The Fence section has no Sensitive or Interval and starts with an empty FenceID array.
        if (supportFence) {
            this.prop = prop.replace("}}", "},");
            this.prop += "\"Fence\":{\"Status\": \"0\",\"OnlyFlag\": \"0\",\"FenceID\":[]}}";
        }

        // Built after prop from the same support flags, so prop sections and events agree.
        this.policyEventList = createDefaultEventList();
    }


    /**
     * Reads only the Motion section's Status. Returns false when prop is empty, does not parse as
     * MotionProp, or lacks that section; the Human, Face and EBike getters follow the same pattern
     * for their own section.
     */
    public boolean isMotionOpenFlag() {
        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        // Parsed again on every call, so a change made through a setter is seen at once.
        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getMotion() != null) {
            return motionProp.getMotion().getStatus();
        }

        return false;
    }

    public boolean isHumanOpenFlag() {

        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getHuman() != null) {
            return motionProp.getHuman().getStatus();
        }

        return false;
    }

    public boolean isFaceOpenFlag() {
        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getFace() != null) {
            return motionProp.getFace().getStatus();
        }
        return false;
    }

    public boolean isEBikeOpenFlag() {
        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getEBike() != null) {
            return motionProp.getEBike().getStatus();
        }
        return false;
    }

    /**
     * getOutputByType never returns null here and may append outputs to the events. If the bean
     * has no parsable param, a new BuzzerOutputParam supplies the value.
     */
    public boolean isBuzzerOpenFlag() {
        OutputBean bean = getOutputByType(AIIoTTypeEnum.BUZZER);
        BuzzerOutputParam param = bean.getParamObj(BuzzerOutputParam.class);
        if (param == null) {
            param = new BuzzerOutputParam();
        }
        return param.getCtrlType();
    }


    /**
     * Trace flags are read the same way as the open flags, from each section's Trace field.
     */
    public boolean isMotionTraceFlag() {
        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getMotion() != null) {
            return motionProp.getMotion().getTrace();
        }

        return false;
    }

    public boolean isHumanTraceFlag() {
        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getHuman() != null) {
            return motionProp.getHuman().getTrace();
        }

        return false;
    }

    public boolean isFaceTraceFlag() {
        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getFace() != null) {
            return motionProp.getFace().getTrace();
        }

        return false;
    }


    /**
     * Reads only the Motion section, though setSensitivity writes Motion, Human and Face alike.
     * LOW is the fallback when prop or that section is missing.
     */
    public Sensitivity getSensitivity() {
        if (TextUtils.isEmpty(prop)) {
            return Sensitivity.LOW;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getMotion() != null) {
            return Sensitivity.valueOfInt(motionProp.getMotion().getSensitive());
        }

        return Sensitivity.LOW;
    }

    /**
     * EBike keeps its own sensitivity, which setSensitivity does not touch.
     */
    public Sensitivity getEBikeSensitivity() {
        if (TextUtils.isEmpty(prop)) {
            return Sensitivity.LOW;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getEBike() != null) {
            return Sensitivity.valueOfInt(motionProp.getEBike().getSensitive());
        }

        return Sensitivity.LOW;
    }


    /**
     * The fallback 30 matches the Interval that init writes for each section.
     */
    public int getInterval() {
        if (TextUtils.isEmpty(prop)) {
            return 30;
        }

        MotionProp motionProp = JsonSerializer.deSerialize(prop,MotionProp.class);

        if (motionProp != null && motionProp.getMotion() != null) {
            return motionProp.getMotion().getInterval();
        }

        return 30;
    }

    /**
     * Reads the first EVENT output found in event order. In the default list every event shares
     * one output list, so that output serves them all.
     */
    public PushTypeEnum getPushFlag() {
        OutputBean bean = getOutputByType(AIIoTTypeEnum.EVENT);
        EventOutputParam param = bean.getParamObj(EventOutputParam.class);
        if (param == null) {
            param = new EventOutputParam();
        }
        return param.getPushFlag();
    }

    public boolean isSmsFlag() {
        OutputBean bean = getOutputByType(AIIoTTypeEnum.EVENT);
        EventOutputParam param = bean.getParamObj(EventOutputParam.class);
        if (param == null) {
            param = new EventOutputParam();
        }
        return param.getSMSFlag();
    }

    /**
     * RECORD and CLOUD_RECORD are separate outputs with separate durations, though both parse as
     * RecordOutputParam.
     */
    public int getRecordDuration() {
        OutputBean bean = getOutputByType(AIIoTTypeEnum.RECORD);
        RecordOutputParam param = bean.getParamObj(RecordOutputParam.class);
        if (param == null) {
            param = new RecordOutputParam();
        }
        return param.getDuration();
    }

    public int getCloudRecordDuration() {
        OutputBean bean = getOutputByType(AIIoTTypeEnum.CLOUD_RECORD);
        RecordOutputParam param = bean.getParamObj(RecordOutputParam.class);
        if (param == null) {
            param = new RecordOutputParam();
        }
        return param.getDuration();
    }


    /**
     * The default RECORD output from getDefaultOutput carries CtrlType "1".
     */
    public boolean getRecordOpenFlag() {
        OutputBean bean = getOutputByType(AIIoTTypeEnum.RECORD);
        RecordOutputParam param = bean.getParamObj(RecordOutputParam.class);
        if (param == null) {
            param = new RecordOutputParam();
        }
        return param.getCtrlType();
    }


    /**
     * Writes "1" or "0" only if the Motion section exists. prop is reserialized even when nothing
     * changed, so its formatting can differ from init's literal.
     */
    public void setMotionOpenFlag(boolean isOpen) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getMotion() != null) {
            motionProp.getMotion().setStatus(isOpen ? "1" : "0");
        }
        // Serializing the whole object keeps the other sections as parsed.
        prop = JsonSerializer.serialize(motionProp);
    }

    /**
     * Same pattern as setMotionOpenFlag, applied to the Human section.
     */
    public void setHumanOpenFlag(boolean isOpen) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getHuman() != null) {
            motionProp.getHuman().setStatus(isOpen ? "1" : "0");
        }
        prop = JsonSerializer.serialize(motionProp);
    }

    public void setFaceOpenFlag(boolean isOpen) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getFace() != null) {
            motionProp.getFace().setStatus(isOpen ? "1" : "0");
        }
        prop = JsonSerializer.serialize(motionProp);
    }

    public void setEBikeOpenFlag(boolean isOpen) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getEBike() != null) {
            motionProp.getEBike().setStatus(isOpen ? "1" : "0");
        }
        prop = JsonSerializer.serialize(motionProp);
    }

    /**
     * Writes CtrlType into every BUZZER output of every event. If no event has a buzzer and the
     * device does not report buzzer support, nothing is written, while isBuzzerOpenFlag would
     * instead append an empty BUZZER output.
     */
    public void setBuzzerOpenFlag(final boolean buzzerOpenFlag) {
        getAllOutputByType(new GetOutputListener() {
            @Override
            public void onGetOutput(AIIoTTypeEnum ioTType, OutputBean bean) {
                if (ioTType != AIIoTTypeEnum.BUZZER) {
                    return;
                }
                // Only CtrlType changes; other fields of a parsed param are serialized back as
                // they were. A missing param starts from a new object.
                BuzzerOutputParam param = bean.getParamObj(BuzzerOutputParam.class);
                if (param == null) {
                    param = new BuzzerOutputParam();
                }
                param.setCtrlType(buzzerOpenFlag);
                bean.setParam(JsonSerializer.serialize(param));
            }
        });
    }


    /**
     * Trace setters mirror the open-flag setters but write the Trace field.
     */
    public void setMotionTraceFlag(boolean isOpen) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getMotion() != null) {
            motionProp.getMotion().setTrace(isOpen ? "1" : "0");
        }
        prop = JsonSerializer.serialize(motionProp);
    }

    public void setHumanTraceFlag(boolean isOpen) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getHuman() != null) {
            motionProp.getHuman().setTrace(isOpen ? "1" : "0");
        }
        prop = JsonSerializer.serialize(motionProp);
    }

    public void setFaceTraceFlag(boolean isOpen) {

        MotionProp motionProp = getMotionProp();
        if (motionProp.getFace() != null) {
            motionProp.getFace().setTrace(isOpen ? "1" : "0");
        }
        prop = JsonSerializer.serialize(motionProp);
    }


    /**
     * Applies one value to Motion, Human and Face; EBike is set only through setEBikeSensitivity.
     * sensitivity must be non-null because its intValue is taken.
     */
    public void setSensitivity(Sensitivity sensitivity) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getMotion() != null) {
            motionProp.getMotion().setSensitive(sensitivity.intValue());
        }
        if (motionProp.getHuman() != null) {
            motionProp.getHuman().setSensitive(sensitivity.intValue());
        }
        if (motionProp.getFace() != null) {
            motionProp.getFace().setSensitive(sensitivity.intValue());
        }
        prop = JsonSerializer.serialize(motionProp);
    }

    public void setEBikeSensitivity(Sensitivity sensitivity) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getEBike() != null) {
            motionProp.getEBike().setSensitive(sensitivity.intValue());
        }
        prop = JsonSerializer.serialize(motionProp);
    }

    /**
     * Covers the same sections as setSensitivity. The default EBike and Fence sections have no
     * Interval.
     */
    public void setInterval(int interval) {
        MotionProp motionProp = getMotionProp();
        if (motionProp.getMotion() != null) {
            motionProp.getMotion().setInterval(interval);
        }
        if (motionProp.getHuman() != null) {
            motionProp.getHuman().setInterval(interval);
        }
        if (motionProp.getFace() != null) {
            motionProp.getFace().setInterval(interval);
        }
        prop = JsonSerializer.serialize(motionProp);
    }


    /**
     * pushFlag must be non-null, since its intValue is taken for each EVENT output visited.
     */
    public void setPushFlag(final PushTypeEnum pushFlag) {
        getAllOutputByType(new GetOutputListener() {
            @Override
            public void onGetOutput(AIIoTTypeEnum ioTType, OutputBean bean) {
                if (ioTType != AIIoTTypeEnum.EVENT) {
                    return;
                }
                EventOutputParam param = bean.getParamObj(EventOutputParam.class);
                if (param == null) {
                    param = new EventOutputParam();
                }
                param.setPushFlag(pushFlag.intValue());
                bean.setParam(JsonSerializer.serialize(param));
            }
        });
    }

    /**
     * Changes only the SMS flag on each EVENT output and keeps its other parsed fields.
     */
    public void setSmsFlag(final boolean smsFlag) {
        getAllOutputByType(new GetOutputListener() {
            @Override
            public void onGetOutput(AIIoTTypeEnum ioTType, OutputBean bean) {
                if (ioTType != AIIoTTypeEnum.EVENT) {
                    return;
                }
                EventOutputParam param = bean.getParamObj(EventOutputParam.class);
                if (param == null) {
                    param = new EventOutputParam();
                }
                param.setSMSFlag(smsFlag);
                bean.setParam(JsonSerializer.serialize(param));
            }
        });
    }

    /**
     * Sets CtrlType on each RECORD output; CLOUD_RECORD is not touched.
     */
    public void setRecordOpenFlag(final boolean openFlag) {
        getAllOutputByType(new GetOutputListener() {
            @Override
            public void onGetOutput(AIIoTTypeEnum ioTType, OutputBean bean) {
                if (ioTType != AIIoTTypeEnum.RECORD) {
                    return;
                }
                RecordOutputParam param = bean.getParamObj(RecordOutputParam.class);
                if (param == null) {
                    param = new RecordOutputParam();
                }
                param.setCtrlType(openFlag);
                bean.setParam(JsonSerializer.serialize(param));
            }
        });
    }


    /**
     * Sets the duration on RECORD outputs only; setCloudRecordDuration handles CLOUD_RECORD.
     */
    public void setRecordDuration(final int recordDuration) {

        getAllOutputByType(new GetOutputListener() {
            @Override
            public void onGetOutput(AIIoTTypeEnum ioTType, OutputBean bean) {
                if (ioTType != AIIoTTypeEnum.RECORD) {
                    return;
                }
                RecordOutputParam param = bean.getParamObj(RecordOutputParam.class);
                if (param == null) {
                    param = new RecordOutputParam();
                }
                param.setDuration(recordDuration);
                bean.setParam(JsonSerializer.serialize(param));
            }
        });
    }

    /**
     * Mirrors setRecordDuration for the CLOUD_RECORD type.
     */
    public void setCloudRecordDuration(final int cloudRecordDuration) {

        getAllOutputByType(new GetOutputListener() {
            @Override
            public void onGetOutput(AIIoTTypeEnum ioTType, OutputBean bean) {
                if (ioTType != AIIoTTypeEnum.CLOUD_RECORD) {
                    return;
                }
                RecordOutputParam param = bean.getParamObj(RecordOutputParam.class);
                if (param == null) {
                    param = new RecordOutputParam();
                }
                param.setDuration(cloudRecordDuration);
                bean.setParam(JsonSerializer.serialize(param));
            }
        });
    }

    /**
     * Delegates to the superclass. Because this class implements Cloneable, Object.clone does not
     * throw if the call reaches it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The argument is used as a device ID for both SDK calls. The flags only ever change from
     * false to true here.
     */
    private void getMotionAbility(String deviceId) {
        this.innerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo();
        this.mFenceBean = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).getFenceInfo(deviceId);

        // Only the first MOTION entry is examined. Other types are skipped, and the break ends the
        // loop after that entry even when its prop is empty.
        for (InnerIoTBean innerIoTBean : innerIoTInfo.getIoTList()) {
            if (innerIoTBean.getIoTType() != AIIoTTypeEnum.MOTION) {
                continue;
            }
            String prop = innerIoTBean.getProp();
            if (!TextUtils.isEmpty(prop)) {
                // These are plain substring checks on the raw JSON. A prop such as
                // {"Motion":{},"Human":{}} sets supportHuman, and the word appearing anywhere, in
                // a key or a value, counts the same.
                if (prop.contains("Human")) {
                    supportHuman = true;
                }

                if (prop.contains("Face")) {
                    supportFace = true;
                }

                if (prop.contains("EBike")) {
                    supportEBike = true;
                }

                if (prop.contains("Fence")) {
                    supportFence = true;
                }

            }

            break;
        }


    }


    /**
     * Every event gets the single outputList instance made here, so a param change on one event's
     * output shows on all events in this list.
     */
    private List<PolicyEventBean> createDefaultEventList() {
        List<PolicyEventBean> policyEventList = new ArrayList<>();
        List<OutputBean> outputList = createDefaultOutputList();

        // motionBean gets no event ID here. In the non-fence branch it keeps PolicyEventBean's
        // default, and fence mode 1 leaves it out entirely.
        PolicyEventBean motionBean = new PolicyEventBean();
        motionBean.setOutputList(outputList);

        // With fence support the list depends on fence mode and direct ability. A null fence bean,
        // another mode, or an unhandled direct ability gives an empty list, and so does mode 1
        // without face support. Example: mode 2, direct ability 2, with human and face gives
        // FENCE_OUT, FENCE_HUMAN_OUT, FENCE_FACE_OUT in that order.
        if (supportFence) {
            if (mFenceBean != null && mFenceBean.getFenceMode() == 1) {
                int directAbility = mFenceBean.getDirectAbility();
                // Mode 1 needs face support in every case. Ability 1 adds FACE and FENCE_IN, 2
                // adds FACE and FENCE_OUT, and 3 adds FACE, FENCE_OUT and FENCE_IN.
                switch (directAbility) {
                    case 1:
                        if (supportFace) {
                            PolicyEventBean faceBean = new PolicyEventBean();
                            faceBean.setEventId(MotionEventIDEnum.FACE.intValue());
                            faceBean.setOutputList(outputList);
                            policyEventList.add(faceBean);

                            PolicyEventBean inLineBean = new PolicyEventBean();
                            inLineBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_IN.intValue());
                            inLineBean.setOutputList(outputList);
                            policyEventList.add(inLineBean);
                        }
                        break;
                    case 2:
                        if (supportFace) {
                            PolicyEventBean faceBean = new PolicyEventBean();
                            faceBean.setEventId(MotionEventIDEnum.FACE.intValue());
                            faceBean.setOutputList(outputList);
                            policyEventList.add(faceBean);

                            PolicyEventBean outLineBean = new PolicyEventBean();
                            outLineBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_OUT.intValue());
                            outLineBean.setOutputList(outputList);
                            policyEventList.add(outLineBean);
                        }
                        break;
                    case 3:
                        if (supportFace) {
                            PolicyEventBean faceBean = new PolicyEventBean();
                            faceBean.setEventId(MotionEventIDEnum.FACE.intValue());
                            faceBean.setOutputList(outputList);
                            policyEventList.add(faceBean);

                            PolicyEventBean outLineBean = new PolicyEventBean();
                            outLineBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_OUT.intValue());
                            outLineBean.setOutputList(outputList);
                            policyEventList.add(outLineBean);

                            PolicyEventBean inLineBean = new PolicyEventBean();
                            inLineBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_IN.intValue());
                            inLineBean.setOutputList(outputList);
                            policyEventList.add(inLineBean);
                        }
                        break;
                }
            } else if (mFenceBean != null && mFenceBean.getFenceMode() == 2) {
                int directAbility = mFenceBean.getDirectAbility();
                switch (directAbility) {
                    case 1:
                        motionBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_IN.intValue());
                        policyEventList.add(motionBean);

                        if (supportFace) {
                            PolicyEventBean faceBean = new PolicyEventBean();
                            faceBean.setEventId(MotionEventIDEnum.FENCE_FACE_IN.intValue());
                            faceBean.setOutputList(outputList);
                            policyEventList.add(faceBean);
                        }

                        if (supportHuman) {
                            PolicyEventBean humanBean = new PolicyEventBean();
                            humanBean.setEventId(MotionEventIDEnum.FENCE_HUMAN_IN.intValue());
                            humanBean.setOutputList(outputList);
                            policyEventList.add(humanBean);
                        }

                        break;
                    case 2:
                        motionBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_OUT.intValue());
                        policyEventList.add(motionBean);
                        if (supportHuman) {
                            PolicyEventBean humanBean = new PolicyEventBean();
                            humanBean.setEventId(MotionEventIDEnum.FENCE_HUMAN_OUT.intValue());
                            humanBean.setOutputList(outputList);
                            policyEventList.add(humanBean);
                        }

                        if (supportFace) {
                            PolicyEventBean faceBean = new PolicyEventBean();
                            faceBean.setEventId(MotionEventIDEnum.FENCE_FACE_OUT.intValue());
                            faceBean.setOutputList(outputList);
                            policyEventList.add(faceBean);
                        }

                        break;
                }

            }
        } else {
            // Without fence support: the motion event, then human, face and e-bike as supported.
            policyEventList.add(motionBean);
            if (supportHuman) {
                PolicyEventBean humanBean = new PolicyEventBean();
                // Human uses EventTypeID.HUMAN_DETECT, not a MotionEventIDEnum value like the
                // other events.
                humanBean.setEventId(EventTypeID.HUMAN_DETECT);
                humanBean.setOutputList(outputList);
                policyEventList.add(humanBean);
            }

            if (supportFace) {
                PolicyEventBean faceBean = new PolicyEventBean();
                faceBean.setEventId(MotionEventIDEnum.FACE.intValue());
                faceBean.setOutputList(outputList);
                policyEventList.add(faceBean);
            }

            if (supportEBike) {
                PolicyEventBean eBikeBean = new PolicyEventBean();
                eBikeBean.setEventId(MotionEventIDEnum.EBIKE.intValue());
                eBikeBean.setOutputList(outputList);
                policyEventList.add(eBikeBean);
            }
        }


        return policyEventList;
    }

    /**
     * Adds buzzer, record, snapshot and event outputs according to the device's support flags.
     * Cloud snap and cloud record are added here with no support check, while completeOutput adds
     * them only when isSupportCloudSnap or isSupportCloudRecord is true.
     */
    private List<OutputBean> createDefaultOutputList() {
        List<OutputBean> outputList = new ArrayList<>();
        if (innerIoTInfo.isSupportBuzzer()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.BUZZER));
        }
        if (innerIoTInfo.isSupportRecord()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.RECORD));
        }
        if (innerIoTInfo.isSupportSnapJpg()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT));
        }
        if (innerIoTInfo.isSupportEvent()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.EVENT));
        }
        outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP));
        outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD));
        return outputList;
    }

    /**
     * 获取默认的输出参数
     *
     * @param type IoT类型
     * @return OutputBean
     */
    public OutputBean getDefaultOutput(AIIoTTypeEnum type) {
        // Each handled type gets a fixed param with IoT ID 0; any other type gets an empty
        // OutputBean.
        switch (type) {
            case BUZZER:
                return new OutputBean(AIIoTTypeEnum.BUZZER.intValue(), 0L,
                        "{\"CtrlType\":\"0\",\"AlarmType\":\"1000\",\"SoundName\":\"\",\"LoopCnt\":\"1\"}");
            case RECORD:
                return new OutputBean(AIIoTTypeEnum.RECORD.intValue(),0L,"{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");
            case SNAP_SHORT:
                return new OutputBean(AIIoTTypeEnum.SNAP_SHORT.intValue(), 0L, "{\"PicType\":\"2\",\"Interval\":\"\",\"GifFlag\":\"0\"}");
            case EVENT:
                // The EVENT param is built through EventOutputParam and serialized, so its JSON
                // keys come from that class instead of a literal.
                EventOutputParam param = new EventOutputParam();
                param.setPushFlag(7);
                param.setSMSFlag(true);
                param.setEmailFlag("1");
                param.setInterval(0);
                param.setStartTime(0);
                param.setEndTime(86400);
                param.setSpanFlag(true);
                param.setWeek(127);

                return new OutputBean(AIIoTTypeEnum.EVENT.intValue(), 0L,
                        JsonSerializer.serialize(param));
            // Same param as SNAP_SHORT except GifFlag "1".
            case CLOUD_SNAP:
                return new OutputBean(AIIoTTypeEnum.CLOUD_SNAP.intValue(), 0L,
                        "{\"PicType\":\"2\",\"Interval\":\"\",\"GifFlag\":\"1\"}");
            case CLOUD_RECORD:
                // Same param as RECORD, so both durations start at 30.
                return new OutputBean(AIIoTTypeEnum.CLOUD_RECORD.intValue(), 0L,"{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");
            default:
                return new OutputBean();
        }
    }

    /**
     * Appends, in place, a default output for each supported type the list lacks and never
     * replaces an existing output. The map only records which IoT types are present, so duplicate
     * types in the input stay as they are.
     */
    private void completeOutput(List<OutputBean> outputList) {
        Map<Integer, OutputBean> map = new HashMap<>();
        for (OutputBean outputBean : outputList) {
            map.put(outputBean.getIoTType(), outputBean);
        }

        if (!map.containsKey(AIIoTTypeEnum.BUZZER.intValue()) && innerIoTInfo.isSupportBuzzer()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.BUZZER));
        }
        if (!map.containsKey(AIIoTTypeEnum.RECORD.intValue()) && innerIoTInfo.isSupportRecord()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.RECORD));
        }
        if (!map.containsKey(AIIoTTypeEnum.SNAP_SHORT.intValue()) && innerIoTInfo.isSupportSnapJpg()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT));
        }
        if (!map.containsKey(AIIoTTypeEnum.EVENT.intValue()) && innerIoTInfo.isSupportEvent()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.EVENT));
        }

        if (!map.containsKey(AIIoTTypeEnum.CLOUD_SNAP.intValue()) && innerIoTInfo.isSupportCloudSnap()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP));
        }

        if (!map.containsKey(AIIoTTypeEnum.CLOUD_RECORD.intValue()) && innerIoTInfo.isSupportCloudRecord()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD));
        }

    }

    /**
     * Returns the first output of the given type, searching the events in order. An event with no
     * outputs is given the defaults and is not searched on this pass. If no event has the type, a
     * new OutputBean with only the type and IoT ID 0 is appended once to each event list and
     * returned. Its param is empty, and callers handle a null from getParamObj by using a freshly
     * built param object.
     */
    private OutputBean getOutputByType(AIIoTTypeEnum type) {
        // A null event list is rebuilt from defaults, which relies on the support flags and
        // innerIoTInfo set in the constructor.
        if (policyEventList == null) {
            this.policyEventList =  createDefaultEventList();
        }
        for (PolicyEventBean eventBean : policyEventList) {
            List<OutputBean> outputList = eventBean.getOutputList();
            // An event with an empty list gets its own new list, so events that shared one empty
            // list no longer share after this.
            if (outputList == null || outputList.size() == 0) {
                eventBean.setOutputList(createDefaultOutputList());
                continue;
            } else {
                completeOutput(outputList);
            }
            for (OutputBean bean : outputList) {
                if (type.intValue() == bean.getIoTType()) {
                    return bean;
                }
            }
        }

        // Reached when no event has the type, including when the event list is empty. With an
        // empty list nothing is appended, and callers read values from a new param object.
        OutputBean bean = new OutputBean();
        bean.setIoTType(type.intValue());
        bean.setIoTId(0L);

        for (PolicyEventBean policyEventBean : policyEventList) {
            List<OutputBean> list = policyEventBean.getOutputList();
            // Event lists are often one shared instance; this check stops the same bean being
            // appended to it more than once.
            if (!list.contains(bean)) {
                list.add(bean);
            }
        }
        return bean;
    }


    public interface GetOutputListener {
        void onGetOutput(AIIoTTypeEnum ioTType, OutputBean outputBean);
    }

    /**
     * Fills in missing output types, then calls the listener on every output of every event. An
     * event whose output list was null or empty first receives a fresh default list, which the
     * listener then visits as well. Events usually
     * share one list, so the listener can see the same bean more than once. Each setter writes an
     * absolute value, so repeated calls give the same result.
     */
    private void getAllOutputByType(GetOutputListener listener) {
        // Same rebuild as getOutputByType, so setters work on a policy that was never initialised.
        if (policyEventList == null) {
            this.policyEventList =  createDefaultEventList();
        }

        for (PolicyEventBean eventBean : policyEventList) {
            List<OutputBean> outputList = eventBean.getOutputList();
            // Unlike getOutputByType, the new default list is visited right away, so setters reach
            // these events in the same pass.
            if (outputList == null || outputList.size() == 0) {
                outputList = createDefaultOutputList();
                eventBean.setOutputList(outputList);
            } else {
                completeOutput(outputList);
            }
            for (OutputBean bean : outputList) {
                // valueOfInt turns the stored int back into the enum, so listeners can compare it
                // with != against enum constants.
                listener.onGetOutput(AIIoTTypeEnum.valueOfInt(bean.getIoTType()),bean);
            }
        }
    }


    /**
     * getPropObj, inherited, parses prop into MotionProp. A null result becomes a MotionProp
     * wrapping a new MotionPropOld, and the setters check each section getter for null before
     * writing.
     */
    private MotionProp getMotionProp() {
        MotionProp motionProp = getPropObj(MotionProp.class);
        if (motionProp == null) {
            motionProp = new MotionProp(new MotionPropOld());
        }
        return motionProp;
    }
}
