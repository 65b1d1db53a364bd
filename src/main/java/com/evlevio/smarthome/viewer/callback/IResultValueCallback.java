/*
 * Delivers a single generic result of type T; there is no separate error method.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IResultValueCallback<T> {

    void onResult(T value);
}
