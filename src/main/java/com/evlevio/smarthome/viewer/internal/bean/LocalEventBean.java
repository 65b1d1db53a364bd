package com.evlevio.smarthome.viewer.internal.bean;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

/**
 * A timeline event that remembers the nearest earlier face event.
 */
public class LocalEventBean extends EventBean {
    private LocalEventBean nearFaceEvent;

    public LocalEventBean getNearFaceEvent() {
        return nearFaceEvent;
    }

    public void setNearFaceEvent(LocalEventBean nearFaceEvent) {
        this.nearFaceEvent = nearFaceEvent;
    }
}
