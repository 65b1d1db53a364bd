package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerHomePlugin;

/**
 * The group manager is a shared singleton. A group gets a new per-group instance on every call.
 */
public class HomePluginImpl implements IZJViewerHomePlugin {
    @Override
    public IZJViewerGroupManager getZJViewerGroupManager() {
        return ZJViewerGroupManagerImpl.getInstance();
    }

    @Override
    public IZJViewerGroup getZJViewerGroup(String groupId) {
        return new ZJViewerGroupImpl(groupId);
    }
}
