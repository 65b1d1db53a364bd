/*
 * Bluetooth scan callback: receives discovered devices and a notice when the search ends.
 */
package com.evtebex.lib.listener;

import android.bluetooth.BluetoothDevice;

public interface SearchDeviceListener {

    void endSearchDevice();

    void onDiscoverDevice(BluetoothDevice bluetoothDevice);

}
