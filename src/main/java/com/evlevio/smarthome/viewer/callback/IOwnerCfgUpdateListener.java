/*
 * Notified with the UserCfgItemEnum item only; unlike the user-level listener, no userId is
 * passed.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;

public interface IOwnerCfgUpdateListener extends IBaseListener {

    void onOwnerCfgUpdate(UserCfgItemEnum userCfgItem);
}
