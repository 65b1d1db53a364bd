/*
 * Runs CAM1's policy API against the stubbed cloud. Policies are built with the factory, sent with
 * a Result holder, checked after runFor, then read back through the policy getters. Time record
 * policies are sent for local and cloud recording, read back by kind and deleted, after which a
 * default local policy appears. A motion alarm policy is set and deleted; its default event ids
 * are derived from the camera's detection and fence settings. Fences get region ids in add order
 * and can be changed or deleted. Injected faults and unknown ids or cameras answer ERR.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.policy.IPolicyFactory;
import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy;
import com.evlevio.smarthome.viewer.api.policy.MotionAlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum;
import com.evlevio.smarthome.viewer.constant.MotionEventIDEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.cloud.CloudAreas;
import stubs.cloud.CloudState;

/** Time record and motion alarm policies (newPolicyInstance, PolicyFactory) and fences. */
public class SdkPoliciesTest extends CloudSdkTest {

    /**
     * Boxed so that assertEquals compares it as an object with the Integer error fields of the
     * holders.
     */
    private static final Integer ERR = ErrorEnum.ERR.intValue();

    @Test
    public void timeRecordPoliciesAreSetReadAndDeleted() {
        runFor(300);
        IZJViewerPolicy policy = sdk.newPolicyInstance(CAM1);
        IPolicyFactory factory = sdk.getPolicyFactoryInstance();
        // The local policy is built with a start time of 3600; the cloud policy keeps the
        // builder's defaults apart from its id.
        TimePolicyBean local = factory.createTimeRecordPolicy(CAM1, RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY,
                new ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.TIME_RECORD_1.intValue()).startTime(3600)).getTimePolicyBean();
        TimePolicyBean cloud = factory.createTimeRecordPolicy(CAM1, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY,
                new ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.TIME_RECORD_3.intValue())).getTimePolicyBean();
        // The camera has no record IoT: full-time recording is switched off first, then the policy is sent.
        Result setLocal = new Result();
        policy.setRecordTimerPolicy(local, setLocal);
        Result setCloud = new Result();
        // Cloud recording goes through setTimerPolicy, while the local policy above uses
        // setRecordTimerPolicy.
        policy.setTimerPolicy(cloud, setCloud);
        // The longer run covers both steps of the local call: the record prop first, then the
        // policy.
        runFor(500);
        assertTrue(setLocal.success && setCloud.success);
        // This is the record prop the stub received in the first step.
        assertArrayEquals(new int[]{1, 1, 0, 0}, CloudAreas.more(CAM1).recordProp);
        List<TimePolicyBean> locals = policy.getRecordTimePolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY);
        assertEquals(1, locals.size());
        assertEquals(3600, locals.get(0).getStartTime());
        // The cloud policy reads back with the id it was built with.
        assertEquals(3, policy.getRecordTimePolicy(RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY).get(0).getPolicyId());
        // Asking for all record kinds returns the local and the cloud policy together.
        assertEquals(2, policy.getRecordTimePolicy(RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY).size());

        Result delete = new Result();
        policy.deleteTimerPolicy(DefaultPolicyIDEnum.TIME_RECORD_1.intValue(), delete);
        runFor(300);
        assertTrue(delete.success);
        // Only the cloud policy remains after the delete.
        assertEquals(1, policy.getTimePolicyInfo().size());
        // No local policy left: the default one (all day) is offered.
        assertEquals(0, policy.getRecordTimePolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY).get(0).getStartTime());
    }

    @Test
    public void refusedRecordPropFailsRecordTimerPolicy() {
        runFor(300);
        TimePolicyBean local = sdk.getPolicyFactoryInstance().createTimeRecordPolicy(CAM1, RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY,
                new ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.TIME_RECORD_1.intValue())).getTimePolicyBean();
        // Refusing the record prop fails the first step, so the local call answers ERR.
        CloudState.setFault("setRecordProp", CloudState.Fault.refuse(ERR, 1));
        Result set = new Result();
        sdk.newPolicyInstance(CAM1).setRecordTimerPolicy(local, set);
        runFor(500);
        assertEquals(ERR, set.error);
    }

    @Test
    public void motionAlarmPolicyIsSetMergedAndDeleted() {
        runFor(300);
        IZJViewerPolicy policy = sdk.newPolicyInstance(CAM1);
        // The factory gives the default motion alarm policy; it is switched on before sending.
        AlarmPolicyBean alarm = sdk.getPolicyFactoryInstance().createMotionAlarmPolicy(CAM1).getAlarmPolicyBean();
        alarm.setOpenFlag(true);
        Result set = new Result();
        policy.setAlarmPolicy(alarm, set);
        runFor(300);
        assertTrue(set.success);
        List<?> motion = policy.getAlarmPolicyInfo(AIIoTTypeEnum.MOTION);
        assertEquals(1, motion.size());
        // The getter for one IoT type returns the motion-specific bean, so the cast is expected to
        // hold.
        MotionAlarmPolicyBean got = (MotionAlarmPolicyBean) motion.get(0);
        assertTrue(got.isOpenFlag());
        assertEquals(DefaultPolicyIDEnum.MOTION_ALARM.intValue(), got.getPolicyId());
        assertTrue(got.getProp().contains("Human"));
        // Both event ids come with the default policy built by the factory.
        assertTrue(got.isContainEventId(100000) && got.isContainEventId(100001));

        Result delete = new Result();
        policy.deleteAlarmPolicy(AIIoTTypeEnum.MOTION, 0, DefaultPolicyIDEnum.MOTION_ALARM.intValue(), delete);
        runFor(300);
        assertTrue(delete.success);
        // Only the supported (default, switched off) policy is left.
        List<AlarmPolicyBean> left = policy.getAlarmPolicyInfo();
        assertEquals(1, left.size());
        // After the delete, only the default policy is listed, and it is switched off.
        assertFalse(left.get(0).isOpenFlag());
    }

    @Test
    public void defaultMotionPolicyOfAnOutwardFenceWatchesPeopleLeaving() {
        runFor(300);
        // the camera's motion detection knows people and fences; its fences (mode 2) see leaving only
        CloudAreas.cam(CAM1).innerIoT.get(0).prop = "{\"Motion\":{\"Sensitive\":\"50\"},\"Human\":{\"Sensitive\":\"50\"},\"Fence\":{\"Status\":\"1\"}}";
        CloudAreas.more(CAM1).fence.setFenceMode(2);
        CloudAreas.more(CAM1).fence.setDirectAbility(FenceDetectAbilityEnum.OUT.intValue());
        MotionAlarmPolicyBean motion = (MotionAlarmPolicyBean) sdk.newPolicyInstance(CAM1).getAlarmPolicyInfo(AIIoTTypeEnum.MOTION).get(0);
        motion.init();
        assertTrue(motion.isContainEventId(MotionEventIDEnum.FENCE_HUMAN_OUT.intValue()));
        // With the fence direction set to OUT, the leaving event is included and the entering
        // event is not.
        assertFalse(motion.isContainEventId(MotionEventIDEnum.FENCE_HUMAN_IN.intValue()));
    }

    @Test
    public void fencesAreAddedChangedAndDeleted() {
        runFor(300);
        IZJViewerPolicy policy = sdk.newPolicyInstance(CAM1);
        List<FencePointBean> square = Arrays.asList(new FencePointBean(0.1, 0.1), new FencePointBean(0.5, 0.1),
                new FencePointBean(0.5, 0.5), new FencePointBean(0.1, 0.5));
        Got<Integer> first = new Got<>();
        Got<Integer> second = new Got<>();
        // The same square is added twice; region ids are handed out in call order, 1 then 2.
        policy.addFenceCoordinate(CAM1, square, FenceDetectAbilityEnum.IN, fenceResult(first));
        policy.addFenceCoordinate(CAM1, square, FenceDetectAbilityEnum.IN, fenceResult(second));
        runFor(300);
        assertEquals(Integer.valueOf(1), first.value);
        assertEquals(Integer.valueOf(2), second.value);

        Result change = new Result();
        // Region 1 is changed to OUT using the first three points, so it reads back with a
        // three-point list.
        policy.changeFenceCoordinate(CAM1, 1, FenceDetectAbilityEnum.OUT, square.subList(0, 3), change);
        // Only the region id is set: a fence is deleted by id.
        FenceInfoBean two = new FenceInfoBean();
        two.setRegionId(2);
        Result delete = new Result();
        policy.delFenceCoordinate(CAM1, Collections.singletonList(two), delete);
        runFor(300);
        assertTrue(change.success && delete.success);
        FenceBean fence = policy.getFenceInfo(CAM1);
        assertEquals(1, fence.getFenceList().size());
        assertEquals(FenceDetectAbilityEnum.OUT.intValue(), fence.getFenceList().get(0).getDirection());
        assertEquals(3, fence.getFenceList().get(0).getPointList().size());
    }

    @Test
    public void refusedAndUnknownPoliciesAndFencesAnswerErr() {
        runFor(300);
        IZJViewerPolicy policy = sdk.newPolicyInstance(CAM1);
        Result unknownCam = new Result();
        sdk.newPolicyInstance("cam-x").setTimerPolicy(new TimePolicyBean(), unknownCam);
        // Asserted before any runFor, so the unknown camera is refused from within the call.
        assertEquals(ERR, unknownCam.error);
        // An unknown camera gives an empty list, not null.
        assertTrue(sdk.newPolicyInstance("cam-x").getAlarmPolicyInfo().isEmpty());
        Result deleteMissing = new Result();
        // TIME_RECORD_4 was never set, so deleting it answers ERR.
        policy.deleteTimerPolicy(DefaultPolicyIDEnum.TIME_RECORD_4.intValue(), deleteMissing);
        Got<Integer> line = new Got<>();
        // A fence with only two points is refused.
        policy.addFenceCoordinate(CAM1, Arrays.asList(new FencePointBean(0, 0), new FencePointBean(1, 1)),
                FenceDetectAbilityEnum.BOTH, fenceResult(line));
        Result changeMissing = new Result();
        // Region 99 does not exist, so changing it answers ERR.
        policy.changeFenceCoordinate(CAM1, 99, FenceDetectAbilityEnum.IN, Collections.emptyList(), changeMissing);
        runFor(300);
        assertEquals(ERR, deleteMissing.error);
        assertEquals(ERR, line.error);
        assertEquals(ERR, changeMissing.error);
    }

    /**
     * Adapts the fence callback to a holder: the returned int on success, the error code
     * otherwise.
     */
    private static IModifyfenceResult fenceResult(Got<Integer> got) {
        return new IModifyfenceResult() {
            @Override
            public void onSuccess(int result) {
                got.set(result);
            }

            @Override
            public void onError(int errorCode) {
                got.fail(errorCode);
            }
        };
    }
}
