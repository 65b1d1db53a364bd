/*
 * Single-method callback signalling that an initialization step finished successfully, carrying no
 * data.
 */
package com.selnenix.hulaoweishi.zjviewer;

interface APAddDeviceBuilderInitCallback {
    void success();
}
