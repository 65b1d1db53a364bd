/*
 * Read-only pinch-zoom settings: zoom spans 1.0 to 4.0 and starts at 1.0, with sensitivity 3.0;
 * there are no setters, so every instance keeps these values.
 */
package com.evlevio.smarthome.viewer.business.impl;

/**
 * Pinch-zoom limits and sensitivity for the VR view.
 */
public class PinchConfigVR {

    private float min = 1.0f;
    private float max = 4.0f;
    private float sensitivity = 3.0f;
    private float defaultValue = 1.0f;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public float getDefaultValue() {
        return defaultValue;
    }
}
