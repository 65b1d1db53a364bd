/*
 * Returns a list of FaceLabelBean items; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;

import java.util.List;

public interface IFaceLabelCallback extends IBaseCallback {

    void onSuccess(List<FaceLabelBean> faceLabelList);
}
