/*
 * Returns a single FaceLabelBean on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;

public interface IFaceLabelInfoCallback extends IBaseCallback {

    void onSuccess(FaceLabelBean faceLabel);
}
