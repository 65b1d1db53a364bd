/*
 * Returns the NvrChannelPairBean list on success; failures arrive via the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;

import java.util.List;

public interface INVRBindSubDevCallback extends IBaseCallback {

    void onSuccess(List<NvrChannelPairBean> channelPairList);
}
