/*
 * Reports a ServerStatusEnum change together with an int errorCode in one call.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;

public interface IServerStatusListener extends IBaseListener {

    void onServerStatusChange(ServerStatusEnum serverStatus, int errorCode);
}
