package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;

import org.junit.Test;

import stubs.cloud.CloudState;

/** Error paths of the SDK's requests: refused start, no answer (timeout); a retried start is in SdkAccountTest. */
public class SdkRequestErrorsTest extends CloudSdkTest {

    @Test
    public void refusedRequestReportsErr() {
        runFor(300);
        CloudState.setFault("checkVersion", CloudState.Fault.refuse(ErrorEnum.ERR.intValue(), 1));
        int[] error = {0};
        sdk.newOtaInstance(CAM1).checkVersion(new ICheckVersionCallback() {
            @Override
            public void onSuccess(UpdateModeEnum updateMode, String curVersion, String upgradeInfo) {
                throw new AssertionError("a refused request succeeded");
            }

            @Override
            public void onError(int errorCode) {
                error[0] = errorCode;
            }
        });
        assertEquals(ErrorEnum.ERR.intValue(), error[0]);
    }

    @Test
    public void unansweredRequestTimesOutAndIsCancelled() throws InterruptedException {
        runFor(300);
        CloudState.setFault("getTFCardInfo", CloudState.Fault.noAnswer());
        int[] error = {0};
        BaseTask task = (BaseTask) sdk.newDeviceInstance(CAM1).getTFCardInfo(new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int tfStatus, int tfCapacity, int tfUsed) {
                throw new AssertionError("an unanswered request succeeded");
            }

            @Override
            public void onError(int errorCode) {
                error[0] = errorCode;
            }
        });
        // The SDK's timer counts the task's timeout down once a second (30 by default); one tick
        // is left here so the test waits about a second instead of thirty.
        task.setTimeout(1);
        runUntil(() -> error[0] != 0, 5000);
        assertEquals(ErrorEnum.TIME_OUT.intValue(), error[0]);
        assertTrue(CloudState.get().cancelledIds.contains(task.getTaskId()));
    }
}
