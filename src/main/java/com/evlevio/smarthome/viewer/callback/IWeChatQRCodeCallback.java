/*
 * Success passes an image URL, a ticket and the validity length in seconds.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IWeChatQRCodeCallback extends IBaseCallback {

    void onSuccess(String imgUrl, String ticket, int validSeconds);
}
