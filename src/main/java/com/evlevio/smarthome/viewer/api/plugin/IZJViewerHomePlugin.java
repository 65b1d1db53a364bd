package com.evlevio.smarthome.viewer.api.plugin;

import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;

/**
 * Home-side objects: the group manager and single groups.
 */
public interface IZJViewerHomePlugin {

    IZJViewerGroupManager getZJViewerGroupManager();

    IZJViewerGroup getZJViewerGroup(String groupId);
}
