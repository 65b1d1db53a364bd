/*
 * Success passes the bind code and its lifeTime as an int.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGetBindCodeCallback extends IBaseCallback {

    void onSuccess(String bindCode, int lifeTime);
}
