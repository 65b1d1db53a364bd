package com.evlevio.smarthome.viewer.sdk;

/** Records what a request callback with a value delivered: the value, or the error code. */
final class Got<T> {
    T value;
    Integer error;

    void set(T v) {
        value = v;
    }

    void fail(int code) {
        error = code;
    }
}
