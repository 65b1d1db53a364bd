package com.evlevio.smarthome.viewer.bean.prop;

/**
 * The Face alarm settings of a device that supports tracking: FaceNBean plus the Trace switch.
 */
public class FaceTraceBean extends FaceNBean {
    private String Trace = "0";

    public void setTrace(String trace) {
        Trace = trace;
    }
}
