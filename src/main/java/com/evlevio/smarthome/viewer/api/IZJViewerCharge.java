/*
 * Each query returns an ITask and reports through its own callback type. getDeviceChargePackage
 * and get4GPackage take a deviceId; the other two take no argument besides the callback.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;

/**
 * Cloud, SMS and 4G charge packages.
 */
public interface IZJViewerCharge {

    ITask getOwnerChargePackages(IChargePackageCallback pCallback);

    ITask getDeviceChargePackage(String deviceId, IChargePackageCallback pCallback);

    ITask getSMSPackage(IGetSMSPackageCallback pCallback);

    ITask get4GPackage(String deviceId, I4GChargePackageCallback pCallback);
}
