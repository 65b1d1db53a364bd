/*
 * Holder-class singleton: the nested class is initialized on the first getInstance call, and JVM
 * class initialization creates the instance exactly once.
 */
package com.evlevio.smarthome.viewer.api.doorbell;

/**
 * Doorbell service object handed out by getSystemService("doorbell_service").
 */
public class DoorbellManagerImpl {

    private DoorbellManagerImpl() {
    }

    private static class SingleFactory {
        private static final DoorbellManagerImpl instance = new DoorbellManagerImpl();
    }

    public static synchronized DoorbellManagerImpl getInstance() {
        return SingleFactory.instance;
    }
}
