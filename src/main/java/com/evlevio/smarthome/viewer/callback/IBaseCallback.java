package com.evlevio.smarthome.viewer.callback;

/**
 * Parent of the request callbacks: every failed request ends in onError.
 */
public interface IBaseCallback {

    void onError(int errorCode);
}
