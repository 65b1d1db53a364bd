package com.evlevio.smarthome.viewer.bean.prop;

/**
 * The Human alarm settings of a device that supports tracking: HumanNBean plus the Trace switch.
 */
public class HumanTraceBean extends HumanNBean {
    private String Trace = "0";

    public void setTrace(String trace) {
        Trace = trace;
    }
}
