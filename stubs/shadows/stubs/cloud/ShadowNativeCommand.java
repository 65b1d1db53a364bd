// Stand-in for the native library "business" (the camera cloud and its cameras), which cannot run
// here: the NativeCommand side (commands sent to a camera).
package stubs.cloud;

import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadow of NativeCommand: each command changes the camera in {@link CloudState}; an unknown camera is refused. */
@Implements(value = NativeCommand.class, isInAndroidSdk = false)
public class ShadowNativeCommand {

    /** Interval between two upgrade progress notices. */
    static final long UPGRADE_STEP_MS = 200;

    @Implementation
    protected int setDeviceName(String deviceId, String name) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setDeviceName", () -> c.name = name);
    }

    @Implementation
    protected int setCamIRMode(String deviceId, int camId, int irMode) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setCamIRMode", () -> c.irMode = irMode);
    }

    /** Answered through onGetTFCardInfo(id, status, totalMB, usedMB, finalState 0, err). */
    @Implementation
    protected int getTFCardInfo(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("getTFCardInfo",
                id -> CloudState.upcall("onGetTFCardInfo", id, c.tfStatus, c.tfTotalMB, c.tfUsedMB, 0,
                        ErrorEnum.SUCCESS.intValue()),
                (id, code) -> CloudState.upcall("onGetTFCardInfo", id, 0, 0, 0, code, code));
    }

    /** A camera without a card answers ERR. */
    @Implementation
    protected int formatTFCard(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        if (c.tfStatus != 1) {
            return CloudState.get().request("formatTFCard",
                    id -> CloudState.upcall("onCommonResult", id, ErrorEnum.ERR.intValue()),
                    (id, code) -> CloudState.upcall("onCommonResult", id, code));
        }
        return CloudState.get().commonRequest("formatTFCard", () -> c.tfUsedMB = 0);
    }

    /** Answered through onCheckVersion(id, updateMode, current version, newest version, err). */
    @Implementation
    protected int checkVersion(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().request("checkVersion", id -> {
            UpdateModeEnum mode = c.upgrading ? UpdateModeEnum.UPDATING
                    : c.firmware.equals(c.latestFirmware) ? UpdateModeEnum.NO_UPDATE : UpdateModeEnum.NEED_UPDATE;
            CloudState.upcall("onCheckVersion", id, mode.intValue(), c.firmware, c.latestFirmware,
                    ErrorEnum.SUCCESS.intValue());
        }, (id, code) -> CloudState.upcall("onCheckVersion", id, 0, "", "", code));
    }

    /**
     * Accepted at once; then the camera reports its progress through onUpgrateStatus: downloading
     * 0, 50, 100 %, downloaded, upgrading, and success, after which it runs the newest firmware.
     * stopUpgrade ends the sequence.
     */
    @Implementation
    protected int startUpgrade(String deviceId) {
        CloudState state = CloudState.get();
        CloudState.Camera c = state.camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return state.commonRequest("startUpgrade", () -> {
            c.upgrading = true;
            Object[][] steps = {
                    {UpdateStatusEnum.DOWNLOADING, 0}, {UpdateStatusEnum.DOWNLOADING, 50},
                    {UpdateStatusEnum.DOWNLOADING, 100}, {UpdateStatusEnum.DOWNLOADED, 100},
                    {UpdateStatusEnum.UPGRADING, 100}, {UpdateStatusEnum.UPGRADE_SUCCESS, 100}};
            for (int i = 0; i < steps.length; i++) {
                final UpdateStatusEnum status = (UpdateStatusEnum) steps[i][0];
                final int percent = (Integer) steps[i][1];
                state.later(() -> {
                    if (!c.upgrading) {
                        return;
                    }
                    if (status == UpdateStatusEnum.UPGRADE_SUCCESS) {
                        c.upgrading = false;
                        c.firmware = c.latestFirmware;
                    }
                    CloudState.upcall("onUpgrateStatus", c.deviceId, status.intValue(), percent);
                }, UPGRADE_STEP_MS * (i + 1));
            }
        });
    }

    @Implementation
    protected int stopUpgrade(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("stopUpgrade", () -> c.upgrading = false);
    }

    @Implementation
    protected int setDeviceAutoUpgrade(String deviceId, boolean autoFlag, int autoUpgradeTimeFlag, int autoUpgradeTime) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("setDeviceAutoUpgrade", () -> {
            c.autoUpgrade = autoFlag;
            c.autoUpgradeWeek = autoUpgradeTimeFlag;
            c.autoUpgradeTime = autoUpgradeTime;
        });
    }

    /** Stores the business info on the camera's IoT entry of that type and id; no such entry is refused. */
    @Implementation
    protected int setInIoTBuss(String deviceId, int ioTType, long ioTId, String buss) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        for (CloudState.IoT iot : c.innerIoT) {
            if (iot.type == ioTType && iot.id == ioTId) {
                return CloudState.get().commonRequest("setInIoTBuss", () -> iot.buss = buss);
            }
        }
        return ErrorEnum.ERR.intValue();
    }

    /** The camera starts turning (ptzMoving = the PTZCtrlTypeEnum value); answered through onCommonResult. */
    @Implementation
    protected int startCtrlPtz(String deviceId, int ctrlType, int paramCtrlType, int paramCtrlStep) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("startCtrlPtz", () -> c.ptzMoving = ctrlType);
    }

    @Implementation
    protected int stopCtrlPtz(String deviceId) {
        CloudState.Camera c = CloudState.get().camera(deviceId);
        if (c == null) {
            return ErrorEnum.ERR.intValue();
        }
        return CloudState.get().commonRequest("stopCtrlPtz", () -> c.ptzMoving = -1);
    }
}
