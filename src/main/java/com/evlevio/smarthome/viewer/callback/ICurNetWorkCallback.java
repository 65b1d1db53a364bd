/*
 * Returns one NetworkBean on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.NetworkBean;

public interface ICurNetWorkCallback extends IBaseCallback {

    void onSuccess(NetworkBean network);
}
