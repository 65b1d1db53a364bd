/*
 * Callback for a configuration run: success and failure must be implemented, while the connect and
 * disconnect hooks default to no-ops.
 */
package com.evtebex.lib.listener;

import com.evtebex.lib.error.ErrCode;

public abstract class ConfigListener {

    public ConfigListener() {
    }

    public abstract void onSuccess();

    public abstract void onFail(ErrCode errCode);

    public void onConnect() {
    }

    public void onDisConnect() {
    }
}
