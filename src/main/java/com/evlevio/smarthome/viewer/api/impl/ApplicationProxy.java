/*
 * getApplication prefers a fresh reflective read and falls back to the public static field, which
 * keeps the last non-null result.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.app.Application;

/**
 * Holds the process's Application, read from the framework's current application.
 */
public class ApplicationProxy {

    public static Application application = currentApplication();

    private ApplicationProxy() {
    }

    public static Application getApplication() {
        // Read again on each call, so a field that was null at class load gets filled later, and a
        // null read leaves the cached value in place.
        Application current = currentApplication();
        if (current != null) {
            application = current;
        }
        return application;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            // Any reflection failure gives null rather than an exception.
            return null;
        }
    }
}
