/*
 * Returns one UserVCardBean on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;

public interface IRefreshVcardCallback extends IBaseCallback {

    void onGetUserVcardInfo(UserVCardBean userVCardBean);
}
