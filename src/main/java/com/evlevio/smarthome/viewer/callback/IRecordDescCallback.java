/*
 * Returns the RecordDescBean list on success; failures arrive via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.RecordDescBean;

import java.util.List;

public interface IRecordDescCallback extends IBaseCallback {

    void onSuccess(List<RecordDescBean> recordDescList);
}
