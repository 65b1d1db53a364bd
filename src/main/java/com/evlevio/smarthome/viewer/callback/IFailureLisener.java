/*
 * Receives failure alerts typed by FunctionFailureEnum; the parent interface adds no methods.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.FunctionFailureEnum;

public interface IFailureLisener extends IBaseListener {

    void failureAlert(FunctionFailureEnum failure);
}
