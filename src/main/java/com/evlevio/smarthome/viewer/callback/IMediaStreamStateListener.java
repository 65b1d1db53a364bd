/*
 * Notified with a streamId and its VODTypeEnum; no error code is passed.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

public interface IMediaStreamStateListener extends IBaseListener {

    void onMediaStreamState(int streamId, VODTypeEnum vodType);
}
