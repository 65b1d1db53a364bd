/*
 * Reports the disk cache size as an int; errors come via onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

public interface ICacheSizeCallback extends IBaseCallback {

    void onGetDiskCacheSize(int diskCacheSize);
}
