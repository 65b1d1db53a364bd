/*
 * A no-argument notification that carries no status value itself.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IWeChatStatusChangeListener extends IBaseListener {

    void onWeChatStatusChange();
}
