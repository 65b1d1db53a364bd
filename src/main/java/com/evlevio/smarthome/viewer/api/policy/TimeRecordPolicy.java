/*
 * Builds a timed recording policy for one device in its package-private constructor, which
 * PolicyFactory calls. The constructor finds the device's RECORD and SNAP_SHORT IoT entries,
 * copies id, name, time window and week flag from the builder into an enabled TimePolicyBean, and
 * fills that bean's output list according to the storage type: local outputs, a cloud record
 * output, or both. The two helpers append to the list the constructor owns, and getTimePolicyBean
 * returns the same bean instance.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TimeRecordPolicy implements ITimeRecordPolicy {
    /**
     * Each stays null when the device lists no matching entry, and then no local output of that
     * kind is added.
     */
    private InnerIoTBean recordIoT;
    private InnerIoTBean snapIoT;
    private TimePolicyBean timePolicyBean;

    TimeRecordPolicy(String deviceId, RecordTypeTimeEnum recordTypeTime, ITimeRecordPolicy.Builder builder) {
        //获取设备能力集合
        List<InnerIoTBean> iotList = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo().getIoTList();
        // If a type appears more than once, the last entry wins.
        for (InnerIoTBean iotBean : iotList) {
            AIIoTTypeEnum ioTType = iotBean.getIoTType();
            if (ioTType == AIIoTTypeEnum.RECORD) {
                recordIoT = iotBean;
            } else if (ioTType == AIIoTTypeEnum.SNAP_SHORT) {
                snapIoT = iotBean;
            }
        }
        timePolicyBean = new TimePolicyBean();
        // Unlike the motion alarm policy, this bean starts switched on.
        timePolicyBean.setOpenFlag(true);
        timePolicyBean.setPolicyId(builder.getPolicyId());
        timePolicyBean.setPolicyName(builder.getPolicyName());
        timePolicyBean.setStartTime(builder.getStartTime());
        timePolicyBean.setEndTime(builder.getEndTime());
        timePolicyBean.setWeekFlag(builder.getWeekFlag());

        List<OutputBean> timeRecordOutputList = new ArrayList<>();
        //本地存储、云端存储，其余情况构建本地存储+云端存储
        if (recordTypeTime == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            getLocalRecordDefaltTime(builder,timeRecordOutputList);
        } else if (recordTypeTime == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            getCloudRecordDefaltTime(AIIoTTypeEnum.CLOUD_RECORD ,"{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}",timeRecordOutputList);
        } else {
            getLocalRecordDefaltTime(builder,timeRecordOutputList);
            getCloudRecordDefaltTime(AIIoTTypeEnum.CLOUD_RECORD ,"{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}",timeRecordOutputList);
        }

        timePolicyBean.setOutputList(timeRecordOutputList);
    }

    /**
     * Appends to the caller's list instead of returning one, with record placed before snapshot;
     * both outputs copy their IoT id and type from the entries found in the constructor.
     */
    private void getLocalRecordDefaltTime(ITimeRecordPolicy.Builder builder,List<OutputBean> timeRecordOutputList){
        if (recordIoT != null) {
            OutputBean recordBean = new OutputBean();
            recordBean.setIoTId(recordIoT.getIoTId());
            recordBean.setIoTType(recordIoT.getIoTType().intValue());
            recordBean.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}");
            timeRecordOutputList.add(recordBean);
        }


        //按照定时抓拍间隔进行抓拍归档
        if (snapIoT != null) {
            OutputBean snapBean = new OutputBean();
            snapBean.setIoTId(snapIoT.getIoTId());
            snapBean.setIoTType(snapIoT.getIoTType().intValue());
            // With the default picInterval of 30 the parameter reads
            // {"PicType":"2","Interval":"30","GifFlag":"0"}.
            snapBean.setParam("{\"PicType\":\"2\",\"Interval\":\"" + builder.getPicInterval() + "\",\"GifFlag\":\"0\"}");
            timeRecordOutputList.add(snapBean);
        }
    }

    /**
     * Cloud outputs always carry IoT id 0 and take their type and parameter JSON from the caller,
     * and one is appended whatever the device reports.
     */
    private static void getCloudRecordDefaltTime(AIIoTTypeEnum CloudType,String params,List<OutputBean> timeRecordOutputList){
        OutputBean recordBean = new OutputBean();
        recordBean.setIoTId(0);
        recordBean.setIoTType(CloudType.intValue());
        recordBean.setParam(params);
        timeRecordOutputList.add(recordBean);
    }

    @Override
    public TimePolicyBean getTimePolicyBean() {
        return timePolicyBean;
    }

    @Override
    public TimePolicyBean setStartTime(int startTime) {
        return timePolicyBean;
    }

    @Override
    public TimePolicyBean setEndTime(int endTime) {
        return timePolicyBean;
    }

    @Override
    public TimePolicyBean setWeekFlag(int weekFlag) {
        return timePolicyBean;
    }
}
