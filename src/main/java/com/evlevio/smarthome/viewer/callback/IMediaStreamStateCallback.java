/*
 * Adds success and error overloads that take a streamId, a VODTypeEnum and an errorCode, beside
 * the inherited onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

public interface IMediaStreamStateCallback extends IBaseCallback {

    void onSuccess(int streamId, VODTypeEnum vodType, int errorCode);

    void onError(int streamId, VODTypeEnum vodType, int errorCode);
}
