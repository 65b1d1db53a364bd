/*
 * Success passes the TF card status, capacity and free space as ints.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGetTFCardInfoCallback extends IBaseCallback {

    void onSuccess(int tfStatus, int tfCapacity, int tfFreeSpace);
}
