/*
 * One method reports both the errorCode and the resulting file path.
 */
package com.evlevio.smarthome.viewer.callback;

public interface IRecordMP4Listener extends IBaseListener {

    void onRecordResult(int errorCode, String filePath);
}
