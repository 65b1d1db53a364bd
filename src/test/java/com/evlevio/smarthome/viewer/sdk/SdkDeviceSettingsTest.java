package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S4: settings written through the SDK read back through the SDK; TF card info and format. */
public class SdkDeviceSettingsTest extends CloudSdkTest {

    @Test
    public void nameAndIrModeReadBack() {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM1);
        assertEquals("Living room", cam.getDeviceInfo().getDeviceName());

        Result rename = new Result();
        cam.setDeviceName(RuntimeEnvironment.getApplication(), "Kitchen", rename);
        runFor(300);
        assertTrue(rename.success);
        assertEquals("Kitchen", sdk.newDeviceInstance(CAM1).getDeviceInfo().getDeviceName());

        Result ir = new Result();
        cam.setCamIRMode(IRModeEnum.IR, ir);
        runFor(300);
        assertTrue(ir.success);
        assertEquals(IRModeEnum.IR, cam.getCamInfo().getCurIRWorkMode());
    }

    @Test
    public void tfCardInfoAndFormat() {
        runFor(300);
        IZJViewerDevice cam = sdk.newDeviceInstance(CAM1);
        assertArrayEquals(new int[]{1, 30436, 5120}, tfCard(cam));

        Result format = new Result();
        cam.formatTFCard(format);
        runFor(300);
        assertTrue(format.success);
        assertArrayEquals(new int[]{1, 30436, 0}, tfCard(cam));

        // The second camera has no card: the cloud reports it empty and refuses to format it.
        assertArrayEquals(new int[]{0, 0, 0}, tfCard(sdk.newDeviceInstance(CAM2)));
        Result noCard = new Result();
        sdk.newDeviceInstance(CAM2).formatTFCard(noCard);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), noCard.error);
    }

    private static int[] tfCard(IZJViewerDevice cam) {
        int[][] info = {null};
        cam.getTFCardInfo(new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int tfStatus, int tfCapacity, int tfUsed) {
                info[0] = new int[]{tfStatus, tfCapacity, tfUsed};
            }

            @Override
            public void onError(int errorCode) {
                info[0] = new int[]{errorCode};
            }
        });
        runFor(300);
        return info[0];
    }
}
