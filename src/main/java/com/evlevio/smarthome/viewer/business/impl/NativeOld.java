package com.evlevio.smarthome.viewer.business.impl;

/**
 * JNI bridge to the native layer for old-generation devices.
 */
public final class NativeOld {

    private NativeOld() {
    }

    private static class SingleFactory {
        private static final NativeOld instance = new NativeOld();
    }

    public static synchronized NativeOld getInstance() {
        return SingleFactory.instance;
    }

    public native int init();

    public native int destroy();

    /**
     * Returns 1 for an old device.
     */
    public native int isOldDevice(String szDeviceId);

    /**
     * Fills iconPath[0] with the time line icon path of the day; 0 is success.
     */
    public native int getTimeLineIcons(String szDeviceId, String date, String[] iconPath);
}
