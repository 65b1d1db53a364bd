/*
 * Hands out the user-level API objects. The user, charge and ZJViewerOld APIs come from their
 * getInstance accessors, while each call for an activator factory or an AI API builds a new
 * object, with the AI one bound to the given device id.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.impl.activor.ZJActivatorFactoryImpl;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerUserPlugin;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.old.impl.ZJViewerOldImpl;

public class UserPluginImpl implements IZJViewerUserPlugin {
    @Override
    public IZJViewerUser getZJViewerUser() {
        return ZJViewerUserImpl.getInstance();
    }

    @Override
    public IZJViewerCharge getZJViewerCharge() {
        return ZJViewerChargeImpl.getInstance();
    }

    @Override
    public IZJActivatorFactory getZJActivatorFactory() {
        return new ZJActivatorFactoryImpl();
    }

    /**
     * ZJViewerAIImpl's constructor is package-private, so it is created here inside the same
     * package.
     */
    @Override
    public IZJViewerAI getZJViewerAI(String deviceId) {
        return new ZJViewerAIImpl(deviceId);
    }

    @Override
    public IZJViewerOld getZJViewerOld() {
        return ZJViewerOldImpl.getInstance();
    }
}
