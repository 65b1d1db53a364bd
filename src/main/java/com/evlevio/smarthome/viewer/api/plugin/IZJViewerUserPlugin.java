/*
 * Hands out the account-side service objects of the SDK. getZJViewerAI is the only getter that
 * takes an argument, a device id. The other four take nothing and return the user, charge,
 * activator-factory and old-API objects.
 */
package com.evlevio.smarthome.viewer.api.plugin;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;

/**
 * Account-side objects: user, charge, activator factory, AI and old API.
 */
public interface IZJViewerUserPlugin {

    IZJViewerUser getZJViewerUser();

    IZJViewerCharge getZJViewerCharge();

    IZJActivatorFactory getZJActivatorFactory();

    IZJViewerAI getZJViewerAI(String deviceId);

    IZJViewerOld getZJViewerOld();
}
