/*
 * Delivers total and free capacity with the RingFileBn list; failures come via the inherited
 * onError(int).
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.RingFileBn;

import java.util.List;

public interface IGetSoundListCallback extends IBaseCallback {

    void onGetSoundList(int totalCapacity, int freeCapacity, List<RingFileBn> ringFileList);
}
