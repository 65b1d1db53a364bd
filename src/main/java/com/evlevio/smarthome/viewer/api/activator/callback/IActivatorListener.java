/*
 * A marker that adds nothing to IBaseListener.
 */
package com.evlevio.smarthome.viewer.api.activator.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;

public interface IActivatorListener extends IBaseListener {
}
