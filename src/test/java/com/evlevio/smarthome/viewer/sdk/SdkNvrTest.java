/*
 * Drives the NVR API of CAM1 against the stubbed cloud. It binds two sub-devices while a status
 * listener records one notice per bound channel. It then swaps their channels, sets and reads back
 * storage, and unbinds one. The channel config and sub-device list are read after each step to
 * show the SDK's view follows. Further tests check that formatDisk reaches the stub, and that
 * taken, empty or unknown channels and devices answer errors.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerNVRDevice;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.cloud.CloudAreas;

/** An NVR searches, binds, swaps and unbinds sub-devices, keeps storage and formats a disk. */
public class SdkNvrTest extends CloudSdkTest {

    /**
     * Boxed so that assertEquals compares it as an object with the Integer error fields of the
     * holders.
     */
    private static final Integer ERR = ErrorEnum.ERR.intValue();

    @Test
    public void nvrBindsSwapsAndUnbindsSubDevices() {
        runFor(300);
        IZJViewerNVRDevice nvr = sdk.newNVRDeviceInstance(CAM1);
        List<String> notices = new ArrayList<>();
        INVRSubDevStatusChangedListener listener = (did, ch, status) -> notices.add(did + "/" + ch + "/" + status);
        // Registered before binding, so the BOUND notices sent while binding are caught; it is
        // unregistered once they are checked.
        sdk.registerNVRSubDevStatusChangedListener(listener);
        Got<List<NvrSubDevInfoBean>> found = new Got<>();
        nvr.searchNVRSubDevice(10, new INVRSearchSubDevCallback() {
            @Override
            public void onSuccess(List<NvrSubDevInfoBean> list) {
                found.set(list);
            }

            @Override
            public void onError(int errorCode) {
                found.fail(errorCode);
            }
        });
        Got<List<NvrChannelPairBean>> bound = new Got<>();
        // Two pairs bind sub-a to channel 1 and sub-b to channel 2, both in one call.
        nvr.bindNVRChannels(Arrays.asList(new NvrChannelPairBean(1, "sub-a", 0, "admin", "pw"),
                new NvrChannelPairBean(2, "sub-b", 0, "admin", "pw")), bindResult(bound));
        runFor(400);
        // One found per sub-device on the NVR's network: the seed names sub-a, sub-b and sub-c.
        assertEquals(3, found.value.size());
        assertEquals(2, bound.value.size());
        // Success is reported per pair inside the list, not only through onSuccess itself.
        assertEquals(ErrorEnum.SUCCESS.intValue(), bound.value.get(1).getResult());
        // One BOUND notice per channel, in channel order.
        assertEquals(Arrays.asList(CAM1 + "/1/" + SubDeviceStatusEnum.BOUND, CAM1 + "/2/" + SubDeviceStatusEnum.BOUND), notices);
        sdk.unregisterNVRSubDevStatusChangedListener(listener);

        Result swap = new Result();
        // Swapping channels 1 and 2 puts sub-b first and sub-a second in the channel config read
        // below.
        nvr.exchangeChannel(CAM1, 1, 2, swap);
        NvrStorageBean storage = new NvrStorageBean();
        Result store = new Result();
        nvr.setPeerStorage(storage, store);
        runFor(300);
        assertTrue(swap.success && store.success);
        // assertSame: the SDK hands back the very storage object it was given.
        assertSame(storage, nvr.getNvrStorage());
        NvrChannelConfigBean config = nvr.getNvrChannelConfig();
        assertEquals(8, config.getMaxChannels());
        assertEquals("sub-b", config.getChannelInfos().get(0).getDeviceID());
        assertEquals("sub-a", config.getChannelInfos().get(1).getDeviceID());
        assertEquals(2, nvr.getSubDeviceInfos().size());
        // This call answers with a code straight away instead of through a callback.
        assertEquals(ErrorEnum.SUCCESS.intValue(), nvr.setNVRIngnorePrompt(1));

        Result unbind = new Result();
        // Unbinding channel 1 leaves one sub-device, and channel 2 becomes the first entry in the
        // config.
        nvr.unbindNVRChannels(1, unbind);
        runFor(300);
        assertTrue(unbind.success);
        assertEquals(1, nvr.getSubDeviceInfos().size());
        assertEquals(2, nvr.getNvrChannelConfig().getChannelInfos().get(0).getChannelID());
    }

    /** formatDisk reaches the NVR it was made for (its task carried no device id before the mend). */
    @Test
    public void formatDiskFormatsTheNvrsDisk() {
        runFor(300);
        Result format = new Result();
        sdk.newNVRDeviceInstance(CAM1).formatDisk("sda1", format);
        runFor(300);
        assertTrue(format.success);
        assertEquals(Arrays.asList("sda1"), CloudAreas.more(CAM1).formattedDisks);
    }

    @Test
    public void takenEmptyAndUnknownChannelsAnswerErr() {
        runFor(300);
        IZJViewerNVRDevice nvr = sdk.newNVRDeviceInstance(CAM1);
        Got<List<NvrChannelPairBean>> first = new Got<>();
        nvr.bindNVRChannels(Arrays.asList(new NvrChannelPairBean(1, "sub-a", 0, "", "")), bindResult(first));
        // Running here puts sub-a on channel 1 before the second bind tries the same channel.
        runFor(300);
        Got<List<NvrChannelPairBean>> again = new Got<>();
        // A taken channel still comes through onSuccess; its pair carries ERR_EXIST as its result.
        nvr.bindNVRChannels(Arrays.asList(new NvrChannelPairBean(1, "sub-c", 0, "", "")), bindResult(again));
        Result swapEmpty = new Result();
        // Channel 5 is empty, so there is nothing to swap; the unbind of channel 7 below fails the
        // same way.
        nvr.exchangeChannel(CAM1, 1, 5, swapEmpty);
        Result unbindEmpty = new Result();
        nvr.unbindNVRChannels(7, unbindEmpty);
        Result unknown = new Result();
        sdk.newNVRDeviceInstance("cam-x").formatDisk("sda1", unknown);
        runFor(300);
        assertEquals(ErrorEnum.ERR_EXIST.intValue(), again.value.get(0).getResult());
        assertEquals(ERR, swapEmpty.error);
        assertEquals(ERR, unbindEmpty.error);
        assertEquals(ERR, unknown.error);
        // With an empty device id, exchangeChannel returns null at once.
        assertNull(nvr.exchangeChannel("", 1, 2, new Result()));
        assertEquals(ErrorEnum.ERR.intValue(), sdk.newNVRDeviceInstance("cam-x").setNVRIngnorePrompt(1));
    }

    /**
     * Adapts the bind callback to a holder: a list on success, an error code otherwise.
     */
    private static INVRBindSubDevCallback bindResult(Got<List<NvrChannelPairBean>> got) {
        return new INVRBindSubDevCallback() {
            @Override
            public void onSuccess(List<NvrChannelPairBean> list) {
                got.set(list);
            }

            @Override
            public void onError(int errorCode) {
                got.fail(errorCode);
            }
        };
    }
}
