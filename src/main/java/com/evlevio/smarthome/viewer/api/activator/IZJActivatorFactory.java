package com.evlevio.smarthome.viewer.api.activator;

import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;

/**
 * Creates the activators that put a new device on the network.
 */
public interface IZJActivatorFactory {

    IZJAPDirectActivator newAPDirectActivator(APDirectActivatorBuilder builder);

    IZJQRActivator newQRActivator(QRActivatorBuilder builder);
}
