/*
 * Its single method takes no arguments, so it signals a change without details.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IGroupStatusListener extends IBaseListener {

    void onGroupStatusChange();
}
