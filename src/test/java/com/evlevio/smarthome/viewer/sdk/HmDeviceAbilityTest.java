package com.evlevio.smarthome.viewer.sdk;

import static com.evlevio.smarthome.viewer.sdk.CloudSdkTest.CAM1;
import static com.evlevio.smarthome.viewer.sdk.CloudSdkTest.CAM2;
import static com.evlevio.smarthome.viewer.sdk.CloudSdkTest.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.HmSdk;
import com.hm.api.IHmDeviceAbility;
import com.hm.bean.AlbumBusModelInfo;
import com.hm.bean.AlbumEventInfo;
import com.hm.bean.TimerPolicy;
import com.hm.utils.HmLogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * HmSdk's device ability: a camera's album ability with its business info, and setting that info; the SDK
 * started as a caller of com.hm starts it (HmSdk's Builder), against the camera-cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HmDeviceAbilityTest {

    private static final int ALBUM = AIIoTTypeEnum.AIIOT_TYPE_ALBUM.intValue();
    private static final int MOTION = AIIoTTypeEnum.MOTION.intValue();

    private final IHmDeviceAbility ability = HmSdk.Companion.getDeviceAbilityInstance();

    @Before
    public void startHmSdk() {
        HmSdk.Companion.init(RuntimeEnvironment.getApplication(), "company-1", "app-token-1").build();
    }

    @After
    public void destroyHmSdk() {
        HmSdk.Companion.destroy();
        HmLogUtils.INSTANCE.setDebug(true);
        HmLogUtils.INSTANCE.setEnableLog(true);
    }

    @Test
    public void albumAbilityKeepsItsInfoOrGetsTheDefault() {
        // cam-001 keeps album info on the device: it comes back as stored.
        InnerIoTBean kept = ability.getDeviceAbility(CAM1, AIIoTTypeEnum.AIIOT_TYPE_ALBUM);
        AlbumBusModelInfo keptInfo = JsonSerializer.deSerialize(kept.getBuss(), AlbumBusModelInfo.class);
        assertEquals("2", keptInfo.getVideoProperties().get(0).getAlbumType());
        assertEquals(List.of("100000"), eventIds(keptInfo));

        // cam-002 has none: the default is built, its events from the camera's algorithms (100001
        // of 100001 and 100200), one all-week timer policy taking cloud snaps.
        InnerIoTBean built = ability.getDeviceAbility(CAM2, AIIoTTypeEnum.AIIOT_TYPE_ALBUM);
        assertEquals(ALBUM, built.getIotType());
        AlbumBusModelInfo info = JsonSerializer.deSerialize(built.getBuss(), AlbumBusModelInfo.class);
        assertEquals(List.of("100001"), eventIds(info));
        assertEquals(1, info.getVideoProperties().size());
        TimerPolicy policy = info.getPhotoProperties().getTimerPolicys().get(0);
        assertEquals("127", policy.getWeek());
        assertEquals(String.valueOf(AIIoTTypeEnum.CLOUD_SNAP.intValue()), policy.getAction().get(0).getAIIoTType());

        // A type the camera doesn't have.
        assertNull(ability.getDeviceAbility(CAM2, AIIoTTypeEnum.CLOUD_SNAP));
    }

    @Test
    public void bussInfoReachesTheDeviceAndReadsBack() {
        // The default album info, with its alert turned off, set on cam-002.
        AlbumBusModelInfo info = JsonSerializer.deSerialize(
                ability.getDeviceAbility(CAM2, AIIoTTypeEnum.AIIOT_TYPE_ALBUM).getBuss(), AlbumBusModelInfo.class);
        info.getPhotoProperties().getAlertConf().setOpenFlag("0");
        CloudSdkTest.Result album = new CloudSdkTest.Result();
        ability.setAlbumBussInfo(CAM2, ALBUM, 0, info, album);
        runFor(300);
        assertTrue(album.success);
        assertEquals(JsonSerializer.serialize(info), ability.getDeviceAbility(CAM2, AIIoTTypeEnum.AIIOT_TYPE_ALBUM).getBuss());

        CloudSdkTest.Result motion = new CloudSdkTest.Result();
        ability.setBussInfo(CAM1, MOTION, 0, "{\"Sensitivity\":\"3\"}", motion);
        runFor(300);
        assertTrue(motion.success);
        assertEquals("{\"Sensitivity\":\"3\"}", ability.getDeviceAbility(CAM1, AIIoTTypeEnum.MOTION).getBuss());

        // An IoT entry the camera doesn't have: the device refuses the request.
        CloudSdkTest.Result refused = new CloudSdkTest.Result();
        ability.setBussInfo(CAM2, AIIoTTypeEnum.CLOUD_SNAP.intValue(), 0, "{}", refused);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), refused.error);
    }

    private static List<String> eventIds(AlbumBusModelInfo info) {
        List<String> ids = new ArrayList<>();
        for (AlbumEventInfo event : info.getPhotoProperties().getAlertConf().getEvents()) {
            ids.add(event.getEventID());
        }
        return ids;
    }
}
