/*
 * Declares the Java entry points of a native library, all implemented in native code. They cover
 * setup (init, sign address, auth info, cache path, OS type), start and destroy, and cache and log
 * helpers. getInstance hands out one shared instance.
 */
package com.evlevio.smarthome.viewer.business.impl;

public final class NativeClient {

    /**
     * Private, so the holder's instance is the only one.
     */
    private NativeClient() {
    }

    public native int setAppVersion(String appVersion);

    public native int init(String signAddress, String key);

    public native int setNetWorkType(int netType);

    public native int setAuthInfo(String accessToken, String serviceTicket);

    public native String getLinkIpAddr();

    public native int start();

    public native int destroy();

    public native int setSignAddress(String signAddress);

    public native int setCachePath(String cachePath);

    public static native int writeLog(String log);

    public static native int writeLogToFile(String logFilePath);

    public native int setDebugMode(boolean isOpen);

    public native void setBackgroundToFront(int flag);

    public native int setOSType(int osType);

    public native int getLocalCacheSize();

    public native int cleanLocalCache(String path, int size);

    /**
     * The holder class creates the instance when it is first touched, which is the first
     * getInstance call.
     */
    private static class SingleFactory {
        private static final NativeClient instance = new NativeClient();
    }

    public static synchronized NativeClient getInstance() {
        return SingleFactory.instance;
    }
}
