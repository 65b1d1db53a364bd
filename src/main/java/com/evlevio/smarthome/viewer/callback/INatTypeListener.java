/*
 * NAT types arrive as raw ints, either for the local side alone or per deviceId.
 */
package com.evlevio.smarthome.viewer.callback;

public interface INatTypeListener extends IBaseListener {

    void onLocalNatTypeListener(int natType);

    void onDeviceNatTypeListener(String deviceId, int natType);
}
