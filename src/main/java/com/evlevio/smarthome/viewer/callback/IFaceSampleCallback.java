/*
 * Returns the FaceSampleBean list on success; failures arrive via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;

import java.util.List;

public interface IFaceSampleCallback extends IBaseCallback {

    void onSuccess(List<FaceSampleBean> faceSampleList);
}
