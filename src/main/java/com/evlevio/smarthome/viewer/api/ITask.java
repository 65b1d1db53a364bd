package com.evlevio.smarthome.viewer.api;

/**
 * A request in flight: its id, and cancelling it.
 */
public interface ITask {

    int getTaskId();

    void cancelRequest();
}
