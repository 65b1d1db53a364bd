/*
 * Success passes user info, a first-login flag and the bind user list as strings.
 */
package com.evlevio.smarthome.viewer.callback;

public interface ILoginCallback extends IBaseCallback {

    void onSuccess(String userInfo, int firstLoginFlag, String bindUserList);
}
