/*
 * Each call returns a new activator that holds the builder as its source of settings and listener,
 * so activators share no state with one another.
 */
package com.evlevio.smarthome.viewer.api.impl.activor;

import com.evlevio.smarthome.viewer.api.activator.IZJAPDirectActivator;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;

/**
 * Makes a new activator for each builder.
 */
public class ZJActivatorFactoryImpl implements IZJActivatorFactory {

    @Override
    public IZJAPDirectActivator newAPDirectActivator(APDirectActivatorBuilder builder) {
        // Only the builder is stored; nothing starts until a start method is called.
        return new ZJAPDirectActivatorImpl(builder);
    }

    @Override
    public IZJQRActivator newQRActivator(QRActivatorBuilder builder) {
        return new ZJQRActivatorImpl(builder);
    }
}
