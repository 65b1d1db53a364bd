package com.evlevio.smarthome.viewer.api.activator;

/**
 * Provisioning by a QR code that the device's camera reads.
 */
public interface IZJQRActivator {

    void createQRCode();

    void stopConfig();
}
