package com.evlevio.smarthome.viewer.internal.callback;

/**
 * Request started by RetryTask, retried while onStartRequest returns ERR.
 */
public interface IRetryCallback {

    int onStartRequest();

    void onRetrySuccess();

    void onRetryFail();
}
