/*
 * Returns the AIGroupBean list on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;

import java.util.List;

public interface IGetAIGroupListCallback extends IBaseCallback {

    void onSuccess(List<AIGroupBean> aiGroupList);
}
