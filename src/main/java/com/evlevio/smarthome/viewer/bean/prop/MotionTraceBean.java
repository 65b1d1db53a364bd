package com.evlevio.smarthome.viewer.bean.prop;

/**
 * The Motion alarm settings of a device that supports tracking: MotionNBean plus the Trace switch.
 */
public class MotionTraceBean extends MotionNBean {
    private String Trace = "0";

    public void setTrace(String trace) {
        Trace = trace;
    }
}
