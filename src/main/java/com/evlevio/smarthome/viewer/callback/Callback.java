package com.evlevio.smarthome.viewer.callback;

/**
 * Set on the players through setNotFrameCountCallback and passed on to the renderer.
 */
public interface Callback {
}
