/*
 * Returns the ResourceBean list on success; failures come via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.ResourceBean;

import java.util.List;

public interface IGetResourceCallback extends IBaseCallback {

    void onSuccess(List<ResourceBean> resourceList);
}
