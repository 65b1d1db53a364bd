/*
 * Holds the map key under which a bare event name is reported.
 */
package com.evlevio.smarthome.viewer.api.analysis

object AnalysisConst {
    const val EVENT_KEY = "event_name"
}
