/*
 * Returns the NvrSubDevInfoBean list of found sub-devices; failures come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;

import java.util.List;

public interface INVRSearchSubDevCallback extends IBaseCallback {

    void onSuccess(List<NvrSubDevInfoBean> subDevList);
}
