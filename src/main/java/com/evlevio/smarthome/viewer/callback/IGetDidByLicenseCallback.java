/*
 * Success gives a deviceId; separate methods report binding in progress or binding to another
 * owner.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGetDidByLicenseCallback extends IBaseCallback {

    void onSuccess(String deviceId);

    void isBinding();

    void isBindOtherOwner(String ownerName);
}
