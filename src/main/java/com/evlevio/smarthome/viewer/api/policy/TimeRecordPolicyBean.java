/*
 * Builds a time-scheduled recording policy whose default output list holds a local record output,
 * a snapshot output and a cloud record output, each carrying a JSON parameter string. The
 * constructor fills the inherited schedule fields and then the output list, which embeds the two
 * duration fields in the JSON. Each duration setter keeps its field and the matching output's
 * Duration parameter in step. It finds that output through getOutputByType, which rebuilds the
 * default list if it is null and appends the output if it is missing, so the setters always have
 * an output to edit.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 时间录像策略
 */
public class TimeRecordPolicyBean extends TimePolicyBean implements Cloneable {
    //录像时长
    private int recordDuration = 60 * 100;
    //云录像时长
    private int cloudRecordDuration = 10 * 60;

    public TimeRecordPolicyBean() {
        super();
        policyId = DefaultPolicyIDEnum.TIME_RECORD_1.intValue();
        policyName = "TimeRecordPolicy";
        openFlag = false;
        weekFlag = 0x7F;
        startTime = 0;
        endTime = 0x1517F;
        // This runs after the field initializers, so the default JSON carries Duration "6000" (60
        // * 100) for the record output and "600" (10 * 60) for the cloud record output.
        outputList = getDefaultOutputList();
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public int getCloudRecordDuration() {
        return cloudRecordDuration;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
        OutputBean outputBean = getOutputByType(AIIoTTypeEnum.RECORD);
        RecordOutputParam recordParam = outputBean.getParamObj(RecordOutputParam.class);
        // If the parse result is null, an empty parameter object is used instead, and only
        // Duration is set on it before it is serialized back.
        if (recordParam == null) {
            recordParam = new RecordOutputParam();
        }
        recordParam.setDuration(recordDuration);
        // The whole param string of the output is replaced by the serialized object.
        outputBean.setParam(JsonSerializer.serialize(recordParam));
    }

    public void setCloudRecordDuration(int cloudRecordDuration) {
        this.cloudRecordDuration = cloudRecordDuration;
        OutputBean outputBean = getOutputByType(AIIoTTypeEnum.CLOUD_RECORD);
        RecordOutputParam recordParam = outputBean.getParamObj(RecordOutputParam.class);
        if (recordParam == null) {
            recordParam = new RecordOutputParam();
        }
        recordParam.setDuration(cloudRecordDuration);
        outputBean.setParam(JsonSerializer.serialize(recordParam));
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private OutputBean getOutputByType(AIIoTTypeEnum aiIoTTypeEnum) {
        if (outputList == null) {
            outputList = getDefaultOutputList();
        }
        // This is a linear search by IoT type; if the list holds the same type twice, the first
        // match is the one changed.
        for (OutputBean ob : outputList) {
            if (aiIoTTypeEnum.intValue() == ob.getIoTType()) {
                return ob;
            }
        }
        // When no output of this type exists, a new one with IoT id 0 and no param is added to the
        // shared list, so the caller never gets null.
        OutputBean outputBean = new OutputBean();
        outputBean.setIoTType(aiIoTTypeEnum.intValue());
        outputBean.setIoTId(0L);
        outputList.add(outputBean);
        return outputBean;
    }

    /**
     * The current duration fields are read here, so a call after a setter would embed the updated
     * values.
     */
    private List<OutputBean> getDefaultOutputList() {
        List<OutputBean> list = new ArrayList<>();
        OutputBean recordOutput = new OutputBean();
        recordOutput.setIoTId(0L);
        recordOutput.setIoTType(AIIoTTypeEnum.RECORD.intValue());
        recordOutput.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"" + recordDuration + "\"}");
        list.add(recordOutput);

        OutputBean snapOutput = new OutputBean();
        snapOutput.setIoTId(0L);
        snapOutput.setIoTType(AIIoTTypeEnum.SNAP_SHORT.intValue());
        snapOutput.setParam("{\"PicType\":\"2\",\"Interval\":\"180\",\"GifFlag\":\"0\"}");
        list.add(snapOutput);

        OutputBean cloudRecordOutput = new OutputBean();
        cloudRecordOutput.setIoTId(0L);
        cloudRecordOutput.setIoTType(AIIoTTypeEnum.CLOUD_RECORD.intValue());
        cloudRecordOutput.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"" + cloudRecordDuration + "\"}");
        list.add(cloudRecordOutput);
        return list;
    }
}
