/*
 * Tracks adding a BLEModel device: status changes, activation, added by self or by another with an
 * ownerId, and errors as text; it does not extend IBaseCallback.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.BLEModel;

public interface IAddDeviceCallback {

    void onBleDeviceStatusChanged(BLEModel bleModel);

    void onActiveSuccess(BLEModel bleModel, String deviceId);

    void onAddedBySelf(BLEModel bleModel, String deviceId, String ownerId);

    void onAddedByOther(BLEModel bleModel, String deviceId, String ownerId);

    void onError(BLEModel bleModel, String errorMsg);
}
