/*
 * Result contract that delivers either a prepared AP direct activator builder or an integer error
 * code.
 */
package com.selnenix.hulaoweishi.zjviewer;

import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;

interface APAddDeviceBuilderCallback {
    void success(APDirectActivatorBuilder builder);
    void error(int errorCode);
}
