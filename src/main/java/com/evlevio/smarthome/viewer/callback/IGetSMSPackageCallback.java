/*
 * Success passes the total and remaining message counts; failures come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGetSMSPackageCallback extends IBaseCallback {

    void onSuccess(int msgTotal, int msgRemain);
}
