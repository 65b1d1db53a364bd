package com.evlevio.smarthome.viewer.internal.callback;

/**
 * Starts the native request and returns its request id (negative on failure).
 */
public interface IRequestCallback {

    int onStartRequest();
}
