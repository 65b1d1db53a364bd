/*
 * Notified with a userId and the changed UserCfgItemEnum item.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;

public interface IUserCfgUpdateListener extends IBaseListener {

    void onUserCfgUpdate(String userId, UserCfgItemEnum userCfgItem);
}
