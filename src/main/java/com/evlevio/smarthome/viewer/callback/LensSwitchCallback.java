/*
 * Called with a lensId when a switch starts; it has no parent interface.
 */
package com.evlevio.smarthome.viewer.callback;

public interface LensSwitchCallback {

    void startSwitch(int lensId);
}
