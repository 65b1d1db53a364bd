/*
 * The outcome and the device list arrive together, as an ErrorEnum with a BLEModel list; it
 * extends no parent.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import java.util.List;

public interface ISearchBluetoothDeviceCallback {

    void onSearchResult(ErrorEnum result, List<BLEModel> deviceList);
}
