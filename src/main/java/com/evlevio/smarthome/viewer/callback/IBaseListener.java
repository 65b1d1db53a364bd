package com.evlevio.smarthome.viewer.callback;

/**
 * Parent of the SDK listeners kept in NativeInternal's listener lists.
 */
public interface IBaseListener {
}
