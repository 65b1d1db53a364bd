/*
 * Returns a list of IoTStatusBean entries on success; failures use the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;

import java.util.List;

public interface IAIIoTStatusCallback extends IBaseCallback {

    void onGetIoTStatus(List<IoTStatusBean> ioTStatusList);
}
